package jet.util.nls;

import java.util.Locale;

/**
 * A translated text and the locale it was found for; the text is null when there is none.
 */
public interface NLSValue {
	/**
	 * null when the dictionary has no text for the key.
	 */
	public String getText();

	public Locale getLocale();
}
