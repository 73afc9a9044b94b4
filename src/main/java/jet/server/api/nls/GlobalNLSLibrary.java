/*
 * Locale-keyed library of NLS entries in two kinds: text entries, looked up by an NLSType plus a
 * key, and font entries, looked up by a font name plus an int size. Each kind has list reads,
 * single-entry reads, bulk list updates, single updates and removals, and generic NLSEntry forms
 * of update and remove sit beside the typed ones.
 */
package jet.server.api.nls;

import java.util.List;
import java.util.Locale;

public abstract interface GlobalNLSLibrary
{
	public abstract List getAvailableLocales();

	public abstract boolean containsLocale(Locale locale);

	public abstract List getLocale(Locale locale);

	public abstract List getLocaleTexts(Locale locale);

	public abstract List getLocaleFonts(Locale locale);

	public abstract TextNLSEntry getTextNLSEntry(Locale locale,
			NLSType type, String key);

	public abstract FontNLSEntry getFontNLSEntry(Locale locale,
			String fontName, int size);

	/**
	 * updateLocale pairs with getLocale, as updateLocaleTexts and updateLocaleFonts pair with
	 * their getters; the raw List leaves the element type to the implementation.
	 */
	public abstract void updateLocale(Locale locale, List entries);

	public abstract void updateLocaleTexts(Locale locale, List entries);

	public abstract void updateLocaleFonts(Locale locale, List entries);

	public abstract void updateNLSEntry(Locale locale, NLSEntry entry);

	public abstract void updateTextNLSEntry(Locale locale,
			TextNLSEntry entry);

	public abstract void updateFontNLSEntry(Locale locale,
			FontNLSEntry entry);

	public abstract boolean removeNLSEntry(Locale locale,
			NLSEntry entry);

	public abstract boolean removeTextNLSEntry(Locale locale,
			TextNLSEntry entry);

	public abstract boolean removeFontNLSEntry(Locale locale,
			FontNLSEntry entry);

	public abstract boolean removeLocale(Locale locale);
}
