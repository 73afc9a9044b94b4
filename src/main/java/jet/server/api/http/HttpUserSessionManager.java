/*
 * Adds request-driven calls to UserSessionManager: signing a request's user into a realm, finding,
 * expiring and ending sessions by request, and writing an unauthorized challenge for a scheme and
 * realm.
 */
package jet.server.api.http;

import java.io.IOException;
import java.util.Properties;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import jet.server.api.TooManyUsersException;
import jet.server.api.UserSession;
import jet.server.api.UserSessionManager;

/**
 * The user sessions of the web tier: it signs users in from their HTTP requests.
 */
public interface HttpUserSessionManager extends UserSessionManager
{
	/**
	 * HttpUtil.checkLogin passes the resource manager's realm and getParameters(request) as props.
	 */
	public abstract boolean checkLogin(HttpServletRequest request, HttpServletResponse response, String realm, Properties props)
			throws TooManyUsersException, TooManyTimesException, IOException;

	/**
	 * A null result makes HttpUtil.checkPermission answer false and makes getUser give an empty
	 * string.
	 */
	public abstract UserSession getUserSession(HttpServletRequest request);

	public abstract void removeExpiredUserSessions(HttpServletRequest request);

	public abstract void sendUnauthorizedResponse(HttpServletRequest request, HttpServletResponse response, String authenticationScheme, String realm)
			throws IOException;

	public abstract boolean isExtraChannel(HttpServletRequest request);

	public abstract void logout(HttpServletRequest request);
}
