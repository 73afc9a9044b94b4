/*
 * Static helpers for the server's NLS screens and report handling. They split font-context
 * strings, flatten a locale's font map into Properties, and build the controller XML name for a
 * report. They also turn UI type indexes into category codes and names, and read or write global
 * text and font translations through the NLS manager and the HTTP report server's global library.
 * Locales are mapped to and from NLS properties file names, and fileName2Locale checks each
 * candidate by rebuilding its name with locale2FileName.
 */
package jet.server.jrc.resource.nls;

import java.io.File;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

import jet.server.api.http.HttpUtil;
import jet.server.api.nls.FontNLSEntry;
import jet.server.api.nls.TextNLSEntry;
import jet.server.jrc.security.UserDataToolkit;
import jet.server.log.ServiceLogger;
import jet.server.util.RefResource;
import jet.server.util.ServerUtil;
import jet.util.nls.NLSDictionary;

public class NLSUtil {
	public static String VALUES_CONCAT_CHAR = ",";
	public static String CMD_FONT_MAP_EDIT = "edit_nls_font_map";
	public static String CMD_FONT_MAP_NEW = "new_nls_font_map";

	/**
	* Property key holding the encoding of a font map
	*/
	public static String NLS_ENCODING = "nls_server_properties_encoding";

	static public String CATEGORY_KEY_CONCAT_CHAR = "_";

	public static int NLS_SUB_REPORT_VERSION_NUMBER = -1117;
	public static String RPT_FILE_EXTENSION = ".rpt";
	public static String CLS_FILE_EXTENSION = ".cls";

	public static String XML_FILE_EXTENSION = ".xml";
	public static String FILENAME_CONCAT_CHAR = "_";
	public static String CONTROLLER_NAME_CHAR = "controller";

	public static String getLocaleName(Locale locale) {
		return ServerUtil.getLocaleName(locale);
	}

	/**
	 * StringTokenizer skips empty tokens, so "Arial,,12" yields the two-element array ["Arial",
	 * "12"].
	 */
	public static String[] parseFontContext(String fontContext) {
		StringTokenizer st = new StringTokenizer(fontContext,
				VALUES_CONCAT_CHAR);
		Vector res = new Vector();
		while (st.hasMoreTokens()) {
			res.add(st.nextToken());
		}

		String[] result = new String[res.size()];
		for (int i = 0; i < res.size(); i++) {
			result[i] = (String) res.get(i);
		}
		return result;
	}

	public static Locale getLocale(String locale) {
		return ServerUtil.getLocale(locale);
	}

	/**
	 * Returns null when the NLS manager has no "admin" font map for the locale. Each font info
	 * becomes one entry keyed by its original face and size, with the size replaced by "*" when
	 * the size is ignored. A later info with the same key overwrites an earlier one.
	 */
	public static Properties getFontMapInfo(Locale locale) {
		Properties pps = new Properties();
		NLSFontMap fontMap = UserDataToolkit.getNLSManager().getFontMap(locale,
				"admin");
		if (fontMap == null)
					return null;
		Enumeration infos = fontMap.getFontInfos().elements();
		while (infos.hasMoreElements()) {
			NLSFontInfo fontInfo = (NLSFontInfo) infos.nextElement();
			String key = fontInfo.getOriginalFontFace()
					+ CATEGORY_KEY_CONCAT_CHAR + fontInfo.getOriginalFontSize();
			if (fontInfo.isIgnoreSize())
				key = fontInfo.getOriginalFontFace() + CATEGORY_KEY_CONCAT_CHAR
						+ "*";
			// Value layout is targetFace_targetSize_relative; Arial at 10 mapped to a 12-point
			// face with relative false gives key "Arial_10" and value "<face>_12_false".
			String value = fontInfo.getTargetFontFace()
					+ CATEGORY_KEY_CONCAT_CHAR + fontInfo.getTargetFontSize()
					+ CATEGORY_KEY_CONCAT_CHAR + fontInfo.isRelative();
			pps.put(key, value);
		}
		String encoding = fontMap.getEncoding();
		// The encoding shares the Properties object with the font entries, under its own reserved
		// key.
		pps.setProperty(NLS_ENCODING, encoding);
		return pps;
	}

	/**
	 * Strips a trailing .cls or .rpt, else cuts at the first dot, then appends locale and suffix:
	 * "sales.cls" with fr_FR gives "sales_fr_FR_controller.xml", and "a.b.c" gives
	 * "a_fr_FR_controller.xml".
	 */
	public static String getNLSControllerFileNameFromReportName(
			String reportName, Locale locale) {
		String subReportName;
		if (reportName.endsWith(CLS_FILE_EXTENSION))
			subReportName = reportName.substring(0, reportName.length()
					- CLS_FILE_EXTENSION.length());
		else if (reportName.endsWith(RPT_FILE_EXTENSION)) {
			subReportName = reportName.substring(0, reportName.length()
					- RPT_FILE_EXTENSION.length());
		} else
			subReportName = reportName.substring(0, reportName.indexOf("."));
		String nlsXmlFile = subReportName + FILENAME_CONCAT_CHAR + locale
				+ FILENAME_CONCAT_CHAR + CONTROLLER_NAME_CHAR
				+ XML_FILE_EXTENSION;
		return nlsXmlFile;
	}

	public static String getNLSPropertyDisplayName(String field, int type) {
		return field;
	}

	public static String getNLSPropertyDisplayName(String field, int type,
			Map globalDictionary) {

		// Falls back to the raw field when there is no dictionary or no entry for it; the type
		// argument plays no part.
		if (globalDictionary != null && globalDictionary.containsKey(field)) {
			return (String) globalDictionary.get(field);
		}
		return field;
	}

	/**
	 * Maps a UI type index to a category code: label 0, column 1, format 2, font 4, prompt 5, TOC
	 * 6. Any unknown index also returns 0, the same as a label.
	 */
	private static int toCategoryCode(int typeIndex) {
		switch (typeIndex) {
		case 0: // label
			return 0;
		case 1: // format
			return 2;
		case 2: // font face and font size
			return 4;
		case 3: // column
			return 1;
		case 4: // prompt
			return 5;
		case 5: // table of content
			return 6;
		}
		return 0;
	}

	/**
	 * Same index order as toCategoryCode; unknown indexes give an empty name.
	 */
	public static String getTypeName(int typeIndex) {
		String typeName;
		switch (typeIndex) {
		case 0: // label
			typeName = "Label";
			break;
		case 1: // format
			typeName = "Format";
			break;
		case 2: // font face and font size
			typeName = "FontFace/Name";
			break;
		case 3: // column
			typeName = "Column";
			break;
		case 4: // prompt
			typeName = "Prompt";
			break;
		case 5: // table of content
			typeName = "TOC";
			break;
		default:
			typeName = "";
			break;
		}
		return typeName;
	}

	/**
	 * Returns a copy of the map without the entries whose key is empty.
	 */
	public static Map clearEmptyProperty(Map map, int typeIndex) {
		// A new table is always returned, empty when the map is null, so callers never receive the
		// original map. Keys are cast to String, so any other key type throws ClassCastException.
		Map results = new Hashtable();

		if (map != null) {
			for (Object key : map.keySet()) {
				if (((String) key).length() != 0) {
					results.put(key, map.get(key));
				}
			}
		}
		return results;
	}

	public static Properties getHtmlNavNLS(Locale locale) {
		return UserDataToolkit.getNLSManager().getHtmlNavNLS(locale);
	}

	public static String fetchDisplayFromGlobal(Locale locale, int typeIndex,
			String orginalText) {
		// Index to global entry type, traced through both switches: label 0→0→0, column 3→1→1,
		// prompt 4→5→2, TOC 5→6→3. Format (category 2) and font (category 4) have no case and pass
		// through unchanged.
		int type = toCategoryCode(typeIndex);
		// category code to global text entry type
		switch (type) {
		case 0:
			type = 0;
			break;
		case 1:
			type = 1;
			break;
		case 5:
			type = 2;
			break;
		case 6:
			type = 3;
			break;
		}
		TextNLSEntry entry = UserDataToolkit.getNLSManager().getGlobalNLS(
				locale, type, orginalText);
		ServiceLogger.logDebug("NLSUtil::fetchDisplayFromGlobal(): locale="
				+ locale + ", type=" + type + ", text=" + orginalText
				+ ", ret=" + entry);
		// Null means no global translation exists for this locale, type and text.
		return entry == null ? null : entry.getValueText();
	}

	public static String[] fetchFontFromGlobal(Locale locale,
			String originalFont, int fontSize) {
		FontNLSEntry entry = UserDataToolkit.getNLSManager().getGlobalNLS(
				locale, originalFont, fontSize);
		// The entry is wrapped in a GlobalNLSRecord so that getAbsoluteTargetFontSize can compute
		// the size to return.
		GlobalNLSRecord record = entry == null ? null : new GlobalNLSRecord(
				entry.getOrginalFace(), entry.getOrginalSize(), entry.getTargetFace(), entry.getTargetSize(),
				entry.isRelative());
		// Stays null when no global font entry matches; otherwise holds the target face and the
		// size as a string.
		String[] result = null;
		if (record != null) {
			result = new String[] { record.getTargetFontFace(),
					String.valueOf(record.getAbsoluteTargetFontSize()) };
		}
		ServiceLogger
				.logDebug("NLSUtil::fetchFontFromGlobal(): locale=" + locale
						+ ", orginalFace=" + originalFont + ", orginalPointSize="
						+ fontSize
						+ ", ret="
						+ (result == null ? "null" : "[" + result[0] + ","
								+ result[1] + "]"));
		return result;
	}

	public static void addDisplayToGlobal(Locale locale, int typeIndex,
			String originalText, String displayText) {
		// Uses the same index-to-entry-type mapping as fetchDisplayFromGlobal, so a value written
		// here is read back under the same type.
		int type = toCategoryCode(typeIndex);
		// category code to global text entry type
		switch (type) {
		case 0:
			type = 0;
			break;
		case 1:
			type = 1;
			break;
		case 5:
			type = 2;
			break;
		case 6:
			type = 3;
			break;
		}
		ServiceLogger.logDebug("NLSUtil::addDisplayToGlobal(): locale="
				+ locale + ", type=" + type + ", text=" + originalText
				+ ", value=" + displayText);
		TextNLSEntry entry = new TextNLSEntry(
				GlobalNLSRecord.getTypeByIntValue(type), originalText,
				displayText);
		HttpUtil.getHttpRptServer().getGlobalNLSLibrary()
				.updateTextNLSEntry(locale, entry);
	}

	public static void addFontToGlobal(Locale locale, String originalFont,
			int pointSize, String font, int size) {
		ServiceLogger.logDebug("NLSUtil::addFontToGlobal(): locale=" + locale
				+ ", orginalFace=" + originalFont
				+ ", orginalPointSize=" + pointSize
				+ ", targetFace=" + font
				+ ", targetPointSize=" + size);
		// The relative flag is always false here, so the given size is stored as an absolute size.
		FontNLSEntry entry = new FontNLSEntry(originalFont, pointSize, font, size, false);
		HttpUtil.getHttpRptServer().getGlobalNLSLibrary()
				.updateFontNLSEntry(locale, entry);
	}

	public static NLSDictionary getGlobalNLSDictionary() {
		return GlobalNLSDictionary.create(UserDataToolkit.getNLSManager());
	}

	public static boolean isReportNationalLanguageSupport(String fileName) {
		return RefResource.isNationalLanguageSupport(fileName);
	}

	public static Locale[] sortLocale(Locale[] locales) {
		// Sorts the caller's array in place and returns that same array, ordered by toString: "de"
		// < "en_US" < "fr". A null element compares equal to anything.
		Arrays.sort(locales, new Comparator() {
			public int compare(Object o1, Object o2) {
				if (o1 != null && o2 != null) {
					return o1.toString().compareTo(o2.toString());
				}
				return 0;
			}
		});
		return locales;
	}

	/**
	 * Decided once from the host file system's name rules as applied by File.equals, which treats
	 * "A" and "a" as one name where the file system ignores case.
	 */
	private static final boolean FILE_NAME_CASE_SENSITIVE = !(new File("A")
			.equals(new File("a")));
	private static final String NLS_PREFIX = "NLS";
	private static final String PROPERTIES_EXTENSION = ".properties";

	/**
	 * Returns the locale named by an NLS properties file name, or null if the
	 * name is not one.
	 */
	public static Locale fileName2Locale(String fileName) {
		int preLen = NLS_PREFIX.length();
		int postLen = PROPERTIES_EXTENSION.length();
		// The name must be long enough to hold the prefix and extension, and must start with "NLS"
		// and end with ".properties", compared with or without case to match the file system.
		if (fileName.length() >= preLen + postLen
				&& (FILE_NAME_CASE_SENSITIVE ? fileName.startsWith(NLS_PREFIX)
						: fileName.substring(0, preLen).equalsIgnoreCase(
								NLS_PREFIX))
				&& (FILE_NAME_CASE_SENSITIVE ? fileName
						.endsWith(PROPERTIES_EXTENSION) : fileName.substring(
						fileName.length() - postLen).equalsIgnoreCase(
						PROPERTIES_EXTENSION))) {
			String sensitive = fileName.substring(NLS_PREFIX.length(),
					fileName.length() - PROPERTIES_EXTENSION.length());
			if (sensitive.length() > 0) {
				// A locale part must follow an underscore: "NLS_fr.properties" passes,
				// "NLSfr.properties" returns null.
				if (sensitive.charAt(0) != '_') {
					return null;
				}
				sensitive = sensitive.substring(1);
			}
			// An empty middle part, as in "NLS.properties", is passed on as an empty string.
			Locale locale = ServerUtil.getLocale(sensitive);
			if (locale == null) {
				return null;
			}

			// Sensitive test.
			if (FILE_NAME_CASE_SENSITIVE) {
				if (locale2FileName(locale).equals(fileName)) {
					return locale;
				} else {
					return null;
				}
			} else {
				if (locale2FileName(locale).equalsIgnoreCase(fileName)) {
					return locale;
				} else {
					return null;
				}
			}
		}
		return null;
	}

	public static String locale2FileName(Locale locale) {
		// The root locale has an empty string, so it maps to "NLS.properties" with no underscore;
		// English maps to "NLS_en.properties".
		String extString = locale.toString();
		if (extString.length() > 0) {
			extString = "_" + extString;
		}
		return NLS_PREFIX + extString + PROPERTIES_EXTENSION;
	}

	/**
	 * Returns the parent of the locale: drops the variant, else the country,
	 * else the language; null for the root locale.
	 */
	static Locale trimLocale(Locale locale) {
		if (locale == null) {
			return null;
		}
		// Drops one level on each call: fr_FR_EURO gives fr_FR, then fr, then the root locale, and
		// the root locale gives null.
		if (locale.getVariant().length() > 0) {
			return new Locale(locale.getLanguage(),locale.getCountry());
		} else if (locale.getCountry().length() > 0) {
			return new Locale(locale.getLanguage());
		} else if (locale.getLanguage().length() > 0) {
			return new Locale("", "");
		}
		return null;
	}
}
