package jet.util.nls;

import java.util.Locale;

/**
 * The font that replaces a font for a locale: face and size, null and -1 when there is none.
 */
public interface NLSFontValue {
	public String getFontFace();

	public int getFontSize();

	/**
	 * The locale whose translation supplied this font.
	 */
	public Locale getLocale();
}
