/*
 * Declares how the monitor authenticates HTTP requests with the Basic or Digest scheme: checking a
 * request's credentials, answering with an unauthorized challenge, finding the request's session,
 * and ending or expiring sessions.
 */
package jet.server.monitor.api.http;

import java.io.IOException;
import java.util.Properties;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import jet.server.monitor.api.InvalidUserSessionException;
import jet.server.monitor.api.UserSession;

/**
 * The monitor's log-in over HTTP (Basic and Digest authentication).
 */
public interface HttpUserSessionManager {

	public UserSession getUserSession(HttpServletRequest request);

	public boolean checkLogin(HttpServletRequest request, String realm, Properties properties)
			throws IOException, InvalidUserSessionException;

	public void sendUnauthorizedResponse(HttpServletRequest request, HttpServletResponse response,
			String scheme, String realm) throws IOException;

	public void removeExpiredUserSessions(HttpServletRequest request);

	public void logout(HttpServletRequest request);

	public void logout(HttpServletRequest request, UserSession userSession);

	/**
	 * Takes the Digest fields of a request (response, nonce, URI and method) and throws
	 * InvalidUserSessionException when the log-in is refused.
	 */
	public UserSession loginMD5(String realm, String user, String response, String nonce,
			String uri, String method) throws InvalidUserSessionException;
}
