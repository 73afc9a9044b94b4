package jet.server.db.security2;

import java.util.Vector;

/**
 * Which groups are members of which roles.
 */
public interface RGProfileTable {

	/**
	 * Returns the group names linked directly to the role.
	 */
	public Vector getGroupsByRole(String roleName);

	public void close();

}
