package jet.server.schedule.ftp;

import java.util.Properties;
import java.util.Vector;

import jet.bean.ExcelParameter;
import jet.bean.HtmlParameter;
import jet.bean.PDFParameter;
import jet.bean.PSParameter;
import jet.bean.RtfParameter;
import jet.bean.TextParameter;
import jet.bean.XmlParameter;
import jet.cs.CSUtil;

/**
 * The formats an FTP output sends and the names of their files: "jrs.ftp_&lt;f&gt;" true for each
 * format f (rst, html, pdf, text, excel, ps, rtf, xml) to send, "jrs.ftp_&lt;f&gt;_name" for the name
 * of its file (the report's name when none), "jrs.ftp_is_norm_txt" for plain text.
 */
public class FTPFormatInfo
{
	/** The format keys, numbered as the outputs of a task number their formats. */
	static final String[] FORMAT_KEYS = {"rst", "html", "pdf", "text", "excel", "ps", "rtf", "xml"};

	private Properties props;

	public FTPFormatInfo(Properties props)
	{
		this.props = props == null ? new Properties() : props;
	}

	/** The formats to send. */
	public int[] getFormats()
	{
		Vector v = new Vector();
		for (int f = 0; f < FORMAT_KEYS.length; f++) {
			if (CSUtil.getBoolean(props.getProperty("jrs.ftp_" + FORMAT_KEYS[f]), false))
				v.addElement(new Integer(f));
		}
		int[] a = new int[v.size()];
		for (int i = 0; i < a.length; i++)
			a[i] = ((Integer)v.elementAt(i)).intValue();
		return a;
	}

	private String name(String format)
	{
		return props.getProperty("jrs.ftp_" + format + "_name");
	}

	public String getPdfFileName() { return name("pdf"); }
	public String getHtmlFileName() { return name("html"); }
	public String getPSFileName() { return name("ps"); }
	public String getRtfFileName() { return name("rtf"); }
	public String getXmlFileName() { return name("xml"); }
	public String getExcelFileName() { return name("excel"); }

	/** The name of the text file; it ends with ".csv" for comma separated values. */
	public String getTextFileName()
	{
		String n = name("text");
		return n == null ? "" : n;
	}

	public boolean isNormalText()
	{
		return CSUtil.getBoolean(props.getProperty("jrs.ftp_is_norm_txt"), false);
	}

	public PDFParameter getPdfParameter()
	{
		PDFParameter p = new PDFParameter();
		p.setNoMargin(CSUtil.getBoolean(props.getProperty("jrs.ftp_no_margin_pdf"), false));
		return p;
	}

	public HtmlParameter getHtmlParameter()
	{
		HtmlParameter p = new HtmlParameter();
		p.setIsExportToMultiFiles(CSUtil.getBoolean(props.getProperty("jrs.ftp_is_multi_files"), false));
		return p;
	}

	public PSParameter getPSParameter()
	{
		return new PSParameter();
	}

	public RtfParameter getRtfParameter()
	{
		return new RtfParameter();
	}

	public TextParameter getTextParameter()
	{
		TextParameter p = new TextParameter();
		p.setNormalTextFile(isNormalText());
		return p;
	}

	public XmlParameter getXmlParameter()
	{
		return new XmlParameter();
	}

	public ExcelParameter getExcelParameter()
	{
		return new ExcelParameter();
	}
}
