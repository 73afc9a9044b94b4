/*
 * Keeps a translated text and its locale as given at construction; the text may be null.
 */
package jet.util.nls;

import java.util.Locale;

public class NLSValueImpl implements NLSValue {
	private String text;
	private Locale locale;

	public NLSValueImpl(String text, Locale locale) {
		this.text = text;
		this.locale = locale;
	}

	public String getText() {
		return text;
	}

	public Locale getLocale() {
		return locale;
	}
}
