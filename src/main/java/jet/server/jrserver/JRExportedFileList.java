/*
 * Sorts file names into export formats by extension, ignoring case, and writes them back as a URL
 * query string. The rst, text, excel and ps formats keep only the last matching name, while html,
 * pdf, rtf and xml keep every match in input order. Null entries and names with other extensions
 * are dropped.
 */
package jet.server.jrserver;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Vector;

import jet.server.api.ExportedFileList;

/**
 * The files a result was exported to, told apart by their extension.
 */
public class JRExportedFileList implements ExportedFileList {

	private static final long serialVersionUID = 1L;

	private String rstFile = null;
	private Vector htmlFiles = new Vector();
	private Vector pdfFiles = new Vector();
	private String textFile = null;
	private String excelFile = null;
	private String psFile = null;
	private Vector rtfFiles = new Vector();
	private Vector xmlFiles = new Vector();

	/**
	 * @param fileList the names of the files written
	 */
	public JRExportedFileList(Object[] fileList) {
		// fileList must not be null, and each non-null entry is taken by its toString().
		for (int i = 0; i < fileList.length; i++) {
			if (fileList[i] == null)
				continue;
			String name = fileList[i].toString();
			// Lower case is used only for matching; the name is stored as given, so "Out.HTM" is
			// added as "Out.HTM".
			String lower = name.toLowerCase();
			if (lower.endsWith(".rst"))
				rstFile = name;
			else if (lower.endsWith(".html") || lower.endsWith(".htm"))
				htmlFiles.addElement(name);
			else if (lower.endsWith(".pdf"))
				pdfFiles.addElement(name);
			else if (lower.endsWith(".txt"))
				textFile = name;
			else if (lower.endsWith(".xls"))
				excelFile = name;
			else if (lower.endsWith(".ps"))
				psFile = name;
			else if (lower.endsWith(".rtf"))
				rtfFiles.addElement(name);
			else if (lower.endsWith(".xml"))
				xmlFiles.addElement(name);
		}
	}

	public String getRSTFilename() {
		return rstFile;
	}

	public Vector getHTMLFilenameList() {
		return htmlFiles;
	}

	public Vector getPDFFilename() {
		return pdfFiles;
	}

	public String getTEXTFilename() {
		return textFile;
	}

	public String getExcelFilename() {
		return excelFile;
	}

	public String getPSFilename() {
		return psFile;
	}

	public Vector getRTFFilenameList() {
		return rtfFiles;
	}

	public Vector getXMLFilenameList() {
		return xmlFiles;
	}

	/**
	 * The files as query parameters, one jrs.&lt;format&gt;=&lt;file&gt; a file:
	 * jrs.rst, jrs.html, jrs.pdf, jrs.text, jrs.excel, jrs.ps, jrs.rtf, jrs.xml.
	 */
	public String toHttpQueryString() {
		// Parameters always come in this order: rst, html, pdf, text, excel, ps, rtf, xml.
		StringBuffer sb = new StringBuffer();
		append(sb, "rst", rstFile);
		for (int i = 0; i < htmlFiles.size(); i++)
			append(sb, "html", (String) htmlFiles.elementAt(i));
		for (int i = 0; i < pdfFiles.size(); i++)
			append(sb, "pdf", (String) pdfFiles.elementAt(i));
		append(sb, "text", textFile);
		append(sb, "excel", excelFile);
		append(sb, "ps", psFile);
		for (int i = 0; i < rtfFiles.size(); i++)
			append(sb, "rtf", (String) rtfFiles.elementAt(i));
		for (int i = 0; i < xmlFiles.size(); i++)
			append(sb, "xml", (String) xmlFiles.elementAt(i));
		return sb.toString();
	}

	private static void append(StringBuffer sb, String key, String file) {
		if (file == null)
			return;
		// '&' goes only between parameters, so an empty list gives "".
		if (sb.length() > 0)
			sb.append('&');
		try {
			// URLEncoder writes a space as '+' and '/' as %2F, so "a b/c.pdf" becomes
			// jrs.pdf=a+b%2Fc.pdf.
			sb.append("jrs.").append(key).append('=').append(URLEncoder.encode(file, "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			// If UTF-8 encoding is unavailable, the name is appended unencoded.
			sb.append("jrs.").append(key).append('=').append(file);
		}
	}
}
