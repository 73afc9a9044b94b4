package jet;

import java.awt.Image;
import java.awt.Toolkit;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.text.MessageFormat;
import java.util.Properties;

/**
 * The server's own messages (jet/JSvrResource.properties) and images (jet/images/). Messages are
 * found by key, or by number: the six-digit numbers of the server exceptions and the seven-digit
 * codes of the server log, whose first digit is the level they are mostly logged at. Arguments
 * fill {0}, {1}...
 */
public class JSvrResource {
	private static Properties messages = load(JSvrResource.class, "JSvrResource.properties");

	static Properties load(Class owner, String name) {
		Properties props = new Properties();
		// Looked up beside the owner class, so "JCliResource.properties" asked for by JCliResource
		// is jet/JCliResource.properties; a missing file gives null and an empty table.
		InputStream in = owner.getResourceAsStream(name);
		if (in != null) {
			try {
				props.load(in);
			} catch (IOException e) {
				// A read error is only printed; the keys read before it stay in the table.
				System.err.println("Cannot read " + name + ": " + e);
			} finally {
				try {
					in.close();
				} catch (IOException e) {
				}
			}
		}
		return props;
	}

	/**
	 * The text of key filled with args; an unknown key gives the key and its arguments.
	 */
	static String format(Properties table, String key, Object[] args) {
		// A null key is never looked up and comes back as "null".
		String text = key == null ? null : table.getProperty(key);
		if (text == null) {
			// An unknown key still carries its arguments: key "k" with {a, b} gives "k: a, b".
			StringBuffer sb = new StringBuffer(String.valueOf(key));
			if (args != null) {
				for (int i = 0; i < args.length; i++)
					sb.append(i == 0 ? ": " : ", ").append(args[i]);
			}
			return sb.toString();
		}
		// Text without arguments is returned as stored, so its quotes and braces are not processed
		// by MessageFormat.
		if (args == null || args.length == 0)
			return text;
		return MessageFormat.format(text, args);
	}

	static Object[] toArgs(Object arg) {
		// An Object[] passed as a single Object is spread into the arguments; null becomes one
		// null argument.
		if (arg instanceof Object[])
			return (Object[]) arg;
		return new Object[] {arg};
	}

	public static String getMessage(String key) {
		return format(messages, key, null);
	}

	public static String getMessage(String key, Object arg) {
		return format(messages, key, toArgs(arg));
	}

	public static String getMessage(String key, Object[] args) {
		return format(messages, key, args);
	}

	public static String getDebug(int code) {
		return format(messages, String.valueOf(code), null);
	}

	public static String getDebug(int code, Object arg) {
		return format(messages, String.valueOf(code), toArgs(arg));
	}

	public static String getDebug(int code, Object[] args) {
		return format(messages, String.valueOf(code), args);
	}

	/**
	 * The image jet/images/name.png, or null.
	 */
	public static Image getImage(String name) {
		// Relative to this class, so the file looked for is jet/images/name.png.
		URL url = JSvrResource.class.getResource("images/" + name + ".png");
		if (url == null)
			return null;
		return Toolkit.getDefaultToolkit().getImage(url);
	}
}
