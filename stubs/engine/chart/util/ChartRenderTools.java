package chart.util;

import java.awt.Font;
import java.awt.font.FontRenderContext;
import java.awt.geom.Rectangle2D;

/**
 * Stand-in for the report engine's chart drawing helpers (not the engine).
 */
public class ChartRenderTools
{
	/** The size the text takes in the font, in pixels. */
	public static Rectangle2D getStringBounds(String text, Font font)
	{
		if (font == null)
			font = new Font("SansSerif", Font.PLAIN, 12);
		return font.getStringBounds(text == null ? "" : text, new FontRenderContext(null, true, true));
	}
}
