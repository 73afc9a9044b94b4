package jet.server.db;

/**
 * Helpers for building SQL text.
 */
public final class DBToolkit {

	private DBToolkit() {
	}

	/**
	 * Quotes a string as an SQL literal, doubling its single quotes: O'Brien gives 'O''Brien'.
	 * Null gives NULL.
	 */
	public static String encStringForSQL(String value) {
		// Null becomes the unquoted keyword so it stands as an SQL null value.
		if (value == null)
			return "NULL";
		// Room for the text and two quotes; the buffer grows when quotes are doubled.
		StringBuffer sb = new StringBuffer(value.length() + 2);
		sb.append('\'');
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			if (c == '\'')
				sb.append('\'');
			sb.append(c);
		}
		sb.append('\'');
		return sb.toString();
	}
}
