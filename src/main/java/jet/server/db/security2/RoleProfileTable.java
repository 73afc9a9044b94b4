package jet.server.db.security2;

import java.util.Vector;

/**
 * Which roles are sub roles of which.
 */
public interface RoleProfileTable {

	/**
	 * Returns the direct sub role names only.
	 */
	public Vector getSubRoles(String roleName);

	public void close();

}
