package jet.server.jrserver.http;

/**
 * The credentials of a request: a user and password (Basic or request properties), or a user and
 * a digest answer.
 */
class AuthInfo {

	/** the user */
	String userId = null;

	/** the password */
	String password = null;

	/** the digest answer */
	MD5Info md5 = null;
}
