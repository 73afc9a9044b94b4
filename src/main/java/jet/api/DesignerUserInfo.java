/*
 * Holds a user's id and optional key; the one-argument constructor leaves the key null.
 */
package jet.api;

public class DesignerUserInfo 
{
    public String uid;
    public String key;
    
    public DesignerUserInfo(String uid)
    {
        this(uid,null);    
    }
    
    public DesignerUserInfo(String uid, String key)
    {
        this.uid = uid;
        this.key = key;
    }
    
}
