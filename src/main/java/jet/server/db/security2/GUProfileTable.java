package jet.server.db.security2;

/**
 * Which users are members of which groups.
 */
public interface GUProfileTable {

	public void close();

}
