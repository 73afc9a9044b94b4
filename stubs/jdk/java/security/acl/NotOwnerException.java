/*
 * Stand-in for java.security.acl.NotOwnerException, which left the JDK in Java 14: thrown when a principal
 * that does not own an ACL tries to change it.
 */
package java.security.acl;

public class NotOwnerException extends Exception
{
	/**
	 * The JDK class declares another serialVersionUID, so serialized forms do not match.
	 */
	private static final long serialVersionUID = 1L;

	public NotOwnerException()
	{
	}
}
