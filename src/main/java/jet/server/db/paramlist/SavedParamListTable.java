/*
 * Declares the store of saved parameter lists. Records are added with a name, user, realm, report,
 * report version, sheets and creation time. They are found by user, realm and report, and are
 * deleted or updated by their int id.
 */
package jet.server.db.paramlist;

import java.util.Vector;

/**
 * The saved parameter lists: named parameter values of a user for a report.
 */
public interface SavedParamListTable {

	public int addRecord(String recName, String uname, String realm, String report, int reportVer, String sheets, long createTime);

	public boolean deleteRecord(int id);

	public int[] getRecordIDs(String user, String realm, String reportPath);

	public int[] getRecordIDs(String user, String realm);

	public Vector getReports(String user, String realm);

	public Vector getUsers(String realm);

	public Vector getRecords(String user, String realm, String report);

	public Vector getRecords(String user, String realm, String report, int reportVer, String sheet);

	public int getRecordID(String user, String realm, String report, String name);

	public boolean update(int id, int version, String sheetName, long createTime);

}
