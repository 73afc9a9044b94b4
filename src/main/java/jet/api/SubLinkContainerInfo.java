/*
 * Pairs a query name with a list; both are read within the package.
 */
package jet.api;

import java.util.List;

public class SubLinkContainerInfo
{
    
    /**
     * The list is kept as given, not copied.
     */
    public SubLinkContainerInfo(String queryName, List ls)
    {
        name = queryName;
        list = ls;
    }

    List getList()
    {
        return list;
    }

    String getName()
    {
        return name;
    }

    private List list;
    private String name;
}
