package jet.server.db.security2;

/**
 * Which groups are members of which roles.
 */
public interface RGProfileTable {

	public void close();

}
