package jet.server.intf.resource;

/**
 * The content of a catalog version: the catalog file kept in the history directory.
 */
public interface CatalogInfo extends ResourceInfo {
	/**
	 * The catalog file of this version in the history directory.
	 */
	public String getCatalog();

	public void setCatalog(String catalog);
}
