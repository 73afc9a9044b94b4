/*
 * Stand-in for java.security.acl.Permission, which left the JDK in Java 14: a permission that an ACL entry
 * grants. Only what the server calls.
 */
package java.security.acl;

public interface Permission
{
	public boolean equals(Object another);

	public String toString();
}
