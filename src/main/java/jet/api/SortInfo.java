/*
 * Pairs a sort field name with an order code; named codes cover ascending, descending and not
 * sorted.
 */
package jet.api;

public class SortInfo
{
    
    public SortInfo(String sortBy, int sortOrder)
    {
        this.sortBy = sortBy;
        this.sortOrder = sortOrder;
    }

    public String getSortBy()
    {
        return sortBy;
    }

    public int getSortOrder()
    {
        return sortOrder;
    }

    public void setSortBy(String sort)
    {
        sortBy = sort;
    }

    public void setSortOrder(int order)
    {
        sortOrder = order;
    }

    public String toString()
    {
        // The text starts with ", " so it reads as a separator after preceding text.
        return ", SortInfo[(" + sortBy + ',' + sortOrder + ")]";
    }

    private String sortBy;
    private int sortOrder;
    /**
     * The codes are 0, 1 and 3; nothing here checks that sortOrder is one of them.
     */
    public static final int ASCENDING = 0;
    public static final int DESCENDING = 1;
    public static final int NOTSORTED = 3;
}
