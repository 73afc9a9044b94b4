/*
 * Declares the operations on resource nodes. These are adding one with its node and resource
 * settings, rewriting single settings or all of them, deleting one or all, and reading one or all.
 */
package jet.server.db.resource;

import java.sql.SQLException;
import java.util.Date;
import java.util.Vector;

import jet.server.jrc.JRVersionService;

/**
 * The resource nodes (catalogs, reports, results, library components) of the resource tree.
 */
public interface ResourceNodeTable {

	public void mergeOldInformation(JRVersionService versionService) throws SQLException;

	/**
	 * Matches the seventeen-argument ResourceNodeRecord constructor apart from the id; the next
	 * overload adds profileName, isEnableNLS and status, as the twenty-argument constructor does.
	 */
	public ResourceNodeRecord addRecord(String name, String creatorName, Date createDate, int parentID, int aclID, String description, byte resourceType, byte resSubType, String realPath, int maxVersionAmount, boolean archiveNewVersion, boolean enableArchivePolicy, boolean isEnableLinkedCatalog, String linkedCatalog, boolean isUseInherited, int linkedCatalogID);

	public ResourceNodeRecord addRecord(String name, String creatorName, Date createDate, int parentID, int aclID, String description, byte resourceType, byte resSubType, String realPath, int maxVersionAmount, boolean archiveNewVersion, boolean enableArchivePolicy, boolean isEnableLinkedCatalog, String linkedCatalog, boolean isUseInherited, String profileName, boolean isEnableNLS, byte status, int linkedCatalogID);

	public boolean updateMaxVersionAmount(int recordID, int maxVersionAmount);

	/**
	 * The shorter updateAll leaves profileName, isEnableNLS and status out; the longer one also
	 * takes them.
	 */
	public boolean updateAll(int recordID, String realPath, int maxVersionAmount, boolean archiveNewVersion, boolean enableArchivePolicy);

	public boolean updateAll(int recordID, String realPath, int maxVersionAmount, boolean archiveNewVersion, boolean enableArchivePolicy, String profileName, boolean isEnableNLS, byte status);

	public boolean deleteRecord(int recordID);

	public boolean updateRealPath(int recordID, String realPath);

	public boolean updateEnableNLS(int recordID, boolean isEnableNLS);

	public boolean updateStatus(int recordID, byte status);

	public boolean updateResourceSubType(int recordID, byte resourceSubType);

	public boolean deleteAll();

	public Vector getAllResources() throws SQLException;

	public ResourceNodeRecord getResourceByID(int recordID) throws SQLException;

	/**
	 * Same signature as FolderTable.updateNodeRecord, which in FolderTableImpl re-reads the record
	 * and fires an updated event.
	 */
	public void updateNodeRecord(int recordID, Object updateObj) throws SQLException;

}
