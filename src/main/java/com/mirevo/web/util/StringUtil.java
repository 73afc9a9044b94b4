package com.mirevo.web.util;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Base64;

/**
 * Text helpers of the web client.
 */
public final class StringUtil {

	private StringUtil() {
	}

	/**
	 * Decodes URL-encoded UTF-8 text; text that does not decode is returned as it is.
	 */
	public static String decode(String text) {
		if (text == null)
			return null;
		try {
			// URLDecoder also turns "+" into a blank.
			return URLDecoder.decode(text, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return text;
		} catch (IllegalArgumentException e) {
			return text;
		}
	}

	/**
	 * Decodes base64 (the URL-safe alphabet too) into UTF-8 text. A blank stands for the "+" that
	 * form decoding turned into one; line breaks are skipped.
	 */
	public static String base64Decode(String text) {
		// Blanks become "+" first, then "-" and "_" map the URL-safe alphabet onto the standard
		// one.
		String s = text.replace(' ', '+').replace('-', '+').replace('_', '/').replaceAll("[\\r\\n]", "");
		try {
			return new String(Base64.getDecoder().decode(s), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
