/*
 * Converts between Java values and JSON text. toJson walks a value recursively into one
 * StringBuffer: Maps become objects with stringified keys, Collections and arrays become JSON
 * arrays, null, Boolean and Number are written as is, and anything else becomes its quoted
 * toString. fromJson reads the whole text, then a recursive-descent Parser reads one value while
 * advancing a shared position. Only whitespace may follow that value, and the result is cast to
 * the requested type.
 */
package jet.server.util;

import java.io.IOException;
import java.io.Reader;
import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads and writes JSON text. Objects are read as Maps (keys in order), arrays as Lists, numbers
 * as Integer, Long or Double, and true, false and null as Boolean and null.
 */
public class Json
{
	public static String toJson(Object value)
	{
		StringBuffer buf = new StringBuffer();
		write(buf, value);
		return buf.toString();
	}

	private static void write(StringBuffer buf, Object value)
	{
		if (value == null)
		{
			buf.append("null");
		}
		else if (value instanceof Boolean || value instanceof Number)
		{
			buf.append(value);
		}
		else if (value instanceof Map)
		{
			buf.append('{');
			boolean first = true;
			for (Iterator it = ((Map) value).entrySet().iterator(); it.hasNext();)
			{
				Map.Entry entry = (Map.Entry) it.next();
				if (!first)
					buf.append(',');
				first = false;
				// Keys go through String.valueOf, so an Integer key 1 is written as "1" and a null
				// key as "null".
				writeString(buf, String.valueOf(entry.getKey()));
				buf.append(':');
				write(buf, entry.getValue());
			}
			buf.append('}');
		}
		else if (value instanceof Collection)
		{
			buf.append('[');
			boolean first = true;
			for (Iterator it = ((Collection) value).iterator(); it.hasNext();)
			{
				if (!first)
					buf.append(',');
				first = false;
				write(buf, it.next());
			}
			buf.append(']');
		}
		else if (value.getClass().isArray())
		{
			buf.append('[');
			int len = Array.getLength(value);
			for (int i = 0; i < len; i++)
			{
				if (i > 0)
					buf.append(',');
				write(buf, Array.get(value, i));
			}
			buf.append(']');
		}
		else
		{
			// Any other object is written as its quoted toString; a Character 'x' becomes "x".
			writeString(buf, value.toString());
		}
	}

	private static void writeString(StringBuffer buf, String s)
	{
		buf.append('"');
		for (int i = 0; i < s.length(); i++)
		{
			char c = s.charAt(i);
			switch (c)
			{
				case '"': buf.append("\\\""); break;
				case '\\': buf.append("\\\\"); break;
				case '\n': buf.append("\\n"); break;
				case '\r': buf.append("\\r"); break;
				case '\t': buf.append("\\t"); break;
				case '\b': buf.append("\\b"); break;
				case '\f': buf.append("\\f"); break;
				default:
					if (c < 0x20)
					{
						String hex = Integer.toHexString(c);
						buf.append("\\u");
						for (int k = hex.length(); k < 4; k++)
							buf.append('0');
						buf.append(hex);
					}
					else
					{
						buf.append(c);
					}
			}
		}
		buf.append('"');
	}

	/**
	 * Reads a JSON object.
	 * @throws IllegalArgumentException when the text is not JSON or not an object
	 */
	public static Map fromJson(String json)
	{
		return (Map) fromJson(Map.class, json);
	}

	/**
	 * Reads a JSON value of the type.
	 * @throws IllegalArgumentException when the text is not JSON
	 * @throws ClassCastException when the value is not of the type
	 */
	public static <T> T fromJson(Class<T> type, Reader reader)
	{
		StringBuffer buf = new StringBuffer();
		char[] chars = new char[1024];
		try
		{
			int n;
			// The loop stops when read returns 0 or -1, so the whole text is buffered before
			// parsing. An IOException is rethrown as IllegalArgumentException carrying only its
			// message.
			while ((n = reader.read(chars)) > 0)
				buf.append(chars, 0, n);
		}
		catch (IOException e)
		{
			throw new IllegalArgumentException(e.getMessage());
		}
		return fromJson(type, buf.toString());
	}

	private static <T> T fromJson(Class<T> type, String json)
	{
		Parser parser = new Parser(json);
		Object value = parser.readValue();
		parser.skipBlank();
		// Trailing text other than whitespace is rejected, so "{} x" fails with "end of text
		// expected".
		if (parser.pos < json.length())
			throw parser.error("end of text expected");
		if (value == null)
			return null;
		return type.cast(value);
	}

	private static class Parser
	{
		private String s;
		/**
		 * Index of the next unread character; left package-visible so fromJson can check it after
		 * parsing.
		 */
		int pos;

		Parser(String s)
		{
			this.s = s;
		}

		IllegalArgumentException error(String what)
		{
			// The message carries the failing position, e.g. "Bad JSON at 5: ':' expected".
			return new IllegalArgumentException("Bad JSON at " + pos + ": " + what);
		}

		void skipBlank()
		{
			while (pos < s.length() && Character.isWhitespace(s.charAt(pos)))
				pos++;
		}

		Object readValue()
		{
			skipBlank();
			if (pos >= s.length())
				throw error("value expected");
			char c = s.charAt(pos);
			if (c == '{')
				return readObject();
			if (c == '[')
				return readArray();
			if (c == '"')
				return readString();
			// Literals are matched by prefix only; the caller's next check sees whatever follows
			// them.
			if (s.startsWith("true", pos))
			{
				pos += 4;
				return Boolean.TRUE;
			}
			if (s.startsWith("false", pos))
			{
				pos += 5;
				return Boolean.FALSE;
			}
			if (s.startsWith("null", pos))
			{
				pos += 4;
				return null;
			}
			// Anything else is tried as a number, and readNumber throws "value expected" when no
			// number character is at pos.
			return readNumber();
		}

		Map readObject()
		{
			Map map = new LinkedHashMap();
			pos++;
			skipBlank();
			// The empty object is handled before the loop, so "{"a":1,}" fails: after the comma
			// the loop expects a name.
			if (pos < s.length() && s.charAt(pos) == '}')
			{
				pos++;
				return map;
			}
			while (true)
			{
				skipBlank();
				if (pos >= s.length() || s.charAt(pos) != '"')
					throw error("name expected");
				String key = readString();
				skipBlank();
				if (pos >= s.length() || s.charAt(pos) != ':')
					throw error("':' expected");
				pos++;
				// For a duplicate key the later value replaces the earlier one, but the key keeps
				// its first position in the LinkedHashMap.
				map.put(key, readValue());
				skipBlank();
				if (pos < s.length() && s.charAt(pos) == ',')
				{
					pos++;
					continue;
				}
				if (pos < s.length() && s.charAt(pos) == '}')
				{
					pos++;
					return map;
				}
				throw error("',' or '}' expected");
			}
		}

		List readArray()
		{
			List list = new ArrayList();
			pos++;
			skipBlank();
			if (pos < s.length() && s.charAt(pos) == ']')
			{
				pos++;
				return list;
			}
			while (true)
			{
				// After a comma a value is required, so "[1,]" fails in readNumber with "value
				// expected".
				list.add(readValue());
				skipBlank();
				if (pos < s.length() && s.charAt(pos) == ',')
				{
					pos++;
					continue;
				}
				if (pos < s.length() && s.charAt(pos) == ']')
				{
					pos++;
					return list;
				}
				throw error("',' or ']' expected");
			}
		}

		String readString()
		{
			StringBuffer buf = new StringBuffer();
			pos++;
			while (pos < s.length())
			{
				char c = s.charAt(pos++);
				if (c == '"')
					return buf.toString();
				if (c != '\\')
				{
					buf.append(c);
					continue;
				}
				// A backslash at the end of the text leaves the loop and ends in "unterminated
				// string".
				if (pos >= s.length())
					break;
				char e = s.charAt(pos++);
				switch (e)
				{
					case 'n': buf.append('\n'); break;
					case 'r': buf.append('\r'); break;
					case 't': buf.append('\t'); break;
					case 'b': buf.append('\b'); break;
					case 'f': buf.append('\f'); break;
					case 'u':
						if (pos + 4 > s.length())
							throw error("bad \\u escape");
						try
						{
							buf.append((char) Integer.parseInt(s.substring(pos, pos + 4), 16));
						}
						catch (NumberFormatException ex)
						{
							throw error("bad \\u escape");
						}
						pos += 4;
						break;
					// Any other escaped character stands for itself, so \" gives a quote, \\ a
					// backslash and \/ a slash.
					default: buf.append(e);
				}
			}
			throw error("unterminated string");
		}

		Number readNumber()
		{
			int start = pos;
			// Takes any run of sign, digit, dot and exponent characters and lets Java's parsers
			// check it, so "1-2" fails as "bad number 1-2".
			while (pos < s.length() && "+-0123456789.eE".indexOf(s.charAt(pos)) >= 0)
				pos++;
			String num = s.substring(start, pos);
			if (num.length() == 0)
				throw error("value expected");
			try
			{
				// A dot or exponent makes a Double, so "1e3" gives 1000.0.
				if (num.indexOf('.') >= 0 || num.indexOf('e') >= 0 || num.indexOf('E') >= 0)
					return Double.valueOf(num);
				long l = Long.parseLong(num);
				// Integers in int range become Integer: "42" gives Integer 42, while "3000000000"
				// gives a Long. Values beyond the long range make parseLong throw, giving "bad
				// number".
				if (l >= Integer.MIN_VALUE && l <= Integer.MAX_VALUE)
					return Integer.valueOf((int) l);
				return Long.valueOf(l);
			}
			catch (NumberFormatException e)
			{
				throw error("bad number " + num);
			}
		}
	}
}
