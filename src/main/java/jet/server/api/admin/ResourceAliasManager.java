/*
 * Every operation comes in three forms: for a group by group name, a role by RID and a user by
 * user name, each scoped by a space name and a resource. Reads go through the hasAliasOf,
 * getAliasesOf and hiddenSubalias queries and the getInputStreamFor streams. Writes go through
 * setAliasFor, refreshAliasOf and deleteAliasOf. The allAssigned methods list who holds aliases on
 * a resource.
 */
package jet.server.api.admin;

import java.io.InputStream;
import java.util.Vector;

/**
 * Keeps the aliases that users, roles and groups are given for resources, in the alias tree of each
 * space.
 */
public interface ResourceAliasManager
{
	/**
	 * The three allAssigned methods return raw Vectors whose element type this interface does not
	 * fix, so callers cast what they get.
	 */
	public abstract Vector allAssignedGroups(String spacename, String resource);

	public abstract Vector allAssignedRoles(String spacename, String resource);

	public abstract Vector allAssignedUsers(String spacename, String resource);

	public abstract void deleteAliasOfGroup(String spacename, String resource, String alias, String groupName);

	public abstract void deleteAliasOfRole(String spacename, String resource, String alias, String RID);

	public abstract void deleteAliasOfUser(String spacename, String resource, String alias, String userName);

	public abstract Vector getAliasesOfGroup(String spacename, String resource, String groupName);

	public abstract Vector getAliasesOfRole(String spacename, String resource, String RID);

	public abstract Vector getAliasesOfUser(String spacename, String resource, String userName);

	/**
	 * Takes a storage name besides the space name and returns a single String rather than a
	 * collection.
	 */
	public abstract String getAllResource(String spacename, String storage);

	/**
	 * The only stream method without a principal argument; the three below add a group name, a RID
	 * or a user name.
	 */
	public abstract InputStream getInputStream(String spacename, String resource);

	public abstract InputStream getInputStreamForGroup(String spacename, String resource, String groupName);

	public abstract InputStream getInputStreamForRole(String spacename, String resource, String RID);

	public abstract InputStream getInputStreamForUser(String spacename, String resource, String userName);

	public abstract boolean hasAliasOfGroup(String spacename, String resource, String groupName);

	public abstract boolean hasAliasOfRole(String spacename, String resource, String RID);

	public abstract boolean hasAliasOfUser(String spacename, String resource, String userName);

	/**
	 * These take an alias besides the resource, so hidden status is asked of one alias, not of the
	 * resource as a whole.
	 */
	public abstract boolean hiddenSubaliasGroup(String spacename, String resource, String alias, String groupName);

	public abstract boolean hiddenSubaliasRole(String spacename, String resource, String alias, String RID);

	public abstract boolean hiddenSubaliasUser(String spacename, String resource, String alias, String userName);

	/**
	 * The refreshAliasOf methods take a path where the other writes take a resource, and each
	 * returns a String.
	 */
	public abstract String refreshAliasOfGroup(String spacename, String path, String groupName);

	public abstract String refreshAliasOfRole(String spacename, String path, String RID);

	public abstract String refreshAliasOfUser(String spacename, String path, String userName);

	/**
	 * The setAliasFor methods take both a resource and a path, with overwrite passed on each call,
	 * and return a String.
	 */
	public abstract String setAliasForGroup(String spacename, String resource, String path, String groupName, String alias, boolean overwrite);

	public abstract String setAliasForRole(String spacename, String resource, String path, String RID, String alias, boolean overwrite);

	public abstract String setAliasForUser(String spacename, String resource, String path, String userName, String alias, boolean overwrite);
}
