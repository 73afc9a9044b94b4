package jet;

import java.util.Properties;

/**
 * Messages of the DHTML report pages (jet/JDHTMLResource.properties), keyed by message number.
 */
public class JDHTMLResource {
	/**
	 * Loaded once; a missing file leaves the table empty, so each number comes back as its digits.
	 */
	private static Properties messages = JSvrResource.load(JDHTMLResource.class, "JDHTMLResource.properties");

	public static String getMessage(String key) {
		return JSvrResource.format(messages, key, null);
	}

	/**
	 * Package-private, so the form with arguments is used only from inside jet.
	 */
	static String getMessage(String key, Object[] args) {
		return JSvrResource.format(messages, key, args);
	}
}
