/*
 * Connects servlet HTTP sessions to the server user sessions kept by the parent manager, storing
 * the user session ID in the HttpSession under TAG_JRSESSION. checkLogin and checkAdminLogin first
 * look for an existing session, then authenticate through an external authorizer, a Basic or
 * Digest Authorization header, or credentials in the caller's properties, and store the result.
 * sendUnauthorizedResponse leaves a raw session holding the realm and Digest challenge, which
 * later Digest replies must match. Logout registrations, keyed by HttpSession ID, make the first
 * Authorization header after a logout be refused. When a monitor manager is set, session lookup
 * and checkLogin are delegated to it.
 */
package jet.server.jrrmisvr.http;

import java.io.IOException;
import java.io.PrintWriter;
import java.rmi.RemoteException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.StringTokenizer;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import jet.JCliResource;
import jet.cs.CSUtil;
import jet.server.api.TooManyUsersException;
import jet.server.api.UserSession;
import jet.server.api.http.BaseHttpUtil;
import jet.server.api.http.HttpExternalAuthorized;
import jet.server.api.http.HttpUserSessionManager;
import jet.server.api.http.TooManyTimesException;
import jet.server.api.rmi.RemoteUserSessionManager;
import jet.server.intf.security.SecurityAdapter;
import jet.server.jrrmisvr.JRUserSessionManager;
import jet.server.jrrmisvr.ServiceLogger;
import jet.server.jrserver.JRUserSession;
import jet.server.monitor.api.InvalidUserSessionException;
import jet.server.rmi.RemoteObjectFactory;
import jet.util.Base64;

public class JRHttpUserSessionManager extends JRUserSessionManager implements HttpUserSessionManager {
	/**
	 * HttpSession attribute holding the user session ID: storeSession writes it, getUserSession
	 * reads it, and logout removes it.
	 */
	public static final String TAG_JRSESSION = "jrs.userssn";
	/**
	 * HttpSession attribute holding the RawUserSession created by a 401 challenge; storeSession
	 * removes it once a login succeeds.
	 */
	public static final String TAG_RAWSESSION = "jrs.rawssn";

	/**
	 * Once the raw session's retry count reaches this value, checkLogin and checkAdminLogin throw
	 * TooManyTimesException instead of authenticating.
	 */
	private int maxRetries = 5;
	/**
	 * Maps HttpSession IDs to LogoutReg entries; clear() keeps its size bounded by maxLogoutRegs.
	 */
	private Hashtable logoutRegs = new Hashtable();
	/**
	 * Age after which clear() may drop a registration: 1000*60*60*24 = 86,400,000 ms.
	 */
	private long sessionTimeout = 1000 * 60 * 60 * 24;//ms for 24Hrs
	private int maxLogoutRegs = 1024;
	private HttpExternalAuthorized externalAuthorized = null;
	/**
	 * When true, logout and a failed admin check invalidate the whole HttpSession, not just the
	 * session attribute.
	 */
	private boolean invalidateSession = true;
	private SecurityAdapter securityAdapter = null;
	private jet.server.monitor.api.http.HttpUserSessionManager monitorManager;

	/**
	 * A failed remote lookup, including a non-numeric port, leaves securityAdapter null; loginMD5
	 * then hashes an empty password and admin checks always fail. The external authorizer class
	 * named by the system property is created through its no-arg constructor, and on any failure
	 * it stays null.
	 */
	public JRHttpUserSessionManager(RemoteUserSessionManager remoteUserSessionManager, String host, String port) {
		super(remoteUserSessionManager);
		try {
			securityAdapter = (SecurityAdapter) RemoteObjectFactory.getRemoteObject(host, Integer.parseInt(port), "securityAdapter");
		} catch (Exception e) {
			ServiceLogger.logError(e);
		}
		String httpExteralAuthorized = System.getProperty("jrs.httpExternalAuthorized");
		if (httpExteralAuthorized != null && httpExteralAuthorized.trim().length() > 0) {
			try {
				externalAuthorized = (HttpExternalAuthorized) Class.forName(httpExteralAuthorized.trim()).newInstance();
			} catch (Throwable e) {
				ServiceLogger.logError("Error in loading user's HttpExternalAuthorized class: " + httpExteralAuthorized);
				ServiceLogger.logError(e);
			}
		}
	}

	/**
	 * Returns "" rather than null when there is no session or no user ID.
	 */
	public String getUser(HttpServletRequest request) {
		String user = null;

		UserSession userSession = getUserSession(request);
		if (userSession != null)
			user = userSession.getUserID();

		return user != null ? user : "";
	}

	public UserSession getUserSession(HttpServletRequest request) {
		UserSession us = null;
		
		// The monitor's session is copied into a new JRUserSession built only from realm and user
		// ID.
		if (this.monitorManager != null)
			return convertSession (this.monitorManager.getUserSession(request));
		
		// getSession(false), so a lookup never creates an HttpSession.
		HttpSession session = request.getSession(false);

		if (session != null) {
			try {
				// Any failure, such as a non-String attribute, is logged and null is returned.
				us = getUserSession((String) session.getValue(TAG_JRSESSION));
			} catch (Throwable e) {
				ServiceLogger.logError(e);
			}
		}
		return us;
	}
	
	private JRUserSession convertSession (jet.server.monitor.api.UserSession us) {
		if (us == null)
			return null;
		return new JRUserSession (us.getRealm(), us.getUserID(), false);
	}

	public void setHttpExternalAuthorized(HttpExternalAuthorized checkLogin) {
		this.externalAuthorized = checkLogin;
	}

	public HttpExternalAuthorized getHttpExternalAuthorized() {
		return externalAuthorized;
	}

	/**
	 * A session counts as expired when it is still in htSessions and has been idle longer than its
	 * own maximum inactive interval. Both active and waiting sessions are scanned. Synchronized,
	 * so two purges never run at once.
	 */
	public synchronized void removeExpiredUserSessions(HttpServletRequest req) {
		try {
			UserSession lastSession = null;
			UserSession currSession = null;
			UserSession session = null;
			Enumeration sessions = getAllUserSessions();
			String s_id;
			while (sessions.hasMoreElements()) {
				session = (UserSession) sessions.nextElement();
				s_id = session.getID();
				// Example: interval 1,800,000 ms and last access 2,000,000 ms ago gives 2,000,000
				// > 1,800,000, so the session is logged out.
				if (htSessions.containsKey(s_id) && (System.currentTimeMillis() - getLastAccessTime(s_id) > session.getMaxInactiveInterval())) {
					if (externalAuthorized != null) {
						boolean goon = externalAuthorized.askInvalidate(session);
						// askInvalidate is asked for every expired session, but a refusal keeps
						// the session only when it was externally authorized.
						if (session.isExternalAuthorized() && !goon)
							continue;
						logout(req, session);
					} else {
						logout(req, session);
					}
				}
			}

			sessions = getAllWaitUserSessions();
			while (sessions.hasMoreElements()) {
				session = (UserSession) sessions.nextElement();
				s_id = session.getID();
				if (htSessions.containsKey(s_id) && (System.currentTimeMillis() - getLastAccessTime(session.getID()) > session.getMaxInactiveInterval())) {
					if (externalAuthorized != null) {
						boolean goon = externalAuthorized.askInvalidate(session);
						if (session.isExternalAuthorized() && !goon)
							continue;
						logout(req, session);
					} else {
						logout(req, session);
					}
				}
			}
			// After the purge, the caller's own session, if any, is passed to putSessions.
			UserSession uSession = getUserSession(req);
			if (uSession != null)
				putSessions(uSession);
		} catch (Throwable e) {
			ServiceLogger.logError(e);
		}
	}

	/**
	* authenticate using MD5
	*/
	public UserSession loginMD5(String realm, String userID, String giveHash, String nonce, String uri, String method, Object extObj) throws TooManyUsersException {
		// Same check, with isWait false.
		return loginMD5(realm, userID, giveHash, nonce, uri, method, extObj, false);
	}

	/**
	* authenticate using MD5
	* @param realm of password file
	* @param userID
	* @param giveHash given by Client
	* @param nonce one time only number sent by Server
	* @param uri URI from the Digest challenge
	* @param method HTTP method of the request
	* @param extObj the HTTP session
	* @param isWait whether the login may wait for a free slot
	*/
	public UserSession loginMD5(String realm, String userID, String giveHash, String nonce, String uri, String method, Object extObj, boolean isWait) throws TooManyUsersException {
		// Rebuilds the Digest response: CSUtil.getH combines "user:realm:" with the stored
		// password, hashes "method:uri", then hashes "secret:nonce:h2". It logs in only if this
		// equals the client's value. The password is "" when no adapter exists or the remote call
		// fails.
		UserSession us = null;
		String pass = null;
		try {
			if (securityAdapter != null)
				pass = securityAdapter.getPassword(realm, userID);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
			pass = "";
		}
		if (pass == null)
			pass = "";
		String a1 = userID + ":" + realm + ":";
		String secret = CSUtil.getH(a1, pass);
		String a2 = method + ":" + uri;
		String h2 = CSUtil.getH(a2, null);
		String compoundkey = secret + ":" + nonce + ":" + h2;
		String hash = CSUtil.getH(compoundkey, null);
		// The only caller here, authenticate, checks that the response is non-null before calling.
		if (giveHash.equals(hash))
			us = login(realm, userID, pass, extObj, false, isWait);
		return us;
	}

	/**
	 * A request that already has a session returns true at once. Otherwise a monitor manager
	 * decides, and InvalidUserSessionException means false. Without one, a retry limit is enforced
	 * before logging in. Any session created is stored in the HttpSession.
	 */
	public boolean checkLogin(HttpServletRequest req, String realm, Properties props) throws TooManyUsersException, TooManyTimesException, IOException {
		boolean ret = false;
		UserSession us = getUserSession(req);
		if (us == null) {
			if (this.monitorManager != null) {
				try {
					return this.monitorManager.checkLogin(req, realm, props);
				} catch (InvalidUserSessionException ie) {
					return false;
				}
			}
			RawUserSession raw = getRawSession(req);
			if (raw != null && raw.retry >= maxRetries)
				throw new TooManyTimesException(630085);
			// isWait is true only when the "isWait" property is exactly "true"; a missing value or
			// any other value gives false.
			if (!this.needSecurity()) {
				//security is not needed: log in with an empty user and password
				String isWaitV = (String) props.get("isWait");
				boolean isWait = false;
				if (isWaitV == null)
					isWait = false;
				else if (isWaitV.equals("true"))
					isWait = true;
				else
					isWait = false;
				us = login(realm, "", "", null, false, isWait);
			} else
				us = authenticate(req, realm, props);
			if (us != null) {
				storeSession(req, us);
				ret = true;
			}
		} else
			ret = true;
		return ret;
	}

	/**
	* Checks if current user is an admin
	*/
	public boolean checkAdminLogin(HttpServletRequest req, String realm, Properties props) throws TooManyUsersException, TooManyTimesException, IOException {
		boolean ret = false;
		UserSession us = getUserSession(req);
		if (us == null) {
			RawUserSession raw = getRawSession(req);
			if (raw != null && raw.retry >= maxRetries)
				throw new TooManyTimesException(630085);
			props.setProperty("isAdmin", "true");
			us = authenticate(req, realm, props);
			if (us != null) {
				if (securityAdapter != null && securityAdapter.isAdminUser(realm, us.getUserID())) {
					storeSession(req, us);
					ret = true;
				} else {
					HttpSession session = req.getSession(true);
					if (session != null)
						markLogoutReg(session);
				}
			}
		} else {
			if (us.getID() == null)
				throw new TooManyUsersException(630088);
			if (securityAdapter != null && securityAdapter.isAdminUser(realm, us.getUserID()))
				ret = true;
			else {
				if (invalidateSession)
					req.getSession().invalidate();
				ret = false;
			}
		}
		return ret;
	}

	/**
	* send WWW-Authenticate header to client 
	* @param req 
	* @param res 
	* @param type authentication scheme, for example, "Basic", "Digest"
	* @param realm
	*/
	public void sendUnauthorizedResponse(HttpServletRequest req, HttpServletResponse res, String type, String realm) throws IOException {
		// The raw session is prepared before the external authorizer sees the request, so a later
		// Digest reply can be matched even when the authorizer writes the response itself.
		ensureRawSession(req);
		RawUserSession raw = getRawSession(req);
		raw.realm = realm;
		if (type.equals("Digest"))
			raw.md5 = new MD5Info(req);
		// A false result means the authorizer handled the response, so no 401 is written.
		if (externalAuthorized != null && !externalAuthorized.handleUnAuthenticatedRequest(req, res, type, realm))
			return;
		res.setStatus(HttpServletResponse.SC_UNAUTHORIZED);
		res.setHeader("WWW-Authenticate", raw.makeAuthHeader());
		res.setContentType("text/html");
		PrintWriter pw = res.getWriter();
		pw.println("<html>");
		pw.println("<head>");
		pw.println("<title>" + JCliResource.getMessage("CS_MSG_110") + "</title>");
		pw.println("</head>");
		pw.println("<body>");
		pw.println("<H1>401 " + JCliResource.getMessage("CS_MSG_110") + "</H1><h2>");
		pw.println("</body>");
		pw.println("</html>");
	}

	/**
	* A user has requested that the session be invalidated.
	*/
	public void logout(HttpServletRequest req) {
		this.clear();
		if (req.getSession(false) != null)
			logout(req, getUserSession(req), true);
	}

	/**
	 * Called after a successful password login, so later header logins in this HttpSession are no
	 * longer refused.
	 */
	private void removeLogoutReg(HttpSession session) {
		try {
			if (session != null) {
				String id = session.getId();
				logoutRegs.remove(id);
			}
		} catch (Throwable e) {
			ServiceLogger.logError(e);
		}
	}

	/**
	 * Only flips an existing registration; if none is registered, nothing is recorded.
	 */
	private void markLogoutReg(HttpSession session) {
		try {
			if (session != null) {
				try {
					String id = session.getId();
					LogoutReg reg = (LogoutReg) logoutRegs.get(id);
					if (reg != null)
						reg.markLoggedOut();
				} catch (Throwable e) {
					ServiceLogger.logError(e);
				}
			}
		} catch (Throwable e) {
			ServiceLogger.logError(e);
		}
	}

	/**
	 * True only for a registration not yet marked. parseAuthInfo then refuses the header and marks
	 * it, so after a logout exactly one header-based attempt is refused.
	 */
	private boolean hasActiveLogoutReg(HttpServletRequest req) {
		boolean ST = false;
		HttpSession session = req.getSession(false);
		if (session != null) {
			try {
				String id = session.getId();
				LogoutReg reg = (LogoutReg) logoutRegs.get(id);
				if (reg != null && !reg.isLoggedOut()) {
					ST = true;
				}
			} catch (Throwable e) {
				ServiceLogger.logError(e);
			}
		}
		return ST;
	}

	/**
	 * Skipped for a null ID or when BaseHttpUtil.isJRClient reports the request; an existing entry
	 * for the ID is replaced.
	 */
	private void registerLogoutReg(HttpServletRequest req, String id) {
		try {
			if (id != null && !BaseHttpUtil.isJRClient(req, null)) {
				logoutRegs.put(id, new LogoutReg());
			}
		} catch (Throwable e) {
			ServiceLogger.logError(e);
		}
	}

	/**
	 * Acts only when the table holds at least maxLogoutRegs entries. It first drops entries older
	 * than sessionTimeout, then, if still full, removes entries in enumeration order regardless of
	 * age. If anything fails, the table is emptied whenever it exceeds the limit.
	 */
	private void clear() {
		try {
			synchronized (logoutRegs) {
				if (logoutRegs.size() >= maxLogoutRegs) {
					Enumeration keys = logoutRegs.keys();
					while (keys.hasMoreElements()) {
						String key = (String) keys.nextElement();
						if (System.currentTimeMillis() - ((LogoutReg) logoutRegs.get(key)).getCreatedTime() > sessionTimeout) {
							logoutRegs.remove(key);
						}
					}
					if (logoutRegs.size() >= maxLogoutRegs) {
						// With the default 1024 this removes 512 entries.
						int num = (int) (maxLogoutRegs / 2);
						Enumeration keys2 = logoutRegs.keys();
						for (int i = 0; keys2.hasMoreElements() && i < num; i++) {
							String key = (String) keys2.nextElement();
							logoutRegs.remove(key);
						}
					}
				}
			}
		} catch (Throwable e) {
			try {
				synchronized (logoutRegs) {
					if (logoutRegs.size() > maxLogoutRegs)
						logoutRegs.clear();
				}
			} catch (Throwable e1) {
				e1.printStackTrace();
			}
		}
	}

	public void logout(HttpServletRequest req, UserSession ajrs) {
		logout(req, ajrs, false);
	}

	/**
	 * The HttpSession used is the object registered with the user session at login, which need not
	 * be the request's own.
	 */
	private void logout(HttpServletRequest req, UserSession ajrs, boolean onlyForHttp) {
		HttpSession session;
		if (ajrs != null) {
			session = (HttpSession) getExtObj(ajrs.getID());
			if (session != null) {
				try {
					session.removeValue(TAG_JRSESSION);
					if (invalidateSession)
						session.invalidate();
				} catch (Throwable e) {
					ServiceLogger.logError(e);
				}
				// If the invalidated session was the request's own, this creates a fresh one. The
				// registration is then keyed by the ID the browser will present next.
				session = req.getSession(true);
				if (onlyForHttp) {
					try {
						registerLogoutReg(req, session.getId());
					} catch (Throwable e) {
						ServiceLogger.logError(e);
					}
				}
			}
			// The server-side logout runs even when no HttpSession was attached.
			super.logout(ajrs);
			if (ajrs.isExternalAuthorized() && externalAuthorized != null) {
				externalAuthorized.notifyLogout(ajrs);
			}
		}
	}

	/**
	* Store the unique identifier for this JRUserSession in the HTTP session
	* This ID will be retrieved by later requests
	*/
	private void storeSession(HttpServletRequest req, UserSession ajrs) {
		//creates the HTTP session if there is none yet
		HttpSession session = req.getSession(true);
		try {
			session.putValue(TAG_JRSESSION, ajrs.getID());
			session.removeValue(TAG_RAWSESSION);
		} catch (Throwable e) {
			ServiceLogger.logError(e);
		}
	}

	private void ensureRawSession(HttpServletRequest req) {
		// Creates a raw session only if none exists, so repeated challenges keep the existing one.
		if (getRawSession(req) == null) {
			HttpSession session = req.getSession(true);
			try {
				session.putValue(TAG_RAWSESSION, new RawUserSession());
			} catch (Throwable e) {
				ServiceLogger.logError(e);
			}
		}
	}

	private RawUserSession getRawSession(HttpServletRequest req) {
		RawUserSession raw = null;
		HttpSession session = req.getSession(false);
		if (session != null) {
			try {
				raw = (RawUserSession) session.getValue(TAG_RAWSESSION);
			} catch (Throwable e) {
				ServiceLogger.logError(e);
			}
		}
		return raw;
	}

	/**
	  * Parse Authorization String from the request
	  * whether it is from pararmeters or from Authorization header
	  * @param req HttpServletRequest
	  * @param realm the realm name
	  * @param props  it may contains Authorization line or a UID/PWD pair
	  * @return the authorization information
	  */
	private AuthInfo parseAuthInfo(HttpServletRequest req, String realm, Properties props) throws IOException {
		AuthInfo auth = null;
		String lAuthString = req.getHeader("Authorization");
		//If the authorization info is given in the header, it has
		//more priority than URL parameters 
		if (lAuthString != null && lAuthString.length() > 0) {
			// A pending logout registration refuses this header once and consumes the
			// registration.
			if (hasActiveLogoutReg(req)) {
				//already logged out in this session
				markLogoutReg(req.getSession(true));
				return null;
			}
			HttpSession session = req.getSession(false);
			if (session == null || session.isNew()) {
				//no established session: credentials must be given in the properties
				auth = getPropertiesAuthInfo(props);
				if (auth == null) {
					markLogoutReg(req.getSession(true));
					return null;
				}
			}
			lAuthString = lAuthString.trim();
			int spoc = lAuthString.indexOf(" ");
			if (spoc > 0) {
				if (lAuthString.startsWith("Basic")) {
					// The credentials are decoded with the URL encoding when one is set, otherwise
					// ISO-8859-1. They are split at the first colon: "user:pw" gives userId "user"
					// and password "pw". The user ID is trimmed and the password is kept exactly.
					// A colon missing or at position 0 leaves auth unchanged.
					lAuthString = lAuthString.substring(spoc).trim();
					//Construct string "UID:PWD" decoded from string using base 64 
					String decoded;
					if (CSUtil.getUrlEncoding() != null)
						decoded = new String(Base64.decode(lAuthString), CSUtil.getUrlEncoding());
					else
						decoded = new String(Base64.decode(lAuthString), "ISO-8859-1");

					spoc = decoded.indexOf(":");
					if (spoc > 0) {
						auth = new AuthInfo();
						auth.userId = decoded.substring(0, spoc).trim();
						auth.password = decoded.substring(spoc + 1);
					}
				} else if (lAuthString.startsWith("Digest")) {
					String uid = null;
					String password = null;
					String nonce = null;
					String giveHash = null;
					String opaque = null;
					lAuthString = lAuthString.substring("Digest".length() + 1);
					// Parameters are split on commas and keys compared case-insensitively, with
					// quotes removed. Tokens without "=", or with "=" first, are ignored. The
					// parsed realm is not used afterwards. Only user, nonce, response and opaque
					// reach the AuthInfo, and it has no password.
					StringTokenizer tokens = new StringTokenizer(lAuthString, ",");
					while (tokens.hasMoreTokens()) {
						String token = tokens.nextToken();
						token = token.trim();
						spoc = token.indexOf("=");
						if (spoc > 0) {
							String tokenKey = token.substring(0, spoc).trim();
							String tokenValue = token.substring(spoc + 1).trim();
							if (tokenKey.equalsIgnoreCase("username"))
								uid = CSUtil.removeQuotes(tokenValue);
							else if (tokenKey.equalsIgnoreCase("realm"))
								realm = CSUtil.removeQuotes(tokenValue);
							else if (tokenKey.equalsIgnoreCase("nonce"))
								nonce = CSUtil.removeQuotes(tokenValue);
							else if (tokenKey.equalsIgnoreCase("response"))
								giveHash = CSUtil.removeQuotes(tokenValue);
							else if (tokenKey.equalsIgnoreCase("opaque"))
								opaque = CSUtil.removeQuotes(tokenValue);
						}
					}
					MD5Info md5 = new MD5Info();
					md5.nonce = nonce;
					md5.opaque = opaque;
					md5.response = giveHash;
					auth = new AuthInfo();
					auth.userId = uid.trim();
					auth.md5 = md5;
				}
			}
		} else
			auth = getPropertiesAuthInfo(props);
		return auth;
	}

	/**
	 * get AuthInfo from property list
	 */
	private AuthInfo getPropertiesAuthInfo(Properties props) throws IOException {
		AuthInfo auth = null;
		String uid = null;
		String password = null;
		String decoded;
		int spoc;
		String s = (String) props.get("jrs.authorization");
		if (s != null && s.trim().length() > 0) {
			if (CSUtil.getUrlEncoding() != null)
				decoded = new String(Base64.decode(s), CSUtil.getUrlEncoding());
			else
				decoded = new String(Base64.decode(s), "ISO-8859-1");
			spoc = decoded.indexOf(":");
			if (spoc > 0) {
				uid = decoded.substring(0, spoc);
				password = decoded.substring(spoc + 1);
			}
		} else {
			uid = (String) props.get("jrs.auth_uid");
			password = (String) props.get("jrs.auth_pwd");
			if (password == null)
				password = "";
		}
		if (uid != null) {
			auth = new AuthInfo();
			auth.userId = uid.trim();
			auth.password = password;
		}
		return auth;
	}

	/**
	 * The external authorizer goes first: if it names a user, that user is logged in with the
	 * HttpSession. Otherwise the credentials from parseAuthInfo decide.
	 */
	private UserSession authenticate(HttpServletRequest req, String realm, Properties props) throws TooManyUsersException, IOException {
		UserSession us = null;
		if (externalAuthorized != null) {
			String userName = externalAuthorized.getExternalAuthorizedUser(realm, req);
			if (userName != null)
				us = loginExternalAuthorized(realm, userName, req.getSession(true));
		}
		if (us == null) {
			AuthInfo auth = parseAuthInfo(req, realm, props);
			String isWaitV = (String) props.get("isWait");
			boolean isWait = false;
			if (isWaitV == null)
				isWait = false;
			else if (isWaitV.equals("true"))
				isWait = true;
			else
				isWait = false;

			if (auth != null) {
				RawUserSession raw = getRawSession(req);
				// Digest login needs a recorded challenge and an equal nonce, with opaque absent
				// or equal. It uses the realm and URI from challenge time, not from the request.
				// Example: challenge nonce "n1" and reply nonce "n1" with no opaque leads to
				// loginMD5; reply nonce "n2" falls to the password branch.
				if (raw != null && auth.md5 != null && raw.md5 != null && auth.userId != null && auth.md5.response != null && auth.md5.nonce != null && auth.md5.nonce.equals(raw.md5.nonce) && (auth.md5.opaque == null || auth.md5.opaque.equals(raw.md5.opaque))) {
					us = loginMD5(raw.realm, auth.userId, auth.md5.response, auth.md5.nonce, raw.md5.uri, req.getMethod(), req.getSession(true), isWait);
				} else {
					HttpSession session = req.getSession(true);
					// For admin checks, the credentials must pass isValidAdminUser before login is
					// attempted.
					if (props.getProperty("isAdmin", "false").equals("true")) {
						if (super.getAuthenticator().isValidAdminUser(realm, auth.userId, auth.password))
							us = login(realm, auth.userId, auth.password, session, false, isWait);
					} else
						us = login(realm, auth.userId, auth.password, session, false, isWait);

					// Success clears the logout registration; failure marks it.
					if (us != null)
						removeLogoutReg(session);
					else {
						if (session != null)
							markLogoutReg(session);
					}
				}
			}
		}
		return us;
	}

	/**
	 * Returns null when there is no session or reading its ID fails.
	 */
	private String getSessionId(HttpServletRequest req) {
		HttpSession session = req.getSession(false);
		if (session == null)
			return null;
		try {
			return session.getId();
		} catch (Throwable e) {
			ServiceLogger.logError(e);
			return null;
		}
	}

	public boolean isExtraChannel(HttpServletRequest req) {
		return false;
	}

	/**
	 * The response is not used; the check ignores it.
	 */
	public boolean checkLogin(HttpServletRequest req, HttpServletResponse res, String realm, Properties props) throws TooManyUsersException, TooManyTimesException, IOException {
		return checkLogin(req, realm, props);
	}

	public boolean checkAdminLogin(HttpServletRequest req, HttpServletResponse res, String realm, Properties props) throws TooManyUsersException, TooManyTimesException, IOException {
		return checkAdminLogin(req, realm, props);
	}

	/**
	 * Only the first manager set is kept; later calls are ignored.
	 */
	public void setMonitorUserSessionManager(jet.server.monitor.api.http.HttpUserSessionManager manager) {
		if (this.monitorManager == null)
			this.monitorManager = manager;
	}

}
