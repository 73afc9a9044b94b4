package jet.server.db.resource;

import java.util.Hashtable;

/**
 * The aliases of the resources of a realm: an alias path and the path of the resource it stands
 * for.
 */
public interface AliasTable {

	/**
	 * addRecord and deleteRecord return true only when a row was inserted or removed.
	 */
	public boolean addRecord(String alias, String resourcePath);

	public boolean deleteRecord(String alias);

	/**
	 * The resource path of each alias, by alias; null when they can not be read.
	 */
	public Hashtable getAllAliases();

}
