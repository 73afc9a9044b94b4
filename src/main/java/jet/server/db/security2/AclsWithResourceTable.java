package jet.server.db.security2;

/**
 * The access control list of each resource node.
 */
public interface AclsWithResourceTable {

	/**
	 * Besides closing, this interface offers no access to the rows.
	 */
	public void close();

}
