package jet.server.util;

import java.util.Vector;

public class StringUtil
{
	/**
	 * Splits the text at each whole occurrence of the delimiter; empty pieces are kept, e.g.
	 * "a\r\n\r\nb" at "\r\n" gives "a", "", "b". A null text gives null.
	 */
	public static String[] split(String s, String delimiter)
	{
		if (s == null)
			return null;
		if (delimiter == null || delimiter.length() == 0)
			return new String[] { s };
		Vector parts = new Vector();
		int start = 0;
		int idx;
		while ((idx = s.indexOf(delimiter, start)) >= 0)
		{
			parts.add(s.substring(start, idx));
			start = idx + delimiter.length();
		}
		parts.add(s.substring(start));
		return (String[]) parts.toArray(new String[parts.size()]);
	}
}
