/*
 * Reads its table once, when the class is first used; getMessage returns an unknown key as the key
 * itself.
 */
package jet;

import java.util.Properties;

/**
 * General product texts (jet/JResource.properties).
 */
public class JResource {
	private static Properties messages = JSvrResource.load(JResource.class, "JResource.properties");

	public static String getMessage(String key) {
		return JSvrResource.format(messages, key, null);
	}
}
