package jet.server.util;

public class HtmlEncoder
{
	/**
	 * Escapes the text for HTML, as ServerUtil.escapeHTML does.
	 */
	public static String encode(String s)
	{
		// Delegates, so both give the same escaping.
		return ServerUtil.escapeHTML(s);
	}
}
