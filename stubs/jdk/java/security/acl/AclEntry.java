/*
 * Stand-in for java.security.acl.AclEntry, which left the JDK in Java 14: the permissions one
 * principal holds in an ACL. Only what the server calls.
 */
package java.security.acl;

import java.security.Principal;

public interface AclEntry
{
	public boolean setPrincipal(Principal user);

	public Principal getPrincipal();

	public boolean addPermission(Permission permission);

	public boolean checkPermission(Permission permission);
}
