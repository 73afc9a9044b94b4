/*
 * Gathers the server's surface in one type: result calls take a String result ID, and task calls
 * take String task IDs or task names. Most bulk schedule calls take an array of task IDs plus a
 * user ID and return a String, while single-task calls by name return a boolean. The lifecycle is
 * exposed through init, start, restart, shutdown and isStarted.
 */
package jet.server.api;

import java.util.GregorianCalendar;
import java.util.Hashtable;
import java.util.List;
import java.util.Properties;
import java.util.Vector;
import jet.server.api.admin.AdminService;
import jet.server.api.cluster.ClusterService;
import jet.server.api.crd.CRDManager;
import jet.server.api.lc.AliasMappingManager;
import jet.server.api.nls.GlobalNLSLibrary;
import jet.server.api.profiling.TaskAuditor;
import jet.server.api.trigger.TriggerManager;
import jet.server.api.ui.WebUIConfig;
import jet.server.service.ServiceManager;
import jet.web.dhtml.DHTMLClientService;
import jet.web.dhtml.HelpAPI;
import jet.web.dhtml.SimpleDHtmlAPI;
import jet.webreport.FileAccessService;

/**
 * The report server: it runs reports and tasks, keeps schedules and results, and hands out its services.
 */
public interface RptServer
{
	public abstract boolean canAutoRefresh(String resultID);

	public abstract String copySchedules(String[] taskIDs, String targetFolder);

	public abstract void delScriptFile(String scriptForm);

	/**
	 * Takes the CRD tasks themselves as a Vector, unlike deleteSchedules below, which takes a
	 * String array of task IDs.
	 */
	public abstract String deleteCRDSchedules(Vector vCRDTasks, String userId);

	public abstract String deleteSchedules(String[] taskIDs, String userId);

	/**
	 * Works on one task by name and answers with a boolean; enableScheduledTask and
	 * removeScheduledTask follow the same form.
	 */
	public abstract boolean disableScheduledTask(String taskName);

	public abstract String disableSchedules(String[] taskIDs, String userId);

	public abstract void dumpEnginesInfo();

	public abstract boolean enableScheduledTask(String taskName);

	public abstract String enableSchedules(String[] taskIDs, String userId);

	/**
	 * Returns an ExportedFileList, whereas exportResultToOneFormat returns a single String; both
	 * take their export settings as Properties in expMap.
	 */
	public abstract ExportedFileList exportResult(String userId, String resultID, Properties expMap) throws RptServerException;

	public abstract String exportResultToOneFormat(String userId, String resultID, Properties expMap) throws RptServerException;

	public abstract String exportScripts(String scriptForm, String[] scriptNames);

	/**
	 * This is the unfiltered counterpart of getActiveTasksByUser; the scheduled and CRD task
	 * getters below come in the same all-or-by-user pairs.
	 */
	public abstract Vector getActiveTasks();

	public abstract Vector getActiveTasksByUser(String userID);

	public abstract AdminService getAdminService();

	public abstract AliasMappingManager getAliasMappingManager();

	public abstract CRDManager getCRDManager();

	public abstract Properties getCRDTask(String taskID);

	/**
	 * Looks a catalog up by alias, name and an int version number.
	 */
	public abstract CatalogInfo getCatalogInfo(String alias, String catName, int version);

	public abstract ClusterService getClusterService();

	public abstract CompletedTaskTable getCompletedTaskTable();

	public abstract GregorianCalendar getCurrentCalendar();

	public abstract DHTMLClientService getDHTMLClientService();

	public abstract List getEngineErrors(String resultId);

	public abstract FileAccessService getFileAccessService();

	public abstract String getFilenames(String resultID, int resultType);

	public abstract GlobalNLSLibrary getGlobalNLSLibrary();

	public abstract HelpAPI getHelpService();

	public abstract LargeReportManager getLargeReportManager();

	public abstract String getLicenceExpiredDate();

	public abstract Hashtable getMediaTray();

	public abstract OndemandReportManager getOndemandReportManager();

	public abstract String[] getPaperList();

	public abstract ParameterRecorder getParameterRecorder();

	public abstract Vector getPrinters();

	public abstract ProfileManager getProfileManager();

	/**
	 * There are three overloads: this one takes a second path, drillRptPath. The next takes int
	 * versions for the main and sub report paths, and the last adds the main report's parameter
	 * values as a Hashtable.
	 */
	public abstract ReportInfo getReportInfo(String alias, String rptPath, String drillRptPath);

	public abstract ReportInfo getReportInfo(String alias, String mainRptPath, int mainVersion, String subRptPath, int subVersion);

	public abstract ReportInfo getReportInfo(String alias, String mainRptPath, int mainVersion, String subRptPath, int subVersion, Hashtable mainRptParamValues);

	public abstract ResourceManager getResourceManager();

	public abstract ResultVersionTable getResultVersionTable();

	public abstract RstResultInfo getRstResultInfo(String resultName);

	public abstract Vector getSchedCRDTasks();

	public abstract Vector getSchedCRDTasksByUser(String userID);

	public abstract Properties getScheduledTask(String taskID);

	public abstract Vector getScheduledTasks();

	public abstract Vector getScheduledTasksByUser(String userID);

	public abstract String[] getScriptsList();

	public abstract SecurityWebAdaptor getSecurityWebAdaptor();

	public abstract ServerEnv getServerEnv();

	public abstract ServiceManager getServiceManager();

	public abstract SimpleDHtmlAPI getSimpleDHtmlService();

	public abstract TaskAuditor getTaskAuditor();

	public abstract TempResultOwnerManager getTempResultOwnerManager();

	public abstract TriggerManager getTriggerManager();

	/**
	 * Both preference getters return the same UserPreferenceManager type, so the two differ only
	 * by which getter is called.
	 */
	public abstract UserPreferenceManager getUserDHTMLPreferenceManager();

	public abstract UserPreferenceManager getUserPreferenceManager();

	public abstract UserSessionManager getUserSessionManager();

	public abstract VersionAmountLimitTable getVersionAmountLimitTable();

	public abstract WebPageOptions getWebPageOptions();

	public abstract WebUIConfig getWebUIConfig();

	public abstract void init(Properties props);

	public abstract boolean isClusterEnable();

	public abstract boolean isFreeVirtualAppliance();

	public abstract boolean isHtmlPipeLine(String resultID);

	public abstract boolean isRunningQueue();

	public abstract boolean isScriptFileExist(String scriptForm);

	public abstract boolean isStarted();

	public abstract boolean isTaskQueueFull(int timeout);

	/**
	 * This can throw RptServerException; waitTempResultReady, at the end, is the counterpart that
	 * declares InterruptedException instead.
	 */
	public abstract boolean isTempResultReady(String resultID) throws RptServerException;

	public abstract String loadScheduledFromFile(String configFile);

	public abstract String loadScriptFromFile(String scriptForm);

	/**
	 * Returns a Properties array, the same type submitScheduledTasks takes as its scripts
	 * argument.
	 */
	public abstract Properties[] parseScripts(String scriptFile) throws RptServerException;

	public abstract void publishResultToVersion(String userID, Properties params) throws RptServerException;

	public abstract boolean removeScheduledTask(String taskName);

	public abstract void restart(Properties props);

	/**
	 * All three run variants declare TooManyReportsException beside RptServerException; this one
	 * and runReportWithTimeouts take a catalog name, while runReportNotWaitResult takes an alias.
	 */
	public abstract String runReport(String userId, String catalogName, String report, Properties userProps) throws RptServerException, TooManyReportsException;

	public abstract String runReportNotWaitResult(String userId, String alias, String report, Properties userProps) throws RptServerException, TooManyReportsException;

	/**
	 * Takes the same arguments as runReport plus a long timeOut.
	 */
	public abstract String runReportWithTimeouts(String userId, String catalogName, String report, Properties userProps, long timeOut) throws RptServerException, TooManyReportsException;

	public abstract String runTask(String userId, Properties p) throws RptServerException;

	/**
	 * Unlike the other run calls, this returns a long rather than a String.
	 */
	public abstract long runTestReport(Properties setting) throws RptServerException;

	public abstract String saveScheduledToFile(String[] reportIDs, String logFile, boolean overwrite);

	public abstract String saveScheduledToScriptFile(String[] reportIDs);

	public abstract boolean saveScriptToFile(String scriptForm, String scriptFile);

	/**
	 * All connection settings, maxLife included, are passed as Strings.
	 */
	public abstract void setJDBCConnection(String name, String uri, String userName, String password, String driverClass, String maxLife) throws RptServerException;

	public abstract void setRefreshed(String resultID, boolean refreshed);

	/**
	 * Sets the manager that getTempResultOwnerManager returns; setUserSessionManager pairs with
	 * getUserSessionManager the same way.
	 */
	public abstract void setTempResultOwnerManager(TempResultOwnerManager ownerMan);

	public abstract void setUserSessionManager(UserSessionManager usMan);

	public abstract void shutdown();

	public abstract void start();

	/**
	 * stopActiveTaskByUser adds a user ID to the same boolean-returning stop.
	 */
	public abstract boolean stopActiveTask(String task);

	public abstract boolean stopActiveTaskByUser(String userID, String task);

	public abstract String submitScheduledTask(String userId, Properties taskProps) throws RptServerException;

	/**
	 * Takes an array of task properties and returns an Object array, where submitScheduledTask
	 * returns a single String for one task.
	 */
	public abstract Object[] submitScheduledTasks(String userId, Properties[] scripts) throws RptServerException;

	/**
	 * Declares InterruptedException, so a caller must handle being interrupted while waiting.
	 */
	public abstract String waitTempResultReady(String resultID) throws InterruptedException;
}
