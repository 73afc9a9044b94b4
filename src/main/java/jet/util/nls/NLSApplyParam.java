package jet.util.nls;

import java.util.Locale;

/**
 * What a report run needs to translate a report: the locale and the dictionary to use.
 */
public class NLSApplyParam {
	private Locale locale;
	private NLSDictionary dictionary;

	/**
	 * Both values are stored as given, null included.
	 */
	public NLSApplyParam(Locale locale, NLSDictionary dictionary) {
		this.locale = locale;
		this.dictionary = dictionary;
	}

	public Locale getLocale() {
		return locale;
	}

	public NLSDictionary getDictionary() {
		return dictionary;
	}
}
