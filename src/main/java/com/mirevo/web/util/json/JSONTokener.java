/*
 * Turns JSON text into JSONObject, JSONArray, String, Boolean, Integer, Long, Double or null, and
 * writes such values back as JSON text. Each tokener reads one text: parse calls nextValue, which
 * picks a reader by the first non-blank character and recurses for nested objects and arrays. All
 * readers move the one shared cursor pos. The static write and quote serve JSONObject.toString and
 * JSONArray.toString, and every parse error names the cursor position and the whole text.
 */
package com.mirevo.web.util.json;

/**
 * Reads JSON values out of text: objects, arrays, strings, numbers, true, false and null.
 */
class JSONTokener {
	private String text;
	private int pos = 0;

	JSONTokener(String text) {
		if (text == null)
			throw new JSONException("The JSON text is null.");
		this.text = text;
	}

	private JSONException error(String message) {
		return new JSONException(message + " at " + pos + " in [" + text + "]");
	}

	private char nextClean() {
		while (pos < text.length() && Character.isWhitespace(text.charAt(pos)))
			pos++;
		// Returns 0 at the end of the text, which callers treat as the end marker; the character
		// found is not consumed.
		return pos < text.length() ? text.charAt(pos) : 0;
	}

	/**
	 * The one value the text holds; anything after it is an error.
	 */
	Object parse() {
		Object value = nextValue();
		if (nextClean() != 0)
			throw error("Unexpected text after the value");
		return value;
	}

	Object nextValue() {
		char c = nextClean();
		switch (c) {
		case '{':
			return nextObject();
		case '[':
			return nextArray();
		case '"':
		case '\'':
			return nextString(c);
		case 0:
			throw error("A value is missing");
		default:
			return nextLiteral();
		}
	}

	private JSONObject nextObject() {
		JSONObject object = new JSONObject();
		// Skips the opening brace, which nextValue only looked at.
		pos++;
		if (nextClean() == '}') {
			pos++;
			return object;
		}
		while (true) {
			char c = nextClean();
			String key;
			// Keys may be quoted with either quote sign or left bare; a bare key goes through
			// nextLiteral, so {1:2} gets the key "1" while an unquoted word such as a is rejected
			// as a bad value.
			if (c == '"' || c == '\'')
				key = nextString(c);
			else
				key = String.valueOf(nextLiteral());
			if (nextClean() != ':')
				throw error("Expected ':'");
			pos++;
			object.put(key, nextValue());
			c = nextClean();
			// The separator is consumed before it is checked, so after '}' the cursor already
			// stands past the object.
			pos++;
			if (c == '}')
				return object;
			if (c != ',')
				throw error("Expected ',' or '}'");
		}
	}

	private JSONArray nextArray() {
		JSONArray array = new JSONArray();
		pos++;
		if (nextClean() == ']') {
			pos++;
			return array;
		}
		while (true) {
			array.add(nextValue());
			char c = nextClean();
			// As in nextObject, the cursor moves past the ',' or ']' before the check.
			pos++;
			if (c == ']')
				return array;
			if (c != ',')
				throw error("Expected ',' or ']'");
		}
	}

	private String nextString(char quote) {
		StringBuilder builder = new StringBuilder();
		pos++;
		while (true) {
			if (pos >= text.length())
				throw error("Unterminated string");
			char c = text.charAt(pos++);
			if (c == quote)
				return builder.toString();
			if (c != '\\') {
				builder.append(c);
				continue;
			}
			if (pos >= text.length())
				throw error("Unterminated string");
			// Any escaped character not listed below stands for itself, so \", \\, \/ and \' give
			// the plain character.
			c = text.charAt(pos++);
			switch (c) {
			case 'b':
				builder.append('\b');
				break;
			case 't':
				builder.append('\t');
				break;
			case 'n':
				builder.append('\n');
				break;
			case 'f':
				builder.append('\f');
				break;
			case 'r':
				builder.append('\r');
				break;
			case 'u':
				if (pos + 4 > text.length())
					throw error("Bad escape");
				try {
					builder.append((char) Integer.parseInt(text.substring(pos, pos + 4), 16));
				} catch (NumberFormatException e) {
					throw error("Bad escape");
				}
				pos += 4;
				break;
			default:
				builder.append(c);
			}
		}
	}

	/**
	 * true, false, null or a number; an unquoted word that is none of them is an error.
	 */
	private Object nextLiteral() {
		int start = pos;
		// The word runs up to a delimiter or a blank; in "12,3" it is "12".
		while (pos < text.length() && ",:]}/\\\"[{;=#".indexOf(text.charAt(pos)) < 0
				&& !Character.isWhitespace(text.charAt(pos)))
			pos++;
		String word = text.substring(start, pos);
		if (word.length() == 0)
			throw error("A value is missing");
		if (word.equals("true"))
			return Boolean.TRUE;
		if (word.equals("false"))
			return Boolean.FALSE;
		if (word.equals("null"))
			return null;
		try {
			// Without '.', 'e' or 'E' the word is an integer: "7" gives Integer 7 and "3000000000"
			// gives a Long. "1.5" and "1e3" give Doubles. A word too large for a long fails to
			// parse and is reported as a bad value.
			if (word.indexOf('.') < 0 && word.indexOf('e') < 0 && word.indexOf('E') < 0) {
				long l = Long.parseLong(word);
				if (l >= Integer.MIN_VALUE && l <= Integer.MAX_VALUE)
					return Integer.valueOf((int) l);
				return Long.valueOf(l);
			}
			return Double.valueOf(word);
		} catch (NumberFormatException e) {
			throw error("Bad value '" + word + "'");
		}
	}

	/**
	 * Writes a value as JSON text.
	 */
	static void write(StringBuilder builder, Object value) {
		if (value == null) {
			builder.append("null");
		} else if (value instanceof String || value instanceof Character) {
			quote(builder, value.toString());
		} else if (value instanceof Number) {
			// NaN and infinities have no JSON form.
			if ((value instanceof Double && (((Double) value).isInfinite() || ((Double) value).isNaN()))
					|| (value instanceof Float && (((Float) value).isInfinite() || ((Float) value).isNaN())))
				throw new JSONException("JSON does not allow non-finite numbers.");
			builder.append(value.toString());
		} else if (value instanceof Boolean || value instanceof JSONObject || value instanceof JSONArray) {
			builder.append(value.toString());
		} else if (value instanceof java.util.Map) {
			builder.append(new JSONObject((java.util.Map) value).toString());
		} else if (value instanceof java.util.Collection) {
			builder.append(new JSONArray((java.util.Collection) value).toString());
		} else if (value.getClass().isArray()) {
			builder.append(new JSONArray(value).toString());
		} else {
			// Any other object is written as its toString text, quoted.
			quote(builder, value.toString());
		}
	}

	static void quote(StringBuilder builder, String s) {
		builder.append('"');
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
			case '"':
			case '\\':
				builder.append('\\').append(c);
				break;
			case '/':
				// "</" would end a script element when the text is put into a page
				if (i > 0 && s.charAt(i - 1) == '<')
					builder.append('\\');
				builder.append(c);
				break;
			case '\b':
				builder.append("\\b");
				break;
			case '\t':
				builder.append("\\t");
				break;
			case '\n':
				builder.append("\\n");
				break;
			case '\f':
				builder.append("\\f");
				break;
			case '\r':
				builder.append("\\r");
				break;
			default:
				if (c < ' ' || (c >= '\u2028' && c <= '\u2029')) {
					String hex = Integer.toHexString(c);
					builder.append("\\u");
					for (int k = hex.length(); k < 4; k++)
						builder.append('0');
					builder.append(hex);
				} else {
					builder.append(c);
				}
			}
		}
		builder.append('"');
	}
}
