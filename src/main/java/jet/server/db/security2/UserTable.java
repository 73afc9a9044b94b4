package jet.server.db.security2;

/**
 * The users of a realm.
 */
public interface UserTable {

	public void close();

}
