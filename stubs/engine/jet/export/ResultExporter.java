package jet.export;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.Vector;
import java.util.zip.GZIPOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import jet.bean.ExcelParameter;
import jet.bean.HtmlParameter;
import jet.bean.PDFParameter;
import jet.bean.PSParameter;
import jet.bean.RtfParameter;
import jet.bean.TextParameter;
import jet.bean.XmlParameter;
import jet.datastream.Communicator;

/**
 * Stand-in for the report engine's exporters (not the engine): each writes a computed result
 * (title, column labels, rows by page, totals) as a plain file of the asked format: HTML, PDF
 * (text with the standard Helvetica font), PostScript, RTF, delimited text, XML and Excel. The
 * binary xls format is not written: an xls export is an Excel 2003 XML spreadsheet, which Excel
 * opens; xlsx is a minimal Office Open XML workbook.
 */
public class ResultExporter
{
	/** The lines of a page: the title, the column labels, the rows and, on the last page, the totals. */
	static Vector pageLines(Communicator c, int page)
	{
		Vector lines = new Vector();
		lines.addElement(new String[]{c.getTitle()});
		lines.addElement(c.getColumns());
		lines.addAll(c.getPageRows(page));
		if (page == c.getPageNum() && c.getSumColumns().length > 0)
			lines.addElement(totalsRow(c));
		return lines;
	}

	/** The totals under their columns, "Total" in the first other column. */
	static String[] totalsRow(Communicator c)
	{
		String[] cols = c.getColumns();
		String[] row = new String[cols.length];
		boolean labelled = false;
		for (int i = 0; i < cols.length; i++)
		{
			row[i] = "";
			for (int s = 0; s < c.getSumColumns().length; s++)
			{
				if (cols[i].equals(c.getSumColumns()[s]))
					row[i] = c.getSums()[s];
			}
			if (row[i].length() == 0 && !labelled)
			{
				row[i] = "Total";
				labelled = true;
			}
		}
		return row;
	}

	private static Writer writer(OutputStream out) throws IOException
	{
		return new OutputStreamWriter(out, "UTF-8");
	}

	private static String xml(String s)
	{
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	/* ---- HTML ---- */

	/**
	 * One HTML page with a table of all pages, or, for multiple files, one file for each page named
	 * like the file with "_n" before ".html". Gives the files written.
	 */
	public static Vector exportToHtml(Communicator c, String fileName, HtmlParameter p) throws IOException
	{
		Vector files = new Vector();
		if (p != null && p.IsExportToMultiFiles())
		{
			String base = fileName.endsWith(".html") ? fileName.substring(0, fileName.length() - 5) : fileName;
			for (int page = 1; page <= c.getPageNum(); page++)
			{
				String f = base + "_" + page + ".html";
				writeHtml(c, f, page, page, p);
				files.addElement(f);
			}
		}
		else
		{
			writeHtml(c, fileName, 1, c.getPageNum(), p);
			files.addElement(fileName);
		}
		return files;
	}

	private static void writeHtml(Communicator c, String fileName, int from, int to, HtmlParameter p) throws IOException
	{
		OutputStream out = new FileOutputStream(fileName);
		try
		{
			writeHtml(c, out, from, to, p, true);
		}
		finally
		{
			out.close();
		}
	}

	/** The HTML of pages from..to; only the body content when whole is false. */
	public static void writeHtml(Communicator c, OutputStream os, int from, int to, HtmlParameter p, boolean whole) throws IOException
	{
		Writer w = writer(os);
		if (whole)
			w.write("<!DOCTYPE html>\n<html>\n<head>\n<meta charset=\"UTF-8\">\n<title>" + xml(c.getTitle()) + "</title>\n</head>\n<body>\n");
		for (int page = from; page <= to; page++)
		{
			w.write("<h1>" + xml(c.getTitle()) + "</h1>\n<table border=\"1\">\n<tr>");
			String[] cols = c.getColumns();
			for (int i = 0; i < cols.length; i++)
				w.write("<th>" + xml(cols[i]) + "</th>");
			w.write("</tr>\n");
			Vector rows = c.getPageRows(page);
			if (page == c.getPageNum() && c.getSumColumns().length > 0)
				rows.addElement(totalsRow(c));
			for (int r = 0; r < rows.size(); r++)
			{
				String[] row = (String[])rows.elementAt(r);
				String[] colors = c.getColors(row);
				w.write("<tr>");
				for (int i = 0; i < row.length; i++)
					w.write((colors == null || colors[i] == null ? "<td>" : "<td style=\"color:" + xml(colors[i]) + "\">") + xml(row[i]) + "</td>");
				w.write("</tr>\n");
			}
			w.write("</table>\n");
			if (p == null || p.hasPageNumber())
				w.write("<p>Page " + page + " of " + c.getPageNum() + "</p>\n");
		}
		if (whole)
			w.write("</body>\n</html>\n");
		w.flush();
	}

	/* ---- delimited text ---- */

	public static void exportToText(Communicator c, String fileName, TextParameter p) throws IOException
	{
		OutputStream out = new FileOutputStream(fileName);
		if (p.isCompress())
			out = new GZIPOutputStream(out);
		Writer w = writer(out);
		try
		{
			String eol = p.isForWinExport() ? "\r\n" : "\n";
			if (p.isHasHeadFoot())
				w.write(c.getTitle() + eol);
			w.write(textLine(c.getColumns(), p) + eol);
			for (int r = 0; r < c.getRows().size(); r++)
				w.write(textLine((String[])c.getRows().elementAt(r), p) + eol);
			if (p.isHasHeadFoot() && c.getSumColumns().length > 0)
				w.write(textLine(totalsRow(c), p) + eol);
		}
		finally
		{
			w.close();
		}
	}

	private static String textLine(String[] values, TextParameter p)
	{
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < values.length; i++)
		{
			if (i > 0)
				sb.append(p.getDelimiter());
			if (p.isUseQuoteMark())
				sb.append('"').append(values[i].replace("\"", "\"\"")).append('"');
			else
				sb.append(values[i]);
		}
		return sb.toString();
	}

	/* ---- XML ---- */

	public static void exportToXml(Communicator c, String fileName, XmlParameter p) throws IOException
	{
		Writer w = writer(new FileOutputStream(fileName));
		try
		{
			w.write("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<report name=\"" + xml(c.getReportName()) + "\"");
			if (!p.isOnlyData())
				w.write(" title=\"" + xml(c.getTitle()) + "\"");
			w.write(">\n");
			String[] cols = c.getColumns();
			for (int r = 0; r < c.getRows().size(); r++)
			{
				String[] row = (String[])c.getRows().elementAt(r);
				w.write("<row>");
				for (int i = 0; i < cols.length; i++)
					w.write("<field name=\"" + xml(cols[i]) + "\">" + xml(row[i]) + "</field>");
				w.write("</row>\n");
			}
			if (!p.isOnlyData())
			{
				for (int s = 0; s < c.getSumColumns().length; s++)
					w.write("<total name=\"" + xml(c.getSumColumns()[s]) + "\">" + xml(c.getSums()[s]) + "</total>\n");
			}
			w.write("</report>\n");
		}
		finally
		{
			w.close();
		}
	}

	/* ---- PDF ---- */

	private static String pdfText(String s)
	{
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < s.length(); i++)
		{
			char ch = s.charAt(i);
			if (ch == '(' || ch == ')' || ch == '\\')
				sb.append('\\').append(ch);
			else if (ch < 32 || ch > 126)
				sb.append('?');
			else
				sb.append(ch);
		}
		return sb.toString();
	}

	private static String join(String[] values)
	{
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < values.length; i++)
		{
			if (i > 0)
				sb.append("    ");
			sb.append(values[i]);
		}
		return sb.toString();
	}

	/** A PDF 1.4 file, one A4 page for each page of the result, the lines set in Helvetica. */
	public static void exportToPdf(Communicator c, String fileName, PDFParameter p) throws IOException
	{
		int pages = c.getPageNum();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		Vector offsets = new Vector();
		write(out, "%PDF-1.4\n");
		offsets.addElement(new Integer(out.size()));
		write(out, "1 0 obj\n<< /Type /Catalog /Pages 2 0 R >>\nendobj\n");
		StringBuffer kids = new StringBuffer();
		for (int i = 0; i < pages; i++)
			kids.append(4 + 2 * i).append(" 0 R ");
		offsets.addElement(new Integer(out.size()));
		write(out, "2 0 obj\n<< /Type /Pages /Kids [" + kids + "] /Count " + pages + " >>\nendobj\n");
		offsets.addElement(new Integer(out.size()));
		write(out, "3 0 obj\n<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>\nendobj\n");
		for (int i = 0; i < pages; i++)
		{
			StringBuffer content = new StringBuffer("BT /F1 10 Tf 50 800 Td 14 TL\n");
			Vector lines = pageLines(c, i + 1);
			for (int l = 0; l < lines.size(); l++)
				content.append("(").append(pdfText(join((String[])lines.elementAt(l)))).append(") Tj T*\n");
			content.append("ET\n");
			byte[] bytes = content.toString().getBytes("ISO-8859-1");
			offsets.addElement(new Integer(out.size()));
			write(out, (4 + 2 * i) + " 0 obj\n<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Resources << /Font << /F1 3 0 R >> >> /Contents " + (5 + 2 * i) + " 0 R >>\nendobj\n");
			offsets.addElement(new Integer(out.size()));
			write(out, (5 + 2 * i) + " 0 obj\n<< /Length " + bytes.length + " >>\nstream\n");
			out.write(bytes);
			write(out, "endstream\nendobj\n");
		}
		int xref = out.size();
		StringBuffer x = new StringBuffer("xref\n0 " + (offsets.size() + 1) + "\n0000000000 65535 f \n");
		for (int i = 0; i < offsets.size(); i++)
		{
			String o = "0000000000" + offsets.elementAt(i);
			x.append(o.substring(o.length() - 10)).append(" 00000 n \n");
		}
		x.append("trailer\n<< /Size " + (offsets.size() + 1) + " /Root 1 0 R >>\nstartxref\n" + xref + "\n%%EOF\n");
		write(out, x.toString());
		FileOutputStream f = new FileOutputStream(fileName);
		try
		{
			out.writeTo(f);
		}
		finally
		{
			f.close();
		}
	}

	private static void write(OutputStream out, String s) throws IOException
	{
		out.write(s.getBytes("ISO-8859-1"));
	}

	/* ---- PostScript ---- */

	public static void exportToPS(Communicator c, String fileName, PSParameter p) throws IOException
	{
		OutputStream out = new FileOutputStream(fileName);
		try
		{
			int pages = c.getPageNum();
			write(out, "%!PS-Adobe-3.0\n%%Pages: " + pages + "\n%%EndComments\n");
			for (int i = 1; i <= pages; i++)
			{
				write(out, "%%Page: " + i + " " + i + "\n/Helvetica findfont 10 scalefont setfont\n");
				Vector lines = pageLines(c, i);
				int y = p != null && p.isNoMargin() ? 820 : 800;
				for (int l = 0; l < lines.size(); l++, y -= 14)
					write(out, (p != null && p.isNoMargin() ? 10 : 50) + " " + y + " moveto (" + pdfText(join((String[])lines.elementAt(l))) + ") show\n");
				write(out, "showpage\n");
			}
			write(out, "%%EOF\n");
		}
		finally
		{
			out.close();
		}
	}

	/* ---- RTF ---- */

	private static String rtfText(String s)
	{
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < s.length(); i++)
		{
			char ch = s.charAt(i);
			if (ch == '\\' || ch == '{' || ch == '}')
				sb.append('\\').append(ch);
			else if (ch > 126)
				sb.append("\\u").append((int)(short)ch).append('?');
			else
				sb.append(ch);
		}
		return sb.toString();
	}

	public static void exportToRtf(Communicator c, String fileName, RtfParameter p) throws IOException
	{
		OutputStream out = new FileOutputStream(fileName);
		try
		{
			write(out, "{\\rtf1\\ansi\\deff0{\\fonttbl{\\f0 Helvetica;}}\\f0\\fs20\n");
			for (int i = 1; i <= c.getPageNum(); i++)
			{
				if (i > 1)
					write(out, "\\page\n");
				Vector lines = pageLines(c, i);
				for (int l = 0; l < lines.size(); l++)
				{
					String[] line = (String[])lines.elementAt(l);
					StringBuffer sb = new StringBuffer();
					for (int k = 0; k < line.length; k++)
						sb.append(k > 0 ? "\\tab " : "").append(rtfText(line[k]));
					write(out, sb + "\\par\n");
				}
			}
			write(out, "}\n");
		}
		finally
		{
			out.close();
		}
	}

	/* ---- Excel ---- */

	/**
	 * xlsx (file format other than 0): a minimal Office Open XML workbook; xls: an Excel 2003 XML
	 * spreadsheet. One sheet holds the title, column labels, rows and totals.
	 */
	public static void exportToXls(Communicator c, String fileName, ExcelParameter p) throws IOException
	{
		Vector lines = new Vector();
		lines.addElement(new String[]{c.getTitle()});
		lines.addElement(c.getColumns());
		lines.addAll(c.getRows());
		if (c.getSumColumns().length > 0)
			lines.addElement(totalsRow(c));
		if (p.isXlsFormat())
		{
			Writer w = writer(new FileOutputStream(fileName));
			try
			{
				w.write("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<?mso-application progid=\"Excel.Sheet\"?>\n"
					+ "<Workbook xmlns=\"urn:schemas-microsoft-com:office:spreadsheet\" xmlns:ss=\"urn:schemas-microsoft-com:office:spreadsheet\">\n"
					+ "<Worksheet ss:Name=\"" + xml(sheetName(c)) + "\">\n<Table>\n");
				for (int r = 0; r < lines.size(); r++)
				{
					String[] row = (String[])lines.elementAt(r);
					w.write("<Row>");
					for (int i = 0; i < row.length; i++)
						w.write("<Cell><Data ss:Type=\"String\">" + xml(row[i]) + "</Data></Cell>");
					w.write("</Row>\n");
				}
				w.write("</Table>\n</Worksheet>\n</Workbook>\n");
			}
			finally
			{
				w.close();
			}
			return;
		}
		ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(fileName));
		try
		{
			entry(zip, "[Content_Types].xml", "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<Types xmlns=\"http://schemas.openxmlformats.org/package/2006/content-types\">"
				+ "<Default Extension=\"rels\" ContentType=\"application/vnd.openxmlformats-package.relationships+xml\"/>"
				+ "<Default Extension=\"xml\" ContentType=\"application/xml\"/>"
				+ "<Override PartName=\"/xl/workbook.xml\" ContentType=\"application/vnd.openxmlformats-officedocument.spreadsheetml.sheet.main+xml\"/>"
				+ "<Override PartName=\"/xl/worksheets/sheet1.xml\" ContentType=\"application/vnd.openxmlformats-officedocument.spreadsheetml.worksheet+xml\"/></Types>");
			entry(zip, "_rels/.rels", "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<Relationships xmlns=\"http://schemas.openxmlformats.org/package/2006/relationships\">"
				+ "<Relationship Id=\"rId1\" Type=\"http://schemas.openxmlformats.org/officeDocument/2006/relationships/officeDocument\" Target=\"xl/workbook.xml\"/></Relationships>");
			entry(zip, "xl/workbook.xml", "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<workbook xmlns=\"http://schemas.openxmlformats.org/spreadsheetml/2006/main\" xmlns:r=\"http://schemas.openxmlformats.org/officeDocument/2006/relationships\">"
				+ "<sheets><sheet name=\"" + xml(sheetName(c)) + "\" sheetId=\"1\" r:id=\"rId1\"/></sheets></workbook>");
			entry(zip, "xl/_rels/workbook.xml.rels", "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<Relationships xmlns=\"http://schemas.openxmlformats.org/package/2006/relationships\">"
				+ "<Relationship Id=\"rId1\" Type=\"http://schemas.openxmlformats.org/officeDocument/2006/relationships/worksheet\" Target=\"worksheets/sheet1.xml\"/></Relationships>");
			StringBuffer sheet = new StringBuffer("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<worksheet xmlns=\"http://schemas.openxmlformats.org/spreadsheetml/2006/main\"><sheetData>");
			for (int r = 0; r < lines.size(); r++)
			{
				String[] row = (String[])lines.elementAt(r);
				sheet.append("<row r=\"").append(r + 1).append("\">");
				for (int i = 0; i < row.length; i++)
					sheet.append("<c t=\"inlineStr\"><is><t>").append(xml(row[i])).append("</t></is></c>");
				sheet.append("</row>");
			}
			sheet.append("</sheetData></worksheet>");
			entry(zip, "xl/worksheets/sheet1.xml", sheet.toString());
		}
		finally
		{
			zip.close();
		}
	}

	private static String sheetName(Communicator c)
	{
		String n = c.getReportName().replaceAll("[\\\\/?*\\[\\]:]", "_");
		return n.length() > 31 ? n.substring(0, 31) : n;
	}

	private static void entry(ZipOutputStream zip, String name, String content) throws IOException
	{
		zip.putNextEntry(new ZipEntry(name));
		zip.write(content.getBytes("UTF-8"));
		zip.closeEntry();
	}
}
