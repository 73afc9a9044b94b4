/*
 * Records sub-query conditions as a flat vector of strings, four per add call in the order logic,
 * expression, operator, query name; each part that is not null is trimmed.
 */
package jet.api;

import java.util.Vector;

public class QuerySubQueryInfo
{
    
    public QuerySubQueryInfo()
    {
        values = new Vector();
    }

    public void add(String logic, String expression, String operator, String queryName)
    {
        if(logic != null)
            logic = logic.trim();
        // Null parts are still stored, so every call adds exactly four entries and positions stay
        // aligned.
        values.add(logic);
        if(expression != null)
            expression = expression.trim();
        values.add(expression);
        if(operator != null)
            operator = operator.trim();
        values.add(operator);
        if(queryName != null)
            queryName = queryName.trim();
        values.add(queryName);
    }

    public String[] getSubQueryInfo()
    {
        // Returns null, not an empty array, when nothing was added; otherwise the length is a
        // multiple of four.
        if(values.size() == 0)
            return null;
        String field[] = new String[values.size()];
        for(int i = 0; i < field.length; i++)
            field[i] = (String)values.elementAt(i);

        return field;
    }

    Vector getValues()
    {
        return values;
    }

    Vector values;
}
