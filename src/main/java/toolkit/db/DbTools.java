package toolkit.db;

/**
 * The defaults of the JDBC connections of catalogs: the characters allowed in names besides
 * letters, digits and '_', the quote of identifiers, and the formats of dates and times.
 */
public final class DbTools {

	public static final String sExtraNameChar = "";

	/**
	 * Identifiers are quoted with double quotes, as in standard SQL.
	 */
	public static final String sQuoteChar = "\"";

	/**
	 * SimpleDateFormat patterns: MM is the month and mm the minute, HH the 24-hour clock.
	 */
	public static final String DEF_DATE_FORMAT = "yyyy-MM-dd";

	public static final String DEF_TIME_FORMAT = "HH:mm:ss";

	public static final String DEF_TIMESTAMP_FORMAT = "yyyy-MM-dd HH:mm:ss";

	private DbTools() {
	}
}
