package jet.server.schedule.jrtasks;

import java.io.File;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;

import jet.bean.MailInformation;
import jet.bean.PDFParameter;
import jet.cs.CSUtil;
import jet.cs.JRMail;
import jet.dataengine.api.DataBlock;
import jet.server.ServerEnv;
import jet.server.jrserver.JRResourceManager;
import jet.server.log.ServiceLogger;
import jet.server.schedule.JRResultFiles;
import jet.server.schedule.SchdTools;
import jet.server.schedule.bursting.BurstingTaskUtil;
import jet.server.schedule.bursting.SubTaskThreadListener;
import jet.server.schedule.ftp.FTPExporter;

/**
 * Runs a report and publishes its result: besides the outputs of RunRptTask, to a result version
 * of the report ("jrs.to_version"), by mail ("jrs.to_mail") and to FTP sites ("jrs.to_FTP").
 * <p>
 * A version: the formats "jrs.to_version_&lt;f&gt;" (f: rst, html, pdf, txt, excel, ps, rtf, xml,
 * rsd) are written into a new archive folder of the owner, then added as a result version of the
 * report ("jrs.archive_location" 0), of the folder of "jrs.archive_my_destination" (1) or of
 * "jrs.archive_public_destination" (2), named "jrs.version_name". The options of the formats are
 * "jrs.version_...".
 * <p>
 * A mail: each "jrs.jrmail&lt;n&gt;" holds one, as a query of "jrs.mailto", "jrs.mailcc",
 * "jrs.mailbcc", "jrs.mailfrom", "jrs.mailsubject", "jrs.mailcomments" and, for each format to
 * attach, "jrs.to_mail_&lt;f&gt;" (f: rst, html, htmlmail for the HTML in the mail's body, pdf, txt,
 * csv, excel, ps, rtf, xml).
 * <p>
 * An FTP site: each "jrs.ftp&lt;n&gt;" holds one (see FTPExporter).
 * <p>
 * Bursting ("jrs.is_bursting_task"): the engine bursts the data of the report sheet
 * "jrs.bursting_report" (the first one) by the schemas of "jrs.bursting_schema" (separated by
 * ','; the report's first schema when none); a sub task runs the sheet for each group and
 * delivers it to the group's recipients (disk, mail, version, FTP). With
 * "jrs.has_nonbursting_result" another sub task makes the result of all the data, with the
 * settings "jrs.nonbursting$&lt;key&gt;".
 */
public class PublishRptTask extends RunRptTask implements SubTaskThreadListener
{
	/** The mail formats, as MailInformation numbers them. */
	public static final int MAIL_RST = 0;
	public static final int MAIL_HTML = 1;
	public static final int MAIL_PDF = 2;
	public static final int MAIL_TEXT = 3;
	public static final int MAIL_EXCEL = 4;
	public static final int MAIL_PS = 5;
	public static final int MAIL_RTF = 6;
	public static final int MAIL_XML = 7;
	public static final int MAIL_CSV = 8;
	public static final int MAIL_PLAIN_TEXT = 9;
	public static final int MAIL_HTML_BODY = 10;

	/**
	 * Indexed by the MAIL_ numbers and kept in step with MAIL_KEYS: index 8 is MAIL_CSV, "csv" and
	 * ".csv". Index 11, "tiff", has no MAIL_ constant.
	 */
	public static final String[] MAIL_SUFFIXES = {".rst", ".html", ".pdf", ".txt", ".xls", ".ps", ".rtf", ".xml", ".csv",
		".txt", ".html", ".tif"};

	private static final String[] MAIL_KEYS = {"rst", "html", "pdf", "txt", "excel", "ps", "rtf", "xml", "csv", "plaintxt",
		"htmlmail", "tiff"};

	/**
	 * A format's position here is the number its version export item gets; reordering the array
	 * changes which formats are exported.
	 */
	static final String[] VERSION_KEYS = {"rst", "html", "pdf", "txt", "excel", "ps", "rtf", "xml", "rsd"};

	/** Whether the result goes to FTP sites. */
	boolean isToFtp = false;
	/** The FTP exporters, by the key of their "jrs.ftp&lt;n&gt;". */
	Hashtable ftpExporters = new Hashtable();
	/** Whether every FTP output so far succeeded. */
	boolean allFtpSucceeded = true;
	/** The mails (JRMail) to send. */
	Vector mails = new Vector();

	boolean isToMailRst = false;
	boolean isToMailHtml = false;
	boolean isToMailPdf = false;
	boolean isToMailText = false;
	boolean isToMailNormalText = false;
	boolean isToMailExcel = false;
	boolean isToMailPs = false;
	boolean isToMailRtf = false;
	boolean isToMailXml = false;
	boolean sendMultiMail = false;
	Object multiMailInfo = null;
	String mailProp = null;
	Properties pref = new Properties();
	Vector toMailResults = new Vector();
	private StringBuffer mailLog = new StringBuffer();

	int resolutionV = 96;
	boolean noMarginHtmlV = false;
	boolean isDhtmlV = false;
	boolean isMultiFilesV = false;
	boolean embeddedCSSV = false;
	boolean isChartAppletV = false;
	boolean hasHyperLinkV = true;
	boolean hasPageNumberV = true;
	boolean drilldownV = false;
	boolean useSection508V = false;
	boolean useHtmlTableV = false;
	boolean useScopeV = false;
	boolean relFontSizeV = false;
	int browserV = 0;
	int overflowV = 0;
	int chartFormatV = 0;
	boolean noMarginPsV = false;
	boolean noMarginRtfV = false;
	boolean bestEditV = false;
	boolean isNormalTextV = false;
	boolean isCsvV = false;
	boolean isRepeatV = false;
	String delimiterV = null;
	int charWidthV = 0;
	int charHeightV = 0;
	boolean bTxtCompressV = false;
	int resolutionT = 0;
	boolean isQuoteMarkV = false;
	boolean hasHeadFootV = false;
	boolean forWindowsV = false;
	boolean isWordWrapV = false;
	boolean versionExcel2000V = true;
	boolean hasShapesV = false;
	boolean excelLayoutV = false;
	int excelFormatV = 0;
	boolean excelAdvancedV = false;
	boolean printHeaderV = false;
	boolean printFooterV = false;
	boolean printGridlinesV = false;
	boolean isOnlyDataV = false;
	String xsdFileV = null;

	private JRResultFiles resultFiles = null;
	private String[] selectedSchemas = null;
	private String versionTarget = null;

	public void init(Properties p) throws Exception
	{
		super.init(p);
		publishType = "Publish";
		isToVersion = CSUtil.getBoolean(p.getProperty("jrs.to_version"), false);
		if (isToVersion) {
			for (int f = 0; f < VERSION_KEYS.length; f++) {
				// Each chosen format becomes an export item of kind 3 with its index in
				// VERSION_KEYS.
				if (CSUtil.getBoolean(p.getProperty("jrs.to_version_" + VERSION_KEYS[f]), false))
					exportAdvisor.addExportItem(3, f);
			}
			isWillPublishToVersion = true;
			readVersionOptions(p);
		}
		if (CSUtil.getBoolean(p.getProperty("jrs.to_mail"), false)) {
			// Mails are read from "jrs.jrmail0" up to the first missing number, so a gap ends the
			// list: without "jrs.jrmail1", "jrs.jrmail2" is never read.
			for (int n = 0; ; n++) {
				String mail = p.getProperty("jrs.jrmail" + n);
				if (mail == null)
					break;
				mails.addElement(new JRMail(CSUtil.parseQuery(mail)));
			}
			// With "jrs.to_mail" set but no mail given, isToEmail stays false.
			isToEmail = mails.size() > 0;
		}
		if (CSUtil.getBoolean(p.getProperty("jrs.to_FTP"), false)) {
			// Sites are read the same way, from "jrs.ftp0" to the first missing number.
			for (int n = 0; ; n++) {
				String key = "jrs.ftp" + n;
				String ftp = p.getProperty(key);
				if (ftp == null)
					break;
				FTPExporter exporter = new FTPExporter(CSUtil.parseQuery(ftp));
				ftpExporters.put(key, exporter);
				int[] formats = exporter.getFmtInfo().getFormats();
				for (int i = 0; i < formats.length; i++)
					exportAdvisor.addExportItem(6, formats[i]).setAdditiveKey(key);
			}
			isToFtp = ftpExporters.size() > 0;
		}
	}

	private void readVersionOptions(Properties p)
	{
		noMarginHtmlV = CSUtil.getBoolean(p.getProperty("jrs.version_no_margin_html"), false);
		isMultiFilesV = CSUtil.getBoolean(p.getProperty("jrs.version_is_multi_files"), false);
		embeddedCSSV = CSUtil.getBoolean(p.getProperty("jrs.version_embedded_css"), false);
		hasHyperLinkV = CSUtil.getBoolean(p.getProperty("jrs.version_has_hyperlink"), true);
		hasPageNumberV = CSUtil.getBoolean(p.getProperty("jrs.version_has_page_number"), true);
		drilldownV = CSUtil.getBoolean(p.getProperty("jrs.version_drilldown"), false);
		useSection508V = CSUtil.getBoolean(p.getProperty("jrs.version_use_section508_output"), false);
		useHtmlTableV = CSUtil.getBoolean(p.getProperty("jrs.version_use_html_table"), false);
		relFontSizeV = CSUtil.getBoolean(p.getProperty("jrs.version_relative_font_size"), false);
		noMarginPsV = CSUtil.getBoolean(p.getProperty("jrs.version_no_margin_ps"), false);
		noMarginRtfV = CSUtil.getBoolean(p.getProperty("jrs.version_no_margin_rtf"), false);
		bestEditV = CSUtil.getBoolean(p.getProperty("jrs.version_best_editing_rtf"), false);
		isNormalTextV = CSUtil.getBoolean(p.getProperty("jrs.version_is_normal_text"), false);
		isCsvV = CSUtil.getBoolean(p.getProperty("jrs.version_is_csv"), false);
		isRepeatV = CSUtil.getBoolean(p.getProperty("jrs.version_is_repeat"), false);
		delimiterV = p.getProperty("jrs.version_delimiter");
		bTxtCompressV = CSUtil.getBoolean(p.getProperty("jrs.version_txt_compress"), false);
		isQuoteMarkV = CSUtil.getBoolean(p.getProperty("jrs.version_is_quotemark"), false);
		hasHeadFootV = CSUtil.getBoolean(p.getProperty("jrs.version_hasheadfoot"), false);
		versionExcel2000V = CSUtil.getBoolean(p.getProperty("jrs.version_excel2000"), true);
		hasShapesV = CSUtil.getBoolean(p.getProperty("jrs.version_has_shapes"), false);
		excelLayoutV = CSUtil.getBoolean(p.getProperty("jrs.version_excel_layout"), false);
		excelAdvancedV = CSUtil.getBoolean(p.getProperty("jrs.version_excel_advanced"), false);
		printGridlinesV = CSUtil.getBoolean(p.getProperty("jrs.version_print_gridlines"), false);
		isOnlyDataV = CSUtil.getBoolean(p.getProperty("jrs.version_is_only_data"), false);
	}

	public PDFParameter getPdfParameterV()
	{
		PDFParameter pp = new PDFParameter();
		pp.setNoMargin(CSUtil.getBoolean(props.getProperty("jrs.version_no_margin_pdf"), false));
		pp.setHasToc(CSUtil.getBoolean(props.getProperty("jrs.version_toc_pdf"), false));
		pp.setHasDrill(CSUtil.getBoolean(props.getProperty("jrs.version_drilldown_pdf"), false));
		return pp;
	}

	/** The files of the result version, as the exports add their formats to it. */
	public JRResultFiles getResultFiles()
	{
		return resultFiles;
	}

	/** The id of the version the task updates, -1 when it makes a new one. */
	public int getVersionID()
	{
		return CSUtil.parseInt(props.getProperty("jrs.version_id"), -1);
	}

	public void setSelectedSchemas(String[] schemas)
	{
		this.selectedSchemas = schemas;
	}

	public String[] getSelectedSchemas()
	{
		return selectedSchemas;
	}

	protected void prepareEngine() throws Exception
	{
		super.prepareEngine();
		if (isToVersion) {
			JRResourceManager rm = getJRTaskManager().getResourceManager();
			verResultDir = rm.getArchivePath(uid);
			// Without an archive folder the run fails here, before any export writes version
			// files.
			if (verResultDir == null)
				throw new Exception("No archive folder for the versions of " + uid + ".");
			// With one sheet the files are named after that sheet; with several, the prefix gets
			// null.
			resultFiles = new JRResultFiles(verResultDir + runningRptSheets.getPrefix(runningRptSheets.size() == 1
				? runningRptSheets.getSheetNames()[0] : null), 0, 0, 0, 0, -1);
		}
	}

	/** The data blocks all the groups of a schema share: read from the executor, or from the main engine. */
	public DataBlock[] getSharedData(String schemaName) throws Exception
	{
		if (burstingExecutor != null)
			return burstingExecutor.getSharedDataBlocks(schemaName);
		// Null when the task has neither a bursting executor nor a JREngineContext as its main
		// engine.
		if (!(mainEngine instanceof jet.server.jrc.engine.JREngineContext))
			return null;
		jet.server.jrc.engine.JREngineContext main = (jet.server.jrc.engine.JREngineContext)mainEngine;
		int n = main.getSharedDataBlockNumber(schemaName);
		DataBlock[] blocks = new DataBlock[n];
		for (int i = 0; i < n; i++) {
			String name = main.getSharedDataSetName(schemaName, i);
			// A data set without a name leaves a null entry; the array still has n entries.
			if (name == null)
				continue;
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] chunk;
			// Each read starts at the bytes already read, so reads of 4096 and 1000 bytes ask at
			// offsets 0, 4096 and 5096. A null or empty chunk ends the block.
			while ((chunk = main.readSharedDataBlock(schemaName, i, out.size())) != null && chunk.length > 0)
				out.write(chunk);
			blocks[i] = new DataBlock(new DataInputStream(new ByteArrayInputStream(out.toByteArray())), name);
		}
		return blocks;
	}

	/**
	 * A bursting task bursts its data and has a sub task run the groups; other tasks run their
	 * sheets.
	 */
	protected void runSheets() throws Exception
	{
		// The sub task and the task for the result without bursting carry the same properties;
		// without these checks they would burst again.
		if (!CSUtil.getBoolean(props.getProperty("jrs.is_bursting_task"), false) || isSubBurstingTask
			|| isNonBurstingResult) {
			super.runSheets();
			return;
		}
		setStatus("Bursting");
		String[] sheets = runningRptSheets.getSheetNames();
		// With no "jrs.bursting_report" the first sheet is burst, or null when there is none.
		String sheet = props.getProperty("jrs.bursting_report", sheets.length > 0 ? sheets[0] : null);
		String schemaList = props.getProperty("jrs.bursting_schema");
		// Blanks around commas are dropped: "A , B" gives {"A", "B"}. A blank list becomes null,
		// the report's first schema.
		String[] schemas = schemaList == null || schemaList.trim().length() == 0 ? null : schemaList.split("\\s*,\\s*");
		boolean nonBursting = CSUtil.getBoolean(props.getProperty("jrs.has_nonbursting_result"), false);
		if (!engineContext.prepareBurstingData(sheet, schemas, props, nonBursting, props))
			throw new Exception("The report " + sheet + " can not be burst.");
		PublishRptTask sub = BurstingTaskUtil.createSubTask(props, getJRTaskManager(), engineContext, true, false);
		sub.setSelectedSchemas(schemas);
		sub.runningRptSheets = new RunningReportSheets(sub.props, rptName);
		sub.runningRptSheets.addReportSheet(sheet, null);
		// A failing sub task is only logged, so its errors and records below are still gathered
		// into this task.
		try {
			sub.runTask();
		} catch (Exception e) {
			ServiceLogger.logError(e, 3);
		}
		if (sub.hasError())
			appendError(sub.getErrorMsg());
		toDiskFiles += sub.getToDiskFiles();
		for (Enumeration e = sub.getPublishRecordsByKind().keys(); e.hasMoreElements();) {
			String kind = (String)e.nextElement();
			Vector v = sub.getDetailInfos(kind);
			for (int i = 0; v != null && i < v.size(); i++) {
				String[] r = (String[])v.elementAt(i);
				// r is {report, detail, success, info} as addDetailInfos stores it; a success that
				// does not parse counts as 0, failed.
				addDetailInfos(r[0], kind, r[1], CSUtil.parseInt(r[2], 0), r[3], true);
			}
		}
		// The wait is 30 * 60 * 1000 ms, 30 minutes.
		if (nonBursting && !waitNonBurstingResult(30 * 60 * 1000L))
			appendError("The result without bursting did not end in time.");
	}

	/** Publishes the version a bursting group made, for its owner. */
	void publishGroupVersion(BurstingVersionInfo versionInfo, String reportSheet)
	{
		JRResultFiles files = versionInfo.getResultFiles();
		// A group that wrote no version format publishes nothing and leaves no record.
		if (files == null || files.getResultFormats() == 0)
			return;
		try {
			JRResourceManager rm = getJRTaskManager().getResourceManager();
			Hashtable vp = new Hashtable();
			String prefix = versionInfo.getDir() + files.getSharedPrefix();
			String hist = rm.getHistDir();
			// The history folder is cut off so the stored path is relative: hist "/h/" and
			// "/h/u1/a" give "u1/a".
			if (hist != null && prefix.startsWith(hist))
				prefix = prefix.substring(hist.length());
			vp.put("jrs.node_type", "1");
			vp.put("jrs.result", prefix);
			vp.put("jrs.result_type", String.valueOf(files.getResultFormats()));
			if (report != null)
				vp.put("jrs.report", report);
			if (catalog != null)
				vp.put("jrs.catalog", catalog);
			vp.put("jrs.node_name", versionInfo.getGroupName() == null ? taskName : versionInfo.getGroupName());
			vp.put("jrs.task_id", getRunTaskId());
			// A group's version belongs to the group's user, else to the task's owner.
			String owner = versionInfo.getUser() == null ? uid : versionInfo.getUser();
			rm.addResultInReport(owner, versionInfo.getResourcePath(), vp);
			addDetailInfos(reportSheet, "jrs.to_version", versionInfo.getResourcePath(), 1, prefix, true);
		} catch (Exception e) {
			appendError(e.getMessage());
			addDetailInfos(reportSheet, "jrs.to_version", versionInfo.getResourcePath(), 0, e, true);
		}
	}

	protected void afterRun() throws Exception
	{
		// FTP goes first; true deletes the local files once sent.
		if (isToFtp)
			uploadFtpFiles(true);
		// A version is added only when something was written to it and no export to it failed.
		if (isToVersion && hasToVersion && !hasErrorToVersion)
			publishVersion();
	}

	/**
	 * Adds the files written as a result version. The properties the resource manager is given:
	 * "jrs.node_type" 1 (a result), "jrs.result" (the version's files without extension, in the
	 * history folder), "jrs.result_type" (JRResultFiles bits), "jrs.catalog", "jrs.report",
	 * "jrs.param_file", "jrs.node_name" (the version's name), "jrs.task_id", "jrs.launch_type" and
	 * "jrs.expire_days".
	 */
	protected void publishVersion() throws Exception
	{
		JRResourceManager rm = getJRTaskManager().getResourceManager();
		int location = CSUtil.parseInt(props.getProperty("jrs.archive_location"), 0);
		versionTarget = report;
		// Any other location, or a missing destination, keeps the report itself as the target.
		if (location == 1 && props.getProperty("jrs.archive_my_destination") != null)
			versionTarget = props.getProperty("jrs.archive_my_destination");
		else if (location == 2 && props.getProperty("jrs.archive_public_destination") != null)
			versionTarget = props.getProperty("jrs.archive_public_destination");
		Hashtable vp = new Hashtable();
		String prefix = resultFiles.getSharedPrefix();
		String hist = rm.getHistDir();
		if (hist != null && prefix.startsWith(hist))
			prefix = prefix.substring(hist.length());
		vp.put("jrs.node_type", "1");
		vp.put("jrs.result", prefix);
		vp.put("jrs.result_type", String.valueOf(resultFiles.getResultFormats()));
		if (catalog != null)
			vp.put("jrs.catalog", catalog);
		if (report != null)
			vp.put("jrs.report", report);
		if (paramFile != null)
			vp.put("jrs.param_file", paramFile);
		String versionName = props.getProperty("jrs.version_name");
		vp.put("jrs.node_name", versionName == null ? taskName : versionName);
		vp.put("jrs.task_id", getRunTaskId());
		vp.put("jrs.launch_type", String.valueOf(launchType));
		if (props.getProperty("jrs.expire_days") != null)
			vp.put("jrs.expire_days", props.getProperty("jrs.expire_days"));
		rm.addResultInReport(uid, versionTarget, vp);
		addDetailInfos(report, "jrs.to_version", versionTarget, 1, prefix, true);
	}

	/** Sends the files the FTP outputs of one bursting group wrote. */
	void uploadFtpFiles()
	{
		uploadFtpFiles(false);
	}

	/**
	 * Sends the files the FTP outputs wrote to the sites of each exporter; with last, the local
	 * files are deleted then.
	 */
	void uploadFtpFiles(boolean last)
	{
		for (Enumeration e = ftpExporters.elements(); e.hasMoreElements();) {
			FTPExporter exporter = (FTPExporter)e.nextElement();
			// No local path means nothing was written for this site, or its files were already
			// deleted.
			if (exporter.getLocalPath() == null)
				continue;
			try {
				exporter.upload();
				addDetailInfos(_rpt, "jrs.to_FTP", exporter.toString(), 1, "", true);
			} catch (Exception ex) {
				allFtpSucceeded = false;
				appendError("FTP: " + ex.getMessage());
				addDetailInfos(_rpt, "jrs.to_FTP", exporter.toString(), 0, ex, true);
				ServiceLogger.logError(ex, 3);
			}
			// The files go even when the upload failed; the null path makes later calls skip this
			// site.
			if (last) {
				SchdTools.deleteDir(exporter.getLocalPath());
				exporter.setLocalPath(null);
			}
		}
	}

	/**
	 * The mail information of the mail properties: addresses, subject and text, and the formats
	 * to attach.
	 */
	public MailInformation getMailInformation(Properties p, Properties preference) throws Exception
	{
		MailInformation info = new MailInformation();
		info.setMailFrom(p.getProperty("jrs.mailfrom"));
		info.setMailTo(p.getProperty("jrs.mailto"));
		info.setMailCc(p.getProperty("jrs.mailcc"));
		info.setMailBcc(p.getProperty("jrs.mailbcc"));
		String subject = p.getProperty("jrs.mailsubject");
		// Without a subject the mail is titled with the task's name.
		info.setSubject(subject == null ? taskName : subject);
		info.setComments(p.getProperty("jrs.mailcomments"));
		for (int f = 0; f < MAIL_KEYS.length; f++) {
			if (CSUtil.getBoolean(p.getProperty("jrs.to_mail_" + MAIL_KEYS[f]), false))
				info.setPrecise(f, 1);
		}
		// The flags add up over all the mails: once one mail wants a format it stays on. The HTML
		// body counts as HTML, CSV as text.
		isToMailRst |= info.getPrecise(MAIL_RST) != 0;
		isToMailHtml |= info.getPrecise(MAIL_HTML) != 0 || info.getPrecise(MAIL_HTML_BODY) != 0;
		isToMailPdf |= info.getPrecise(MAIL_PDF) != 0;
		isToMailText |= info.getPrecise(MAIL_TEXT) != 0 || info.getPrecise(MAIL_CSV) != 0;
		isToMailNormalText |= info.getPrecise(MAIL_PLAIN_TEXT) != 0;
		isToMailExcel |= info.getPrecise(MAIL_EXCEL) != 0;
		isToMailPs |= info.getPrecise(MAIL_PS) != 0;
		isToMailRtf |= info.getPrecise(MAIL_RTF) != 0;
		isToMailXml |= info.getPrecise(MAIL_XML) != 0;
		return info;
	}

	/** Names the attachments after the report and the sheet. */
	public void setMailFileNames(MailInformation info, String sheet)
	{
		// Report "sales" with two sheets and sheet "S1" gives "sales_S1.pdf"; with one sheet,
		// "sales.pdf".
		String base = (rptName == null ? "report" : rptName) + (runningRptSheets.size() > 1 ? "_" + sheet : "");
		for (int f = 0; f < MAIL_SUFFIXES.length; f++) {
			if (info.getPrecise(f) != 0)
				info.setFileName(f, base + MAIL_SUFFIXES[f]);
		}
	}

	/** The formats the mail attaches, as "pdf, html". */
	public String getMailFormats(MailInformation info)
	{
		StringBuffer sb = new StringBuffer();
		for (int f = 0; f < MAIL_KEYS.length; f++) {
			if (info.getPrecise(f) != 0)
				sb.append(sb.length() > 0 ? ", " : "").append(MAIL_KEYS[f]);
		}
		return sb.toString();
	}

	/** Adds a line to the log of the mails sent. */
	public void addProperties(String tag)
	{
		mailLog.append(tag);
	}
}
