package jet.server.intf.version;

import java.util.Vector;

import jet.server.db.version.ResultVersionRecord;

/**
 * The result versions of reports that live in a real directory (dynamic resources). They have no
 * node of their own and are kept by report name.
 */
public interface DynamicResultVersionTable {
	/**
	 * The expiry time is a long here, while ResultInfo keeps it as a Date. Catalog and report
	 * version numbers and resource numbers come as separate ints.
	 */
	public int addRecord(String reportName, String creator, long createdTime, int catalogVerNum, int catalogResNum,
			int reportVerNum, int reportResNum, String paramFile, String resultFile, long resultFormats,
			int launchType, String taskID, long expirationTime, boolean expire, int expireationMethod,
			int reportAmount);

	/**
	 * Returns an Object, while getRecordByID returns a ResultVersionRecord; updateRecord also
	 * takes an Object.
	 */
	public Object getRecord(String reportName, int versionNumber);

	public ResultVersionRecord getRecordByID(int id);

	public int getVersionRecordId(String reportName, int versionNumber);

	public boolean deleteRecord(String reportName, int versionNumber);

	public boolean updateRecord(Object rec);

	public Object getEarliestVerRec(String reportName);

	public Vector getAllRecords(String reportName);

	public Vector getRecordsByCatalog(int catalogResNum);

	public Vector getExpiredVersions();

	public int getVersionAmount(String reportName);

	/**
	 * Compare getEarliestVerRec, which reads the earliest record of the report.
	 */
	public boolean delEarliestVersion(String reportName);

	/**
	 * deleteRecord takes one version number; this takes only the report name.
	 */
	public boolean deleteRecords(String reportName);
}
