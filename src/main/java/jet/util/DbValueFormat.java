package jet.util;

import java.util.Locale;

/**
 * How values of one SQL type are shown: a display pattern in a locale.
 */
public class DbValueFormat {
	private int sqlType;
	private String pattern;
	private Locale locale;

	public DbValueFormat(int sqlType, String pattern, Locale locale) {
		this.sqlType = sqlType;
		this.pattern = pattern;
		this.locale = locale;
	}

	public int getSqlType() {
		return sqlType;
	}

	public String getPattern() {
		return pattern;
	}

	public Locale getLocale() {
		return locale;
	}
}
