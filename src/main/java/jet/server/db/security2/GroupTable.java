/*
 * Declares adding, deleting and reading the groups of a realm, with each group carried as a
 * GroupRecord.
 */
package jet.server.db.security2;

import java.util.Vector;

/**
 * The groups of a realm.
 */
public interface GroupTable {

	public GroupRecord addRecord(String group, boolean builtin, String description, int type);

	public boolean deleteGroup(String groupName);

	public GroupRecord getGroup(String groupName);

	public Vector getAllGroups();

	public Vector getAllGroupsName();

	public void close();

}
