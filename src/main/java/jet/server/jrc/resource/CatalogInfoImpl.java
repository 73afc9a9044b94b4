/*
 * Version content of a catalog. The constructor fixes the type to ResourceInfo.CATALOG, and the
 * catalog string set here is also what getRealPath, and so toString, report.
 */
package jet.server.jrc.resource;

import jet.server.intf.resource.CatalogInfo;
import jet.server.intf.resource.ResourceInfo;

public class CatalogInfoImpl extends AbstractResourceInfo implements CatalogInfo
{
    private static final long serialVersionUID = 1L;

    private String catalog;

    public CatalogInfoImpl()
    {
        super(ResourceInfo.CATALOG);
    }

    public String getCatalog()
    {
        return catalog;
    }

    public void setCatalog(String catalog)
    {
        this.catalog = catalog;
    }

    public String getRealPath()
    {
        return catalog;
    }
}
