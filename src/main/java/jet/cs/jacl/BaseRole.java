package jet.cs.jacl;

import java.security.Principal;
import java.util.Vector;

/**
 * A role of a realm, as the access control lists see it.
 */
public interface BaseRole extends Principal {
	/** Names of the roles this role is a member of; their permissions are this role's too. */
	public Vector getParentRoleNames();
}
