package jet.server.jrserver.http;

import java.io.Serializable;

/**
 * The log-in state of an HTTP session before its user logged in: the realm and digest challenge
 * last sent and the number of challenges sent.
 */
class RawUserSession implements Serializable {

	private static final long serialVersionUID = 1L;

	/** the challenges sent */
	int retry = 0;

	String realm = null;

	MD5Info md5 = null;

	/**
	 * The WWW-Authenticate value of a new challenge (Digest when a digest challenge is held, else
	 * Basic); each challenge counts as one try.
	 */
	String makeAuthHeader(String realmSuffix) {
		// Counted before the header is built, so the first challenge leaves retry at 1.
		retry++;
		// A null suffix adds nothing to the realm.
		String r = realm + (realmSuffix == null ? "" : realmSuffix);
		// A digest challenge takes precedence over Basic whenever one is held.
		if (md5 != null)
			return "Digest realm=\"" + r + "\", nonce=\"" + md5.nonce + "\", opaque=\"" + md5.opaque + "\"";
		return "Basic realm=\"" + r + "\"";
	}
}
