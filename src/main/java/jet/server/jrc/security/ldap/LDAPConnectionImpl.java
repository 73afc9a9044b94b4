package jet.server.jrc.security.ldap;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.naming.Context;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.DirContext;
import javax.naming.directory.InitialDirContext;
import javax.naming.directory.SearchControls;
import javax.naming.directory.SearchResult;

import jet.JSvrResource;
import jet.server.jrc.security.ldap.intf.LDAPConnection;
import jet.server.jrc.security.ldap.intf.LDAPUser;
import jet.server.log.ServiceLogger;

public class LDAPConnectionImpl implements LDAPConnection {

	private DirContext dirContext;
	private Hashtable env;
	private LDAPEnvironments environments;
	private LDAPAttributeUtil attributeUtil;
	private boolean connected;
	private boolean connectPending;

	// for caching users and groups
	private Hashtable userCache;
	private Hashtable groupCache;
	private Hashtable groupVectorCache;
	
	private long usersCacheTime;
	private long groupsCacheTime;

	// When a value older than this value isn't cached it is read from LDAP
	private long cacheTimeout;

	// for caching
	private String lastUser;
	private String lastBase;
	private String lastPassword;
	private long lastAuthTime;

	private String lastDN;
	private String lastValue;
	private LDAPUser cachedUser;
	private long cachedUserTime;

	/**
	 * Constructor for LDAPConnectionImpl.
	 */
	public LDAPConnectionImpl(LDAPEnvironments environments) {
		dirContext = null;
		this.environments = environments;
		attributeUtil = new LDAPAttributeUtil(environments);
		env = environments.getLDAPEnv();
		connected = false;
		connectPending = true;
		userCache = null;
		groupCache = null;
		groupVectorCache = null;
		usersCacheTime = 0;
		groupsCacheTime = 0;
		// 3 minutes cacheTimeOut
		cacheTimeout = 180 * 1000;
		lastUser = null;
		lastBase = null;
		lastPassword = null;
		lastAuthTime = 0;

		lastDN = null;
		lastValue = null;
		cachedUser = null;
		cachedUserTime = 0;
	}

	/**
	 * @see jet.server.jrc.security.ldap.intf.LDAPConnection#connect()
	 */
	public synchronized boolean connect() {
		try {
			InitialDirContext idc = new InitialDirContext(env);
			connected = true;
			dirContext = idc;
		} catch (Exception e) {
			return connectAndWait();
		}
		return connected;
	}

	public synchronized boolean reconnect(LDAPEnvironments environments) {
		this.environments = environments;
		attributeUtil = new LDAPAttributeUtil(environments);
		env = environments.getLDAPEnv();
		if (dirContext != null) {
			try {
				dirContext.close();
			} catch (NamingException e) {
				// A failed close falls back to the timed connect with the new environment.
				return connectAndWait();
			}
		}
		connected = false;
		connectPending = true;
		return connect();
	}

	private synchronized boolean connectAndWait() {
		try {
			if (!connected) {
				ConnectionCreator connector = new ConnectionCreator(this,
						"connect LDAP[" + System.currentTimeMillis() + "]");
				connector.start();
				synchronized (connector) {
					// wait() with no target waits on this object, not on the connector, and
					// releases this object's monitor meanwhile. The ConnectionCreator thread sets
					// connected, dirContext and connectPending directly, so the caller waits for
					// at most socketTimeoutMillis() before reading them.
					wait(socketTimeoutMillis());
				}
				// connectPending is cleared only in the creator's finally block, so still being
				// true here means the attempt has not finished within the timeout. It is then
				// abandoned and treated as a failure.
				if (connectPending) {
					Thread t = connector;
					if (t.isAlive())
						t.interrupt();
					throw new NamingException(
							"Wrong LDAP server port type!(SSL and plain)");
				}
			}
			return connected;
		} catch (Exception e) {
			// Any failure leaves no context, so getLdapContext will try again on the next call.
			ServiceLogger.logError(e);
			dirContext = null;
			return false;
		}
	}

	/**
	 * @see jet.server.jrc.security.ldap.intf.LDAPConnection#disconnect()
	 */
	public synchronized boolean disconnect() {
		try {
			if (dirContext != null) {
				dirContext.close();
				dirContext = null;
			}

			return true;
		} catch (NamingException ne) {
			dirContext = null;
			return false;
		}
	}

	/**
	 * @see jet.server.jrc.security.ldap.intf.LDAPConnection#getLdapContext()
	 */
	public synchronized DirContext getLdapContext() {
		ServiceLogger.logDebug("Get DirContext...");
		if (dirContext == null) {
			// dirContext is null if no connection to the LDAP server exists yet.
			connect();
		}
		String userDN = attributeUtil.getUserDN();
		try {
			if (dirContext != null) {
				// A probe search checks that the context is still usable. On failure the context
				// is dropped and rebuilt, so this method may still return null.
				dirContext.search(userDN, (Attributes) null);
			}
		} catch (NamingException ne) {
			// Attemp to reconnect
			ServiceLogger.logError(ne);
			disconnect();
			connect();
		}

		return dirContext;
	}

	/**
	 * @see jet.server.jrc.security.ldap.intf.LDAPConnection#isValidLDAPUser(String,
	 *      String)
	 */
	public synchronized boolean isValidLDAPUser(String userId, String userPW) {
		boolean result = false;
		String userDN = attributeUtil.getUserDN();
		long currTime = System.currentTimeMillis();
		// When the full user cache is fresh, an id missing from it is rejected without contacting
		// the server.
		if (null != userCache && (currTime - usersCacheTime) < cacheTimeout
				&& null == ((LDAPUser) userCache.get(userId))) {
			// Uses cache: unknown user
			return false;
		}
		result = authenticate(userId, userDN, userPW, false);
		return result;
	}

	/**
	 * @see jet.server.jrc.security.ldap.intf.LDAPConnection#isValidLDAPUserByDN(String,
	 *      String, String)
	 */
	public synchronized boolean isValidLDAPUserByDN(String userId,
			String userDN, String userPw) {
		ServiceLogger.logDebug(4630087, new Object[] { userId, userDN }, 4);

		boolean result = false;
		result = authenticate(userId, userDN, userPw, true);

		return result;
	}

	/**
	 * Authenticates the user with the given id and password by binding to the
	 * LDAP server.
	 */
	private synchronized boolean authenticate(String userId, String base,
			String userPwd, boolean isUserDN) {
		boolean result = false;
		String protocol = "";
		if (base == null || userId == null)
			return false;

		if (userPwd == null)
			userPwd = "";

		// Add cache information
		if (null != lastUser
				&& ((System.currentTimeMillis() - lastAuthTime) < 10000)) {
			if (lastUser.equals(userId) && lastBase.equals(base)
					&& lastPassword.equals(userPwd)) {
				return true;
			}
		}

		DirContext ldapContext = getLdapContext();
		if (ldapContext == null)
			return result;

		try {
			// create empty search controls for controlling the retrieval of
			// objects:
			SearchControls scts = new SearchControls();

			// create search controls for controlling the retrieval of objects
			// within a context subtree:
			scts.setSearchScope(SearchControls.SUBTREE_SCOPE);

			// create filter for controlling the retrieval of objects
			String userAN = (String) environments.getProperty("userAN");
			if (userAN == null)
				return result;

			String filter = "(&(" + userAN + "=" + escapeFilterValue(userId) + "))";
			// set depends on user name
			String rootDN = base;

			if (isUserDN) {
				rootDN = (String) environments.getProperty("userDN");
				if (rootDN == null)
					return result;
			}

			// get all object attributes under userDN:
			NamingEnumeration answer = ldapContext
					.search(rootDN, filter, scts);

			// the properties object to look up the userId in LDAP:
			Hashtable env = null;
			if (answer.hasMore()) {
				// Get host user information.
				SearchResult ue = (SearchResult) answer.next();
				Attributes ate = ue.getAttributes();

				// should set to hosted user info
				LDAPAttributeUtil attributeUtil = new LDAPAttributeUtil(
						environments);
				attributeUtil.setAttributes(ate);

				String pass = attributeUtil.getUserPassword();

				// Empty password case
				if (userPwd.equalsIgnoreCase("")) {
					return (pass != null && pass.equals(""));
				}

				DirContext dc = null;
				env = new Hashtable();

				// properties for first authentication to get additional user
				// data:
				String sa = (String) environments.getProperty("rootEntry");
				// In DN mode the given base is the bind DN itself, and a fresh environment is
				// built. Otherwise the configured environment is cloned and the DN is composed as
				// userAN=userId[,userDN][,rootEntry].
				if (isUserDN) {
					env.put(Context.INITIAL_CONTEXT_FACTORY,
							"com.sun.jndi.ldap.LdapCtxFactory");
					env.put(Context.SECURITY_AUTHENTICATION, "simple");
					// The user name has the userDN

					env.put(Context.SECURITY_PRINCIPAL, base);
				} else {
					env = (Hashtable) this.env.clone();
					// get userID in user's domain
					String userName = userAN + "=" + userId;
					// get the name to look up additional user data:
					if (base != null && !base.equals(""))
						userName += "," + environments.getProperty("userDN");
					if (sa != null && sa.length() != 0)
						userName += "," + sa;
					env.put(Context.SECURITY_PRINCIPAL, userName);
				}
				env.put(Context.SECURITY_CREDENTIALS, userPwd);

				String sb = (String) environments.getProperty("ldapVersion");
				if (sb != null)
					env.put("java.naming.ldap.version", sb);

				String sc = (String) environments.getProperty("url");
				String sd = (String) environments.getProperty("serverPort");
				if (sc == null || sd == null)
					return result;
				env.put(Context.PROVIDER_URL, protocol + sc + ":" + sd);

				if (environments.getProperty("isUsingSSL") != null
						&& ((String) environments.getProperty("isUsingSSL"))
								.equals("true")) {
					env.put(Context.SECURITY_PROTOCOL, "ssl");
					env
							.put(
									"java.naming.ldap.factory.socket",
									"jet.server.jrc.security.ldap.JSocketFactory");
				}

				// now, authenticate user:
				dc = new InitialDirContext(env);

				try {
					// If password is empty, make default directory search request
					if (userPwd == null || userPwd.length() == 0) {
						// Get base context attributes
						SearchControls ctrl = new SearchControls();
						ctrl.setSearchScope(SearchControls.ONELEVEL_SCOPE);
						dc.search(sa, "(CN=*)", ctrl);
					}
				} finally {
					dc.close();
				}

				// was authenticated if any exception did not occurred
				result = true;

				//get the user principal
				LDAPUser lu = getLDAPUser(userId);
				if(lu == null){
					return false;
				}

				answer.close();

				lastUser = userId;
				lastBase = base;
				lastPassword = userPwd;
				lastAuthTime = System.currentTimeMillis();
			}
		} catch (NamingException na) {
			ServiceLogger.logError(na);
			result = false;
		} catch (java.lang.NullPointerException ne) {
			ServiceLogger.logError(ne);
			result = false;
		}

		return result;
	}

	/**
	 * @see jet.server.jrc.security.ldap.intf.LDAPConnection#getLDAPUser(String)
	 */
	public synchronized LDAPUser getLDAPUser(String userId)
			throws NamingException {
		LDAPUser user = null;

		long currTime = System.currentTimeMillis();
		// Does not use cache
		if (null == userCache || (currTime - usersCacheTime) >= cacheTimeout) {
			String userDN = attributeUtil.getUserDN();
			user = findUser(userDN, userId, false);
		} else {
			user = (LDAPUser) userCache.get(userId);
		}

		return user;
	}

	public synchronized LDAPUser getLDAPUserByDN(String userDN)
			throws NamingException {
		LDAPUser user = null;

		user = findUser(userDN, null, true);

		return user;
	}

	private synchronized LDAPUser findUser(String userDN, String userId,
			boolean byDN) throws NamingException {
		// Separate 10 s single-entry cache keyed on both DN and id. When cachedUser is non-null,
		// lastDN and lastValue were set with it, so the equals calls cannot see null fields.
		if ((null == this.cachedUser)
				|| ((System.currentTimeMillis() - this.cachedUserTime) >= 10000)
				|| !this.lastDN.equals(userDN) || !this.lastValue.equals(userId)) {
			// Get DirContext
			DirContext ldapContext = getLdapContext();
			if (ldapContext == null) {
				throw new NamingException("Null LDAP context error!");
			}

			// userid specific filter
			Hashtable newEnv = (Hashtable) this.env.clone();
			// Lookups by DN search with a separate context bound as directoryManagerDN. That
			// context is closed on every return path below.
			if (byDN) { // create a new context with user
				newEnv.put(Context.INITIAL_CONTEXT_FACTORY,
						"com.sun.jndi.ldap.LdapCtxFactory");
				newEnv.put(Context.PROVIDER_URL, environments
						.getProperty("url")
						+ ":"
						+ environments.getProperty("serverPort"));
				newEnv.put(Context.SECURITY_PRINCIPAL, environments
						.getProperty("directoryManagerDN"));
				newEnv.put(Context.SECURITY_CREDENTIALS, environments
						.getProperty("password"));

				if (environments.getProperty("isUsingSSL") != null
						&& ((String) environments.getProperty("isUsingSSL"))
								.equals("true")) {
					newEnv.put(Context.SECURITY_PROTOCOL, "ssl");
					newEnv
							.put(
									"java.naming.ldap.factory.socket",
									"jet.server.jrc.security.ldap.JSocketFactory");
				}

				ldapContext = new InitialDirContext(newEnv);
			}

			String userAttName = (String) environments.getProperty("userAN");
			String root = (String) environments.getProperty("rootEntry");

			// create search controls for controlling the retrieval of objects
			// within a context subtree:
			SearchControls scts = new SearchControls();
			scts.setSearchScope(SearchControls.SUBTREE_SCOPE);

			// create filter for controlling the retrieval of objects
			String filter;
			if (byDN) {
				// A subtree search rooted at the user's own DN, so "attr=*" matches that entry.
				filter = "(" + userAttName + "=*)";
			} else {
				filter = "(&(" + userAttName + "=" + escapeFilterValue(userId) + "))";
			}

			// get all object attributes under userDN:
			NamingEnumeration answer = ldapContext.search(userDN, filter, scts);

			LDAPUserImpl userPrincipal = null;
			if (answer.hasMore()) {
				userPrincipal = buildUser(answer, userDN, root);

				if (userPrincipal == null) {
					answer.close();
					if (byDN)
						ldapContext.close();
					return null;
				}
			}

			answer.close();
			if (byDN)
				ldapContext.close();

			// Lookups by DN pass a null id, so they are never cached here.
			if (null != userDN && null != userId) {
				// Save to cache
				this.lastDN = userDN;
				this.lastValue = userId;
				this.cachedUser = userPrincipal;
				this.cachedUserTime = System.currentTimeMillis();
			}

			return userPrincipal;
		} else {
			return cachedUser;
		}

	}

	/**
	 * @see jet.server.jrc.security.ldap.intf.LDAPConnection#getAllLDAPUsers()
	 */
	public synchronized Hashtable getAllLDAPUsers() throws NamingException {
		// If cache exists and is valid
		// return cache.

		// if cache doesn't exist, create a new cache.
		// if cache exists, clear all entries first.
		if (null == userCache) {
			// Returns the live cache table, not a copy. The timestamp is set again after the
			// search, so freshness counts from the end of the reload.
			userCache = new Hashtable();
		} else {
			if (System.currentTimeMillis() - usersCacheTime < cacheTimeout) {
				// Cache is valid
				return userCache;
			} else {
				// Cache needs to be updated.
				userCache.clear();
				usersCacheTime = System.currentTimeMillis();
			}
		}

		// Get DirContext
		DirContext ldapContext = getLdapContext();
		if (ldapContext == null) {
			// Dropping the table makes the next call rebuild it instead of serving an empty cache
			// as fresh.
			userCache = null;
			throw new NamingException("Null LDAP context error!");
		}

		// create empty search controls for controlling the retrieval of
		// objects:
		SearchControls scts = new SearchControls();

		// create search controls for controlling the retrieval of objects
		// within a context subtree:
		scts.setSearchScope(SearchControls.SUBTREE_SCOPE);

		// create filter for controlling the retrieval of objects
		String filter = environments.getProperty("userFilter");
		String attributeName = environments.getProperty("userCN");
		String root = environments.getProperty("rootEntry");
		String searchBase = attributeUtil.getUserDN();

		// An empty configured filter falls back to matching every entry that has the userCN
		// attribute.
		if (filter.equalsIgnoreCase(""))
			filter = "(&(" + attributeName + "=*))";

		// get all object attributes under searchBase:
		NamingEnumeration answer = ldapContext.search(searchBase, filter, scts);

		while (answer.hasMore()) {
			LDAPUserImpl user = buildUser(answer, searchBase, root);
			if (user == null) {
				continue;
			}

			String userId = user.getName();
			userCache.put(userId, user);
		}

		answer.close();

		usersCacheTime = System.currentTimeMillis();

		return userCache;
	}

	/**
	 * Consumes exactly one result from the enumeration. Returns null for entries without a user
	 * name so callers can skip them.
	 */
	private synchronized LDAPUserImpl buildUser(NamingEnumeration answer,
			String base, String root) throws NamingException {
		// get next user

		LDAPUserImpl userPrincipal = new LDAPUserImpl();
		SearchResult us = (SearchResult) answer.next();

		// Build userDN
		String userDN;
		if (us.getName().trim().length() == 0) {
			userDN = base.trim();
		} else {
			// We use the relative DN plus rootDN as default DN.
			userDN = us.getName().trim();
			if (base.trim() != null && base.trim().length() != 0) {
				userDN += ("," + base.trim());
			}
			if (root.trim() != null && root.trim().length() != 0) {
				userDN += ("," + root.trim());
			}
		}

		Attributes s = us.getAttributes();
		// Loads this entry into the shared attributeUtil; the getters below read from it.
		attributeUtil.setAttributes(s);

		String name = attributeUtil.getUserName();
		if (name == null || name.length() == 0)
			return null;

		userPrincipal.setName(name);
		userPrincipal.setProperties("full_name", attributeUtil.getUserFullname());
		userPrincipal.setProperties("email", attributeUtil.getUserEmail());
		userPrincipal.setProperties("ldapuser_dn", userDN);
		// Set parent roles
		String rs = attributeUtil.getMemberOf();
		if (null != rs && 0 != rs.length()) {
			// memberOf holds group DNs separated by ";". They are stored as group names, e.g.
			// "cn=a,ou=g;cn=b,ou=g" gives "a;b". substring(1) drops the leading separator.
			String groupDNs[] = rs.split(";");
			StringBuffer groupNames = new StringBuffer();
			for (int i = 0; i < groupDNs.length; i++) {
				String groupName = resolveName(groupDNs[i], true);
				groupNames.append(";").append(groupName);
			}

			userPrincipal.setProperties("memberOf", groupNames.substring(1));
		}

		ServiceLogger.logDebug(4630080, new Object[] { name, base }, 4);
		ServiceLogger.logDebug(4630081, new Object[] { userDN }, 4);

		return userPrincipal;
	}

	/**
	 * @see jet.server.jrc.security.ldap.intf.LDAPConnection#getLDAPGroup(String)
	 */
	public synchronized Vector[] getLDAPGroup(String groupId)
			throws NamingException {
		Vector[] group = null;

		long currTime = System.currentTimeMillis();
		// Only getAllLDAPGroups fills groupVectorCache, so a fresh cache returns null for an
		// unknown group. A search returns [groups, users] with at most one group; errors are
		// logged and leave empty vectors.
		if (null == groupCache || (currTime - groupsCacheTime) >= cacheTimeout) {
			// Does not use cache
			Hashtable allUsers = getAllLDAPUsers();

			group = new Vector[2];
			group[0] = new Vector();
			group[1] = new Vector();

			// Get DirContext
			DirContext ldapContext = getLdapContext();
			if (ldapContext == null) {
				throw new NamingException("Null LDAP context error!");
			}

			// create empty search controls for controlling the retrieval of
			// objects:
			SearchControls scts = new SearchControls();
			String root = (String) environments.getProperty("rootEntry");

			// create search controls for controlling the retrieval of objects
			// within a context subtree:
			scts.setSearchScope(SearchControls.SUBTREE_SCOPE);

			String attributeName = (String) environments.getProperty("groupCN");
			String searchBase = attributeUtil.getGroupDN();
			String filter = "(&(" + attributeName + "=" + escapeFilterValue(groupId) + "))";

			NamingEnumeration answer = ldapContext.search(searchBase, filter,
					scts);

			try {
				if (answer.hasMore()) {
					Vector[] temp = buildGroup(answer, searchBase, root,
							allUsers);

					if (temp == null)
						return group;
					else
						group = temp;
				}
			} catch (Exception e) {
				ServiceLogger.logError(e);
			}

			answer.close();

		} else {
			// Uses cache
			group = (Vector[]) groupVectorCache.get(groupId);
		}

		return group;
	}

	/**
	 * Result slot 0 holds the group principal; slot 1 holds the member users that resolved.
	 * Sub-groups are recorded by name and DN only and are not expanded.
	 */
	private synchronized Vector[] buildGroup(NamingEnumeration answer,
			String base, String root, Hashtable userCache)
			throws NamingException {
		Vector[] group = new Vector[2];
		group[0] = new Vector();
		group[1] = new Vector();

		// get next group
		LDAPGroupImpl groupPrincipal = new LDAPGroupImpl();
		SearchResult gs = (SearchResult) answer.next();

		// Build groupDN
		String groupDN;
		if (gs.getName().trim().length() == 0) {
			groupDN = base.trim();
		} else {
			// We use the relative DN plus rootDN as default DN.
			groupDN = gs.getName().trim();
			if (base.trim() != null && base.trim().length() != 0) {
				groupDN += ("," + base.trim());
			}
			if (root.trim() != null && root.trim().length() != 0) {
				groupDN += ("," + root.trim());
			}
		}

		Attributes s = gs.getAttributes();
		attributeUtil.setAttributes(s);
		String name = attributeUtil.getGroupName();
		if (name == null || name.length() == 0)
			return null;

		// add name and properties to the group
		groupPrincipal.setName(name);
		groupPrincipal.setProperties("description", attributeUtil
				.getGroupDescription());
		groupPrincipal.setProperties("group_dn", groupDN);

		if (attributeUtil.hasMembers()) {
			Vector[] members = collectMembers(s);
			Enumeration enu = members[0].elements(); // on users
			while (enu.hasMoreElements()) {
				String[] item = (String[]) enu.nextElement();
				String itemName = item[0];
				String itemDN = item[1];

				LDAPUser userTemp = null;

				// With a user table, members are resolved by name only. Without one, each member
				// is looked up by DN on the server.
				if (userCache != null) {
					userTemp = (LDAPUser) userCache.get(itemName);
				} else {
					try {
						userTemp = getLDAPUserByDN(itemDN);
					} catch (NamingException e) {
						ServiceLogger.logError(e);
					}
				}

				if (null != userTemp) {
					ServiceLogger.logDebug("Add Sub User: " + itemName);
					group[1].add(userTemp);
					groupPrincipal.addUser(itemName);
					groupPrincipal.addUserDN(itemDN);
				}
			}

			enu = members[1].elements(); // on groups
			while (enu.hasMoreElements()) {
				String[] sub = (String[]) enu.nextElement();
				groupPrincipal.addSubGroup(sub[0]);
				groupPrincipal.addSubGroupDN(sub[1]);
			}

		}

		group[0].add(groupPrincipal);

		return group;
	}

	private synchronized Vector[] collectMembers(Attributes atts)
			throws NamingException {
		Vector[] result = new Vector[2];

		try {
			Vector users = new Vector();
			Vector groups = new Vector();

			Attribute members = atts.get((String) environments
					.getProperty("groupMemberType"));

			attributeUtil.setAttributes(atts);
			if (members != null) {
				NamingEnumeration me = members.getAll();

				while (me.hasMoreElements()) {
					String mem = (String) me.nextElement();
					// process user members: all members located under the
					// user DN
					if (mem.toUpperCase().indexOf(
							attributeUtil.getUserDN().toUpperCase()) != -1) {
						String name = resolveName(mem, false);
						if (name != null) {
							// add the user name
							name = name.trim();
							String[] item = new String[2];
							item[0] = name;
							item[1] = mem;
							users.addElement(item);
						}
					}

					// process sub group.
					if (mem.toUpperCase().indexOf(
							attributeUtil.getGroupDN().toUpperCase()) != -1) {
						String name = resolveName(mem, true);
						if (name != null) {
							// add the sub group name
							name = name.trim();
							String[] item = new String[2];
							item[0] = name;
							item[1] = mem;
							groups.addElement(item);
						}
					}
				}

			}

			result[0] = users;
			result[1] = groups;

		} catch (Exception e) {
			ServiceLogger.logError(e);
		}

		return result;
	}

	/**
	 * Returns the user or group name contained in the given DN.
	 */
	private synchronized String resolveName(String una, boolean isGroup) {
		String result = null;
		String protocol = environments.getProperty("url")
				+ ":"
				+ environments.getProperty("serverPort")
				+ "/";
		String name = una;
		String groupCN = (String) environments.getProperty("groupCN");
		String userAN = (String) environments.getProperty("userAN");

		Properties pro = parseDN(name);
		// get name of user or group
		try {
			// Keys from parseDN are case-sensitive, so with groupCN "cn", "cn=Sales,ou=g" gives
			// "Sales" but "CN=Sales,ou=g" gives null.
			if (isGroup == false)
				name = (String) pro.get(userAN);
			else
				name = (String) pro.get(groupCN);
		} catch (Exception ex) {
			return null;
		}

		if (name != null)
			result = name.trim();

		return result;
	}

	private Properties parseDN(String dn) {
		Properties prop = new Properties();

		// Split the DN into its RDNs, keeping escaped commas
		String subRules[] = null;
		Vector temp = new Vector();
		String em = dn;
		// Splits on commas that are not backslash-escaped. For example, "cn=Doe\, John,ou=people"
		// yields "cn=Doe\, John" and "ou=people", with the backslash kept.
		while (em != null && em.length() > 0) {
			int index = em.indexOf(",");
			if (index == -1) {
				temp.add(em);
				em = null;
				continue;
			}
			String sm = null;
			String th = null;
			if (em.charAt(index - 1) != '\\') {
				sm = em.substring(0, index);
				th = em.substring(index + 1);
			} else {
				int next = em.indexOf(",", index + 1);
				sm = em.substring(0, next);
				th = em.substring(next + 1);
			}
			temp.add(sm);
			index = th.indexOf(",");
			em = th;
		}

		subRules = new String[temp.size()];
		for (int i = 0; i < temp.size(); i++)
			subRules[i] = (String) temp.elementAt(i);

		for (int i = 0; i < subRules.length; i++) {
			String value = subRules[i];
			StringTokenizer stk = new StringTokenizer(value, "=");
			String[] members = new String[2];
			// Name value
			int sub = 0;
			// Only the first two "="-separated tokens are kept as attribute and value.
			while (stk.hasMoreElements() && sub < 2) {
				members[sub] = (String) stk.nextElement();
				if (members[sub] != null) {
					members[sub] = members[sub].trim();
				}
				sub++;
			}
			// make pair
			if (!prop.containsKey(members[0]))
				prop.put(members[0], members[1]);
		}

		return prop;
	}

	public synchronized Hashtable getAllLDAPGroups() throws NamingException {
		// Users are loaded first so buildGroup can resolve members from the user table instead of
		// doing one lookup per member.
		Hashtable allUsers = getAllLDAPUsers();

		if (null == groupCache) {
			groupCache = new Hashtable();
			groupVectorCache = new Hashtable();
		} else {
			if (System.currentTimeMillis() - groupsCacheTime < cacheTimeout)
				// cache is valid
				return groupCache;
			else {
				groupCache.clear();
				groupVectorCache.clear();
			}
		}

		// Get DirContext
		DirContext ldapContext = getLdapContext();
		if (ldapContext == null) {
			groupCache = null;
			groupVectorCache = null;
			throw new NamingException("Null LDAP context error!");
		}

		// create empty search controls for controlling the retrieval of
		// objects:
		SearchControls scts = new SearchControls();

		// create search controls for controlling the retrieval of objects
		// within a context subtree:
		scts.setSearchScope(SearchControls.SUBTREE_SCOPE);
		String root = (String) environments.getProperty("rootEntry");

		// create filter for controlling the retrieval of objects
		String filter = environments.getProperty("groupFilter");
		String attributeName = (String) environments.getProperty("groupCN");
		String searchBase = attributeUtil.getGroupDN();

		if (filter.equalsIgnoreCase(""))
			filter = "(&(" + attributeName + "=*))";

		// get all object attributes under the group DN:
		NamingEnumeration answer = ldapContext.search(searchBase, filter, scts);

		try {
			while (answer.hasMore()) {
				Vector[] temp = buildGroup(answer, searchBase, root, allUsers);

				if (temp == null)
					continue;

				LDAPGroupImpl group = (LDAPGroupImpl) temp[0].get(0);
				if (group == null)
					continue;

				String groupName = group.getName();

				groupCache.put(groupName, group);
				groupVectorCache.put(groupName, temp);
			}
		} catch (Exception e) {
			ServiceLogger.logError(e);
		}

		answer.close();

		groupsCacheTime = System.currentTimeMillis();
		return groupCache;
	}

	public synchronized Vector getLDAPUserParentGroupNames(String userId)
			throws NamingException {
		Vector groups = new Vector();

		// create empty search controls for controlling the retrieval of
		// objects:
		SearchControls scts = new SearchControls();

		// create search controls for controlling the retrieval of objects
		// within a context subtree:
		scts.setSearchScope(SearchControls.SUBTREE_SCOPE);

		// filter for controlling the retrievel of objects
		String filter = (String) environments.getProperty("groupFilter");
		String attrName = (String) environments.getProperty("groupCN");
		String root = (String) environments.getProperty("rootEntry");
		String userAN = (String) environments.getProperty("userAN");

		String[] values = new String[1];
		values[0] = attrName;
		// Only the group name attribute is requested.
		scts.setReturningAttributes(values);

		String mType = (String) environments.getProperty("groupMemberType");

		String searchBase = attributeUtil.getGroupDN();
		String baseDN = attributeUtil.getUserDN();

		// get group principal's attribute value filter
		String memFilter = "(" + mType + "=" + userAN + "=" + escapeFilterValue(userId) + ","
				+ baseDN + "," + root + ")";

		if (filter.equalsIgnoreCase(""))
			filter = "(&(" + attrName + "=*)" + memFilter + ")";
		else
			filter = "(&" + filter + memFilter + ")";

		// Get DirContext
		DirContext ldc = getLdapContext();
		if (ldc == null)
			return groups;

		// get all object attributes under the group DN:
		NamingEnumeration answer = ldc.search(searchBase, filter, scts);

		while (answer != null && answer.hasMore()) {
			SearchResult sr = (SearchResult) answer.next();
			Attributes atts = sr.getAttributes();
			attributeUtil.setAttributes(atts);
			String groupName = attributeUtil.getGroupName();
			groups.add(groupName);
		}

		if (answer != null)
			answer.close();

		return groups;
	}

	public String testFilter(String baseDN) throws NamingException {
		// Get DirContext
		DirContext ldc = getLdapContext();
		if (ldc == null)
			return "LDAP connection is null!";

		String attrUName = (String) environments.getProperty("userAN");

		String userFilter = "(" + attrUName + "=*)";

		int count = countMatches(ldc, baseDN, userFilter);
		String result = (count == 1) ? JSvrResource
				.getMessage("SECURITY_ERR_55_LDAP_ROLEMAP_TEST_SUCESS")
				: JSvrResource
						.getMessage("SECURITY_ERR_56_LDAP_ROLEMAP_TEST_NOUSER");

		return result;
	}

	public boolean isInFilter(String baseDN, String userName)
			throws NamingException {
		// Get DirContext
		DirContext ldc = getLdapContext();
		if (ldc == null)
			return false;

		String attrUName = (String) environments.getProperty("userAN");

		String userFilter = "(" + attrUName + "=" + escapeFilterValue(userName) + ")";
		return (countMatches(ldc, baseDN, userFilter) == 1);
	}

	private int countMatches(DirContext ldc, String baseDN, String userFilter)
			throws NamingException {
		String scope = attributeUtil.getUserDN();
		String filter = (String) environments.getProperty("userFilter");

		SearchControls scts = new SearchControls();

		// create search controls for controlling the retrieval of objects
		// within a context subtree:
		scts.setSearchScope(SearchControls.SUBTREE_SCOPE);

		// filter for controlling the retrievel of objects
		filter = "(&" + baseDN + userFilter + filter + ")";

		scts.setReturningAttributes(new String[] {}); // No return attributes
		// With a count limit of 1 and a single hasMore() call, the result is 0 or 1.
		scts.setCountLimit(1); // Maximum count is 1
		scts.setTimeLimit(10000); // 10 seconds

		NamingEnumeration answer = ldc.search(scope, filter, scts);
		int count = 0;
		if (answer != null && answer.hasMore()) {
			count++;
			answer.close();
		}

		return count;
	}

	// Escapes the special characters of a value used in an LDAP search filter
	private static String escapeFilterValue(String value) {
		if (value == null)
			return null;
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			switch (c) {
			case '\\':
				sb.append("\\5c");
				break;
			case '*':
				sb.append("\\2a");
				break;
			case '(':
				sb.append("\\28");
				break;
			case ')':
				sb.append("\\29");
				break;
			case '\0':
				sb.append("\\00");
				break;
			default:
				sb.append(c);
			}
		}
		return sb.toString();
	}

	/**
	 * Runs the initial bind on its own thread so connectAndWait can give up after the socket
	 * timeout. It reads the outer env, so it uses whatever environment is current when it runs.
	 */
	class ConnectionCreator extends Thread {
		LDAPConnectionImpl owner;

		public ConnectionCreator(LDAPConnectionImpl owner, String name) {
			super(name);
			this.owner = owner;
		}

		public void run() {
			try {
				InitialDirContext idc = new InitialDirContext(env);
				owner.connected = true;
				owner.dirContext = idc;
			} catch (Exception e) {
				// connection failed -> dirContext = null
				ServiceLogger.logError(e);
				owner.dirContext = null;
				owner.connected = false;
			} finally {
				// Cleared whether the bind succeeded or failed, so connectAndWait can tell
				// "finished" from "still pending".
				owner.connectPending = false;
			}
		}
	}

	// The socket timeout in millisecond
	private int socketTimeoutMillis() {
		int timeout = 10; // 10 seconds
		String timeoutStr = (String) environments.getProperty("socketTime");
		try {
			timeout = Integer.parseInt(timeoutStr);
		} catch (Exception e) { // NumberFormatException or Null Pointer
			ServiceLogger.logError(e, 3);
			timeout = 10;
		}

		return timeout * 1000;
	}
}
