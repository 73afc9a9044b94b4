/*
 * Declares the operations on group and sub group pairs: adding them, deleting them by either or
 * both names, and reading parents, sub groups, their counts, single pairs or all pairs.
 */
package jet.server.db.security2;

import java.util.Hashtable;
import java.util.Vector;

/**
 * Which groups are sub groups of which.
 */
public interface GroupProfileTable {

	public GroupProfileRecord addRecord(String groupName, String subGroupName);

	public boolean deleteRecordBySubGroupName(String subGroupName);

	public boolean deleteRecordByGroupName(String groupName);

	public boolean deleteRecord(String groupName, String subGroupName);

	/**
	 * Names come back in an untyped Vector.
	 */
	public Vector getParentGroupsName(String subGroupName);

	public Vector getSubGroups(String Groups);

	public int getParentGroupsCount(String subGroupName);

	public int getSubGroupsCount(String groupName);

	public GroupProfileRecord getRecord(String groupName, String subGroupName);

	public Hashtable[] getAllRecords();

	public void close();

}
