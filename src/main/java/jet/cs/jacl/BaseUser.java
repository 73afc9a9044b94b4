package jet.cs.jacl;

import java.security.Principal;
import java.util.Vector;

/**
 * A user of a realm, as the access control lists see it.
 */
public interface BaseUser extends Principal {
	/** Names of the roles the user holds. */
	public Vector getParentRoleNames();

	/** Names of the groups the user belongs to. */
	public Vector getGroupNames();
}
