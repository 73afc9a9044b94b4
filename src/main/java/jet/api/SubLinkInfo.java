/*
 * Holds three strings set once at construction, a sub-query name, a field name and a link, which
 * are read back as first, second and third.
 */
package jet.api;

public class SubLinkInfo
{
    
    /**
     * No setters exist, so the values cannot change after construction.
     */
    public SubLinkInfo(String subQueryName, String fieldName, String link)
    {
        first = subQueryName;
        second = fieldName;
        third = link;
    }

    String getFirst()
    {
        return first;
    }

    String getSecond()
    {
        return second;
    }

    String getThird()
    {
        return third;
    }

    String first;
    String second;
    String third;
}
