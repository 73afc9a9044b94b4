package jet.server.schedule.jrtasks;

import java.io.File;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

import jet.cs.CSUtil;
import jet.server.schedule.JRResultFiles;

/**
 * The report sheets a task runs, and for each of them where its outputs go and which files were
 * written. A setting of a sheet is the task property "&lt;key&gt;$&lt;sheet&gt;" (as
 * "jrs.pdf_dir$Sheet1"), else the task property "&lt;key&gt;"; a file name not given is the name of
 * the report, with the sheet's name after it when the task runs several sheets.
 */
public class RunningReportSheets
{
	/** The format keys of the outputs to disk: the folder is "jrs.&lt;key&gt;_dir", the name "jrs.&lt;key&gt;". */
	static final String[] FORMAT_KEYS = {"rst", "html", "pdf", "text", "excel", "ps", "rtf", "xml", "rsd"};

	/**
	 * Index for index with FORMAT_KEYS; excel has no extension. Both arrays must keep the same
	 * order.
	 */
	private static final String[] EXTENSIONS = {".rst", ".html", ".pdf", ".txt", "", ".ps", ".rtf", ".xml", ".rsd"};

	private Vector sheets = new Vector();
	private Hashtable displayNames = new Hashtable();
	private Hashtable sheetProps = new Hashtable();
	private Hashtable resultFiles = new Hashtable();
	private Vector allResultFiles = new Vector();
	private Properties taskProps;
	private String reportName;

	/**
	 * @param taskProps the properties of the task
	 * @param reportName the name of the report, without its folder and extension
	 */
	public RunningReportSheets(Properties taskProps, String reportName)
	{
		// A null set of properties becomes an empty one, so lookups never meet null.
		this.taskProps = taskProps == null ? new Properties() : taskProps;
		this.reportName = reportName;
	}

	/** Adds a sheet to run. */
	public void addReportSheet(String sheet, String displayName)
	{
		// Null and already-added sheets are ignored; the first display name stays.
		if (sheet == null || sheets.contains(sheet))
			return;
		sheets.addElement(sheet);
		displayNames.put(sheet, displayName == null ? sheet : displayName);
	}

	/** The sheets to run, null when none was named. */
	public Enumeration getAllReportSheets()
	{
		// Null rather than an empty enumeration.
		return sheets.isEmpty() ? null : sheets.elements();
	}

	public int size()
	{
		return sheets.size();
	}

	public String[] getSheetNames()
	{
		return (String[])sheets.toArray(new String[sheets.size()]);
	}

	public String getReportSheetDisplayName(String sheet)
	{
		String name = sheet == null ? null : (String)displayNames.get(sheet);
		return name == null ? sheet : name;
	}

	private Hashtable props(String sheet)
	{
		// A null sheet stands for settings that hold for all sheets, kept under "".
		String key = sheet == null ? "" : sheet;
		Hashtable h = (Hashtable)sheetProps.get(key);
		if (h == null) {
			h = new Hashtable();
			sheetProps.put(key, h);
		}
		return h;
	}

	/** A setting of the sheet: its own, the one set for all sheets, the task's, or null. */
	public String getPropOfSheet(String sheet, String key)
	{
		// Order for sheet "Sheet1" and key "pdf_dir": its own setting, "jrs.pdf_dir$Sheet1", the
		// setting for all sheets, then "jrs.pdf_dir". A blank result is null.
		String v = (String)props(sheet).get(key);
		if (v == null && sheet != null)
			v = taskProps.getProperty("jrs." + key + "$" + sheet);
		if (v == null && sheet != null)
			v = (String)props(null).get(key);
		if (v == null)
			v = taskProps.getProperty("jrs." + key);
		return (v == null || v.trim().length() == 0) ? null : v;
	}

	public void setPropOfSheet(String sheet, String key, String value)
	{
		// A null value removes the setting, so the lookup falls back to the next source.
		if (value == null)
			props(sheet).remove(key);
		else
			props(sheet).put(key, value);
	}

	/** The folder of a format of the sheet, ending with a separator; null when the format is not written to disk. */
	private String dir(String sheet, String format)
	{
		String d = getPropOfSheet(sheet, format + "_dir");
		if (d == null)
			return null;
		// "out" becomes "out" plus File.separator; one ending in "/" is kept as it is.
		return d.endsWith(File.separator) || d.endsWith("/") ? d : d + File.separator;
	}

	/** The file name of a format of the sheet. */
	private String name(String sheet, String format, String ext)
	{
		String n = getPropOfSheet(sheet, format);
		if (n == null) {
			// For report "Sales" with sheets "North" and "South", the pdf of "North" is
			// "Sales_North.pdf"; with one sheet it is "Sales.pdf". The count is taken now, so
			// every sheet must be added first.
			n = reportName;
			if (sheets.size() > 1 && sheet != null)
				n += "_" + sheet;
			n += ext;
		}
		return n;
	}

	private int index(String format)
	{
		for (int i = 0; i < FORMAT_KEYS.length; i++) {
			if (FORMAT_KEYS[i].equals(format))
				return i;
		}
		// An unknown format gives index 0, the ".rst" extension.
		return 0;
	}

	private String file(String sheet, String format)
	{
		return (String)props(sheet).get(format + ".file");
	}

	private void addFile(String sheet, String format, String file)
	{
		// A later file of the format replaces the earlier in the sheet's setting; the list of all
		// files keeps both.
		props(sheet).put(format + ".file", file);
		if (!allResultFiles.contains(file))
			allResultFiles.addElement(file);
	}

	public String getPdfDir(String sheet) { return dir(sheet, "pdf"); }
	public String getPdfName(String sheet) { return name(sheet, "pdf", EXTENSIONS[index("pdf")]); }
	public String getPdfFile(String sheet) { return file(sheet, "pdf"); }
	public void addPdfFile(String sheet, String file) { addFile(sheet, "pdf", file); }

	public String getHtmDir(String sheet) { return dir(sheet, "html"); }
	public String getHtmName(String sheet) { return name(sheet, "html", EXTENSIONS[index("html")]); }
	public String getHtmFile(String sheet) { return file(sheet, "html"); }
	public void addHtmFile(String sheet, String file) { addFile(sheet, "html", file); }

	public String getPsDir(String sheet) { return dir(sheet, "ps"); }
	public String getPsName(String sheet) { return name(sheet, "ps", EXTENSIONS[index("ps")]); }
	public String getPsFile(String sheet) { return file(sheet, "ps"); }
	public void addPsFile(String sheet, String file) { addFile(sheet, "ps", file); }

	public String getRtfDir(String sheet) { return dir(sheet, "rtf"); }
	public String getRtfName(String sheet) { return name(sheet, "rtf", EXTENSIONS[index("rtf")]); }
	public String getRtfFile(String sheet) { return file(sheet, "rtf"); }
	public void addRtfFile(String sheet, String file) { addFile(sheet, "rtf", file); }

	public String getTextDir(String sheet) { return dir(sheet, "text"); }
	public String getTextName(String sheet) { return name(sheet, "text", EXTENSIONS[index("text")]); }
	public String getTextFile(String sheet) { return file(sheet, "text"); }
	public void addTextFile(String sheet, String file) { addFile(sheet, "text", file); }

	public String getXmlDir(String sheet) { return dir(sheet, "xml"); }
	public String getXmlName(String sheet) { return name(sheet, "xml", EXTENSIONS[index("xml")]); }
	public String getXmlFile(String sheet) { return file(sheet, "xml"); }
	public void addXmlFile(String sheet, String file) { addFile(sheet, "xml", file); }

	public String getExcelDir(String sheet) { return dir(sheet, "excel"); }
	public String getExcelName(String sheet) { return name(sheet, "excel", EXTENSIONS[index("excel")]); }
	public String getExcelFile(String sheet) { return file(sheet, "excel"); }
	public void addExcelFile(String sheet, String file) { addFile(sheet, "excel", file); }

	public String getRstDir(String sheet) { return dir(sheet, "rst"); }
	public String getRstName(String sheet) { return name(sheet, "rst", EXTENSIONS[index("rst")]); }

	/** The prefix of the names of the sheet's version files: the report name, and the sheet's with several. */
	public String getPrefix(String sheet)
	{
		String p = (String)props(sheet).get("prefix");
		if (p != null)
			return p;
		// For report "Sales" and sheet "North" among several, the prefix is File.separator +
		// "Sales_North".
		return File.separator + CSUtil.getNameWithoutExt(reportName) + (sheets.size() > 1 && sheet != null ? "_" + sheet : "");
	}

	public void setPrefix(String sheet, String prefix)
	{
		props(sheet).put("prefix", prefix);
	}

	public JRResultFiles getJRResultFiles(String sheet)
	{
		return sheet == null ? null : (JRResultFiles)resultFiles.get(sheet);
	}

	public void addJRResultFiles(String sheet, JRResultFiles files)
	{
		if (sheet != null && files != null)
			resultFiles.put(sheet, files);
	}

	/** Adds files the exports have written. */
	public void addResultFiles(Vector files)
	{
		for (int i = 0; files != null && i < files.size(); i++) {
			Object f = files.elementAt(i);
			if (f != null && !allResultFiles.contains(f))
				allResultFiles.addElement(f);
		}
	}

	/** Every file the outputs of the sheets have written. */
	public Vector getResultFiles()
	{
		// The list itself is returned, not a copy.
		return allResultFiles;
	}
}
