package jet.web.dhtml;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.sql.Types;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;

import jet.connect.DbValue;
import jet.util.DbValueFormat;

/**
 * Values of report data as the DHTML pages show them.
 */
public class DataTools
{
	/**
	 * The text as it reads after a trip through the charset (characters the charset has not come
	 * back as '?'), so texts from different sources compare alike. Null gives null.
	 */
	public static String getString(String text, String charset)
	{
		if (text == null)
			return null;
		try
		{
			// Characters the charset cannot hold come back as its replacement, so "é" through
			// "US-ASCII" reads "?". An unknown charset name gives the text unchanged.
			return new String(text.getBytes(charset), charset);
		}
		catch (UnsupportedEncodingException e)
		{
			return text;
		}
	}

	/**
	 * The text of a value; "" for none. The encoding is the page's, which the text needs no
	 * change for.
	 */
	public static String parseValueToString(DbValue value, String encoding)
	{
		return value == null ? "" : value.toString();
	}

	public static DbValueFormat makeDbValueFormat(int sqlType, String pattern, java.util.Locale locale)
	{
		return new DbValueFormat(sqlType, pattern, locale);
	}

	/**
	 * The text of a value in the format: numbers with a DecimalFormat pattern, dates and times
	 * with a SimpleDateFormat one (read from the value's text, yyyy-MM-dd[ HH:mm:ss]), other
	 * values as they are. A value the pattern does not fit gives its plain text.
	 */
	public static String format(DbValueFormat format, DbValue value, String encoding)
	{
		String text = parseValueToString(value, encoding);
		// With no pattern, or with empty value text, the plain text is returned without parsing.
		if (format == null || format.getPattern() == null || format.getPattern().length() == 0 || text.length() == 0)
			return text;
		// A format without a locale uses the JVM default locale.
		java.util.Locale locale = format.getLocale() == null ? java.util.Locale.getDefault() : format.getLocale();
		try
		{
			switch (format.getSqlType())
			{
			case Types.BIGINT:
			case Types.INTEGER:
			case Types.SMALLINT:
			case Types.TINYINT:
			case Types.DECIMAL:
			case Types.NUMERIC:
			case Types.DOUBLE:
			case Types.FLOAT:
			case Types.REAL:
				// BigDecimal keeps the digits of the text exactly, so only the pattern rounds:
				// "12345.678" with "#,##0.00" gives "12,345.68".
				return new DecimalFormat(format.getPattern(), new DecimalFormatSymbols(locale)).format(new BigDecimal(text.trim()));
			case Types.DATE:
				// parse reads only the start of the text, so a DATE value with a time after the
				// date still parses. The format objects are made per call because neither kind is
				// safe to share between threads.
				return new SimpleDateFormat(format.getPattern(), locale).format(new SimpleDateFormat("yyyy-MM-dd").parse(text.trim()));
			case Types.TIME:
				return new SimpleDateFormat(format.getPattern(), locale).format(new SimpleDateFormat("HH:mm:ss").parse(text.trim()));
			case Types.TIMESTAMP:
				return new SimpleDateFormat(format.getPattern(), locale).format(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(text.trim()));
			default:
				return text;
			}
		}
		catch (Exception e)
		{
			// Any failure, such as text that is not a number or date or a pattern that is not
			// valid, falls back to the plain text.
			return text;
		}
	}

	public static boolean isStringSQLType(int sqlType)
	{
		switch (sqlType)
		{
		case Types.CHAR:
		case Types.VARCHAR:
		case Types.LONGVARCHAR:
		case Types.NCHAR:
		case Types.NVARCHAR:
		case Types.LONGNVARCHAR:
		case Types.CLOB:
		case Types.NCLOB:
			return true;
		default:
			return false;
		}
	}

	public static boolean isBooleanSQLType(int sqlType)
	{
		// BIT counts as boolean too.
		return sqlType == Types.BOOLEAN || sqlType == Types.BIT;
	}
}
