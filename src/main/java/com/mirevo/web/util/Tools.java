package com.mirevo.web.util;

import com.mirevo.web.WRException;
import com.mirevo.web.client.Logger;

import java.io.IOException;
import java.io.InputStream;
import java.util.UUID;

/**
 * Helpers of the web client: identifiers and the settings it ships with.
 */
public final class Tools {

	private Tools() {
	}

	/**
	 * A new identifier, unique across processes and time.
	 */
	public static ID getUniqueID() {
		// A random UUID without its hyphens: 32 hex digits.
		return new ID(UUID.randomUUID().toString().replace("-", ""));
	}

	/**
	 * The ID of the text, or null for null or empty text.
	 */
	public static ID parseID(String id) {
		// Empty text counts as no ID.
		if (id == null || id.length() == 0)
			return null;
		return new ID(id);
	}

	/**
	 * Reads the settings file of the web client with the given name (they ship beside this class).
	 * A missing file gives empty settings.
	 */
	public static Properties getProperties(String name) {
		Properties props = new Properties();
		// A name without a leading "/" is looked up in this class's package.
		InputStream in = Tools.class.getResourceAsStream(name);
		if (in == null)
			return props;
		try {
			props.load(in);
		} catch (IOException e) {
			// A failed read is logged, and nothing read has been copied in yet, so the settings
			// come back empty.
			Logger.logE(new WRException(65537, e));
		} finally {
			try {
				in.close();
			} catch (IOException e) {
			}
		}
		return props;
	}
}
