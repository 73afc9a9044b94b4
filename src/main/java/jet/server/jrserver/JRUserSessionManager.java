/*
 * Tracks report-server user sessions in two tables: active sessions and waiting sessions, both
 * keyed by session ID, plus a side table that maps each session ID to the object passed at login,
 * usually its HttpSession. Login authenticates the user, then createUserSession enforces the user
 * limit. With multiple login enabled it counts active users and lets one admin hold an extra,
 * uncounted session after a confirmation page. Otherwise it ends the user's existing session and
 * caps the size of the active table. Logout removes the session, adjusts the count and now and
 * then prunes the preference managers down to users still logged in, while login and logout times
 * live in static tables that the constructor loads from files and quit saves back.
 */
package jet.server.jrserver;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.rmi.RemoteException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;
import javax.servlet.http.HttpUtils;

import jet.ReportEnv;
import jet.server.ServerEnv;
import jet.server.api.Authenticator;
import jet.server.api.InvalidUserSessionException;
import jet.server.api.TooManyUsersException;
import jet.server.api.UserSession;
import jet.server.api.UserSessionManager;
import jet.server.jrc.security.SecurityServiceImpl;
import jet.server.jrc.security.UserDataToolkit;
import jet.server.log.ServiceLogger;

public class JRUserSessionManager implements UserSessionManager {

	/**
	 * HttpSession attribute names: the first marks the extra admin session with the value "true",
	 * the second is both the request parameter answering the confirmation page and a session
	 * attribute, and the last two hold the current request and response that confirmKickOut and
	 * sendExtraSessionWarning write to.
	 */
	protected static final String TAG_EXTRASESSION = "jrs.extraSession";
	protected static final String TAG_KICKOUT = "jrs.kickOutOldSsn";
	protected static final String TAG_REQ = "jrs.extraReq";
	protected static final String TAG_RES = "jrs.extraRes";
	
	/**
	 * Replaced in the constructor by ReportEnv.getUsers(); a value of zero or less removes the
	 * limit in both login modes.
	 */
	private int maxSessions = 5;
	/**
	 * Counts active sessions in multiple-login mode, excluding the extra admin session; only
	 * createUserSession's multiple-login branch and putSessions raise it, and logout lowers it.
	 */
	private int activeUserCount = 0;
	
	protected Hashtable htSessions = new Hashtable();
	protected Hashtable htWaitSessions = new Hashtable();
	/**
	 * Session ID to the extObject given at login; logout and findExtraSession read the HttpSession
	 * from here to see the extra-session marker.
	 */
	private Hashtable extObjects = new Hashtable();
	private Authenticator authenticator = null;
	
	private JRUserPreferenceManager userPreferenceManager = null; 
	private JRUserDHTMLPreferenceManager userDHTMLPreferenceManager = null; 
	private long lastPreferenceClearTime = -1;
	private long lastDHTMLPreferenceClearTime = -1;
	/**
	 * Logouts since the last preference pruning, shared by both preference managers; binding
	 * either one resets it to 0.
	 */
	private int clearCounter = -1;
	
	/**
	 * Reused for force-termination log messages, so it is emptied before each message is built.
	 */
	private StringBuffer logBuffer = new StringBuffer();
	/**
	 * Reads the user limit and session timeout, starts the on-demand clearer thread and loads
	 * saved login and logout times; a non-external login needs a non-null authenticator.
	 */
	public JRUserSessionManager(Authenticator authenticator) 
	{
		setAuthenticator(authenticator);
		
		// jrs maximum users
		maxSessions = ReportEnv.getUsers();
		// The configured timeout is in seconds and is turned into milliseconds below.
		int i = ServerEnv.getSessionTimeout();

		if (i < 0)
		{
			// no default max inactive interval
			i = 0;
		}
		else
		{
			// change to millisecond
			i = i * 1000;
			
			// Catches a product that wrapped negative: 3,000,000 s times 1000 is 3,000,000,000,
			// which wraps to -1,294,967,296 and is clamped to Integer.MAX_VALUE.
			if (i < 0)
				i = Integer.MAX_VALUE;
		}
			
		// Stored in a static field of JRUserSession, so every session and every manager share it.
		setDefaultMaxInactiveInterval(i);

		ServiceLogger.logEvent(4630035, 
				String.valueOf(maxSessions), 4);
		
		// Must run before any login, because login calls removeClearTime on this thread's object.
		startOndemandListClearer();
		
		loadLoginRecords();
		loadLogoutRecords();
	}
	public void setAuthenticator(Authenticator authx)
	{
		authenticator = authx;
	}
	/**
	 * Restarts the pruning clock, so the first pruning waits for 30 minutes or for the logout
	 * counter to pass 50.
	 */
	public void bindingUserPreferenceManager(JRUserPreferenceManager upm)
	{
		userPreferenceManager = upm;
		lastPreferenceClearTime = System.currentTimeMillis();
		clearCounter = 0;
	}
	public void bindingUserDHTMLPreferenceManager(JRUserDHTMLPreferenceManager upm)
	{
		userDHTMLPreferenceManager = upm;
		lastDHTMLPreferenceClearTime = System.currentTimeMillis();
		clearCounter = 0;
	}
	public Authenticator getAuthenticator()
	{
		return this.authenticator;
	}

	/**
	 * Writes the static JRUserSession.TIMEOUT, so the change applies to all sessions, not just
	 * this manager's.
	 */
	public void setDefaultMaxInactiveInterval(int i)
	{
		jet.server.jrserver.JRUserSession.TIMEOUT = i;	// millisecond
	}
	
	public int getDefaultMaxInactiveInterval()
	{
		return jet.server.jrserver.JRUserSession.TIMEOUT;	// millisecond
	}
	
	public UserSession login(String realm, String userID, String password, Object extObject) 
						throws TooManyUsersException
	{
		return login(realm, userID, password, extObject, false, false);
	}
	
	/**
	 * Skips the password check, so the authenticator is not consulted and the password passed on
	 * is null.
	 */
	public UserSession loginExternalAuthorized(String realm, String userID, Object extObject) 
				throws TooManyUsersException
	{
		return login(realm, userID, null, extObject, true, false);
	}
	
	/**
	 * True only when the ID names a session in the waiting table; a null ID or an active session
	 * gives false.
	 */
	public boolean isWait(String id)
	{
		UserSession us = null;

		if(id != null)
			us = (UserSession)htWaitSessions.get(id);
		
		if (us != null) {
			return true;
		} 
		
		return false;
	}
	
	/**
	 * Moves a waiting session to the active table only when the active table has room; otherwise
	 * it does nothing. Hashtable.contains compares values, so usnew must equal the stored session.
	 * The room check uses the table size, which includes an extra admin session that
	 * activeUserCount leaves out.
	 */
	public void putSessions(UserSession usnew)
	{
		if (htWaitSessions.contains(usnew) && htSessions.size() < maxSessions)
		{
			htWaitSessions.remove(usnew.getID());
			htSessions.put(usnew.getID(), usnew);
			++activeUserCount;
			Object obj = getExtObj(usnew.getID());
			if (obj != null)
				extObjects.put(usnew.getID(), obj);
		}		
	}
	
	/**
	 * A null session is allowed: then only preference pruning runs and no logout time is recorded.
	 */
	public void logout(UserSession userSession)
	{
		if(ServiceLogger.isLoggable(3, 5))
			ServiceLogger.logEvent(5630036, 
					new Object[] {userSession, toString()}, 5);

		// logout
		if (userSession != null)
		{
			Object obj = extObjects.remove(userSession.getID());
			HttpSession _hs = (obj instanceof HttpSession) ? (HttpSession) obj : null;
						
			// A session is in either the waiting table or the active table, never both, so only
			// one of them is cleaned. Only an active session held a place.
			boolean active = false;
			if (htWaitSessions.contains(userSession))
			{
				htWaitSessions.remove(userSession.getID());
				userSession.invalidate();
			}
			else {
				active = htSessions.remove(userSession.getID()) != null;
				userSession.invalidate();
			}

			String userID = userSession.getUserID();
			// Drops this user's cached entries from SecurityServiceImpl, one keyed as
			// realm$user$password and one by the user ID alone.
			SecurityServiceImpl.removeKey(userSession.getRealm() + "$" + userID + "$password");
			SecurityServiceImpl.removeKey(userID);

			boolean isAdminUser = false;

			String realm = userSession.getRealm();
			
			try 
			{
			    // On RemoteException isAdminUser stays false, so an active session is then counted
			    // down like a normal user's.
			    isAdminUser = UserDataToolkit.securityAdapter.isAdminUser(realm, userID);
			} 
			catch (RemoteException ex) 
			{
          		ServiceLogger.logError(ex, 3);
			}
			
			// An admin holding the extra session was never counted in activeUserCount, so only the
			// marker on its HttpSession is removed. Every other logout of an active session
			// decrements the count.
			if(isAdminUser)
			{
				if (isExtraSession(_hs))
					_hs.removeValue(TAG_EXTRASESSION);
				else if (active)
					--activeUserCount;
			}
			else if (active)
				--activeUserCount;
		}
		
		if(ServiceLogger.isLoggable(3, 5))
			ServiceLogger.logEvent(5630037, 
					new Object[] {userSession, toString()}, 5);
		
		// Pruning runs when more than 1,800,000 ms (30 minutes) have passed or the counter passes
		// 50. Because || short-circuits, the counter is not advanced when the time test already
		// fires.
		if (userPreferenceManager != null) 
		{
			long now = System.currentTimeMillis();
			
			if (now - lastPreferenceClearTime > 1800000 || clearCounter++ > 50)
			{
				// Keeps preferences only for users who still have an active session; users whose
				// only sessions are waiting are not included.
				userPreferenceManager.removePreferencesByValidUserNames(getLoggedInUserIds());
				lastPreferenceClearTime = now;
				clearCounter = 0;
			}
		}

		if (userDHTMLPreferenceManager != null) 
		{
			long now = System.currentTimeMillis();
            
			// Shares clearCounter with the block above, so with both managers bound one logout can
			// advance it twice, and a reset there also restarts the count here.
			if (now - lastDHTMLPreferenceClearTime > 1800000 || clearCounter++ > 50)
            {
				userDHTMLPreferenceManager.removePreferencesByValidUserNames(getLoggedInUserIds());
                lastDHTMLPreferenceClearTime = now;
                clearCounter = 0;
            }
		}

		// Held in memory only; saveLogoutRecords writes it to disk during quit.
		if(userSession != null)
			recordLogout(userSession.getUserID(), System.currentTimeMillis());
	}

	/**
	 * Collects distinct user IDs from the active table only. The cast assumes every stored value
	 * is a JRUserSession, which holds for all sessions createUserSession stores. Vector.contains
	 * is linear, so the cost grows with the square of the session count.
	 */
	private Enumeration getLoggedInUserIds() {
		Vector vecUserIds = new Vector();
		
		Enumeration en = htSessions.elements();
		
		while(en.hasMoreElements())
		{
			JRUserSession session = (JRUserSession)en.nextElement();		
			String userId = session.getUserID();
			
			if (!vecUserIds.contains(userId))
			{
				vecUserIds.addElement(userId);
			}
		}
		
		return vecUserIds.elements();
	}

	/**
	 * Looks in the active table first, then the waiting table; a null or unknown ID gives null.
	 */
	public UserSession getUserSession(String sessionID)
	{		
		UserSession us = null;
		if(sessionID != null)
			us = (UserSession)htSessions.get(sessionID);
		
		if (us != null)
			return us;
		
		if(sessionID != null)
			us = (UserSession)htWaitSessions.get(sessionID);
			
		return us;
	}

	public Enumeration getAllUserSessions()
	{
		return htSessions.elements();
	}

	public Enumeration getAllWaitUserSessions()
	{
		return htWaitSessions.elements();
	}
	
	/**
	 * Refreshes the session in whichever table holds it; a null or unknown ID does nothing.
	 */
	public void refreshLastAccessTime(String sessionID) throws InvalidUserSessionException
	{
		UserSession us = null;
		if(sessionID != null)
		{
			us = (UserSession)htSessions.get(sessionID);
			if (us != null)
				us.refreshLastAccessTime();
		}

		if(sessionID != null)
		{
			us = (UserSession)htWaitSessions.get(sessionID);
			if (us != null)
				us.refreshLastAccessTime();
		}
	}

	public UserSession login(String realm, String userID, String password, Object extObject, 
			boolean external)
		throws TooManyUsersException
	{
		return login(realm, userID, password, extObject, external, false);
	}
	
	public UserSession login(String realm, String userID, String password, Object extObject, 
							 boolean external, boolean isWait)
				throws TooManyUsersException
	{
		return login(realm, userID, password, extObject, external, isWait, false);
	}
	
	/**
	 * Runs in order: authenticate, create the session, record the login time, load preferences,
	 * then cancel any pending on-demand clear time. The returned session can be null (invalid user
	 * with security on, or a kick-out still awaiting confirmation), yet the login time is still
	 * recorded and preferences still loaded. If TooManyUsersException is thrown, none of the later
	 * steps run.
	 */
	public UserSession login(String realm, String userID, String password, Object extObject, 
			 boolean external, boolean isWait, boolean extraSession)
						throws TooManyUsersException
	{
		if(ServiceLogger.isLoggable(3, 5))
			ServiceLogger.logEvent(5630038, 
				new Object[] {realm, userID, extObject, String.valueOf(external), toString()}, 5);

		UserSession us = null;
		
		// External logins skip authentication entirely.
		if (!external && !authenticator.isValidUser(realm, userID, password))
		{
			// invalid user: an anonymous session only when security is off
			if (!needSecurity())
				us = createSession(realm, "", "", null, false, false);
		}
		else
		{
			us = createUserSession(realm, userID, password, extObject, external, isWait, extraSession);
		}

		// A null userID makes Hashtable throw NullPointerException here.
		recordLogin(userID, System.currentTimeMillis());
		
		if(userPreferenceManager != null)
			userPreferenceManager.loadPreference(userID);
		
		if(userDHTMLPreferenceManager != null)
			userDHTMLPreferenceManager.loadPreference(userID);
		
		if(ServiceLogger.isLoggable(3, 5))
			ServiceLogger.logEvent(5630039, 
					new Object[] {realm, userID, extObject, String.valueOf(external), toString()}, 5);
		
		// Cancels a clear time that setUserOndemandClearTime may have scheduled for this user.
		ondemandlistclearer.removeClearTime(userID);

		return us;
	}

	private UserSession loginInternal(String realm, String userID, String password, Object extObject, 
			boolean external)
				throws TooManyUsersException
	{
		return createSession(realm, userID, password, extObject, external, false);
	}
	
	private UserSession createSession(String realm, String userID, 
				String password, Object extObject, boolean external, boolean isWait) 
				throws TooManyUsersException
	{
		return createUserSession(realm, userID, password, extObject, external, isWait, false);
	}

	/**
	 * Picks its rules from ServerEnv.isEnableMultipleLogin: the count-based limit with one extra
	 * admin session, or one session per user with a limit on the size of the active table.
	 */
	private UserSession createUserSession(String realm, String userID, String password, 
			Object extObject, boolean external, boolean isWait, boolean extraSession) 
			throws TooManyUsersException
	{
		UserSession us = null;

		if (ServerEnv.isEnableMultipleLogin()) 
		{
			// The limit applies only to non-wait logins with a positive limit. Example:
			// maxSessions 5 and activeUserCount 5 sends a normal login to the extra-session path,
			// but a wait login goes to the else branch and is queued.
			if (activeUserCount >= maxSessions && !isWait && maxSessions > 0) 
			{
				// Only a valid admin logging in with an HttpSession and not already asking for the
				// extra session may pass the limit; anyone else gets TooManyUsersException.
				if (extraSession || !authenticator.isValidAdminUser(realm, userID, password) 
						|| !(extObject instanceof HttpSession))
				{
					ServiceLogger.logError(3630040, 3);
					System.out.println("You have reach the maximum users limit of your license. Please contact our sales to purchase license for more users.");
					throw new TooManyUsersException(630087);
				}
				
				// Extra session login
				UserSession _ex = findExtraSession();
				// Only one extra session may exist, so an existing one must first be kicked out
				// with the user's confirmation.
				if (_ex != null)
				{
					Object obj = getExtObj(_ex.getID());
					HttpSession _hs = (obj instanceof HttpSession) ? (HttpSession) obj : null;

					logBuffer.setLength(0);
					logBuffer.append("Session force terminating (")
					.append(" user:").append(_ex.getRealm()).append("/").append(_ex.getUserID()).append(",")
					.append(" userSessionID:").append(_ex.getID()).append(",")
					.append(" httpSessionID:").append((_hs == null) ? "" : _hs.getId()).append(",")
					.append(" isExtraSession:true )");
					ServiceLogger.logEvent(logBuffer.toString(), 6);

					// Returns null without ending anything while the confirmation page is shown or
					// after the user answered No.
					if (!confirmKickOut((HttpSession) extObject))
						return us;
					// Logout of the old extra session removes its marker and does not lower
					// activeUserCount; its HttpSession is then invalidated only if the server is
					// configured to do so.
					logout(_ex);
					if (_hs != null && ServerEnv.invalidateHttpSessionWhenLogout())
						_hs.invalidate();
				}
				// !!! extra session do not require activeUserCount ++ !!!
				us = new JRUserSession(realm, userID, external);
				
				// Goes into the active table, so it counts toward htSessions.size() but not toward
				// activeUserCount.
				this.htSessions.put(us.getID(), us);
				((HttpSession) extObject).putValue(TAG_EXTRASESSION, "true");
				extObjects.put(us.getID(), extObject);
				
				// send warning message to the extra session
				sendExtraSessionWarning((HttpSession) extObject);

				logBuffer.setLength(0);
				logBuffer.append("Created extra Session (")
				.append(" user:").append(us.getRealm()).append("/").append(us.getUserID()).append(",")
				.append(" userSessionID:").append(us.getID()).append(",")
				.append(" httpSessionID:").append(((HttpSession) extObject).getId()).append(",")
				.append(" isExtraSession:true )");
				ServiceLogger.logEvent(logBuffer.toString(), 6);
			}
			else
			{
				us = new JRUserSession(realm, userID, external);
				
				// A wait login is always queued here, whether or not the limit was reached, and is
				// counted only when putSessions promotes it.
				if (isWait)
				{
					htWaitSessions.put(us.getID(), us);
					ServiceLogger.logError(3630040, 3);
					System.out.println("You have reach the maximum users limit of your license. Please contact our sales to purchase license for more users.");
				}
				else if (userID != null)
				{
					this.htSessions.put(us.getID(), us);
					++activeUserCount;
				}
					
				if (extObject != null)
					extObjects.put(us.getID(), extObject);			
			}
		}
		else
		{
			// kick the old one out
			UserSession oldUs = findSessionByUserId(userID);
			if(oldUs != null)
			{
				Object obj = getExtObj(oldUs.getID());
				HttpSession _hs = (obj instanceof HttpSession) ? (HttpSession) obj : null;
				// Flags the old HttpSession before logout; unlike the extra-session path, the
				// HttpSession is not invalidated here.
				if (_hs != null)
					_hs.putValue("isUserSessionValid", "false");						
				logBuffer.delete(0, logBuffer.length());
				logBuffer.append("Session force terminating (")
				.append(" user:").append(oldUs.getRealm()).append("/").append(oldUs.getUserID()).append(",")
				.append(" userSessionID:").append(oldUs.getID()).append(",")
				.append(" httpSessionID:").append((_hs == null) ? "" : _hs.getId()).append(" )");
				ServiceLogger.logEvent(logBuffer.substring(0));
				logout(oldUs);
			}
			// Example: maxSessions 5 with 5 sessions of other users throws; if one of the 5
			// belonged to this user, it was removed above, the size is 4 and login succeeds.
			if(htSessions.size() < maxSessions || maxSessions <= 0)
			{
				us = new JRUserSession(realm, userID, external);
				this.htSessions.put(us.getID(), us);							
				if (extObject != null)
					extObjects.put(us.getID(), extObject);			
			}
			else 
			{
				ServiceLogger.logError(3630040, 3);
				System.out.println("You have reach the maximum users limit of your license. Please contact our sales to purchase license for more users.");				
				throw new TooManyUsersException(630087);
			}
		}
		return us;
	}

	/**
	 * True only when the marker attribute equals "true"; a null session gives false, and
	 * IllegalStateException from an invalidated session is logged and also gives false.
	 */
	protected boolean isExtraSession(HttpSession s)
	{
		boolean result = false;
		if (s != null)
		{
			try 
			{
				result = ((String) s.getValue(TAG_EXTRASESSION) != null) ? 
					((String) s.getValue(TAG_EXTRASESSION)).equals("true") : false;
			} 
			catch (IllegalStateException e) 
			{
				ServiceLogger.logError(e, 3);
			}
		}
		
		return result;
	}

	/**
	 * Uses the request and response stored on the HttpSession under TAG_REQ and TAG_RES. It
	 * returns true only when the request's TAG_KICKOUT parameter is exactly "Yes". With no
	 * parameter it writes a confirmation page, and with any other value an explanation page, both
	 * returning false. A null session gives false.
	 */
	private boolean confirmKickOut(HttpSession ses) throws TooManyUsersException
	{				
		boolean result = false;
		
		if (ses != null)
		{
			HttpServletRequest request = (HttpServletRequest)ses.getValue(TAG_REQ);
			HttpServletResponse response = (HttpServletResponse)ses.getValue(TAG_RES);
			if (request != null && response != null)
			{
				String kickOut = request.getParameter(TAG_KICKOUT);
				if (kickOut == null)
				{
					String html = "";
					// HttpUtils.getRequestURL leaves out the query string, so the original query
					// is re-added before the answer parameter. Example: /jrserver?a=1 becomes
					// /jrserver?a=1& and the Yes button adds jrs.kickOutOldSsn=Yes; with no query
					// it becomes /jrserver? and then the parameter.
					StringBuffer url = HttpUtils.getRequestURL(request);
					String qStr = request.getQueryString();
					if (url.indexOf("?") == -1)
					{
						url.append("?");
						
						if(qStr != null)
						{
							url.append(qStr);
							
							if(!qStr.endsWith("&"))
								url.append("&");
						}
					}
					else
					{
						if(!url.toString().endsWith("&"))
							url.append("&");
					}
					
					// The form action is escaped for the attribute, and each button appends
					// TAG_KICKOUT=Yes or =No to it before submitting, so the next request carries
					// the answer.
					html = new StringBuffer(
							"<html><head>")
					.append("<meta http-equiv=\"Content-Type\" content=\"text/html; charset=ISO-8859-1\">")
					.append("<title>Extra User Session</title>")
					.append("<style type=\"text/css\"><!--" )
					.append(".style1 {font-size: 13px; color:#000000; font-family:Verdana, Arial, Helvetica, sans-serif;}")
					.append(".button {font-size:11px; width:75px; font-family:Tahoma, Verdana, Arial, sans-serif; height:23px; padding-bottom:1px;}")
					.append(".style4 {color: #CC0000}")
					.append("--></style></head>")
					.append("<body style=\"overflow:hidden; margin:0px; border-left: 1px solid #767676;\">")
					.append("<div id=\"logout\" style=\"position: absolute; width:100%; height:100%;\"> ")
					.append("<table width=\"100%\" height=\"50%\" border=\"0\" align=\"left\" cellpadding=\"0\" cellspacing=\"0\">")
					.append("  <tr>")
					.append("    <td align=\"center\" valign=\"middle\">")
					.append("<p align=\"center\" class=\"style1\">")
					.append("\t     The maximum user/session limit has been reached, and an extra user/session has already logged on with a special channel.<br>")
					.append("      <span class=\"style4\">Do you want to kick it out and re-logon with this admin user?</span><p>")
					.append("<form method=\"POST\" action=\"" + escapeHtml(url.toString()) + "\">")
					.append("            <input type=\"button\" name=\"" + TAG_KICKOUT + "\" class=\"button\" value=\"Yes\" onclick=\"form.action=form.action + '" + TAG_KICKOUT + "=Yes';submit();\">")
					.append("            <input type=\"button\" name=\"" + TAG_KICKOUT + "\" class=\"button\" value=\"No\" onclick=\"form.action=form.action + '" + TAG_KICKOUT + "=No';submit();\">")
					.append("    </form></td>")
					.append("  </tr>")
					.append("</table>")
					.append("</div></body></html>").toString();
					// A write failure is logged only; the method still returns false.
					try {
						response.setStatus(HttpServletResponse.SC_OK);
						response.setContentType("text/html");
						response.getWriter().write(html);
						response.getWriter().flush();
					} catch (IOException e1) {
						ServiceLogger.logError(3630041, 3);
						ServiceLogger.logError(e1);
					}
				}
				else
				{
					// The comparison is case-sensitive, so any value but "Yes" shows the refusal
					// page.
					if (kickOut.equals("Yes"))
						return true;
					else
					{
						String html = new StringBuffer(
							"<html><head>")
						.append("<meta http-equiv=\"Content-Type\" content=\"text/html; charset=ISO-8859-1\">")
						.append("<title>Max limited users</title>")
						.append("<style type=\"text/css\"><!--" )
						.append(".style1 {font-size: 13px; color:#CC0000; font-family:Verdana, Arial, Helvetica, sans-serif;}")
						.append(".button {font-size:11px; width:75px; font-family:Tahoma, Verdana, Arial, sans-serif; height:23px; padding-bottom:1px;}")
						.append("--></style></head>")
						.append("<body  style=\"overflow:hidden; margin:0px; border-left: 1px solid #767676;\">")
						.append("<div id=\"logout\" style=\"position: absolute; width:100%; height:100%;\"> ")
						.append("<table width=\"100%\" height=\"50%\" border=\"0\" align=\"left\" cellpadding=\"0\" cellspacing=\"0\">")
						.append("  <tr>")
						.append("    <td align=\"center\" valign=\"middle\"><p align=\"center\" class=\"style1\">")
						.append("\t   The maximum user/session limit has been reached, and an extra user/session has already logged on with a special channel.<br>If you want to re-logon with new admin user, you must select to kick out the old extra user/session at first.")
						.append("    </p></td>")
						.append("  </tr>")
						.append("</table></div>")
						.append("</body></html>").toString();
						try {
							response.setStatus(HttpServletResponse.SC_OK);
							response.setContentType("text/html");
							response.getWriter().write(html);
							response.getWriter().flush();
						} catch (IOException e1) {
							ServiceLogger.logError(3630042, 3);
							ServiceLogger.logError(e1);
						}							
					}
				}
				// change kick out value to "Yes"
				ses.putValue(TAG_KICKOUT, "Yes");
			}
			else
			{
				// Without a stored request and response the user can't be asked, so the login is
				// rejected as over the limit.
				ServiceLogger.logError(3630040, 3);
				System.out.println("You have reach the maximum users limit of your license. Please contact our sales to purchase license for more users.");				
				throw new TooManyUsersException(630087);
			}
		}
		
		return result;
	}

	// escapes text for use inside an HTML attribute value
	private static String escapeHtml(String s)
	{
		// Worked example: a"b&c becomes a&quot;b&amp;c. A null s throws NullPointerException.
		StringBuffer sb = new StringBuffer(s.length());
		// Replaces the five characters that can close or break a quoted attribute; every other
		// character is copied unchanged.
		for (int i = 0; i < s.length(); i++)
		{
			char c = s.charAt(i);
			switch (c)
			{
			case '&': sb.append("&amp;"); break;
			case '<': sb.append("&lt;"); break;
			case '>': sb.append("&gt;"); break;
			case '"': sb.append("&quot;"); break;
			case '\'': sb.append("&#39;"); break;
			default: sb.append(c);
			}
		}
		return sb.toString();
	}
	
	/**
	 * Appends a script alert to the stored response without setting status or content type;
	 * nothing happens if no response was stored, and a write failure is only logged.
	 */
	private void sendExtraSessionWarning(HttpSession ses)
	{				
		if (ses != null)
		{
			HttpServletResponse response = (HttpServletResponse) ses.getValue(TAG_RES);
			if (response != null)
			{
				String html;
				html = "<script>" +
					   "alert('This is an extra user/session logged on with a special channel.\\n" +
					   "It doesn\\'t have the right to run reports or submit a schedule.');" +
					   "</script>";
				
				try{
					response.getWriter().write(html);
					response.getWriter().flush();
				}catch (IOException e1) {
					ServiceLogger.logError(3630043, 3);
					ServiceLogger.logError(e1);
				}
			}
		}
		
		return ;
	}
	
	/**
	 * Returns the first active session whose HttpSession carries the marker; sessions with no
	 * HttpSession attached are skipped, and Hashtable gives no fixed order.
	 */
	private UserSession findExtraSession()
	{
		UserSession _ex = null;
			Enumeration enumeration = htSessions.elements();
			while (enumeration.hasMoreElements())
			{
				_ex = (UserSession) enumeration.nextElement();
				Object obj = getExtObj(_ex.getID());
				HttpSession _hs = (obj instanceof HttpSession) ? (HttpSession) obj : null;
				if (isExtraSession(_hs))
					return _ex;
			}

		return null;
	}
	
	/**
	 * A null ID gives null.
	 */
	public Object getExtObj(String sesID)
	{
		Object obj = null;
		if (sesID != null)
			obj = extObjects.get(sesID);
		return obj;
	}
	
	/**
	 * For debug use
 	 */
	public String toString()
	{
		// Printed in the debug log events of login and logout.
		StringBuffer sb = new StringBuffer();
		
		sb.append(super.toString()).append("[").append("maxSessions=").append(maxSessions).append(", ");
		sb.append("authenticator=").append(authenticator).append(", ");
		sb.append("Sessions number=").append(htSessions.size()).append("]");
		
		return sb.toString();
	}
	
	/**
	 * Returns the first active session whose user ID equals userId; waiting sessions are not
	 * searched.
	 */
	private UserSession findSessionByUserId(String userId)
	{
		UserSession _ex = null;
			Enumeration enumeration = htSessions.elements();
			while (enumeration.hasMoreElements())
			{
				_ex = (UserSession) enumeration.nextElement();				
				if (_ex.getUserID().equals(userId))
					return _ex;
			}

		return null;
	}
	
	public boolean needSecurity()
	{
		return ServerEnv.needSecurity();
	}

	/**
	 * Matches on exact string equality over active sessions only; a null userID gives an empty
	 * Vector, and a session with a null user ID is skipped.
	 */
	public Vector getUserSessions(String userID)
	{
		if(userID == null)
			return new Vector();
		
		Vector result = new Vector();

		Enumeration enumeration = htSessions.elements();
		String uid = "";

		while (enumeration.hasMoreElements())
		{
			UserSession temp = (UserSession)enumeration.nextElement();
			uid = temp.getUserID();

			if(uid != null && uid.compareTo(userID) == 0)
				result.add(temp);
		}
		return result;
	}

	/**
	 * Each call starts a new thread; quit stops the one held in ondemandlistclearer.
	 */
	protected void startOndemandListClearer()
	{
	    ondemandlistclearer = new OndemandListClearer();
        new Thread(ondemandlistclearer).start();		
	}
	
	protected OndemandListClearer ondemandlistclearer = null;
	/**
	 * Schedules a clear only when the user has at most one active session. Example: a lagging time
	 * of 60 seconds at time T sets T + 60,000 ms.
	 */
	protected void setUserOndemandClearTime(String user)
	{
	    if(user == null)
	        return;
	    else
	    {
	        Vector v = getUserSessions(user);
	        if(v.size() <= 1)
	        {
	        	long time = ServerEnv.getOndemandLaggingTime();
	            time = System.currentTimeMillis() + time * 1000;
	            ondemandlistclearer.setClearTime(user, time);
	        }
	    }
	}

	/**
	 * Login must not be called after this, because ondemandlistclearer is then null.
	 */
	public void quit()
	{
	    ondemandlistclearer.stop();
	    ondemandlistclearer = null;
	    
	    saveLoginRecords();
	    saveLogoutRecords();
	}
	
	/**
	 * Static, so all manager instances share login and logout times: a LoginQueue per user, and a
	 * time string per user.
	 */
	private static Hashtable loginRecords = new Hashtable();
	private static Properties logoutRecords = new Properties();

	private void recordLogin(String user, long time){
		if(!loginRecords.containsKey(user))
		{
			LoginQueue que = new LoginQueue();
			que.addItem(time);
			loginRecords.put(user, que);
		}
		else
			((LoginQueue)loginRecords.get(user)).addItem(time);
	}
	
	private void recordLogout(String user, long time){
		logoutRecords.put(user, Long.toString(time));
	}
	
	/**
	 * Gives 0 for a user with no recorded login.
	 */
	public long getLastLoginTime(String user){
		if(!loginRecords.containsKey(user))
			return 0;
		return ((LoginQueue)loginRecords.get(user)).getLastItem();
	}
	public long getLastLogoutTime(String user){
		if(!logoutRecords.containsKey(user))
			return 0;
		// Logout times are stored as strings and parsed on each read.
		return Long.parseLong((String)logoutRecords.get(user));
	}
	
	/**
	 * Field initializers run before the constructor body, so these paths are set when the
	 * constructor loads the records. ServerEnv.homePath is joined directly, so it must end with a
	 * separator.
	 */
	String loginFilePath = ServerEnv.homePath + "bin" + File.separator + "login.properties";
	String logoutFilePath = ServerEnv.homePath + "bin" + File.separator + "logout.properties";
	/**
	 * Writes one value per user, the one getCurItem returns, so only that time survives a restart
	 * and is fed back through recordLogin on load.
	 */
	private void saveLoginRecords(){
		Properties pro = new Properties();
		Enumeration _enum = loginRecords.keys();
		while(_enum.hasMoreElements())
		{
			String user = (String) _enum.nextElement();
			pro.setProperty(user, Long.toString(((LoginQueue)loginRecords.get(user)).getCurItem()));
		}
		
		java.io.OutputStream os = null;
		try
		{
			File f = new File(loginFilePath);
			if(f.exists())
				f.createNewFile();
			os = new java.io.FileOutputStream(loginFilePath);
			pro.store(os, null);
			os.close();			
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	/**
	 * Writes the whole logout table as properties to logoutFilePath.
	 */
	private void saveLogoutRecords(){
		try
		{
			File f = new File(loginFilePath);
			if(f.exists())
				f.createNewFile();
			java.io.OutputStream os = new java.io.FileOutputStream(logoutFilePath);
			logoutRecords.store(os, null);
			os.close();			
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	/**
	 * A missing file leaves the table empty. Only I/O exceptions are caught, so a non-numeric
	 * value makes Long.parseLong throw out of the constructor.
	 */
	private void loadLoginRecords(){
		File f = new File(loginFilePath);
		java.io.InputStream is = null;
		if(!f.exists())
			return;
		try
		{
			is = new java.io.FileInputStream(f);
			Properties pro = new Properties();
			pro.load(is);
			Enumeration _enum = pro.propertyNames();
			while(_enum.hasMoreElements())
			{
				String user = (String) _enum.nextElement();
				recordLogin(user, Long.parseLong(pro.getProperty(user)));
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	/**
	 * Loads into the static table, merging with entries already held in memory; values are parsed
	 * only when getLastLogoutTime reads them.
	 */
	private void loadLogoutRecords(){
		File f = new File(logoutFilePath);
		java.io.InputStream is = null;
		if(!f.exists())
			return;
		try
		{
			is = new java.io.FileInputStream(logoutFilePath);
			logoutRecords.load(is);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
