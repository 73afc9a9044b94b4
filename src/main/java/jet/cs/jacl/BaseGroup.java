package jet.cs.jacl;

import java.security.Principal;
import java.util.Vector;

/**
 * A group of a realm, as the access control lists see it.
 */
public interface BaseGroup extends Principal {
	/** Names of the groups this group is a member of; their permissions are this group's too. */
	public Vector getParentGroupNames();
}
