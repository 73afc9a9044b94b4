package jet.webreport.util;

/**
 * Text helpers of the web report service.
 */
public final class StringUtil
{
	private static final String[][] ENTITIES = { { "&lt;", "<" }, { "&gt;", ">" }, { "&quot;", "\"" },
			{ "&#39;", "'" }, { "&nbsp;", " " }, { "&amp;", "&" } };

	private StringUtil()
	{
	}

	/**
	 * Turns the HTML entities &amp;lt; &amp;gt; &amp;quot; &amp;#39; &amp;nbsp; and &amp;amp; back
	 * into their characters ("&amp;gt;=" gives "&gt;="). Null gives null.
	 */
	public static String decodeHTMLString(String text)
	{
		// Text without '&' is answered unchanged, without copying.
		if (text == null || text.indexOf('&') < 0)
			return text;
		StringBuffer buf = new StringBuffer(text.length());
		int i = 0;
		while (i < text.length())
		{
			String replaced = null;
			if (text.charAt(i) == '&')
			{
				for (int j = 0; j < ENTITIES.length; j++)
				{
					if (text.startsWith(ENTITIES[j][0], i))
					{
						replaced = ENTITIES[j][1];
						// Scanning resumes after the entity, so output is never decoded again:
						// "&amp;lt;" gives "&lt;", not "<".
						i += ENTITIES[j][0].length();
						break;
					}
				}
			}
			if (replaced != null)
			{
				buf.append(replaced);
			}
			else
			{
				// An '&' that starts no known entity, as in "a & b", is kept as it is.
				buf.append(text.charAt(i));
				i++;
			}
		}
		return buf.toString();
	}
}
