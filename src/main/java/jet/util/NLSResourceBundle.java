package jet.util;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;

/**
 * The translations of one report for one locale, in seven kinds (see NLSResourceBundleManager),
 * and the encoding its file is written in.
 */
public class NLSResourceBundle {
	/** Key prefixes of the kinds: labels, columns, formats, others, fonts, prompts, contents. */
	static final String[] PREFIXES = {"LBL_TXT_", "COL_TXT_", "FMT_TXT_", "OTHER_TXT_", "FONT_TXT_",
			"PARAM_PROMPTTXT_", "TOC_TXT_"};

	private Locale locale;
	private String encoding;
	private Properties entries = new Properties();

	public NLSResourceBundle(Locale locale, String encoding) {
		this.locale = locale;
		// A null encoding falls back to UTF-8, so getEncoding never returns null.
		this.encoding = encoding == null ? NLSResourceBundleManager.DEFAULT_ENCODING : encoding;
	}

	public Locale getLocale() {
		return locale;
	}

	public String getEncoding() {
		return encoding;
	}

	Properties getEntries() {
		return entries;
	}

	/**
	 * The entries of one kind, by key without the prefix.
	 */
	Map getKind(int kind) {
		// Example: with kind 0, the key LBL_TXT_title comes back as title. The map is a new one,
		// so changing it does not change the bundle.
		Hashtable map = new Hashtable();
		String prefix = PREFIXES[kind];
		for (Enumeration e = entries.propertyNames(); e.hasMoreElements();) {
			String key = (String) e.nextElement();
			if (key.startsWith(prefix))
				map.put(key.substring(prefix.length()), entries.getProperty(key));
		}
		return map;
	}

	/**
	 * Stores the values under the kind's prefix. kind must be 0 to 6, or the array index throws.
	 */
	void setKind(int kind, Map values, boolean replace) {
		String prefix = PREFIXES[kind];
		// With replace, every old entry of the kind goes first, so keys missing from values are
		// dropped.
		if (replace) {
			for (Enumeration e = entries.propertyNames(); e.hasMoreElements();) {
				String key = (String) e.nextElement();
				if (key.startsWith(prefix))
					entries.remove(key);
			}
		}
		for (java.util.Iterator it = values.entrySet().iterator(); it.hasNext();) {
			Map.Entry me = (Map.Entry) it.next();
			// Properties takes no nulls, so null keys or values are skipped. Other values are
			// stored as their string form.
			if (me.getKey() != null && me.getValue() != null)
				entries.setProperty(prefix + me.getKey(), String.valueOf(me.getValue()));
		}
	}

	/**
	 * Adds the entries of another bundle; with keepOwn an entry this bundle has already stays.
	 */
	public void mergeWith(NLSResourceBundle other, boolean keepOwn) {
		if (other == null)
			return;
		for (Enumeration e = other.entries.propertyNames(); e.hasMoreElements();) {
			String key = (String) e.nextElement();
			// Without keepOwn, the other bundle's value wins on a key both have.
			if (!keepOwn || !entries.containsKey(key))
				entries.setProperty(key, other.entries.getProperty(key));
		}
	}
}
