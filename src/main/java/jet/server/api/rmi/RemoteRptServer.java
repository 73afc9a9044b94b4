/*
 * Declares what a remote client can ask of a report server: its lifecycle (init, start, restart,
 * shutdown, isStarted), running and exporting reports, managing scheduled, active and completed
 * tasks, scripts and CRD schedules, and fetching the managers that do the detailed work. Each
 * method declares RemoteException, so any call can fail in transport as well as with
 * RptServerException or TooManyReportsException where those are declared. Raw Vector, List and
 * Hashtable results carry no element type, so callers cast each element themselves.
 */
package jet.server.api.rmi;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.GregorianCalendar;
import java.util.Hashtable;
import java.util.List;
import java.util.Properties;
import java.util.Vector;

import jet.server.api.ExportedFileList;
import jet.server.api.RptServerException;
import jet.server.api.TooManyReportsException;
import jet.server.api.WebPageOptions;
import jet.server.api.monitor.ClusterMonitor;
import jet.server.api.monitor.MonitorService;
import jet.server.api.rmi.admin.RemoteAdminService;
import jet.server.api.rmi.cluster.RemoteClusterService;
import jet.server.api.rmi.crd.RemoteCRDManager;
import jet.server.api.rmi.lc.RemoteAliasMappingManager;
import jet.server.api.rmi.nls.RemoteGlobalNLSLibrary;
import jet.server.api.rmi.ui.RemoteWebUIConfig;
import jet.server.intf.dhtml.RemoteDHTMLClientService;
import jet.server.intf.dhtml.RemoteDHtmlAPI;
import jet.server.intf.dhtml.RemoteFileAccessService;
import jet.server.intf.dhtml.RemoteHelpAPI;
import jet.server.service.rmi.RemoteServiceManager;

/**
 * The report server as RMI clients see it. It is bound as "RemoteRptServer" in the server's
 * registry. The services it hands out are remote objects of their own; other arguments and results
 * are copied by serialization.
 */
public interface RemoteRptServer extends Remote
{
	public boolean isStarted() throws RemoteException;

	public void shutdown() throws RemoteException;

	public RemoteResourceManager getResourceManager() throws RemoteException;

	public RemoteSecurityWebAdaptor getSecurityWebAdaptor() throws RemoteException;

	public RemoteDHtmlAPI getSimpleDHtmlService() throws RemoteException;

	public RemoteDHTMLClientService getDHTMLClientService() throws RemoteException;

	public RemoteFileAccessService getFileAccessService() throws RemoteException;

	public RemoteHelpAPI getHelpService() throws RemoteException;

	public RemoteTempResultOwnerManager getTempResultOwnerManager() throws RemoteException;

	/**
	 * Takes the same report name, format, exportID and Properties as runReport, plus a long
	 * timeout; like runReport it declares TooManyReportsException, which callers handle apart from
	 * RptServerException.
	 */
	public String runReportWithTimeouts(String reportName, String format, String exportID, Properties props, long timeoutMs) throws RemoteException, RptServerException, TooManyReportsException;

	public RemoteLargeReportManager getLargeReportManager() throws RemoteException;

	/**
	 * The argument is a remote type, so an exported manager built elsewhere reaches the server as
	 * a stub, and the server's later calls on it travel back over RMI; setUserSessionManager below
	 * works the same way.
	 */
	public void setTempResultOwnerManager(RemoteTempResultOwnerManager o) throws RemoteException;

	public RemoteUserSessionManager getUserSessionManager() throws RemoteException;

	public void setUserSessionManager(RemoteUserSessionManager o) throws RemoteException;

	/**
	 * First of three getReportInfo overloads: the others add a start page and a dpi, and the last
	 * also an exportOptions Hashtable. Java picks the overload at compile time from the static
	 * types of the arguments.
	 */
	public RemoteReportInfo getReportInfo(String reportName, String format, String exportID) throws RemoteException;

	public String submitScheduledTask(String category, Properties props) throws RemoteException, RptServerException;

	public String runTask(String category, Properties props) throws RemoteException, RptServerException;

	/**
	 * runReport and runReportNotWaitResult share one signature and exception list and both return
	 * a String, so a caller can switch between them without changing how it handles results or
	 * errors.
	 */
	public String runReport(String reportName, String format, String exportID, Properties props) throws RemoteException, RptServerException, TooManyReportsException;

	public String runReportNotWaitResult(String reportName, String format, String exportID, Properties props) throws RemoteException, RptServerException, TooManyReportsException;

	public boolean isTempResultReady(String xmlFile) throws RemoteException, RptServerException;

	/**
	 * Declares InterruptedException besides RemoteException, so callers must handle an
	 * interruption of this call; isTempResultReady above takes the same xmlFile argument but
	 * returns a boolean and throws RptServerException instead.
	 */
	public String waitTempResultReady(String xmlFile) throws RemoteException, InterruptedException;

	public String exportResultToOneFormat(String resultId, String format, Properties props) throws RemoteException, RptServerException;

	/**
	 * Same arguments as exportResultToOneFormat, but the result is an ExportedFileList rather than
	 * a single String.
	 */
	public ExportedFileList exportResult(String resultId, String format, Properties props) throws RemoteException, RptServerException;

	public RemoteResultVersionTable getResultVersionTable() throws RemoteException;

	public Vector getScheduledTasks() throws RemoteException;

	public Vector getScheduledTasksByUser(String exportID) throws RemoteException;

	/**
	 * The single-task forms take one category String and answer with a boolean; the array forms
	 * further down (deleteSchedules, enableSchedules, disableSchedules) take descNames plus an
	 * exportID and answer with a String instead.
	 */
	public boolean removeScheduledTask(String category) throws RemoteException;

	public boolean enableScheduledTask(String category) throws RemoteException;

	public boolean disableScheduledTask(String category) throws RemoteException;

	public boolean stopActiveTask(String taskId) throws RemoteException;

	public boolean stopActiveTaskByUser(String taskId, String exportID) throws RemoteException;

	public Properties getScheduledTask(String category) throws RemoteException;

	public RemoteCompletedTaskTable getCompletedTaskTable() throws RemoteException;

	public Vector getPrinters() throws RemoteException;

	public Hashtable getMediaTray() throws RemoteException;

	/**
	 * Six String arguments in a fixed order: connection name, database URL, driver class name,
	 * login, password and info. Swapping two of them still compiles, so callers must keep this
	 * order.
	 */
	public void setJDBCConnection(String connectionName, String databaseURL, String driverClassName, String login, String password, String info) throws RemoteException, RptServerException;

	public void publishResultToVersion(String resultId, Properties props) throws RemoteException, RptServerException;

	public RemoteVersionAmountLimitTable getVersionAmountLimitTable() throws RemoteException;

	public boolean isRunningQueue() throws RemoteException;

	public boolean isTaskQueueFull(int taskRunType) throws RemoteException;

	public String saveScheduledToFile(String[] ids, String filename, boolean override) throws RemoteException;

	public String loadScheduledFromFile(String filename) throws RemoteException;

	public String saveScheduledToScriptFile(String[] descNames) throws RemoteException;

	public String copySchedules(String[] names, String userName) throws RemoteException;

	public String deleteSchedules(String[] descNames, String exportID) throws RemoteException;

	public String enableSchedules(String[] descNames, String exportID) throws RemoteException;

	public String disableSchedules(String[] descNames, String exportID) throws RemoteException;

	public String getFilenames(String actionType, int resultType) throws RemoteException;

	public boolean canAutoRefresh(String resultId) throws RemoteException;

	public void setRefreshed(String resultId, boolean isRefreshed) throws RemoteException;

	public boolean isHtmlPipeLine(String resultId) throws RemoteException;

	public RemoteClusterService getClusterService() throws RemoteException;

	public ClusterMonitor getClusterMonitor() throws RemoteException;

	public boolean isClusterEnable() throws RemoteException;

	public RemoteParameterRecorder getParameterRecorder() throws RemoteException;

	public RemoteUserPreferenceManager getUserPreferenceManager() throws RemoteException;

	public RemoteProfileManager getProfileManager() throws RemoteException;

	/**
	 * Returns the same remote type as getUserPreferenceManager, so both managers are driven
	 * through one interface.
	 */
	public RemoteUserPreferenceManager getUserDHTMLPreferenceManager() throws RemoteException;

	/**
	 * Answers with a long, unlike the String that the runReport methods return.
	 */
	public long runTestReport(Properties props) throws RemoteException, RptServerException;

	public RemoteAdminService getAdminService() throws RemoteException;

	public Vector getActiveTasks() throws RemoteException;

	public Vector getActiveTasksByUser(String exportID) throws RemoteException;

	public MonitorService getMonitorService() throws RemoteException;

	public int getBuildNumber() throws RemoteException;

	public String getHomePath() throws RemoteException;

	public String getDynamicClassDir() throws RemoteException;

	public String[] getScriptsList() throws RemoteException;

	/**
	 * loadScriptFromFile, saveScriptToFile, isScriptFileExist and delScriptFile all address a
	 * script by filename; only saveScriptToFile reports back with a boolean, while delScriptFile
	 * returns nothing.
	 */
	public String loadScriptFromFile(String filename) throws RemoteException;

	public boolean saveScriptToFile(String filename, String content) throws RemoteException;

	public boolean isScriptFileExist(String filename) throws RemoteException;

	public void delScriptFile(String filename) throws RemoteException;

	public RemoteOndemandReportManager getOndemandReportManager() throws RemoteException;

	public RemoteRstResultInfo getRstResultInfo(String resid) throws RemoteException;

	public RemoteReportInfo getReportInfo(String reportName, String format, int startPage, String exportID, int dpi) throws RemoteException;

	public RemoteReportInfo getReportInfo(String reportName, String format, int startPage, String exportID, int dpi, Hashtable exportOptions) throws RemoteException;

	public RemoteCatalogInfo getCatalogInfo(String reportName, String format, int level) throws RemoteException;

	public WebPageOptions getWebPageOptions() throws RemoteException;

	public RemoteWebUIConfig getWebUIConfig() throws RemoteException;

	public boolean isFreeVirtualAppliance() throws RemoteException;

	public String getLicenceExpiredDate() throws RemoteException;

	public String exportScripts(String category, String[] names) throws RemoteException;

	/**
	 * Takes a String and returns a Properties array, the same type that submitScheduledTasks takes
	 * as its batch input.
	 */
	public Properties[] parseScripts(String scripts) throws RemoteException, RptServerException;

	public RemoteTriggerManager getTriggerManager() throws RemoteException;

	/**
	 * Takes an array of Properties where submitScheduledTask takes one, and returns an untyped
	 * Object array that callers must cast.
	 */
	public Object[] submitScheduledTasks(String category, Properties[] propsArray) throws RemoteException, RptServerException;

	public String[] getPaperList() throws RemoteException;

	public void init(Properties props) throws RemoteException;

	public void start() throws RemoteException;

	public void restart(Properties props) throws RemoteException;

	public void dumpEnginesInfo() throws RemoteException;

	public List getEngineErrors(String id) throws RemoteException;

	public Vector getSchedCRDTasks() throws RemoteException;

	public Vector getSchedCRDTasksByUser(String user) throws RemoteException;

	public Properties getCRDTask(String id) throws RemoteException;

	/**
	 * Takes the IDs as a raw Vector, unlike deleteSchedules, which takes a String array.
	 */
	public String deleteCRDSchedules(Vector ids, String user) throws RemoteException;

	public RemoteCRDManager getCRDManager() throws RemoteException;

	public RemoteServiceManager getServiceManager() throws RemoteException;

	public GregorianCalendar getCurrentCalendar() throws RemoteException;

	public RemoteAliasMappingManager getAliasMappingManager() throws RemoteException;

	public RemoteGlobalNLSLibrary getGlobalNLSLibrary() throws RemoteException;

	public RemoteTaskAuditor getTaskAuditor() throws RemoteException;
}
