/*
 * Works as the report server facade that the rest of the server calls for running reports,
 * exporting results, managing schedules and reaching its sub-services. init reads directories,
 * timeouts and the cluster role from the static jet.server.ServerEnv, then builds the resource,
 * task, scheduling, security, on-demand, custom field, CRD and trigger services in a fixed order.
 * In a cluster, the share memory node registers each real service by name and other members use
 * java.lang.reflect.Proxy objects that forward to that name. start wires the user managers, starts
 * the task manager and scheduler, publishes RMI objects and sets started; shutdown stops them and
 * its finally block runs clearMem. Request methods merge user preferences into the request
 * properties, resolve report paths against the catalog folder, check execute permission through
 * the resource manager and delegate to the task manager or scheduling service, marking
 * serverStatus when a failure traces back to an out of memory error.
 */
package jet.server.jrserver;

import com.mirevo.api.objectmanager.ObjectManager;
import com.mirevo.security.api.SecurityService;
import com.mirevo.version.PatchLog;

import guitools.toolkit.JDebug;

import java.io.File;
import java.lang.reflect.Proxy;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.rmi.ConnectException;
import java.rmi.ConnectIOException;
import java.rmi.NotBoundException;
import java.rmi.RemoteException;
import java.util.Enumeration;
import java.util.GregorianCalendar;
import java.util.Hashtable;
import java.util.List;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

import jet.Env;
import jet.JSvrResource;
import jet.ReportEnv;
import jet.bean.JREngine;
import jet.cs.CSUtil;
import jet.cs.CustomTaskIntf;
import jet.cs.ExProperties;
import jet.cs.jacl.JPermissionImpl;
import jet.export.print.JReportSwingPrinter;
import jet.export.print.NoSuchPrintAttributeException;
import jet.server.api.CatalogInfo;
import jet.server.api.CompletedTaskTable;
import jet.server.api.ExportedFileList;
import jet.server.api.LargeReportManager;
import jet.server.api.OndemandReportManager;
import jet.server.api.ParameterRecorder;
import jet.server.api.Permissions;
import jet.server.api.ProfileManager;
import jet.server.api.ReportInfo;
import jet.server.api.ResourceManager;
import jet.server.api.ResultVersionTable;
import jet.server.api.RptServer;
import jet.server.api.RptServerException;
import jet.server.api.RstResultInfo;
import jet.server.api.SecurityWebAdaptor;
import jet.server.api.ServerEnv;
import jet.server.api.TempResultOwnerManager;
import jet.server.api.TooManyReportsException;
import jet.server.api.UserPreferenceManager;
import jet.server.api.UserSessionManager;
import jet.server.api.VersionAmountLimitTable;
import jet.server.api.WebPageOptions;
import jet.server.api.admin.AdminService;
import jet.server.api.cluster.ClusterException;
import jet.server.api.cluster.ClusterService;
import jet.server.api.crd.CRDManageException;
import jet.server.api.db.Database;
import jet.server.api.db.Workspace;
import jet.server.api.exception.NoLiveLicenseException;
import jet.server.api.exception.NoPrivilegeException;
import jet.server.api.exception.NoSuchUserException;
import jet.server.api.exception.TaskCancellationException;
import jet.server.api.exception.UnknownResource;
import jet.server.api.http.HttpUtil;
import jet.server.api.lc.AliasMappingManager;
import jet.server.api.monitor.ClusterMonitor;
import jet.server.api.monitor.CurrentMonitorStatistics;
import jet.server.api.monitor.FinishedReportTable;
import jet.server.api.monitor.MonitorService;
import jet.server.api.monitor.RunningReportTable;
import jet.server.api.nls.GlobalNLSLibrary;
import jet.server.api.profiling.TaskAuditor;
import jet.server.api.rmi.RemoteSecurityWebAdaptor;
import jet.server.api.rmi.RemoteTriggerManager;
import jet.server.api.trigger.TriggerManager;
import jet.server.api.ui.WebUIConfig;
import jet.server.cluster.ClusterRemoteObjectLocator;
import jet.server.cluster.ClusteredServerChangeListener;
import jet.server.cluster.RemoteObjectInvocationHandler;
import jet.server.cluster.core.ClusterServer;
import jet.server.db.core.DatabaseImpl;
import jet.server.db.core.GlobalDataService;
import jet.server.db.core.WorkspaceManager;
import jet.server.intf.engine.ConnectionInfoProvider;
import jet.server.intf.jrs.BackupService;
import jet.server.intf.jrs.ClusteredServer;
import jet.server.intf.jrs.DataService;
import jet.server.intf.jrs.MemberMonitor;
import jet.server.intf.jrs.RemoteCRDManager;
import jet.server.intf.jrs.RemoteCustomFieldManager;
import jet.server.intf.jrs.RemoteFileAccess;
import jet.server.intf.jrs.RemoteOndemandManager;
import jet.server.intf.jrs.RemoteParameterRecorder;
import jet.server.intf.jrs.RemoteResourceManager;
import jet.server.intf.jrs.ScheduleControllerService;
import jet.server.intf.jrs.SchedulingService;
import jet.server.intf.jrs.TaskManager;
import jet.server.jrc.JRBackupService;
import jet.server.jrc.JRClusterService;
import jet.server.jrc.JRDataService;
import jet.server.jrc.JRMemberMonitor;
import jet.server.jrc.JRRemoteCRDManager;
import jet.server.jrc.JRRemoteCustomFieldManager;
import jet.server.jrc.JRRemoteMonitorService;
import jet.server.jrc.JRRemoteOndemandManager;
import jet.server.jrc.JRRemoteResourceManager;
import jet.server.jrc.JRRemoteSecurityWebAdaptor;
import jet.server.jrc.JRSecurityWebAdaptor;
import jet.server.jrc.JRTaskManager;
import jet.server.jrc.TableProxyExecutorQueueFactory;
import jet.server.jrc.admin.JRAdminService;
import jet.server.jrc.engine.JREngineManager;
import jet.server.jrc.param.ParameterFileManager;
import jet.server.jrc.paramlist.JRRemoteParameterRecorder;
import jet.server.jrc.paramlist.JRRemoteParameterRecorderForCluster;
import jet.server.jrc.quartz.JRSchedulerManger;
import jet.server.jrc.quartz.JRSchedulingServiceQuartzImpl;
import jet.server.jrc.quartz.QuartzEnv;
import jet.server.jrc.resource.ResourceTreeManagerImpl;
import jet.server.jrc.resource.lc.AliasMappingManagerImpl;
import jet.server.jrc.security.UserDataToolkit;
import jet.server.jrc.version.PlsResultManagerImpl;
import jet.server.jrrmisvr.JRReportServerRMIWrapper;
import jet.server.jrrmisvr.JRTriggerManager;
import jet.server.jrserver.cfg.JRConfigurationCache;
import jet.server.jrserver.cfg.custom.JRCustomFieldManager;
import jet.server.jrserver.crd.JRCRDManager;
import jet.server.jrserver.monitor.JRClusterMonitor;
import jet.server.jrserver.monitor.JRCurrentMonitorStatistics;
import jet.server.jrserver.monitor.JRMonitorService;
import jet.server.jrserver.nls.JRGlobalNLSLibrary;
import jet.server.jrserver.rmi.JRRemotePlsResultManager;
import jet.server.jrserver.rmi.JRRemoteRptServer;
import jet.server.jrserver.rmi.JRRemoteTriggerManager;
import jet.server.jrserver.service.JRServiceManager;
import jet.server.jrserver.ui.JRWebUIConfig;
import jet.server.log.ServiceLogger;
import jet.server.objectman.ObjectManagerImpl;
import jet.server.rmi.RemoteObjectFactory;
import jet.server.schedule.SchdTools;
import jet.server.schedule.jrtasks.JRTUtil;
import jet.server.schedule.jrtasks.JRTask;
import jet.server.service.ServiceManager;
import jet.server.trigger.TriggerManagerImpl;
import jet.server.userman.ldap.LdapToolkit;
import jet.server.util.ServerUtil;
import jet.web.dhtml.DHTMLClientService;
import jet.web.dhtml.DHTMLServiceFactory;
import jet.web.dhtml.DHtmlAPI;
import jet.web.dhtml.HelpAPI;
import jet.web.dhtml.JHelpService;
import jet.web.dhtml.SimpleDHtmlAPI;
import jet.webreport.FileAccessService;
import jet.webreport.service.FileAccessServiceImpl;

import toolkit.db.MiniSort;
import toolkit.db.SortCompareInterface;
import toolkit.db.gui.ConnectionsBroker;

/**
 * The facade of real report server. implementation of RptServer.<br>
 * 
 */
public class JRRptServer implements ClusteredServer, RptServer,
		SortCompareInterface, ServerEnv, ClusteredServerChangeListener {

	/**
	 * Taken from jet.server.ServerEnv.clusterServ in init when clustering is on and left null
	 * otherwise; start, shutdown and rebuildShareMemoryNode use it only on their cluster paths,
	 * and clearMem calls its clearMem before dropping it.
	 */
	protected JRClusterService clusterServ = null;

	/** member monitor */
	protected JRMemberMonitor memberMonitor = null;

	/**
	 * On the cluster admin server this comes from UserDataToolkit for the active realm, otherwise
	 * it is a new JRDataService; init then gives it the admin host and RMI port, and later the
	 * scheduling service and resource manager.
	 */
	protected JRDataService dataServ = null;

	/**
	 * A local JRSchedulingServiceQuartzImpl on the share memory node and a forwarding proxy on
	 * other cluster members. The schedule methods below catch its remote failures, so their
	 * callers get null or false instead of an exception.
	 */
	protected SchedulingService schdServ = null;

	/**
	 * Declared as the TaskManager interface, yet many methods cast it to JRTaskManager, so
	 * anything passed to setTaskManager has to be a JRTaskManager or those calls throw
	 * ClassCastException.
	 */
	protected TaskManager taskMan = null;

	/**
	 * start casts this to DHtmlAPI to hand it the preference managers, and rebuildShareMemoryNode
	 * casts it again to give it the rebuilt resource manager.
	 */
	protected SimpleDHtmlAPI dhtmlService = null;

	protected DHTMLClientService clientService = null;
	
	protected FileAccessService fileAccessService = null;
	
	protected HelpAPI helpService=null;

	protected RemoteFileAccess remoteFileAccess = null;

	/**
	 * Set only on the share memory node, either in init or in rebuildShareMemoryNode; convert
	 * tests it for null and then returns the versioned path unchanged.
	 */
	private ResourceTreeManagerImpl resourceTreeManager = null;

	/**
	 * Local adaptor over remoteSecurityWebAdaptor, which is the real adaptor on the share memory
	 * node and a forwarding proxy on other cluster members.
	 */
	protected SecurityWebAdaptor swAdaptor = null;

	private JROndemandReportManager ondemandReportManager = null;

	private JRCustomFieldManager customFieldManager = null;

	/**
	 * Built over the result and history directories resolved in init; runTask, runReport,
	 * runReportWithTimeouts and runReportNotWaitResult check execute permission through it, and
	 * rebuildShareMemoryNode replaces it with one over the local tree.
	 */
	protected JRResourceManager rscMan = null;

	/**
	 * Created in start with a JRAuthenticator unless setUserSessionManager supplied one before
	 * start ran.
	 */
	private UserSessionManager userSessionManager = null;

	protected TempResultOwnerManager ownerMan = null;

	/**
	 * Set in start; the run and export methods read the caller's preferences from it, so they need
	 * start to have completed first.
	 */
	private JRUserPreferenceManager userPreferenceManager = null;

	/**
	 * Built lazily by getParameterRecorder on its first successful call and dropped by clearMem.
	 */
	private JRParameterRecorder parameterRecorder = null;

	private JRProfileManager profileManager = null;

	private JRUserDHTMLPreferenceManager userDHTMLPreferenceManager = null;

	private AliasMappingManagerImpl aliasMappingManager = null;

	private JRGlobalNLSLibrary globalNLSLibrary = null;

	/**
	 * Status variable indicating if the server has been started.
	 */
	private boolean started = false;

	/**
	 * Created in init before the services, so it exists even if later service setup fails.
	 */
	protected JRMonitorService monitorService = null;

	private JRClusterMonitor clusterMonitor = null;

	/**
	 * Read from the environment in init, forced to true by rebuildShareMemoryNode and reset to
	 * false by clearMem; it picks the data service source, the realms path used in start and which
	 * fields clearMem drops.
	 */
	protected boolean isAdmin = false;

	private JRBackupService backupService = null;

	private JRAdminService adminService = null;

	/**
	 * The real adaptor wrapper on the share memory node, or a proxy that forwards to the one
	 * registered as SecurityWebAdaptor on other cluster members.
	 */
	private RemoteSecurityWebAdaptor remoteSecurityWebAdaptor = null;

	/*** TriggerManager which manages all the triggers ***/
	private TriggerManager triggerManager = null;

	/**
	 * directory to save dynamic classes.
	 */
	private String dynamicClassDir = null;

	/**
	 * Created near the end of init, so it stays null if an earlier step of service setup threw.
	 */
	private WebUIConfig webUIConfig = null;

	/**
	 * crd manager
	 */
	private JRCRDManager crdManager = null;

	/**
	 * shutdown calls quit on it and clearMem drops it; it is created by initServiceManager during
	 * init.
	 */
	private JRServiceManager serviceManager = null;
	
	/**
	 * Shared instance from JRSchedulerManger.getInstance; start gives it the scheduling service
	 * before starting it.
	 */
	private JRSchedulerManger schedulerManager = null;
	
	/**
	 * Built at the end of init over the task manager's statistics recorder; getTaskAuditor returns
	 * null until then.
	 */
	private TaskAuditor taskAuditor;

	/**
	 * Initialize the server according to the given properties.<br>
	 * 
	 * @param props --
	 *            the specific report server property.
	 * @see jet.server.api.RptServer#init(Properties)
	 */
	public synchronized void init(Properties props) {
		// A null argument falls back to the JVM system properties, so the jrs.dir.temp and
		// jrs.dir.history lookups below then read -D options.
		if (props == null) {
			props = System.getProperties();
		}

		// A RuntimeException from the environment check is logged and rethrown, aborting init; any
		// other Throwable, errors included, is only logged and startup carries on.
		try {
			jet.server.ServerEnv.check();
		} catch (RuntimeException re) {
			ServiceLogger.logError(re);
			throw re;
		} catch (Throwable e) {
			ServiceLogger.logError(e);
		}

		// check the server path
		String reportHome = jet.server.ServerEnv.homePath;
		// Adds a trailing separator so relative directory names can be appended directly, e.g. a
		// home of /rs becomes /rs/ and a jrs.dir.temp of temp resolves to /rs/temp.
		if (reportHome != null && !reportHome.endsWith(CSUtil.fileSep)) {
			reportHome += CSUtil.fileSep;
		}

		if (ServiceLogger.isLoggable(4, 6))
			ServiceLogger.logDebug(6670102, reportHome, 6);

		if (ServiceLogger.isLoggable(3, 4))
			ServiceLogger.logEvent(4670103, 4);
		try {
			// A failure here is logged and leaves the report limit and SchdTools.TIMEOUT as they
			// were; the result life is scaled by a long 1000, so 600 becomes 600000 with no int
			// overflow.
			JRTask.updateMaxReports();
			if (ServiceLogger.isLoggable(3, 4))
				ServiceLogger.logEvent(4670104,
						String.valueOf(JRTask.getMaxReports()), 4);

			SchdTools.TIMEOUT = jet.server.ServerEnv.getResultLife() * 1000L;
		} catch (Throwable e) {
			ServiceLogger.logError(e);
		}

		String realmname = jet.server.ServerEnv.getActiveRealm();
		if (realmname == null)
			realmname = "defaultRealm";
		if (ServiceLogger.isLoggable(4, 6))
			ServiceLogger.logDebug(6670105, realmname, 6);

		// Negative means no timeout and becomes 0; otherwise the value is multiplied by 1000, e.g.
		// 1800 gives 1800000. A product that wraps negative, such as 3000000 giving -1294967296,
		// is clamped to Integer.MAX_VALUE.
		int userSessionTimeout = jet.server.ServerEnv.getSessionTimeout();
		if (userSessionTimeout < 0)
			// No timeout
			userSessionTimeout = 0;
		else {
			userSessionTimeout *= 1000;
			if (userSessionTimeout < 0)
				userSessionTimeout = Integer.MAX_VALUE;
		}
		// here the value is milliseconds
		JRUserSession.TIMEOUT = userSessionTimeout;
		ServiceLogger.logDebug(4670128, new Integer(JRUserSession.TIMEOUT), 4);

		// check the result directory
		String resultPath = null;
		// A clustered server with a shared temp directory always uses that directory and ignores
		// jrs.dir.temp.
		if (isClusterEnable() && jet.server.ServerEnv.isSharedTempDir()) {
			resultPath = jet.server.ServerEnv.getSharedTempDir();
			if (ServiceLogger.isLoggable(4, 6)) {
				ServiceLogger.logDebug(6670106, resultPath, 6);
			}
		} else {
			resultPath = props.getProperty("jrs.dir.temp");
			if (ServiceLogger.isLoggable(4, 6)) {
				ServiceLogger.logDebug(6670106, resultPath, 6);
			}
			// With no jrs.dir.temp the environment's temporary path is used as is; a relative
			// setting gets the home prefix and an absolute one is kept.
			if (resultPath == null) {
				resultPath = jet.server.ServerEnv.temporaryPath;
			} else {
				File tempPath = new File(resultPath);
				if (!tempPath.isAbsolute()) {
					resultPath = reportHome + resultPath;
				}
			}
		}

		if (ServiceLogger.isLoggable(4, 6))
			ServiceLogger.logDebug(6670107, resultPath, 6);

		try {
			// A failed mkdirs is logged but not fatal: the path is still made canonical and given
			// a trailing separator, and the resource manager is built over it.
			File sndir = new File(resultPath);
			if (!sndir.exists()) {
				if (ServiceLogger.isLoggable(3, 6))
					ServiceLogger.logEvent(6670108, resultPath, 6);
				if (ServiceLogger.isLoggable(4, 6))
					ServiceLogger.logDebug(6670109, resultPath, 6);

				try {
					if (!sndir.mkdirs()) {
						ServiceLogger.logError(2670110, resultPath, 2);
					}
				} catch (Exception e) {
					ServiceLogger.logError(2670110, resultPath, 2);
				}
			}

			resultPath = sndir.getCanonicalPath() + CSUtil.fileSep;
			if (ServiceLogger.isLoggable(4, 6))
				ServiceLogger.logDebug(6670106, resultPath, 6);
		} catch (Throwable e) {
			ServiceLogger.logError(e);
		}

		// check the history directory
		String histPath = null;
		// Mirrors the result directory rule: a shared history directory in a cluster, else
		// jrs.dir.history, defaulting to history under the home path.
		if (isClusterEnable() && jet.server.ServerEnv.isSharedHistDir()) {
			histPath = jet.server.ServerEnv.getSharedHistDir();
		} else {
			histPath = props.getProperty("jrs.dir.history");
			if (histPath == null) {
				histPath = reportHome + "history";
			} else {
				File tempPath = new File(histPath);
				if (!tempPath.isAbsolute()) {
					histPath = reportHome + histPath;
				}
			}
		}

		if (ServiceLogger.isLoggable(4, 6))
			ServiceLogger.logDebug(6670111, histPath, 6);

		try {
			File hfdir = new File(histPath);
			if (!hfdir.exists()) {
				if (ServiceLogger.isLoggable(3, 6))
					ServiceLogger.logEvent(6670112, histPath, 6);
				if (ServiceLogger.isLoggable(4, 6))
					ServiceLogger.logDebug(6670113, histPath, 6);

				try {
					if (!hfdir.mkdirs()) {
						ServiceLogger.logError(2670114, histPath, 2);
					}
				} catch (Exception e) {
					ServiceLogger.logError(2670114, histPath, 2);
				}
			}

			histPath = hfdir.getCanonicalPath() + CSUtil.fileSep;
			if (ServiceLogger.isLoggable(4, 6))
				ServiceLogger.logDebug(6670115, histPath, 6);

			// debug level flags: 4 for errors, 1 for debug messages
			int tracelevel = 0;
			boolean trace = false;
			// Boolean.getBoolean is true only when the named system property equals true, ignoring
			// case. logall sets level 5, both bits 4 and 1; otherwise vError and vDebug OR in 4
			// and 1, so vdebug alone gives 1 and both give 5.
			if (Boolean.getBoolean("logall") || Boolean.getBoolean("logAll")) {
				trace = true;
				tracelevel = 5;
			} else {
				if (Boolean.getBoolean("vError") || Boolean.getBoolean("verror")) {
					trace = true;
					tracelevel |= 4;
				}
				if (Boolean.getBoolean("vDebug") || Boolean.getBoolean("vdebug")) {
					trace = true;
					tracelevel |= 1;
				}
			}

			// Debug output is switched on only when one of those properties was set; otherwise the
			// current debug level is left alone.
			if (trace) {
				JDebug.setDebugLevel(tracelevel);
				ServiceLogger.setDebug();
			}
		} catch (Throwable e) {
			ServiceLogger.logError(e);
		}

		monitorService = new JRMonitorService(this);

		// init dynamic class directory
		dynamicClassDir = System.getProperty("server.dynamic.class.dir");
		if (dynamicClassDir == null) {
			dynamicClassDir = props.getProperty("server.dynamic.class.dir");
		}

		if (dynamicClassDir == null) {
			dynamicClassDir = jet.server.ServerEnv.getDynamicClassDir();
		}

		// The built-in default is kept relative with no home prefix; only a configured relative
		// path is joined to the home path.
		if (dynamicClassDir == null) {
			dynamicClassDir = "dynamicclasses";
		} else {
			File tempPath = new File(dynamicClassDir);
			if (!tempPath.isAbsolute()) {
				dynamicClassDir = reportHome + dynamicClassDir;
			}
		}

		if (ServiceLogger.isLoggable(4, 6))
			ServiceLogger.logDebug(6670116, dynamicClassDir, 6);

		// Unlike the result and history steps this is outside a catch-all, but a failed mkdirs is
		// logged rather than thrown.
		File dynamicDir = new File(dynamicClassDir);
		if (!dynamicDir.exists()) {
			if (ServiceLogger.isLoggable(3, 6))
				ServiceLogger.logEvent(6670117, dynamicClassDir, 6);
			if (ServiceLogger.isLoggable(4, 6))
				ServiceLogger.logDebug(6670118, dynamicClassDir, 6);

			try {
				if (!dynamicDir.mkdirs()) {
					ServiceLogger.logError(2670119, dynamicClassDir, 2);
				}
			} catch (Exception e) {
				ServiceLogger.logError(2670119, dynamicClassDir, 2);
			}
		}
		/*
		 * initialize all kinds of services
		 */
		try {
			// isAdmin must be set before the cluster block because non-admin members take the
			// backup service from the environment and point it at this server.
			isAdmin = jet.server.ServerEnv.isClusterAdminServer();
			String adminHost = null;
			int adminRmiPort = -1;
			int localRmiPort = -1;

			if (isClusterEnable()) {
				adminHost = jet.server.ServerEnv.getClusterAdminHost();
				adminRmiPort = CSUtil.parseInt(jet.server.ServerEnv
						.getClusterAdminRMIPort());
				localRmiPort = CSUtil.parseInt(jet.server.ServerEnv
						.getServerRMIPort());

				if (!isAdmin) {
					backupService = jet.server.ServerEnv.backupService;
					backupService.setRptServer(this);
				}

				// use this clusterServ for both admin server and core server
				clusterServ = jet.server.ServerEnv.clusterServ;

				memberMonitor = new JRMemberMonitor(this);
				// Registered under MemberMonitor because start, on a non-admin member, looks up
				// this name on the admin host to learn its realms path.
				RemoteObjectFactory.register("MemberMonitor", memberMonitor);
			}

			String realm = jet.server.ServerEnv.getActiveRealm();
			// The admin server shares the realm's data service from UserDataToolkit; other servers
			// build their own, and setAdmin tells it where the admin's RMI port is (-1 when not
			// clustered).
			if (isAdmin) {
				dataServ = UserDataToolkit.getDataService(realm);
			} else {
				dataServ = new JRDataService();
			}

			dataServ.setAdmin(isAdmin, adminHost, adminRmiPort);

			RemoteResourceManager remoteResourceManager = null;
			// Only the share memory node builds the real security adaptor and resource tree;
			// elsewhere both remote references stay null until the cluster block replaces them
			// with proxies.
			if (jet.server.ServerEnv.isShareMemoryNode()) {
				UserDataToolkit.getSecurityService(realm);
				resourceTreeManager = UserDataToolkit
						.getResourceManager(realm);
				SecurityWebAdaptor securityWebAdaptor = UserDataToolkit
						.getSecurityWebAdaptor(realm);
				remoteSecurityWebAdaptor = new JRRemoteSecurityWebAdaptor(
						securityWebAdaptor);

				remoteResourceManager = new JRRemoteResourceManager(realmname,
						resultPath, histPath, resourceTreeManager);
			}

			// The pattern repeated for every shared service below: the share memory node registers
			// its real object under a fixed name, while other members build a Proxy whose
			// RemoteObjectInvocationHandler finds the object registered under the same name
			// through ClusterRemoteObjectLocator. The names on both sides must match exactly.
			if (isClusterEnable()) {
				if (jet.server.ServerEnv.isShareMemoryNode()) {
					RemoteObjectFactory.register("SecurityWebAdaptor",
							remoteSecurityWebAdaptor);
				} else {
					RemoteObjectInvocationHandler ihandler = new RemoteObjectInvocationHandler(
							ClusterRemoteObjectLocator.getInstance(),
							"SecurityWebAdaptor");
					remoteSecurityWebAdaptor = (RemoteSecurityWebAdaptor) Proxy
							.newProxyInstance(RemoteSecurityWebAdaptor.class
									.getClassLoader(),
									new Class[] { RemoteSecurityWebAdaptor.class },
									ihandler);
				}
			}
			// Whichever adaptor was chosen above is wrapped here, so swAdaptor works the same on
			// every node.
			swAdaptor = new JRSecurityWebAdaptor(remoteSecurityWebAdaptor);

			if (isClusterEnable()) {
				if (jet.server.ServerEnv.isShareMemoryNode()) {
					RemoteObjectFactory.register("ResourceManager",
							remoteResourceManager);
				} else {
					RemoteObjectInvocationHandler ihandler = new RemoteObjectInvocationHandler(
							ClusterRemoteObjectLocator.getInstance(),
							"ResourceManager");
					remoteResourceManager = (RemoteResourceManager) Proxy
							.newProxyInstance(RemoteResourceManager.class
									.getClassLoader(),
									new Class[] { RemoteResourceManager.class },
									ihandler);
				}
			}

			String localAddr = null;
			String localPort = null;
			// The engine manager is given this address; without clustering the port stays null and
			// the host comes from InetAddress.
			if (isClusterEnable()) {
				localAddr = clusterServ.getLocalHost();
				localPort = clusterServ.getLocalPort();
			} else {
				localAddr = InetAddress.getLocalHost().getHostAddress();
			}

			RemoteOndemandManager remoteOndemandManager = null;

			if (jet.server.ServerEnv.isShareMemoryNode()) {
				remoteOndemandManager = new JRRemoteOndemandManager();
				((JRRemoteOndemandManager) remoteOndemandManager)
						.setTaskManager((JRTaskManager) taskMan);
			}

			if (isClusterEnable()) {
				if (jet.server.ServerEnv.isShareMemoryNode()) {
					RemoteObjectFactory.register("OndemandReportManager",
							remoteOndemandManager);
				} else {
					RemoteObjectInvocationHandler ihandler = new RemoteObjectInvocationHandler(
							ClusterRemoteObjectLocator.getInstance(),
							"OndemandReportManager");
					remoteOndemandManager = (RemoteOndemandManager) Proxy
							.newProxyInstance(RemoteOndemandManager.class
									.getClassLoader(),
									new Class[] { RemoteOndemandManager.class },
									ihandler);
				}
			}

			// Wraps whichever on-demand manager was chosen above, together with whether this node
			// is the share memory node.
			ondemandReportManager = new JROndemandReportManager(
					remoteOndemandManager, jet.server.ServerEnv.isShareMemoryNode());

			// Builds the custom field manager with the same register-or-proxy rule; its checked
			// exceptions fall to the catch-all at the end of init.
			initCustomFieldManager();

			// Must come after the remote resource manager is settled, since the object manager
			// bound in UserDataToolkit is created over this resource manager.
			rscMan = new JRResourceManager(resultPath,
					histPath, remoteResourceManager);
			UserDataToolkit.setObjectManager(
					ObjectManagerImpl.getObjectManager(rscMan));

			PlsResultManagerImpl plsRstMan = new PlsResultManagerImpl();
			UserDataToolkit.setPlsResultManager(plsRstMan);
			/**
			 * register remote object
			 */
			if (jet.server.ServerEnv.isRMIServerEnable()) {
				// With the RMI server on, a new JRMemberMonitor replaces any created in the
				// cluster block and is registered again under the same name.
				RemoteObjectFactory.register("PlsResultManager",
						new JRRemotePlsResultManager(plsRstMan));

				memberMonitor = new JRMemberMonitor(this);
				RemoteObjectFactory.register("MemberMonitor", memberMonitor);
			}

			// The task manager needs the on-demand and resource managers set before anything runs,
			// and is added as a cluster listener when a cluster service exists.
			taskMan = new JRTaskManager(this, clusterServ);
			((JRTaskManager) taskMan)
					.setOndemandReportManager(ondemandReportManager);
			((JRTaskManager) taskMan).setResourceManager(rscMan);

			if (jet.server.ServerEnv.clusterServ != null) {
				jet.server.ServerEnv.clusterServ.clusterTable
						.addClusterListener((JRTaskManager) taskMan);
			}

			// On the share memory node the remote on-demand manager talks to the task manager
			// directly; on other nodes the local wrapper is given it instead.
			if (jet.server.ServerEnv.isShareMemoryNode()) {
				((JRRemoteOndemandManager) remoteOndemandManager)
						.setTaskManager((JRTaskManager) taskMan);
			} else {
				ondemandReportManager.setTaskManager((JRTaskManager) taskMan);
			}

			// Only the share memory node builds the real scheduling service and binds it into the
			// resource tree; other cluster members get a proxy to the SchedulingService name.
			if (jet.server.ServerEnv.isShareMemoryNode()) {
				schdServ = new JRSchedulingServiceQuartzImpl(
						(JRTaskManager) taskMan, rscMan);
				resourceTreeManager.setSchedulingService(schdServ, false);
			}
			if (isClusterEnable()) {
				if (jet.server.ServerEnv.isShareMemoryNode()) {
					RemoteObjectFactory.register("SchedulingService", schdServ);
				} else {
					RemoteObjectInvocationHandler ihandler = new RemoteObjectInvocationHandler(
							ClusterRemoteObjectLocator.getInstance(),
							"SchedulingService");
					schdServ = (SchedulingService) Proxy
							.newProxyInstance(SchedulingService.class
									.getClassLoader(),
									new Class[] { SchedulingService.class },
									ihandler);
				}
			}
			// The data service and scheduler manager read the scheduling service chosen above, so
			// this must follow the cluster block.
			dataServ.setSchdulingService(schdServ, rscMan);
			schedulerManager = JRSchedulerManger.getInstance();

			((JRTaskManager) taskMan).setDataService(dataServ);
			ownerMan = new JRTempResultOwnerManager();
			// The engine manager is registered under EngineManager only when clustering is on;
			// single servers use it locally.
			JREngineManager engMan = new JREngineManager(
					(JRTaskManager) taskMan, rscMan, localAddr, localPort);

			if (isClusterEnable())
				RemoteObjectFactory.register("EngineManager", engMan);

			// Only the cluster admin server keeps a cluster monitor; getClusterMonitor returns
			// null on other nodes.
			if (isClusterEnable() && isAdmin)
				clusterMonitor = new JRClusterMonitor(clusterServ);

			adminService = new JRAdminService(this);
			
			((JRTaskManager) taskMan)
					.setConnectionInfoProvider((ConnectionInfoProvider) adminService.getConnectionInfoProviderService());
			
			dhtmlService = DHTMLServiceFactory.getDHTMLAPI();
			clientService = DHTMLServiceFactory
					.getDHTMLClientService();
			
			fileAccessService = new FileAccessServiceImpl();
			
			helpService=JHelpService
				.getHelpAPI();			
											
			// Only the admin server creates the trigger manager implementation; clustered nodes
			// that are not the share memory node replace it with a JRTriggerManager over the
			// forwarding proxy.
			if (isAdmin) {
				triggerManager = TriggerManagerImpl.getInstance();
			}

			// get trigger manager remote object
			if (isClusterEnable()) {
				if (jet.server.ServerEnv.isShareMemoryNode())
					RemoteObjectFactory.register("RemoteTriggerManager",
							new JRRemoteTriggerManager(triggerManager));
				else {
					RemoteObjectInvocationHandler ihandler = new RemoteObjectInvocationHandler(
							ClusterRemoteObjectLocator.getInstance(),
							"RemoteTriggerManager");
					RemoteTriggerManager remoteTriggerManager = (RemoteTriggerManager) Proxy
							.newProxyInstance(RemoteTriggerManager.class
									.getClassLoader(),
									new Class[] { RemoteTriggerManager.class },
									ihandler);
					if (remoteTriggerManager != null)
						triggerManager = new JRTriggerManager(
								remoteTriggerManager);
				}
			}

			// Runs after the resource managers exist, because convert looks up versioned names
			// through resourceTreeManager and parseNameList checks live reports through the
			// resource manager.
			preloadCatalogsAndReports();

			webUIConfig = new JRWebUIConfig();

			// The CRD and service managers are both constructed before crdManager.init is called.
			initCrdManager();
			initServiceManager();
						
			crdManager.init();

			// Copies the auto cache flag from the admin service's configuration cache into the
			// shared data service.
			UserDataToolkit.getJDataService().setEnableAutoCache(
					adminService.getConfigService()
							.getConfigurationCache().isAutoCache());
			
			taskAuditor = new JRTaskAuditor( ( (JRTaskManager) taskMan ).getTaskStatRecorder() );
			
			// warn when a Derby database is in use
			boolean bDerbyDBFound = false;
			// Scans each workspace's databases and stops at the first whose product name matches
			// the checked name, printing and logging the warning once.
			WorkspaceManager workspaceManager = WorkspaceManager.getInstance();
			if (null != workspaceManager) {
				Workspace[] workspaces = workspaceManager.workspaces()
						.toArray();

				if (null != workspaces) {
					for (Workspace workspace : workspaces) {
						if (null != workspace.databases()) {
							Database[] databases = workspace.databases()
									.toArray();
							for (Database db : databases) {
								String productDBName = ((DatabaseImpl) db)
										.getProductDBName();
								if (null != productDBName
										&& (productDBName
												.equalsIgnoreCase("Apache Derby") || productDBName
												.startsWith("Apache Derby"))) {
									bDerbyDBFound = true;
									System.out
											.println("The Derby database is provided for testing and evaluation purposes only and should not be used in a production system.");
									ServiceLogger
											.logError("The Derby database is provided for testing and evaluation purposes only and should not be used in a production system.",
													3);
									break;
								}
							}
						}
						// Leaves the outer workspace loop too once a match was found, so the
						// warning is never repeated.
						if (bDerbyDBFound) {
							break;
						}
					}
				}
			}
		} catch (Throwable e) {
			// Any failure during service setup is only logged; init returns normally and the
			// services after the failing step stay unbuilt.
			ServiceLogger.logError(e);
		}

	}

	private Vector getPreloadedCatalogs(ExProperties props) {
		// The default is an empty string, so a missing setting yields an empty Vector through
		// parseNameList.
		String catalogs = props.getProperty("performance.preloadedcats", "");
		if (catalogs != null) {
			return parseNameList(catalogs, true);
		} else {
			return null;
		}
	}

	private Vector getPreloadedReports(ExProperties props) {
		// Same as for catalogs, reading performance.preloadedrpts and telling parseNameList the
		// names are reports.
		String reports = props.getProperty("performance.preloadedrpts", "");
		if (reports != null) {
			return parseNameList(reports, false);
		} else {
			return null;
		}
	}

	/**
	 * Splits a comma-separated list and, for reports on non-live servers, drops live reports
	 * before mapping any -V version suffix to a stored version's real path. Catalog names skip the
	 * live check entirely.
	 */
	private Vector parseNameList(String nameList, boolean isCatlog) {
		Vector results = new Vector(0);
		StringTokenizer st = new StringTokenizer(nameList, ",");
		while (st.hasMoreElements()) {
			String reportName = (String) st.nextElement();
			// Default user folder, replaced when a report name starts with the /USERFOLDERPATH
			// marker.
			String userFolderPath = "JReport_System_User";
			if (!ReportEnv.isLive() && !isCatlog) {
				// For /USERFOLDERPATH/u1/r.cls the search for the next slash starts after the
				// marker and slash, finds index 18, and the folder becomes u1; without a second
				// slash the default folder stays.
				if (reportName.startsWith("/USERFOLDERPATH")) {
					int pos = reportName.indexOf("/",
							"/USERFOLDERPATH".length() + 1);
					if (pos > -1) {
						userFolderPath = reportName.substring(
								"/USERFOLDERPATH".length() + 1, pos);
					}
				}
				String realPath = "";
				// Strips a version suffix before the live check, e.g. /f/r.cls-V2 gives /f/r.cls;
				// a -V at position 0 is not treated as a suffix.
				if (reportName.indexOf("-V") > 0) {
					realPath = reportName.substring(0,
							reportName.indexOf("-V"));
				} else {
					realPath = reportName;
				}
				// A live report is skipped; on a lookup error the name is skipped only when the
				// cause's cause is NoLiveLicenseException, and is otherwise kept after logging.
				try {
					// live reports are not preloaded
					if (HttpUtil.getHttpRptServer().getResourceManager()
							.getPathInfo(userFolderPath, realPath).isLiveReport()) {
						continue;
					}
				} catch (RptServerException e) {
					ServiceLogger.logError(e, 3);
					if (e.getCause().getCause() instanceof NoLiveLicenseException) {
						continue;
					}
				}

			}
			// Names of the two file types tested here are kept as given; other names are kept when
			// they have no -V suffix, and versioned ones go through convert.
			if (Env.getFileType(reportName) == 1
					|| Env.getFileType(reportName) == 6) {
				results.addElement(reportName);
			} else {
				if (reportName.indexOf("-V") < 0) {
					results.addElement(reportName);
				} else {
					results.addElement(convert(reportName, isCatlog));
				}
			}
		}
		return results;
	}

	/**
	 * Splits at the last -V, e.g. /f/c.cat-V3 gives node /f/c.cat and version 3, and returns the
	 * stored version's real path, recording the mapping in JRConfigurationCache.resources.
	 */
	private String convert(String versionPath, boolean isCatalog) {
		if (resourceTreeManager != null) {
			String originPath = versionPath.substring(0, versionPath
					.lastIndexOf("-V"));
			String version = versionPath.substring(versionPath
					.lastIndexOf("-V") + 2);
			try {
				String realPath = resourceTreeManager.getVersion(
						resourceTreeManager.getNodeByPath(originPath),
						Integer.parseInt(version), true).getEntity()
						.getRealPath();
				// Catalogs and real paths ending in a parenthesis are cached as is; other reports
				// are cached with (None) appended to both key and value.
				if (isCatalog || realPath.endsWith(")")) {
					JRConfigurationCache.resources.put(versionPath, realPath);
				} else {
					JRConfigurationCache.resources.put(
							versionPath + "(None)", realPath + "(None)");
				}
				return realPath;
			} catch (Exception e) {
				ServiceLogger.logError(e);
				return versionPath;
			}
		} else {
			return versionPath;
		}
	}

	private void preloadCatalogsAndReports() {
		ExProperties props = null;
		try {
			props = jet.server.ServerEnv.getServerProps();
		} catch (Exception e) {
			ServiceLogger.logError(e);
		}
		// Pool sizes default to 10 and cap how many names are preloaded; the surplus is dropped
		// from the end of the list.
		int catSize = props.getProperty("performance.catpoolsize", 10);
		int rptSize = props.getProperty("performance.rptpoolsize", 10);
		boolean cacheCat = props.getProperty("performance.cachecat", true);
		Vector catNames = getPreloadedCatalogs(props);
		StringBuffer sb = new StringBuffer();
		int numCats = catNames == null ? 0 : catNames.size();
		numCats -= catSize;

		if (ServiceLogger.isLoggable(4, 6))
			ServiceLogger.logDebug(6670095, String.valueOf(cacheCat), 6);

		// With 13 catalogs and a pool of 10, numCats starts at 3 and the loop removes entries 12,
		// 11 and 10 by value, logging them in that order separated by commas.
		while (numCats > 0) {
			String fileName = (String) catNames.elementAt(numCats + catSize
					- 1);
			catNames.removeElement(fileName);
			sb.append(fileName);
			numCats--;
			if (numCats > 0)
				sb.append(",");
		}

		if (sb.length() > 0) {
			ServiceLogger.logError(2670096, sb.toString(), 2);
		}

		numCats = catNames == null ? 0 : catNames.size();
		// cacheCatalogs returns a table whose entries are read as name to Exception for the names
		// it could not load; those are printed and logged.
		if (numCats > 0) {
			System.out.println("Loading catalogs...");
			Hashtable tobeLoadedFiles = jet.server.ServerEnv.enginePerform
					.cacheCatalogs(catNames);
			int numToLoaded = tobeLoadedFiles == null ? 0 : tobeLoadedFiles
					.size();
			if (numToLoaded > 0) {
				sb.setLength(0);
				sb.append(JSvrResource.getMessage("SERVERENV_CACHEERROR2"));

				Enumeration e = tobeLoadedFiles.keys();
				while (e.hasMoreElements()) {
					String s = (String) e.nextElement();
					sb.append(s + ":"
							+ ((Exception) tobeLoadedFiles.get(s)).getMessage());
				}
				System.out.println(sb.toString());
				ServiceLogger.logError(sb.toString(), 2);
			}
		}

		// Reports are trimmed the same way, but their load failures are only logged, not printed
		// to the console.
		Vector rptNames = getPreloadedReports(props);
		numCats = rptNames == null ? 0 : rptNames.size();
		numCats -= rptSize;
		sb.setLength(0);

		while (numCats > 0) {
			String fileName = (String) rptNames.elementAt(numCats + rptSize
					- 1);
			rptNames.removeElement(fileName);
			sb.append(fileName);
			numCats--;
			if (numCats > 0)
				sb.append(",");
		}

		if (sb.length() > 0) {
			ServiceLogger.logError(2670096, sb.toString(), 2);
		}

		numCats = rptNames == null ? 0 : rptNames.size();
		if (numCats > 0) {
			System.out.println("Loading reports...");

			sb.setLength(0);

			Hashtable tobeLoadedFiles = jet.server.ServerEnv.enginePerform
					.cacheReports(rptNames);
			int numToLoaded = tobeLoadedFiles == null ? 0 : tobeLoadedFiles
					.size();
			if (numToLoaded > 0) {
				sb.append(JSvrResource.getMessage("SERVERENV_CACHEERROR2"));

				Enumeration e = tobeLoadedFiles.keys();
				while (e.hasMoreElements()) {
					String s = (String) e.nextElement();
					sb.append(s + ":"
							+ ((Exception) tobeLoadedFiles.get(s)).getMessage());
				}
				ServiceLogger.logError(sb.toString(), 2);
			}
		}

	}

	/**
	 * Restart the report server to make modifications in configuration take
	 * effect.<br>
	 * then the initialization and starting of report server is performed.
	 * 
	 * @param props --
	 *            the specific report server property.
	 * @see jet.server.api.RptServer#restart(Properties)
	 */
	public void restart(Properties props) {
		// Stops only a started server, then runs the full init and start sequence with the new
		// properties.
		if (started)
			shutdown();
		init(props);
		start();
	}

	public int getConCurrentReports() {
		// Returns 0 before init has built the task manager.
		int conCurrentReports = 0;
		if (taskMan != null) {
			conCurrentReports = ((JRTaskManager) taskMan).getConCurrentReports();
		}
		return conCurrentReports;
	}

	/**
	 * Start the report server after initialization.<br>
	 * 
	 * @see jet.server.api.RptServer#start()
	 */
	public void start() {
		try {
			// Calling start on a started server does nothing.
			if (started)
				return;

			// Managers are created only when null, so a second start after a failed one keeps
			// those already made.
			if (userSessionManager == null) {
				userSessionManager = new JRUserSessionManager(
						new JRAuthenticator());
			}

			String path = "";

			// The admin reads its local realms path; other members ask the admin's registered
			// MemberMonitor over RMI for its path.
			if (isAdmin)
				path = jet.server.ServerEnv.realmsPath;
			else
				path = ((MemberMonitor) RemoteObjectFactory.getRemoteObject(
						jet.server.ServerEnv.getClusterAdminHost(),
						CSUtil.parseInt(jet.server.ServerEnv
								.getClusterAdminRMIPort()),
						"MemberMonitor")).getRemoteRealmsPath();

			// The user session manager and the DHTML service share this preference manager, so
			// both see the same preferences.
			if (userPreferenceManager == null) {
				userPreferenceManager = new JRUserPreferenceManager(path,
						jet.server.ServerEnv.getActiveRealm());
				((JRUserSessionManager) userSessionManager)
						.bindingUserPreferenceManager(userPreferenceManager);
				((DHtmlAPI)dhtmlService)
						.setUserPreferenceManager(userPreferenceManager);
			}

			if (profileManager == null)
				profileManager = new JRProfileManager(path,
						jet.server.ServerEnv.getActiveRealm());

			if (userDHTMLPreferenceManager == null) {
				userDHTMLPreferenceManager = new JRUserDHTMLPreferenceManager(
						path, jet.server.ServerEnv.getActiveRealm());
				((JRUserSessionManager) userSessionManager)
						.bindingUserDHTMLPreferenceManager(userDHTMLPreferenceManager);
				((DHtmlAPI)dhtmlService)
						.setUserDHTMLPreferenceManager(userDHTMLPreferenceManager);
			}

			// A new NLS library is created on every start; the task manager is started before it
			// is given the scheduling service.
			globalNLSLibrary = new JRGlobalNLSLibrary();
			((JRTaskManager) taskMan).start();
			((JRTaskManager) taskMan).setSchedulingService(schdServ);

			// The share memory node starts its own scheduler; other members install a proxy to the
			// ScheduleController name in QuartzEnv instead.
			if (jet.server.ServerEnv.isShareMemoryNode())
				((JRSchedulingServiceQuartzImpl) schdServ)
						.start(false);
			else {
				RemoteObjectInvocationHandler ihandler = new RemoteObjectInvocationHandler(
						ClusterRemoteObjectLocator.getInstance(),
						"ScheduleController");
				QuartzEnv
						.setScheduleController((ScheduleControllerService) Proxy
								.newProxyInstance(
										ScheduleControllerService.class
												.getClassLoader(),
										new Class[] { ScheduleControllerService.class },
										ihandler));
			}

			// The alias manager needs both tables from the data service before init is called.
			aliasMappingManager = AliasMappingManagerImpl
					.getInstance(jet.server.ServerEnv.getActiveRealm());
			aliasMappingManager.setAliasMappingKeyTable(dataServ
					.getAliasMappingKeyTable(), dataServ
					.getAliasMappingTable());
			aliasMappingManager.init();

			schedulerManager.setSchedulingService(schdServ);
			schedulerManager.start();
			
			// Clustered servers also register themselves as members and report startup finished
			// after the LDAP startup step.
			if (isClusterEnable()) {
				LdapToolkit.runAtServerStart();
				clusterServ.registerLocalMember();
				clusterServ.startupFinished();
			} else {
				LdapToolkit.runAtServerStart();
			}

			// Publishes this server over RMI under two names and promotes the security adapter so
			// the server's web tiers can check users through it.
			if (jet.server.ServerEnv.isRMIServerEnable()) {
				if (RemoteObjectFactory.isStartedRMI())
					System.out.println("RMI Report Server started.");

				JRReportServerRMIWrapper remoteRptServerRMIWrapper = new JRReportServerRMIWrapper(
						this);
				JRRemoteRptServer remoteRptServer = new JRRemoteRptServer(this);

				RemoteObjectFactory.register("JReportServerRMIWrapper",
						remoteRptServerRMIWrapper, true);

				RemoteObjectFactory.register("RemoteRptServer",
						remoteRptServer);
				// the web tiers of this server check their users through it
				UserDataToolkit.promoteSecurityAdapter();
			}

			if (jet.server.ServerEnv.isRMIMonitorEnable()) {
				JRRemoteMonitorService remoteMonitorService = new JRRemoteMonitorService(
						this);
				RemoteObjectFactory.register(jet.server.ServerEnv.getRemoteMonitorServiceName(), remoteMonitorService);
			}
			
			// Applies the role-based and need-security settings from the environment to the shared
			// SecurityService.
			SecurityService.getInstance().setRoleBased(jet.server.ServerEnv.isEnableRoleBasedAuthorization());
			SecurityService.getInstance().setNeedSecurity(jet.server.ServerEnv.needSecurity());
			
			// Only the admin server clears unused parameter files at startup.
			if( isAdmin ){
				ParameterFileManager.getInstance( this ).deleteUnused();
			}
			
			// Listens for changes in the clustered remote object locator, for which this class
			// implements ClusteredServerChangeListener.
			if( jet.server.ServerEnv.isClusterEnabled() ){
				ClusterRemoteObjectLocator.getInstance().addListener( this );
			}

			// started and serverStatus 0 are set only after every step succeeded; if any step
			// throws, started stays false and a later start retries the whole sequence.
			started = true;
			serverStatus = 0;
			ServiceLogger.logEvent(4670120, 4);
		} catch (Throwable e) {
			ServiceLogger.logError(e);
		}
		// Runs even when start failed, because it is outside the try.
		PatchLog.ServerPatchLog();
	}

	/**
	 * shutdown the report server
	 * 
	 * @see jet.server.api.RptServer#shutdown()
	 */
	public void shutdown() {
		try {
			// This return sits inside try, so the finally block still runs ClusterServer.shutdown,
			// clearMem and GlobalDataService.shutdown on a server that was never started.
			if (!started)
				return;
			// The admin server clears unused parameter files here, passing false.
			if( isAdmin ){
				ParameterFileManager.getInstance( this ).deleteUnused( false );
			}
			ServiceLogger.logEvent(4670121, 4);
			// started is cleared before the services are stopped, so isStarted reports false while
			// shutdown is still running.
			started = false;
			// The local scheduler is stopped first, then the task manager, the table proxy queue,
			// the managed DHTML service and the service manager.
			if (jet.server.ServerEnv.isShareMemoryNode())
				((JRSchedulingServiceQuartzImpl) schdServ).quit();

			((JRTaskManager) taskMan).quit();
			TableProxyExecutorQueueFactory.distroyQueue();
			DHTMLServiceFactory.getMangedService().stop();
			serviceManager.quit();

			resourceTreeManager = null;
			swAdaptor = null;
			UserDataToolkit.clearMem();

			// Clustered servers leave the member list before the cluster service quits; cached
			// database connections are closed afterwards.
			if (isClusterEnable()) {
				clusterServ.removeLocalMember();
				clusterServ.quit();
			}
			ConnectionsBroker.closeAllCachedConnections();
			ServiceLogger.logEvent(4670122, 4);
		} catch (Throwable th) {
			ServiceLogger.logError(th);
		} finally {
			// Runs whether or not the steps above threw, leaving this object with its references
			// cleared.
			ClusterServer.shutdown();
			clearMem();
			GlobalDataService.shutdown();
		}
		
	}

	/**
	 * set the user session manager.
	 */
	public void setUserSessionManager(UserSessionManager usMan) {
		this.userSessionManager = usMan;
	}

	/**
	 * set the temp result manager.
	 */
	public void setTempResultOwnerManager(TempResultOwnerManager ownerMan) {
		this.ownerMan = ownerMan;
	}

	/**
	 * return the resource manager.
	 */
	public jet.server.api.ResourceManager getResourceManager() {
		return rscMan;
	}

	/**
	 * return the security manager.
	 */
	public SecurityWebAdaptor getSecurityWebAdaptor() {
		return swAdaptor;
	}

	public SimpleDHtmlAPI getSimpleDHtmlService() {
		return dhtmlService;
	}

	public DHTMLClientService getDHTMLClientService() {
		return clientService;
	}
	
	public FileAccessService getFileAccessService() {
		return fileAccessService;
	}
	
	public HelpAPI getHelpService(){
		return helpService;
	}
	
	public TempResultOwnerManager getTempResultOwnerManager() {
		return ownerMan;
	}

	public LargeReportManager getLargeReportManager() {
		return ondemandReportManager;
	}

	public UserSessionManager getUserSessionManager() {
		return userSessionManager;
	}

	public ReportInfo getReportInfo(String alias, String rptPath,
			String drillRptPath) {
		// A relative drill path is taken from the main report's folder, e.g. /f/a.cls with drill
		// b.cls gives /f/b.cls.
		if(null != drillRptPath && !drillRptPath.startsWith("/") && null != rptPath)
		{
			int index = rptPath.lastIndexOf("/");
			drillRptPath = rptPath.substring(0, index + 1) + drillRptPath;
		}
		int version = -1;
		int drillVersion = -1;
		// Both versions start at -1; if the main lookup throws UnknownResource the drill lookup is
		// skipped, so drillVersion also stays -1.
		try {
			version = rscMan.getLatestVersionNumber(rptPath);
			drillVersion = rscMan.getLatestVersionNumber(drillRptPath);
		} catch (UnknownResource e) {
			ServiceLogger.logError(e);
		}

		return new JRReportInfo(alias, rptPath, version, drillRptPath,
				drillVersion, rscMan);
	}

	public RstResultInfo getRstResultInfo(String resultName) {
		return new JRRstResultInfo(resultName);
	}

	public ReportInfo getReportInfo(String alias, String mainRptPath,
			int mainVersion, String subRptPath, int subVersion) {
		return new JRReportInfo(alias, mainRptPath, mainVersion, subRptPath,
				subVersion, rscMan);
	}

	public ReportInfo getReportInfo(String alias, String mainRptPath,
			int mainVersion, String subRptPath, int subVersion,
			Hashtable mainRptParamValues) {
		return new JRReportInfo(alias, mainRptPath, mainVersion, subRptPath,
				subVersion, mainRptParamValues, rscMan);
	}

	public CatalogInfo getCatalogInfo(String alias, String catName, int version) {
		return new JRCatalogInfo(alias, catName, version, rscMan);
	}

	/**
	 * Submit the scheduled task.<br>
	 * 
	 * @return String id of the submitted scheduled task
	 * @param userId --
	 *            the user who submits the task.
	 * @param taskProps --
	 *            the properties of the task to be submitted.
	 * @exception RptServerException --
	 *                if the submission failed.
	 * @see jet.server.api.RptServer#submitScheduledTask(String
	 *      userId, Properties properties)
	 */
	public String submitScheduledTask(String userId, Properties taskProps)
			throws RptServerException {
		// The caller's properties are cloned before submitting as a one-element batch.
		taskProps = (Properties) taskProps.clone();
		Object ids[] = submitScheduledTasks(userId,
				new Properties[] { taskProps });
		if (ids != null && ids.length > 0) {
			// A slot holding an exception means that task failed; other RptServerExceptions are
			// rethrown and non-RptServerExceptions are wrapped.
			if (ids[0] != null && ids[0] instanceof Exception) {
				Throwable ex = (Throwable) ids[0];
				ServiceLogger.logError(ex);
				// Connection failures trigger the admin crash handling and return null instead of
				// throwing.
				if (ex instanceof ConnectException
						|| ex instanceof ConnectIOException) {
					jet.server.ServerEnv.dealAdminServerCrash();
					return null;
				}
				throw (ex instanceof RptServerException) ? ((RptServerException) ex)
						: (new RptServerException(ex));
			}
			return (String) ids[0];
		}
		return null;
	}

	/**
	 * Run the task on engine and get the result.<br>
	 * 
	 * @return String id of the task result
	 * @param userId --
	 *            the user who runs the task.
	 * @param p --
	 *            the run time properties of the task, merged over the user
	 *            preferences.
	 * @exception RptServerException --
	 *                for report not exist, run engine error, connection broken.
	 */
	public String runTask(String userId, Properties p)
			throws RptServerException {
		String id = null;
		try {
			Properties temp = new Properties();
			// Request properties override the user's preferences, and any preference they replace
			// is kept under the key plus #pref.
			Properties lastestUserProperties = mergePreferences(p, userPreferenceManager
					.getUserPreference(userId));
			String rpt = (String) lastestUserProperties.get("jrs.report");
			if (rpt != null) {
				if (rpt.trim().length() > 0) {
					// A report name without a slash takes the catalog's folder, e.g. r.cls with
					// catalog /f/c.cat becomes /f/r.cls; without a catalog it stays as given.
					int pos = rpt.lastIndexOf("/");
					if (pos < 0) {
						String catalog = (String) lastestUserProperties
								.get("jrs.catalog");
						if (catalog != null && catalog.trim().length() > 0) {
							pos = catalog.lastIndexOf("/");
							rpt = catalog.substring(0, pos + 1) + rpt;
						}
						lastestUserProperties.put("jrs.report", rpt);
					}
				}
			}
			lastestUserProperties.put("jrs.cmd", "jrs.run_task");
			// The version comes from the original request, not the merged properties, and defaults
			// to -1 when missing or unparsable.
			int version = CSUtil.parseInt(p
							.getProperty("jrs.rpt_version"), -1);

			try {
				// A missing user or resource is wrapped in RptServerException and so reaches the
				// catch below like any other failure.
				if (!rscMan.checkPermission(userId, rpt, version,
						jet.server.api.Permissions.P_EXECUTE)) {
					throw new RptServerException(
									new NoPrivilegeException(
											630096,
											new Object[] {
													userId,
													((JPermissionImpl) Permissions.P_EXECUTE)
															.getName(),
													rpt }, null));
				}
			} catch (NoSuchUserException nsue) {
				throw new RptServerException(nsue);
			} catch (UnknownResource e) {
				throw new RptServerException(e);
			}
			id = taskMan.runTask(userId, lastestUserProperties);
			return id;
		} catch (RptServerException rse) {
			handleThrowable(rse);
			throw rse;
		} catch (Throwable th) {
			ServiceLogger.logError(th);
			handleThrowable(th);
			throw new RptServerException(th);
		}
	}

	public String runReport(String userId, String catalogName, String report,
			Properties userProps) throws RptServerException,
			TooManyReportsException {
		String resultID = null;

		Properties temp = new Properties();
		// Unlike runTask this merge keeps no #pref copies, and it maps jrs.matchlayout to
		// jrs.excel_layout when the request lacks the latter.
		Properties lastestUserProperties = mergeRequestProperties(userProps,
				userPreferenceManager.getUserPreference(userId));
		String reportPath = report;
		// A relative report name takes the catalog's folder; a catalog with no slash gives an
		// empty prefix, so the name is used as is.
		int pos = report.lastIndexOf("/");
		if (pos < 0) {
			pos = catalogName.lastIndexOf("/");
			reportPath = catalogName.substring(0, pos + 1) + report;
		}

		int version = CSUtil.parseInt(userProps
						.getProperty("jrs.rpt_version"), -1);

		try {
			if (!rscMan.checkPermission(userId, reportPath, version,
					jet.server.api.Permissions.P_EXECUTE)) {
				throw new RptServerException(
								new NoPrivilegeException(630096,
										new Object[] {
												userId,
												((JPermissionImpl) Permissions.P_EXECUTE)
														.getName(), reportPath },
										null));
			}
		} catch (NoSuchUserException nsue) {
			throw new RptServerException(nsue);
		} catch (UnknownResource e) {
			throw new RptServerException(e);
		}

		// TooManyReportsException is rethrown without logging; other failures are logged and, if
		// not already RptServerExceptions, wrapped.
		try {
			resultID = taskMan
					.runReport(userId, catalogName, reportPath, lastestUserProperties);
		} catch (TooManyReportsException e) {
			handleThrowable(e);
			throw e;
		} catch (RptServerException e) {
			ServiceLogger.logError(e);
			handleThrowable(e);
			throw e;
		} catch (Throwable e) {
			ServiceLogger.logError(e);
			handleThrowable(e);
			throw new RptServerException(e);
		}

		return resultID;
	}
	
	public String runReportWithTimeouts(String userId, String catalogName, String report,Properties userProps, long timeOut) throws RptServerException, TooManyReportsException {
		String resultID = null;
		
		Properties temp = new Properties();
		Properties lastestUserProperties = mergeRequestProperties(userProps,userPreferenceManager.getUserPreference(userId));
		String reportPath = report;
		int pos = report.lastIndexOf("/");
		if (pos < 0) {
			pos = catalogName.lastIndexOf("/");
			reportPath = catalogName.substring(0, pos + 1) + report;
		}
		
		int version = CSUtil.parseInt(userProps
						.getProperty("jrs.rpt_version"), -1);
		
		try {
			if (!rscMan.checkPermission(userId, reportPath, version,jet.server.api.Permissions.P_EXECUTE)) {
				throw new RptServerException(new NoPrivilegeException(630096, new Object[] {
											userId,((JPermissionImpl) Permissions.P_EXECUTE).getName(), reportPath }, null));
			}
		} catch (NoSuchUserException nsue) {
			throw new RptServerException(nsue);
		} catch (UnknownResource e) {
			throw new RptServerException(e);
		}
		
		try {
			// A timeout is not an error for the caller: the result name from the exception is
			// returned so the result can be fetched later.
			resultID = taskMan.runReportWithTimeouts(userId, catalogName, reportPath,lastestUserProperties,timeOut);
		} catch (JRRunReportTimeoutException e) {
			// on timeout the result name is still returned
			resultID = e.getResultName();
			handleThrowable(e);
		} catch (TaskCancellationException e) {
			handleThrowable(e);
			throw e;
		} catch (TooManyReportsException e) {
			handleThrowable(e);
			throw e;
		} catch (RptServerException e) {
			ServiceLogger.logError(e);
			handleThrowable(e);
			throw e;
		} catch (Throwable e) {
			ServiceLogger.logError(e);
			handleThrowable(e);
			// ThreadDeath is rethrown as is so a stopped thread still ends; every other Throwable
			// is wrapped.
			if (e instanceof ThreadDeath)
				throw (ThreadDeath) e;
			throw new RptServerException(e);
		} 
		
		return resultID;
	}
	
	/**
	 * test run report
	 */
	public long runTestReport(Properties setting) throws RptServerException {
		try {
			// The setting is used without merging preferences, and the resolved report path is
			// written back into the caller's properties.
			String rpt = (String) setting.get("jrs.report");
			int pos = rpt.lastIndexOf("/");
			if (pos < 0) {
				String catalog = (String) setting.get("jrs.catalog");
				pos = catalog.lastIndexOf("/");
				rpt = catalog.substring(0, pos + 1) + rpt;
				setting.put("jrs.report", rpt);
			}

			long result = taskMan.runTestReport(setting);
			return result;
		} catch (RptServerException e) {
			throw e;
		} catch (Throwable e) {
			ServiceLogger.logError(e);
			throw new RptServerException(e);
		}
	}

	/**
	 * Run the specific report on engine and return the temp result id
	 * immediately.<br>
	 * 
	 * @return String id of the task result
	 * @exception RptServerException --
	 *                for report not exist, run engine error, connection broken.
	 * @exception TooManyReportsException --
	 *                if too many reports are running.
	 */
	public String runReportNotWaitResult(String userId, String alias,
			String report, Properties userProps) throws RptServerException,
			TooManyReportsException {
		String resultID = null;
		Properties lastestUserProperties = mergeRequestProperties(userProps,
				userPreferenceManager.getUserPreference(userId));
		String reportPath = report;
		int pos = report.lastIndexOf("/");
		if (pos < 0) {
			pos = alias.lastIndexOf("/");
			reportPath = alias.substring(0, pos + 1) + report;
		}

		int version = CSUtil.parseInt(userProps
						.getProperty("jrs.rpt_version"), -1);

		try {
			if (!rscMan.checkPermission(userId, reportPath, version,
					jet.server.api.Permissions.P_EXECUTE)) {
				throw new RptServerException(
								new NoPrivilegeException(630096,
										new Object[] {
												userId,
												((JPermissionImpl) Permissions.P_EXECUTE)
														.getName(), reportPath },
										null));
			}
		} catch (NoSuchUserException nsue) {
			throw new RptServerException(nsue);
		} catch (UnknownResource e) {
			throw new RptServerException(e);
		}

		try {
			resultID = taskMan
					.runReportNotWaitResult(userId, alias, reportPath, lastestUserProperties);
		} catch (TooManyReportsException e) {
			handleThrowable(e);
			throw e;
		} catch (RptServerException e) {
			ServiceLogger.logError(e);
			handleThrowable(e);
			throw e;
		} catch (Throwable e) {
			ServiceLogger.logError(e);
			handleThrowable(e);
			throw new RptServerException(e);
		}
		return resultID;
	}

	/**
	 * @see jet.server.api.RptServer#isStarted()
	 */
	public boolean isStarted() {
		return started;
	}

	public boolean isTempResultReady(String resultID) throws RptServerException {
		// When the result is ready but the run left an error message, that message is raised as an
		// RptServerException instead of returning true.
		boolean bool = taskMan.isTempResultReady(resultID);
		if (bool) {
			String errmsg = ((JRTaskManager) taskMan)
					.getRunRptErrMsg(resultID);
			if (errmsg != null) {
				throw new RptServerException(errmsg);
			}
		}
		return bool;
	}

	public String waitTempResultReady(String resultID)
			throws InterruptedException {
		return taskMan.waitTempResultReady(resultID);
	}

	/**
	 * Export one report result to RST format.<br>
	 * 
	 * @param userId --
	 *            the user who exports the result.
	 * @param resultID --
	 *            the result name to export.
	 * @param expMap --
	 *            the export options.
	 */
	public String exportResultToRST(String userId, String resultID,
			Properties expMap) throws RptServerException {
		// Each exportResultToX method only stamps its type code into jrs.result_type, creating the
		// options when null and overwriting any earlier type, then defers to
		// exportResultToOneFormat.
		if (expMap == null)
			expMap = new Properties();
		expMap.put("jrs.result_type",
				String.valueOf(0));
		return exportResultToOneFormat(userId, resultID, expMap);
	}

	/**
	 * Export one report result to HTML format.<br>
	 * 
	 * @param userId --
	 *            the user who exports the result.
	 * @param resultID --
	 *            the result name to export.
	 * @param expMap --
	 *            the export options.
	 */
	public String exportResultToHTML(String userId, String resultID,
			Properties expMap) throws RptServerException {
		if (expMap == null)
			expMap = new Properties();
		expMap.put("jrs.result_type",
				String.valueOf(1));
		return exportResultToOneFormat(userId, resultID, expMap);
	}

	/**
	 * Export one report result to EXCEL format.<br>
	 * 
	 * @param userId --
	 *            the user who exports the result.
	 * @param resultID --
	 *            the result name to export.
	 * @param expMap --
	 *            the export options.
	 */
	public String exportResultToExcel(String userId, String resultID,
			Properties expMap) throws RptServerException {
		if (expMap == null)
			expMap = new Properties();
		expMap.put("jrs.result_type",
				String.valueOf(4));
		return exportResultToOneFormat(userId, resultID, expMap);
	}

	/**
	 * Export one report result to TEXT format.<br>
	 * 
	 * @param userId --
	 *            the user who exports the result.
	 * @param resultID --
	 *            the result name to export.
	 * @param expMap --
	 *            the export options.
	 */
	public String exportResultToTEXT(String userId, String resultID,
			Properties expMap) throws RptServerException {
		if (expMap == null)
			expMap = new Properties();
		expMap.put("jrs.result_type",
				String.valueOf(3));
		return exportResultToOneFormat(userId, resultID, expMap);
	}

	/**
	 * Export one report result to PS format.<br>
	 * 
	 * @param userId --
	 *            the user who exports the result.
	 * @param resultID --
	 *            the result name to export.
	 * @param expMap --
	 *            the export options.
	 */
	public String exportResultToPS(String userId, String resultID,
			Properties expMap) throws RptServerException {
		if (expMap == null)
			expMap = new Properties();
		expMap.put("jrs.result_type",
				String.valueOf(5));
		return exportResultToOneFormat(userId, resultID, expMap);
	}

	/**
	 * Export one report result to PDF format.<br>
	 * 
	 * @param userId --
	 *            the user who exports the result.
	 * @param resultID --
	 *            the result name to export.
	 * @param expMap --
	 *            the export options.
	 */
	public String exportResultToPDF(String userId, String resultID,
			Properties expMap) throws RptServerException {
		if (expMap == null)
			expMap = new Properties();
		expMap.put("jrs.result_type",
				String.valueOf(2));
		return exportResultToOneFormat(userId, resultID, expMap);
	}

	/**
	 * Export one report result to one format.<br>
	 * 
	 * @param userId --
	 *            the user who exports the result.
	 * @param resultID --
	 *            the result name to export.
	 * @param expMap --
	 *            the export options, including the format.
	 */
	public String exportResultToOneFormat(String userId, String resultID,
			Properties expMap) throws RptServerException {
		Properties lastestUserProperties = new Properties();
		// The empty Properties above is discarded; the export options override the user's
		// preferences before the task manager exports.
		lastestUserProperties = mergeRequestProperties(expMap,
				userPreferenceManager.getUserPreference(userId));
		return taskMan.exportResultToOneFormat(userId, resultID, lastestUserProperties);
	}

	/**
	 * Export one report result.<br>
	 * 
	 * @param userId --
	 *            the user who exports the result.
	 * @param resultID --
	 *            the result name to export.
	 * @param expMap --
	 *            the export options.
	 */
	public ExportedFileList exportResult(String userId, String resultID,
			Properties expMap) throws RptServerException {
		Properties lastestUserProperties = new Properties();
		lastestUserProperties = mergeRequestProperties(expMap,
				userPreferenceManager.getUserPreference(userId));
		return taskMan
				.exportResult(userId, resultID, lastestUserProperties);
	}

	/**
	 * @see jet.server.api.RptServer#getScheduledTask(String)
	 */
	public Properties getScheduledTask(String taskID) {
		// Catch order matters: ConnectException and ConnectIOException are RemoteException
		// subclasses, so they must come first to trigger the admin crash handling; other remote
		// errors are only logged, and null is returned.
		try {
			return schdServ.getScheduledTask(taskID);
		} catch (ConnectException ex) {
			ServiceLogger.logError(ex);
			jet.server.ServerEnv.dealAdminServerCrash();
		} catch (ConnectIOException cioe) {
			ServiceLogger.logError(cioe);
			jet.server.ServerEnv.dealAdminServerCrash();
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return null;
	}

	/**
	 * @see jet.server.api.RptServer#removeScheduledTask(String)
	 */
	public boolean removeScheduledTask(String taskName) {
		try {
			return schdServ.removeScheduledTask(taskName);
		} catch (ConnectException ex) {
			ServiceLogger.logError(ex);
			jet.server.ServerEnv.dealAdminServerCrash();
		} catch (ConnectIOException cioe) {
			ServiceLogger.logError(cioe);
			jet.server.ServerEnv.dealAdminServerCrash();
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return false;
	}

	/**
	 * @see jet.server.api.RptServer#enableScheduledTask(String)
	 */
	public boolean enableScheduledTask(String taskName) {
		try {
			return schdServ.enableScheduledTask(taskName);
		} catch (ConnectException ex) {
			ServiceLogger.logError(ex);
			jet.server.ServerEnv.dealAdminServerCrash();
		} catch (ConnectIOException cioe) {
			ServiceLogger.logError(cioe);
			jet.server.ServerEnv.dealAdminServerCrash();
			return false;
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return false;
	}

	/**
	 * @see jet.server.api.RptServer#disableScheduledTask(String)
	 */
	public boolean disableScheduledTask(String taskName) {
		try {
			return schdServ.disableScheduledTask(taskName);
		} catch (ConnectException ex) {
			ServiceLogger.logError(ex);
			jet.server.ServerEnv.dealAdminServerCrash();
		} catch (ConnectIOException cioe) {
			ServiceLogger.logError(cioe);
			jet.server.ServerEnv.dealAdminServerCrash();
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return false;
	}

	public boolean stopActiveTask(String task) {
		try {
			return schdServ.stopActiveScheduledTask(task);
		} catch (ConnectException ex) {
			ServiceLogger.logError(ex);
			jet.server.ServerEnv.dealAdminServerCrash();
		} catch (ConnectIOException cioe) {
			ServiceLogger.logError(cioe);
			jet.server.ServerEnv.dealAdminServerCrash();
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return false;
	}

	public boolean stopActiveTaskByUser(String userID, String task) {
		try {
			return schdServ.stopActiveScheduledTaskByUser(userID, task);
		} catch (ConnectException ex) {
			ServiceLogger.logError(ex);
			jet.server.ServerEnv.dealAdminServerCrash();
		} catch (ConnectIOException cioe) {
			ServiceLogger.logError(cioe);
			jet.server.ServerEnv.dealAdminServerCrash();
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return false;
	}

	/**
	 * @see jet.server.api.RptServer#getScheduledTasks()
	 */
	public Vector getScheduledTasks() {
		Vector tasks;
		try {
			tasks = schdServ.getScheduledTasks();
			// The tasks are ordered by MiniSort using this object's isExchangeSortOrder, which
			// compares task ids ignoring case.
			MiniSort.sort(tasks, this);
			return tasks;
		} catch (ConnectException ex) {
			ServiceLogger.logError(ex);
			jet.server.ServerEnv.dealAdminServerCrash();
		} catch (ConnectIOException cioe) {
			ServiceLogger.logError(cioe);
			jet.server.ServerEnv.dealAdminServerCrash();
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return null;
	}

	public Vector getActiveTasks() {
		Vector tasks;
		try {
			tasks = schdServ.getActiveScheduledTasks();
			MiniSort.sort(tasks, this);
			return tasks;
		} catch (ConnectException ex) {
			ServiceLogger.logError(ex);
			jet.server.ServerEnv.dealAdminServerCrash();
		} catch (ConnectIOException cioe) {
			ServiceLogger.logError(cioe);
			jet.server.ServerEnv.dealAdminServerCrash();
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return null;
	}

	public Vector getActiveTasksByUser(String userID) {
		Vector tasks;
		try {
			tasks = schdServ.getActiveScheduledTasksByUser(userID);
			MiniSort.sort(tasks, this);
			return tasks;
		} catch (ConnectException ex) {
			ServiceLogger.logError(ex);
			jet.server.ServerEnv.dealAdminServerCrash();
		} catch (ConnectIOException cioe) {
			ServiceLogger.logError(cioe);
			jet.server.ServerEnv.dealAdminServerCrash();
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return null;
	}

	public ClusterMonitor getClusterMonitor() {
		return this.clusterMonitor;
	}

	public MonitorService getMonitorService() {
		return monitorService;
	}

	public RunningReportTable getRunningReportTable() {
		// Returns null while the task manager has no running monitor.
		if (((JRTaskManager) taskMan).getMonitorRunning() == null) {
			return null;
		}

		return ((JRTaskManager) taskMan).getMonitorRunning()
				.getRunningReportTable();
	}

	public UserSessionManager getCurrentUserSessionTable() {
		return userSessionManager;
	}

	public FinishedReportTable getFinishedReportTable() {
		if (((JRTaskManager) taskMan).getMonitorRunning() == null) {
			return null;
		}

		return ((JRTaskManager) taskMan).getMonitorRunning()
				.getFinishedReportTable();
	}

	public CurrentMonitorStatistics getCurrentMonitorStatistics() {
		// Returns null when there is no finished table or it is empty; otherwise the statistics
		// are built from the finished reports with both long arguments zero.
		if (getFinishedReportTable() != null) {
			if (getFinishedReportTable().getFinishedReports().size() > 0) {
				return new JRCurrentMonitorStatistics(
						getFinishedReportTable().getFinishedReports(), 0L, 0L);
			}
			return null;
		} else
			return null;
	}

	public Vector getPrinters() {
		return JREngine.getAllPrinters(jet.server.ServerEnv.homePath);
	}

	public Hashtable getMediaTray() {
		Hashtable mediaTray = new Hashtable();
		Vector printers = getPrinters();
		// A printer whose media trays cannot be read is logged and left out of the table.
		for (int i = 0; i < printers.size(); i++) {
			String printer = (String) printers.elementAt(i);
			try {
				Vector medias = JREngine.getAllMediaTray(printer);
				mediaTray.put(printer, medias);
			} catch (NoSuchPrintAttributeException nspae) {
				ServiceLogger.logError(nspae);
			}
		}
		return mediaTray;
	}

	/**
	 * Set the JDBC connection information.<br>
	 * 
	 * @param name --
	 *            the name of the JDBC connection
	 * @param uri --
	 *            the JDBC url
	 * @param userName --
	 *            the JDBC user name
	 * @param password --
	 *            the JDBC password.
	 * @exception RptServerException --
	 *                use this to go across the RMI.
	 */
	public void setJDBCConnection(String name, String uri, String userName,
			String password, String driverClass, String maxLife)
			throws RptServerException {
		try {
			// RptServerExceptions pass through unchanged; any other failure is logged and wrapped
			// so it can cross RMI.
			JRTUtil.setJDBCConnection(name, uri, userName, password,
					driverClass, maxLife, rscMan);
		} catch (RptServerException rse) {
			throw rse;
		} catch (Throwable th) {
			ServiceLogger.logError(th);
			throw new RptServerException(th);
		}
	}

	private Properties buildTaskProperties(String userId, String catalog,
			String report, Properties props) throws RptServerException {
		// Creates the properties when null and sets only the ids that are non-null, leaving
		// existing values for null arguments.
		if (props == null) {
			props = new Properties();
		}

		if (userId != null)
			props.put("jrs.uid", userId);

		if (catalog != null)
			props.put("jrs.catalog", catalog);

		if (report != null)
			props.put("jrs.report", report);

		return props;
	}

	public boolean isExchangeSortOrder(Object tsk1, Object tsk2) {
		String taskid1, taskid2;
		// Returns true when tsk1's id, uppercased, compares lower than tsk2's; both tasks are
		// assumed to be of the same kind, and a Hashtable task without jrs.task_id counts as an
		// empty id.
		if (tsk1 != null && tsk2 != null) {
			if (tsk1 instanceof CustomTaskIntf) {
				taskid1 = ((CustomTaskIntf) tsk1).getId();
				taskid1 = taskid1.toUpperCase();
				taskid2 = ((CustomTaskIntf) tsk2).getId();
				taskid2 = taskid2.toUpperCase();
				if (taskid1.compareTo(taskid2) < 0)
					return true;
			} else if (tsk1 instanceof Hashtable) {
				taskid1 = (String) ((Hashtable) tsk1).get("jrs.task_id");
				taskid1 = (taskid1 == null) ? "" : taskid1.toUpperCase();
				taskid2 = (String) ((Hashtable) tsk2).get("jrs.task_id");
				taskid2 = (taskid2 == null) ? "" : taskid2.toUpperCase();
				if (taskid1.compareTo(taskid2) < 0)
					return true;
			}
		}
		return false;
	}

	public boolean isLargerOrEqual(Object tsk1, Object tsk2) {
		// have not implemented yet
		return false;
	}

	public boolean isLessOrEqual(Object tsk1, Object tsk2) {
		// have not implemented yet
		return false;
	}

	public String getUserhomePath(String userID) {
		// Builds realmsPath + realm + separator + user + separator, e.g. realm r1 and user u1 give
		// realmsPath followed by r1/u1/.
		String rt = jet.server.ServerEnv.realmsPath + rscMan.getRealm() + File.separator
				+ userID + File.separator;
		return rt;
	}

	public static boolean hasPageSecurity(String report) {
		// The page security file is the name returned by CSUtil.removeExtName with .pgn appended,
		// checked on the local file system.
		String syrName = CSUtil.removeExtName(report) + ".pgn";
		File f = new File(syrName);
		return f.exists();
	}

	public void publishResultToVersion(String userID, Properties params)
			throws RptServerException {
		// The catalog, report and result entries are removed from the caller's properties, so what
		// is passed on as params no longer holds them.
		String catalog = (String) params.remove("jrs.catalog");
		String report = (String) params.remove("jrs.report");

		if (report != null && catalog != null && !report.startsWith("/")) {
			report = catalog.substring(0, catalog.lastIndexOf("/") + 1) + report;
		}

		String result = (String) params.remove("jrs.result");

		Properties preParams = null;
		String real_prefix = "jrs.param$";
		int real_len = real_prefix.length();
		// Only when jrs.param_file is present are jrs.param$ entries moved out, e.g.
		// jrs.param$Region=East becomes Region=East in preParams; otherwise preParams stays null.
		if (params.get("jrs.param_file") != null) {
			/*
			 * removes the prefix "jrs.param$" from the parameter names
			 */
			preParams = new Properties();

			Enumeration keys = params.keys();
			while (keys.hasMoreElements()) {
				Object o = keys.nextElement();
				if (o instanceof String) {
					String key = (String) o;
					if (key.startsWith(real_prefix)) {
						Object oVal = params.remove(key);
						if (oVal instanceof String) {
							String val = (String) oVal;
							if (val != null) {
								preParams.put(key.substring(real_len), val);
							}
						}
					}
				}
			}
		}

		// The result is published from the temp directory into the history directory of the
		// current resource manager.
		String histDir = rscMan.getHistDir();
		String resultDir = rscMan.getTempDir();

		try {
			rscMan.publishResultToVersion(catalog, report, result, resultDir,
					histDir, preParams, params, userID);
		} catch (NoPrivilegeException e) {
			throw new RptServerException(e);
		} catch (UnknownResource e) {
			throw new RptServerException(e);
		}

	}

	/**
	 * @see jet.server.intf.jrs.ClusteredServer#isRunningQueue()
	 */
	public boolean isRunningQueue() {
		return ((JRTaskManager) taskMan).isRunningQueue();
	}

	public boolean isTaskQueueFull(int timeout) {
		return ((JRTaskManager) taskMan).isTaskQueueFull(timeout);
	}

	public String saveScheduledToScriptFile(String[] reportIDs) {
		try {
			return schdServ.saveScheduledToScriptFile(reportIDs);
		} catch (ConnectException ex) {
			ServiceLogger.logError(ex);
			jet.server.ServerEnv.dealAdminServerCrash();
		} catch (ConnectIOException cioe) {
			ServiceLogger.logError(cioe);
			jet.server.ServerEnv.dealAdminServerCrash();
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return null;
	}

	public String saveScheduledToFile(String[] reportIDs, String logFile,
			boolean overwrite) {
		try {
			return schdServ.saveScheduledToFile(reportIDs, logFile, overwrite);
		} catch (ConnectException ex) {
			ServiceLogger.logError(ex);
			jet.server.ServerEnv.dealAdminServerCrash();
		} catch (ConnectIOException cioe) {
			ServiceLogger.logError(cioe);
			jet.server.ServerEnv.dealAdminServerCrash();
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return null;
	}

	public String loadScheduledFromFile(String configFile) {
		try {
			return schdServ.loadScheduledFromFile(configFile);
		} catch (ConnectException ex) {
			ServiceLogger.logError(ex);
			jet.server.ServerEnv.dealAdminServerCrash();
		} catch (ConnectIOException cioe) {
			ServiceLogger.logError(cioe);
			jet.server.ServerEnv.dealAdminServerCrash();
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return null;
	}

	public String copySchedules(String[] taskIDs, String targetFolder) {
		try {
			return schdServ.copySchedules(taskIDs, targetFolder);
		} catch (ConnectException ex) {
			ServiceLogger.logError(ex);
			jet.server.ServerEnv.dealAdminServerCrash();
		} catch (ConnectIOException cioe) {
			ServiceLogger.logError(cioe);
			jet.server.ServerEnv.dealAdminServerCrash();
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return null;
	}

	public String deleteSchedules(String[] taskIDs, String userId) {
		try {
			return schdServ.deleteSchedules(taskIDs, userId);
		} catch (ConnectException ex) {
			ServiceLogger.logError(ex);
			jet.server.ServerEnv.dealAdminServerCrash();
		} catch (ConnectIOException cioe) {
			ServiceLogger.logError(cioe);
			jet.server.ServerEnv.dealAdminServerCrash();
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return null;
	}

	public String enableSchedules(String[] taskIDs, String userId) {
		try {
			return schdServ.enableSchedules(taskIDs, userId);
		} catch (ConnectException ex) {
			ServiceLogger.logError(ex);
			jet.server.ServerEnv.dealAdminServerCrash();
		} catch (ConnectIOException cioe) {
			ServiceLogger.logError(cioe);
			jet.server.ServerEnv.dealAdminServerCrash();
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return null;
	}

	public String disableSchedules(String[] taskIDs, String userId) {
		try {
			return schdServ.disableSchedules(taskIDs, userId);
		} catch (ConnectException ex) {
			ServiceLogger.logError(ex);
			jet.server.ServerEnv.dealAdminServerCrash();
		} catch (ConnectIOException cioe) {
			ServiceLogger.logError(cioe);
			jet.server.ServerEnv.dealAdminServerCrash();
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return null;
	}

	public String getFilenames(String resultID, int resultType) {
		return ((JRTaskManager) taskMan).getFilenames(resultID,
				resultType);
	}

	public boolean canAutoRefresh(String resultID) {
		return ((JRTaskManager) taskMan).canAutoRefresh(resultID);
	}

	public void setRefreshed(String resultID, boolean refreshed) {
		((JRTaskManager) taskMan).setRefreshed(resultID, refreshed);
	}

	public boolean isHtmlPipeLine(String resultID) {
		return ((JRTaskManager) taskMan).isHtmlPipeLine(resultID);
	}

	public ClusterService getClusterService() {
		return clusterServ;
	}

	public void setClusterService(ClusterService cService) {
		clusterServ = (JRClusterService) cService;
	}

	public SchedulingService getSchedulingService() {
		return schdServ;
	}

	public void setSchedulingService(SchedulingService service) {
		schdServ = service;
	}

	public DataService getDataService() {
		return dataServ;
	}

	public void setDataService(DataService dService) {
		dataServ = (JRDataService) dService;
	}

	public TaskManager getTaskManager() {
		return taskMan;
	}

	public void setTaskManager(TaskManager tService) {
		taskMan = tService;
	}

	public BackupService getBackupService() {
		return backupService;
	}

	public AdminService getAdminService() {
		return adminService;
	}

	public ResultVersionTable getResultVersionTable() {
		// A new table view over this server is created on each call.
		return new JRResultVersionTable2(this);
	}

	public CompletedTaskTable getCompletedTaskTable() {
		return dataServ.getCompletedTaskTable();
	}

	public VersionAmountLimitTable getVersionAmountLimitTable() {
		return new JRVersionAmountLimitTable2(this);
	}

	public ServerEnv getServerEnv() {
		return this;
	}

	public String getHomePath() {
		String homePath = jet.server.ServerEnv.homePath;
		// Same trailing separator rule as init, read fresh from the environment on each call.
		if (homePath != null && !homePath.endsWith(CSUtil.fileSep)) {
			homePath = homePath + CSUtil.fileSep;
		}
		return homePath;
	}

	/**
	 * get directory to save dynamic classes.
	 */
	public String getDynamicClassDir() {
		return dynamicClassDir;
	}

	public int getBuildNumber() {
		return 1101;
	}

	/**
	 * rebuild or promote the share memory node. and unbind the backup service.
	 */
	public synchronized void rebuildShareMemoryNode() {
		try {
			// Promotes this member to the admin and share memory role: local services replace the
			// forwarding proxies and are registered under the same names other members look up.
			isAdmin = true;

			jet.server.ServerEnv.changReporthome();
			String reportHome = jet.server.ServerEnv.homePath;
			if (!reportHome.endsWith(File.separator)) {
				reportHome += File.separator;
			}

			String resultPath, histPath;
			// Shared directories keep the current resource manager's paths; otherwise temp and
			// history under the new home path are used.
			if (jet.server.ServerEnv.isSharedTempDir()) {
				resultPath = rscMan.getTempDir();
			} else {
				resultPath = reportHome + "temp" + File.separator;
			}

			if (jet.server.ServerEnv.isSharedHistDir()) {
				histPath = rscMan.getHistDir();
			} else {
				histPath = reportHome + "history" + File.separator;
			}

			// unbind old clusterService and clusterTable
			clusterServ.quit();

			// build resource tree manager
			String realmname = jet.server.ServerEnv.getActiveRealm();
			// Loads the realm's security service before building the resource tree, which is then
			// initialised for the promotion.
			UserDataToolkit.getSecurityService(realmname);
			resourceTreeManager = UserDataToolkit
					.getResourceManager(realmname);
			resourceTreeManager.initTreeWhenPromote();

			// build security web adaptor
			SecurityWebAdaptor securityWebAdaptor = UserDataToolkit
					.getSecurityWebAdaptor(realmname);
			remoteSecurityWebAdaptor = new JRRemoteSecurityWebAdaptor(
					securityWebAdaptor);
			RemoteObjectFactory.register("SecurityWebAdaptor",
					remoteSecurityWebAdaptor);
			swAdaptor = new JRSecurityWebAdaptor(remoteSecurityWebAdaptor);

			// build resource manager
			JRRemoteResourceManager remoteRscMan = new JRRemoteResourceManager(jet.server.ServerEnv
					.getActiveRealm(), resultPath, histPath,
					resourceTreeManager);
			// Registered before the local resource manager is built over it, so other members
			// reach the new tree at once.
			RemoteObjectFactory.register("ResourceManager", remoteRscMan);
			rscMan = new JRResourceManager(resultPath, histPath,
					remoteRscMan);
			// The object manager cache is cleared before rebinding so it is rebuilt over the new
			// resource manager.
			ObjectManagerImpl.clear();
			UserDataToolkit.setObjectManager(
					ObjectManagerImpl.getObjectManager(rscMan));
			UserDataToolkit.promoteSecurityAdapter();

			// build engine manager
			JREngineManager engineMan = null;
			String localAddr = clusterServ.getLocalHost();
			String localPort = clusterServ.getLocalPort();

			// Custom fields are rebuilt first; since the server is now the share memory node, the
			// real remote manager is created and registered.
			initCustomFieldManager();
			// build ondemand report manager
			JRRemoteOndemandManager remoteOndemandMan = new JRRemoteOndemandManager();
			RemoteObjectFactory.register("OndemandReportManager",
					remoteOndemandMan);
			ondemandReportManager = new JROndemandReportManager(
					remoteOndemandMan, true);
			((JRTaskManager) taskMan)
					.setOndemandReportManager(ondemandReportManager);
			((JRTaskManager) taskMan).setResourceManager(rscMan);
			((JRRemoteOndemandManager) remoteOndemandMan)
					.setTaskManager((JRTaskManager) taskMan);

			// build scheduling service
			schdServ = new JRSchedulingServiceQuartzImpl(
					(JRTaskManager) taskMan, rscMan);
			// The new scheduling service is bound into the data service and resource tree; the
			// true flag differs from the false used during init.
			schedulerManager = JRSchedulerManger.getInstance();
			dataServ.setSchdulingService(schdServ, rscMan);
			resourceTreeManager.setSchedulingService(schdServ, true);

			RemoteObjectFactory.register("SchedulingService",
					schdServ);
			((JRTaskManager) taskMan).setSchedulingService(schdServ);
			ownerMan = new JRTempResultOwnerManager();
			
			engineMan = new JREngineManager((JRTaskManager) taskMan, rscMan,
					localAddr, localPort);
			
			RemoteObjectFactory.register("EngineManager", engineMan);
			
		     ((JRTaskManager) taskMan).setConnectionInfoProvider((ConnectionInfoProvider) adminService.getConnectionInfoProviderService());
			
			// The promoted node now keeps the cluster monitor, as the admin server does in init.
			clusterMonitor = new JRClusterMonitor(clusterServ);
			JRRemoteCRDManager remoteCRDManager = new JRRemoteCRDManager( this );
			RemoteObjectFactory.register("CRDManager",
					remoteCRDManager);
			crdManager.promoteToShareMemoryNode( remoteCRDManager );

			
			// The trigger manager implementation is created and registered so other members'
			// proxies reach it.
			triggerManager = TriggerManagerImpl.getInstance();
			RemoteObjectFactory.register("RemoteTriggerManager",
					new JRRemoteTriggerManager(triggerManager));

			((JRSchedulingServiceQuartzImpl) schdServ)
					.start(true);

			schedulerManager.setSchedulingService((JRSchedulingServiceQuartzImpl) schdServ);
			
			schedulerManager.start();
			
			// The LDAP startup step runs again as at server start.
			LdapToolkit.runAtServerStart();

			// unbind original backup service
			RemoteObjectFactory.unregister("BackupService");
			// The backup service of a non-admin member is dropped both here and in the environment
			// after being unregistered.
			backupService = null;
			jet.server.ServerEnv.backupService = null;

			// The environment is updated to name this server as the cluster admin.
			jet.server.ServerEnv.clusterServ = clusterServ;
			jet.server.ServerEnv.setClusterAdminServer();

			String realmsPath = jet.server.ServerEnv.realmsPath;

			// RemoteRptServer is unregistered before registering the new wrapper under the same
			// name.
			if (jet.server.ServerEnv.isRMIServerEnable()) {
				JRRemoteRptServer remoteRptServer = new JRRemoteRptServer(
						this);
				RemoteObjectFactory.unregister("RemoteRptServer");
				RemoteObjectFactory.register("RemoteRptServer",
						remoteRptServer);
			}
			
			//promote parameter file manager to be shared memory node
			ParameterFileManager.getInstance().promoteToShareMemoryNode();
			
			((DHtmlAPI)dhtmlService).setResourceManager( rscMan );

		} catch (Exception re) {
			// Any Exception is logged and ends the promotion, leaving the services rebuilt up to
			// that point.
			ServiceLogger.logError(re, 1);
		}
	}

	public boolean isClusterEnable() {
		return jet.server.ServerEnv.isClusterEnabled();
	}

	public ParameterRecorder getParameterRecorder() {
		// A construction failure is logged and leaves the field null, so the next call tries
		// again.
		if (parameterRecorder == null) {
			try {
				String path = jet.server.ServerEnv.getActiveRealm();

				if (path == null)
					path = "defaultRealm";

				RemoteParameterRecorder jree = null;

				// In a cluster the recorder is keyed by realm name; otherwise it uses the realm
				// directory under realmsPath with a trailing separator.
				if (isClusterEnable()) {
					jree = new JRRemoteParameterRecorderForCluster(
							path);
				}
				else
				{
					path = jet.server.ServerEnv.realmsPath + path + File.separator;
					jree = new JRRemoteParameterRecorder(path);
				}
				parameterRecorder = new JRParameterRecorder(jree);
			} catch (RemoteException re) {
				ServiceLogger.logError(re);
			} catch (ClusterException ce) {
				ServiceLogger.logError(ce);
			}
		}
		return parameterRecorder;
	}

	public UserPreferenceManager getUserPreferenceManager() {
		return userPreferenceManager;
	}

	public ProfileManager getProfileManager() {
		return profileManager;
	}

	public UserPreferenceManager getUserDHTMLPreferenceManager() {
		return userDHTMLPreferenceManager;
	}

	public String[] getScriptsList() {
		String[] scripts = null;
		try {
			// Any failure yields an empty array rather than null.
			scripts = schdServ.getScriptsList();
		} catch (Exception ex) {
			ServiceLogger.logError(ex);
			scripts = new String[0];
		}
		return scripts;
	}

	public String loadScriptFromFile(String scriptForm) {
		String scripts = null;
		try {
			// Any failure yields an empty string.
			scripts = schdServ.loadScriptFromFile(scriptForm);
		} catch (Exception ex) {
			ServiceLogger.logError(ex);
			scripts = "";
		}
		return scripts;
	}

	public boolean saveScriptToFile(String scriptForm, String scriptFile) {
		try {
			return schdServ
					.saveScriptToFile(scriptForm, scriptFile);
		} catch (Exception ex) {
			ServiceLogger.logError(ex);
			return false;
		}
	}

	public boolean isScriptFileExist(String scriptForm) {
		try {
			return schdServ.isScriptFileExist(scriptForm);
		} catch (Exception ex) {
			ServiceLogger.logError(ex);
			return false;
		}
	}

	public void delScriptFile(String scriptForm) {
		try {
			schdServ.delScriptFile(scriptForm);
		} catch (Exception ex) {
			ServiceLogger.logError(ex);
		}
	}

	public OndemandReportManager getOndemandReportManager() {
		return ondemandReportManager;
	}

	public Vector getScheduledTasksByUser(String userID) {
		Vector tasks;
		try {
			tasks = schdServ.getScheduledTasksByUser(userID);
			MiniSort.sort(tasks, this);
			return tasks;
		} catch (ConnectException ex) {
			ServiceLogger.logError(ex);
			jet.server.ServerEnv.dealAdminServerCrash();
		} catch (ConnectIOException cioe) {
			ServiceLogger.logError(cioe);
			jet.server.ServerEnv.dealAdminServerCrash();
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return null;
	}

	public WebPageOptions getWebPageOptions() {
		return new JRWebPageOptions();
	}

	public WebUIConfig getWebUIConfig() {
		return webUIConfig;
	}

	public boolean isFreeVirtualAppliance() {
		return jet.server.ServerEnv.isVirtualLicence();
	}

	public String getLicenceExpiredDate() {
		return jet.server.ServerEnv.expire();
	}

	public void clearMem() {
		// Only the admin drops its scheduling service; clustered members also drop the cluster
		// service after clearing it, and non-admin members drop the backup service.
		if (isAdmin) {
			schdServ = null;
		}

		adminService = null;

		if (isClusterEnable()) {
			clusterServ.clearMem();
			clusterServ = null;
			memberMonitor = null;
			clusterMonitor = null;
			if (!isAdmin) {
				backupService = null;
			}
		}

		taskMan = null;

		// The data service is told to quit before its reference is dropped.
		if (dataServ != null) {
			dataServ.quit();
			dataServ = null;
		}

		rscMan = null;
		userSessionManager = null;
		ownerMan = null;
		userPreferenceManager = null;
		parameterRecorder = null;
		monitorService = null;
		clusterMonitor = null;
		remoteFileAccess = null;

		if (ondemandReportManager != null) {
			ondemandReportManager.clearMem();
			ondemandReportManager = null;
		}

		// The shared environment is cleared and isAdmin reset before the web services and CRD
		// manager go.
		jet.server.ServerEnv.clearMem();
		isAdmin = false;

		dhtmlService = null;
		clientService = null;
		fileAccessService = null;
		helpService = null;
		serviceManager = null;
		
		// The CRD manager quits and is dropped last.
		crdManager.quit();
		crdManager = null;

	}

	public String exportScripts(String scriptForm, String[] scriptNames) {
		try {
			return schdServ.exportScripts(scriptForm, scriptNames);
		} catch (Exception ex) {
			ServiceLogger.logError(ex);
			return null;
		}
	}

	public Properties[] parseScripts(String scriptFile)
			throws RptServerException {
		try {
			// Connection failures get no special handling here; any RemoteException is logged and
			// null returned.
			return schdServ.parseScripts(scriptFile);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return null;
	}

	public TriggerManager getTriggerManager() {
		return triggerManager;
	}

	public Object[] submitScheduledTasks(String userId, Properties[] scripts)
			throws RptServerException {
		/*
		 * merges the user's preferences into each task's properties, except
		 * for CRD publishing tasks.
		 */
		if (scripts == null)
			return null;

		// Returns one slot per script: the task id on success or the exception that script raised,
		// so a failure does not stop the later scripts.
		Object[] result = new Object[scripts.length];
		for (int i = 0; i < scripts.length; i++) {
			Properties setting = scripts[i];
			Properties lastestUserProperties = new Properties();
			// CRD publishing tasks are submitted as given, without preferences or path resolution.
			if (!"jet.server.schedule.jrtasks.PublishCRDTask".equals(setting.getProperty("jrs.task_class"))){
				lastestUserProperties = mergePreferences(setting, userPreferenceManager
						.getUserPreference(userId));

				String rpt = (String) lastestUserProperties.get("jrs.report");
				if (rpt != null) {
					// A report name without a slash takes the catalog's folder, as in runTask.
					int pos = rpt.lastIndexOf("/");
					if (pos < 0) {
						String catalog = (String) lastestUserProperties
								.get("jrs.catalog");
						pos = catalog.lastIndexOf("/");
						rpt = catalog.substring(0, pos + 1) + rpt;
						lastestUserProperties.put("jrs.report", rpt);
					}
				}
			}
			else{
				lastestUserProperties = setting;
			}

			// handleThrowable still notes an out of memory cause even though the exception is
			// returned rather than thrown.
			try {
				result[i] = schdServ.submitScheduledTask(userId,
						lastestUserProperties);
			} catch (Exception e) {
				result[i] = e;
				handleThrowable(e);
			}
		}
		return result;
	}

	public String[] getPaperList() {
		return JReportSwingPrinter.getPaperList();
	}

	public void dumpEnginesInfo() {
		((JRTaskManager) taskMan).dumpEnginesInfo();
	}

	public List getEngineErrors(String resultId) {
		return ((JRTaskManager) taskMan).getEngineErrors(resultId);
	}

	private Properties mergeRequestProperties(Properties from, Properties to) {
		// Starts from a clone of the preferences and overlays every request key, including
		// defaults; non-string values are copied through get. The preferences are never modified.
		Properties prop = (Properties) to.clone();
		Enumeration keys = null;
		String key = null;
		Object value = null;

		keys = from.propertyNames();
		while (keys.hasMoreElements()) {
			key = (String) keys.nextElement();

			if (from.getProperty(key) != null)
				prop.put(key, from.getProperty(key));
			else {
				value = from.get(key);
				if (value != null)
					prop.put(key, from.get(key));
			}
		}
		
		// A request holding jrs.matchlayout but no jrs.excel_layout gets the former's value copied
		// under jrs.excel_layout.
		if(!from.containsKey("jrs.excel_layout") && from.containsKey("jrs.matchlayout"))
			prop.put("jrs.excel_layout", from.get("jrs.matchlayout"));
		
		return prop;
	}

	private Properties mergePreferences(Properties from, Properties to) {
		// Like mergeRequestProperties but keeps each overridden preference, e.g. preference
		// jrs.x=A with request jrs.x=B gives jrs.x=B and jrs.x#pref=A.
		Properties prop = (Properties) to.clone();
		Enumeration keys = null;
		String key = null;
		Object value = null;

		keys = from.propertyNames();
		while (keys.hasMoreElements()) {
			key = (String) keys.nextElement();
			if (prop.containsKey(key)) {
				value = prop.get(key);
				prop.put(key + "#pref", value); // keep the preference value under '#pref'
			}

			if (from.getProperty(key) != null)
				prop.put(key, from.getProperty(key));
			else {
				value = from.get(key);
				if (value != null)
					prop.put(key, from.get(key));
			}
		}
		return prop;
	}

	/**
	 * -1 until start completes, 0 after a successful start, and 1 once handleThrowable sees an out
	 * of memory cause.
	 */
	int serverStatus = -1;

	public int getServerStatus() {
		return serverStatus;
	}

	public void setServerStatus(int status) {
		serverStatus = status;
	}

	/**
	 * Once status 1 is set it is kept; only start or setServerStatus change it back.
	 */
	public void handleThrowable(Throwable e) {
		// status 1 marks the server as unstable after an out of memory error
		if (serverStatus == 1) {
			return;
		}

		// Only a failure whose cause chain ServerUtil identifies as out of memory changes the
		// status.
		if (ServerUtil.isOOMECause(e)) {
			serverStatus = 1;
		}
	}

	public JRCustomFieldManager getCustomFieldManager() {
		return customFieldManager;
	}

	public Properties getCRDTask(String taskID) {
		try {
			// Same error handling as the other schedule methods: connection failures trigger the
			// admin crash handling, and null is returned.
			return schdServ.getCRDTask(taskID);
		} catch (ConnectException e) {
			ServiceLogger.logError(e);
			jet.server.ServerEnv.dealAdminServerCrash();
		} catch (ConnectIOException e) {
			ServiceLogger.logError(e);
			jet.server.ServerEnv.dealAdminServerCrash();
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return null;
	}

	public Vector getSchedCRDTasks() {
		Vector schedCRDTasks;
		try {
			schedCRDTasks = schdServ.getSchedCRDTasks();
			MiniSort.sort(schedCRDTasks, this);
			return schedCRDTasks;
		} catch (ConnectException ex) {
			ServiceLogger.logError(ex);
			jet.server.ServerEnv.dealAdminServerCrash();
		} catch (ConnectIOException cioe) {
			ServiceLogger.logError(cioe);
			jet.server.ServerEnv.dealAdminServerCrash();
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return null;
	}

	public String deleteCRDSchedules(Vector vCRDTasks, String userId) {
		try {
			return schdServ.deleteCRDSchedules(vCRDTasks, userId);
		} catch (ConnectException ex) {
			ServiceLogger.logError(ex);
			jet.server.ServerEnv.dealAdminServerCrash();
		} catch (ConnectIOException cioe) {
			ServiceLogger.logError(cioe);
			jet.server.ServerEnv.dealAdminServerCrash();
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return null;
	}

	public Vector getSchedCRDTasksByUser(String userID) {
		Vector schedCRDTasks;
		try {
			schedCRDTasks = schdServ.getSchedCRDTasksByUser(userID);
			MiniSort.sort(schedCRDTasks, this);
			return schedCRDTasks;
		} catch (ConnectException ex) {
			ServiceLogger.logError(ex);
			jet.server.ServerEnv.dealAdminServerCrash();
		} catch (ConnectIOException cioe) {
			ServiceLogger.logError(cioe);
			jet.server.ServerEnv.dealAdminServerCrash();
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return null;
	}

	private void initCustomFieldManager() throws RemoteException,
			MalformedURLException, NotBoundException {
		// Follows the register-or-proxy rule under the name CustomFieldManager; without clustering
		// only the share memory node has a remote manager, otherwise the wrapper gets null.
		RemoteCustomFieldManager remoteCFManager = null;

		if (jet.server.ServerEnv.isShareMemoryNode()) {
			remoteCFManager = new JRRemoteCustomFieldManager();
		}

		if (isClusterEnable()) {
			if (jet.server.ServerEnv.isShareMemoryNode()) {
				RemoteObjectFactory.register("CustomFieldManager",
						remoteCFManager);
			} else {
				RemoteObjectInvocationHandler ihandler = new RemoteObjectInvocationHandler(
						ClusterRemoteObjectLocator.getInstance(),
						"CustomFieldManager");
				remoteCFManager = (RemoteCustomFieldManager) Proxy
						.newProxyInstance(
								RemoteCustomFieldManager.class.getClassLoader(),
								new Class[] { RemoteCustomFieldManager.class },
								ihandler);
			}
		}

		customFieldManager = new JRCustomFieldManager(remoteCFManager);
	}
	
	private void initServiceManager() throws RemoteException, MalformedURLException, NotBoundException, CRDManageException{
		
		// init service manager
		serviceManager = new JRServiceManager(this);		
		// The service manager is also made available through UserDataToolkit.
		UserDataToolkit.setServiceManager(serviceManager);
	}
	
    private void initCrdManager() throws RemoteException, MalformedURLException, NotBoundException, CRDManageException{
    	// Uses the register-or-proxy rule under the name CRDManager; the wrapper is told whether
    	// this node owns the real manager.
    	RemoteCRDManager remoteCRDManager = null;
    	
    	if( jet.server.ServerEnv.isShareMemoryNode() ){
			remoteCRDManager = new JRRemoteCRDManager( this );		
		}
		
		if( isClusterEnable() ){
			if( jet.server.ServerEnv.isShareMemoryNode() ){
				RemoteObjectFactory.register( "CRDManager" , remoteCRDManager );
			}
			else{
				RemoteObjectInvocationHandler ihandler = new RemoteObjectInvocationHandler( ClusterRemoteObjectLocator.getInstance() , "CRDManager" );
				remoteCRDManager = (RemoteCRDManager) Proxy.newProxyInstance( RemoteCRDManager.class.getClassLoader() , new Class[]{RemoteCRDManager.class} , ihandler );
			}
		}
		
		crdManager = new JRCRDManager( remoteCRDManager , jet.server.ServerEnv.isShareMemoryNode() );
    }
    
	/**
	 * @return Returns the cRDManager.
	 */
	public JRCRDManager getCRDManager() {
		return crdManager;
	}

	public ServiceManager getServiceManager() {
		return this.serviceManager;
	}
	
	

	public ObjectManager getObjectManager() {
			
		return jet.server.objectman.ObjectManagerImpl.getInstance();
	}

	public GregorianCalendar getCurrentCalendar() {
		// A new calendar for the current time is returned on each call.
		return new GregorianCalendar();
	}

	public AliasMappingManager getAliasMappingManager() {
		return aliasMappingManager;
	}
	
	public GlobalNLSLibrary getGlobalNLSLibrary() {
		return globalNLSLibrary;
	}
    
    public TaskAuditor getTaskAuditor(){
    	// Null until init has built it at the end of service setup.
    	return taskAuditor;
    }
    
}
