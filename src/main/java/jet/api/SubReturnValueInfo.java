/*
 * A SubLinkInfo with only a sub-query name and a field name; its third value is always null.
 */
package jet.api;

public class SubReturnValueInfo extends SubLinkInfo
{
    
    public SubReturnValueInfo(String subQueryName, String fieldName)
    {
        super(subQueryName, fieldName, null);
    }
}
