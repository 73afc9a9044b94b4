package jet.cs.jacl;

import java.security.Principal;
import java.security.acl.Permission;
import java.util.Vector;

/**
 * The permissions of one principal, named name, of the realm whose security data is given.
 */
public class JAclEntryImpl implements JAclEntry {
	private String name;
	private SecurityData securityData;
	private Principal principal = null;
	private Vector permissions = new Vector();

	public JAclEntryImpl(String name, SecurityData securityData) {
		this.name = name;
		this.securityData = securityData;
	}

	/**
	 * Sets the principal once; false when it is already set.
	 */
	public boolean setPrincipal(Principal user) {
		// Set once: a later call, even with another principal, keeps the first.
		if (principal != null)
			return false;
		principal = user;
		return true;
	}

	public Principal getPrincipal() {
		return principal;
	}

	/**
	 * Adds a permission; false when the entry already holds it.
	 */
	public synchronized boolean addPermission(Permission permission) {
		// Compared with equals, so a new JPermissionImpl with a held name counts as held.
		if (permissions.contains(permission))
			return false;
		permissions.add(permission);
		return true;
	}

	public synchronized boolean checkPermission(Permission permission) {
		return permissions.contains(permission);
	}

	public String toString() {
		// The name followed by the Vector's list form, e.g. "admin[Read, Write]".
		return name + permissions;
	}
}
