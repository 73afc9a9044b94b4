package jet.util.nls;

import java.util.Locale;

/**
 * Translations a report run applies: texts by kind and key, fonts by face and size.
 */
public interface NLSDictionary {
	/**
	 * The size asked for is a double, while NLSFontValue reports an int.
	 */
	public NLSFontValue getFont(Locale locale, String fontFamily, double fontSize);

	public NLSValue getText(Locale locale, int type, String key);

	/** Whether there is no translation at all for the locale. */
	public boolean isEmpty(Locale locale);
}
