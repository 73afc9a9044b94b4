package com.mirevo.web.modules.pagereport.service.exporter;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.Hashtable;

import jet.datastream.JRVisiableResult;

/**
 * Helpers of the page exporter: the templates of the components and the HTML and CSS text they
 * write.
 */
public final class ExportHelper {
	private static final String TEMPLATE_FOLDER = "/com/mirevo/web/modules/pagereport/service/exporter/templates/";

	/**
	 * Shared by all exports. Two threads may both read a template the first time; they put the
	 * same text.
	 */
	private static Hashtable templates = new Hashtable();

	private ExportHelper() {
	}

	/**
	 * The template of a component class: templates/ and its simple name with ".html", beside the
	 * exporter.
	 */
	public static String getTemplatePath(String className) {
		// "a.b.ChartBean" gives ".../templates/ChartBean.html"; a name without a dot is used
		// whole.
		return TEMPLATE_FOLDER + className.substring(className.lastIndexOf('.') + 1) + ".html";
	}

	/**
	 * The text of a template (read once).
	 */
	public static String loadTemplate(String path) throws IOException {
		String text = (String) templates.get(path);
		if (text != null)
			return text;
		// The leading "/" makes the path count from the root of the class path.
		InputStream in = ExportHelper.class.getResourceAsStream(path);
		if (in == null)
			throw new IOException("No template " + path);
		try {
			Reader reader = new InputStreamReader(in, "UTF-8");
			StringBuilder builder = new StringBuilder();
			char[] buf = new char[2048];
			int n;
			while ((n = reader.read(buf)) != -1)
				builder.append(buf, 0, n);
			text = builder.toString();
		} finally {
			// Closing the stream also releases what the reader holds.
			in.close();
		}
		templates.put(path, text);
		return text;
	}

	/**
	 * The element ID of a component: "jr_" and its name.
	 */
	public static String prefixNaming(String name) {
		return "jr_" + name;
	}

	/**
	 * key, the separator and the value quoted: ("style", "a:1;", "=") gives style="a:1;".
	 */
	public static String wrapKeyValuePair(String key, String value, String separator) {
		// Only the value is escaped, not the key; a null value gives "".
		return key + separator + "\"" + escape(value) + "\"";
	}

	/**
	 * A style name without the brackets it may stand in: "[Blue]" gives "Blue".
	 */
	public static String deleteStyleBracket(String styleName) {
		// Null gives "", never null. Brackets are dropped only as a pair: "[ Blue ]" gives "Blue",
		// "[Blue" stays.
		if (styleName == null)
			return "";
		String s = styleName.trim();
		if (s.startsWith("[") && s.endsWith("]"))
			s = s.substring(1, s.length() - 1).trim();
		return s;
	}

	/**
	 * The CSS position and size of a rectangle in pixels.
	 */
	public static String wrapRectangle(int x, int y, int width, int height) {
		// (10, 20, 30, 40) gives "left:10px;top:20px;width:30px;height:40px;".
		return new RenderBuffer(64).appendR(x, y, width, height).toString();
	}

	/**
	 * The object's left in report units, from the area the page renders ("offsetX", Integer, in the
	 * runtime info).
	 */
	public static int getX(JRVisiableResult obj, RuntimeInfo ctx) {
		Integer offset = (Integer) ctx.get("offsetX");
		// A missing offset counts as 0.
		return obj.getX() + (offset == null ? 0 : offset.intValue());
	}

	/**
	 * The object's top in report units, from the area the page renders ("offsetY").
	 */
	public static int getY(JRVisiableResult obj, RuntimeInfo ctx) {
		Integer offset = (Integer) ctx.get("offsetY");
		return obj.getY() + (offset == null ? 0 : offset.intValue());
	}

	/**
	 * The CSS font-family of a font, quoted when its name has blanks; bold and italic are written
	 * as font-weight and font-style, so they do not change the family.
	 */
	public static String getFontName(String name, boolean bold, boolean italic) {
		// Bold and italic are not used here. A null name throws. "Arial Black" gives "'Arial
		// Black'".
		if (name.indexOf(' ') >= 0)
			return "'" + name + "'";
		return name;
	}

	/**
	 * Text for an HTML attribute value.
	 */
	public static String escape(String text) {
		// Null gives "". Single quotes are kept as they are, so the result belongs in
		// double-quoted attributes.
		if (text == null)
			return "";
		StringBuilder builder = new StringBuilder(text.length());
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			switch (c) {
			case '&':
				builder.append("&amp;");
				break;
			case '<':
				builder.append("&lt;");
				break;
			case '>':
				builder.append("&gt;");
				break;
			case '"':
				builder.append("&quot;");
				break;
			default:
				builder.append(c);
			}
		}
		return builder.toString();
	}
}
