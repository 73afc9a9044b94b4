package jet.server.schedule;

import java.util.Vector;

import jet.server.api.ResultFiles;

/**
 * The files of one result version: one name prefix (the path without extension) and the formats
 * written with it, one bit a format. The formats are numbered 0 result (.rst), 1 HTML, 2 PDF, 3
 * text, 4 Excel, 5 PostScript, 6 RTF, 7 XML, 8 HTML (.htm), 9 CSV, 10 TIFF, 11 SVG, 12 report set
 * data (.rsd), 13 web result (.wst), 14 Excel 2007 (.xlsx); suffixs holds their extensions. Bits
 * of the same numbers tell which formats were viewed, which are page level secured results, and
 * which have security constraints.
 */
public class JRResultFiles implements ResultFiles
{
	private static final long serialVersionUID = 1L;

	public static final String[] suffixs = {".rst", ".html", ".pdf", ".txt", ".xls", ".ps", ".rtf", ".xml", ".htm",
		".csv", ".tif", ".svg", ".rsd", ".wst", ".xlsx"};

	private String sharedPrefix;
	private long resultFormats = 0L;
	private long viewedFormats = 0L;
	private long plsResultBits = 0L;
	private long secConstraintBits = 0L;
	private int extType = -1;
	private String reportName = null;
	private String reportDisplayName = null;

	/**
	 * A result of one file.
	 * @param name the path of the file without its extension
	 * @param ext the extension, with its dot
	 */
	public JRResultFiles(String name, String ext)
	{
		this(name, ext, 0L, 0L, 0L);
	}

	/**
	 * A result of one file, with its viewed, page level security and constraint bits.
	 */
	public JRResultFiles(String name, String ext, long viewedFormats, long plsResultBits, long secConstraintBits)
	{
		this.sharedPrefix = name;
		int f = getFormatOfExtension(ext);
		if (f >= 0)
			resultFormats = 1L << f;
		this.viewedFormats = viewedFormats;
		this.plsResultBits = plsResultBits;
		this.secConstraintBits = secConstraintBits;
	}

	/**
	 * A result of several formats.
	 * @param name the path of the files without extension
	 * @param resultFormats the bits of the formats written
	 * @param extType the kind of extension of the Excel file (14 for .xlsx), -1 for the default
	 */
	public JRResultFiles(String name, long resultFormats, long viewedFormats, long plsResultBits,
		long secConstraintBits, int extType)
	{
		this.sharedPrefix = name;
		this.resultFormats = resultFormats;
		this.viewedFormats = viewedFormats;
		this.plsResultBits = plsResultBits;
		this.secConstraintBits = secConstraintBits;
		this.extType = extType;
	}

	/** The format of an extension, -1 when none has it. */
	public static int getFormatOfExtension(String ext)
	{
		if (ext == null)
			return -1;
		String e = ext.toLowerCase();
		for (int i = 0; i < suffixs.length; i++) {
			if (suffixs[i].equals(e))
				return i;
		}
		return -1;
	}

	/**
	 * The format of a result type (jrs.result_type: 0 result, 1 HTML, 2 PDF, 3 text, 4 Excel, 5
	 * PostScript, 6 RTF, 7 XML), -1 for one that is none of them.
	 */
	public static int getFormat(int resultType)
	{
		return (resultType >= 0 && resultType <= 7) ? resultType : -1;
	}

	public String getSharedPrefix()
	{
		return sharedPrefix;
	}

	public long getResultFormats()
	{
		return resultFormats;
	}

	public boolean hasFormat(int format)
	{
		return format >= 0 && (resultFormats & (1L << format)) != 0;
	}

	public void addFormat(int format)
	{
		if (format >= 0)
			resultFormats |= 1L << format;
	}

	public void removeFormat(int format)
	{
		if (format >= 0)
			resultFormats &= ~(1L << format);
	}

	public void setFormatViewed(int format)
	{
		if (format >= 0)
			viewedFormats |= 1L << format;
	}

	public long getFormatViewedStatus()
	{
		return viewedFormats;
	}

	/** Marks the format as a result with page level security. */
	public void setPLSResult(int format)
	{
		if (format >= 0)
			plsResultBits |= 1L << format;
	}

	/** Marks the format as a result with security constraints. */
	public void setSecConstraint(int format)
	{
		if (format >= 0)
			secConstraintBits |= 1L << format;
	}

	public long getSecConstraintBits()
	{
		return secConstraintBits;
	}

	public void setReportName(String reportName)
	{
		this.reportName = reportName;
	}

	public String getReportName()
	{
		return reportName;
	}

	public void setReportDisplayName(String reportDisplayName)
	{
		this.reportDisplayName = reportDisplayName;
	}

	/** The names of the files of the formats written. */
	public Vector getResultFileNames()
	{
		Vector v = new Vector();
		if (sharedPrefix == null)
			return v;
		for (int i = 0; i < suffixs.length; i++) {
			if (hasFormat(i))
				v.addElement(sharedPrefix + (i == 4 && extType == 14 ? suffixs[14] : suffixs[i]));
		}
		return v;
	}

	public String getRsdFileName()
	{
		return sharedPrefix == null ? null : sharedPrefix + suffixs[12];
	}

	public boolean hasRsdFile()
	{
		return hasFormat(12);
	}

	public boolean hasWstFile()
	{
		return hasFormat(13);
	}

	public String toString()
	{
		return "JRResultFiles[" + sharedPrefix + ", formats " + Long.toBinaryString(resultFormats) + "]";
	}
}
