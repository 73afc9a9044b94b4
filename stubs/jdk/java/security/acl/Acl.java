/*
 * Stand-in for java.security.acl.Acl, which left the JDK in Java 14: an access control list of a resource.
 * Only what the server calls.
 */
package java.security.acl;

import java.security.Principal;

/**
 * Unlike the JDK interface, this one does not extend Owner, so it has no owner methods.
 */
public interface Acl
{
	public String getName();

	public boolean checkPermission(Principal principal, Permission permission);

	public boolean addEntry(Principal caller, AclEntry entry) throws NotOwnerException;
}
