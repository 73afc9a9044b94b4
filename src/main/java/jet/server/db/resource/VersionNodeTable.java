/*
 * Declares the version-node operations: adding a version, changing its expiration time, and
 * deleting one version or all of a resource's versions. Versions can be read by id, by resource
 * and number, or as the latest, the earliest, the count or the expired ones.
 */
package jet.server.db.resource;

import java.sql.SQLException;
import java.util.Date;
import java.util.Vector;

/**
 * The version nodes of the resource tree, each a version of a resource.
 */
public interface VersionNodeTable {

	public VersionNodeRecord addRecord(String name, String creatorName, Date createDate,
			int parentID, int aclID, String description, int resourceID, int versionNumber,
			long expirationTime, String comment, String commentEmail, String versionDescription);

	public boolean updateExpirationTime(int recordID, long expirationTime);

	public boolean deleteRecord(int recordID);

	public boolean deleteRecordsByResource(int resourceID);

	public VersionNodeRecord getRecord(int recordID) throws SQLException;

	public VersionNodeRecord getRecord(int resourceID, int versionNumber) throws SQLException;

	/**
	 * In VersionNodeTableImpl this just calls getRecord(int).
	 */
	public VersionNodeRecord getVersionByID(int recordID) throws SQLException;

	public Vector getRecordsByResource(int resourceID) throws SQLException;

	public int getLatestVersionID(int resourceID);

	public VersionNodeRecord getEarliestVersion(int resourceID);

	/**
	 * VersionNodeTableImpl gives 0 when there are none, when the count is negative and when the
	 * query fails.
	 */
	public int getVersionNodeAmount(int resourceID);

	public Vector getExpiredVersions() throws SQLException;

}
