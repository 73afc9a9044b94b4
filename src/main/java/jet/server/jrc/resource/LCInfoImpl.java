/*
 * Version content whose constructor fixes the type to ResourceInfo.LC. Besides the common fields
 * it carries an author, an author email and a description; all are unchecked strings that stay
 * null until set.
 */
package jet.server.jrc.resource;

import jet.server.intf.resource.LCInfo;
import jet.server.intf.resource.ResourceInfo;

public class LCInfoImpl extends AbstractResourceInfo implements LCInfo
{
    private static final long serialVersionUID = 1L;

    private String lc;
    private String author;
    private String authorEmail;
    private String buildinDescription;

    public LCInfoImpl()
    {
        super(ResourceInfo.LC);
    }

    public String getLc()
    {
        return lc;
    }

    public void setLc(String lc)
    {
        this.lc = lc;
    }

    public String getAuthor()
    {
        return author;
    }

    public void setAuthor(String author)
    {
        this.author = author;
    }

    public String getAuthorEmail()
    {
        return authorEmail;
    }

    public void setAuthorEmail(String authorEmail)
    {
        this.authorEmail = authorEmail;
    }

    public String getBuildinDescription()
    {
        return buildinDescription;
    }

    public void setBuildinDescription(String description)
    {
        this.buildinDescription = description;
    }

    /**
     * The real path is the lc string itself, so toString shows file=null until setLc has been
     * called.
     */
    public String getRealPath()
    {
        return lc;
    }
}
