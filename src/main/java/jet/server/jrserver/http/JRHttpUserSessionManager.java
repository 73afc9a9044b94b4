/*
 * Tracks report-server user sessions for servlet requests by keeping the session ID under
 * TAG_JRSESSION in the HttpSession and resolving it through the inherited session table.
 * checkLogin and checkAdminLogin first look for an existing session. Otherwise they apply the
 * retry limit from a pre-login RawUserSession stored under TAG_RAWSESSION, then authenticate
 * through an optional external authorizer, HTTP Basic or Digest headers, or request properties,
 * and finally store the new session ID. sendUnauthorizedResponse creates that raw record before
 * sending a 401 challenge. The logoutRegs table marks HTTP sessions that have just logged out, so
 * the next request that still carries an Authorization header is refused instead of logged in
 * again.
 */
package jet.server.jrserver.http;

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
import jet.server.ServerEnv;
import jet.server.api.Authenticator;
import jet.server.api.TooManyUsersException;
import jet.server.api.UserSession;
import jet.server.api.http.HttpExternalAuthorized;
import jet.server.api.http.HttpUserSessionManager;
import jet.server.api.http.HttpUtil;
import jet.server.api.http.TooManyTimesException;
import jet.server.jrc.security.UserDataToolkit;
import jet.server.jrserver.JRUserSession;
import jet.server.jrserver.JRUserSessionManager;
import jet.server.log.ServiceLogger;
import jet.server.util.ServerUtil;
import jet.util.Base64;

/**
 * Default implementation of HttpUserSessionManager. It represents a collection of user sessions which are managed by
 * rptserver
 */
public class JRHttpUserSessionManager extends JRUserSessionManager
		implements HttpUserSessionManager {
	/**
	 * HttpSession attribute holding the server's user-session ID; storeUserSession writes it,
	 * getUserSession reads it, and logout removes it.
	 */
	public static final String TAG_JRSESSION = "jrs.userssn";
	/**
	 * HttpSession attribute holding the RawUserSession made by ensureRawSession; storeUserSession
	 * removes it once login succeeds.
	 */
	public static final String TAG_RAWSESSION = "jrs.rawssn";
	/**
	 * Both checkLogin methods throw TooManyTimesException once the raw session's retry count
	 * reaches this value.
	 */
	private int maxRetryCount = 5;
	/**
	 * Maps an HTTP session ID to its LogoutReg; registerLogout adds entries, while removeLogoutReg
	 * and purgeLogoutRegs drop them.
	 */
	private Hashtable logoutRegs;
	/**
	 * Age in milliseconds (24 hours) after which purgeLogoutRegs discards a registration.
	 */
	private long logoutRegTimeout = 24 * 60 * 60 * 1000;
	/**
	 * purgeLogoutRegs prunes only once the table holds at least this many entries.
	 */
	private int maxLogoutRegs = 1024;
	/**
	 * Optional external authorizer; when set, it can supply users, veto expiry of its sessions,
	 * take over 401 responses and receive logout notices.
	 */
	private HttpExternalAuthorized checkLogin = null;
	/**
	 * When true, logout and a failed admin check invalidate the whole HttpSession instead of only
	 * removing the session attribute.
	 */
	private boolean clear = true;

	/**
	 * The class constructor.
	 *
	 * @param authenticator
	 *            the authenticator
	 */
	public JRHttpUserSessionManager(Authenticator authenticator) {
		super(authenticator);
		logoutRegs = new Hashtable();
		clear = ServerEnv.invalidateHttpSessionWhenLogout();
		// The class is loaded by reflection and created with its no-argument constructor; any
		// failure is logged and leaves checkLogin null, so the manager runs without external
		// authorization.
		String clzName = System.getProperty("jrs.httpExternalAuthorized");
		if (clzName != null && clzName.trim().length() > 0) {
			try {
				checkLogin = (HttpExternalAuthorized) Class
						.forName(clzName.trim()).newInstance();
			} catch (Throwable ex) {
				ServiceLogger.logError(3630046, clzName, 3);
				ServiceLogger.logError(ex);
			}
		}
	}

	/**
	 * Gets the userName for the specified httpServletRequest.
	 *
	 * @param httpServletRequest
	 *            the HttpServletRequest
	 * @return the userName
	 */
	public String getUser(HttpServletRequest httpServletRequest) {
		String sUser = null;
		UserSession us = getUserSession(httpServletRequest);
		if (us != null)
			sUser = us.getUserID();
		// Returns an empty string rather than null when there is no session or no user ID.
		return sUser == null ? "" : sUser;
	}

	/**
	 * Gets the userSession for the specified httpServletRequest.
	 *
	 * @param req
	 *            the HttpServletRequest
	 * @return the userSession
	 */
	public UserSession getUserSession(HttpServletRequest req) {
		UserSession us = null;
		// getSession(false) means the lookup never creates an HttpSession; without one the result
		// is null.
		HttpSession session = req.getSession(false);
		if (session != null) {
			String isUserSessionValid = (String) session
					.getValue("isUserSessionValid");
			boolean valid = true;
			// A missing flag counts as valid; only an explicit value other than "true" marks the
			// session invalid.
			if (isUserSessionValid != null && !"true".equals(isUserSessionValid))
				valid = false;

			// An invalid flag yields a new JRUserSession instead of a lookup; otherwise the ID
			// under TAG_JRSESSION is resolved, and errors are logged and give null.
			us = valid ? null
					: new JRUserSession();
			if (us == null) {
				try {
					us = getUserSession((String) session.getValue(TAG_JRSESSION));
				} catch (Throwable ex) {
					ServiceLogger.logError(ex);
				}
			}
		}
		return us;
	}

	/**
	 * Sets the external authenticator.
	 *
	 * @param extCheckLogin
	 *            the external authenticator
	 */
	public void setHttpExternalAuthorized(HttpExternalAuthorized extCheckLogin) {
		checkLogin = extCheckLogin;
	}

	/**
	 * Gets the external authenticator.
	 *
	 * @return the external authenticator
	 */
	public HttpExternalAuthorized getHttpExternalAuthorized() {
		return checkLogin;
	}

	/**
	 * Cancel all user sessions which time outs.
	 *
	 * @param request
	 *            the request associtated with the user session
	 */
	public void removeExpiredUserSessions(HttpServletRequest request) {
		try {
			UserSession us = null;

			// A session expires when its idle time exceeds its max inactive interval; for example,
			// a last access 40 minutes ago against a 30-minute interval qualifies.
			synchronized (htSessions) {
				for (Enumeration e = getAllUserSessions(); e.hasMoreElements();) {
					us = (UserSession) e.nextElement();
					if ((System.currentTimeMillis() - us.getLastAccessTime()) > us
							.getMaxInactiveInterval()) {
						if (checkLogin != null) {
							// askInvalidate is asked about every expired session, but a refusal
							// spares only externally authorized sessions; all others are logged
							// out regardless.
							boolean flag = checkLogin.askInvalidate(us);
							if (us.isExternalAuthorized() && flag == false)
								continue;
							logout(request, us);
						} else {
							logout(request, us);
						}
					}
				}
			}

			// Waiting sessions in htWaitSessions are expired by the same rules under their own
			// lock.
			synchronized (htWaitSessions) {
				for (Enumeration e = htWaitSessions.elements(); e
						.hasMoreElements();) {
					us = (UserSession) e.nextElement();
					if ((System.currentTimeMillis() - us.getLastAccessTime()) > us
							.getMaxInactiveInterval()) {
						if (checkLogin != null) {
							boolean flag = checkLogin.askInvalidate(us);
							if (us.isExternalAuthorized() && flag == false)
								continue;
							logout(request, us);
						} else {
							logout(request, us);
						}
					}
				}
			}

			// After the sweep, the requesting user's session, if it still resolves, is handed to
			// putSessions; any failure in the whole method is only logged.
			us = getUserSession(request);
			if (us != null)
				putSessions(us);
		} catch (Throwable ex) {
			ServiceLogger.logError(ex);
		}
	}

	/**
	 * Logs in with an HTTP Digest response.
	 */
	public UserSession loginMD5(String realm, String user, String digest,
			String nonce, String uri, String method, Object extObj)
			throws TooManyUsersException {
		return loginMD5(realm, user, digest, nonce, uri, method, extObj, false);
	}

	/**
	 * Logs in with an HTTP Digest response. The digest is checked against
	 * H(H1 + ":" + nonce + ":" + H(method + ":" + uri)).
	 */
	public UserSession loginMD5(String realm, String user, String digest,
			String nonce, String uri, String method, Object extObj,
			boolean isWait) throws TooManyUsersException {
		UserSession us = null;
		String pwd = null;
		try {
			// A remote failure or unknown user leaves the password empty, so the digest is then
			// checked against an empty password.
			pwd = UserDataToolkit.securityAdapter.getPassword(realm, user);
		} catch (RemoteException ex) {
			ServiceLogger.logError(ex, 3);
		}
		if (pwd == null)
			pwd = "";
		// HA1 comes from "user:realm:" plus the password, HA2 from "method:uri" (for example
		// "GET:/x"), and the expected value from "HA1:nonce:HA2", all through CSUtil.getH.
		String ha1 = CSUtil.getH(user + ":" + realm + ":", pwd);

		String ha2 = method + ":" + uri;
		ha2 = CSUtil.getH(ha2, null);

		ha2 = ha1 + ":" + nonce + ":" + ha2;
		ha2 = CSUtil.getH(ha2, null);
		// Only an exact match logs in, using the stored password; a mismatch returns null.
		if (digest.equals(ha2))
			us = login(realm, user, pwd, extObj, false, isWait);
		return us;
	}

	/**
	 * Checks the http servlet request.
	 *
	 * @param request
	 *            the HttpServletRequest object
	 * @param sSessionID
	 *            the sessionID passed on to login
	 * @param props
	 * @return false if the http servlet request didn't contain any user session
	 *         information and no login succeeded
	 * @throws TooManyTimesException
	 * @throws IOException
	 */
	public boolean checkLogin(HttpServletRequest request, String sSessionID,
			Properties props) throws TooManyUsersException,
			TooManyTimesException, IOException {
		// Passes a null response, so authenticate skips placing the request and response in the
		// session during login.
		return checkLogin(request, null, sSessionID, props);
	}

	/**
	 * Checks the http servlet request.
	 *
	 * @param request
	 *            the HttpServletRequest object
	 * @param sSessionID
	 *            the sessionID passed on to login
	 * @param props
	 * @return false if the http servlet request didn't contain any user session
	 *         information and no login succeeded
	 * @throws TooManyTimesException
	 * @throws IOException
	 */
	public boolean checkLogin(HttpServletRequest request,
			HttpServletResponse response, String sSessionID, Properties props)
			throws TooManyUsersException, TooManyTimesException, IOException {
		UserSession us = getUserSession(request);
		if (us == null) {
			// With no user session, the retry limit recorded in the raw session is enforced before
			// any login attempt.
			RawUserSession rs = getRawSession(request);
			if (rs != null) {
				if (rs.retry >= maxRetryCount)
					throw new TooManyTimesException(630085);
			}

			// Without security, logs in with an empty user and password; isWait is true only when
			// the "isWait" property is exactly "true".
			if (!needSecurity()) {
				String strIsWiat = (String) props.get("isWait");
				boolean isWait = false;
				if (strIsWiat == null)
					isWait = false;
				else {
					if (strIsWiat.equals("true"))
						isWait = true;
					else
						isWait = false;
				}

				us = login(sSessionID, "", "", us, false, isWait);
			} else
				us = authenticate(request, response, sSessionID, props);
			// A successful login is written into the HttpSession so later requests resolve it
			// through getUserSession.
			if (us != null) {
				storeUserSession(request, us);
				return true;
			} else
				return false;
		} else if (us.getID() == null)
			throw new TooManyUsersException(630088);
		// Reached only when an existing session with a non-null ID was found; a session with a
		// null ID made the branch above throw TooManyUsersException 630088.
		return true;
	}

	/**
	 * Checks the http servlet request for admin role.
	 *
	 * @param request
	 *            the HttpServletRequest object
	 * @param sSessionID
	 *            the sessionID passed on to login
	 * @param props
	 * @return false if the http servlet request didn't contain any user session
	 *         information and no admin login succeeded
	 * @throws TooManyTimesException
	 * @throws IOException
	 */
	public boolean checkAdminLogin(HttpServletRequest request,
			String sSessionID, Properties props) throws TooManyUsersException,
			TooManyTimesException, IOException {
		return checkAdminLogin(request, null, sSessionID, props);
	}

	/**
	 * Checks the http servlet request for admin role.
	 *
	 * @param request
	 *            the HttpServletRequest object
	 * @param response
	 * @param sSessionID
	 *            the sessionID passed on to login
	 * @param props
	 * @return false if the http servlet request didn't contain any user session
	 *         information and no admin login succeeded
	 * @throws TooManyTimesException
	 * @throws IOException
	 */
	public boolean checkAdminLogin(HttpServletRequest request,
			HttpServletResponse response, String sSessionID, Properties props)
			throws TooManyUsersException, TooManyTimesException, IOException {
		UserSession us = getUserSession(request);
		if (us == null) {
			RawUserSession rs = getRawSession(request);
			if (rs != null) {
				if (rs.retry >= maxRetryCount)
					throw new TooManyTimesException(630085);
			}

			// Marks the caller's properties so that authenticate skips login when isValidAdminUser
			// rejects the credentials.
			props.setProperty("isAdmin", "true");
			us = authenticate(request, response, sSessionID, props);
			if (us != null) {
				getAuthInfo(request, sSessionID, props);
				// Credentials that log in but lack the admin role are not stored; the session's
				// logout registration is marked completed and false is returned.
				if (UserDataToolkit.securityAdapter.isAdminUser(sSessionID,
						us.getUserID())) {
					storeUserSession(request, us);
					return true;
				} else {
					HttpSession session = request.getSession(true);
					if (session != null)
						markLogoutCompleted(session);
				}
			}
			return false;
		} else if (us.getID() == null)
			throw new TooManyUsersException(630088);
		else if (UserDataToolkit.securityAdapter.isAdminUser(sSessionID, us
				.getUserID()))
			return true;
		else {
			// An existing non-admin session has its HttpSession invalidated only when clear is
			// set.
			if (clear)
				request.getSession().invalidate();
			return false;
		}
	}

	/**
	 * Sends 401 response of HTTP Basic or HTTP Digest
	 *
	 * @param request
	 * @param response
	 * @param authenticationScheme
	 * @param realm
	 * @throws IOException
	 */
	public void sendUnauthorizedResponse(HttpServletRequest request,
			HttpServletResponse response, String authenticationScheme,
			String realm) throws IOException {
		// A kick-out request gets no 401 at all; the check also removes the kick-out flag from the
		// session.
		if (isKickOutRequested(request))
			return;

		// The raw session keeps the realm and, for Digest, the challenge built from this request;
		// authenticate later matches the client's nonce and opaque against it.
		ensureRawSession(request);
		RawUserSession rs = getRawSession(request);
		rs.realm = realm;

		if (authenticationScheme.equals("Digest"))
			rs.md5 = new MD5Info(request);

		// The external authorizer may handle the request itself; a false return means it did, and
		// nothing more is written.
		if (checkLogin != null) {
			boolean process = checkLogin.handleUnAuthenticatedRequest(request,
					response, authenticationScheme, realm);
			if (!process)
				return;
		}

		// With new realm names enabled, MSIE and Chrome user agents get a suffix of "_" plus four
		// random digits, for example "_0371", passed to makeAuthHeader.
		String realmSuffix = "";
		if (ServerEnv.isUseNewRealmName()) {
			String ua = request.getHeader("User-Agent");
			if (ua != null
					&& (ua.indexOf("MSIE") != -1 || ua.indexOf("Chrome") != -1))
				realmSuffix = "_" + randomDigits();
		}

		// The body is a minimal HTML page showing the 401 status and a localized message.
		response.setStatus(HttpServletResponse.SC_UNAUTHORIZED);
		response.setHeader("WWW-Authenticate",
				rs.makeAuthHeader(realmSuffix));
		response.setContentType("text/html");
		PrintWriter out = ServerUtil.getResponseWriter(response);
		out.println("<html>");
		out.println("<head>");
		out.println("<title>" + JCliResource.getMessage("CS_MSG_110")
				+ "</title>");
		out.println("</head>");
		out.println("<body>");
		out.println("<H1>" + HttpServletResponse.SC_UNAUTHORIZED + " "
				+ JCliResource.getMessage("CS_MSG_110") + "</H1>"
				+ "<h2>");
		out.println("</body>");
		out.println("</html>");
	}

	/**
	 * True when jrs.kickOutOldSsn appears as a request parameter or a session attribute; the
	 * attribute is removed on each call, so it affects one request only.
	 */
	private boolean isKickOutRequested(HttpServletRequest request) {
		String kickParam = request.getParameter("jrs.kickOutOldSsn");
		HttpSession session = request.getSession(false);
		String inSession = null;
		if (session != null) {
			inSession = (String) session.getValue("jrs.kickOutOldSsn");
			session.removeValue("jrs.kickOutOldSsn");
		}

		return kickParam != null || inSession != null;
	}

	/**
	 * Returns if the request is from an extra channel.
	 *
	 * @param request
	 * @return true if the request is from an extra channel
	 */
	public boolean isExtraChannel(HttpServletRequest request) {
		// Uses only an existing session; without one, null is passed to isExtraSession.
		return isExtraSession(request.getSession(false));
	}

	/**
	 * Logs out user. Destroys user session. It may raise exception which can be
	 * ignored.
	 *
	 * @param request
	 *            the request associated with the logout
	 */
	public void logout(HttpServletRequest request) {
		// Prunes old registrations first, then logs out with purgeOut set so this logout is
		// registered; without an HttpSession nothing happens.
		purgeLogoutRegs();
		if (request.getSession(false) != null)
			logout(request, getUserSession(request), true);
	}

	/**
	 * Called after a successful login so the session is no longer treated as just logged out;
	 * errors are ignored.
	 */
	private void removeLogoutReg(HttpSession session) {
		try {
			if (session != null) {
				String sessionID = session.getId();
				logoutRegs.remove(sessionID);
			}
		} catch (Throwable ex) {
			;
		}
	}

	/**
	 * Setting the completed flag lets later requests on this session authenticate normally again.
	 */
	private void markLogoutCompleted(HttpSession session) {
		try {
			if (session != null) {
				try {
					String sessionID = session.getId();
					LogoutReg reg = (LogoutReg) logoutRegs.get(sessionID);
					if (reg != null)
						reg.markCompleted();
				} catch (Throwable ex) {
					ServiceLogger.logError(ex);
				}
			}
		} catch (Throwable ex) {
			;
		}
	}

	/**
	 * True only when a registration exists for the current session and has not yet been completed.
	 */
	private boolean isLogoutPending(HttpServletRequest request) {
		boolean ret = false;
		try {
			HttpSession session = request.getSession(false);
			if (session != null) {
				try {
					String sessionID = session.getId();
					LogoutReg reg = (LogoutReg) logoutRegs.get(sessionID);
					if (reg != null && reg.isCompleted() == false)
						ret = true;
				} catch (Throwable ex) {
					ServiceLogger.logError(ex);
				}
			}
		} catch (Throwable ex) {
			;
		}

		return ret;
	}

	/**
	 * Null IDs and requests that HttpUtil.isJRClient accepts are not registered; a new
	 * registration replaces any earlier one for the same ID.
	 */
	private void registerLogout(HttpServletRequest request, String sessionID) {
		try {
			if (sessionID != null && !HttpUtil.isJRClient(request, null)) {
				logoutRegs.put(sessionID, new LogoutReg());
			}
		} catch (Throwable ex) {
			;
		}
	}

	/**
	 * With the default limits, nothing happens below 1024 entries; at 1024, entries older than 24
	 * hours go, and if 1024 or more still remain, the first 512 keys in enumeration order are
	 * removed.
	 */
	private void purgeLogoutRegs() {
		try {
			synchronized (logoutRegs) {
				if (logoutRegs.size() >= maxLogoutRegs) {
					String key = null;
					for (Enumeration e = logoutRegs.keys(); e.hasMoreElements();) {
						key = (String) e.nextElement();
						long diff = System.currentTimeMillis()
								- ((LogoutReg) logoutRegs.get(key))
										.getCreatedTime();
						if (diff > logoutRegTimeout)
							logoutRegs.remove(key);
					}

					// still too many: drop half of them
					if (logoutRegs.size() >= maxLogoutRegs) {
						int count = maxLogoutRegs / 2;
						int p = 0;
						// p counts removed keys, and the loop stops once maxLogoutRegs / 2 have
						// been removed.
						for (Enumeration e = logoutRegs.keys(); e
								.hasMoreElements(); p++) {
							if (p >= count)
								break;

							key = (String) e.nextElement();
							logoutRegs.remove(key);
						}
					}
				}
			}
		} catch (Throwable ex) {
			// If pruning fails, the whole table is cleared, but only when it exceeds the limit.
			try {
				synchronized (logoutRegs) {
					if (logoutRegs.size() > maxLogoutRegs) {
						logoutRegs.clear();
					}

				}
			} catch (Throwable ex2) {
				ex2.printStackTrace();
			}
		}
	}

	/**
	 * Logs out user. Destroys user session. Ignore exceptions.
	 *
	 * @param request
	 *            the request associated with the logout
	 *
	 * @param us
	 *            the user session
	 */
	public void logout(HttpServletRequest request, UserSession us) {
		// This public form never records a logout registration.
		logout(request, us, false);
	}

	private void logout(HttpServletRequest request, UserSession us,
			boolean purgeOut) {
		if (us == null)
			return;
		// A null session is ignored; otherwise the user's on-demand clear time is set before the
		// session is removed.
		setUserOndemandClearTime(us.getUserID());

		// The HttpSession passed as extObj at login is looked up by session ID, so cleanup reaches
		// the browser session that logged in even when the sweep runs on another request.
		Object extObj = getExtObj(us.getID());
		HttpSession httpSession = extObj instanceof HttpSession ? (HttpSession) extObj
				: null;

		if (us.getID() != null)
			super.logout(us);

		if (httpSession != null) {
			try {
				httpSession.removeValue(TAG_JRSESSION);
				if (clear)
					httpSession.invalidate();
			} catch (Throwable ex) {
				ServiceLogger.logError(ex);
			}

			// getSession(true) yields a fresh session after invalidation, and its ID is what gets
			// registered when purgeOut is set.
			HttpSession curSession = request.getSession(true);
			if (purgeOut) {
				try {
					registerLogout(request, curSession.getId());
				} catch (Throwable ex) {
					ServiceLogger.logError(ex);
				}
			}
		}

		// Only externally authorized sessions trigger notifyLogout, and only when an authorizer is
		// present.
		if (us.isExternalAuthorized())

			if (checkLogin != null)
				checkLogin.notifyLogout(us);

	}

	/**
	 * Stores the session ID, drops the raw session (and with it the retry state), and marks the
	 * flag that getUserSession checks as valid.
	 */
	private void storeUserSession(HttpServletRequest request, UserSession us) {
		HttpSession httpSession = request.getSession(true);
		try {
			httpSession.putValue(TAG_JRSESSION, us.getID());
			httpSession.removeValue(TAG_RAWSESSION);
			httpSession.putValue("isUserSessionValid", "true");
		} catch (Throwable ex) {
			ServiceLogger.logError(ex);
		}
	}

	/**
	 * Creates the HttpSession if needed but keeps an existing raw session, so its state survives
	 * repeated challenges.
	 */
	private void ensureRawSession(HttpServletRequest request) {
		if (getRawSession(request) == null) {
			HttpSession httpSession = request.getSession(true);
			try {
				httpSession.putValue(TAG_RAWSESSION, new RawUserSession());
			} catch (Throwable ex) {
				ServiceLogger.logError(ex);
			}
		}
	}

	/**
	 * Never creates an HttpSession; returns null when there is none or the attribute is absent.
	 */
	private RawUserSession getRawSession(HttpServletRequest request) {
		RawUserSession rs = null;
		HttpSession httpSession = request.getSession(false);
		if (httpSession != null) {
			try {
				rs = (RawUserSession) httpSession.getValue(TAG_RAWSESSION);
			} catch (Throwable ex) {
				ServiceLogger.logError(ex);
			}
		}

		return rs;
	}

	private AuthInfo getAuthInfo(HttpServletRequest request, String sSessionID,
			Properties props) throws IOException {
		AuthInfo aInfo = null;
		String authorization = request
				.getHeader("Authorization");
		if (authorization != null && authorization.length() > 0) {
			// A pending logout refuses this header-bearing request once and marks the registration
			// completed, so the next one is processed.
			if (isLogoutPending(request) == true) {
				markLogoutCompleted(request.getSession(true));
				return null;
			}
			HttpSession httpSession = request.getSession(false);
			// Only when there is no session or it is new must the request properties also yield
			// credentials; otherwise null is returned and the registration completed. A recognized
			// header below then replaces those credentials.
			if (httpSession != null && httpSession.isNew() == false)
				;
			else {
				aInfo = readAuthInfo(props);
				if (aInfo == null) {
					markLogoutCompleted(request.getSession(true));
					return null;
				}
			}

			String authMethod = "";

			// Basic decodes Base64 using CSUtil's URL encoding or ISO-8859-1 and splits at the
			// first colon, so passwords may contain colons; for example, "Basic Ym9iOnNlY3JldA=="
			// gives user "bob" and password "secret". An empty user yields no credentials.
			String sBasic = authorization.trim();
			int posSpace = sBasic.indexOf(" ");
			if (posSpace > 0) {
				authMethod = sBasic.substring(0, posSpace).trim();

				if (authMethod.startsWith("Basic")) {
					String userUID = sBasic.substring(posSpace).trim();

					String decoded = null;
					if (CSUtil.getUrlEncoding() != null)
						decoded = new String(Base64.decode(userUID),
								CSUtil.getUrlEncoding());
					else
						decoded = new String(Base64.decode(userUID),
								"ISO-8859-1");

					int pos = decoded.indexOf(":");
					if (pos > 0) {
						aInfo = new AuthInfo();
						aInfo.userId = decoded.substring(0, pos).trim();
						aInfo.password = decoded.substring(pos + 1);
					}
				} else if (authMethod
						.startsWith("Digest")) {
					String sUserName = null;
					String sRealm = null;
					String sNonce = null;
					String sResponse = null;
					String sOpaque = null;
					// The Digest header is split on commas into key=value pairs, with keys matched
					// case-insensitively and quotes removed; unrecognized keys are ignored.
					String response = sBasic.substring("Digest"
							.length() + 1);

					for (StringTokenizer st = new StringTokenizer(response, ","); st
							.hasMoreTokens();) {
						String tk = st.nextToken().trim();
						posSpace = tk.indexOf("=");
						if (posSpace > 0) {
							String temp = tk.substring(0, posSpace).trim();
							tk = tk.substring(posSpace + 1).trim();
							if (temp.equalsIgnoreCase("username"))
								sUserName = CSUtil.removeQuotes(tk);
							else if (temp.equalsIgnoreCase("realm"))
								sRealm = CSUtil.removeQuotes(tk);
							else if (temp.equalsIgnoreCase("nonce"))
								sNonce = CSUtil.removeQuotes(tk);
							else if (temp.equalsIgnoreCase("response"))
								sResponse = CSUtil.removeQuotes(tk);
							else if (temp.equalsIgnoreCase("opaque"))
								sOpaque = CSUtil.removeQuotes(tk);
						}
					}

					// Only the nonce, opaque and response are kept and the password stays null, so
					// authenticate must take its digest branch for this login.
					MD5Info md5 = new MD5Info();
					md5.nonce = sNonce;
					md5.opaque = sOpaque;
					md5.response = sResponse;

					aInfo = new AuthInfo();
					aInfo.userId = sUserName.trim();
					aInfo.md5 = md5;
				}
			}
		} else
			aInfo = readAuthInfo(props);

		return aInfo;
	}

	private AuthInfo readAuthInfo(Properties props) throws IOException {
		AuthInfo aInfo = null;
		String user = null;
		String pwd = null;

		// jrs.authorization takes precedence and is decoded like a Basic header; otherwise
		// jrs.auth_uid and jrs.auth_pwd are used, with a missing password treated as "". Without a
		// user the result is null.
		String basicAuth = (String) props.get("jrs.authorization");
		if (basicAuth != null && basicAuth.trim().length() > 0) {
			String decoded = null;
			if (CSUtil.getUrlEncoding() != null)
				decoded = new String(Base64.decode(basicAuth),
						CSUtil.getUrlEncoding());
			else
				decoded = new String(Base64.decode(basicAuth), "ISO-8859-1");

			int pos = decoded.indexOf(":");
			if (pos > 0) {
				user = decoded.substring(0, pos);
				pwd = decoded.substring(pos + 1);
			}
		} else {
			user = (String) props.get("jrs.auth_uid");
			pwd = (String) props.get("jrs.auth_pwd");
			if (pwd == null)
				pwd = "";
		}

		if (user != null) {
			aInfo = new AuthInfo();
			aInfo.userId = user.trim();
			aInfo.password = pwd;
		}

		return aInfo;
	}

	private UserSession authenticate(HttpServletRequest request,
			HttpServletResponse response, String sSessionID, Properties props)
			throws TooManyUsersException, IOException {
		UserSession us = null;

		// External authorization
		if (checkLogin != null) {
			String user = checkLogin.getExternalAuthorizedUser(sSessionID, request);
			if (user != null) {
				HttpSession session = request.getSession(true);
				us = loginExternalAuthorized(sSessionID, user, session);
			}
		}

		if (us == null) {
			AuthInfo aInfo = getAuthInfo(request, sSessionID, props);
			String strIsWiat = (String) props.get("isWait");
			boolean isWait = false;
			if (strIsWiat == null)
				isWait = false;
			else {
				if (strIsWiat.equals("true"))
					isWait = true;
				else
					isWait = false;
			}

			if (aInfo != null) {

				RawUserSession rs = getRawSession(request);
				// The digest branch runs only when a stored challenge exists, the nonce matches
				// it, and opaque is absent or matches; realm and uri come from the stored
				// challenge, not the client's header.
				if (rs != null && aInfo.md5 != null && rs.md5 != null
						&& aInfo.userId != null && aInfo.md5.response != null
						&& aInfo.md5.nonce != null
						&& aInfo.md5.nonce.equals(rs.md5.nonce)
						&& (aInfo.md5.opaque == null || aInfo.md5.opaque
								.equals(rs.md5.opaque))) {
					return loginMD5(rs.realm, aInfo.userId, aInfo.md5.response,
							aInfo.md5.nonce, rs.md5.uri, request.getMethod(),
							request.getSession(true), isWait);
				} else {
					HttpSession session = request.getSession(true);
					// The admin check runs for every non-digest login, but a failure blocks login
					// only when isAdmin is "true".
					boolean success = super.getAuthenticator().isValidAdminUser(
							sSessionID, aInfo.userId, aInfo.password);

					if (props.getProperty("isAdmin", "false").equals("true")
							&& !success)
						;
					else {
						// The request and response are visible in the session only during the
						// login call; the finally block removes them even if login throws.
						if (request != null && response != null)
							try {
								session.putValue("jrs.extraReq", request);
								session.putValue("jrs.extraRes", response);
							} catch (Throwable e) {
								ServiceLogger.logError(e, 3);
							}

						try {
							us = login(sSessionID, aInfo.userId, aInfo.password, session, false,
									isWait, HttpUtil.isJRClient(request, props));
						} finally {
							session.removeValue("jrs.extraReq");
							session.removeValue("jrs.extraRes");
						}
					}

					// Success clears the logout registration; failure marks it completed so it
					// stops refusing later requests.
					if (us != null)
						removeLogoutReg(session);
					else if (session != null)
						markLogoutCompleted(session);
				}
			}
		}
		return us;
	}

	/**
	 * Returns null when there is no session or reading its ID fails.
	 */
	private String getSessionId(HttpServletRequest request) {
		HttpSession s = request.getSession(false);
		if (s == null)
			return null;
		try {
			return s.getId();
		} catch (Throwable ex) {
			ServiceLogger.logError(ex);
			return null;
		}
	}

	private String randomMixedString() {
		int len = 3;
		char[] cs = new char[len];
		for (int i = 0; i < len; i++) {
			// (int)(3 * Math.random()) is always 0, 1 or 2, so each character is a digit, an
			// uppercase letter or a lowercase letter.
			switch ((int) (len * Math.random())) {
			case 0:
				cs[i] = (char) ('0' + Math.random() * 10);
				break;
			case 1:
				cs[i] = (char) ('A' + Math.random() * 26);
				break;
			case 2:
				cs[i] = (char) ('a' + Math.random() * 26);
				break;
			default:
				break;
			}
		}

		return new String(cs);
	}

	private String randomDigits() {
		int len = 4;
		char[] cs = new char[len];
		for (int i = 0; i < len; i++) {
			// '0' plus a value in [0, 10) truncates to a character from '0' to '9'.
			cs[i] = (char) ('0' + Math.random() * 10);
		}

		return new String(cs);
	}
}
