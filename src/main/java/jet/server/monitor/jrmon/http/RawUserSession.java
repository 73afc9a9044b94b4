package jet.server.monitor.jrmon.http;

import java.io.Serializable;

/**
 * The log-in state of an HTTP session before its user logged in: the realm and digest challenge
 * last sent and the number of challenges sent.
 */
class RawUserSession implements Serializable {

	private static final long serialVersionUID = 1L;

	int attempts = 0;

	String realm = null;

	MD5Info md5Info = null;

	/**
	 * The WWW-Authenticate value of a new challenge (Digest when a digest challenge is held, else
	 * Basic); each challenge counts as one attempt.
	 */
	String buildChallenge() {
		// Counted before the header is built, so the first challenge leaves attempts at 1.
		attempts++;
		// A null realm is sent as realm="".
		String r = realm == null ? "" : realm;
		if (md5Info != null) {
			return "Digest realm=\"" + r + "\", nonce=\"" + md5Info.nonce
					+ "\", opaque=\"" + md5Info.opaque + "\"";
		}
		return "Basic realm=\"" + r + "\"";
	}
}
