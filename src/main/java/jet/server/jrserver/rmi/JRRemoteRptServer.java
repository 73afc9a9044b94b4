/*
 * Exposes a local RptServer to RMI clients by exporting itself as a UnicastRemoteObject and
 * forwarding calls to it. Plain calls, such as running reports, managing schedules, scripts and
 * CRD tasks, go straight to the wrapped server and return its result unchanged. Sub-services come
 * back as remote wrapper objects. Most are built on first request and cached in fields, while the
 * report, catalog, result, trigger, on-demand and UI-config wrappers are built fresh on each call.
 * The two setters work the other way: they wrap a remote manager in a local adapter and hand it to
 * the server. shutdown stops the server and then drops several cached wrappers so that later
 * getters rebuild them.
 */
package jet.server.jrserver.rmi;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.util.GregorianCalendar;
import java.util.Hashtable;
import java.util.List;
import java.util.Properties;
import java.util.Vector;

import jet.cs.CSUtil;
import jet.server.ServerEnv;
import jet.server.api.ExportedFileList;
import jet.server.api.RptServer;
import jet.server.api.RptServerException;
import jet.server.api.TooManyReportsException;
import jet.server.api.WebPageOptions;
import jet.server.api.monitor.ClusterMonitor;
import jet.server.api.monitor.MonitorService;
import jet.server.api.rmi.RemoteCatalogInfo;
import jet.server.api.rmi.RemoteCompletedTaskTable;
import jet.server.api.rmi.RemoteLargeReportManager;
import jet.server.api.rmi.RemoteOndemandReportManager;
import jet.server.api.rmi.RemoteParameterRecorder;
import jet.server.api.rmi.RemoteProfileManager;
import jet.server.api.rmi.RemoteReportInfo;
import jet.server.api.rmi.RemoteResourceManager;
import jet.server.api.rmi.RemoteResultVersionTable;
import jet.server.api.rmi.RemoteRptServer;
import jet.server.api.rmi.RemoteRstResultInfo;
import jet.server.api.rmi.RemoteSecurityWebAdaptor;
import jet.server.api.rmi.RemoteTaskAuditor;
import jet.server.api.rmi.RemoteTempResultOwnerManager;
import jet.server.api.rmi.RemoteTriggerManager;
import jet.server.api.rmi.RemoteUserPreferenceManager;
import jet.server.api.rmi.RemoteUserSessionManager;
import jet.server.api.rmi.RemoteVersionAmountLimitTable;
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
import jet.server.intf.jrs.ExResourceManager;
import jet.server.jrrmisvr.JRTempResultOwnerManager;
import jet.server.jrrmisvr.JRUserSessionManager;
import jet.server.jrserver.JRRptServer;
import jet.server.jrserver.JRWebPageOptions;
import jet.server.jrserver.crd.JRCRDManager;
import jet.server.jrserver.rmi.admin.JRRemoteAdminService;
import jet.server.jrserver.rmi.cluster.JRRemoteClusterService;
import jet.server.jrserver.rmi.dhtml.JRRemoteDHTMLClientService;
import jet.server.jrserver.rmi.dhtml.JRRemoteDHtmlAPI;
import jet.server.jrserver.rmi.dhtml.JRRemoteFileAccessService;
import jet.server.jrserver.rmi.dhtml.JRRemoteHelpAPI;
import jet.server.jrserver.rmi.lc.RemoteAliasMappingManagerImpl;
import jet.server.jrserver.rmi.nls.JRRemoteGlobalNLSLibrary;
import jet.server.jrserver.rmi.service.JRRemoteServiceManager;
import jet.server.jrserver.rmi.ui.JRRemoteWebUIConfig;
import jet.server.service.rmi.RemoteServiceManager;

public class JRRemoteRptServer extends UnicastRemoteObject implements RemoteRptServer{
	
	/**
	 * Delegate that receives the forwarded calls. It is set once by the constructor and never
	 * reassigned, so a null argument there makes later delegating calls fail with
	 * NullPointerException.
	 */
	private RptServer server = null;
	/**
	 * Cached remote wrappers. Each stays null until its getter first runs; later calls return that
	 * same wrapper object instead of a new one.
	 */
	private RemoteResourceManager resourceManager = null;
	private RemoteSecurityWebAdaptor securityWebAdaptor = null;
	private RemoteTempResultOwnerManager tempResultOwnerManager = null; 
	private RemoteLargeReportManager largeReportManager = null;
	private RemoteUserSessionManager userSessionManager = null;
	private RemoteResultVersionTable resultVersionTable = null;
	private RemoteCompletedTaskTable completedTaskTable = null;
	private RemoteVersionAmountLimitTable versionAmountLimitTable = null;
	private RemoteClusterService clusterService = null;
	private RemoteUserPreferenceManager userPreferenceManager = null;
	private RemoteParameterRecorder parameterRecorder = null;
	private RemoteProfileManager profileManager = null;
	private RemoteUserPreferenceManager userDHTMLPreferenceManager = null;
	private RemoteDHtmlAPI simpleDHtmlService = null;
	private RemoteDHTMLClientService dhtmlClientService = null;
	private RemoteFileAccessService fileAccessService = null;
	private RemoteHelpAPI helpService = null;
	private RemoteAdminService adminService;
	private RemoteCRDManager crdManager = null;	
	private RemoteServiceManager serviceManager = null;
	private RemoteAliasMappingManager aliasMappingManager = null;
	private JRRemoteGlobalNLSLibrary globalNLSLibrary = null;
	private JRRemoteTaskAuditor taskAuditor = null;
	
	/**
	 * The port setting is read from ServerEnv while this object is being constructed, so it must
	 * be in place before construction.
	 */
	public JRRemoteRptServer(RptServer server) throws RemoteException{
		// The configured fixed port is parsed with 0 passed as the default. A result of 0 lets
		// UnicastRemoteObject export on an anonymous port chosen by the RMI runtime, while a value
		// such as "1129" binds the object to that port.
		super(CSUtil.parseInt(ServerEnv.getRMIServerFixedPort() , 0));
		this.server = server;
	}	
	
	public boolean isStarted() throws RemoteException{	

		return this.server.isStarted();
	}
	
	/**
	 * Stops the wrapped server first, then clears cached wrappers. The fields are nulled rather
	 * than re-created, so the next getter call builds a fresh wrapper around whatever sub-service
	 * the server hands out at that point.
	 */
	public void shutdown() throws RemoteException{
		
		this.server.shutdown();
		
		// Only the wrappers nulled below are rebuilt by their getters after shutdown; a wrapper
		// field not listed here keeps returning its earlier instance.
		resourceManager=null;
		securityWebAdaptor=null;
		tempResultOwnerManager=null;
		largeReportManager=null;
		userSessionManager=null;
		resultVersionTable=null;
		completedTaskTable=null;
		versionAmountLimitTable=null;
		clusterService=null;
		userPreferenceManager=null;
		parameterRecorder=null;
		profileManager=null;
		simpleDHtmlService=null;
		dhtmlClientService=null;
		fileAccessService=null;
		helpService=null;
	}
	
	/**
	 * The return type is written fully qualified because the imported ServerEnv is the jet.server
	 * class, which holds the static settings used elsewhere in this class.
	 */
	public jet.server.api.ServerEnv getServerEnv() throws RemoteException{	
			return this.server.getServerEnv();
	}
	
	/**
	 * Lazily wraps the server's resource manager. The cast requires the server to return an
	 * ExResourceManager; otherwise the first call throws ClassCastException before the field is
	 * assigned, and nothing is cached, so the next call tries again.
	 */
	public RemoteResourceManager getResourceManager() throws RemoteException{

		if(this.resourceManager == null){
			this.resourceManager = new JRRemoteResourceManager((ExResourceManager) this.server.getResourceManager());
		}
		
		return this.resourceManager;
	}
	
	public RemoteSecurityWebAdaptor getSecurityWebAdaptor() throws RemoteException{
		if(this.securityWebAdaptor == null){
			this.securityWebAdaptor = new JRRemoteSecurityWebAdaptor(this.server.getSecurityWebAdaptor());
		}
		
		return this.securityWebAdaptor;
	}
	
	public RemoteDHtmlAPI getSimpleDHtmlService() throws RemoteException{

		if(this.simpleDHtmlService == null){
			this.simpleDHtmlService = new JRRemoteDHtmlAPI(this.server.getSimpleDHtmlService());
		}
		
		return this.simpleDHtmlService;
	}
	
	public RemoteDHTMLClientService getDHTMLClientService() throws RemoteException{
		
		if(this.dhtmlClientService == null){
			this.dhtmlClientService = new JRRemoteDHTMLClientService(server.getDHTMLClientService());
		}
		
		return this.dhtmlClientService;
	}
	
	public RemoteFileAccessService getFileAccessService() throws RemoteException{
		
		if(this.fileAccessService == null){
			this.fileAccessService = new JRRemoteFileAccessService(server.getFileAccessService());
		}
		
		return this.fileAccessService;
	}
	
	public RemoteHelpAPI getHelpService()throws RemoteException {
		
		if(helpService == null){
			helpService = new JRRemoteHelpAPI(server.getHelpService());
		}
		
		return this.helpService; 
	}
	
	public RemoteTempResultOwnerManager getTempResultOwnerManager() throws RemoteException{
		
		if(this.tempResultOwnerManager == null){
			this.tempResultOwnerManager = new JRRemoteTempResultOwnerManager(this.server.getTempResultOwnerManager());
		}
		return this.tempResultOwnerManager;
	}
	
	/**
	 * The timeout in milliseconds is forwarded unchanged; nothing here checks it, including zero
	 * or negative values.
	 */
	public String runReportWithTimeouts(String reportName , String format , String exportID , Properties props , long timeoutMs) throws RemoteException , RptServerException , TooManyReportsException{
		return this.server.runReportWithTimeouts(reportName,format, exportID,props,timeoutMs);
	}

	public RemoteLargeReportManager getLargeReportManager() throws RemoteException{
		
		if(this.largeReportManager == null){
			this.largeReportManager = new JRRemoteLargeReportManager(this.server.getLargeReportManager());
		}
		
		return this.largeReportManager;
	}

	/**
	 * Wraps the caller's remote manager in a local JRTempResultOwnerManager adapter and installs
	 * it on the server. The cached tempResultOwnerManager field is not touched, so
	 * getTempResultOwnerManager keeps returning any wrapper it built earlier.
	 */
	public void setTempResultOwnerManager(RemoteTempResultOwnerManager o) throws RemoteException{
		this.server.setTempResultOwnerManager(new JRTempResultOwnerManager(o));

	}
	

	public RemoteUserSessionManager getUserSessionManager() throws RemoteException{		
		if(this.userSessionManager == null){
			this.userSessionManager = new JRRemoteUserSessionManager(this.server.getUserSessionManager()); 
		}
		
		return this.userSessionManager;
	}
	

	/**
	 * Same inbound wrapping as setTempResultOwnerManager, here with JRUserSessionManager; the
	 * cached userSessionManager field is left as it was.
	 */
	public void setUserSessionManager(RemoteUserSessionManager o) throws RemoteException{
		this.server.setUserSessionManager(new JRUserSessionManager(o));
	}
	

	/**
	 * Built anew on every call and not cached, since each result belongs to the report, format and
	 * export ID passed in.
	 */
	public RemoteReportInfo getReportInfo(String reportName , String format , String exportID) throws RemoteException{
		return new JRRemoteReportInfo(this.server.getReportInfo(reportName,format,exportID)); 
	}
	

	public String submitScheduledTask(String category , Properties props) throws RemoteException , RptServerException{
		return this.server.submitScheduledTask(category,props);
	}
	
	public String runTask(String category , Properties props) throws RemoteException , RptServerException{
		return this.server.runTask(category,props);
	}

	/**
	 * Exceptions declared here, including TooManyReportsException, come straight from the wrapped
	 * server and reach the RMI client unchanged.
	 */
	public String runReport(String reportName , String format , String exportID , Properties props) throws RemoteException , RptServerException , TooManyReportsException{
		return this.server.runReport(reportName,format, exportID,props);
	}

	public String runReportNotWaitResult(String reportName , String format , String exportID , Properties props) throws RemoteException , RptServerException , TooManyReportsException{
		return this.server.runReportNotWaitResult(reportName,format,exportID,props);
	}
	
	public boolean isTempResultReady(String xmlFile) throws RemoteException , RptServerException{
		return this.server.isTempResultReady(xmlFile);
	}
	
	/**
	 * An InterruptedException raised by the server while waiting passes through to the remote
	 * caller, as declared.
	 */
	public String waitTempResultReady(String xmlFile) throws RemoteException , InterruptedException{
		return this.server.waitTempResultReady(xmlFile);
	}
	
	/**
	 * Returns a single String, while exportResult below returns an ExportedFileList. Both forward
	 * the result id, format and properties unchanged.
	 */
	public String exportResultToOneFormat(String resultId , String format , Properties props) throws RemoteException , RptServerException{
		return this.server.exportResultToOneFormat(resultId,format,props);
	}
	

	public ExportedFileList exportResult(String resultId , String format , Properties props) throws RemoteException , RptServerException{
		return this.server.exportResult(resultId,format,props);
	}
	

	public RemoteResultVersionTable getResultVersionTable() throws RemoteException{		
		
		if(this.resultVersionTable == null){
			this.resultVersionTable = new JRRemoteResultVersionTable(this.server.getResultVersionTable());
		}
		
		return this.resultVersionTable;
	}

	/**
	 * The scheduled-task methods from here to getScheduledTask are pure pass-throughs. The raw
	 * Vector and Properties values from the server are sent back as they are, so their contents
	 * must be serializable for RMI to return them.
	 */
	public Vector getScheduledTasks() throws RemoteException{
		return this.server.getScheduledTasks();
	}

	public Vector getScheduledTasksByUser(String exportID) throws RemoteException{
		return this.server.getScheduledTasksByUser(exportID);
	}

	public boolean removeScheduledTask(String category) throws RemoteException{
		return this.server.removeScheduledTask(category);
	}

	public boolean enableScheduledTask(String category) throws RemoteException{
		return this.server.enableScheduledTask(category);
	}
	
	public boolean disableScheduledTask(String category) throws RemoteException{
		return this.server.disableScheduledTask(category);
	}

	public boolean stopActiveTask(String taskId) throws RemoteException{
		return this.server.stopActiveTask(taskId);
	}

	public boolean stopActiveTaskByUser(String taskId , String exportID) throws RemoteException{
		return this.server.stopActiveTaskByUser(taskId,exportID);
	}

	public Properties getScheduledTask(String category) throws RemoteException{
		return this.server.getScheduledTask(category);
	}

	public RemoteCompletedTaskTable getCompletedTaskTable() throws RemoteException{
		
		if(this.completedTaskTable == null){
			this.completedTaskTable = new JRRemoteCompletedTaskTable(this.server.getCompletedTaskTable());
		}
		
		return this.completedTaskTable;
	}
	
	public Vector getPrinters() throws RemoteException{
		return this.server.getPrinters();
	}
	
	public Hashtable getMediaTray() throws RemoteException{
		return this.server.getMediaTray();
	}
	
	/**
	 * The connection details, including the password, are passed as plain arguments to the server;
	 * nothing here stores or checks them.
	 */
	public void setJDBCConnection(String connectionName , String databaseURL , String driverClassName , String login , String password , String info) throws RemoteException , RptServerException{
		this.server.setJDBCConnection(connectionName,databaseURL,driverClassName,login,password,info);
	}
	
	public void publishResultToVersion(String resultId , Properties props) throws RemoteException , RptServerException{
		this.server.publishResultToVersion(resultId,props);
	}

	public RemoteVersionAmountLimitTable getVersionAmountLimitTable() throws RemoteException{
		if(this.versionAmountLimitTable == null){
			this.versionAmountLimitTable = new JRRemoteVersionAmountLimitTable(this.server.getVersionAmountLimitTable());
		}
		
		return this.versionAmountLimitTable;
	}

	public boolean isRunningQueue() throws RemoteException{
		return this.server.isRunningQueue();
	}

	/**
	 * taskRunType is forwarded unchanged; which values are accepted is decided by the wrapped
	 * server.
	 */
	public boolean isTaskQueueFull(int taskRunType) throws RemoteException{
		return this.server.isTaskQueueFull(taskRunType);
	}

	/**
	 * The batch schedule operations through disableSchedules take arrays of names and return the
	 * server's String result unchanged. A null or empty array is passed on without any check here.
	 */
	public String saveScheduledToFile(String[] ids , String filename , boolean override) throws RemoteException{
		return this.server.saveScheduledToFile(ids,filename,override);
	}

	public String loadScheduledFromFile(String filename) throws RemoteException{
		return this.server.loadScheduledFromFile(filename);
	}
	
	public String saveScheduledToScriptFile(String[] descNames) throws RemoteException{
		return this.server.saveScheduledToScriptFile(descNames);
	}

	public String copySchedules(String[] names , String userName) throws RemoteException{
		return this.server.copySchedules(names,userName);
	}

	public String deleteSchedules(String[] descNames , String exportID) throws RemoteException{
		return this.server.deleteSchedules(descNames,exportID);
	}	

	public String enableSchedules(String[] descNames , String exportID) throws RemoteException{
		return this.server.enableSchedules(descNames,exportID);
	}

	public String disableSchedules(String[] descNames , String exportID) throws RemoteException{
		return this.server.disableSchedules(descNames,exportID);
	}

	public String getFilenames(String actionType , int resultType) throws RemoteException{
		return this.server.getFilenames(actionType,resultType);
	}

	public boolean canAutoRefresh(String resultId) throws RemoteException{
		return this.server.canAutoRefresh(resultId);
	}

	public void setRefreshed(String resultId , boolean isRefreshed) throws RemoteException{
		this.server.setRefreshed(resultId,isRefreshed);
	}

	public boolean isHtmlPipeLine(String resultId) throws RemoteException{
		return this.server.isHtmlPipeLine(resultId);
	}

	public RemoteClusterService getClusterService() throws RemoteException{
		
		if(this.clusterService == null){
			this.clusterService = new JRRemoteClusterService(this.server.getClusterService());
		}
		
		return this.clusterService;
	}

	public ClusterMonitor getClusterMonitor() throws RemoteException{
		return null;
	}

	public boolean isClusterEnable() throws RemoteException{
		return this.server.isClusterEnable();
	}

	public RemoteParameterRecorder getParameterRecorder() throws RemoteException{
		if(this.parameterRecorder == null){
			this.parameterRecorder = new JRRemoteParameterRecorder(this.server.getParameterRecorder());
		}
		
		return this.parameterRecorder;
	}

	public RemoteUserPreferenceManager getUserPreferenceManager() throws RemoteException{
		if(this.userPreferenceManager == null){
			this.userPreferenceManager = new JRRemoteUserPreferenceManager(this.server.getUserPreferenceManager());
		}
		
		return this.userPreferenceManager;
	}

	public RemoteProfileManager getProfileManager() throws RemoteException {
		if(this.profileManager == null){
			this.profileManager = new JRRemoteProfileManager(this.server.getProfileManager());
		}
		
		return this.profileManager;
	}

	public RemoteUserPreferenceManager getUserDHTMLPreferenceManager() throws RemoteException{
		if(this.userDHTMLPreferenceManager == null){
			this.userDHTMLPreferenceManager = new JRRemoteUserDHTMLPreferenceManager(this.server.getUserDHTMLPreferenceManager());
		}
		return this.userDHTMLPreferenceManager;
	}
	
	public long runTestReport(Properties props) throws RemoteException , RptServerException{
		return this.server.runTestReport(props);
	}
	
	/**
	 * The enable flag is checked on every call, before the cache is consulted. So if ServerEnv
	 * reports the service disabled at call time, the call throws UnsupportedOperationException
	 * even when a wrapper was built earlier. This exception is unchecked, not a RemoteException.
	 */
	public RemoteAdminService getAdminService() throws RemoteException{
		if (!ServerEnv.isRMIAdminServiceEnable()){
			throw new UnsupportedOperationException();
		}
			 
		if(this.adminService == null){
			this.adminService = new JRRemoteAdminService(server.getAdminService());
		}
		return this.adminService;
	}
	
	public Vector getActiveTasks() throws RemoteException{
		return this.server.getActiveTasks();
	}
	
	public Vector getActiveTasksByUser(String exportID) throws RemoteException{
		return this.server.getActiveTasksByUser(exportID);
	}
	
	public MonitorService getMonitorService() throws RemoteException{
		return null;
	}
	
	public int getBuildNumber() throws RemoteException{
		return 1101;
	}
	
	/**
	 * Reads the home path from ServerEnv instead of the wrapped server and adds a trailing
	 * separator when one is missing. With a separator of "/", "/opt/jrs" becomes "/opt/jrs/",
	 * "/opt/jrs/" is returned unchanged, and a null path comes back as null.
	 */
	public String getHomePath() throws RemoteException{
		String homePath = ServerEnv.homePath;
		if(homePath != null && !homePath.endsWith(CSUtil.fileSep)){
			homePath += CSUtil.fileSep;
		}
		return homePath;
	}
	
	public String getDynamicClassDir() throws RemoteException{
		return ServerEnv.getDynamicClassDir();
	}
	
	/**
	 * The script list, load, save, existence and delete calls pass the file name through; nothing
	 * here resolves or checks it.
	 */
	public String[] getScriptsList() throws RemoteException{
		return this.server.getScriptsList();
	}
	
	public String loadScriptFromFile(String filename) throws RemoteException{
		return this.server.loadScriptFromFile(filename);
	}
	
	public boolean saveScriptToFile(String filename, String content) throws RemoteException{
		return this.server.saveScriptToFile(filename, content);
	}
	
	public boolean isScriptFileExist(String filename) throws RemoteException{
		return this.server.isScriptFileExist(filename);
	}
	
	public void delScriptFile(String filename) throws RemoteException{
		this.server.delScriptFile(filename);
	}
	
	/**
	 * Built anew on each call rather than cached, so two calls return distinct wrapper objects.
	 * getRstResultInfo, the getReportInfo overloads, getCatalogInfo, getWebUIConfig and
	 * getTriggerManager follow the same pattern.
	 */
	public RemoteOndemandReportManager getOndemandReportManager() throws RemoteException{
		return new JRRemoteOndemandReportManager(this.server.getOndemandReportManager());
	}
	
	public RemoteRstResultInfo getRstResultInfo(String resid) throws RemoteException{
		return new JRRemoteRstResultInfo(this.server.getRstResultInfo(resid));
	}
	
	public RemoteReportInfo getReportInfo(String reportName, String format, int startPage, String exportID, int dpi) throws RemoteException{
		return new JRRemoteReportInfo(this.server.getReportInfo(reportName,format,startPage,exportID,dpi));
	}

	public RemoteReportInfo getReportInfo(String reportName, String format, int startPage, String exportID, int dpi, Hashtable exportOptions) throws RemoteException{
		return new JRRemoteReportInfo(this.server.getReportInfo(reportName,format,startPage,exportID,dpi,exportOptions));
	}
	
	public RemoteCatalogInfo getCatalogInfo(String reportName, String format, int level) throws RemoteException{
		return new JRRemoteCatalogInfo(this.server.getCatalogInfo(reportName,format,level));
	}
	
	/**
	 * Returns a fresh JRWebPageOptions without consulting the wrapped server.
	 */
	public WebPageOptions getWebPageOptions() throws RemoteException{
		return new JRWebPageOptions();
	}
	
	public RemoteWebUIConfig getWebUIConfig() throws RemoteException{
		return new JRRemoteWebUIConfig(this.server.getWebUIConfig());
	}
	
	public boolean isFreeVirtualAppliance() throws RemoteException {
		return this.server.isFreeVirtualAppliance();
	}
	
	public String getLicenceExpiredDate() throws RemoteException {
		return this.server.getLicenceExpiredDate();
	}
	
	public String exportScripts(String category,String[] names) throws RemoteException  {
		return this.server.exportScripts(category,names);
	}
	
	public Properties[] parseScripts(String scripts)throws RemoteException,RptServerException {
		return this.server.parseScripts(scripts);
	}
	
	public RemoteTriggerManager getTriggerManager() throws RemoteException {
		return new JRRemoteTriggerManager(this.server.getTriggerManager());
	}
	
	/**
	 * Submits several schedules in one call and hands the server's Object array back as is.
	 */
	public Object[] submitScheduledTasks(String category,Properties[] propsArray)throws RemoteException,RptServerException {
		return this.server.submitScheduledTasks(category,propsArray);
	}
	
	public String[] getPaperList() throws RemoteException{
		return this.server.getPaperList();
	}
	
	/**
	 * init, start and restart forward lifecycle calls to the server. Nothing here unexports this
	 * object, and unlike shutdown, restart leaves every cached wrapper in place.
	 */
	public void init(Properties props) throws RemoteException {
		this.server.init(props);
	}
	
	public void start() throws RemoteException {
		this.server.start();
	}
	
	public void restart(Properties props)throws RemoteException {		
		this.server.restart(props);
	}
	
	public void dumpEnginesInfo(){
		server.dumpEnginesInfo();
	}
	
	public List getEngineErrors(String id) throws RemoteException {
		
		return this.server.getEngineErrors(id);
	}
	
	/**
	 * The CRD schedule queries and deletion are pass-throughs. deleteCRDSchedules takes a raw
	 * Vector of ids plus a user name and returns the server's String result.
	 */
	public Vector getSchedCRDTasks() throws RemoteException {
		return this.server.getSchedCRDTasks();
	}
	
	public Vector getSchedCRDTasksByUser(String user)throws RemoteException {
		return this.server.getSchedCRDTasksByUser(user);
	}
	
	public Properties getCRDTask(String id)throws RemoteException {
		return this.server.getCRDTask(id);
	}
	
	public String deleteCRDSchedules(Vector ids,String user)throws RemoteException {
		return this.server.deleteCRDSchedules(ids,user);
	}
	
	/**
	 * The cast requires the server's CRD manager to be a JRCRDManager; otherwise a
	 * ClassCastException escapes on the first call and nothing is cached.
	 */
	public RemoteCRDManager getCRDManager() throws RemoteException{
		
		if(this.crdManager == null){
			this.crdManager = new JRRemoteCRDManager((JRCRDManager)this.server.getCRDManager());
		}
		
		return this.crdManager;
	}
	
	/**
	 * Reaches the service manager by casting the wrapped server itself to JRRptServer. This getter
	 * therefore works only when the server is that implementation; any other RptServer gets a
	 * ClassCastException.
	 */
	public RemoteServiceManager getServiceManager() throws RemoteException{
		
		if(serviceManager == null){
			serviceManager = new JRRemoteServiceManager(((JRRptServer)server).getServiceManager());
		}
		
		return serviceManager;
	}
	
	/**
	 * Returns the calendar the server supplies, serialized to the client, rather than one built
	 * from the client's clock.
	 */
	public GregorianCalendar getCurrentCalendar()throws RemoteException{
		
		return this.server.getCurrentCalendar();
	}
	
	/**
	 * Same lazy caching as the getters above, and the NLS library and task auditor getters below
	 * use it too. shutdown does not clear these three fields, so each keeps its first wrapper for
	 * the life of this object.
	 */
	public RemoteAliasMappingManager getAliasMappingManager() throws RemoteException {
		if (aliasMappingManager == null) {
			aliasMappingManager = new RemoteAliasMappingManagerImpl(server.getAliasMappingManager());
		}
		return aliasMappingManager;
	}
	
	public RemoteGlobalNLSLibrary getGlobalNLSLibrary() throws RemoteException {
		if (globalNLSLibrary == null) {
			globalNLSLibrary = new JRRemoteGlobalNLSLibrary(server.getGlobalNLSLibrary());
		}
		
		return globalNLSLibrary;
	}

    /**
     * The auditor wrapper is built from the server's auditor on first request and reused after
     * that.
     */
    public RemoteTaskAuditor getTaskAuditor() throws RemoteException{
        if(taskAuditor==null)
        {
            taskAuditor=new JRRemoteTaskAuditor(server.getTaskAuditor());
        }

        return taskAuditor;
    }
}
