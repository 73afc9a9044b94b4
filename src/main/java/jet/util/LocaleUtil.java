package jet.util;

import java.util.Locale;

/**
 * Locale helpers.
 */
public class LocaleUtil {
	/**
	 * The ID of a locale: language, country and variant joined with '_', e.g. "en_US".
	 */
	public static String getLocaleId(Locale locale) {
		// A null locale gives "" instead of throwing.
		return locale == null ? "" : locale.toString();
	}
}
