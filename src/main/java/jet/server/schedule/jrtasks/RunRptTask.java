package jet.server.schedule.jrtasks;

import java.io.File;
import java.io.OutputStream;
import java.rmi.RemoteException;
import java.util.Hashtable;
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
import jet.dataengine.api.DataBlock;
import jet.server.intf.engine.EngineContext;
import jet.server.jrserver.JRCompletedPublishRecord;
import jet.server.log.ServiceLogger;
import jet.server.schedule.bursting.MultiBurstingExecutor;

/**
 * Runs a report and writes its outputs to disk, a printer or a fax.
 * <p>
 * To disk ("jrs.to_disk"): for each format "jrs.to_&lt;f&gt;" (f: rst, html, pdf, text, excel, ps,
 * rtf, xml, rsd), into the folder "jrs.&lt;f&gt;_dir" under the name "jrs.&lt;f&gt;" ("$&lt;sheet&gt;"
 * after the key for a sheet of its own); "jrs.to_disk_&lt;f&gt;_path_type" 1 takes the folder as a
 * template of the names of the catalog and report. To a printer: "jrs.to_printer" (the printer
 * name, or true for the default one), "jrs.print_usejdk" -1 for the plain print. To a fax:
 * "jrs.to_fax" with "jrs.to_fax_to_fax_number" and the cover settings "jrs.to_fax_...".
 */
public class RunRptTask extends RunRptTaskRoot
{
	static final String[] FORMAT_KEYS = RunningReportSheets.FORMAT_KEYS;

	ExportAdvisor exportAdvisor = new ExportAdvisor();

	public boolean isWillPublishToVersion = false;
	boolean hasToVersion = false;
	boolean hasErrorToVersion = false;
	boolean isToDisk = false;
	boolean isToVersion = false;
	boolean isToEmail = false;
	boolean isToFax = false;
	boolean isHtmlBodyStream = false;
	OutputStream cssOut = null;
	String htmlExportPath = null;
	String toDiskFiles = "";
	String catName = null;
	String rptName = null;
	String _rpt = null;
	String _cat = null;
	String[] sheetNames = null;
	String htmDir = null;
	String verResultDir = null;
	Properties htmlNavNLS = null;
	boolean isTab = false;

	int toDiskHtmlType = 0;
	int toDiskPdfType = 0;
	int toDiskPsType = 0;
	int toDiskRtfType = 0;
	int toDiskTxtType = 0;
	int toDiskXlsType = 0;
	int toDiskXmlType = 0;

	boolean ifPrint = false;
	String printer = null;
	int useJDK = -1;
	String printAttr = null;
	String customMedias = null;

	int faxQuality = 0;
	boolean isFaxIncludeCover = false;
	String toFaxNum = null;
	String faxTo = null;
	String faxFrom = null;
	String faxFromCompanyName = null;
	String faxFromPhone = null;
	String faxDate = null;
	String faxSubject = null;
	String faxComments = null;
	boolean faxIsUrgent = false;
	boolean faxIsForReview = false;
	boolean faxNeedComment = false;
	boolean faxNeedReply = false;

	private long[] succInfo = new long[] {0L, 0L};
	private Hashtable publishRecords = new Hashtable();
	private boolean errorId = false;
	private Vector errorDataIDs = new Vector();
	private Hashtable files = new Hashtable();
	private boolean isMissed = false;

	protected boolean isSubBurstingTask = false;
	protected boolean isNonBurstingResult = false;
	protected MultiBurstingExecutor burstingExecutor = null;
	protected EngineContext mainEngine = null;

	public void init(Properties p) throws Exception
	{
		super.init(p);
		// _rpt and _cat keep the paths as given, rptName and catName the bare names.
		_rpt = report;
		_cat = catalog;
		rptName = report == null ? null : CSUtil.getNameWithoutExt(CSUtil.getFileNameOnly(report));
		catName = catalog == null ? null : CSUtil.getNameWithoutExt(CSUtil.getFileNameOnly(catalog));
		isMissed = CSUtil.getBoolean(p.getProperty("jrs.is_missed"), false);
		// Tab mode needs both the delimiter flag and a delimiter that is exactly one tab.
		isTab = CSUtil.getBoolean(p.getProperty("jrs.is_text_delimiter"), false)
			&& "\t".equals(p.getProperty("jrs.delimiter"));
		isToDisk = CSUtil.getBoolean(p.getProperty("jrs.to_disk"), false);
		if (isToDisk) {
			for (int f = 0; f < FORMAT_KEYS.length; f++) {
				if (CSUtil.getBoolean(p.getProperty("jrs.to_" + FORMAT_KEYS[f]), false))
					exportAdvisor.addExportItem(2, f);
			}
			toDiskHtmlType = CSUtil.parseInt(p.getProperty("jrs.to_disk_html_path_type"), 0);
			toDiskPdfType = CSUtil.parseInt(p.getProperty("jrs.to_disk_pdf_path_type"), 0);
			toDiskPsType = CSUtil.parseInt(p.getProperty("jrs.to_disk_ps_path_type"), 0);
			toDiskRtfType = CSUtil.parseInt(p.getProperty("jrs.to_disk_rtf_path_type"), 0);
			toDiskTxtType = CSUtil.parseInt(p.getProperty("jrs.to_disk_text_path_type"), 0);
			toDiskXlsType = CSUtil.parseInt(p.getProperty("jrs.to_disk_excel_path_type"), 0);
			toDiskXmlType = CSUtil.parseInt(p.getProperty("jrs.to_disk_xml_path_type"), 0);
		}
		String print = p.getProperty("jrs.to_printer");
		// A blank value or "false" means no print; "true" means the default printer (null),
		// anything else a printer's name.
		ifPrint = print != null && print.trim().length() > 0 && !"false".equalsIgnoreCase(print);
		if (ifPrint) {
			printer = "true".equalsIgnoreCase(print) ? null : print;
			useJDK = CSUtil.parseInt(p.getProperty("jrs.print_usejdk"), -1);
			printAttr = p.getProperty("jrs.print_orientation");
			customMedias = p.getProperty("jrs.print_mediatray");
			exportAdvisor.addExportItem(5, 5);
		}
		isToFax = CSUtil.getBoolean(p.getProperty("jrs.to_fax"), false);
		if (isToFax) {
			toFaxNum = p.getProperty("jrs.to_fax_to_fax_number");
			faxTo = p.getProperty("jrs.to_fax_to");
			faxFrom = p.getProperty("jrs.to_fax_from");
			faxFromCompanyName = p.getProperty("jrs.to_fax_from_company_name");
			faxFromPhone = p.getProperty("jrs.to_fax_from_phone");
			faxSubject = p.getProperty("jrs.to_fax_subject");
			faxComments = p.getProperty("jrs.to_fax_comments");
			faxQuality = CSUtil.parseInt(p.getProperty("jrs.to_fax_quality"), 0);
			isFaxIncludeCover = CSUtil.getBoolean(p.getProperty("jrs.to_fax_is_inclue_cover"), false);
			faxIsUrgent = CSUtil.getBoolean(p.getProperty("jrs.to_fax_urgent"), false);
			faxIsForReview = CSUtil.getBoolean(p.getProperty("jrs.to_fax_for_review"), false);
			faxNeedComment = CSUtil.getBoolean(p.getProperty("jrs.to_fax_please_comment"), false);
			faxNeedReply = CSUtil.getBoolean(p.getProperty("jrs.to_fax_please_reply"), false);
			exportAdvisor.addExportItem(4, 2);
		}
		publishType = "Run";
	}

	protected void beforeRunSheet(String sheet) throws Exception
	{
		sheetNames = runningRptSheets.getSheetNames();
		if (runningRptSheets.getRstDir(sheet) != null)
			engineContext.setRstFile(sheet, runningRptSheets.getRstDir(sheet) + runningRptSheets.getRstName(sheet));
	}

	public boolean getIsSubBurstingTask()
	{
		return isSubBurstingTask;
	}

	public boolean getIsNonBurstingResult()
	{
		return isNonBurstingResult;
	}

	/** The task runs and delivers the groups of a bursting run. */
	public void setIsSubBurstingTask(boolean b)
	{
		isSubBurstingTask = b;
	}

	/** The task makes the result without bursting of a bursting run. */
	public void setIsNonBurstingResult(boolean b)
	{
		isNonBurstingResult = b;
	}

	public MultiBurstingExecutor getBurstingExecutor()
	{
		return burstingExecutor;
	}

	public void setBurstingExecutor(MultiBurstingExecutor executor)
	{
		this.burstingExecutor = executor;
	}

	/** The engine context of the main task of a bursting run. */
	public EngineContext getMainEngine()
	{
		return mainEngine;
	}

	public void setMainEngine(EngineContext mainEngine)
	{
		this.mainEngine = mainEngine;
	}

	public void createNonBurstingResultReportSetEngine(DataBlock[] sharedData) throws Exception
	{
		engineContext.getBurstingReportSetEngine(getRstfiles(), getRstIsZipResult(), getRstIsDirShared(),
			getRsdfiles(), getRsdIsZipResult(), getRsdIsDirShared(), sharedData, false);
	}

	private String[] sheetFiles(String format)
	{
		String[] sheets = runningRptSheets.getSheetNames();
		String[] f = new String[sheets.length];
		for (int i = 0; i < sheets.length; i++) {
			String dir = runningRptSheets.getPropOfSheet(sheets[i], format + "_dir");
			String name = runningRptSheets.getPropOfSheet(sheets[i], format);
			// A sheet without a folder gets no file (null); without a name it gets sheet and
			// format: "/out/", "S1", "rst" give "/out/S1.rst".
			f[i] = dir == null ? null : dir + (name == null ? sheets[i] + "." + format : name);
		}
		return f;
	}

	public String[] getRstfiles()
	{
		return sheetFiles("rst");
	}

	public boolean[] getRstIsZipResult()
	{
		// All false, one entry per sheet, in the order of getSheetNames.
		return new boolean[runningRptSheets.size()];
	}

	public boolean[] getRstIsDirShared()
	{
		return new boolean[runningRptSheets.size()];
	}

	public String[] getRsdfiles()
	{
		return sheetFiles("rsd");
	}

	public boolean[] getRsdIsZipResult()
	{
		return new boolean[runningRptSheets.size()];
	}

	public boolean[] getRsdIsDirShared()
	{
		return new boolean[runningRptSheets.size()];
	}

	/** Publishes a version one bursting group made (see PublishRptTask). */
	void publishGroupVersion(BurstingVersionInfo versionInfo, String reportSheet)
	{
	}

	/** Keeps that the data block set of a bursting group failed. */
	public void addErrorDataID(int id)
	{
		// Ids are kept in the order they fail, duplicates included.
		errorDataIDs.addElement(new Integer(id));
	}

	public void setErrorId(boolean errorId)
	{
		this.errorId = errorId;
	}

	/** An engine that could not be reached: the run stops. */
	public void processRemoteException(RemoteException e)
	{
		ServiceLogger.logError(e);
		// Unlike stopExec, the status is left as it is.
		stopped = true;
	}

	/**
	 * The full name of an output file. Outside the server's own folders (to disk) the name is
	 * kept as given; an existing file is replaced.
	 */
	public String getValidFile(String dir, String name, String report, boolean isToDisk)
	{
		// A null folder means the task manager's temp folder; "/" is accepted as an end separator
		// too.
		if (dir == null)
			dir = getJRTaskManager().getTempDir() + File.separator;
		if (!dir.endsWith(File.separator) && !dir.endsWith("/"))
			dir += File.separator;
		new File(dir).mkdirs();
		return dir + name;
	}

	/** The first output to fail: not all the outputs succeeded. */
	public void brokenAllSucc()
	{
		// The bits of succInfo[1] are only ever set: 3 means some outputs failed and some
		// succeeded.
		succInfo[1] |= 1L;
	}

	/** An output succeeded: not all the outputs failed. */
	public void brokenAllFailure()
	{
		succInfo[1] |= 2L;
	}

	/** Keeps whether the output of a type (see ReportSheetRunner) succeeded. */
	public void setSucc(int type, boolean succ)
	{
		// One bit per output type, so type must be 0 to 63: type 2 sets bit value 4, and a shift
		// of 64 would wrap to bit 0.
		if (succ)
			succInfo[0] |= 1L << type;
		else
			succInfo[0] &= ~(1L << type);
	}

	/** {bits of the output types that succeeded, 1: some failed | 2: some succeeded}. */
	public long[] getSuccInfo()
	{
		return succInfo;
	}

	public void addFiles(String requested, String written)
	{
		files.put(requested, written);
	}

	public String getToDiskFiles()
	{
		return toDiskFiles;
	}

	/**
	 * Records how an output went, under its kind ("jrs.to_disk", "jrs.to_version", "jrs.to_mail",
	 * ...).
	 */
	public void addDetailInfos(String report, String type, String detail, int succ, Object info, boolean whole)
	{
		Vector results = (Vector)publishRecords.get(type);
		if (results == null) {
			results = new Vector();
			publishRecords.put(type, results);
		}
		// A throwable's message may be null and is then stored as null; any other info goes
		// through String.valueOf, so a null info becomes "null".
		String text = info instanceof Throwable ? ((Throwable)info).getMessage() : String.valueOf(info);
		// PublishRptTask reads r[0] to r[3] in this order when it gathers the records of a sub
		// task.
		results.addElement(new String[] {report, detail, String.valueOf(succ), text});
	}

	/** The records of the outputs by kind, as the completed table keeps them. */
	public Hashtable getPublishRecords()
	{
		Hashtable h = new Hashtable();
		for (java.util.Enumeration e = publishRecords.keys(); e.hasMoreElements();) {
			String type = (String)e.nextElement();
			h.put(type, new JRCompletedPublishRecord(type, (Vector)publishRecords.get(type), null));
		}
		return h;
	}

	/** The kinds of output recorded (the keys of getDetailInfos). */
	public Hashtable getPublishRecordsByKind()
	{
		return publishRecords;
	}

	/** The records of one kind of output: {report, detail, 1 or 0, info} each. */
	public Vector getDetailInfos(String type)
	{
		return (Vector)publishRecords.get(type);
	}

	public boolean isMissed()
	{
		return isMissed;
	}

	/** A run that recovers a missed one may be cancelled like any other. */
	public boolean canCancelRecoveryTask()
	{
		return true;
	}

	public boolean isHtmlPipeLine()
	{
		return false;
	}

	public PDFParameter getPDFParameter()
	{
		PDFParameter p = new PDFParameter();
		p.setNoMargin(CSUtil.getBoolean(props.getProperty("jrs.no_margin_pdf"), false));
		p.setHasToc(CSUtil.getBoolean(props.getProperty("jrs.toc_pdf"), false));
		p.setHasDrill(CSUtil.getBoolean(props.getProperty("jrs.drilldown_pdf"), false));
		return p;
	}

	public HtmlParameter getHtmlParameter()
	{
		HtmlParameter p = new HtmlParameter();
		p.setIsNoMargin(CSUtil.getBoolean(props.getProperty("jrs.no_margin_html"), false));
		p.setIsExportToMultiFiles(CSUtil.getBoolean(props.getProperty("jrs.is_multi_files"), false));
		p.setHasHyperlink(CSUtil.getBoolean(props.getProperty("jrs.has_hyperlink"), true));
		p.setHasPageNumber(CSUtil.getBoolean(props.getProperty("jrs.has_page_number"), true));
		p.setUseHtmlTable(CSUtil.getBoolean(props.getProperty("jrs.use_html_table"), false));
		p.setEmbededCSS(CSUtil.getBoolean(props.getProperty("jrs.embedded_css"), false));
		p.setIsIncludeDrillDownFile(CSUtil.getBoolean(props.getProperty("jrs.drilldown"), false));
		p.setIsSect508Html(CSUtil.getBoolean(props.getProperty("jrs.use_section508_output"), false));
		// The setting is relative size, so it is negated for the absolute-size flag.
		p.setIsAbsoluteFontSize(!CSUtil.getBoolean(props.getProperty("jrs.relative_font_size"), false));
		p.setResolution(CSUtil.parseInt(props.getProperty("jrs.html_resolution"), 96));
		return p;
	}

	public PSParameter getPSParameter()
	{
		PSParameter p = new PSParameter();
		p.setNoMargin(CSUtil.getBoolean(props.getProperty("jrs.no_margin_ps"), false));
		return p;
	}

	public RtfParameter getRtfParameter()
	{
		RtfParameter p = new RtfParameter();
		p.setNoMargin(CSUtil.getBoolean(props.getProperty("jrs.no_margin_rtf"), false));
		p.setRtfFlow(CSUtil.getBoolean(props.getProperty("jrs.best_editing_rtp"), false));
		return p;
	}

	public TextParameter getTextParameter()
	{
		TextParameter p = new TextParameter();
		p.setNormalTextFile(CSUtil.getBoolean(props.getProperty("jrs.is_norm_txt"), false));
		p.setRepeat(CSUtil.getBoolean(props.getProperty("jrs.is_repeat"), false));
		String d = props.getProperty("jrs.delimiter");
		// Only the first character is used: ";;" gives ';'. An empty value keeps the parameter's
		// default.
		if (d != null && d.length() > 0)
			p.setDelimiter(d.charAt(0));
		p.setUseQuoteMark(CSUtil.getBoolean(props.getProperty("jrs.is_quotemark"), false));
		p.setHasHeadFoot(CSUtil.getBoolean(props.getProperty("jrs.hasHeadFoot"), false));
		p.setCompress(CSUtil.getBoolean(props.getProperty("jrs.txt_compress"), false));
		p.setForWinExport(CSUtil.getBoolean(props.getProperty("jrs.txt_windows"), false));
		p.setUDCHWidth(CSUtil.parseInt(props.getProperty("jrs.udchar_width"), 0));
		p.setUDCHHeight(CSUtil.parseInt(props.getProperty("jrs.udchar_height"), 0));
		return p;
	}

	public ExcelParameter getExcelParameter()
	{
		ExcelParameter p = new ExcelParameter();
		p.setWordWrapType(CSUtil.getBoolean(props.getProperty("jrs.is_wordwrap"), false));
		p.setBiff8(CSUtil.getBoolean(props.getProperty("jrs.excel2000"), true));
		p.setNewExcelLayout(CSUtil.getBoolean(props.getProperty("jrs.excel_layout"), false));
		// The shapes flag is passed as byte 1 or 0.
		p.setParam(CSUtil.getBoolean(props.getProperty("jrs.has_shapes"), false) ? (byte)1 : (byte)0);
		p.setPrintGridlinesAble(CSUtil.getBoolean(props.getProperty("jrs.print_gridlines"), false));
		return p;
	}

	public XmlParameter getXmlParameter()
	{
		XmlParameter p = new XmlParameter();
		p.setOnlyData(CSUtil.getBoolean(props.getProperty("jrs.is_only_data"), false));
		return p;
	}

	/** Runs the report and its outputs; an error stays on the task. */
	public void run()
	{
		super.run();
	}
}
