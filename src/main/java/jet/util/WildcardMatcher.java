package jet.util;

import java.io.File;
import java.io.FilenameFilter;

/**
 * Accepts file names matching a pattern with * (any run of characters) and ? (one character).
 */
public class WildcardMatcher implements FilenameFilter {
	/** The kind of entries accepted: files and folders. */
	private static final int ALL = 0;
	/** Files only. */
	private static final int FILES = 2;
	/** Folders only. */
	private static final int DIRECTORIES = 4;

	private String pattern;
	private boolean caseSensitive;
	private int kind;

	public WildcardMatcher(String pattern, boolean caseSensitive) {
		this(pattern, caseSensitive, ALL);
	}

	/**
	 * kind 2 accepts files only, 4 folders only, anything else both.
	 */
	public WildcardMatcher(String pattern, boolean caseSensitive, int kind) {
		// Without caseSensitive, the pattern is lowered once here and each name is lowered in
		// accept. A direct call to matches must pass a lowered name.
		this.pattern = caseSensitive ? pattern : pattern.toLowerCase();
		this.caseSensitive = caseSensitive;
		this.kind = kind;
	}

	public boolean accept(File dir, String name) {
		// Only kinds 2 and 4 look at the disk. Any other kind takes files and folders alike.
		if (kind == FILES || kind == DIRECTORIES) {
			boolean isDir = new File(dir, name).isDirectory();
			if (isDir != (kind == DIRECTORIES))
				return false;
		}
		return matches(caseSensitive ? name : name.toLowerCase());
	}

	/**
	 * Whether the whole name matches the pattern.
	 */
	public boolean matches(String name) {
		return match(pattern, 0, name, 0);
	}

	private static boolean match(String p, int pi, String s, int si) {
		while (pi < p.length()) {
			char c = p.charAt(pi);
			if (c == '*') {
				// * tries every split, from the empty run to the whole rest: "a*" matches both "a"
				// and "abc".
				for (int k = si; k <= s.length(); k++) {
					if (match(p, pi + 1, s, k))
						return true;
				}
				return false;
			}
			// ? stands for exactly one character, never for none.
			if (si >= s.length() || (c != '?' && c != s.charAt(si)))
				return false;
			pi++;
			si++;
		}
		// The whole name must be used up: "a?" does not match "abc".
		return si == s.length();
	}
}
