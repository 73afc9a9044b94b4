/*
 * Holds field and value pairs. Each pair instance lists itself in its own qbeInfos, and add
 * appends new pairs, so on a container from the no-argument constructor getQbeInfos yields only
 * the added pairs.
 */
package jet.api;

import java.util.Vector;

public class QueryQBEInfo
{
    
    public QueryQBEInfo()
    {
        qbeInfos = new Vector();
    }

    /**
     * The table argument is stored as field and Info as value.
     */
    public QueryQBEInfo(String table, String Info)
    {
        qbeInfos = new Vector();
        field = table;
        value = Info;
        qbeInfos.add(this);
    }

    public void add(String table, String Info)
    {
        qbeInfos.addElement(new QueryQBEInfo(table, Info));
    }

    Vector getQbeInfos()
    {
        return qbeInfos;
    }

    String getField()
    {
        return field;
    }

    String getValue()
    {
        return value;
    }

    String field;
    String value;
    Vector qbeInfos;
}
