/*
 * Declares the operations on user and role pairs: adding them, deleting them by user, role or
 * both, and reading a user's roles, a role's users, their counts and single or all pairs.
 */
package jet.server.db.security2;

import java.util.Hashtable;
import java.util.Vector;

/**
 * Which roles each user has.
 */
public interface UserProfileTable {

	public UserProfileRecord addRecord(String userName, String roleName);

	public boolean deleteRecord(String userName);

	public Vector getParentRolesName(String userName);

	public Vector getSubUsers(String roleName);

	public int getParentRolesCount(String userName);

	public boolean deleteRecord(String userName, String roleName);

	public int getSubUsersCount(String roleName);

	public boolean deleteRecordByRoleName(String roleName);

	public UserProfileRecord getRecord(String userName, String roleName);

	public Hashtable[] getAllRecords();

	public void close();

}
