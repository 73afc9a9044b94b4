package jet.server.db.security2;

/**
 * The access control lists of a realm.
 */
public interface AclTable {

	public void close();

}
