package jet.util;

import java.io.Serializable;
import java.util.Locale;

/**
 * Which NLS resource bundle a report run applies: the locale and the encoding of its file.
 */
public class NLSBundleInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	private Locale locale;
	private String encoding;

	/**
	 * Both values are stored as given. Unlike NLSResourceBundle, a null encoding is not replaced.
	 */
	public NLSBundleInfo(Locale locale, String encoding) {
		this.locale = locale;
		this.encoding = encoding;
	}

	public Locale getLocale() {
		return locale;
	}

	public String getEncoding() {
		return encoding;
	}
}
