package jet;

import java.util.Properties;

/**
 * Messages the server sends back to its clients (jet/JCliResource.properties).
 */
public class JCliResource {
	/**
	 * Loaded once; a missing file leaves the table empty, so each key comes back as itself.
	 */
	private static Properties messages = JSvrResource.load(JCliResource.class, "JCliResource.properties");

	public static String getMessage(String key) {
		return JSvrResource.format(messages, key, null);
	}
}
