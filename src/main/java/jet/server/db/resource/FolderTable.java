/*
 * Declares the folder operations of the resource tree. These are adding a folder with its node and
 * folder settings, rewriting its folder settings, deleting it, and reading one folder or all of
 * them.
 */
package jet.server.db.resource;

import java.sql.SQLException;
import java.util.Date;
import java.util.Vector;

/**
 * The folder nodes of the resource tree.
 */
public interface FolderTable {

	public FolderRecord addRecord(String name, String creatorName, Date createDate, int parentID,
			int aclID, String description, String realPath, String ownerName,
			int maxVersionAmount, boolean archiveNewVersion, boolean enableArchivePolicy,
			boolean isShared, boolean enableDynamicResource, boolean isEnableLinkedCatalog,
			String linkedCatalog, boolean isUseInherited, int linkedCatalogID);

	/**
	 * Takes no ownerName, so in FolderTableImpl the stored owner is kept when the other folder
	 * settings are rewritten.
	 */
	public boolean updateAll(int recordID, String realPath, int maxVersionAmount,
			boolean archiveNewVersion, boolean enableArchivePolicy, boolean isShared,
			boolean enableDynamicResource);

	public boolean deleteRecord(int recordID);

	public FolderRecord getFolderByID(int recordID) throws SQLException;

	public Vector getAllFolders() throws SQLException;

	public void updateNodeRecord(int recordID, Object updateObj) throws SQLException;

}
