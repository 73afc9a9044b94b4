package jet.server.schedule.jrtasks;

import java.io.File;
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
import jet.datastream.Communicator;
import jet.export.ResultExporter;
import jet.server.log.ServiceLogger;

/**
 * Exports a result file ("jrs.result", a ".rst" a run kept) to other formats, in the caller's
 * thread: each format "jrs.to_&lt;f&gt;" (f: html, pdf, text, excel, ps, rtf, xml) into the folder
 * "jrs.&lt;f&gt;_dir" (the result's folder when none) under the name "jrs.&lt;f&gt;" (the result's name
 * when none).
 */
public class ExportTask extends JRTask
{
	/**
	 * FORMAT_KEYS and EXTENSIONS are indexed by the same format numbers; index 0 is the result
	 * itself.
	 */
	static final String[] FORMAT_KEYS = RunningReportSheets.FORMAT_KEYS;

	/**
	 * There are nine entries, for formats 0 to 8, and they must line up with FORMAT_KEYS.
	 */
	static final String[] EXTENSIONS = {".rst", ".html", ".pdf", ".txt", ".xls", ".ps", ".rtf", ".xml", ".rsd"};

	protected String result = null;
	protected Vector exported = new Vector();
	private boolean throwError = false;

	public void init(Properties p) throws Exception
	{
		super.init(p);
		result = p.getProperty("jrs.result");
	}

	public void setThrow(boolean throwError)
	{
		this.throwError = throwError;
	}

	/** The formats to export. */
	protected int[] getFormats()
	{
		Vector v = new Vector();
		// Starts at 1 and stops before the last key, so neither the result format nor the last
		// format is asked for by "jrs.to_" keys. With nine keys, that covers formats 1 to 7.
		for (int f = 1; f < FORMAT_KEYS.length - 1; f++) {
			if (CSUtil.getBoolean(props.getProperty("jrs.to_" + FORMAT_KEYS[f]), false))
				v.addElement(new Integer(f));
		}
		int[] a = new int[v.size()];
		for (int i = 0; i < a.length; i++)
			a[i] = ((Integer)v.elementAt(i)).intValue();
		return a;
	}

	/** The file a format is exported to. */
	protected String getTargetFile(int format)
	{
		// result must be set through "jrs.result"; new File(null) throws NullPointerException.
		File rst = new File(result);
		String dir = props.getProperty("jrs." + FORMAT_KEYS[format] + "_dir");
		if (dir == null || dir.trim().length() == 0)
			dir = rst.getParent();
		String name = props.getProperty("jrs." + FORMAT_KEYS[format]);
		if (name == null || name.trim().length() == 0)
			name = CSUtil.getNameWithoutExt(rst.getName());
		return new File(dir, CSUtil.includeExtName(name, EXTENSIONS[format])).getPath();
	}

	/** Exports the result to each format asked for; the files written make the export list. */
	public void export() throws Exception
	{
		try {
			// A failure in loading or in any one format stops the loop: files written before it
			// stay in the list, and later formats are not made.
			Communicator c = Communicator.load(result);
			int[] formats = getFormats();
			for (int i = 0; i < formats.length; i++)
				exported.addElement(export(c, formats[i], getTargetFile(formats[i])));
		} catch (Exception e) {
			setThrowable(e);
			ServiceLogger.logError(e);
			// The error is always recorded with setThrowable and logged; it is thrown on only
			// after setThrow(true).
			if (throwError)
				throw e;
		}
	}

	/** Writes one format; returns the file. */
	protected String export(Communicator c, int format, String file) throws Exception
	{
		// The result of mkdirs is not checked; a folder that can not be made shows up as a failure
		// of the writer.
		new File(file).getAbsoluteFile().getParentFile().mkdirs();
		switch (format) {
		case 0:
			c.save(file);
			break;
		case 1:
			ResultExporter.exportToHtml(c, file, new HtmlParameter());
			break;
		case 2:
			ResultExporter.exportToPdf(c, file, new PDFParameter());
			break;
		case 3:
			TextParameter tp = new TextParameter();
			tp.setNormalTextFile(CSUtil.getBoolean(props.getProperty("jrs.is_norm_txt"), false));
			ResultExporter.exportToText(c, file, tp);
			break;
		case 4:
			ResultExporter.exportToXls(c, file, new ExcelParameter());
			break;
		case 5:
			ResultExporter.exportToPS(c, file, new PSParameter());
			break;
		case 6:
			ResultExporter.exportToRtf(c, file, new RtfParameter());
			break;
		case 7:
			ResultExporter.exportToXml(c, file, new XmlParameter());
			break;
		default:
			// Format 8 and any unknown number end up here, which stops the whole export.
			throw new Exception("The result can not be exported to the format " + format + ".");
		}
		return file;
	}

	/** The files the export wrote. */
	public Object[] getExportList()
	{
		return exported.toArray();
	}

	public void run()
	{
		try {
			export();
		} catch (Exception e) {
			// run() has no caller to throw to, so errors end here as log entries.
			ServiceLogger.logError(e, 3);
		}
	}
}
