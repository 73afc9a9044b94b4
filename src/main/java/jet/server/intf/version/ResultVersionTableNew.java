/*
 * Adds to AbstractVersionTable an insert for result versions and lookups by task ID, report
 * resource number and catalog resource number.
 */
package jet.server.intf.version;

import java.util.Vector;

/**
 * The versions of the report results of a realm.
 */
public interface ResultVersionTableNew extends AbstractVersionTable {
	/**
	 * Takes both the version number and the resource number of the catalog and of the report,
	 * tying a result to the exact versions it was run from.
	 */
	public int addRecord(String versionName, int resourceID, String creator, long createdTime, String modifier,
			long modifiedTime, int catalogVerNum, int catalogResNum, int reportVerNum, int reportResNum,
			String paramFile, String resultFile, long resultFormats, int launchType, String taskID,
			long expirationTime, boolean expire, int expireationMethod, String specifiedFolder, int reportAmount);

	public boolean hasResultWithTaskID(String taskID);

	public Vector getRecordsByReport(int reportResNum);

	public Vector getRecordsByCatalog(int catalogResNum);
}
