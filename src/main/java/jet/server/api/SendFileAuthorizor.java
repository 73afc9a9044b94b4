package jet.server.api;

import jet.server.api.http.HttpRptServer;

/**
 * Decides whether a user may be sent a file.
 */
public interface SendFileAuthorizor
{
	/**
	 * The server is passed along with the user and the path of the file.
	 */
	public abstract boolean isAuthorized(String user, String path, HttpRptServer server);
}
