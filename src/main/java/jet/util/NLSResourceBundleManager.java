package jet.util;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.Locale;
import java.util.Map;
import java.util.Vector;

/**
 * Reads and writes the translation files of reports. The file of a report for a locale sits
 * beside the report as "&lt;report file name&gt;_&lt;locale&gt;.nls"; its first line names its
 * encoding ("#encoding=UTF-8"), the rest are properties whose keys start with the prefix of their
 * kind. The kinds, by index: 0 labels, 1 column names, 2 formats, 3 others, 4 fonts, 5 parameter
 * prompts, 6 table of contents entries.
 */
public class NLSResourceBundleManager {
	static final String DEFAULT_ENCODING = "UTF-8";

	private static final String SUFFIX = ".nls";
	private static final String ENCODING_LINE = "#encoding=";

	private static File bundleFile(File report, Locale locale) {
		// Example: report /r/sales.cls with locale en_US gives /r/sales.cls_en_US.nls.
		return new File(report.getAbsoluteFile().getParentFile(), report.getName() + "_" + locale + SUFFIX);
	}

	/**
	 * The locales the report has a translation file for.
	 */
	public static Locale[] getAvailableLocalesOf(File report) {
		Vector locales = new Vector();
		// The absolute file gives a relative report name a parent folder to list.
		File dir = report.getAbsoluteFile().getParentFile();
		// list returns null for a folder it cannot read; then no locales are found.
		String[] names = dir == null ? null : dir.list();
		String start = report.getName() + "_";
		for (int i = 0; names != null && i < names.length; i++) {
			if (!names[i].startsWith(start) || !names[i].endsWith(SUFFIX))
				continue;
			// The limit of 3 keeps the variant's own underscores: zh_TW_x_y gives language zh,
			// country TW, variant x_y.
			String[] parts = names[i].substring(start.length(), names[i].length() - SUFFIX.length()).split("_", 3);
			// A file named <report>_.nls has no language and is skipped.
			if (parts[0].length() == 0)
				continue;
			locales.add(new Locale(parts[0], parts.length > 1 ? parts[1] : "", parts.length > 2 ? parts[2] : ""));
		}
		return (Locale[]) locales.toArray(new Locale[locales.size()]);
	}

	/**
	 * The translations of the report for the locale, read in the given encoding (null: the one
	 * the file names); empty when there is no file.
	 */
	public static NLSResourceBundle loadNLSResourceBundle(File report, Locale locale, String encoding)
			throws IOException {
		File file = bundleFile(report, locale);
		// With no file, the bundle is empty, and its encoding is the one asked for, or UTF-8 for
		// null.
		if (!file.isFile())
			return new NLSResourceBundle(locale, encoding);
		String fileEncoding = readEncoding(file);
		// Entries are always read in the file's own encoding. The given encoding only decides how
		// the bundle is saved later.
		NLSResourceBundle bundle = new NLSResourceBundle(locale, encoding == null ? fileEncoding : encoding);
		InputStream in = new FileInputStream(file);
		try {
			// The #encoding header is a comment line to Properties, so load skips it.
			bundle.getEntries().load(new InputStreamReader(in, fileEncoding));
		} finally {
			in.close();
		}
		return bundle;
	}

	private static String readEncoding(File file) throws IOException {
		// The encoding is not known yet. ISO-8859-1 decodes any byte, so reading the header cannot
		// fail on the encoding.
		BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), "ISO-8859-1"));
		try {
			String first = reader.readLine();
			// A header with nothing after '=', or no header at all, means UTF-8.
			if (first != null && first.startsWith(ENCODING_LINE) && first.length() > ENCODING_LINE.length())
				return first.substring(ENCODING_LINE.length()).trim();
			return DEFAULT_ENCODING;
		} finally {
			reader.close();
		}
	}

	/**
	 * The seven kinds of entries of the bundle, by index.
	 */
	public static Map[] getReplaceMapping(NLSResourceBundle bundle) {
		// One map per prefix, so index i here is kind i in setReplaceMapping.
		Map[] maps = new Map[NLSResourceBundle.PREFIXES.length];
		for (int i = 0; i < maps.length; i++)
			maps[i] = bundle.getKind(i);
		return maps;
	}

	/**
	 * Sets the kinds given (null entries are left as they are); with replace the old entries of
	 * a kind given go, otherwise the new ones are added to them.
	 */
	public static void setReplaceMapping(NLSResourceBundle bundle, Map[] maps, boolean replace) {
		// Maps beyond the seven kinds are ignored. A shorter array leaves the later kinds
		// untouched.
		for (int i = 0; i < maps.length && i < NLSResourceBundle.PREFIXES.length; i++) {
			if (maps[i] != null)
				bundle.setKind(i, maps[i], replace);
		}
	}

	/**
	 * Writes the bundle as the report's translation file for the locale. Without overwrite an
	 * existing file is kept; without keepEmpty an empty bundle removes the file instead.
	 */
	public static void saveNLSResourceBundle(NLSResourceBundle bundle, File report, Locale locale,
			boolean overwrite, boolean keepEmpty) throws IOException {
		File file = bundleFile(report, locale);
		// Without overwrite, an existing file stays even when the bundle is empty.
		if (file.exists() && !overwrite)
			return;
		// An empty bundle is not written as a file holding only its header.
		if (bundle.getEntries().isEmpty() && !keepEmpty) {
			file.delete();
			return;
		}
		Writer out = new OutputStreamWriter(new FileOutputStream(file), bundle.getEncoding());
		try {
			// The header must be the first line, because readEncoding looks only there. store adds
			// its timestamp comment after it.
			out.write(ENCODING_LINE + bundle.getEncoding() + "\n");
			bundle.getEntries().store(out, null);
		} finally {
			out.close();
		}
	}

	/**
	 * Nothing tells whether a file existed.
	 */
	public static void deleteNLSResourceBundle(File report, Locale locale) {
		bundleFile(report, locale).delete();
	}
}
