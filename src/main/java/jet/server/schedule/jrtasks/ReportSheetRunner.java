/*
 * Runs one report sheet of a scheduled task on a report engine, then produces each requested
 * output from the result: files on disk in several formats, archived versions, fax, print, e-mail
 * and FTP uploads. run() works in one of two modes. In the first it runs the sheet once,
 * optionally over the non-bursting data set. In the second, used by a bursting sub-task, it loops
 * over data block groups fetched from the main engine, collecting each group's recipients before
 * running and publishing that group. runReport() builds the engine and export context, runs the
 * report, then export() dispatches each sorted export item by publish type. The export helpers
 * share the last-file fields, lastException and the export counters. Release goes through
 * engineExit() and then free(), which nulls task; HTML pipelines keep the engine until exit() or
 * stopExec().
 */
package jet.server.schedule.jrtasks;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.rmi.RemoteException;
import java.util.Calendar;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.Vector;

import jet.JSvrResource;
import jet.bean.ExcelParameter;
import jet.bean.ExportInfo;
import jet.bean.ExportRefreshListener;
import jet.bean.HtmlParameter;
import jet.bean.JRCoverInfo;
import jet.bean.JRFaxServerInfo;
import jet.bean.MailInformation;
import jet.bean.PDFParameter;
import jet.bean.PSParameter;
import jet.bean.RtfParameter;
import jet.bean.TextParameter;
import jet.bean.XmlParameter;
import jet.cs.CSUtil;
import jet.cs.FileNameFromTemplate;
import jet.cs.JRMail;
import jet.cs.util.APIUtil;
import jet.dataengine.api.DSException;
import jet.dataengine.api.DataBlock;
import jet.dataengine.api.DataBlockSet;
import jet.dataengine.api.Recipient;
import jet.rptengine.ExportFinishListener;
import jet.rptservice.api.exception.JRScheduleException;
import jet.server.ServerEnv;
import jet.server.api.ReportSheetInfo;
import jet.server.api.RptServerException;
import jet.server.api.UserMailList;
import jet.server.api.http.HttpUtil;
import jet.server.intf.engine.EngineContext;
import jet.server.intf.engine.ReportEngine;
import jet.server.jrc.engine.JREngineContext;
import jet.server.jrc.engine.JRReportEngine;
import jet.server.jrc.security.UserDataToolkit;
import jet.server.jrc.track.Tracker;
import jet.server.jrserver.JRCompletedPublishRecord;
import jet.server.jrserver.JROndemandReportRecord;
import jet.server.jrserver.cfg.JRConfigurationFax;
import jet.server.log.ServiceLogger;
import jet.server.schedule.JRResultFiles;
import jet.server.schedule.SchdTools;
import jet.server.schedule.bursting.RecipientData;
import jet.server.schedule.bursting.SubTaskThreadListener;
import jet.server.schedule.ftp.FTPExporter;
import jet.server.schedule.ftp.FTPFormatInfo;
import jet.server.schedule.ftp.FTPUtils;
import jet.util.JRInterruptedException;

/**
 * Besides being the Runnable for a sheet, the object is handed to the task manager as the pipeline
 * file-name source while the engine streams HTML pages, and it receives refresh callbacks from the
 * engine.
 */
public class ReportSheetRunner implements Runnable, ExportFinishListener, ExportRefreshListener, HtmlPipeFileNames {
	/**
	 * Name of the sheet within the report set; used to find its ReportSheetInfo, to create the
	 * engine and as the key into the task's RunningReportSheets.
	 */
	String reportSheet = null;
	/**
	 * Set by createReportEngine(), remotely released by engineExit() and nulled by free(); it
	 * stays null for a bursting sub-task until the first group is actually run.
	 */
	ReportEngine reportEngine = null;
	RunRptTask task = null;
	/**
	 * Incremented by every file export helper, also on the interrupted path just before the
	 * rethrow; getFormats() exposes it, so it counts export attempts rather than distinct formats.
	 */
	private long exportCount = 0;
	/**
	 * Milliseconds spent in export helpers and printing, summed across calls; engine run time goes
	 * to runTime instead.
	 */
	private long exportTime = 0;
	/**
	 * Each of these holds the validated name of the last file written in its format;
	 * exportDiskFormat() puts it into the task detail when the export succeeded.
	 */
	private String pdfFile = null;
	private String htmlFile = null;
	private String psFile = null;
	private String rtfFile = null;
	private String textFile = null;
	private String excelFile = null;
	private String xmlFile = null;
	/**
	 * Starts as a plain Exception so failure details have an object even before any export sets
	 * it; each helper replaces it on failure, and resetState() sets it to null between bursting
	 * groups.
	 */
	public Throwable lastException = new Exception();
	/**
	 * Once true, every exportToX helper treats the target as a disk export: getValidFile gets
	 * isToDisk true and the shared-path lookup is skipped. export() sets it before disk dispatch
	 * and before e-mail.
	 */
	private boolean toDiskExport = false;
	boolean addHtmFile = true;
	/**
	 * canAutoRefresh() uses refreshed together with pdfRefreshed: a refresh is allowed after
	 * exportRefreshed(0) until setRefreshed(true) is called.
	 */
	private boolean refreshed = false;
	private boolean pdfRefreshed = false;
	/**
	 * Set by exit() and by stopExec() for pipelines; exit() checks it first so the pipeline is
	 * finalized only once.
	 */
	private boolean pipeFinished = false;
	/**
	 * Mirrors the force argument of the latest engineExit(); when a forced exit has happened,
	 * createReportEngine() cancels instead of creating an engine.
	 */
	private boolean engineExitFlag = false;
	/**
	 * Error caught while running this sheet; runReport() turns it into task error text,
	 * hasThrownError() reports it, and resetState() clears it per bursting group.
	 */
	private Throwable thrown = null;
	private ExportContext exportContext = null;
	/**
	 * Sum of engine run durations only; across bursting groups each group's run adds to it.
	 */
	private long runTime=0;
	/**
	 * Data blocks of the current bursting group, or of the non-bursting set, passed to
	 * runBurstingReport().
	 */
	private DataBlock[] dataBlocks = null;
	/**
	 * Id of the current data block set; sent to the main engine when a group finishes and to the
	 * bursting executor by free() for the non-bursting result.
	 */
	private int siteId;
	private RecipientData recipientData = null;
	/**
	 * Bursting schema of the current set; selects the shared data blocks and is passed to
	 * runBurstingReport() except for the non-bursting result, which passes null.
	 */
	private String schemaName = null;

	/**
	 * Supplies shared data per schema in createBurstingEngine(); a bursting sub-task needs it set
	 * through addSubTaskThreadListener() before run().
	 */
	private SubTaskThreadListener subTaskListener = null;

	/**
	 * When true, versioned HTML goes into a sub folder named after the sheet and its result files
	 * are marked with setPLSResult(1).
	 */
	boolean appendError = false;

	/**
	 * Only matters together with appendError: versioned HTML results then also get
	 * setSecConstraint(1).
	 */
	boolean compressTxt = false;

	/**
	 * When true, exportVersion() skips the format 8 (RSD) export.
	 */
	boolean plsReportSet = false;

	/**
	 * Only stores the arguments; the engine and export context are built later on the runner's own
	 * thread in runReport().
	 */
	public ReportSheetRunner(String reportSheet, RunRptTask task, boolean appendError, boolean compressTxt) {
		this.reportSheet = reportSheet;
		this.task = task;
		this.appendError = appendError;
		this.compressTxt = compressTxt;
	}

	/**
	 * Linear scan over the report set's sheets by exact name; returns null when none matches,
	 * which leaves precision false and no format style groups in createReportEngine().
	 */
	private ReportSheetInfo findReportSheet(String reportSheetName) throws RemoteException {
		ReportSheetInfo reportSheetInfo = null;
		for(Iterator itr=task.getEngineContext().getReportsOfReportSet().iterator(); itr.hasNext();) {
			ReportSheetInfo rptInfo = (ReportSheetInfo) itr.next();
			if (rptInfo.getName().equals(reportSheetName)) {
				reportSheetInfo = rptInfo;
				break;
			}
		}
		
		return reportSheetInfo;
	}

	private void createReportEngine() throws RemoteException, JRScheduleException, TaskCanceledException {
		// A forced engineExit() before this point cancels the run with error 600032 instead of
		// creating a new engine.
		if(engineExitFlag)
			throw new TaskCanceledException(600032);
		
		reportEngine = task.getEngineContext().createReportEngine(reportSheet);
		
		boolean precision = false;
		// The default style applies when the task names no style group or hasStyleGroup() is
		// false, and then the context gets a null style group; e.g. style group "G" with
		// hasStyleGroup() true gives defaultStyle false and styleGroup "G".
		boolean defaultStyle = task.getStyleGroup() == null ? true : !task.hasStyleGroup();
		String styleGroup = defaultStyle ? null : task.getStyleGroup();
		String[] formatStyleGroups = null;
		ReportSheetInfo reportInfo = findReportSheet(reportSheet);
		if(reportInfo != null) {
			precision = reportInfo.isPrecisionSensitive();
			formatStyleGroups = reportInfo.getFormatStyleGroups();
		}
		exportContext = new ExportContext(precision, defaultStyle, formatStyleGroups, styleGroup);
		// Publish tasks also get a second context built from their mail settings, so the advisor
		// plans the mail-format exports alongside the main ones.
		if(task instanceof PublishRptTask) {
			ExportContext mailContext = buildVersionContext(exportContext, (PublishRptTask) task);
			task.exportAdvisor.initContext(exportContext, mailContext);

		} else {
			task.exportAdvisor.initContext(exportContext);
		}
	}
	/**
	 * Runs the report.
	 */
	private void runReport() {
		try {
			long startTime = System.currentTimeMillis();
			
			// The timing log after this measures only engine creation; the run and the export are
			// timed separately below.
			createReportEngine();

			ServiceLogger.logDebug(4600183, new Object[]{task.getRunTaskKey(), this.reportSheet, new Long(System.currentTimeMillis() - startTime)}, 4);
			Tracker.getInstance().getTaskStatus().dumpRunningReport(task.getSequenceID(), task.getId(), "", "-1", -1, 6, this.reportSheet, task.getRunningReportSheets().getReportSheetDisplayName(this.reportSheet));
			// The engine context needs the sheet's precision and style group before the run;
			// export() sets them again per item because matchToExport() can change them.
			task.getEngineContext().setRuntimeInfo(getReportSheet(), exportContext.getPrecision(), exportContext.getStyleGroup());

			ServiceLogger.logDebug(6600170, new Object[]{reportEngine.getReportName(), exportContext}, 6);

			long taskStartTime = System.currentTimeMillis();
			// Run the report
			// If the engine is running in order to export one or more
			// bursting groups, or the non-bursting result, run using the
			// engine's runBurstingReport() method.
			if(this.task.getIsSubBurstingTask() || this.task.getIsNonBurstingResult())
				((JRReportEngine) reportEngine).runBurstingReport(this.dataBlocks, this.task.getIsNonBurstingResult() ? null : schemaName);
			else
				reportEngine.runReport();
			// Only the engine run is added, so for bursting sub-tasks runTime sums the run of
			// every group.
			runTime += System.currentTimeMillis() - taskStartTime;

			ServiceLogger.logDebug(4600184, new Object[]{task.getRunTaskKey(), this.reportSheet, new Long(System.currentTimeMillis() - taskStartTime)}, 4);
			Tracker.getInstance().getTaskStatus().dumpRunningReport(task.getSequenceID(), task.getId(), "", "-1", -1, 7, this.reportSheet, task.getRunningReportSheets().getReportSheetDisplayName(this.reportSheet));

			startTime = System.currentTimeMillis();

			export();
			// A bursting group that has FTP recipients uploads its files right after its own
			// exports, before the next group is fetched.
			if(this.task.getIsSubBurstingTask() && recipientData.getFTPRecipient() != null) {
				((PublishRptTask) this.task).uploadFtpFiles();
			}

			ServiceLogger.logDebug(4600185, new Object[]{task.getRunTaskKey(), this.reportSheet, new Long(System.currentTimeMillis() - startTime)}, 4);
		} catch(TaskCanceledException e) {
			thrown = e;
			ServiceLogger.logError(e);
		} catch(RemoteException e) {
			thrown = e;
			ServiceLogger.logError(e);
		} catch(Exception e) {
			thrown = e;
			ServiceLogger.logError(e);
		} catch(Throwable e) {
			thrown = e;
			ServiceLogger.logError(e);
		} finally {
			// Appends while holding the task's lock; a throwable without a message contributes its
			// full stack trace so the error text is never just "null".
			if(thrown != null) {
				synchronized(task) {
					if (thrown.getMessage() == null) {
						task.appendError(SchdTools.getStackTraceString(thrown));						
					}else {
						task.appendError(thrown.getMessage());
					}
				}
			}

			long startTime = System.currentTimeMillis();

			// For a bursting sub-task, run() releases the engine once after its loop over all
			// groups instead.
			if (!this.task.getIsSubBurstingTask() && !isHtmlPipeLine()) {
				// As long as a report has been run (regardless of success or
				// failure), the engine is freed here, except for sub-tasks
				// and html pipelines, which still need the engine.
				engineExit(false, false);
			}

			// The temporary result file is only deleted for publish tasks that send e-mail; a
			// RemoteException here is logged at level 5 and the cleanup continues.
			if(this.task instanceof PublishRptTask && ((PublishRptTask) task).isToEmail) {
				try {
					reportEngine.deleteTempRstFile();	
				} catch (RemoteException e) {
					//if exception, ignore this process and continue
					ServiceLogger.logError(e, 5);
				}
			}
			
			ServiceLogger.logDebug(4600186, new Object[]{task.getRunTaskKey(), this.reportSheet, new Long(System.currentTimeMillis() - startTime)}, 4);

			// Only tasks not publishing to html stream need to use the
			// free() routine.
			if (!this.task.getIsSubBurstingTask() && !isHtmlPipeLine())
				free();
		}
	}

	/**
	 * Must be called before run() for a bursting sub-task, since createBurstingEngine() reads
	 * shared data from this listener.
	 */
	public void addSubTaskThreadListener(SubTaskThreadListener subTaskListener) {
		this.subTaskListener = subTaskListener;
	}

	/**
	 * Non-bursting and non-bursting-result tasks run the sheet once; bursting sub-tasks loop over
	 * data groups until the main engine has no more.
	 */
	public void run() {
		if(!this.task.getIsSubBurstingTask()) {
			try {
				if(this.task.getIsNonBurstingResult()) {
					// The non-bursting result first loads its data set and builds its own report
					// set engine, so runReport() runs over that data.
					prepareNonBursting();
				}
				runReport();
			} catch(RemoteException e) {
				thrown = e;
				ServiceLogger.logError(2600242, e.getMessage(), 2);
				ServiceLogger.logError(e, 3);
			} catch(Exception e) {
				thrown = e;
				ServiceLogger.logError(2600242, e.getMessage(), 2);
				ServiceLogger.logError(e, 3);
			}
		} else {
			try {
			// Each pass loads the next readable group and its recipients; a group with no
			// destination is not run but is still acknowledged, and resetState() clears the
			// group's state before the next pass.
			while(hasNextDataBlock()) {
				if(hasPendingOutput()) {
					createBurstingEngine();
					runReport();
					finishVersions();
				}
				// Every fetched group is acknowledged to the main engine, whether or not it was
				// run, so the main engine can release it.
				notifyFinishedRunDataBlock();
				resetState();
			}
		} catch(RemoteException e) {
			ServiceLogger.logError(2600199, new Object[]{task.getMainEngine(), e.getMessage()}, 2);
			ServiceLogger.logError(e, 3);
		} catch(TaskCanceledException e) {
			ServiceLogger.logError(e, 2);
		} catch(DSException e) {
			ServiceLogger.logError(2600199, new Object[]{task.getMainEngine(), e.getMessage()}, 2);
			ServiceLogger.logError(e, 3);
		} catch(JRScheduleException e) {
			ServiceLogger.logError(e, 2);
		} catch(Exception e) {
			ServiceLogger.logError(e, 2);
		}
			// Reached after the loop ends or after any exception caught above, so the engine and
			// context are released once per sub-task rather than per group.
			engineExit(false, false); // exit, free engine
			free();			  // free context, nullify engine
		}
	}

	/**
	 * Keeps the set's id, data blocks and schema on the runner, then builds the result report set
	 * engine from the shared blocks of that schema; free() later reports the set finished using
	 * siteId.
	 */
	private void prepareNonBursting() throws RemoteException, Exception {
		DataBlockSet blockSet = task.getBurstingExecutor().getNonBurstingDataBlockSet();
		siteId = blockSet.getId();
		dataBlocks = blockSet.getDataBlocks();
		schemaName = blockSet.getBurstingSchemaName();
		DataBlock[] sharedData = task.getBurstingExecutor().getSharedDataBlocks(schemaName);
		task.createNonBurstingResultReportSetEngine(sharedData);
	}

	/**
	 * Builds the bursting report set engine for the current group from the task's RST and RSD file
	 * settings and the shared data of schemaName; the engine context keeps what is built, not this
	 * runner.
	 */
	private void createBurstingEngine() throws RemoteException, Exception {
			DataBlock[] sharedData = subTaskListener.getSharedData(this.schemaName);
			((JREngineContext)task.getEngineContext()).getBurstingReportSetEngine(task.getRstfiles(), task.getRstIsZipResult(), task.getRstIsDirShared(),
					task.getRsdfiles(), task.getRsdIsZipResult(), task.getRsdIsDirShared(), sharedData, false);
	}

	/**
	 * Clears the per-group destinations, the task errors and both exception fields so the next
	 * group starts clean, then prepares the engine to be queued again.
	 */
	private void resetState() throws TaskCanceledException, JRScheduleException {
		this.diskPaths = null;
		this.emailRecipients = null;
		// versionInfos stays null when the task has no version destination, so it is only cleared
		// when present.
		if(versionInfos != null) {
			this.versionInfos.clear();
			this.versionInfos = null;
		}
		this.catName = null;
		this.task.removeError();
		this.lastException = null;
		this.thrown = null;
		// reportEngine is still null if no group has been run yet, for example when every group so
		// far had no destination.
		if(this.reportEngine != null)
			((JRReportEngine) this.reportEngine).prepareEnqueueBurstingEngine();
	}

	/**
	 * Called after a bursting group ran: uploads its FTP files, publishes one version per
	 * collected destination and dequeues the group's engine.
	 */
	private void finishVersions() {
		if(((PublishRptTask) task).isToFtp){
			((PublishRptTask) task).uploadFtpFiles(false);
		}
		
		// hasToVersion is set by exportResultFiles(), so versions are published only once a
		// mixed-format export has run.
		if (task.hasToVersion) {
			for(int i=0; i<versionInfos.size(); i++) {
				BurstingVersionInfo versionInfo = (BurstingVersionInfo) versionInfos.elementAt(i);

				task.publishGroupVersion( versionInfo, reportSheet);
			}
		}

		// Dequeue the group's engine
		((JRReportEngine) reportEngine).dequeueEngine();
	}

	/**
	 * Records the set id as failed when the task has errors and then tells the main engine the set
	 * is done; a RemoteException is only logged.
	 */
	private void notifyFinishedRunDataBlock() {
		ServiceLogger.logDebug(6600212, new Integer(siteId), 6);

		// Since resetState() clears the task errors after each group, hasError() here reflects
		// only the current group.
		if(task.hasError())
			task.addErrorDataID(siteId);

		try {
			task.getMainEngine().notifyFinishedRunDataBlock(siteId);
		} catch (RemoteException re) {
			ServiceLogger.logError(re, 2);
		}
	}

	/**
	 * Each returned array holds the set id, the recipients, the data block count, the catalog name
	 * and the schema name at indexes 0 to 4; a set whose blocks fail to read is logged,
	 * acknowledged and skipped, and false is returned only when the main engine returns null.
	 */
	private boolean hasNextDataBlock() throws DSException, RemoteException, MalformedURLException {
		boolean hasNextDataBlock = false;

		EngineContext context = task.getMainEngine();
		Object[] nextDataBlockSet = null;
		while((nextDataBlockSet = context.hasNextDataBlockSet()) != null) {
			
			this.siteId = ((Integer) nextDataBlockSet[0]).intValue();

			recipientData = new RecipientData((Recipient[]) nextDataBlockSet[1]);

			this.catName = (String) nextDataBlockSet[3];
			this.schemaName = (String) nextDataBlockSet[4];

			// Recipients are collected before the blocks are read, so a set whose read fails has
			// already replaced the previous group's destinations.
			collectRecipients();

			int dataBlockCount = ((Integer) nextDataBlockSet[2]).intValue();

			dataBlocks = new DataBlock[dataBlockCount];

			int i=0;
			try {
				// With a count of 3 this reads indexes 0, 1 and 2; an IOException at index 1 logs
				// index 1, acknowledges the set and moves on to the next set.
				for(; i<dataBlockCount; i++)
					dataBlocks[i] = this.readDataBlock(context, this.siteId, i);
				hasNextDataBlock = true;
				break;
			} catch(IOException e) {
				ServiceLogger.logError(2600198, 
									   new Object[]{String.valueOf(this.siteId), 
									   				String.valueOf(i), 
									   				e.getMessage()}, 
						   			   2);

				ServiceLogger.logError(e, 3);
				// Notify the engine so that it frees the bad data block.
				notifyFinishedRunDataBlock();
			}
		}
		ServiceLogger.logDebug(6600210, new Boolean(hasNextDataBlock), 6);
		if(hasNextDataBlock)
			ServiceLogger.logDebug(6600211, new Integer(this.siteId), 6);
		return hasNextDataBlock;
	}

	/**
	 * Read a datablock from a report set engine.
	 */
	private DataBlock readDataBlock(EngineContext context, int dataBlockID, int index) throws RemoteException, IOException {
		// Pulls chunks from the engine until it returns an empty array, then parses the whole
		// buffer; e.g. chunks of 4096, 4096 and 100 bytes followed by an empty one give an
		// 8292-byte block.
		ByteArrayOutputStream arrayOutputStream = new ByteArrayOutputStream();
		long totalRead = 0;
		byte[] raw = null;
		while((raw = context.readDataBlock(dataBlockID, index)).length != 0){
			arrayOutputStream.write(raw);
			totalRead += raw.length;
		}
		String datasetName = context.getDataSetName(dataBlockID, index);
		DataInputStream stream = new DataInputStream(new ByteArrayInputStream(arrayOutputStream.toByteArray()));
		return new DataBlock(stream, datasetName);
	}

	/**
	 * A trailing separator counts as a directory even when nothing exists there yet; otherwise the
	 * file system decides, so a missing path without a trailing separator is not a directory.
	 */
	private boolean isDirectory(String pathname) {
		if(pathname.endsWith(File.separator)) return true;

		File dir = new File(pathname);
		return dir.isDirectory();
	}

	/**
	 * Prefixes "/" only when it is missing, e.g. "reports/a" becomes "/reports/a" and "/reports/a"
	 * is returned unchanged.
	 */
	private String toRootedPath(String pathname, String userName) {
		if(!pathname.startsWith("/")) {
			pathname = "/" + pathname;
		}

		return pathname;
	}

	/**
	 * True when the current group has at least one destination on an enabled channel; the FTP
	 * check casts the task, so this is only used for publish tasks.
	 */
	private boolean hasPendingOutput() {
		// The disk path array may hold empty entries, so each path is examined.
		if(task.isToDisk && this.diskPaths != null) {
			for(int i=0; i<this.diskPaths.length; i++) {
				if(this.diskPaths[i] != null && this.diskPaths[i].trim().length() > 0) return true;
			}
		}

		if(task.isToVersion && this.versionInfos != null && this.versionInfos.size() > 0) return true;

		if(task.isToEmail && this.emailRecipients != null && this.emailRecipients.length() > 0) return true;

		if(((PublishRptTask) task).isToFtp && ((PublishRptTask) task).ftpExporters.size() > 0) return true;

		return false;
	}

	/**
	 * Per-group destinations filled by collectRecipients(): disk paths, e-mail addresses joined by
	 * ";", version destinations, and the set's catalog name used as a default file name.
	 */
	private String[] diskPaths = null;
	private String emailRecipients = null;
	private Vector versionInfos = null;
	private String catName = null;

	/**
	 * Builds the current group's destinations from recipientData, one block per enabled channel; a
	 * missing disk or FTP recipient is logged as an error and leaves that channel without a
	 * destination.
	 */
	private void collectRecipients() throws MalformedURLException {
		// Handle the disk destinations here.
		if(task.isToDisk) {
			if(this.recipientData.getDiskRecipient() != null) {
				this.diskPaths = this.recipientData.getDiskRecipient();
				for(int i = 0; i < diskPaths.length; i++)
					ServiceLogger.logDebug(6600214, new Object[]{new Integer(siteId), this.diskPaths[i]}, 6);
			} else {
				ServiceLogger.logError(3600235, new Integer(siteId), 3);
			}
		}

		// Now handle the e-mail destinations.
		if(task.isToEmail) {
		   	// Addresses from direct, user, group and role recipients are each prefixed with ";"
		   	// and the first separator is dropped at the end; e.g. "a" and a user resolving to "b"
		   	// give "a;b". Empty entries are skipped and duplicates are kept.
		   	String[] emailAddrs = this.recipientData.getEmailRecipient();
			StringBuffer rcpTo = new StringBuffer();
			if (emailAddrs != null) {
				for (int i=0; i<emailAddrs.length; i++) {
					ServiceLogger.logDebug(6600215, new Object[]{new Integer(this.siteId), emailAddrs[i]}, 6);
					if(emailAddrs[i] == null || emailAddrs[i].length() == 0) continue;
					rcpTo.append(";").append(emailAddrs[i]);
				}
			}

			UserMailList userMailList = UserDataToolkit.getMailList();
			String[] userEmailAddrs = this.recipientData.getUserEmailRecipient();
			if(userEmailAddrs != null) {
				for(int i=0; i<userEmailAddrs.length; i++) {
					ServiceLogger.logDebug(6600216, new Object[]{new Integer(this.siteId), userEmailAddrs[i]}, 6);
					if(userEmailAddrs[i] == null || userEmailAddrs[i].length() == 0) continue;
					// User names resolve through the active realm's mail list; a user without an
					// address is skipped.
					String mailAddr = userMailList.getMailAddress(ServerEnv.getActiveRealm(), userEmailAddrs[i]);
					if(mailAddr == null || mailAddr.length() == 0) continue;
					rcpTo.append(";").append(mailAddr);
				}
			}

			String[] groupEmailAddrs = this.recipientData.getGroupEmailRecipient();
			if(groupEmailAddrs != null) {
				for(int i=0; i<groupEmailAddrs.length; i++) {
					ServiceLogger.logDebug(6600217, new Object[]{new Integer(this.siteId), groupEmailAddrs[i]}, 6);
					if(groupEmailAddrs[i] == null || groupEmailAddrs[i].length() == 0) continue;
					Enumeration emailAddrEnum = userMailList.getGroupMailAddresses(ServerEnv.getActiveRealm(), groupEmailAddrs[i]);
					while(emailAddrEnum.hasMoreElements())
						rcpTo.append(";").append(emailAddrEnum.nextElement());
				}
			}

			String[] roleEmailAddrs = this.recipientData.getRoleEmailRecipient();
			if(roleEmailAddrs != null) {
				for(int i=0; i<roleEmailAddrs.length; i++) {
					ServiceLogger.logDebug(6600218, new Object[]{new Integer(this.siteId), roleEmailAddrs[i]}, 6);
					if(roleEmailAddrs[i] == null || roleEmailAddrs[i].length() == 0) continue;
					Enumeration emailAddrEnum = userMailList.getRoleMailAddresses(ServerEnv.getActiveRealm(), roleEmailAddrs[i]);
					while(emailAddrEnum.hasMoreElements())
						rcpTo.append(";").append(emailAddrEnum.nextElement());
				}
			}

			// No address at all leaves an empty string rather than null, which hasPendingOutput()
			// and exportToEmail() treat as no e-mail for the group.
			if(rcpTo.length() > 0)
				this.emailRecipients = rcpTo.substring(1);
			else
				this.emailRecipients = "";
		
			ServiceLogger.logDebug(6600219, new Object[]{new Integer(this.siteId), emailRecipients}, 6);
		}

		// Now build the version destinations
		if(task.isToVersion) {
			String[] versionPathnames = this.recipientData.getVersionRecipient();

			// A new list per group, so destinations never carry over from the previous group.
			this.versionInfos = new Vector();

			// Add the default disk pathnames - it has catName to use as a filename.
			if(versionPathnames != null && versionPathnames.length != 0) {
				for(int i=0; i<versionPathnames.length; i++) {
					ServiceLogger.logDebug(6600220, new Object[]{new Integer(this.siteId), versionPathnames[i]}, 6);

					// Each destination gets its own path pair from buildVersionPaths() and fresh
					// result files with no formats yet.
					String[] paths = buildVersionPaths();
					// Default destinations have no user name; their path is rooted with "/" and
					// catName is kept for the file name.
					versionInfos.addElement(new BurstingVersionInfo(null,
																	toRootedPath(versionPathnames[i], task.getUid()),
																	paths[0], paths[1],
																	new JRResultFiles(paths[1], 0, 0, 0, 0, -1),
																	this.catName));
				}
			}

			// Add user destinations
			String[][] versionUserInfo = this.recipientData.getUserPrivateFolderRecipient();
			if(versionUserInfo != null && versionUserInfo.length != 0) {
				for(int i=0; i<versionUserInfo.length; i++) {
					ServiceLogger.logDebug(6600221, new Object[]{new Integer(this.siteId), versionUserInfo[i][0], versionUserInfo[i][1]}, 6);

					String[] paths = buildVersionPaths();
					versionInfos.addElement(new BurstingVersionInfo(versionUserInfo[i][0],
																	toRootedPath(versionUserInfo[i][1], versionUserInfo[i][0]),
																	paths[0], paths[1],
																	new JRResultFiles(paths[1], 0, 0, 0, 0, -1),
																	this.catName));
				}
			}

			// Add group destinations
			String[][] versionGroupInfo = this.recipientData.getGroupPrivateFolderRecipient();
			if(versionGroupInfo != null && versionGroupInfo.length != 0) {
				for(int i=0; i<versionGroupInfo.length; i++) {
					ServiceLogger.logDebug(6600222, new Object[]{new Integer(this.siteId), versionGroupInfo[i][0], versionGroupInfo[i][1]}, 6);

					// A group expands to every user it contains, each with its own version
					// destination; failing to list the members is logged and skips only that
					// group.
					try {
						Vector members = UserDataToolkit.securityAdapter.getAllContainedUserNamesByGroup(ServerEnv.getActiveRealm(), versionGroupInfo[i][0]);
						for(int j=0; j<members.size(); j++) {
							String[] paths = buildVersionPaths();
							String member = (String) members.elementAt(j);
							versionInfos.addElement(new BurstingVersionInfo(member,
																			toRootedPath(versionGroupInfo[i][1], member),
																			paths[0], paths[1],
																			new JRResultFiles(paths[1], 0, 0, 0, 0, -1),
																			this.catName));
						}
					} catch(Exception e) {
						ServiceLogger.logError(2600224, new Object[]{new Integer(this.siteId), versionGroupInfo[i][0], e.getMessage()}, 2);
						ServiceLogger.logError(e, 3);
					}
				}
			}

			// Add role destinations
			String[][] versionRoleInfo = this.recipientData.getRolePrivateFolderRecipient();
			if(versionRoleInfo != null && versionRoleInfo.length != 0) {
				for(int i=0; i<versionRoleInfo.length; i++) {
					ServiceLogger.logDebug(6600223, new Object[]{new Integer(this.siteId), versionRoleInfo[i][0], versionRoleInfo[i][1]}, 6);

					try {
						// A role expands to every user that refers to it, the same way groups do;
						// a failure skips only that role.
						Vector members = UserDataToolkit.securityAdapter.getAllUserNamesByReferedRole(ServerEnv.getActiveRealm(), versionRoleInfo[i][0]);
						for(int j=0; j<members.size(); j++) {
							String[] paths = buildVersionPaths();
							String member = (String) members.elementAt(j);
							versionInfos.addElement(new BurstingVersionInfo(member,
																			toRootedPath(versionRoleInfo[i][1], member),
																			paths[0], paths[1],
																			new JRResultFiles(paths[1], 0, 0, 0, 0, -1),
																			this.catName));
						}
					} catch(Exception e) {
						ServiceLogger.logError(2600224, new Object[]{new Integer(this.siteId), versionRoleInfo[i][0], e.getMessage()}, 2);
						ServiceLogger.logError(e, 3);
					}
				}
			}
		}

		// FTP destinations
		if (((PublishRptTask)task).isToFtp) {
			// Every FTP exporter loses the previous group's sites first, then every exporter
			// gets all of this group's URLs; a group with no FTP recipient gets no site.
			Hashtable ftpBURSTExporters = ((PublishRptTask) task).ftpExporters;
			// Every FTP exporter loses the previous group's sites first, then every exporter gets
			// all of this group's URLs; a group with no FTP recipient gets no site.
			if(ftpBURSTExporters != null) {
				Enumeration ftpBURSTExpEnum = ftpBURSTExporters.elements();
				while(ftpBURSTExpEnum.hasMoreElements())
					((FTPExporter) ftpBURSTExpEnum.nextElement()).clearSites();
			}

			if(this.recipientData.getFTPRecipient() != null) {
				String[] ftpURLs = this.recipientData.getFTPRecipient();

				for(int i=0; i<ftpURLs.length; i++) {
					ServiceLogger.logDebug(6600227, new Object[]{new Integer(this.siteId), ftpURLs[i]}, 6);

					if(ftpBURSTExporters != null) {
						Enumeration ftpBURSTExpEnum = ftpBURSTExporters.elements();
						while(ftpBURSTExpEnum.hasMoreElements())
							((FTPExporter) ftpBURSTExpEnum.nextElement()).addSiteFromURL(ftpURLs[i]);
					}
				}
			} else {
				ServiceLogger.logError(3600236, new Integer(this.siteId), 3);
			}
		}
	}

	/**
	 * Splits the user's archive path at its last separator and appends the temp-file prefix under
	 * the last segment; e.g. with "/" as separator, "/arc/u1" gives path "/arc" and name "/u1/"
	 * plus the prefix, while "/arc/" gives "/arc" and "/" plus the prefix.
	 */
	private String[] buildVersionPaths() {
		// Returns the path and filename for a version item.
		String[] paths = null;

		// This local catName holds the archive path and hides the field of the same name inside
		// this method.
		String catName = this.task.getJRTaskManager().getResourceManager().getArchivePath(task.getUid());

		// Separate the catalog name into a path and a name.
		int pos = catName.lastIndexOf(File.separator);
		String path = catName.substring(0, pos);
		String rptName = catName.substring(pos);

		// Find the short prefix for the temporary files
		String tempPrefix = SchdTools.getTempFilePrefix();

		// Create a filename prefix
		// If the path ends with File.separator, we don't need to add one.
		String tmpRptName = null;
		if(rptName.endsWith(File.separator))
			tmpRptName = new String(rptName + tempPrefix);
		else
			tmpRptName = new String(rptName + File.separator + tempPrefix);
		paths = new String[]{path, tmpRptName};

		return paths;
	}

	/**
	 * Generates the result outputs.
	 * 
	 * @throws Exception
	 */
	private void export() throws Exception {
		// Items come sorted by the task's advisor; matchToExport() switches precision and style
		// group for each item before it is exported.
		List exportItems = task.exportAdvisor.getSortedExportItems(exportContext);
		for(ExportItem item : (List<ExportItem>)exportItems) {		
			exportContext.matchToExport(item);
			task.getEngineContext().setRuntimeInfo(getReportSheet(), exportContext.getPrecision(), exportContext.getStyleGroup());
			ServiceLogger.logDebug(6600171, new Object[]{reportEngine.getReportName(), exportContext, item}, 6);
			// Publish type 1 casts the task to ViewRptTask; types without a case are skipped.
			switch(item.getPublishType()) {
			case 1: // To Disk As Browse Format
				toDiskExport = true;
				exportToDisk((ViewRptTask) task,item);
				break;
			case 2: // To Disk As Export Format
				toDiskExport = true;
				exportFormat(item);
				break;
			case 3: // To Disk As Mixed Format
				toDiskExport = true;
				exportResultFiles(item);
				break;
			case 4: // To Fax
				exportToFax(item);
				break;
			case 5: // To Print
				exportToPrint(item);
				break;
			case 6: // burst to FTP
				exportFtp(item);
				break;	
			default:
				break;
			}
			
		}

		// E-mail always runs after every item and only for publish tasks; exportToEmail() itself
		// returns when e-mail is not requested.
		if(task instanceof PublishRptTask) {
			toDiskExport = true;
			exportToEmail();		
		}
	}
	
	/**
	 * Outside bursting the configured directory and file are returned as they are. In bursting, a
	 * null path yields null; a set global file name makes the burst path the directory; a
	 * directory path takes catName as the file name; any other path is split into directory and
	 * name, e.g. "/out/" with no global file gives "/out/" and catName.
	 */
	private String[] resolvePaths(String globalDir, String globalFile, String burstPath) {
		String[] files = new String[2];
		
		if(task.getIsSubBurstingTask()) {
			if(burstPath != null) {
				if(globalFile != null && globalFile.length() > 0) {
					files[0] = burstPath;
					files[1] = globalFile;
				} else if(isDirectory(burstPath)) {
					files[0] = burstPath;
					files[1] = this.catName;
				} else {
					files = APIUtil.getPathAndName(burstPath);
				}
			} else {
				files = null;
			}
		} else {
			files[0] = globalDir;
			files[1] = globalFile;
		}
		
		return files;
	}
	
	/**
	 * Exports one copy of the format for each non-blank burst disk path; outside bursting the
	 * sheet's configured location is used once.
	 */
	private void exportFormat(ExportItem item) throws Exception {
			if(task.getIsSubBurstingTask()) {
				// Writes one copy of the format for each non-blank burst disk path; a group with no
				// disk recipient has none.
				for(int i=0; this.diskPaths != null && i < this.diskPaths.length; i++) {
					if(this.diskPaths[i] != null && this.diskPaths[i].trim().length() > 0)
						exportDiskFormat(item, this.diskPaths[i]);
				}
			} else {
				exportDiskFormat(item, null);
			}
	}
	
	/**
	 * RST and RSD are always exported; every other format is exported outside bursting only when
	 * the sheet has a directory configured for it. Each branch records success, adds a task detail
	 * naming the file or lastException, and appends the sheet's file name plus ";" to toDiskFiles.
	 */
	private void exportDiskFormat(ExportItem item, String curPath) throws Exception {
		boolean succ = false;
		RunningReportSheets rptSheets = task.getRunningReportSheets();
		String rpt = reportEngine.getReportName();
		String[] files = null;
		if(item.getFormat() == 0) {
			exportRst();
		} else if(item.getFormat() == 8) {
				exportRsd();
		} else if(item.getFormat() == 2
				&& (task.getIsSubBurstingTask() || rptSheets.getPdfDir(rpt) != null)) {
			files=resolvePaths(rptSheets.getPdfDir(rpt), rptSheets.getPdfName(rpt), curPath);
			// When resolvePaths() returns null nothing is exported, succ stays false and the
			// failure is recorded with lastException.
			if (files != null)
				succ = exportToPdf(rpt, files[0], files[1], task.getPDFParameter());
			setSucc(11, succ);
			task.addDetailInfos(rpt, "jrs.to_disk", "jrs.to_pdf", succ ? 1 : 0, succ ? pdfFile : lastException, false);
			String file = rptSheets.getPdfFile(rpt);
			if(file != null && file.length() != 0)
				task.toDiskFiles += file + ";";
		} else if(item.getFormat() == 1
				&& (this.task.getIsSubBurstingTask() || rptSheets.getHtmDir(rpt) != null)) {
			files = resolvePaths(rptSheets.getHtmDir(rpt), rptSheets.getHtmName(rpt), curPath);
			if (files != null)
				succ = exportToHtml(rpt, files[0], files[1], isHtmlPipeLine(), true, task.getHtmlParameter());
			setSucc(10, succ);
			// With multi-file HTML the detail names the first page file, made from htmlFile with
			// its extension removed and "_1.html" appended.
			task.addDetailInfos(rpt, "jrs.to_disk", "jrs.to_html", succ ? 1 : 0, succ ? task.getHtmlParameter().IsExportToMultiFiles() ? APIUtil.removeExtName(htmlFile) + "_1" + ".html" : htmlFile : lastException, false);
			String file = rptSheets.getHtmFile(rpt);
			if(file != null && file.length() != 0)
				task.toDiskFiles += file + ";";
		} else if(item.getFormat() == 5
				&& (this.task.getIsSubBurstingTask() || rptSheets.getPsDir(rpt) != null)) {
			files = resolvePaths(rptSheets.getPsDir(rpt), rptSheets.getPsName(rpt), curPath);
			if (files != null)
				succ = exportToPs(rpt, files[0], files[1], task.getPSParameter(), true);
			setSucc(13, succ);
			task.addDetailInfos(rpt, "jrs.to_disk", "jrs.to_ps", succ ? 1 : 0, succ ? psFile : lastException, false);
			String file = rptSheets.getPsFile(rpt);
			if(file != null && file.length() != 0)
				task.toDiskFiles += file + ";";
		} else if(item.getFormat() == 6
				&& (this.task.getIsSubBurstingTask() || rptSheets.getRtfDir(rpt) != null)) {
			files = resolvePaths(rptSheets.getRtfDir(rpt), rptSheets.getRtfName(rpt), curPath);
			if (files != null)
				succ = exportToRtf(rpt, files[0], files[1], task.getRtfParameter(), true);
			setSucc(16, succ);
			task.addDetailInfos(rpt, "jrs.to_disk", "jrs.to_rtf", succ ? 1 : 0, succ ? rtfFile : lastException, false);
			String file = rptSheets.getRtfFile(rpt);
			if(succ && file != null && file.length() != 0)
				task.toDiskFiles += file + ";";
		} else if(item.getFormat() == 3
				&& (this.task.getIsSubBurstingTask() || rptSheets.getTextDir(rpt) != null)) {
			files = resolvePaths(rptSheets.getTextDir(rpt), rptSheets.getTextName(rpt), curPath);
			if (files != null)
				succ = exportToText(rpt, files[0], files[1], task.getTextParameter(), true);
			setSucc(12, succ);
			task.addDetailInfos(rpt, "jrs.to_disk", "jrs.to_text", succ ? 1 : 0, succ ? textFile : lastException, false);
			String file = rptSheets.getTextFile(rpt);
			if(file != null && file.length() != 0)
				task.toDiskFiles += file + ";";
		} else if(item.getFormat() == 7
				&& (this.task.getIsSubBurstingTask() || rptSheets.getXmlDir(rpt) != null)) {
				files = resolvePaths(rptSheets.getXmlDir(rpt), rptSheets.getXmlName(rpt), curPath);
				if (files != null)
					succ = exportToXml(rpt, files[0], files[1], task.getXmlParameter(), true);
				setSucc(15, succ);
				task.addDetailInfos(rpt, "jrs.to_disk", "jrs.to_xml", succ ? 1 : 0, succ ? xmlFile : lastException, false);
				String file = rptSheets.getXmlFile(rpt);
				if(succ && file != null && file.length() != 0)
					task.toDiskFiles += file + ";";
		} else if(item.getFormat() == 4
				&& (this.task.getIsSubBurstingTask() || rptSheets.getExcelDir(rpt) != null)) {
			files = resolvePaths(rptSheets.getExcelDir(rpt), rptSheets.getExcelName(rpt), curPath);
			if (files != null)
				succ = exportToXls(rpt, files[0], files[1], task.getExcelParameter(), true);	
			setSucc(14, succ);
			task.addDetailInfos(rpt, "jrs.to_disk", "jrs.to_excel", succ ? 1 : 0, succ ? excelFile : lastException, false);
			String file = rptSheets.getExcelFile(rpt);
			if(file != null && file.length() != 0)
				task.toDiskFiles += file + ";";
		}
	}
	
	/**
	 * Generates an output to disk as a report format.
	 * @param pubTask
	 * 			ViewRptTask or scheduled AdHoc task
	 * @throws Exception 
	 */
	protected void exportToDisk(ViewRptTask pubTask,ExportItem item) throws Exception {
		// Writes the browse-format output chosen by the task's rstType to the sheet's configured
		// location and then adds the engine's result files to the running sheets.
		toDiskExport = true;
		String report = reportEngine.getReportName();
		RunningReportSheets rptSheets = task.getRunningReportSheets();

		int format = pubTask.rstType;

		if(format == 0) {
			exportRst();
		} else if(format == 8) {
			exportRsd();
		} else if (format == 2) {
			exportToPdf(report, rptSheets.getPdfDir(report), rptSheets.getPdfName(report), task.getPDFParameter());
		} else if (format == 1) {
			// In HTML body stream mode the body goes to the task's stream and the CSS to cssOut,
			// and no HTML file is written.
			if (task.isHtmlBodyStream) {
				ExportInfo expInfo = new ExportInfo();
				expInfo.setReportName(report);
				expInfo.setStream(pubTask.htmlBodyOut);
				exportHtmlBodyToStream(expInfo, task.cssOut, task
						.getHtmlParameter(),task.htmlExportPath); 
			}
			else
				exportToHtml(report,
						rptSheets.getHtmDir(report),
						rptSheets.getHtmName(report),
						isHtmlPipeLine(),
						false,
						task.getHtmlParameter());
		} else if (format == 5) {
			exportToPs(report, rptSheets.getPropOfSheet(report, "psDir"),
				rptSheets.getPropOfSheet(report, "psName"), task.getPSParameter(), false);
		} else if (format == 6) {
			exportToRtf(report, rptSheets.getRtfDir(report),
					rptSheets.getRtfName(report), task.getRtfParameter(), false);
		} else if (format == 3) {
			exportToText(report, rptSheets.getTextDir(report),
					rptSheets.getTextName(report), task.getTextParameter());
		} else if (format == 4) {
			exportToXls(report, rptSheets.getExcelDir(report),
					rptSheets.getExcelName(report), task.getExcelParameter());
		} else if (format == 7) {
			exportToXml(report, rptSheets.getXmlDir(report),
				rptSheets.getXmlName(report), task.getXmlParameter());
		}
		task.runningRptSheets.addResultFiles(reportEngine.getResultFiles());
	}

	/**
	 * To Disk As Mixed Format
	 * 
	 * @throws	Exception
	 */
	private void exportResultFiles(ExportItem item) throws Exception {		
		// Setting hasToVersion lets finishVersions() publish later. Outside bursting one
		// result-file object per sheet is reused, so formats from several items accumulate in it;
		// in bursting each version destination is exported separately.
		task.hasToVersion = true;
		
		String reportName = reportEngine.getReportName();

		if(!task.getIsSubBurstingTask()) {
			RunningReportSheets versions = task.getRunningReportSheets();
			String pdfName = versions.getPrefix(reportName);
			JRResultFiles results = versions.getJRResultFiles(reportName);
			if(results == null) {
				results = new JRResultFiles(pdfName, 0, 0, 0, 0, -1);
				versions.addJRResultFiles(reportName, results);
			}
			
			addPdfVersion(item, pdfName, results);
		} else {
			for(int i=0; i<versionInfos.size(); i++) {
				BurstingVersionInfo info = (BurstingVersionInfo) versionInfos.elementAt(i);
				exportVersion(item, info.getDir(), info.getFilePrefix(), info.getResultFiles());
			}
		}
	}
	
	/**
	 * Exports the item, in whatever format it has, into the task's version result directory using
	 * the sheet's prefix.
	 */
	private void addPdfVersion(ExportItem item, String pdfName, JRResultFiles results) throws Exception {
		exportVersion(item, task.verResultDir, pdfName, results);
	}

	/**
	 * Builds each format's parameters from the task's version settings, writes to catalogDir plus
	 * prefix plus extension, and on success records the format in results and, outside bursting,
	 * in the task's result files; a failure sets hasErrorToVersion instead.
	 */
	private void exportVersion(ExportItem item, String catalogDir, String pdfName, JRResultFiles results) throws Exception {
		boolean succ = false;
		String report = reportEngine.getReportName();
		PublishRptTask pubTask = (PublishRptTask) task;
		if ( item.getFormat() == 0)
			exportRst();
		else if ( item.getFormat() == 8) {
			if (!plsReportSet) {
				exportRsd();
			}
		} else if (item.getFormat() == 2) {
			succ = exportToPdf(report, catalogDir, pdfName + ".pdf", pubTask.getPdfParameterV());
			setSucc(3, succ);
			if(succ){
				// Outside bursting the task's own result files also record the format; bursting
				// groups update only the per-destination results.
				if(!task.getIsSubBurstingTask()) pubTask.getResultFiles().addFormat(2);
				results.addFormat(2);
			} else {
				task.hasErrorToVersion =true;
			}
			task.addDetailInfos(report, "jrs.to_version", "jrs.to_version_pdf", succ ? 1 : 0, succ ? "-1" : lastException.getMessage(), false);
		} else if (item.getFormat() == 1) {
			String _htmlFile = pdfName + ".html";			
			HtmlParameter htmlParameter = new HtmlParameter();
			htmlParameter.setResolution(pubTask.resolutionV);
			htmlParameter.setIsNoMargin(pubTask.noMarginHtmlV);
			htmlParameter.setDhtml(pubTask.isDhtmlV);
			htmlParameter.setIsExportToMultiFiles(pubTask.isMultiFilesV);
			htmlParameter.setEmbededCSS(pubTask.embeddedCSSV);
			htmlParameter.setIsExportAppletChart(pubTask.isChartAppletV);
			htmlParameter.setHasHyperlink(pubTask.hasHyperLinkV);
			htmlParameter.setHasPageNumber(pubTask.hasPageNumberV);
			htmlParameter.setIsIncludeDrillDownFile(pubTask.drilldownV);
			htmlParameter.setIsSect508Html(pubTask.useSection508V);
			htmlParameter.setUseHtmlTable(pubTask.useHtmlTableV);
			htmlParameter.setUseScope(pubTask.useScopeV);
			htmlParameter.setIsAbsoluteFontSize(!pubTask.relFontSizeV);
			htmlParameter.setBrowserType(pubTask.browserV);
			htmlParameter.setOverflowType(pubTask.overflowV);
			htmlParameter.setExportImageType(pubTask.chartFormatV);
			htmlParameter.setNLSProperties(task.htmlNavNLS);
			// With a prefix "/u1/tmp" and sheet "S" the file becomes "/u1/S/tmp.html" and the
			// folder catalogDir + "/u1/S" is created when missing; mkdir creates only that last
			// level.
			if(appendError){// put the file into a sub folder named after the report sheet
				htmlParameter.setisPlsExporter(true);
				int pos = _htmlFile.lastIndexOf(File.separator);
				StringBuffer temp = new StringBuffer(_htmlFile);
				_htmlFile = temp.insert(pos, File.separator+reportSheet).toString();
				File file = new File(catalogDir + _htmlFile);
				File parentFile = file.getParentFile();
				
				if(!parentFile.exists())
					parentFile.mkdir();
			}
			succ = this.exportToHtml(	report,
								catalogDir, _htmlFile, false, false,
								htmlParameter);
			setSucc(2, succ);
			if(succ){
				if(!task.getIsSubBurstingTask()) pubTask.getResultFiles().addFormat(1);					
				results.addFormat(1);
				if(appendError){
					results.setPLSResult(1);
					if(compressTxt)
						results.setSecConstraint(1);
				}
			} else {
				task.hasErrorToVersion =true;
			}
			task.addDetailInfos(report, "jrs.to_version", "jrs.to_version_html", succ ? 1 : 0, succ ? "-1" : lastException.getMessage(), false);
		} else if (item.getFormat() == 5) {	
			String _psFile = pdfName + ".ps";
			PSParameter psParameter = new PSParameter();
			psParameter.setNoMargin(pubTask.noMarginPsV);
			succ = this.exportToPs(	report,
								catalogDir, _psFile, psParameter, false);
			setSucc(5, succ);
			if(succ){
				if(!task.getIsSubBurstingTask()) pubTask.getResultFiles().addFormat(5);
				results.addFormat(5);
			} else {
				task.hasErrorToVersion =true;
			}
			task.addDetailInfos(report, "jrs.to_version", "jrs.to_version_ps", succ ? 1 : 0, succ ? "-1" : lastException.getMessage(), false);
		} else if (item.getFormat() == 6) {
				String _rtfFile = pdfName + ".rtf";
				RtfParameter rtfParameter = new RtfParameter();		
				rtfParameter = new RtfParameter();
				rtfParameter.setNoMargin(pubTask.noMarginRtfV);
				rtfParameter.setRtfFlow(pubTask.bestEditV);
				succ = this.exportToRtf(report, catalogDir, _rtfFile, rtfParameter);	
				setSucc(8, succ);
				if(succ){
					if(!task.getIsSubBurstingTask()) pubTask.getResultFiles().addFormat(6);
					results.addFormat(6);
				} else {
					task.hasErrorToVersion =true;
				}
			task.addDetailInfos(report, "jrs.to_version", "jrs.to_version_rtf", succ ? 1 : 0, succ ? "-1" : lastException.getMessage(), false);
		} else if (item.getFormat() == 3) {	
			// Normal text always gets ".txt"; otherwise CSV mode gives ".csv", and the result tag
			// chosen below follows the same rule, 9 for CSV and 3 otherwise.
			String postfix;
			if(pubTask.isNormalTextV) postfix = ".txt";
			else{
				if(pubTask.isCsvV){
					postfix=".csv";
				}
				else {
					postfix=".txt";
				}
			}
			String _txtFile = pdfName + postfix;
			TextParameter textParameter = new TextParameter();			
			textParameter.setNormalTextFile(pubTask.isNormalTextV);
			textParameter.setRepeat(pubTask.isRepeatV);
			// Only the first character of the delimiter setting is used; an empty or null setting
			// keeps the parameter's default.
			if(pubTask.delimiterV!=null&&pubTask.delimiterV.length()>0)
			textParameter.setDelimiter(pubTask.delimiterV.charAt(0));
			textParameter.setUDCHWidth(pubTask.charWidthV);
			textParameter.setUDCHHeight(pubTask.charHeightV);
			textParameter.setCompress(pubTask.bTxtCompressV);
			textParameter.setResolution(pubTask.resolutionT);
			textParameter.setUseQuoteMark(pubTask.isQuoteMarkV);
			textParameter.setHasHeadFoot(pubTask.hasHeadFootV);
			textParameter.setForWinExport(pubTask.forWindowsV);
			succ = this.exportToText(report, catalogDir, _txtFile, textParameter);
			setSucc(4, succ);
			if(succ){
				if(!task.getIsSubBurstingTask()) pubTask.getResultFiles().addFormat(pubTask.isNormalTextV ? 3 : pubTask.isCsvV ? 9 : 3);
				results.addFormat(pubTask.isNormalTextV ? 3 : pubTask.isCsvV ? 9 : 3);
			} else {
				task.hasErrorToVersion =true;
			}
			task.addDetailInfos(report, "jrs.to_version", "jrs.to_version_txt", succ ? 1 : 0, succ ? "-1" : lastException.getMessage(), false);
		} else if (item.getFormat() == 4) {
			// The Excel name has no extension here; exportToXls() adds one through includeExtName,
			// and the result tag is 4 or 14 depending on isXlsFormat().
			String _excelFile = pdfName;
			ExcelParameter excelParameter = new ExcelParameter();
			excelParameter.setWordWrapType(pubTask.isWordWrapV);
			excelParameter.setBiff8(pubTask.versionExcel2000V);
			// The shape flag maps to parameter 1 when shapes are wanted and 0 otherwise.
			excelParameter.setParam(pubTask.hasShapesV ? 1 : (byte)0);
			excelParameter.setNewExcelLayout(pubTask.excelLayoutV);
			excelParameter.setFileFormat(pubTask.excelFormatV);			
			
			// Header, footer and gridline printing settings are applied only when the advanced
			// Excel options are on.
			if(pubTask.excelAdvancedV){
				excelParameter.setPrintPageHeaderAndFooter(pubTask.printHeaderV,pubTask.printFooterV);
				excelParameter.setPrintGridlinesAble(pubTask.printGridlinesV);
			}
			
			succ = this.exportToXls( report,
								catalogDir, _excelFile, excelParameter);
			setSucc(6, succ);
			if(succ){
				int formatTag = excelParameter.isXlsFormat() ? 4 : 14; 
				if(!task.getIsSubBurstingTask()) pubTask.getResultFiles().addFormat(formatTag);
				results.addFormat(formatTag);
			} else {
				task.hasErrorToVersion =true;
			}
			task.addDetailInfos(report, "jrs.to_version", "jrs.to_version_excel", succ ? 1 : 0, succ ? "-1" : lastException.getMessage(), false);
		} else if (item.getFormat() == 7) {
			String _xmlFile = pdfName + ".xml";			
			XmlParameter xmlParameter = new XmlParameter();
			xmlParameter.setOnlyData(pubTask.isOnlyDataV);
			xmlParameter.setSchemaFile(pubTask.xsdFileV);		
			succ = this.exportToXml(report, catalogDir, _xmlFile, xmlParameter);
			setSucc(7, succ);
			if(succ){
				if(!task.getIsSubBurstingTask()) pubTask.getResultFiles().addFormat(7);
				results.addFormat(7);
			} else{
				task.hasErrorToVersion =true;
			}
			task.addDetailInfos(report, "jrs.to_version", "jrs.to_version_xml", succ ? 1 : 0, succ ? "-1" : lastException.getMessage(), false);
		}

	}

	/**
	 * Writes the HTML body to the stream in expInfo and the CSS to cssOut, with the same success,
	 * error and counter bookkeeping as the file exports.
	 */
	protected boolean exportHtmlBodyToStream(ExportInfo expInfo, OutputStream cssOut,
			HtmlParameter param, String curPath) throws Exception {
		boolean succ = false;
		long curTime = System.currentTimeMillis();
		try {

			succ = this.reportEngine.exportHtmlBodyToStream(expInfo, cssOut,
					param, curPath);
			if (!succ) {
				task.brokenAllSucc();
				task
						.appendError(JSvrResource
								.getDebug(6600141)
								+ ": "
								+ reportEngine.getStatus()
								+ "\n " + reportEngine.getReasonWithThrowable());

				lastException = new RptServerException(600017,
						new String[] { reportEngine.getStatus(),
								reportEngine.getReason() }, null);
			} else {
				task.brokenAllFailure();
			}

			ServiceLogger
					.logDebug(
							6600060,
							new Object[] { htmlFile,
									task._rpt,
									String.valueOf(param.isExportAppletChart()),
									String.valueOf(param.IsExportToMultiFiles()),
									String.valueOf(param.hasHyperlink()),
									String.valueOf(param.hasPageNumber()),
									String.valueOf(param.isNoMargin()),
									String.valueOf(param.isDhtml()),
									String.valueOf(param.isIncludeDrillDownFile()),
									String.valueOf(param.isTableFormatHtml()),
									String.valueOf(param.isAbsoluteFontSize()),
									String.valueOf(param.getBrowserType()),
									String.valueOf(param.getResolution()),
									String.valueOf(param.getOverflowType()),
									reportEngine }, 6);

		} catch (JRInterruptedException e) {
			lastException = e;
			task.appendError(SchdTools.getStackTraceString(e));
			exportCount++;
			exportTime += (System.currentTimeMillis() - curTime);
			// An interrupt is counted and timed here and then rethrown so the run stops; other
			// exceptions are recorded and the method returns false.
			throw e;
		} catch (Exception e) {
			if (e instanceof RemoteException)
				task.processRemoteException((RemoteException) e);
			lastException = e;
			task.appendError(SchdTools.getStackTraceString(e));
		}
		exportCount++;
		exportTime += (System.currentTimeMillis() - curTime);
		return succ;
	}
	
	/**
	 * Shared pattern of the file exports: resolve the directory, validate the file name, register
	 * it with the running sheets, call the engine, then record success or failure and update the
	 * counters.
	 */
	protected boolean exportToHtml(	String report,
									String catalogDir, String _htmlFile,
									boolean pipeLine, boolean useProtect,
									HtmlParameter param) 
			throws Exception {
			
		long curTime = System.currentTimeMillis();		
		boolean succ = false;
		
		int toDiskHtmlType = this.task.toDiskHtmlType;
		boolean isToDisk = toDiskExport || (toDiskHtmlType == 1);
		// Template mode builds the directory from the task's catalog name, report name and sheet,
		// and creates it before the file name is validated.
		if (toDiskHtmlType == 1) {			
			catalogDir = FileNameFromTemplate.getPathNameFromTemplate(
					catalogDir, task.catName, this.task.rptName, report);
			SchdTools.mkdirs(catalogDir);
		}
		String validName;
		// Names are normalized to ".html" and multi-file output gets "_1" for the first page; e.g.
		// "r" gives "r.html" or "r_1.html", and "r.htm" gives "r.html" or "r_1.html".
		if (!(_htmlFile.endsWith(".html") || _htmlFile.endsWith(".htm"))) {
			validName = _htmlFile + (param.IsExportToMultiFiles() ?  "_1" : "") + ".html";
		} else {
			String s = CSUtil.removeExtName(_htmlFile);
			validName = s + (param.IsExportToMultiFiles() ?  "_1" : "") + ".html";
		}
		
		String baseName = CSUtil.removeExtName(task.getValidFile(catalogDir, validName, report, isToDisk));
		// the stored name drops the "_1" page suffix
		htmlFile = param.IsExportToMultiFiles() ? baseName.substring(0, baseName.length() - 2) : baseName;
		htmlFile += ".html";
		try {
			
			if(report != null)
				task.runningRptSheets.addHtmFile(report, htmlFile);
			
			boolean shared = false;
			// The shared flag is only looked up for protected exports that do not go to disk;
			// otherwise the engine gets false.
			if(useProtect){
				if(!isToDisk)
					shared = task.getJRTaskManager().getResourceManager().getPathInfo(task.getUid(), catalogDir).isShared();
			}

			if(!pipeLine) {
				if(param.isDhtml())
					succ = reportEngine.exportToDhtml(shared, htmlFile,
									param);
				else
					succ= reportEngine.exportToHtml(shared, htmlFile,
									param);
			} else {
				// In pipeline mode the engine streams pages on request; on success the runner
				// registers for refreshes and becomes the task manager's file-name source, keyed
				// by the requested name without ".html", until exit() replaces it.
				succ = reportEngine.htmlPipe(htmlFile,
									_htmlFile + "?" + "jrs.cmd" + "=" + "jrs.open_pipeline_html",
									task.getRunTaskId(), param);
					if(succ){
						this.reportEngine.addRefreshListener(task.getRunTaskId());
						task.getJRTaskManager().addPipelineFilenames(_htmlFile.substring(0, _htmlFile.length() - ".html".length()), this);
						this.reportEngine.getFilename(0);
					}
			}
			
			// Failure marks the task as not all-successful and appends the engine's status and
			// reason; success does the reverse and maps the requested path to the actual file.
			if (!succ) {
				task.brokenAllSucc();
				task
						.appendError(JSvrResource
								.getDebug(6600141)
								+ ": "
								+ reportEngine.getStatus()
								+ "\n " + reportEngine.getReasonWithThrowable());
				
				lastException = new RptServerException(600017,
					new String[] { reportEngine.getStatus(),
								reportEngine.getReason() }, null);
			} else {
				task.brokenAllFailure();
				task.addFiles(catalogDir + _htmlFile, htmlFile);
			}

			ServiceLogger
					.logDebug(
							6600060,
							new Object[] { htmlFile,
									task._rpt,
									String.valueOf(param.isExportAppletChart()),
									String.valueOf(param.IsExportToMultiFiles()),
									String.valueOf(param.hasHyperlink()),
									String.valueOf(param.hasPageNumber()),
									String.valueOf(param.isNoMargin()),
									String.valueOf(param.isDhtml()),
									String.valueOf(param.isIncludeDrillDownFile()),
									String.valueOf(param.isTableFormatHtml()),
									String.valueOf(param.isAbsoluteFontSize()),
									String.valueOf(param.getBrowserType()),
									String.valueOf(param.getResolution()),
									String.valueOf(param.getOverflowType()),
									reportEngine }, 6);
			
		} catch (JRInterruptedException e) {
			lastException = e;
			task.appendError(SchdTools.getStackTraceString(e));
			exportCount++;
			exportTime += (System.currentTimeMillis() - curTime);
			throw e;
		} catch (Exception e) {
			if (e instanceof RemoteException)
				task.processRemoteException((RemoteException) e);
			lastException = e;
			task.appendError(SchdTools.getStackTraceString(e));
		}
		exportCount++;
		exportTime += (System.currentTimeMillis() - curTime);
		return succ;
	}

	/**
	 * Unprotected variant: the shared-path lookup is skipped.
	 */
	protected boolean exportToPdf(	String report, String catalogDir,
									String _pdfFile, PDFParameter param) 
		throws Exception {
			return exportToPdf(report, catalogDir, _pdfFile, false, param);
	}
	/**
	 * Exports a report to a PDF file.
	 * 
	 * @throws Exception 
	 */
	protected boolean exportToPdf(	String report, String catalogDir,
									String _pdfFile,boolean useProtect, PDFParameter param) 
			throws Exception {
			
			
		long curTime = System.currentTimeMillis();
		
		boolean succ = false;

		int toDiskPdfType = this.task.toDiskPdfType;
		boolean isToDisk = toDiskExport || (toDiskPdfType == 1);
		if (toDiskPdfType == 1) {
			catalogDir = FileNameFromTemplate.getPathNameFromTemplate(
					catalogDir, task.catName, this.task.rptName, report);
			SchdTools.mkdirs(catalogDir);
		}
		// includeExtName gives the name a ".pdf" extension before getValidFile settles the final
		// file name.
		pdfFile = task.getValidFile(catalogDir, CSUtil.includeExtName(_pdfFile, ".pdf"), report, isToDisk);
		try {
			if(report != null)
				task.runningRptSheets.addPdfFile(report, pdfFile);

			ServiceLogger.logDebug(6600046, new Object[]{pdfFile, task._rpt, String.valueOf(param.noMargin()), String.valueOf(param.isSimPrintMode()), String.valueOf(param.getImageCompressRatio()), String.valueOf(param.isTransparent()), String.valueOf(param.hasToc()), String.valueOf(param.hasDrill()), reportEngine}, 6);
			boolean shared = false;
			if(useProtect){
				if(!isToDisk)
					shared = task.getJRTaskManager().getResourceManager().getPathInfo(task.getUid(), catalogDir).isShared();
			}
			succ = reportEngine.exportToPdf(shared, pdfFile, param);

			if (!succ) {
				task.brokenAllSucc();
				task.appendError(JSvrResource
										.getDebug(6600134)
								+ ": "
								+ reportEngine.getStatus()
								+ "\n "
								+ reportEngine.getReasonWithThrowable());
				lastException = new RptServerException(600010,
									new String[] {
										reportEngine.getStatus(),
										reportEngine.getReason() },
									null);
			} else {			
				task.brokenAllFailure();
				task.addFiles(catalogDir + _pdfFile, pdfFile);
			}
			ServiceLogger.logDebug(6600047, new Object[]{pdfFile, task._rpt, String.valueOf(param.noMargin()), String.valueOf(param.isSimPrintMode()), String.valueOf(param.getImageCompressRatio()), String.valueOf(param.isTransparent()), String.valueOf(param.hasToc()), String.valueOf(param.hasDrill()), reportEngine}, 6);
		} catch (JRInterruptedException e) {
			lastException = e;
			task.appendError(SchdTools.getStackTraceString(e));
			exportCount++;
			exportTime += (System.currentTimeMillis() - curTime);
			throw e;
		} catch (Exception e) {
			if (e instanceof RemoteException)
				task.processRemoteException((RemoteException) e);
			lastException = e;
			task.appendError(SchdTools.getStackTraceString(e));
		}
		exportCount++;
		exportTime += (System.currentTimeMillis() - curTime);
		return succ;
	}

	/**
	 * Exports a report to a PS file.
	 */
	protected boolean exportToPs(	String report, String catalogDir,
									String _psFile, PSParameter psParameter,
									boolean useProtect)
			throws Exception {
		long curTime = System.currentTimeMillis();
		
		boolean succ = false;

		int toDiskPsType = this.task.toDiskPsType;
		boolean isToDisk = toDiskExport || (toDiskPsType == 1);
		if (toDiskPsType == 1) {
			catalogDir = FileNameFromTemplate.getPathNameFromTemplate(
					catalogDir, task.catName, this.task.rptName, report);
			SchdTools.mkdirs(catalogDir);
		}
		// The validated ".ps" name is kept in psFile and registered with the running sheets before
		// the engine writes it.
		psFile = task.getValidFile(catalogDir, CSUtil.includeExtName(_psFile, ".ps"), report, isToDisk);
		try {
			if(report != null)
				task.runningRptSheets.addPsFile(report, psFile);

			ServiceLogger.logDebug(6600050, new Object[]{psFile, task._rpt, String.valueOf(psParameter.isNoMargin()), reportEngine}, 6);
			boolean shared = false;
			if(useProtect){
				if(!isToDisk)
					shared = task.getJRTaskManager().getResourceManager().getPathInfo(task.getUid(), catalogDir).isShared();
			}
				succ = reportEngine.exportToPS(shared, psFile, psParameter.isNoMargin());

			if (!succ) {
				task.brokenAllSucc();
				task.appendError(JSvrResource
										.getDebug(6600136)
								+ ": "
								+ reportEngine.getStatus()
								+ "\n "
								+ reportEngine.getReasonWithThrowable());
				lastException = new RptServerException(600012,
								new String[] {
									reportEngine.getStatus(),
									reportEngine.getReason() },
								null);
			} else {			
				task.brokenAllFailure();
				task.addFiles(catalogDir + _psFile, psFile);
			}
			ServiceLogger.logDebug(6600051, new Object[]{psFile, task._rpt, String.valueOf(psParameter.isNoMargin()), reportEngine}, 6);
		} catch (JRInterruptedException e) {
			lastException = e;
			task.appendError(SchdTools.getStackTraceString(e));
			exportCount++;
			exportTime += (System.currentTimeMillis() - curTime);
			throw e;
		} catch (Exception e) {
			if (e instanceof RemoteException)
				task.processRemoteException((RemoteException) e);
			lastException = e;
			task.appendError(SchdTools.getStackTraceString(e));
		}
		exportCount++;
		exportTime += (System.currentTimeMillis() - curTime);
		return succ;
	}

	/**
	 * Exports a report to a RTF file.
	 */
	protected boolean exportToRtf(	String report, String catalogDir,
									String _rtfFile, RtfParameter rtfParameter) 
			throws Exception {
			return exportToRtf(report, catalogDir, _rtfFile, rtfParameter, false);
	}
	/**
	 * Exports a report to a RTF file.
	 */
	protected boolean exportToRtf(	String report, String catalogDir,
									String _rtfFile, RtfParameter rtfParameter, boolean useProtect)
			throws Exception {
		long curTime = System.currentTimeMillis();

		boolean succ = false;
		int toDiskRtfType = this.task.toDiskRtfType;
		boolean isToDisk = toDiskExport || (toDiskRtfType == 1);
		if (toDiskRtfType == 1) {
			catalogDir = FileNameFromTemplate.getPathNameFromTemplate(
					catalogDir, task.catName, this.task.rptName, report);
			SchdTools.mkdirs(catalogDir);
		}

		// The validated ".rtf" name is kept in rtfFile for the task detail that follows a
		// successful export.
		rtfFile =  task.getValidFile(catalogDir, CSUtil.includeExtName(_rtfFile, ".rtf"), report, isToDisk);
		try {

			if(report != null)
				task.runningRptSheets.addRtfFile(report, rtfFile);
			ServiceLogger.logDebug(6600052, new Object[]{rtfFile, task._rpt, String.valueOf(rtfParameter.isNoMargin()), reportEngine}, 6);
			boolean shared = false;
			if(useProtect){
				if(!isToDisk)
					shared = task.getJRTaskManager().getResourceManager().getPathInfo(task.getUid(), catalogDir).isShared();
			}
				succ = reportEngine.exportToRtf(shared, rtfFile, rtfParameter);				

			if (!succ) {
				task.brokenAllSucc();
				task
						.appendError(JSvrResource
								.getDebug(6600137)
										+ ": "
										+ reportEngine.getStatus()
										+ "\n "
										+ reportEngine.getReasonWithThrowable());
				lastException = new RptServerException(600013,
										new String[] {
											reportEngine.getStatus(),
											reportEngine.getReason() },
										null);
			} else {			
				task.brokenAllFailure();
				task.addFiles(catalogDir + _rtfFile, rtfFile);
			}
			ServiceLogger.logDebug(6600053, new Object[]{rtfFile, task._rpt, String.valueOf(rtfParameter.isNoMargin()), reportEngine}, 6);
		} catch (JRInterruptedException e) {
			lastException = e;
			task.appendError(SchdTools.getStackTraceString(e));
			exportCount++;
			exportTime += (System.currentTimeMillis() - curTime);
			throw e;
		}  catch (Exception e) {
			if (e instanceof RemoteException)
				task.processRemoteException((RemoteException) e);
			lastException = e;
			task.appendError(SchdTools.getStackTraceString(e));
		}
		exportCount++;
		exportTime += (System.currentTimeMillis() - curTime);
		return succ;
	}

	protected boolean exportToText(
			String report, String catalogDir,
			String _textFile, TextParameter textParameter) throws Exception {
		return exportToText(report, catalogDir, _textFile, textParameter, false);
	}
	/**
	 * Exports a report to a text file.
	 */
	protected boolean exportToText(
			String report, String catalogDir,
			String _textFile, TextParameter textParameter, boolean useProtect)
			throws Exception {
		long curTime = System.currentTimeMillis();
		boolean succ = false;
		int toDiskTxtType = this.task.toDiskTxtType;
		boolean isToDisk = toDiskExport || (toDiskTxtType == 1);
		if (toDiskTxtType == 1) {
			catalogDir = FileNameFromTemplate.getPathNameFromTemplate(
					catalogDir, task.catName, this.task.rptName, report);
			SchdTools.mkdirs(catalogDir);
		}		
		
		String validName = _textFile;
		// Names already ending in ".txt" or ".csv" are kept; any other name gets ".txt", so "r"
		// becomes "r.txt".
		if (!(_textFile.endsWith(".txt") || _textFile.endsWith(".csv"))) {
			validName = CSUtil.includeExtName(_textFile, ".txt");
		}
		textFile = task.getValidFile(catalogDir, validName, report, isToDisk);
		try {
			
			if(report != null)
				task.runningRptSheets.addTextFile(report, textFile);
			char delimiter = textParameter.getDelimiter();
			// When the task asks for tab delimiting, the tab character overrides the delimiter and
			// is written back into the parameter object the caller passed in.
			if(task.isTab){
				delimiter = HttpUtil.decodeEsc("%09").charAt(0);
				textParameter.setDelimiter(delimiter);
			}

				ServiceLogger.logDebug(6600056, new Object[]{
						textFile, task._rpt, String.valueOf(textParameter.isNormalTextFile()), String.valueOf(textParameter.isRepeat()),  String.valueOf(delimiter), String.valueOf(task.isTab),
						String.valueOf(textParameter.isUseQuoteMark()), String.valueOf(textParameter.isHasHeadFoot()), String.valueOf(textParameter.isForWinExport()),
						String.valueOf(textParameter.isCompress()), String.valueOf(textParameter.getResolution()),
						String.valueOf(textParameter.getUDCHWidth()),String.valueOf(textParameter.getUDCHHeight()), reportEngine}, 6);
					
				boolean shared = false;
				if(useProtect){
				if(!isToDisk)
					shared = task.getJRTaskManager().getResourceManager().getPathInfo(task.getUid(), catalogDir).isShared();
				}
					succ= reportEngine.exportToText(shared, textFile, textParameter);				

			if (!succ) {
				task.brokenAllSucc();
				task
						.appendError(JSvrResource
								.getDebug(6600139)
								+ ": "
								+ reportEngine.getStatus()
								+ "\n " + reportEngine.getReasonWithThrowable());
				lastException = new RptServerException(600015,
					new String[] { reportEngine.getStatus(),
								reportEngine.getReason() }, null);
			} else {
				task.brokenAllFailure();
				task.addFiles(catalogDir + _textFile, textFile);
			}
			
			ServiceLogger.logDebug(6600057, new Object[]{
					textFile, task._rpt, String.valueOf(textParameter.isNormalTextFile()), String.valueOf(textParameter.isRepeat()),  String.valueOf(delimiter), String.valueOf(task.isTab),
					String.valueOf(textParameter.isUseQuoteMark()), String.valueOf(textParameter.isHasHeadFoot()), String.valueOf(textParameter.isForWinExport()),
					String.valueOf(textParameter.isCompress()), String.valueOf(textParameter.getResolution()),
					String.valueOf(textParameter.getUDCHWidth()),String.valueOf(textParameter.getUDCHHeight()), reportEngine}, 6);
			
		} catch (JRInterruptedException e) {
			lastException = e;
			task.appendError(SchdTools.getStackTraceString(e));
			exportCount++;
			exportTime += (System.currentTimeMillis() - curTime);
			throw e;
		}   catch (Exception e) {
			if (e instanceof RemoteException)
				task.processRemoteException((RemoteException) e);
			lastException = e;
			task.appendError(SchdTools.getStackTraceString(e));
		}
		exportCount++;
		exportTime += (System.currentTimeMillis() - curTime);
		return succ;
	}

	/**
	 * Exports a report to a XML file.
	 */
	protected boolean exportToXml( String report, String catalogDir,
								    String _xmlFile, XmlParameter xmlParameter)
		throws Exception {
		return exportToXml(report, catalogDir, _xmlFile, xmlParameter, false);	
	}
	/**
	 * Exports a report to a XML file.
	 */
	protected boolean exportToXml(String report, String catalogDir,
			String _xmlFile, XmlParameter xmlParameter, boolean useProtect)
			throws Exception {
		long curTime = System.currentTimeMillis();
		boolean succ = false;

		int toDiskXmlType = this.task.toDiskXmlType;
		boolean isToDisk = toDiskExport || (toDiskXmlType == 1);
		if (toDiskXmlType == 1) {
			catalogDir = FileNameFromTemplate.getPathNameFromTemplate(
					catalogDir, task.catName, this.task.rptName, report);
			SchdTools.mkdirs(catalogDir);
		}
		xmlFile = task.getValidFile(catalogDir, CSUtil.includeExtName(_xmlFile, ".xml"), report, isToDisk);
		try {

			if(report != null)
				task.runningRptSheets.addXmlFile(report, xmlFile);

			ServiceLogger.logDebug(6600054, new Object[]{xmlFile, task._rpt, String.valueOf(xmlParameter.isOnlyData()), xmlParameter.getSchemaFile(), reportEngine}, 6);
			boolean shared = false;
			if(useProtect){
				if(!isToDisk)
					shared = task.getJRTaskManager().getResourceManager().getPathInfo(task.getUid(), catalogDir).isShared();
			}
				succ = reportEngine.exportToXML(shared, xmlFile, xmlParameter);				

			if (!succ) {
				task.brokenAllSucc();
				task
						.appendError(JSvrResource
								.getDebug(6600138)
										+ ": "
										+ reportEngine.getStatus()
										+ "\n "
										+ reportEngine.getReasonWithThrowable());
				lastException = new RptServerException(600014,
										new String[] {
											reportEngine.getStatus(),
											reportEngine.getReason() },
										null);
			} else {
				task.brokenAllFailure();
				task.addFiles(catalogDir + _xmlFile, xmlFile);
			}
			ServiceLogger.logDebug(6600055, new Object[]{xmlFile, task._rpt, String.valueOf(xmlParameter.isOnlyData()), xmlParameter.getSchemaFile(), reportEngine}, 6);
		} catch (JRInterruptedException e) {
			lastException = e;
			task.appendError(SchdTools.getStackTraceString(e));
			exportCount++;
			exportTime += (System.currentTimeMillis() - curTime);
			throw e;
		}  catch (Exception e) {
			if (e instanceof RemoteException)
				task.processRemoteException((RemoteException) e);
			lastException = e;
			task.appendError(SchdTools.getStackTraceString(e));
		}
		exportCount++;
		exportTime += (System.currentTimeMillis() - curTime);
		return succ;
	}


	/**
	 * Unprotected variant of the Excel export; the shared-path lookup is skipped.
	 */
	protected boolean exportToXls(
								String report, String catalogDir,
								String _reportName, ExcelParameter excelParameter) 
		throws Exception {
			return exportToXls(report, catalogDir, _reportName, excelParameter,false);
		}
	/**
	 * Exports a report to a Microsoft Excel workbook.
	 */
	protected boolean exportToXls(
								String report, String catalogDir,
								String _reportName, ExcelParameter excelParameter, boolean useProtect) 
			throws Exception {
			
			
		long curTime = System.currentTimeMillis();
		
		boolean succ = false;

		int toDiskXlsType = this.task.toDiskXlsType;
		boolean isToDisk = toDiskExport || (toDiskXlsType == 1);
		if (toDiskXlsType == 1) {
			catalogDir = FileNameFromTemplate.getPathNameFromTemplate(
					catalogDir, task.catName, this.task.rptName, report);
			SchdTools.mkdirs(catalogDir);
		}

		// includeExtName with a null extension leaves the choice of extension to that helper; the
		// name passed in has none.
		excelFile =task.getValidFile(catalogDir, CSUtil.includeExtName(_reportName, null), report, isToDisk);
		try {
			
			if(report != null)
				task.runningRptSheets.addExcelFile(report, excelFile);
			
			ServiceLogger.logDebug(6600048, new Object[]{excelFile, task._rpt, String.valueOf(excelParameter.getWordWrapType()), String.valueOf(excelParameter.isBiff8()), String.valueOf(excelParameter.isExportShape()), reportEngine}, 6);
			boolean shared = false;
			if(useProtect){
				if(!isToDisk)
					shared = task.getJRTaskManager().getResourceManager().getPathInfo(task.getUid(), catalogDir).isShared();
			}
				succ= reportEngine.exportToXls(shared, excelFile, excelParameter);

			if (!succ) {
				task.brokenAllSucc();
				task.appendError( JSvrResource
										.getDebug(6600135)
								+ ": "
								+ reportEngine.getStatus()
								+ "\n "
								+ reportEngine.getReasonWithThrowable());
				lastException = new RptServerException(600011,
									new String[] {
										reportEngine.getStatus(),
										reportEngine.getReason() },
									null);
			} else {			
				task.brokenAllFailure();
				task.addFiles(catalogDir + _reportName, excelFile);
			}	

			ServiceLogger.logDebug(6600049, new Object[]{excelFile, task._rpt, String.valueOf(excelParameter.getWordWrapType()), String.valueOf(excelParameter.isBiff8()), String.valueOf(excelParameter.isExportShape()), reportEngine}, 6);
		} catch (JRInterruptedException e) {
			lastException = e;
			task.appendError(SchdTools.getStackTraceString(e));
			exportCount++;
			exportTime += (System.currentTimeMillis() - curTime);
			throw e;
		} catch (Exception e) {
			if (e instanceof RemoteException)
				task.processRemoteException((RemoteException) e);
			lastException = e;
			task.appendError(SchdTools.getStackTraceString(e));
		}
		exportCount++;
		exportTime += (System.currentTimeMillis() - curTime);

		return succ;
	}

	/**
	 * Sends a report to a printer.
	 */
	protected void exportToPrint(ExportItem item) throws RemoteException, TaskCanceledException {

		// The status is set before the ifPrint check, so it changes even when printing is off.
		task.setStatus("Export to Print");

		long curTime = System.currentTimeMillis();
		if(!task.ifPrint)
			return;
		
		/** get the engine's com object **/
		String rpt = reportEngine.getCom();
		String details = "printer=" + task.printer + " useJDK= " +task.useJDK + " printAttr=" + task.printAttr;		
		// A detail with status 0 is recorded before printing and a second detail with the outcome
		// afterwards.
		task.addDetailInfos(task._rpt, "jrs.to_printer", "Printer", 0, details, true);
		ServiceLogger.logDebug(	6600063, new Object[]{task._rpt, task._cat, task.paramFile, task.whereClause, task.namedWherePortion, task.wherePortion, rpt, task.printer, String.valueOf(task.useJDK), task.printAttr, reportEngine}, 6);
		boolean succ = true;
		// With useJDK -1 the plain print call is used and success is assumed; otherwise the
		// engine's JDK print call reports success.
		if(task.useJDK == -1)
			reportEngine.print(reportEngine.getReportName(), task.printer);
		else{
			succ = reportEngine.printReportJDK14(reportEngine.getReportName(), task.printAttr, task.customMedias, task.printer);
		}
		ServiceLogger.logDebug(	6600064, new Object[]{task._rpt, task._cat, task.paramFile, task.whereClause, task.namedWherePortion, task.wherePortion, rpt, task.printer, String.valueOf(task.useJDK), task.printAttr, reportEngine}, 6);
		
		setSucc(18, succ);
		if(succ) {
			task.addDetailInfos(task._rpt, "jrs.to_printer", "Printer", 1, details,  true);
		} else {
			task.appendError( JSvrResource.getDebug(6600145) + ": "
										+ succ  
										+ "\n " + reportEngine.getPrintReason());
			task.addDetailInfos(task._rpt, "jrs.to_printer", "Printer", 0, details, true);
		}
		exportTime += (System.currentTimeMillis() - curTime);
	}

	/**
	 * Faxes the report, either directly or through a fax server.
	 */
	protected void exportToFax(ExportItem item) throws Exception {
		if(!task.isToFax)
			return;
		
		task.setStatus("Export to Fax");
		String details = " report=" + task._rpt + " catalog=" + task._cat + " faxNumber=" + task.toFaxNum + " toFax=" + task.faxTo + " faxSubject=" + task.faxSubject + " faxQuality=" + task.faxQuality;
		Vector allRpt = new Vector();

		try {
			Calendar day = Calendar.getInstance();
			// Calendar months start at 0, hence the +1; e.g. month index 2 and day 5 give "3/5/"
			// followed by the year.
			task.faxDate = day.get(Calendar.MONTH) + 1 + "/" + day.get(Calendar.DAY_OF_MONTH)
					+ "/" + day.get(Calendar.YEAR);

			JRConfigurationFax config = new JRConfigurationFax();

			if (!config.viaFaxServer()) {
				reportEngine.sendFax(task.faxQuality, task.isFaxIncludeCover, task.toFaxNum, task.faxTo,
						task.faxFrom, task.faxFromCompanyName, task.faxFromPhone,
						task.faxDate, task.faxSubject, task.faxComments,
						task.faxIsUrgent, task.faxIsForReview, task.faxNeedComment, task.faxNeedReply);	
			}else { // internet fax
				JRFaxServerInfo serverInfo = new JRFaxServerInfo(config.getServerIP(), config.getServerPort(), config.getUserID(),
						config.getPassword(), task.toFaxNum, config.getUserName(),
						config.getTimeOut(), config.getMaxRetries(), config.getSpecParameters());
				JRCoverInfo coverInfo = null;
				// The cover sheet is only built when the task asks for one; otherwise the fax
				// server gets null.
				if(task.isFaxIncludeCover)
					coverInfo = new JRCoverInfo( task.faxFrom, task.faxTo, task.faxFromCompanyName,
							task.faxFromPhone, task.faxDate, task.faxSubject,
							task.faxComments, task.faxIsUrgent, task.faxIsForReview,
							task.faxNeedComment, task.faxNeedReply);
				
				String rptName = reportEngine.getReportName();
				reportEngine.exportToFaxServer( config.getConnector(), serverInfo, coverInfo);
			}
			task.addDetailInfos(task._rpt, "jrs.to_fax", "Fax", 1, details, true);
			setSucc(23, true);
		}catch (Throwable e) {
			task.setErrorId(true);
			task.appendError(e.getMessage());
			details += " exception=" + e.getMessage();
			task.addDetailInfos(task._rpt, "jrs.to_fax", "Fax", 0, details,true);
			this.setSucc(23, false);
			throw new Exception(e);
		}
	}
	
	/**
	 * Mails the report to the specified mailing list.
	 */
	protected void exportToEmail() throws Exception {
	
		PublishRptTask pubTask = (PublishRptTask)task;
		if(!pubTask.isToEmail)
			return;
		
		// A bursting group without any e-mail address sends nothing.
		if (pubTask.getIsSubBurstingTask() && this.emailRecipients.length() == 0)
			return;

		pubTask.setStatus("Export to Email");
		JRCompletedPublishRecord jrRecord = new JRCompletedPublishRecord("jrs.to_mail", pubTask.toMailResults, null);
		try {
				boolean mailHsExport = !(!pubTask.isToMailHtml && !pubTask.isToMailXml
						&& !pubTask.isToMailPdf && !pubTask.isToMailPs
						&& !pubTask.isToMailText && !pubTask.isToMailRtf
						&& !pubTask.isToMailNormalText && !pubTask.isToMailExcel);
				boolean rptCanExport = pubTask.isToMailRst || mailHsExport;
					sendMail(pubTask);
				setSucc(17, true);
		} catch (Exception e) {
			pubTask.setErrorId(true);
			pubTask.appendError(e.getMessage());
			setSucc(17, false);
			throw e;
		} finally {
			jrRecord.setResults(pubTask.toMailResults);
		}		
	}

	/**
	 * Builds one mail information per configured mail, or just one in multi-mail mode; errors
	 * while building are ignored and leave fewer mails. Each mail's format slots 0 to 11 with a
	 * nonzero precision become export items carrying that precision.
	 */
	private ExportContext buildVersionContext(ExportContext context, PublishRptTask task) {
		Vector versions = new Vector();
		try {
			if(task.sendMultiMail && task.multiMailInfo != null) {//multi-mail
				versions.add(task.getMailInformation(CSUtil.parseQuery(task.mailProp), task.pref));
			} else if(task.mails.size() > 0){
				for(int i = 0; i < task.mails.size(); i++) {
					versions.add(task.getMailInformation(((JRMail) task.mails.elementAt(i)).toProperties(null), task.pref));
				}
			}			
		} catch(Exception ignore) {}
		
		ExportAdvisor exportAdvisor = new ExportAdvisor();

		ExportContext versionContext = new ExportContext(context);
		for(int i=0; i<versions.size(); i++) {
			MailInformation info = (MailInformation) versions.get(i);
			for(int j = 0; j < 12; j++) {
				int precise = info.getPrecise(j);
				if(precise == 0)
					continue;
				exportAdvisor.addExportItem(i, j).setPrecision(precise);
			}
		}
		exportAdvisor.initContext(versionContext);
		
		return versionContext;
	}
	
	/**
	 * Multi-mail sends once with the task's mail properties; otherwise each mail is sent in turn,
	 * tagged "\r\nmailN:" in the task properties, and in bursting its recipients are replaced by
	 * the group's addresses. The first failing mail records a detail and stops the rest.
	 */
	protected void sendMail(PublishRptTask pubTask) throws Exception {
		ServiceLogger.logDebug(6600105, new Object[]{pubTask._rpt, pubTask._cat, pubTask.paramFile, pubTask.namedWherePortion, pubTask.wherePortion}, 6);
		MailInformation info = null;
		pubTask.toMailResults = new Vector();

		String report = reportEngine.getReportName();
		if(pubTask.sendMultiMail && pubTask.multiMailInfo != null) {//multi-mail
			try {
				info = pubTask.getMailInformation(CSUtil.parseQuery(pubTask.mailProp), pubTask.pref);
				pubTask.setMailFileNames(info, report);
				reportEngine.exportToMultiMail(pubTask.mailProp, info);
				pubTask.addDetailInfos(pubTask._rpt, "jrs.to_mail", "To Mail : " + pubTask.getMailFormats(info), 1,
						"From:" + info.getMailFrom() + "; To:" + info.getMailTo() + "; Subject:" + info.getSubject(), true);
			} catch(Exception e) {
				pubTask.addDetailInfos(pubTask._rpt, "jrs.to_mail", "To Mail", 0,
						"Exception : "+e.getMessage(), true);
				throw e;
			}
		} else if(pubTask.mails.size() > 0) {
			for(int i = 0; i < pubTask.mails.size(); i++) {
				JRMail mail = (JRMail) pubTask.mails.elementAt(i);
				String tag = "\r\nmail" + i + ":";
				Properties p = mail.toProperties(null);
				if(pubTask.getIsSubBurstingTask())
					p.put("jrs.mailto", this.emailRecipients);
				
				info = pubTask.getMailInformation(p, pubTask.pref);
				pubTask.addProperties(tag);
				if(info != null) {
					try {
						pubTask.setMailFileNames(info, report);
						reportEngine.exportToMail(info);
						pubTask.addDetailInfos(pubTask._rpt, "jrs.to_mail", "To Mail : " + pubTask.getMailFormats(info), 1,
								"From:" + info.getMailFrom() + "; To:" + info.getMailTo() + "; Subject:" + info.getSubject(), true);
					} catch(Exception e) {
						pubTask.addDetailInfos(pubTask._rpt, "jrs.to_mail", "To Mail", 0,
								"Exception : " + e.getMessage(), true);
						throw e;
					}
				}
			}
		}		
		
		ServiceLogger.logDebug(6600106, new Object[]{pubTask._rpt, pubTask._cat, pubTask.paramFile, pubTask.namedWherePortion, pubTask.wherePortion}, 6);

	}
	
	/**
	 * The FTP file exports write straight to catalogDir plus file without getValidFile and without
	 * registering the name with the running sheets; the engine's disk flag is true only inside a
	 * bursting sub-task.
	 */
	private boolean exportPdfFile(String catalogDir, String file, PDFParameter param) throws Exception {
		long curTime = System.currentTimeMillis();
		
		boolean succ = false;
		if(!file.endsWith(".pdf")) htmlFile += ".pdf";
		String pdfName = catalogDir + file;
		boolean pdfToDisk = this.task.getIsSubBurstingTask();
		try {
			ServiceLogger.logDebug(6600046, new Object[]{pdfName, task._rpt, String.valueOf(param.noMargin()), String.valueOf(param.isSimPrintMode()), String.valueOf(param.getImageCompressRatio()), String.valueOf(param.isTransparent()), String.valueOf(param.hasToc()), String.valueOf(param.hasDrill()), reportEngine}, 6);
			succ = reportEngine.exportToPdf(pdfToDisk, pdfName, param);

			if (!succ) {
				task.brokenAllSucc();
				task.appendError(JSvrResource
										.getDebug(6600134)
								+ ": "
								+ reportEngine.getStatus()
								+ "\n "
								+ reportEngine.getReasonWithThrowable());
				lastException = new RptServerException(600010,
									new String[] {
										reportEngine.getStatus(),
										reportEngine.getReason() },
									null);
			} else {			
				task.brokenAllFailure();
				task.addFiles(catalogDir + file, pdfName);
			}
			ServiceLogger.logDebug(6600047, new Object[]{pdfName, task._rpt, String.valueOf(param.noMargin()), String.valueOf(param.isSimPrintMode()), String.valueOf(param.getImageCompressRatio()), String.valueOf(param.isTransparent()), String.valueOf(param.hasToc()), String.valueOf(param.hasDrill()), reportEngine}, 6);
		} catch (JRInterruptedException e) {
			lastException = e;
			task.appendError(SchdTools.getStackTraceString(e));
			exportCount++;
			exportTime += (System.currentTimeMillis() - curTime);
			throw e;
		} catch (Exception e) {
			if (e instanceof RemoteException)
				task.processRemoteException((RemoteException) e);
			lastException = e;
			task.appendError(SchdTools.getStackTraceString(e));
		}
		exportCount++;
		exportTime += (System.currentTimeMillis() - curTime);
		return succ;
	}

	private boolean exportHtmlFile(String catalogDir, String file, HtmlParameter param) throws Exception {
		long curTime = System.currentTimeMillis();
		boolean succ = false;
		String _file = file;
		// ".htm" becomes ".html" and a name without either extension gets ".html"; the name passed
		// to addFiles is still the original one.
		if (file.endsWith(".htm")) {
			String s = CSUtil.removeExtName(file);
			_file = s + ".html";
		} else if (!file.endsWith(".html")) {
			_file = _file + ".html";
		}
		
		String htmName = catalogDir + _file;
		boolean htmToDisk = this.task.getIsSubBurstingTask();
		try {
			if(param.isDhtml())
				succ = reportEngine.exportToDhtml(htmToDisk, htmName, param);
			else
				succ = reportEngine.exportToHtml(htmToDisk, htmName, param);
			
			if (!succ) {
				task.brokenAllSucc();
				task.appendError(JSvrResource.getDebug(6600141) + ": " + reportEngine.getStatus()
									+ "\n " + reportEngine.getReasonWithThrowable());
				lastException = new RptServerException(600017,
									new String[] {reportEngine.getStatus(),
									reportEngine.getReason() }, null);
			} else {			
				task.brokenAllFailure();
				task.addFiles(catalogDir + file, htmName);
			}

			ServiceLogger.logDebug(	6600060, new Object[] {
					htmName, task._rpt,
					String.valueOf(param.isExportAppletChart()),
					String.valueOf(param.IsExportToMultiFiles()),
					String.valueOf(param.hasHyperlink()),
					String.valueOf(param.hasPageNumber()),
					String.valueOf(param.isNoMargin()),
					String.valueOf(param.isDhtml()),
					String.valueOf(param.isIncludeDrillDownFile()),
					String.valueOf(param.isTableFormatHtml()),
					String.valueOf(param.isAbsoluteFontSize()),
					String.valueOf(param.getBrowserType()),
					String.valueOf(param.getResolution()),
					String.valueOf(param.getOverflowType()),
					reportEngine }, 6);
		} catch (JRInterruptedException e) {
			lastException = e;
			task.appendError(SchdTools.getStackTraceString(e));
			exportCount++;
			exportTime += (System.currentTimeMillis() - curTime);
			throw e;
		} catch (Exception e) {
			if (e instanceof RemoteException)
				task.processRemoteException((RemoteException) e);
			lastException = e;
			task.appendError(SchdTools.getStackTraceString(e));
		}
		exportCount++;
		exportTime += (System.currentTimeMillis() - curTime);
		return succ;
	}

	private boolean exportPsFile(String catalogDir, String file, PSParameter param) throws Exception {
		long curTime = System.currentTimeMillis();
		boolean succ = false;
		if(!file.endsWith(".ps")) htmlFile += ".ps";
		String psName = catalogDir + file;
		boolean psToDisk = this.task.getIsSubBurstingTask();
		try {
			ServiceLogger.logDebug(6600050, new Object[]{psName, task._rpt, String.valueOf(param.isNoMargin()), reportEngine}, 6);
			succ = reportEngine.exportToPS(psToDisk, psName, param.isNoMargin());

			if (!succ) {
				task.brokenAllSucc();
				task.appendError(JSvrResource
										.getDebug(6600136)
								+ ": "
								+ reportEngine.getStatus()
								+ "\n "
								+ reportEngine.getReasonWithThrowable());
				lastException = new RptServerException(600012,
								new String[] {
									reportEngine.getStatus(),
									reportEngine.getReason() },
								null);
			} else {			
				task.brokenAllFailure();
				task.addFiles(catalogDir + file, psName);
			}
			ServiceLogger.logDebug(6600051, new Object[]{psName, task._rpt, String.valueOf(param.isNoMargin()), reportEngine}, 6);
		} catch (JRInterruptedException e) {
			lastException = e;
			task.appendError(SchdTools.getStackTraceString(e));
			exportCount++;
			exportTime += (System.currentTimeMillis() - curTime);
			throw e;
		} catch (Exception e) {
			if (e instanceof RemoteException)
				task.processRemoteException((RemoteException) e);
			lastException = e;
			task.appendError(SchdTools.getStackTraceString(e));
		}
		exportCount++;
		exportTime += (System.currentTimeMillis() - curTime);
		return succ;
	}

	private boolean exportRtfFile(String catalogDir, String file, RtfParameter param) throws Exception {
		long curTime = System.currentTimeMillis();
		boolean succ = false;
		if(!file.endsWith(".rtf")) htmlFile += ".rtf";
		String rtfName = catalogDir + file;
		boolean rtfToDisk = this.task.getIsSubBurstingTask();
		try {
			ServiceLogger.logDebug(6600052, new Object[]{rtfName, task._rpt, String.valueOf(param.isNoMargin()), reportEngine}, 6);
			succ = reportEngine.exportToRtf(rtfToDisk, rtfName, param);				

			if (!succ) {
				task.brokenAllSucc();
				task
						.appendError(JSvrResource
								.getDebug(6600137)
										+ ": "
										+ reportEngine.getStatus()
										+ "\n "
										+ reportEngine.getReasonWithThrowable());
				lastException = new RptServerException(600013,
										new String[] {
											reportEngine.getStatus(),
											reportEngine.getReason() },
										null);
			} else {			
				task.brokenAllFailure();
				task.addFiles(catalogDir + file, rtfName);
			}
			ServiceLogger.logDebug(6600053, new Object[]{rtfName, task._rpt, String.valueOf(param.isNoMargin()), reportEngine}, 6);
		} catch (JRInterruptedException e) {
			lastException = e;
			task.appendError(SchdTools.getStackTraceString(e));
			exportCount++;
			exportTime += (System.currentTimeMillis() - curTime);
			throw e;
		}  catch (Exception e) {
			if (e instanceof RemoteException)
				task.processRemoteException((RemoteException) e);
			lastException = e;
			task.appendError(SchdTools.getStackTraceString(e));
		}
		exportCount++;
		exportTime += (System.currentTimeMillis() - curTime);
		return succ;
	}

	private boolean exportTextFile(String catalogDir, String file, TextParameter param) throws Exception {
		long curTime = System.currentTimeMillis();
		boolean succ = false;
		if(!file.endsWith(".txt")) htmlFile += ".txt";
		String textName = catalogDir + file;
		boolean textToDisk = this.task.getIsSubBurstingTask();
		try {
			char delimiter = param.getDelimiter();
			char tab = HttpUtil.decodeEsc("%09").charAt(0);
			ServiceLogger.logDebug(6600056, new Object[]{
					textName, task._rpt, String.valueOf(param.isNormalTextFile()), String.valueOf(param.isRepeat()),  String.valueOf(delimiter), String.valueOf(delimiter == tab),
					String.valueOf(param.isUseQuoteMark()), String.valueOf(param.isHasHeadFoot()), String.valueOf(param.isForWinExport()),
					String.valueOf(param.isCompress()), String.valueOf(param.getResolution()),
					String.valueOf(param.getUDCHWidth()),String.valueOf(param.getUDCHHeight()), reportEngine}, 6);
			succ = reportEngine.exportToText(textToDisk, textName, param);				

			if (!succ) {
				task.brokenAllSucc();
				task
						.appendError(JSvrResource
								.getDebug(6600139)
								+ ": "
								+ reportEngine.getStatus()
								+ "\n " + reportEngine.getReasonWithThrowable());
				lastException = new RptServerException(600015,
					new String[] { reportEngine.getStatus(),
								reportEngine.getReason() }, null);
			} else {
				task.brokenAllFailure();
				task.addFiles(catalogDir + file, textName);
			}
			
			ServiceLogger.logDebug(6600057, new Object[]{
					textName, task._rpt, String.valueOf(param.isNormalTextFile()), String.valueOf(param.isRepeat()),  String.valueOf(delimiter), String.valueOf(delimiter == tab),
					String.valueOf(param.isUseQuoteMark()), String.valueOf(param.isHasHeadFoot()), String.valueOf(param.isForWinExport()),
					String.valueOf(param.isCompress()), String.valueOf(param.getResolution()),
					String.valueOf(param.getUDCHWidth()),String.valueOf(param.getUDCHHeight()), reportEngine}, 6);
			
		} catch (JRInterruptedException e) {
			lastException = e;
			task.appendError(SchdTools.getStackTraceString(e));
			exportCount++;
			exportTime += (System.currentTimeMillis() - curTime);
			throw e;
		}catch (Exception e) {
			if (e instanceof RemoteException)
				task.processRemoteException((RemoteException) e);
			lastException = e;
			task.appendError(SchdTools.getStackTraceString(e));
		}
		exportCount++;
		exportTime += (System.currentTimeMillis() - curTime);
		return succ;
	}

	private boolean exportXmlFile(String catalogDir, String file, XmlParameter param) throws Exception {
		long curTime = System.currentTimeMillis();
		boolean succ = false;
		if(!file.endsWith(".xml")) htmlFile += ".xml";
		String xmlName = catalogDir + file;
		boolean xmlToDisk = this.task.getIsSubBurstingTask();
		try {
			ServiceLogger.logDebug(6600054, new Object[]{xmlName, task._rpt, String.valueOf(param.isOnlyData()), param.getSchemaFile(), reportEngine}, 6);
			succ = reportEngine.exportToXML(xmlToDisk, xmlName, param);				

			if (!succ) {
				task.brokenAllSucc();
				task
						.appendError(JSvrResource
								.getDebug(6600138)
										+ ": "
										+ reportEngine.getStatus()
										+ "\n "
										+ reportEngine.getReasonWithThrowable());
				lastException = new RptServerException(600014,
										new String[] {
											reportEngine.getStatus(),
											reportEngine.getReason() },
										null);
			} else {
				task.brokenAllFailure();
				task.addFiles(catalogDir + file, xmlName);
			}
			ServiceLogger.logDebug(6600055, new Object[]{xmlName, task._rpt, String.valueOf(param.isOnlyData()), param.getSchemaFile(), reportEngine}, 6);
		} catch (JRInterruptedException e) {
			lastException = e;
			task.appendError(SchdTools.getStackTraceString(e));
			exportCount++;
			exportTime += (System.currentTimeMillis() - curTime);
			throw e;
		}  catch (Exception e) {
			if (e instanceof RemoteException)
				task.processRemoteException((RemoteException) e);
			lastException = e;
			task.appendError(SchdTools.getStackTraceString(e));
		}
		exportCount++;
		exportTime += (System.currentTimeMillis() - curTime);
		return succ;
	}

	private boolean exportXlsFile(String catalogDir, String file, ExcelParameter param) throws Exception {
		long curTime = System.currentTimeMillis();
		boolean succ = false;
		String xlsName = catalogDir + file;
		boolean xlsToDisk = this.task.getIsSubBurstingTask();
		try {
			ServiceLogger.logDebug(6600048, new Object[]{xlsName, task._rpt, String.valueOf(param.getWordWrapType()), String.valueOf(param.isBiff8()), String.valueOf(param.isExportShape()), reportEngine}, 6);
			succ= reportEngine.exportToXls(xlsToDisk, xlsName, param);

			if (!succ) {
				task.brokenAllSucc();
				task.appendError( JSvrResource
										.getDebug(6600135)
								+ ": "
								+ reportEngine.getStatus()
								+ "\n "
								+ reportEngine.getReasonWithThrowable());
				lastException = new RptServerException(600011,
									new String[] {
										reportEngine.getStatus(),
										reportEngine.getReason() },
									null);
			} else {			
				task.brokenAllFailure();
				task.addFiles(catalogDir + file, xlsName);
			}	

			ServiceLogger.logDebug(6600049, new Object[]{xlsName, task._rpt, String.valueOf(param.getWordWrapType()), String.valueOf(param.isBiff8()), String.valueOf(param.isExportShape()), reportEngine}, 6);
		} catch (JRInterruptedException e) {
			lastException = e;
			task.appendError(SchdTools.getStackTraceString(e));
			exportCount++;
			exportTime += (System.currentTimeMillis() - curTime);
			throw e;
		} catch (Exception e) {
			if (e instanceof RemoteException)
				task.processRemoteException((RemoteException) e);
			lastException = e;
			task.appendError(SchdTools.getStackTraceString(e));
		}
		exportCount++;
		exportTime += (System.currentTimeMillis() - curTime);
		return succ;
	}

	/**
	 * An empty file name falls back to the task's report name and gives name without extension +
	 * "_" + part + ext, e.g. "Sales_S.pdf". A given name has its separators normalized; when the
	 * task has several sheets the part is added, e.g. "out.pdf" with part "S" gives "out_S.pdf",
	 * and the result then goes through the file name template.
	 */
	private String buildOutputName(String catalogDir, String filename, String part, String ext) {
		String name = filename;
		if(name == null || name.length() == 0)
			name = this.task.rptName;
		String dir =  (File.separatorChar == '/' ? name.replace('\\', File.separatorChar) : name.replace('/', File.separatorChar));

		if(filename != null && filename.length() != 0) {
			if (this.task.sheetNames != null && this.task.sheetNames.length > 1) {
				dir = CSUtil.getNameWithoutExt(dir) + "_"
					+ part + ext;
			} 
			return FileNameFromTemplate.getFileNameFromTemplate(catalogDir, CSUtil.includeExtName(dir, ext), this.task.catName, this.task.rptName, part);
		}
		else
			return CSUtil.getNameWithoutExt(dir) + "_" + part + ext;
	}

	/**
	 * Exports one format for an FTP exporter chosen by the item's additive key; all files of an
	 * exporter share one local folder, and each result is ANDed into the task's allFtpSucceeded.
	 */
	private void exportFtp(ExportItem item) throws Exception {
		if(!((PublishRptTask) task).isToFtp)
			return;

		// A bursting group with no FTP recipient sends no FTP.
		if(task.getIsSubBurstingTask() && this.recipientData.getFTPRecipient() == null)
			return;
		
		((PublishRptTask) task).setStatus("Export to FTP");
		
		String catDir = null;
		boolean succ = false;
		//get Rpt Name
		String reportSheet = this.reportEngine.getReportName();

		String additiveKey = item.getAdditiveKey();
		// No exporter for the key means the item is skipped without any detail being recorded.
		FTPExporter ftpExporter = (FTPExporter) ((PublishRptTask) task).ftpExporters.get(additiveKey);
		if(ftpExporter != null) {
			FTPFormatInfo formatInfo = ftpExporter.getFmtInfo();
			catDir = ftpExporter.getLocalPath();
			// Host and port of the first connection are used only to label the task details.
			String site = ftpExporter.getConnInfo(0).getHost()+":"+ftpExporter.getConnInfo(0).getPort();			
			if(catDir == null) {
				// The local folder is created once, given a trailing separator and stored on the
				// exporter, so later items for it reuse the same folder.
				catDir = FTPUtils.getUniquePath();
				if(!catDir.endsWith(File.separator))
					catDir += File.separator;
				ftpExporter.setLocalPath(catDir);
			}
			if(item.getFormat() == 0) {			
				exportRst();
			} else if(item.getFormat() == 2) {
				succ =  exportPdfFile(catDir, buildOutputName(catDir, formatInfo.getPdfFileName(), reportSheet, ".pdf"), formatInfo.getPdfParameter());
				((PublishRptTask) task).allFtpSucceeded &= succ;
				((PublishRptTask) task).addDetailInfos(reportSheet, "jrs.to_FTP", "FTP(" + site + "): " + JSvrResource.getMessage("MAILFORMAT_PDFFILE"), succ ? 1 : 0, "", false);
			} else if(item.getFormat() == 1) {
				String needReport = buildOutputName(catDir, formatInfo.getHtmlFileName(), reportSheet, ".html");
				succ =  exportHtmlFile(catDir, needReport, formatInfo.getHtmlParameter());
						
				String needFile = catDir+needReport;
				((PublishRptTask) task).allFtpSucceeded &= succ;
				((PublishRptTask) task).addDetailInfos(reportSheet, "jrs.to_FTP", "FTP(" + site + "): " + JSvrResource.getMessage("MAILFORMAT_HTMLFILE"), succ ? 1 : 0, "", false);						
			} else if(item.getFormat() == 5) {
				succ =  exportPsFile(catDir, buildOutputName(catDir, formatInfo.getPSFileName(), reportSheet, ".ps"), formatInfo.getPSParameter());
				((PublishRptTask) task).allFtpSucceeded &= succ;
				((PublishRptTask) task).addDetailInfos(reportSheet, "jrs.to_FTP", "FTP(" + site + "): " + JSvrResource.getMessage("MAILFORMAT_PSFILE"), succ ? 1 : 0, "", false);
			} else if(item.getFormat() == 6) {
				succ =  exportRtfFile(catDir, buildOutputName(catDir, formatInfo.getRtfFileName(), reportSheet, ".rtf"), formatInfo.getRtfParameter());
				((PublishRptTask) task).allFtpSucceeded &= succ;
				((PublishRptTask) task).addDetailInfos(reportSheet, "jrs.to_FTP", "FTP(" + site + "): " + JSvrResource.getMessage("MAILFORMAT_RTFFILE"), succ ? 1 : 0, "", false);
			} else if(item.getFormat() == 3) {
				String textFileName = formatInfo.getTextFileName();
				String postfix = ".txt";
				// A configured text name ending in ".csv" keeps that extension; everything else
				// gets ".txt".
				if(textFileName.endsWith(".csv"))
					postfix = ".csv";
				succ =  exportTextFile(catDir, buildOutputName(catDir, textFileName, reportSheet, postfix), formatInfo.getTextParameter());
				((PublishRptTask) task).allFtpSucceeded &= succ;
				((PublishRptTask) task).addDetailInfos(reportSheet, "jrs.to_FTP", "FTP(" + site + "): " + (formatInfo.isNormalText() ? JSvrResource.getMessage("MAILFORMAT_PLAINTXT") : JSvrResource.getMessage("MAILFORMAT_SDFTEXT")), succ ? 1 : 0, "", false);
			} else if(item.getFormat() == 7) {
				succ =  exportXmlFile(catDir, buildOutputName(catDir, formatInfo.getXmlFileName(), reportSheet, ".xml"), formatInfo.getXmlParameter());
				((PublishRptTask) task).allFtpSucceeded &= succ;
				((PublishRptTask) task).addDetailInfos(reportSheet, "jrs.to_FTP", "FTP(" + site + "): " + JSvrResource.getMessage("MAILFORMAT_XMLFILE"), succ ? 1 : 0, "", false);
			} else if(item.getFormat() == 4) {
				succ =  exportXlsFile(catDir, buildOutputName(catDir, formatInfo.getExcelFileName(), reportSheet, null), formatInfo.getExcelParameter());
				((PublishRptTask) task).allFtpSucceeded &= succ;
				((PublishRptTask) task).addDetailInfos(reportSheet, "jrs.to_FTP", "FTP(" + site + "): " + JSvrResource.getMessage("MAILFORMAT_XLSFILE"), succ ? 1 : 0, "", false);
			}
		}
	}

	/**
	 * free() on the engine gets !xmlOutput as its second argument; a non-forced call sets
	 * engineExitFlag back to false, and a RemoteException is only logged.
	 */
	public void engineExit(boolean force, boolean xmlOutput){
		try{
			if(this.reportEngine != null)
				this.reportEngine.free(force, !xmlOutput);
			this.engineExitFlag = force;	
		}catch(RemoteException e){
			ServiceLogger.logError(e);
		}
	}

	/**
	 * Must come last in any release sequence: it nulls task, so later calls that read task would
	 * fail and isHtmlPipeLine() returns false from then on.
	 */
	private void free() {
		if(this.task.getIsNonBurstingResult())
			this.task.getBurstingExecutor().runBurstingDataBlockFinished(this.siteId);
		this.reportEngine = null;
		this.task = null;
	}

	/***** Export API ******/
	private void exportRst() throws Exception {
		reportEngine.exportRST();
	}

	private void exportRsd() throws Exception {
		reportEngine.exportRSD();
	}

	protected void setSucc(int type, boolean succ) {
		task.setSucc(type, succ);
	}	
	
	public boolean isPipeLineFinished(){
		return this.pipeFinished;
	}	
	
	/**
	 * Finalizes an HTML pipeline once: the runner is unregistered, and a snapshot of the page file
	 * names, last page and temp paths is registered under the same key. The engine is always
	 * released at the end, even after a RemoteException.
	 */
	public void exit() {
		if(this.pipeFinished)
			return;
		this.pipeFinished = true;
		String htmName = task.getRunningReportSheets().getHtmName(this.reportSheet);

		task.getJRTaskManager().removePipelineFilenames(htmName);
		ViewRptTask pubTask = (ViewRptTask) this.task;
		try{
			HashMap hashMap = getFilenames();
			// The -1 entry holds the result file list, which goes to the on-demand record; the
			// remaining map holds only the page entries.
			List rs = (List) hashMap.remove(new Integer(-1));
			String lastPage = getLastPage();
			HtmlPipeFileNames htmlPipeFileNames = new HtmlPipeFileNamesImpl(reportEngine.isLocal(), 
					task.getRunName(), task.getRunPort(), hashMap, lastPage);
			((HtmlPipeFileNamesImpl)htmlPipeFileNames).setTempPaths(isSharedTemp(), getReportEngine().getTempPath(),task.htmDir);
			JROndemandReportRecord ondemandRecord = (JROndemandReportRecord) HttpUtil.getHttpRptServer().getOndemandReportManager().getOndemandReportRecord(pubTask.getOndemandID());
			if(rs != null && ondemandRecord != null)
				ondemandRecord.addResultFiles(rs);
			task.getJRTaskManager().addPipelineFilenames(htmName.substring(0, htmName.length() - ".html".length()), htmlPipeFileNames);
		}catch(RemoteException e){
			ServiceLogger.logError(e);
		}finally{
			this.engineExit(false, false);
			this.free();
		}
	}

	/**
	 * Forces the engine to exit, passing force as xmlOutput; a pipeline is also marked finished
	 * and its file-name registration removed.
	 */
	public void stopExec(boolean force) {
		if(this.isHtmlPipeLine())
			this.pipeFinished = true;
		this.engineExit(true, force);
		if(this.isHtmlPipeLine()){
			String htmName = task.getRunningReportSheets().getHtmName(this.reportSheet);
			task.getJRTaskManager().removePipelineFilenames(htmName);
		}
	}
	

	public void stopReport() {
	}
	
	/**
	 * Only refresh type 0 counts; it enables canAutoRefresh() until setRefreshed(true) is called.
	 */
	public void exportRefreshed(int type) {
		if(type == 0)
			this.pdfRefreshed = true;
	}
	
	public void exportFault(Throwable throwable) {
	}

	/**
	 * Returns null when the engine call fails remotely, after logging at level 5.
	 */
	public HashMap getFilenames() {
		try {
			return this.reportEngine.getFilenames();
		} catch (RemoteException e) {
			ServiceLogger.logError(e, 5);
			return null;
		}	
	}

	public String getLastPage() throws RemoteException {
		return this.reportEngine.getLastPage();
	}
	public ReportEngine getReportEngine() {
		return reportEngine;
	}
	public void setReportEngine(ReportEngine reportEngine) {
		this.reportEngine = reportEngine;
	}
	public String getReportSheet() {
		return reportSheet;
	}
	public boolean hasThrownError() {
		return this.thrown != null;
	}

	public boolean isSharedTemp() {
		try {
			return this.reportEngine.isSharedTemp();
		} catch (RemoteException e) {
			ServiceLogger.logError(e, 5);
			return false;
		}
	}
	
 	/**
 	 * True once the pipeline has finished, or after a type 0 refresh that has not yet been marked
 	 * as handled.
 	 */
 	public boolean canAutoRefresh() {
 		return this.pipeFinished || (this.pdfRefreshed && !this.refreshed);
 	}
	 	/**
	 	 * Returns false once free() has nulled task, so checks made after release never see a
	 	 * pipeline.
	 	 */
	 	public boolean isHtmlPipeLine() {
	   	if(this.task != null)
	   		return this.task.isHtmlPipeLine();
	   	else
	   		return false;
   }

	public void setRefreshed(boolean refreshed) {
		this.refreshed = refreshed;
	}

	public String getFilename(int lastPage) {
		try{
			return this.reportEngine.getFilename(lastPage);
		} catch (RemoteException e) {
			ServiceLogger.logError(e, 5);
			return null;			
		}
	}

	/**
	 * Counts export attempts, including failed and interrupted ones, not distinct formats.
	 */
	public long getFormats() {
		return this.exportCount;
	}
	public long getExportTime() {
		return this.exportTime;
	}
	
	public long getRunTime() {
		return this.runTime;
	}

	public void setIsPlsReportSet(boolean b) {
		plsReportSet = b;
	}
}
