package jet.server.db.security2;

/**
 * The extended permission entries of the access control lists.
 */
public interface ExtendAclEntryTable {

	/**
	 * Besides closing, this interface offers no access to the rows.
	 */
	public void close();

}
