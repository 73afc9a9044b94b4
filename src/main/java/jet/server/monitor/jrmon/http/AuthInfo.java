package jet.server.monitor.jrmon.http;

/**
 * The credentials of a monitor request: a user and password (Basic or properties), or a user and
 * a digest answer.
 */
class AuthInfo {

	String user = null;

	String password = null;

	/**
	 * Null unless the credentials are a digest answer (nonce, opaque, response).
	 */
	MD5Info md5Info = null;
}
