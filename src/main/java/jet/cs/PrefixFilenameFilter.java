package jet.cs;

import java.io.File;
import java.io.FilenameFilter;

/**
 * Accepts the files whose names start with a prefix.
 */
public class PrefixFilenameFilter implements FilenameFilter {
	private String prefix;

	public PrefixFilenameFilter(String prefix) {
		this.prefix = prefix;
	}

	public boolean accept(File dir, String name) {
		// Case-sensitive; an empty prefix accepts every name.
		return name.startsWith(prefix);
	}
}
