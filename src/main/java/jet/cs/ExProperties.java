package jet.cs;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

/**
 * Properties read from and saved to a file, with typed getters and setters. Values are stored as
 * text; a typed getter gives its default when the key is missing or its value does not parse.
 */
public class ExProperties extends Properties {
	private static final long serialVersionUID = 1L;

	public ExProperties() {
		super();
	}

	/**
	 * Adds the entries of the file; entries already held and not in the file stay.
	 */
	public void load(String fileName) throws IOException {
		InputStream in = new FileInputStream(fileName);
		try {
			// Properties.load reads the stream as ISO 8859-1; other characters must be stored as
			// backslash-u escapes.
			load(in);
		} finally {
			in.close();
		}
	}

	/**
	 * Writes all entries to the file, the comment (if any) at its top.
	 */
	public void save(String fileName, String comment) throws IOException {
		OutputStream out = new FileOutputStream(fileName);
		try {
			// store adds a timestamp line below the comment and writes characters outside ISO
			// 8859-1 as backslash-u escapes.
			store(out, comment);
		} finally {
			out.close();
		}
	}

	public boolean getProperty(String key, boolean def) {
		// A value that is neither "true" nor "false" gives def, not false.
		return CSUtil.getBoolean(getProperty(key), def);
	}

	public int getProperty(String key, int def) {
		// Blanks around the number are allowed; "12abc" gives def.
		return CSUtil.parseInt(getProperty(key), def);
	}

	public long getProperty(String key, long def) {
		return CSUtil.parseLong(getProperty(key), def);
	}

	public Object setProperty(String key, boolean value) {
		return setProperty(key, String.valueOf(value));
	}

	public Object setProperty(String key, int value) {
		return setProperty(key, String.valueOf(value));
	}

	public Object setProperty(String key, long value) {
		return setProperty(key, String.valueOf(value));
	}

	/**
	 * Adds all entries of the other properties; an entry of the other replaces the one held
	 * under the same key.
	 */
	public void merge(Properties other) {
		if (other != null)
			putAll(other);
	}
}
