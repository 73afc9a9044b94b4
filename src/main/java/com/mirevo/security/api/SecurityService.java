package com.mirevo.security.api;

import com.mirevo.security.api.exception.InvalidResource;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.acl.Permission;
import java.util.Properties;
import java.util.StringTokenizer;

import jet.cs.jacl.BaseUser;
import jet.server.ServerEnv;
import jet.server.jrc.security.UserDataToolkit;

/**
 * The security of catalog elements (cube security), set up by the report server from its
 * settings. The elements of a catalog that are restricted are listed in the file beside the
 * catalog named as it with ".security" added: each line "element qualified name = users" names the
 * users that may use the element ("*" for all), or its roles when permissions are given to roles;
 * an element that is not listed may be used by everybody. With the server's security off every
 * permission is granted.
 */
public final class SecurityService {
	private static SecurityService instance = new SecurityService();

	private boolean roleBased = false;
	private boolean needSecurity = true;

	private SecurityService() {
	}

	public static SecurityService getInstance() {
		return instance;
	}

	/**
	 * Whether permissions are given to roles rather than users (server.rolebased.authorization).
	 */
	public void setRoleBased(boolean roleBased) {
		this.roleBased = roleBased;
	}

	/**
	 * Whether permissions are checked at all (server.security).
	 */
	public void setNeedSecurity(boolean needSecurity) {
		this.needSecurity = needSecurity;
	}

	/**
	 * The authorize manager of the elements of the catalog file.
	 */
	public AuthorizeManager getCubeAuthorizeManager(final String catalogFile) {
		return new AuthorizeManager() {
			public boolean checkPermission(String user, String element, Permission permission) throws InvalidResource {
				if (!needSecurity)
					return true;
				if (catalogFile == null || !new File(catalogFile).isFile())
					throw new InvalidResource("No catalog " + catalogFile);
				String users = readRestrictions(catalogFile).getProperty(element);
				if (users == null)
					return true;
				for (StringTokenizer st = new StringTokenizer(users, ","); st.hasMoreTokens();) {
					String name = st.nextToken().trim();
					if (name.equals("*") || (roleBased ? isInRole(user, name) : name.equals(user)))
						return true;
				}
				return false;
			}
		};
	}

	/**
	 * Whether the user of the active realm is in the role.
	 */
	private static boolean isInRole(String user, String role) {
		BaseUser u = UserDataToolkit.getSecurityData(ServerEnv.getActiveRealm()).getUser(user);
		return u != null && u.getParentRoleNames().contains(role);
	}

	private static Properties readRestrictions(String catalogFile) throws InvalidResource {
		Properties props = new Properties();
		File file = new File(catalogFile + ".security");
		if (!file.isFile())
			return props;
		InputStream in = null;
		try {
			in = new FileInputStream(file);
			props.load(in);
		} catch (IOException e) {
			throw new InvalidResource("Can not read " + file + ": " + e);
		} finally {
			try {
				if (in != null)
					in.close();
			} catch (IOException e) {
			}
		}
		return props;
	}
}
