package jet.util;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

import jet.cs.CSUtil;

/**
 * Base64 for secrets kept in the settings files: a text is encoded from its bytes in the URL
 * encoding when one is set, else ISO-8859-1, and decoded back to those bytes.
 */
public class Base64Ex {
	/**
	 * The Base64 form (ASCII bytes) of the text.
	 */
	public static byte[] encode(String text) {
		String enc = CSUtil.getUrlEncoding() != null ? CSUtil.getUrlEncoding() : "ISO-8859-1";
		byte[] bytes;
		try {
			bytes = text.getBytes(enc);
		} catch (UnsupportedEncodingException e) {
			bytes = text.getBytes();
		}
		return java.util.Base64.getEncoder().encode(bytes);
	}

	/**
	 * The bytes of a Base64 text; IOException when it is not Base64.
	 */
	public static byte[] decode(String text) throws IOException {
		try {
			return java.util.Base64.getMimeDecoder().decode(text);
		} catch (IllegalArgumentException e) {
			throw new IOException("Not Base64: " + e.getMessage());
		}
	}
}
