/*
 * Runs one report as a task and tracks it with the task manager's monitor. init copies the task
 * properties into fields and seeds a RunningReportSheets with any sheets named there. runTask
 * registers the run, then calls prepareEngine, runSheets and afterRun in that order; its finally
 * block always calls exitEngine and reports the finished run. prepareEngine must run first,
 * because it creates engineContext, which runSheets' runners, exitEngine and stopExec all use.
 * Subclasses change the run through beforeRunSheet, afterRun and resultName. Engine callbacks
 * collect messages and errors, and engMsgs doubles as the lock for the non-bursting done signal.
 */
package jet.server.schedule.jrtasks;

import java.io.File;
import java.net.InetAddress;
import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Properties;
import java.util.Vector;

import jet.cs.CSUtil;
import jet.server.ServerEnv;
import jet.server.api.ReportSheetInfo;
import jet.server.jrc.JRTaskManager;
import jet.server.jrc.engine.JREngineContext;
import jet.server.jrc.engine.JREngineManager;
import jet.server.jrserver.JRReportSheetInfo;
import jet.server.log.ServiceLogger;
import jet.server.schedule.bursting.SubTaskThreadListener;
import jet.server.schedule.SchdTools;
import jet.server.util.ServerUtil;

/**
 * A task that runs a report: it reads the report, catalog, parameters and report sheets of its
 * properties, runs the report in an engine context of the engine manager, and has each sheet run
 * and exported by a ReportSheetRunner. Subclasses say where the results go.
 * <p>
 * Properties: "jrs.uid", "jrs.catalog" and "jrs.cat_version", "jrs.report" and "jrs.rpt_version",
 * "jrs.param$&lt;name&gt;" or "jrs.param_file" for the parameter values, "jrs.report_sheet$..." for
 * the sheets to run (all of the set when none), "jrs.rpt_language" and "jrs.rpt_country",
 * "jrs.rpt_encoding", "jrs.where_portion", "jrs.named_where_portion", "jrs.style_group",
 * "jrs.schedule_name" or "jrs.task_name".
 */
public abstract class RunRptTaskRoot extends JRTask
{
	protected String uid = null;
	protected String catalog = null;
	protected int catVersion = -1;
	protected String report = null;
	protected int rptVersion = -1;
	protected String paramFile = null;
	protected String taskName = null;
	/**
	 * Subclasses overwrite this default in their init, as ViewRptTask sets "View".
	 */
	protected String publishType = "Run";
	protected String sequenceID = null;
	protected String styleGroup = null;
	protected String whereClause = null;
	protected String wherePortion = null;
	protected String namedWherePortion = null;
	protected String runName = null;
	protected String runPort = null;
	protected String currentReport = null;
	protected String taskClass = null;
	protected int launchType = 0;
	/**
	 * Defaults to construction time; init replaces it only when "TS_tsk_submit" holds a Long.
	 * runTask reports start - submitTime as the time the task waited.
	 */
	protected long submitTime = System.currentTimeMillis();
	protected RunningReportSheets runningRptSheets = null;
	protected JREngineContext engineContext = null;
	/**
	 * Besides collecting messages, this buffer is the monitor object for nonBurstingDone and its
	 * waiters.
	 */
	protected StringBuffer engMsgs = new StringBuffer();
	protected Vector engineErrors = new Vector();
	/**
	 * Set in exitEngine from the engine's "totalPageNumber", 0 when that is absent.
	 */
	protected int pages = 0;
	/**
	 * Sum of the run times of the sheet runners.
	 */
	protected long runTime = 0;

	public void init(Properties p) throws Exception
	{
		super.init(p);
		uid = p.getProperty("jrs.uid");
		catalog = p.getProperty("jrs.catalog");
		// A blank catalog becomes null, so prepareEngine takes the report-only branch of
		// setReportName and passes null to getJDBCConnection.
		if (catalog != null && catalog.trim().length() == 0)
			catalog = null;
		catVersion = CSUtil.parseInt(p.getProperty("jrs.cat_version"), -1);
		report = p.getProperty("jrs.report");
		rptVersion = CSUtil.parseInt(p.getProperty("jrs.rpt_version"), -1);
		paramFile = p.getProperty("jrs.param_file");
		// "jrs.schedule_name" wins over "jrs.task_name"; with neither, the name comes from the
		// report path.
		taskName = p.getProperty("jrs.schedule_name", p.getProperty("jrs.task_name"));
		if (taskName == null && report != null)
			taskName = CSUtil.getNameWithoutExt(CSUtil.getFileNameOnly(report));
		sequenceID = p.getProperty("sequence_ID");
		styleGroup = p.getProperty("jrs.style_group");
		wherePortion = p.getProperty("jrs.where_portion");
		namedWherePortion = p.getProperty("jrs.named_where_portion");
		whereClause = wherePortion;
		taskClass = p.getProperty("jrs.task_class", getClass().getName());
		launchType = CSUtil.parseInt(p.getProperty("jrs.launch_type"), 0);
		Object submit = p.get("TS_tsk_submit");
		if (submit instanceof Long)
			submitTime = ((Long)submit).longValue();
		try {
			// Falls back to "localhost" if the host lookup throws.
			runName = InetAddress.getLocalHost().getHostAddress();
		} catch (Exception e) {
			runName = "localhost";
		}
		runPort = String.valueOf(ServerEnv.getActiveRMIPort());
		// The report name given here is what RunningReportSheets uses for output file names that
		// are not set.
		runningRptSheets = new RunningReportSheets(p, report == null ? null
			: CSUtil.getNameWithoutExt(CSUtil.getFileNameOnly(report)));
		// With no sheets named, the set stays empty until prepareEngine fills it from the report
		// set after loading.
		List sheets = JRTUtil.parseSheetNames(p);
		for (int i = 0; sheets != null && i < sheets.size(); i++)
			runningRptSheets.addReportSheet((String)sheets.get(i), null);
	}

	public String getUid()
	{
		return uid;
	}

	public String getOwner()
	{
		return uid;
	}

	public String getCatalog()
	{
		return catalog;
	}

	public String getReport()
	{
		return report;
	}

	public String getParamFile()
	{
		return paramFile;
	}

	public String getTaskName()
	{
		return taskName;
	}

	public String getPublishType()
	{
		return publishType;
	}

	public String getSequenceID()
	{
		return sequenceID;
	}

	public String getRunName()
	{
		return runName;
	}

	public String getRunPort()
	{
		return runPort;
	}

	public String getTaskClass()
	{
		return taskClass;
	}

	public int getLaunchType()
	{
		return launchType;
	}

	public Date getSubmitTime()
	{
		// A new Date on each call, so callers cannot change the stored time.
		return new Date(submitTime);
	}

	/** The key the logs name the run by. */
	public String getRunTaskKey()
	{
		// For example, id 12 and report "a.cls" give "12(a.cls)".
		return getId() + "(" + report + ")";
	}

	/** The messages the engine gave during the run. */
	public String getEngMsgs()
	{
		return engMsgs.toString();
	}

	/** The sheet running now, else the report. */
	public String getCurrentReport()
	{
		// runSheets sets currentReport per sheet, and it keeps the last sheet after the run.
		return currentReport == null ? report : currentReport;
	}

	public RunningReportSheets getRunningReportSheets()
	{
		return runningRptSheets;
	}

	public JREngineContext getEngineContext()
	{
		return engineContext;
	}

	public String getStyleGroup()
	{
		return styleGroup;
	}

	public boolean hasStyleGroup()
	{
		return styleGroup != null && styleGroup.trim().length() > 0;
	}

	/** The errors the engine noted during the run (Strings). */
	public List getEngineErrors()
	{
		return engineErrors;
	}

	public int getPages()
	{
		return pages;
	}

	public long getRunTime()
	{
		return runTime;
	}

	public void engineMessage(String message)
	{
		if (message == null)
			return;
		// A newline goes only between messages, so the text never starts or ends with one.
		if (engMsgs.length() > 0)
			engMsgs.append("\n");
		engMsgs.append(message);
	}

	public void noteEngineError(String message, Throwable t)
	{
		// A null message stores the throwable's string form instead.
		engineErrors.add(message == null ? String.valueOf(t) : message);
	}

	public void engineStarted()
	{
		setStatus("Running");
	}

	public void engineFinished()
	{
	}

	public void failToPrepareData(Exception e)
	{
		// Uses the stack trace when the exception has no message.
		appendError(e.getMessage() == null ? SchdTools.getStackTraceString(e) : e.getMessage());
	}

	/**
	 * Read and written only under the engMsgs lock.
	 */
	private boolean nonBurstingDone = false;

	/** The result without bursting of the task's bursting run is done. */
	public void nonBurstingResultFinished(String errmsg)
	{
		if (errmsg != null)
			appendError(errmsg);
		// Setting the flag and notifying under the waiter's lock means a signal cannot slip in
		// between the waiter's check and its wait.
		synchronized (engMsgs) {
			nonBurstingDone = true;
			engMsgs.notifyAll();
		}
	}

	/** Waits until the result without bursting is done, at most timeout milliseconds. */
	protected boolean waitNonBurstingResult(long timeout) throws InterruptedException
	{
		// A timeout of 0 or less puts the deadline already past, so the current flag is returned
		// at once.
		long end = System.currentTimeMillis() + timeout;
		synchronized (engMsgs) {
			while (!nonBurstingDone && System.currentTimeMillis() < end)
				engMsgs.wait(Math.max(1, end - System.currentTimeMillis()));
			return nonBurstingDone;
		}
	}

	/** The parameter values of the task ("jrs.param$&lt;name&gt;"), by name. */
	protected Properties getParamValues()
	{
		Properties values = new Properties();
		for (Enumeration e = props.keys(); e.hasMoreElements();) {
			Object key = e.nextElement();
			// Only String keys with the prefix count, and the prefix is cut off, so
			// "jrs.param$Region" becomes "Region".
			if (!(key instanceof String) || !((String)key).startsWith("jrs.param$"))
				continue;
			Object v = props.get(key);
			// Array values are joined with commas: {"A","B"} gives "A,B".
			if (v instanceof String[]) {
				String[] a = (String[])v;
				StringBuffer sb = new StringBuffer();
				for (int i = 0; i < a.length; i++)
					sb.append(i > 0 ? "," : "").append(a[i]);
				v = sb.toString();
			}
			if (v != null)
				values.setProperty(((String)key).substring("jrs.param$".length()), v.toString());
		}
		return values;
	}

	/**
	 * Makes the engine context of the run, loads the report with its parameters, and fixes the
	 * sheets to run.
	 */
	protected void prepareEngine() throws Exception
	{
		JRTaskManager tm = getJRTaskManager();
		JREngineManager em = tm.getEngineManager();
		if (em == null)
			throw new Exception("The task manager has no engine manager.");
		// Stored in the field first, so exitEngine and stopExec can reach the context even if a
		// later step throws.
		engineContext = em.createEngineContext(this);
		// Null means no sheet was named yet.
		String[] sheets = runningRptSheets.size() == 0 ? null : runningRptSheets.getSheetNames();
		// The priority defaults to Thread.NORM_PRIORITY when "jrs.tsk_priority" is absent.
		engineContext.setRunningSheets(sheets, CSUtil.parseInt(props.getProperty("jrs.tsk_priority"), Thread.NORM_PRIORITY));
		if (this instanceof SubTaskThreadListener)
			engineContext.addSubTaskThreadListener((SubTaskThreadListener)this);
		setStatus("Init Engine");
		engineContext.createJREngine(getRunTaskKey(), uid, getId(), false);
		engineContext.addEngineListener(getId());
		engineContext.setUserName(uid);
		String lang = props.getProperty("jrs.rpt_language");
		if (lang != null)
			engineContext.setLocale(ServerUtil.getLocale(lang, props.getProperty("jrs.rpt_country")));
		String encoding = props.getProperty("jrs.rpt_encoding");
		if (encoding != null)
			engineContext.setEncoding(encoding);
		if (hasStyleGroup())
			engineContext.setStyleGroup(styleGroup);
		if (tm.getConnectionInfoProvider() != null)
			engineContext.setConnectionInfoProvider(tm.getConnectionInfoProvider());
		if (getServerInfo() != null)
			engineContext.setServerInfo(getServerInfo());
		if (ExternalQueriableManager.get() != null)
			engineContext.setExternalQueryRunner(ExternalQueriableManager.get());
		// Connection settings are looked up by the catalog's name; the connection is set only when
		// they are found.
		Properties jdbc = JRTUtil.getJDBCConnection(catalog == null ? null
			: CSUtil.getNameWithoutExt(CSUtil.getFileNameOnly(catalog)));
		if (jdbc != null)
			engineContext.setConnection(jdbc.getProperty("driver"), jdbc.getProperty("url"), jdbc.getProperty("user"),
				jdbc.getProperty("password"), true);
		setStatus("Load Report");
		if (catalog != null)
			engineContext.setReportName(uid, catalog, catVersion, report, rptVersion);
		else
			engineContext.setReportName(uid, report, null);
		// The parameter file is passed only if it exists on disk; a missing file is skipped
		// silently.
		if (paramFile != null && paramFile.trim().length() > 0 && new File(paramFile).exists())
			engineContext.setParamFile(paramFile);
		Properties values = getParamValues();
		if (!values.isEmpty())
			engineContext.setParamValues(values);
		Vector descs = ReportInfoCache.getCachedParams(props.getProperty("jrs.engine_id"));
		if (descs != null)
			engineContext.setParamDescs(descs);
		if (wherePortion != null)
			engineContext.setWherePortion(wherePortion);
		if (namedWherePortion != null)
			engineContext.setNamedWherePortion(namedWherePortion);
		long t = System.currentTimeMillis();
		engineContext.loadReport();
		((long[])getValue("TC_eng_load"))[0] = System.currentTimeMillis() - t;
		// Done only after loadReport, since the report set is known only then. Display names other
		// than JRReportSheetInfo ones are null, which addReportSheet replaces with the sheet name.
		if (runningRptSheets.size() == 0) {
			Vector all = engineContext.getReportsOfReportSet();
			for (int i = 0; all != null && i < all.size(); i++) {
				ReportSheetInfo info = (ReportSheetInfo)all.elementAt(i);
				runningRptSheets.addReportSheet(info.getName(),
					info instanceof JRReportSheetInfo ? ((JRReportSheetInfo)info).getDisplayName() : null);
			}
		}
	}

	/** Runs the sheets, one ReportSheetRunner each. */
	protected void runSheets() throws Exception
	{
		// The names are copied into an array once, so later additions do not change this loop.
		String[] sheets = runningRptSheets.getSheetNames();
		setStatus("Exporting");
		// A stop is checked only between sheets; a sheet already running finishes.
		for (int i = 0; i < sheets.length && !isStopped(); i++) {
			currentReport = sheets[i];
			beforeRunSheet(sheets[i]);
			// The cast requires the task to be a RunRptTask, else ClassCastException.
			ReportSheetRunner runner = new ReportSheetRunner(sheets[i], (RunRptTask)this, false, false);
			if (this instanceof SubTaskThreadListener)
				runner.addSubTaskThreadListener((SubTaskThreadListener)this);
			runner.run();
			runTime += runner.getRunTime();
			// "NC_rpt_formats" must already hold a Long, and "TC_eng_export" a long[].
			putValue("NC_rpt_formats", new Long(((Long)getValue("NC_rpt_formats")).longValue() + runner.getFormats()));
			((long[])getValue("TC_eng_export"))[0] += runner.getExportTime();
		}
	}

	/** Called before a sheet runs. */
	protected void beforeRunSheet(String sheet) throws Exception
	{
	}

	/** Frees the engine context of the run. */
	protected void exitEngine()
	{
		// Nothing to free when prepareEngine failed before creating the context.
		if (engineContext == null)
			return;
		try {
			Hashtable p = engineContext.getJREngineProperty();
			if (p != null)
				pages = CSUtil.parseInt((String)p.get("totalPageNumber"), 0);
			putValue("NC_rpt_pages", new Long(pages));
			// A RemoteException here is only logged, so runTask's finally block still goes on.
			engineContext.engineExit();
			engineContext.deleteParamFile();
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		} finally {
			try {
				// In finally, so the remote object is unexported (forcibly) even when engineExit
				// fails.
				UnicastRemoteObject.unexportObject(engineContext, true);
			} catch (Exception e) {
				ServiceLogger.logError(e, 5);
			}
			if (getJRTaskManager() != null && getJRTaskManager().getEngineManager() != null)
				getJRTaskManager().getEngineManager().unregisterTask(getId());
			putValue("TS_eng_exits", new Long(System.currentTimeMillis()));
		}
	}

	/**
	 * Runs the report and its outputs; the monitor of the task manager follows the run. An error
	 * is kept on the task.
	 */
	public void runTask() throws Exception
	{
		JRTaskManager tm = getJRTaskManager();
		long start = System.currentTimeMillis();
		putValue("TS_eng_start", new Long(start));
		putValue("VS_rpt_name", report);
		// Paired with decRptTaskRef in finally, so the count is lowered on every path.
		tm.incRptTaskRef(this);
		tm.addRunningTaskToMonitor(sequenceID, getId(), start);
		tm.addMonitorThreadRunningReport(launchType, taskClass, new Date(start), getSubmitTime(), uid, catalog, report,
			paramFile, getId(), runName, runPort, publishType);
		String reason = "";
		try {
			prepareEngine();
			runSheets();
			afterRun();
		} catch (Exception e) {
			// The error is kept on the task, then rethrown to the caller; run() catches it.
			setThrowable(e);
			ServiceLogger.logError(e);
			throw e;
		} finally {
			// exitEngine comes before the monitor calls, so pages is already set when they report
			// it.
			exitEngine();
			tm.decRptTaskRef(this);
			putValue("TC_eng_total", new Long(System.currentTimeMillis() - start));
			reason = getErrorMsg() == null ? "" : getErrorMsg();
			tm.addFinishedTaskToMonitor(sequenceID, getId(), runName, runPort, System.currentTimeMillis(), pages,
				resultName(), reason, String.valueOf(getRunTaskKey()), report);
			tm.delToMonitorRunningReport(getId());
			Vector results = new Vector();
			// An empty result name leaves the results vector empty.
			if (resultName().length() > 0)
				results.addElement(resultName());
			// in the order MonitorThread.notifyaddFinishedReport takes them, which the manager hands on
			tm.addToMonitorFinishedReport(getId(), taskClass, launchType, uid, null, catalog, report, paramFile,
				getParamValues().toString(), null, results, pages, reason, submitTime, start, System.currentTimeMillis(),
				start - submitTime, runName, runPort, publishType);
			// Set last, after every monitor call has been made.
			setStatus(hasError() ? "Failed" : "Completed");
		}
	}

	/** Called after the sheets have run, before the engine exits. */
	protected void afterRun() throws Exception
	{
	}

	/** The name of the result the monitor shows. */
	protected String resultName()
	{
		return "";
	}

	public void stopExec(boolean needUnEx)
	{
		super.stopExec(needUnEx);
		if (engineContext != null) {
			try {
				// The forced exit is only attempted once a context exists; a RemoteException is
				// logged and not thrown.
				engineContext.engineExit(true, needUnEx);
			} catch (RemoteException e) {
				ServiceLogger.logError(e, 3);
			}
		}
	}

	public void run()
	{
		try {
			runTask();
		} catch (Throwable t) {
			// Keeps the throwable runTask already stored for an Exception; an Error, which runTask
			// does not store, is recorded here.
			if (getThrowable() == null)
				setThrowable(t);
		}
	}
}
