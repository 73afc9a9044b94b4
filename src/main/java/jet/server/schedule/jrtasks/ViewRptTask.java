package jet.server.schedule.jrtasks;

import java.io.File;
import java.io.OutputStream;
import java.util.List;
import java.util.Properties;

import jet.cs.CSMail;
import jet.cs.CSUtil;
import jet.server.api.TooManyReportsException;
import jet.server.jrc.JRTaskManager;
import jet.server.log.ServiceLogger;

/**
 * Runs a report on demand, for a user to view: the result goes into the result folder
 * ("jrs.result_loca", the temporary folder), named by the task id, in the format of
 * "jrs.result_type" (0 result file, 1 HTML, 2 PDF, 3 text, 4 Excel, 5 PostScript, 6 RTF, 7 XML).
 * The task runs in the caller's thread (runReport) or a RunRptThread.
 */
public class ViewRptTask extends RunRptTask
{
	/**
	 * Indexed by rstType, so the order must follow the result type numbers; init keeps rstType
	 * within this array.
	 */
	static final String[] RESULT_EXTENSIONS = {".rst", ".html", ".pdf", ".txt", ".xls", ".ps", ".rtf", ".xml"};

	int rstType = 0;
	OutputStream htmlBodyOut = null;
	private String resultDir = null;
	private String ondemandID = null;
	private boolean wait = false;
	private boolean throwError = false;
	private Throwable thrdThrow = null;
	private boolean mailSent = false;

	public void init(Properties p) throws Exception
	{
		super.init(p);
		publishType = "View";
		rstType = CSUtil.getResultType(p.getProperty("jrs.result_type"), 0);
		// An unknown type falls back to 0, the result file, so the extension lookups below never
		// go out of range.
		if (rstType < 0 || rstType >= RESULT_EXTENSIONS.length)
			rstType = 0;
		resultDir = p.getProperty("jrs.result_loca");
		// Without a folder, the task manager's temporary folder is used, or the JVM's when there
		// is no manager.
		if (resultDir == null || resultDir.trim().length() == 0)
			resultDir = getJRTaskManager() == null ? System.getProperty("java.io.tmpdir")
				: getJRTaskManager().getTempDir();
		// The trailing separator lets getResult and getHtmlResult join folder and file name by
		// plain concatenation.
		if (!resultDir.endsWith(File.separator))
			resultDir += File.separator;
		htmDir = resultDir;
		exportAdvisor.addExportItem(1, rstType);
		String key = RunningReportSheets.FORMAT_KEYS[rstType];
		runningRptSheets.setPropOfSheet(null, key + "_dir", resultDir);
		runningRptSheets.setPropOfSheet(null, "rst_dir", resultDir);
	}

	protected void beforeRunSheet(String sheet) throws Exception
	{
		String[] sheets = runningRptSheets.getSheetNames();
		// The first sheet, or the only one, is named by the task id alone and every other sheet by
		// id_sheet: for id 42 and sheet S2 the PDF is 42_S2.pdf. getResult therefore always names
		// the first sheet.
		String base = (sheets.length > 0 && !sheets[0].equals(sheet)) ? getId() + "_" + sheet : getId();
		runningRptSheets.setPropOfSheet(sheet, RunningReportSheets.FORMAT_KEYS[rstType], base
			+ RESULT_EXTENSIONS[rstType]);
		runningRptSheets.setPropOfSheet(sheet, "rst", base + ".rst");
		super.beforeRunSheet(sheet);
	}

	/** The result file of the first sheet, in the format asked for. */
	public String getResult()
	{
		return resultDir + getId() + RESULT_EXTENSIONS[rstType];
	}

	/** The first page of the HTML result. */
	public String getHtmlResult()
	{
		return resultDir + getId() + ".html";
	}

	/** The name of the first page of the HTML result. */
	public String getHtmName()
	{
		return getId() + ".html";
	}

	public int getResultType()
	{
		return rstType;
	}

	protected String resultName()
	{
		// For HTML this is the first page, id.html; for any other type it is the file getResult
		// gives.
		return new File(rstType == 1 ? getHtmlResult() : getResult()).getName();
	}

	public String getOndemandID()
	{
		return ondemandID;
	}

	public void setOndemandID(String ondemandID)
	{
		this.ondemandID = ondemandID;
	}

	public boolean isWait()
	{
		return wait;
	}

	/** Whether the task waits for room when the engine queue is full, rather than failing. */
	public void setWait(boolean wait)
	{
		this.wait = wait;
	}

	/** Whether runReport throws what stopped the run (it is kept either way). */
	public void setThrow(boolean throwError)
	{
		this.throwError = throwError;
	}

	public Throwable getThrdThrow()
	{
		// What runReport caught comes first; otherwise what the task itself kept.
		return thrdThrow != null ? thrdThrow : getThrowable();
	}

	public List getEngineErrors()
	{
		return engineErrors;
	}

	/**
	 * Runs the report in the caller's thread; a server running as many reports as it may
	 * refuses it.
	 */
	public void runReport() throws Exception
	{
		// Checked before anything runs, so a refused report never starts.
		if (!getJRTaskManager().canRunReport(this))
			throw new TooManyReportsException(3600163);
		try {
			runTask();
		} catch (Exception e) {
			thrdThrow = e;
			// With throwError set, the exception is thrown on only when hasError() is false; it is
			// kept in thrdThrow either way.
			if (throwError && !hasError())
				throw e;
		}
	}

	public void run()
	{
		try {
			runReport();
		} catch (Throwable t) {
			thrdThrow = t;
		}
	}

	/**
	 * Mails the owner ("jrs.duration_notify_mail") that the report runs longer than its duration,
	 * once.
	 */
	public void sendEmail(boolean force)
	{
		// mailSent keeps repeated timeout checks from mailing more than once; force mails again.
		if (mailSent && !force)
			return;
		String to = (String)getValue("jrs.duration_notify_mail");
		if (to == null || to.trim().length() == 0)
			return;
		// Set before the mail goes out, so a second call does not mail again unless forced.
		mailSent = true;
		execTimeoutNotification(new CSMail(to, null, null, "Task Timeout Notification", "Task ID: " + getId()
			+ "\nReport: " + getReport() + "\nCatalog: " + getCatalog() + "\nTask Status: " + getStatus()
			+ "\nTemp Result: " + getResult(), false));
	}
}
