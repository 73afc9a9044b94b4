package jet.util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * Properties read as plain text: each "key=value" (or "key:value") line is taken as it stands, so
 * backslashes in values such as Windows paths are kept. Blank lines and lines starting with # or !
 * are skipped.
 */
public class AsciiProperties extends java.util.Properties {
	private static final long serialVersionUID = 1L;

	public AsciiProperties() {
		super();
	}

	public synchronized void load(InputStream in) throws IOException {
		BufferedReader reader = new BufferedReader(new InputStreamReader(in, "ISO-8859-1"));
		String line;
		while ((line = reader.readLine()) != null) {
			line = line.trim();
			if (line.length() == 0 || line.startsWith("#") || line.startsWith("!"))
				continue;
			int eq = line.indexOf('=');
			int colon = line.indexOf(':');
			int idx = eq < 0 ? colon : (colon < 0 ? eq : Math.min(eq, colon));
			if (idx < 0)
				put(line, "");
			else
				put(line.substring(0, idx).trim(), line.substring(idx + 1).trim());
		}
	}
}
