/*
 * Carries one access control list entry as plain fields. They are filled either by the
 * six-argument constructor or by the setters after the no-argument constructor. A fixed
 * serialVersionUID keeps serialized copies readable as long as the fields stay unchanged.
 */
package jet.server.db.security2;

import java.io.Serializable;

/**
 * One entry of an access control list: a principal and its allowed or denied permissions.
 */
public class AclEntryRecord implements Serializable {

	private static final long serialVersionUID = 259113115043662506L;

	private int entryID;
	/**
	 * Entries of the same list share this value.
	 */
	private int aclID;
	private byte principalType;
	private String principalName;
	/**
	 * True when the entry grants its permissions, false when it denies them.
	 */
	private boolean positive;
	private int permissions;

	public AclEntryRecord() {
	}

	/**
	 * Arguments follow the field order and nothing is checked, so a null name is stored as given.
	 */
	public AclEntryRecord(int entryID, int aclID, byte principalType, String principalName, boolean positive, int permissions) {
		this.entryID = entryID;
		this.aclID = aclID;
		this.principalType = principalType;
		this.principalName = principalName;
		this.positive = positive;
		this.permissions = permissions;
	}

	public void setEntryID(int entryID) {
		this.entryID = entryID;
	}

	public int getAclID() {
		return aclID;
	}

	public void setAclID(int aclID) {
		this.aclID = aclID;
	}

	public byte getPrincipalType() {
		return principalType;
	}

	public void setPrincipalType(byte principalType) {
		this.principalType = principalType;
	}

	public String getPrincipalName() {
		return principalName;
	}

	public void setPrincipalName(String principalName) {
		this.principalName = principalName;
	}

	public boolean isPositive() {
		return positive;
	}

	public void setPositive(boolean positive) {
		this.positive = positive;
	}

	public int getPermissions() {
		return permissions;
	}

	public void setPermissions(int permissions) {
		this.permissions = permissions;
	}

}
