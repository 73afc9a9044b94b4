package jet.server.intf.version;

/**
 * The versions of the reports of a realm, one record for each stored report file.
 */
public interface ReportVersionTable extends AbstractVersionTable {
	/**
	 * Adds the record of one stored report file of the resource.
	 */
	public int addRecord(String versionName, int resourceID, String creator, long createdTime, String modifier,
			long modifiedTime, String reportFile);
}
