package jet.server.db.security2;

/**
 * The access control lists of a realm.
 */
public interface AclTable {

	public int addRecord(String owner);

	public boolean deleteRecord(int aclID);

	/**
	 * The lookup is by owner name, not by id.
	 */
	public int getAclID(String owner);

	public void close();

}
