/*
 * Holds a replacement font face, size and locale fixed at construction; the getters return them
 * unchanged, with no checks on null or size.
 */
package jet.util.nls;

import java.util.Locale;

public class NLSFontValueImpl implements NLSFontValue {
	private String fontFace;
	private int fontSize;
	private Locale locale;

	public NLSFontValueImpl(String fontFace, int fontSize, Locale locale) {
		this.fontFace = fontFace;
		this.fontSize = fontSize;
		this.locale = locale;
	}

	public String getFontFace() {
		return fontFace;
	}

	public int getFontSize() {
		return fontSize;
	}

	public Locale getLocale() {
		return locale;
	}
}
