package jet.server.api.http;

import java.io.IOException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import jet.server.api.UserSession;

/**
 * Signs users in by a system outside the server; named by the jrs.httpExternalAuthorized system property.
 */
public interface HttpExternalAuthorized
{
	public abstract String getExternalAuthorizedUser(String realm, HttpServletRequest request);

	public abstract boolean handleUnAuthenticatedRequest(HttpServletRequest request, HttpServletResponse response, String authenticationScheme, String realm)
			throws IOException;

	public abstract boolean askInvalidate(UserSession session);

	public abstract void notifyLogout(UserSession session);
}
