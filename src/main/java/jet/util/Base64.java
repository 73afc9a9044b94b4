package jet.util;

/**
 * Base64 decoding of the credentials of HTTP basic authentication.
 */
public class Base64 {
	/**
	 * The bytes of a Base64 text; characters outside the alphabet (line breaks...) are skipped.
	 */
	public static byte[] decode(String text) {
		return java.util.Base64.getMimeDecoder().decode(text);
	}
}
