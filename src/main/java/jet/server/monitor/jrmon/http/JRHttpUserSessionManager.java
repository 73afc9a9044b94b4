package jet.server.monitor.jrmon.http;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import jet.cs.CSUtil;
import jet.server.log.ServiceLogger;
import jet.server.monitor.api.InvalidUserSessionException;
import jet.server.monitor.api.UserSession;
import jet.server.monitor.api.http.HttpUserSessionManager;
import jet.server.monitor.jrmon.JRUserSessionManager;
import jet.server.monitor.jrmon.MonitorEnv;
import jet.util.Base64;

/**
 * The class supports BASIC and digest authentication
 */
public class JRHttpUserSessionManager extends JRUserSessionManager implements HttpUserSessionManager {	
	/**
	 * The string constat indicating the user session on the current HttpSession
	 */
	private final static String USER_SESSION_KEY = "jrm.user.session";
	
	/**
	 * The string constat indicating the unauthorized response
	 */
	private final static String UNAUTHORIZED_TITLE = "Unauthorized";
	
	/**
	 * The string constat indicating the initial user session on the HttpSession, which is removed once the user has logged in
	 */
	public final static String JRM_RAW_SESSION = "jrm.raw.session";	

	/**
	 * The final number that indicating the max failures threshold
	 */
	private int maxFailures = 5;

	/**
	 * Constructs a <code>JRHttpUserSessionManager</code> object
	 */
	public JRHttpUserSessionManager() {
	}

	/**
	 * Gets current user session
	 * @param request the HttpServletRequest object
	 * @return the current user session
	 */
	public UserSession getUserSession(HttpServletRequest request) {
		UserSession session = null;
		// This never creates an HTTP session; with none, the result is null.
		HttpSession httpSession = request.getSession(false);
		if(httpSession != null) {
			session = getUserSession((String)httpSession.getValue(USER_SESSION_KEY));
		}
		return session;
	}
	
	/**
	 * Records current accessing entry
	 * @param request the HttpServletRequest object
	 */
	private void recordMonitorEntry(HttpServletRequest request) {
		String reqUri = request.getRequestURI();
		// Only requests whose URI contains "index.jsp" record the web entry.
		if(reqUri == null || reqUri.indexOf("index.jsp") < 0)
			return;
		
		MonitorEnv.setMonitorWebEntry("http://" + MonitorEnv.getHostAddress(request.getServerName()) + ":" 
		+ request.getServerPort() + reqUri);
	}

	/**
	 * Stores the user session to HttpSession thus we could monitor the same user session on a single HttpSession
	 * @param request the HttpServletRequest object
	 * @param session the user seession to be stored
	 */
	private void storeUserSession(HttpServletRequest request, UserSession session) {
		// This creates the HTTP session if needed. It stores only the session ID, then drops the
		// challenge state, which is no longer needed after login.
		HttpSession httpSession = request.getSession(true);
		try {
			httpSession.putValue(USER_SESSION_KEY, session.getID());
			httpSession.removeValue(JRM_RAW_SESSION);
		} catch (Throwable e) {
			ServiceLogger.logError(e);
		}
	}

	/**
	 * Check login status and perform login when necessary
	 * @param request the HttpServletRequest object
	 * @param realm the realm that the login request is targeting to
	 * @param properties the current session properties of the associated MonitorService 
	 * @return true is logged in, otherwise not.
	 */
	public boolean checkLogin(HttpServletRequest request, String realm, Properties properties) throws IOException, InvalidUserSessionException {
		if (getUserSession(request) == null) {
			RawUserSession rawSession = getRawSession(request);
			// Login is refused once attempts go beyond maxFailures: with 5, the sixth attempt
			// still passes and the seventh throws.
			if (rawSession != null && rawSession.attempts > maxFailures)
				throw new InvalidUserSessionException(630090);
			
			UserSession session = authenticate(request, realm, properties);
			if (session != null) {
				// Digest logins give no password here, so the admin check sees a null password for
				// them.
				AuthInfo authInfo = decode(request, realm, properties);
				// Even a valid login is kept only for admin users; others fall through to false.
				if(MonitorEnv.isAdminUser(realm, authInfo.user, authInfo.password)) {
					storeUserSession(request, session);
					recordMonitorEntry(request);
					return true;								
				}	
			}						
		} else {
			return true;
		}
		
		return false;
	}
	
	/**
	 * Authenticates the http client
	 * @param request the HttpServletRequest object
	 * @param realm the realm that the login request is targeting to 
	 * @param properties the current session properties of the associated MonitorService
	 * @return the user session created, or null if the client could not be authenticated
	 */
	private UserSession authenticate(HttpServletRequest request, String realm, Properties properties) throws InvalidUserSessionException, IOException {		
		UserSession session = null;
		
		AuthInfo authInfo = decode(request, realm, properties);
		if (authInfo != null) {			
			// Digest is tried only when a challenge was stored for this HTTP session and the
			// client's nonce matches it. The opaque value must match too when the client sends
			// one.
			RawUserSession rawSession = getRawSession(request);							
			if(rawSession != null 
			  && authInfo.md5Info != null
			  && rawSession.md5Info != null
			  && authInfo.user != null 
			  && authInfo.md5Info.response != null			  
			  && authInfo.md5Info.nonce != null
			  && authInfo.md5Info.nonce.equals(rawSession.md5Info.nonce)				
			  && (authInfo.md5Info.opaque == null || authInfo.md5Info.opaque.equals(rawSession.md5Info.opaque))) {
					// The realm and URI come from the stored challenge, not from the client's
					// header.
					session = loginMD5(rawSession.realm, authInfo.user, authInfo.md5Info.response, authInfo.md5Info.nonce, rawSession.md5Info.uri, request.getMethod());
			} else {				
				// Any other case, including Basic or property credentials, falls back to plain
				// password login.
				session = login(realm, authInfo.user, authInfo.password);				
			}			
		}
		
		return session;
	}
	
	/**
	 * Decodes login id and password from the http request
	 * @param request the HttpServletRequest object
	 * @param realm the string indicating the login domain
	 * @param properties the collection object holding login properties object
	 * @return AuthInfo level login info
	 */
	private AuthInfo decode(HttpServletRequest request, String realm, Properties properties) throws IOException {		
		AuthInfo authInfo = null;
		
		// With no Authorization header, credentials come only from the service properties.
		String auth = request.getHeader("Authorization");		
		if (auth != null && auth.length() > 0) {			
			boolean eatProperties = false;
			HttpSession httpSession = request.getSession(false);			
			// Properties are used only when there is no HTTP session or it is new. A parsed Basic
			// or Digest header below overwrites them.
			if(httpSession == null || httpSession.isNew()) {
				eatProperties = true;										
			}						
			
			if (eatProperties) 
				authInfo = fromProperties(properties);

			auth = auth.trim();
			int n = auth.indexOf(" ");
			// A header with no space after the scheme is ignored, leaving either null or the
			// property credentials.
			if (n > 0) {						
				if (auth.startsWith("Basic")) {
					String userPassBase64 = auth.substring(n).trim();					
					String userPass = null;
					
					// The decoded bytes use the URL encoding if one is set, else ISO-8859-1.
					if(CSUtil.getUrlEncoding() != null)
						userPass = new String(Base64.decode(userPassBase64), CSUtil.getUrlEncoding());
					else					
						userPass = new String(Base64.decode(userPassBase64), "ISO-8859-1");
					
					int p = userPass.indexOf(":");
					// A missing colon, or one at position 0 (empty user), yields no Basic
					// credentials from the header.
					if (p > 0) {	
						authInfo = new AuthInfo();
						authInfo.user = userPass.substring(0, p);
						authInfo.password = userPass.substring(p + 1);
					}				
				} else if (auth.startsWith("Digest")) {				
					String user = null;
		
					String nonce = null;
					String response = null;
					String opaque = null;												
					
					int len = "Digest".length();
					// This skips "Digest" plus one separator character; the rest is split on
					// commas into name=value pairs.
					auth = auth.substring(len + 1);
					
					StringTokenizer tokenizer = new StringTokenizer(auth, ",");
					while(tokenizer.hasMoreTokens()) {
						String str = tokenizer.nextToken().trim();
						// Tokens without '=' or with an empty name are ignored. Names match
						// case-insensitively.
						int idx = str.indexOf("=");
						if(idx > 0) {
							String name = str.substring(0, idx).trim();
							String value = str.substring(idx + 1).trim();
							if(name.equalsIgnoreCase("username")) {
								user = CSUtil.removeQuotes(value);
							} else if(name.equalsIgnoreCase("realm")) {
								CSUtil.removeQuotes(value);
							} else if(name.equalsIgnoreCase("nonce")) {
								nonce = CSUtil.removeQuotes(value);
							} else if(name.equalsIgnoreCase("response")) {
								response = CSUtil.removeQuotes(value);
							} else if(name.equalsIgnoreCase("opaque")) {
								opaque = CSUtil.removeQuotes(value);
							}
						}					
					}	
					
					MD5Info md5Info = new MD5Info();
					md5Info.nonce = nonce;
					md5Info.opaque = opaque;
					md5Info.response = response;
					
					// AuthInfo is always built for Digest, even if username, nonce or response are
					// missing. authenticate checks those for null.
					authInfo = new AuthInfo();
					authInfo.user = user;
					authInfo.md5Info = md5Info;					
				}
			}
		} else {
			authInfo = fromProperties(properties);
		}

		return authInfo;
	}
	
	/**
	 * Gets user id/ password from properties collection object
	 * @param properties the collection object holding login properties object
	 */
	private AuthInfo fromProperties(Properties properties) throws IOException {		
		AuthInfo authInfo = null;
		String user = null;
		String password = null;
		
		// An encoded "user:password" value takes precedence over separate uid/pwd properties.
		String userPassBase64 = (String) properties.get("jrs.authorization");
		if(userPassBase64 != null && userPassBase64.trim().length() > 0) {
			String userPass = null;
			
			if(CSUtil.getUrlEncoding() != null)
				userPass = new String(Base64.decode(userPassBase64), CSUtil.getUrlEncoding());
			else
				userPass = new String(Base64.decode(userPassBase64), "ISO-8859-1");
			
			int p = userPass.indexOf(":");
			// Without a colon after at least one character, user stays null and null is returned.
			if (p > 0) { 
				user = userPass.substring(0, p);
				password = userPass.substring(p + 1);			
			}
		} else {
			user = (String) properties.get("jrs.auth_uid");
			password = (String) properties.get("jrs.auth_pwd");	
			
			// A missing password becomes empty, so only a missing user means no credentials.
			if(password == null)
				password = "";					
		}
		
		if(user != null) {			
			authInfo = new AuthInfo();
			authInfo.user = user;
			authInfo.password = password;						
		}
		
		return authInfo;
	}
	

	/**
	 * Sends an unathorized response to the http client
	 * @param request the HttpServletRequest object
	 * @param response the HttpServletResponse object
	 * @param scheme the string indicating the authentication scheme
	 * @param realm the string indicating the login domain
	 */
	public void sendUnauthorizedResponse(HttpServletRequest request, HttpServletResponse response, String scheme, String realm) throws IOException {
		// This creates the HTTP session and challenge state if absent, so getRawSession below is
		// never null.
		ensureRawSession(request);		
		
		RawUserSession rawSession = getRawSession(request);
		rawSession.realm = realm;	
		// Only the exact string "Digest" gets a fresh nonce. Other schemes keep any earlier digest
		// state.
		if (scheme.equals("Digest"))
			rawSession.md5Info = new MD5Info(request);
		
		response.setStatus(HttpServletResponse.SC_UNAUTHORIZED);
		// The challenge header is built from the stored raw session, so the realm and nonce sent
		// match what authenticate later compares.
		response.setHeader("WWW-Authenticate", rawSession.buildChallenge());
		response.setHeader("MonitoredTo", MonitorEnv.getAdminAddress());
		response.setContentType("text/html");
		PrintWriter writer = response.getWriter();
		writer.println("<html>");
		writer.println("<head>");
		writer.println("<title>" + UNAUTHORIZED_TITLE + "</title>");
		writer.println("</head>");
		writer.println("<body>");
		writer.println("<h1>401 " + UNAUTHORIZED_TITLE + "</h1>");
		writer.println("</body>");
		writer.println("</html>");		
	}
	
	/**
	 * Removes expired user sessions
	 * @param request the HttpServletRequest object 
	 */
	public void removeExpiredUserSessions(HttpServletRequest request) {
		UserSession userSession = null;
		
		// Expiry is checked under the sessions lock. E.g. last access 10 minutes ago with a
		// 5-minute max interval is removed.
		synchronized(sessions) {						
			Vector userSessions = getAllUserSessions();
			int size = userSessions.size();
			for (int i = 0; i < size; i++) {
				userSession = (UserSession) userSessions.elementAt(i);

				if (System.currentTimeMillis() - userSession.getLastAccessTime() > userSession.getMaxInactiveInterval()) {					
					super.logout(userSession);
				}
			}
		}	
		
		// After the sweep, the caller's own session, if still present, is put back.
		userSession = getUserSession(request);			
		if(userSession != null) {
			putUsersessions(userSession);
		}				
	}		

	/**
	 * Invalidates the session that contains the specified user's http session
	 * @param request the HttpServletRequest object
	 */	
	public void logout(HttpServletRequest request) {		
		HttpSession httpSession = request.getSession(false);
		// Without an HTTP session there is nothing to find, so nothing is logged out.
		if (httpSession != null)
			logout(request, getUserSession(request));		
	}
	
	/**
	 * Invalidates the session that contains the specified user's http session
	 * @param request the HttpServletRequest object
	 * @param userSession the user session object which is about to be removed
	 */
	public void logout(HttpServletRequest request, UserSession userSession) {
		if(userSession != null) {
			HttpSession httpSession = request.getSession(false);			
			if(httpSession != null) {
				// Invalidation errors are logged only, so the user session below is still removed.
				try {
					httpSession.removeValue(USER_SESSION_KEY);
					httpSession.invalidate();
				} catch (Throwable e) {
					ServiceLogger.logError(e);
				}
			}
			
			super.logout(userSession);
		}
	}	
	
	/**
	 * Logs in the user when the digest response matches the one computed from the stored password
	 * @param realm the string indicating the login domain
	 * @param user the user name sent by the client
	 * @param response the digest response sent by the client
	 * @param nonce the same string as sent in the challenge
	 * @param uri URI that was sent in the challenge
	 * @param method the string indicating the method used to access the current page
	 * @return the valid user session created after authentication, otherwise null
	 */
	public UserSession loginMD5(String realm, String user, String response, String nonce, String uri, String method) throws InvalidUserSessionException {
		UserSession session = null;
		
		// An unknown user is checked against an empty password, not rejected early.
		String password = MonitorEnv.getPassword(realm, user);
		if(password == null)
			password = "";
		
		// h hashes "user:realm:" with the password; ha2 hashes "method:uri". The expected response
		// is the hash of "h:nonce:ha2".
		String h = CSUtil.getH(user + ":" + realm + ":", password);
		String ha2 = CSUtil.getH(method + ":" + uri, null);
	    String clientResponse = CSUtil.getH(h + ":" + nonce + ":" + ha2, null);
	    // The comparison needs a non-null response; authenticate ensures this before calling.
	    if(response.equals(clientResponse)) {
	    	session = login(realm, user, password);
	    }		
	    return session;
	}
	
	/**
	 * Gets the raw session from the HttpSession
	 * @param request the HttpServletRequest object
	 * @return the raw session existing in the http session
	 */
	private RawUserSession getRawSession(HttpServletRequest request) {
		RawUserSession rawSession = null;
		HttpSession httpSession = request.getSession(false);
		if(httpSession != null) {
			rawSession = (RawUserSession) httpSession.getValue(JRM_RAW_SESSION);
		}
		return rawSession;
	}

	/**
	 * Ensures the temporary user session exists
	 * @param request the HttpServletRequest object
	 */
	private void ensureRawSession(HttpServletRequest request) {
		// An existing raw session is kept, so its attempt count and challenge survive repeated 401
		// responses.
		if(getRawSession(request) == null) {
			HttpSession httpSession = request.getSession(true);
			try {
				httpSession.putValue(JRM_RAW_SESSION, new RawUserSession());
			} catch (Throwable e) {
				ServiceLogger.logError(e);
			}						
		}
	}
}
