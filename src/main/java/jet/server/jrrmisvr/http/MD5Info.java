package jet.server.jrrmisvr.http;

import java.io.Serializable;
import java.security.SecureRandom;

import javax.servlet.http.HttpServletRequest;

import jet.cs.CSUtil;

/**
 * The values of an HTTP Digest exchange: the challenge sent (nonce, opaque, uri) or the answer
 * received (nonce, opaque, response).
 */
class MD5Info implements Serializable {

	private static final long serialVersionUID = 1L;

	private static final SecureRandom random = new SecureRandom();

	String nonce = null;

	String opaque = null;

	String response = null;

	String uri = null;

	/**
	 * For a received answer; the caller sets the fields.
	 */
	MD5Info() {
	}

	/**
	 * A new challenge for the request: a fresh nonce and opaque, and the URI asked for.
	 */
	MD5Info(HttpServletRequest request) {
		// Time, a random number and the client address together make each challenge's nonce
		// differ, even for two requests in the same millisecond.
		nonce = CSUtil.getH(System.currentTimeMillis() + ":" + random.nextLong() + ":"
				+ request.getRemoteAddr(), null);
		opaque = CSUtil.getH(String.valueOf(random.nextLong()), null);
		String query = request.getQueryString();
		// The query string is kept, so the URI matches the full request URI.
		uri = request.getRequestURI() + (query == null ? "" : "?" + query);
	}
}
