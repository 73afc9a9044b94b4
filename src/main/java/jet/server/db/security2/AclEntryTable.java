/*
 * Declares the storage operations on access control list entries: adding, deleting, reading and
 * updating them by list id, principal, entry id or sign. Single entries are carried as
 * AclEntryRecord and several results as untyped Vectors.
 */
package jet.server.db.security2;

import java.util.Vector;

/**
 * The entries of the access control lists.
 */
public interface AclEntryTable {

	public AclEntryRecord addRecord(int aclId, byte principalType, String principalName, boolean isPositive, int permissions);

	public boolean deleteRecord(int aclId);

	public boolean deleteRecord(int aclId, String principalName, byte type);

	/**
	 * The deleteRecord overloads that take a list id differ in how many keys they add: the
	 * principal name and type, then also the positive flag.
	 */
	public boolean deleteRecord(int aclId, String principalName, byte type, boolean positive);

	public AclEntryRecord getAclEntryRecordByEntryID(int entryId);

	public Vector getAclEntryRecords(int aclId);

	public AclEntryRecord getAclEntryRecord(int aclId, String principalName, byte principalType, boolean posAccess);

	public boolean updatePosPermissions(int aclId, String principalName, byte principalType, int posPermissions);

	public boolean updateNegPermissions(int aclId, String principalName, byte principalType, int negPermissions);

	public boolean deleteRecord(String principalName, byte type);

	public Vector getAclEntryRecords(String principalName, byte principalType);

	public boolean updatePermissions(int entryId, int permissions);

	public void close();

}
