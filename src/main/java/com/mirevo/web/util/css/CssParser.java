package com.mirevo.web.util.css;

import java.io.IOException;
import java.io.Reader;
import java.util.HashMap;
import java.util.LinkedHashMap;

/**
 * Reads the rules of a style sheet: for each selector, its declarations (property to value) in
 * the order they stand. A selector that stands in several rules gets the declarations of all of
 * them, later ones replacing earlier ones. Comments and at-rules are skipped.
 */
public class CssParser {
	private Reader reader;
	private HashMap rules = new HashMap();
	private long version = 0;

	public CssParser(Reader reader) {
		this.reader = reader;
	}

	public void parse() throws IOException {
		StringBuilder text = new StringBuilder();
		char[] buf = new char[4096];
		int n;
		while ((n = reader.read(buf)) != -1)
			text.append(buf, 0, n);

		String css = text.toString().replaceAll("(?s)/\\*.*?\\*/", "");
		int pos = 0;
		while (pos < css.length()) {
			int open = css.indexOf('{', pos);
			if (open < 0)
				break;
			String selectors = css.substring(pos, open).trim();
			int close = css.indexOf('}', open);
			if (close < 0)
				close = css.length();
			if (selectors.startsWith("@")) {
				// an at-rule block: skip it with the blocks it nests
				int depth = 1;
				int i = open + 1;
				while (i < css.length() && depth > 0) {
					char c = css.charAt(i++);
					if (c == '{')
						depth++;
					else if (c == '}')
						depth--;
				}
				pos = i;
				continue;
			}
			LinkedHashMap decls = parseDeclarations(css.substring(open + 1, close));
			String[] names = selectors.split(",");
			for (int i = 0; i < names.length; i++) {
				String name = names[i].trim().replaceAll("\\s+", " ");
				if (name.length() == 0)
					continue;
				LinkedHashMap map = (LinkedHashMap) rules.get(name);
				if (map == null) {
					map = new LinkedHashMap();
					rules.put(name, map);
				}
				map.putAll(decls);
			}
			pos = close + 1;
		}
	}

	private LinkedHashMap parseDeclarations(String block) {
		LinkedHashMap decls = new LinkedHashMap();
		String[] items = block.split(";");
		for (int i = 0; i < items.length; i++) {
			int colon = items[i].indexOf(':');
			if (colon <= 0)
				continue;
			String property = items[i].substring(0, colon).trim().toLowerCase();
			String value = items[i].substring(colon + 1).trim();
			if (property.length() > 0 && value.length() > 0)
				decls.put(property, value);
		}
		return decls;
	}

	/**
	 * The declarations of the selector, or null when the sheet has none for it.
	 */
	public LinkedHashMap getDeclaration(String selector) {
		return (LinkedHashMap) rules.get(selector);
	}

	public long getVersion() {
		return version;
	}

	public void setVersion(long version) {
		this.version = version;
	}
}
