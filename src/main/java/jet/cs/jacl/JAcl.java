package jet.cs.jacl;

import java.security.acl.Acl;

/**
 * The access control list of a resource, or of the realm-wide privileges.
 */
public interface JAcl extends Acl {
}
