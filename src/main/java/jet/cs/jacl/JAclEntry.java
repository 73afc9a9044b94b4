package jet.cs.jacl;

import java.security.acl.AclEntry;

/**
 * The permissions one user, role or group holds in a JAcl.
 */
public interface JAclEntry extends AclEntry {
}
