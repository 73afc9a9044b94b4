package jet.cs;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Folder and file names of published results given as templates. A template may hold the
 * variables %catalog% and %report% (the names of the catalog and the report, without extension),
 * %sheet% (the report of a report set being exported), %part% (the part of a result split in
 * several files), %date% (yyyyMMdd) and %time% (HHmmss); any other text stays as it is.
 */
public class FileNameFromTemplate {
	static final String[] VARIABLES = {"catalog", "report", "sheet", "part", "date", "time"};

	/**
	 * The folder named by a template.
	 */
	public static String getPathNameFromTemplate(String template, String catName, String rptName, String sheet) {
		// part is empty here, so %part% drops out; the date and time are those of the call.
		return resolve(template, catName, rptName, sheet, "", new Date());
	}

	/**
	 * The file name named by a template, for a result written into folder.
	 */
	public static String getFileNameFromTemplate(String folder, String template, String catName, String rptName,
			String part) {
		// %sheet% takes the report name here, and %part% takes part.
		return resolve(template, catName, rptName, rptName, part, new Date());
	}

	/**
	 * Whether every '%' of the template opens or closes one of the variables.
	 */
	public static boolean isValidTemplate(String template) {
		int i = 0;
		// Variables match in any case, so "%DATE%" passes; "50%.pdf" and "%%" do not.
		while ((i = template.indexOf('%', i)) >= 0) {
			int end = template.indexOf('%', i + 1);
			if (end < 0 || indexOf(template.substring(i + 1, end)) < 0)
				return false;
			i = end + 1;
		}
		return true;
	}

	private static int indexOf(String name) {
		for (int i = 0; i < VARIABLES.length; i++) {
			if (VARIABLES[i].equalsIgnoreCase(name))
				return i;
		}
		return -1;
	}

	static String resolve(String template, String catName, String rptName, String sheet, String part, Date now) {
		// Without a '%' the template comes back unchanged, null included.
		if (template == null || template.indexOf('%') < 0)
			return template;
		// This order must follow VARIABLES, since indexOf numbers both.
		String[] values = {baseName(catName), baseName(rptName), baseName(sheet), part == null ? "" : part,
				new SimpleDateFormat("yyyyMMdd").format(now), new SimpleDateFormat("HHmmss").format(now)};
		StringBuffer sb = new StringBuffer();
		int i = 0;
		while (i < template.length()) {
			char c = template.charAt(i);
			int end = c == '%' ? template.indexOf('%', i + 1) : -1;
			// An unknown "%x%" keeps its first '%', and the scan goes on at the next character, so
			// "%x%report%" with report "r" gives "%xr".
			int var = end > 0 ? indexOf(template.substring(i + 1, end)) : -1;
			if (var >= 0) {
				sb.append(values[var]);
				i = end + 1;
			} else {
				sb.append(c);
				i++;
			}
		}
		return sb.toString();
	}

	private static String baseName(String name) {
		if (name == null)
			return "";
		// "/c/Sales.cat" gives "Sales".
		return CSUtil.getNameWithoutExt(CSUtil.getFileNameOnly(name));
	}
}
