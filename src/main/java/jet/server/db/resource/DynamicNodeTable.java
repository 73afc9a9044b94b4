/*
 * Declares the store of dynamic nodes, each keyed by its node path. Records are added with all
 * their columns and read back one at a time or all together. Their ACL id, version limit,
 * description, linked-catalog settings, NLS flag and status are changed one group at a time.
 */
package jet.server.db.resource;

import java.util.Vector;

/**
 * The nodes found under the real paths of folders, by node path.
 */
public interface DynamicNodeTable {

	/**
	 * Parameters come in the same order as the DynamicNodeRecord constructor.
	 */
	public boolean addRecord(final String name, final String root, final String realPath, final byte nodeType, final boolean enableArchivePolicy, final boolean deleted, final int aclID, final String description, final int maxVersionAmount, final boolean isEnableLinkedCatalog, final String linkedCatalog, final boolean isUseInherited, final boolean isEnableNLS, final byte status, final int linkedCatID);

	public Object getRecord(final String name);

	public boolean updateAcl(final String name, final int aclID);

	public boolean updateMaxVersionAmount(final String name, final int maxVersionAmount);

	/**
	 * Combines updateDescription and updateLinkedCatalogProps in one call.
	 */
	public boolean updateDescriptionAndLinkedCatProp(final String name, final String description, final boolean isEnableLinkedCatalog, final String linkedCatalog, final boolean isUseInherited, final int linkedCatID);

	public boolean updateDescription(final String name, final String description);

	public boolean updateLinkedCatalogProps(final String name, final boolean isEnableLinkedCatalog, final String linkedCatalog, final boolean isUseInherited, final int linkedCatID);

	public boolean updateEnableNLS(final String name, final boolean isEnableNLS);

	public boolean updateStatus(final String name, final byte status);

	public boolean deleteRecord(final String name);

	public boolean deleteAll();

	public int getAclID(final String name);

	public int getMaxVersionAmount(final String name);

	public boolean isNodeExists(final String name);

	public Vector getAllRecords();

}
