package jet.server.db.security2;

import java.util.Vector;

/**
 * The users of a realm.
 */
public interface UserTable {

	/**
	 * Returns null when the user can not be stored, so callers must check.
	 */
	public UserRecord addRecord(String name, String password, boolean buildin, String description, int type);

	/**
	 * The names of all users; null when they can not be read.
	 */
	public Vector getAllUsersName();

	/**
	 * The user of the name; null when there is none.
	 */
	public UserRecord getUser(String name);

	public void close();

}
