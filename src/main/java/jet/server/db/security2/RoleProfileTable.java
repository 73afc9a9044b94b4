package jet.server.db.security2;

/**
 * Which roles are sub roles of which.
 */
public interface RoleProfileTable {

	public void close();

}
