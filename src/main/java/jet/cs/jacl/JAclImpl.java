package jet.cs.jacl;

import java.security.Principal;
import java.security.acl.AclEntry;
import java.security.acl.NotOwnerException;
import java.security.acl.Permission;
import java.util.Vector;

/**
 * An access control list built from the security data of a realm. A principal holds a
 * permission when an entry grants it to the principal itself or, for a user, to one of its roles
 * or groups; a role or group also holds what its parent roles or groups hold.
 */
public class JAclImpl implements JAcl {
	private String name;
	private SecurityData securityData;
	private Vector entries = new Vector();

	public JAclImpl(String name, SecurityData securityData) {
		this.name = name;
		this.securityData = securityData;
	}

	public String getName() {
		return name;
	}

	/**
	 * Adds the entry of a principal; false when the list already has one for it. Any caller may
	 * add entries: the list is built by the server from its security data.
	 */
	public synchronized boolean addEntry(Principal caller, AclEntry entry) throws NotOwnerException {
		Principal p = entry.getPrincipal();
		// An entry without a principal is always added but never matches, since same needs both
		// principals.
		if (p != null && findEntry(p) != null)
			return false;
		entries.add(entry);
		return true;
	}

	private AclEntry findEntry(Principal p) {
		for (int i = 0; i < entries.size(); i++) {
			AclEntry e = (AclEntry) entries.elementAt(i);
			// The first matching entry decides.
			if (same(e.getPrincipal(), p))
				return e;
		}
		return null;
	}

	/**
	 * Same kind (user, role or group) and same name.
	 */
	private static boolean same(Principal a, Principal b) {
		if (a == null || b == null || a.getName() == null || !a.getName().equals(b.getName()))
			return false;
		// A user, a role and a group of one name stay apart; a principal of none of these kinds
		// never matches.
		return (a instanceof BaseUser && b instanceof BaseUser) || (a instanceof BaseRole && b instanceof BaseRole)
				|| (a instanceof BaseGroup && b instanceof BaseGroup);
	}

	public synchronized boolean checkPermission(Principal principal, Permission permission) {
		if (principal == null)
			return false;
		// A direct entry is checked before any inherited one.
		if (grants(principal, permission))
			return true;
		// Shared by the roles and groups of one check. The "r:" and "g:" marks keep a role and a
		// group of one name apart.
		Vector seen = new Vector();
		if (principal instanceof BaseUser) {
			BaseUser user = (BaseUser) principal;
			// Roles are searched before groups, and the first grant ends the search.
			if (rolesGrant(user.getParentRoleNames(), permission, seen))
				return true;
			return groupsGrant(user.getGroupNames(), permission, seen);
		}
		if (principal instanceof BaseRole)
			return rolesGrant(((BaseRole) principal).getParentRoleNames(), permission, seen);
		if (principal instanceof BaseGroup)
			return groupsGrant(((BaseGroup) principal).getParentGroupNames(), permission, seen);
		// Other principals get only what their own entry grants.
		return false;
	}

	private boolean grants(Principal p, Permission permission) {
		AclEntry e = findEntry(p);
		return e != null && e.checkPermission(permission);
	}

	private boolean rolesGrant(Vector names, Permission permission, Vector seen) {
		// Without security data only direct entries count.
		if (names == null || securityData == null)
			return false;
		for (int i = 0; i < names.size(); i++) {
			String roleName = (String) names.elementAt(i);
			// Each name is visited once per check, so a cycle such as A under B under A ends.
			if (seen.contains("r:" + roleName))
				continue;
			seen.add("r:" + roleName);
			BaseRole role = securityData.getRole(roleName);
			// Names the security data does not know are skipped.
			if (role == null)
				continue;
			// Depth first: the role's own entry, then its parents.
			if (grants(role, permission) || rolesGrant(role.getParentRoleNames(), permission, seen))
				return true;
		}
		return false;
	}

	private boolean groupsGrant(Vector names, Permission permission, Vector seen) {
		if (names == null || securityData == null)
			return false;
		for (int i = 0; i < names.size(); i++) {
			String groupName = (String) names.elementAt(i);
			if (seen.contains("g:" + groupName))
				continue;
			seen.add("g:" + groupName);
			BaseGroup group = securityData.getGroup(groupName);
			if (group == null)
				continue;
			if (grants(group, permission) || groupsGrant(group.getParentGroupNames(), permission, seen))
				return true;
		}
		return false;
	}
}
