package jet.server.db.security2;

import java.util.Vector;

/**
 * Which users are members of which groups.
 */
public interface GUProfileTable {

	/**
	 * Returns user names; the implementation gives an empty Vector when there are none.
	 */
	public Vector getSubUsers(String groupName);

	public void close();

}
