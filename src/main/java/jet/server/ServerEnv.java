/*
 * Keeps the report server's configuration in static state and runs its start-up. check() tests
 * graphics and the environment, loads the MIME table and sets directory paths. It then calls
 * getServerProps(), which runs addNotify() to build one ExProperties set, held as get, serverProps
 * and props, from loadDefProps() defaults, server.properties and the install file. addNotify()
 * also starts logging, workspaces, RMI and cluster services, and copies many values into private
 * fields. normalizeProperties() repairs bad values and cache() builds engine caches. Most getters
 * read that set, those fields or the cluster map, so they belong after addNotify().
 */
package jet.server;
import java.awt.Container;
import java.awt.Frame;
import java.awt.GraphicsEnvironment;
import java.awt.Toolkit;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.LineNumberReader;
import java.io.PrintStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.UnknownHostException;
import java.rmi.RemoteException;
import java.sql.SQLException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;
import javax.servlet.http.HttpServletRequest;
import javax.swing.JOptionPane;
import com.mirevo.common.impl.DriverConfigFactory;
import guitools.toolkit.JDebug;
import jet.Env;
import jet.JSRuntimeException;
import jet.JSvrResource;
import jet.ReportEnv;
import jet.bean.JREngine;
import jet.cs.CSUtil;
import jet.cs.ExProperties;
import jet.cs.util.APIUtil;
import jet.jetc.util.JetCManager;
import jet.server.api.ResourceManager;
import jet.server.api.UserMailList;
import jet.server.api.cluster.ClusterException;
import jet.server.api.db.DBManager;
import jet.server.api.db.Database;
import jet.server.api.db.Workspace;
import jet.server.api.http.HttpUtil;
import jet.server.cluster.blocks.ClusterMap;
import jet.server.cluster.blocks.MapAttr;
import jet.server.cluster.blocks.MapFactory;
import jet.server.cluster.blocks.MapFlags;
import jet.server.cluster.blocks.MapListenerAdapter;
import jet.server.cluster.core.ClusterServer;
import jet.server.cluster.util.ClusterInitLocker;
import jet.server.db.cfg.PropsTable;
import jet.server.db.core.ConnectorManager;
import jet.server.db.core.DatabaseImpl;
import jet.server.db.core.GlobalDataService;
import jet.server.db.core.WorkspaceImpl;
import jet.server.db.core.WorkspaceManager;
import jet.server.db.core.trans.LockException;
import jet.server.db.zeroconfig.MemberTableImpl;
import jet.server.event.EventQueue;
import jet.server.event.publisher.PublishService;
import jet.server.intf.jrs.MemberMonitor;
import jet.server.jrc.JRBackupService;
import jet.server.jrc.JRClusterService;
import jet.server.jrc.JRRemoteFileAccess;
import jet.server.jrc.security.UserDataToolkit;
import jet.server.log.ServiceLogger;
import jet.server.profiling.ProfilingServiceImpl;
import jet.server.rmi.RemoteObjectFactory;
import jet.server.schedule.SchdTools;
import jet.server.schedule.jrtasks.JRTask;
import jet.server.servlets.JRServlet;
import jet.server.servlets.SendFileServlet;
import jet.server.util.CreateDefExProperties;
import jet.server.util.JRServerProperties;
import jet.server.util.MIMETypeTable;
import jet.server.util.ServerUtil;
import jet.server.util.webxml.WebXml;
import jet.util.Base64Ex;
import jet.util.EnginePerformance;
import jet.util.ImageCacher;
import jet.util.ImageCacherImpl;
import jet.util.LocaleUtil;
import jet.web.dhtml.DHTMLRunReportlet;
import jet.web.dhtml.DHTMLlet;
import jet.web.dhtml.JHelplet;
import server.servlet.http.HttpResponse;

/**
 * Provides the environmental variables of the report service.
 * This is the Report Server working environment
 * <p>
 * Holds server-wide property key names, their defaults, and mutable static settings. Nearly every
 * member is static, so all code in one class loader shares one copy of each setting.
 * <p>
 * Process-wide server settings held in static fields: directory paths, property key names with
 * their defaults, and the cluster property registry. The paths and serverProps stay null until
 * checkDBEnv() runs and its environment check passes.
 * <p>
 * Server-wide settings kept in static fields. addNotify fills them from server.properties, writing
 * defaults back into get where the code does so.
 * <p>
 * Static holder of server-side settings. Most values come from the ExProperties in get, and some
 * from the cluster registry when clustering is enabled. All state is static and shared across the
 * server.
 * <p>
 * Server-side environment built around the static property set props: its built-in defaults,
 * one-time install overrides, locale table, LDAP settings and values pulled from a cluster admin
 * server.
 * <p>
 * Server-side environment that holds the server's property set and the list of property names the
 * server recognises. Reads of the linked-catalog and priority settings accept alternate key
 * spellings and apply fallbacks.
 */
public class ServerEnv extends ReportEnv
{
    /**
     * ID_SERVER and ID_ADMINSERVER are public, static and not final, so any code can reassign
     * them. Private methods named ID_SERVER() and ID_ADMINSERVER() also exist. Java keeps field
     * and method names apart, so the calls below reach the methods, not these strings.
     */
    public static String ID_SERVER = "$HttpServer$";
	public static String ID_ADMINSERVER = "$HttpAdminServer$";
    public static final String USER_FOLDER_PATH = "/USERFOLDERPATH";

	/**
	 * INFO and the path fields below start as null until check() assigns them. Code that reads
	 * them before they are set gets null.
	 */
	private static MIMETypeTable INFO = null;

    /**
     * propertiesPath, realmsPath, resourceRootPath and logsPath are built by check() and
     * checkDBEnv() from ReportEnv.originalHomePath and end with File.separator. With a home of
     * /srv/home, propertiesPath becomes /srv/home/properties/. On a cluster node addNotify() then
     * runs KeepAliveInitValue(), which may replace the first three with canonical forms of the
     * shared-directory settings.
     */
    public static String propertiesPath;
    public static String realmsPath = null;
    public static String logsPath = null;
    /**
     * check() and checkDBEnv() fill htmlPath only while it is still null, so a directory given
     * earlier through setWebDir() survives start-up.
     */
    public static String htmlPath = null;

    /**
     * Set only on cluster nodes. When set, it ends with File.separator.
     */
 // shared history directory, null if not set
    public static String histPath = null;

	// shared temp directory, null if not set
	// resource.share.temp.dir
	private static String KeepAliveInitValue = null;
    public static String dsoPath = null;
    public static String resourceRootPath = null;
    /**
     * hyperlinkPath names a file (home plus Hyperlink.txt), not a directory.
     * getHelpDocProperties() reads it on first use.
     */
    public static String hyperlinkPath = null;
	/**
	 * helpDocProperties, enginePerform, imageCacher and mailList also start as null.
	 * getHelpDocProperties() and cache(ExProperties) create the first three; nothing here creates mailList.
	 */
	public static Properties helpDocProperties = null;
	
	/**
	 *Jet引擎中，为优化效能所使用的Cache机制的存储器
	 */
	public static EnginePerformance enginePerform = null;
	
	/**
	 * ImageCacher 对象，用于Image Cache操作
	 */
	public static ImageCacher imageCacher = null;
    public static UserMailList mailList = null;

    /**
     * SEDU has no initializer, so Java gives it 0.
     */
 // engine.priority
    private static int SEDU;

    public final static String SYSPROP_PREFIX = "jreport.";
    /**
     * Most methods below spell property keys as string literals rather than using these constants,
     * so a key renamed here must also be renamed in those literals. Where a constant has an OLD_
     * twin, getOldProperties() moves a value stored under the old key to the new key each time the
     * file is loaded.
     */
    public final static String SVRPROP_LANGUAGE = "server.language";
    public final static String SVRPROP_REALM_ACTIVE = "server.realm.active";
    public final static String SVRPROP_SECURITY = "server.security";
    public final static String SVRPROP_SESSION_TIMEOUT = "server.session.timeout";
    public final static String SVRPROP_USEOLDMETHOD = "httpserver." + "use_old_forward_method";
    public final static String OLD_SVRPROP_USEOLDMETHOD = "server.useoldforwardmethod";
    public final static String SVRPROP_NAME = "httpserver." +"name";
    public final static String OLD_SVRPROP_NAME = "server.name";
    public final static String SVRPROP_SHUTDOWN_TIMEOUT = "httpserver.shutdown.timeout";
    public final static String OLD_SVRPROP_SHUTDOWN_TIMEOUT = "shutdown.timeout";
    public final static String SVRPROP_HTTPSERVER_TIMEOUT = "httpserver.timeout";
    public final static String OLD_SVRPROP_HTTPSERVER_TIMEOUT = "server.timeout";
    public final static String SVRPROP_HTTPSERVER_SOCKET_TIMEOUT= "httpserver.socket.timeout";
    public final static String SVRPROP_DASHBOARD_PORT = "httpserver.dashboard.port";
    /**
     * getDashboardPort() passes the number 8887 itself as its default instead of this constant.
     */
    public final static int DEFAULT_DASHBOARD_PORT = 8887;
    public final static String SVRPROP_SSL_DASHBOARD_PORT = "httpserver.ssl.dashboard.port";
    public final static int DEFAULT_SSL_DASHBOARD_PORT = 6887;
    public final static String SVRPROP_HTTPSERVER_BACKLOG = "httpserver.backlog";
    public final static String OLD_SVRPROP_HTTPSERVER_BACKLOG = "server.backlog";
    public final static String SVRPROP_HTTPSERVER_PORT = "httpserver.port";
    public final static String OLD_SVRPROP_HTTPSERVER_PORT = "server.port";
    public final static String SVRPROP_HTTPSERVER_MAX_HANDLERS  = "httpserver.max.handlers";
    public final static String OLD_SVRPROP_HTTPSERVER_MAX_HANDLERS  = "server.max.handlers";
	public final static String SVRPROP_MAX_CONNECTIONS	= "httpserver.max.connections";
	public final static String OLD_SVRPROP_MAX_CONNECTIONS	= "server.max.connections";
	public final static String SVRPROP_ADMIN_PORT	= "httpserver.admin.port";
	public final static String OLD_SVRPROP_ADMIN_PORT	= "server.admin.port";
    public final static String SVRPROP_HOST_ALL = "httpserver." +"host.all";
    public final static String OLD_SVRPROP_HOST_ALL = "server.host.all";
    public final static String SVRPROP_HOST_NAME = "httpserver.host.name";
    public final static String OLD_SVRPROP_HOST_NAME = "server.host.name";
    public final static String SVRPROP_SERVLET_ADMIN_PROPFILE = "httpserver." + "servlet.admin.propfile";
    public final static String OLD_SVRPROP_SERVLET_ADMIN_PROPFILE = "servlet.admin.propfile";
    public final static String SVRPROP_SERVLET_PROPFILE = "httpserver." + "servlet.propfile";
    public final static String OLD_SVRPROP_SERVLET_PROPFILE = "servlet.propfile";
    public final static String SVRPROP_REDIRECT_FILE = "httpserver." + "redirect.propfile";
    public final static String SVRPROP_RESOURCE_RESULT_LIFE = "resource." + "result.life";
    public final static String OLD_SVRPROP_RESOURCE_RESULT_LIFE = "server.result.life";
    public final static String SVRPROP_RESOURCE_UNDEFINE_FREE = "resource." + "undefine.free";
    public final static String OLD_SVRPROP_RESOURCE_UNDEFINE_FREE = "server.resource.undefine.free";
    public final static String SVRPROP_DEFAULT_PUBLIC_CATALOG = "resource.default_public_catalog";
    public final static String OLD_SVRPROP_DEFAULT_PUBLIC_CATALOG = "server.default_public_catalog";
    public final static String SVRPROP_RESOURCE_ROOT = "resource." + "root";
    public final static String OLD_SVRPROP_RESOURCE_ROOT = "server.resource.root";
    public final static String SVRPROP_RESOURCE_REALM_DIR = "resource." + "share.realm.dir";
    public final static String OLD_SVRPROP_RESOURCE_REALM_DIR = "server." + "share.realm.dir";
    public final static String SVRPROP_RESOURCE_PROP_DIR = "resource." + "share.properties.dir";
    public final static String OLD_SVRPROP_RESOURCE_PROP_DIR = "server." + "share.properties.dir";
    public final static String SVRPROP_RESOURCE_HIST_DIR = "resource." + "share.hist.dir";
    public final static String OLD_SVRPROP_RESOURCE_HIST_DIR = "server." + "share.hist.dir";
    public final static String SVRPROP_RESOURCE_TEMP_DIR = "resource." + "share.temp.dir";
    public final static String OLD_SVRPROP_RESOURCE_TEMP_DIR = "server." + "share.temp.dir";

    public final static String SVRPROP_SERVER_RMI_HOST = "server.rmi.host";
    public final static String SVRPROP_SERVER_RMI_PORT = "server.rmi.port";
    public final static String OLD_SVRPROP_SERVER_RMI_HOST = "cluster.local.rmi.host";
    public final static String OLD_SVRPROP_SERVER_RMI_PORT = "cluster.local.rmi.port";
    /**
     * This older key has the same text as SVRPROP_SERVER_RMI_PORT, so both constants refer to one
     * entry in the property set.
     */
    public final static String OLD_SVRPROP_CLUSTER_RMI_PORT = "server.rmi.port";
    public final static String SVRPROP_CLUSTER_ADMIN_HOST = "cluster.admin.rmi.host";
    public final static String OLD_SVRPROP_CLUSTER_ADMIN_HOST = "cluster.admin.host";
    public final static String SVRPROP_CLUSTER_ADMIN_PORT = "cluster.admin.rmi.port";
    /**
     * addNotify() gives an admin node without a configured server.rmi.port the RMI port 1129, and
     * loadDefProps() writes 1129 for licensed clustering. 1130 is the fallback for other nodes,
     * the first port SEDU(GlobalDataService) probes, and the default of getActiveRMIPort() and
     * LINKED_CATALOG(). Example: a standalone admin node with a blank server.rmi.port ends up with
     * "1129".
     */
    public final static int DEFAULT_CLUSTER_ADMIN_PORT = 1129;
    public final static int DEFAULT_CLUSTER_LOCAL_PORT = 1130;
    /**
     * cluster.server.admin and cluster.server.backup only matter as a pair. addNotify() sets
     * getBytes when both are present, and cacheCatalogRefClass(boolean) then deletes both keys
     * from the set and saves the file.
     */
    public final static String SVRPROP_CLUSTER_ADMIN = "cluster.server.admin";
    public final static String SVRPROP_CLUSTER_BACKUP = "cluster.server.backup";
    public final static String SVRPROP_CLUSTER_ONLY_ACCEPT_PREDEFINED = "cluster.only_accept_predefined_server";
    public final static String SVRPROP_CLUSTER_UPDATE_REPORTS_IMMEDIATELY = "cluster.update_concurrent_reports_immediately";
    public final static String SVRPROP_CLUSTER_SEND_CONCURRENT_REPORTS = "cluster.send_concurrent_reports";
    public final static String SVRPROP_CLUSTER_ENABLE_NOTIFY_SERVER_DOWN = "cluster.enable_notify_server_down";
    public final static String SVRPROP_CLUSTER_NOTIFY_SERVER_DOWN_ADDRESS = "cluster.notify_server_down_address";
    public final static String SVRPROP_CLUSTER_HEARTBEAT_INTERVAL = "cluster.heart_beat.interval";
    public final static String SVRPROP_CLUSTER_HEARTBEAT_MAX_RETRIES = "cluster.heart_beat.max_retries";
    /**
     * isRMIServerEnable() and isRMIAdminServiceEnable() also return true whenever
     * server.rmimonitor.enable is true. loadDefProps() writes that key as true, so the monitor
     * flag alone turns RMI on unless server.properties sets it to false.
     */
    public final static String SVRPROP_SERVER_RMISERVER_ENABLE = "server.rmiserver.enable";
    public final static String SVRPROP_SERVER_RMIMONITOR_ENABLE = "server.rmimonitor.enable";
    public final static String SVRPROP_AUTH_FILE_DIR = "server.rmi.auth_file";

    public final static String SVRPROP_MONITOR_SERVER_LOG_PATH = "monitor.server.log.path";
    public final static String SVRPROP_MONITOR_SERVER_BIN_PATH = "monitor.server.bin.path";

    public final static String SVRPROP_ENGINE_SORT_BUFFER_SIZE = "engine.sort.buffer_size";
    public final static String SVRPROP_ENGINE_DEFAULT_LANGUAGE = "engine.default_language";
    public final static String OLD_SVRPROP_ENGINE_DEFAULT_LANGUAGE = "server.engine.default.language";
    public final static String SVRPROP_ENGINE_DEFAULT_ENCODING = "engine.default_encoding";
    public final static String OLD_SVRPROP_ENGINE_DEFAULT_ENCODING = "server.engine.default.encoding";
    /**
     * addNotify() copies engine.priority into SEDU without clamping. setInternalEnginePriority()
     * clamps to 0..4, and getEnginePriority() maps any value outside 0..4 to Thread.NORM_PRIORITY.
     */
    public final static String SVRPROP_ENGINE_PRIORITY = "engine.priority";
    public final static String OLD_SVRPROP_ENGINE_PRIORITY = "server.engine.priority";
    public final static String SVRPROP_ENGINE_SINGLE_THREAD = "engine.single_thread";
    public final static String OLD_SVRPROP_ENGINE_SINGLE_THREAD = "server.engine.single_thread";

    public final static String SVRPROP_LOADBALANCER_CUSTOM_CLASS = "loadbalance.custom_class";
    public final static String SVRPROP_LOADBALANCER_TYPE = "loadbalance.type";
    public final static String OLD_SVRPROP_LOADBALANCER_TYPE = "server.loadbalancer.type";
    public final static String SVRPROP_LOADBALANCE = "loadbalance";
    public final static String OLD_SVRPROP_LOADBALANCE = "server.report.loadbalance";
    public final static String SVRPROP_PERFOMANCE_MONITOR_THREAD = "monitor.thread";
    public final static String OLD_SVRPROP_PERFOMANCE_MONITOR_THREAD = "performance.monitor.thread";
    public final static String SVRPROP_MONITOR_INTERVAL     = "monitor.interval";
    public final static String OLD_SVRPROP_MONITOR_INTERVAL     = "performance.monitor.interval";
    /**
     * Suppose server.properties has no monitor.interval. addNotify() stores 60 in its private
     * copy. check() then runs normalizeProperties(), which writes "30" into the set, and
     * saveProperties() stores it, so from the next start the copy reads 30.
     * monitor.number.savereport follows the same pattern: addNotify() defaults it to 2 and
     * normalizeProperties() writes 3.
     */
    public final static int DEFAULT_MONITOR_INTERVAL     = 60;
    public final static String SVRPROP_MONITOR_REFRESH_INTERVAL      = "monitor.refresh.interval";
    public final static String OLD_SVRPROP_MONITOR_REFRESH_INTERVAL      = "performance.monitor.refresh.interval";
    /**
     * This is a literal 60, not a reference to DEFAULT_MONITOR_INTERVAL. Changing that default
     * leaves SERVER_PROPERTIES at 60.
     */
 // monitor.interval
    private static int SERVER_PROPERTIES = 60;
    public final static long DEFAULT_MONITOR_REFRESH_INTERVAL        = 10000;
    /**
     * Private copies like this one start at the matching public default when the class is
     * initialized. Here that is 10000. They are not final, so the value can later differ from the
     * constant. Each initializer refers only to constants declared above it.
     */
 // monitor.refresh.interval
    private static long SyncMemberIDToDB = DEFAULT_MONITOR_REFRESH_INTERVAL;
    public final static String SVRPROP_CLUSTER_MONITOR_REFRESH_INTERVAL      = "monitor.cluster.refresh.interval";
    public final static String OLD_SVRPROP_CLUSTER_MONITOR_REFRESH_INTERVAL      = "performance.cluster.monitor.refresh.interval";
    public final static long DEFAULT_CLUSTER_MONITOR_REFRESH_INTERVAL         = 10000;
    // monitor.cluster.refresh.interval
    private static long WARNING = 10000L;
    public final static String SVRPROP_MONITOR_OVERTIME_RUNNING      = "monitor.overtime.running";
    public final static String OLD_SVRPROP_MONITOR_OVERTIME_RUNNING      = "performance.monitor.overtime.running";
    public final static String SVRPROP_MONITOR_MAXMINUTE_SAVEREPORT = "monitor.maxminute.savereport";
    public final static String OLD_SVRPROP_MONITOR_MAXMINUTE_SAVEREPORT = "performance.monitor.maxminute.savereport";
    public final static long DEFAULT_MONITOR_OVERTIME_RUNNING        = 30000;
    /**
     * add starts at DEFAULT_MONITOR_OVERTIME_RUNNING, which is 30000.
     */
 // monitor.overtime.running
 // monitor report
    private static long add = DEFAULT_MONITOR_OVERTIME_RUNNING;
    public final static String SVRPROP_MONITOR_MAXNUMBER_SAVEREPORT = "monitor.maxnumber.savereport";
    public final static String OLD_SVRPROP_MONITOR_MAXNUMBER_SAVEREPORT = "performance.monitor.maxnumber.savereport";
    public final static int DEFAULT_MONITOR_MAXNUMBER_SAVEREPORT = 20;
    /**
     * addElement starts at DEFAULT_MONITOR_MAXNUMBER_SAVEREPORT, which is 20.
     */
 // monitor.maxnumber.savereport
    private static int addElement = DEFAULT_MONITOR_MAXNUMBER_SAVEREPORT;
    public final static String SVRPROP_MONITOR_NUMBER_SAVEREPORT     = "monitor.number.savereport";
    public final static String OLD_SVRPROP_MONITOR_NUMBER_SAVEREPORT     = "performance.monitor.number.savereport";
    public final static int DEFAULT_MONITOR_NUMBER_SAVEREPORT        = 2;
    /**
     * addListener and addNotify both start at 2. addListener takes
     * DEFAULT_MONITOR_NUMBER_SAVEREPORT and addNotify takes DEFAULT_MONITOR_MAXMINUTE_SAVEREPORT.
     * The two defaults have equal values but are separate constants, so changing one does not
     * change the other.
     */
 // monitor.number.savereport
    private static int addListener = DEFAULT_MONITOR_NUMBER_SAVEREPORT;
    public final static int DEFAULT_MONITOR_MAXMINUTE_SAVEREPORT     = 2;
    // monitor.maxminute.savereport
    private static int addNotify = 2;
    /**
     * addNotify() reads performance.exe_gc once into the public exeGC flag.
     * performance.html.pipeline, by contrast, is re-read from the set on every isPipeline() call.
     */
    public final static String SVRPROP_EXE_GC = "performance.exe_gc";
    public final static String OLD_SVRPROP_EXE_GC = "server.exe_gc";
    public final static String SVRPROP_HTML_PIPELINE = "performance.html.pipeline";
    public final static String OLD_SVRPROP_HTML_PIPELINE = "server.html.pipeline";
    /**
     * normalizeProperties() fixes up the performance.* cache keys, and cache(ExProperties)
     * consumes them once. Changing them later in the set has no effect on caches already built.
     */
    public final static String SVRPROP_PERFOMANCE_MAXCATCACHE        = "performance.catpoolsize";
    public final static String SVRPROP_PERFOMANCE_CACHECAT  = "performance.cachecat";
    public final static String SVRPROP_PERFOMANCE_MAXRPTCACHE        = "performance.rptpoolsize";
    public final static String SVRPROP_PERFOMANCE_CACHERPT  = "performance.cacherpt";
    public final static String SVRPROP_PERFOMANCE_CACHEIMG  = "performance.cacheimg";
    public final static String SVRPROP_PERFOMANCE_MAXIMGCACHE        = "performance.imgpoolsize";
    public final static String SVRPROP_PERFOMANCE_SHOWIMGDETAIL      = "performance.showimgdetail";
    public final static String SVRPROP_PERFOMANCE_CACHEALLIMG        = "performance.cacheallimg";

    public final static String SVRPROP_COMMIT_INTERVAL = "performance.commit.interval";
    public final static String SVRPROP_PERFOMANCE_PRELOADEDCATS  = "performance.preloadedcats";
    public final static String SVRPROP_PERFOMANCE_PRELOADEDRPTS  = "performance.preloadedrpts";
    public final static String SVRPROP_PERFOMANCE_PRELOADCATCLS  = "performance.preloadcatcls";
    public final static String SVRPROP_PERFOMANCE_PRELOADRPTCLS  = "performance.preloadrptcls";
    public final static String SVRPROP_PERFOMANCE_PRELOADENGINECLS       = "performance.preloadenginecls";
    public final static String SVRPROP_PERFOMANCE_PRELOADDSOCLS      = "performance.preloaddsocls";
    public final static String SVRPROP_PERFOMANCE_LOADFONT   = "performance.loadfont";
    public final static String SVRPROP_PERFOMANCE_COMPRESSIO     = "performance.compressio";

    public final static String SVRPROP_CRD_MEMORY_USAGE      = "server.crd.memory.usage";

    //autocache
    public final static String SVRPROP_AUTOCACHE_ENABLED = "server.autocache.enabled";
    /**
     * Of the autocache keys, only server.autocache.enabled is watched at run time: the listener
     * that addNotify() attaches to the cluster map pushes a changed value to the data service.
     * addListener(Map) seeds all four keys when the cluster's stored properties are empty.
     */
    public final static String SVRPROP_AUTOCACHE_MAX_DISK_USAGE = "server.autocache.max.disk.usage";
    public final static String SVRPROP_AUTOCACHE_NEVER_EXPIRE = "server.autocache.never.expire";
    public final static String SVRPROP_AUTOCACHE_EXPIRED_TIME = "server.autocache.expired.time";

    // use the old web interface
    public final static String SVRPROP_WEB_USEROLDINTERFACE = "web." + "useoldwebinterface";
    public final static String OLD_SVRPROP_WEB_USEROLDINTERFACE = "server." + "useoldwebinterface";

    public final static String SVRPROP_WEB_LOGIN_USENEWREALMNAME = "web.ie.login.use_new_realm_name";

    public final static String INSTALLPROP_SECURITYINFO = "server.securityInfo";
	public final static String INSTALLPROP_PUBLIC_REPORTS_REAL_PATH = "server.publicReportsRealPath";

	/**
	 * Each export format has its own force flag, and all start false. hasForce is a separate
	 * field. Only startup (addNotify) recomputes it from the six flags, so whatever other code sets
	 * a flag must also update hasForce.
	 */
	public static boolean isForceExcel = false;
	
	/**
	 * 标志是否强制导出预览文件格式为PDF
	 */
	public static boolean isForcePdf = false;
	
	/**
	 * 标志是否强制导出预览文件格式为RTF
	 */
	public static boolean isForceRtf = false;
	
	/**
	 * 标志是否强制导出预览文件格式为PS
	 */
	public static boolean isForcePs = false;
	
	/**
	 * 标志是否强制导出预览文件格式为XML
	 */
	public static boolean isForceXml = false;
	
	/**
	 * 标志是否强制导出预览文件格式为TEXT
	 */
	public static boolean isForceText = false;
    public static boolean hasForce = false;
    /**
     * Each web.force_*_download_dialog key feeds the matching isForce* flag in addNotify(). If
     * reading the key throws, that flag stays false.
     */
    public final static String SVRPROP_WEB_FORCE_EXCEL_DOWNLOAD_DIALOG = "web.force_excel_download_dialog";
    public final static String SVRPROP_WEB_FORCE_PDF_DOWNLOAD_DIALOG = "web.force_pdf_download_dialog";
    public final static String SVRPROP_WEB_FORCE_RTF_DOWNLOAD_DIALOG = "web.force_rtf_download_dialog";
    public final static String SVRPROP_WEB_FORCE_PS_DOWNLOAD_DIALOG = "web.force_ps_download_dialog";
    public final static String SVRPROP_WEB_FORCE_XML_DOWNLOAD_DIALOG = "web.force_xml_download_dialog";
    public final static String SVRPROP_WEB_FORCE_TEXT_DOWNLOAD_DIALOG = "web.force_text_download_dialog";

	public final static String SVRPROP_JSP_WEBAPP_SENDFILE = "jsp.webapp.sendfile";
	public final static String SVRPROP_JSP_WEBAPP_ADHOCREPORT = "jsp.webapp.adhocreport";

    /**
     * performance.commit.interval has three defaults. addNotify() uses 60 when the key is missing
     * and 30 when reading it throws, while normalizeProperties() writes 30 for a missing or
     * unparseable value. isCommitInThread() treats an interval of 0 or less as no commit thread,
     * whatever performance.commit.thread says.
     */
    public final static int DEFAULT_COMMIT_INTERVAL = 60;
    /**
     * getLoadBalancerType() and addListener(Map) both fall back to 1, the same value as this
     * constant, but spell it as a literal.
     */
    public final static int DEFAULT_LOADBALANCER_TYPE = 1;

    /**
     * append starts at DEFAULT_COMMIT_INTERVAL, which is 60.
     */
 // performance.commit.interval
    private static int append = DEFAULT_COMMIT_INTERVAL;

	/**
	 * These concatenations are constant expressions, so the compiler folds each into one string.
	 * The results equal the literals, such as "server.schedule.use_thread_group", that the getters
	 * use.
	 */
	public final static String SVRPROP_SCHEDULE_USE_THREADGROUP =  "server" + "." +  "schedule" +"." +"use_thread_group";
	public final static String SVRPROP_HTTP_IS_SS =  "server" + "." +  "http" +"." +"is_silverstream";
	public final static String SVRPROP_INVALIDATE_HTTPSESSION_WHEN_LOGOUT =  "server" + "." +  "invalidate_httpsession_when_logout";
	public final static String SVRPROP_SESSION_ALWAYS = "server.session.always";


    /**
     * bQueueID caches the engine default language id. getEngineDefaultLanguage() refills it from
     * the JVM default locale whenever it is null or empty, so storing "" through
     * setEngineDefaultLanguage() ends up the same as storing null, only one call later.
     */
    private static String bQueueID = null;
    public static final String SVRPROP_CONNECTION_KEEPALIVE = "server.connection.keepalive";
    public final static String SCHEDULE_SHOULD_RUN = "server.schedule_should_run";

	public static final String SVRPROP_HTTP_OUTPUT_ENCODING = "server.http.output_encoding";
	public static final String PROP_OUTPUT_ENCODING = "output_encoding";

    private static String bind = null;

    private static boolean buildResourceAndSecurity = false;


	public static final String SVRPROP_BROWSER_IE = "web.browser.IE";
	public static final String OLD_SVRPROP_BROWSER_IE = "server.browser.IE";



    /**
     * loadDefProps() writes "2000" for server.mail.send_size before the file is read. addNotify()
     * therefore gets "2000" unless server.properties holds another value, and stores it as text in
     * cache; getMailSendSize() returns it unparsed.
     */
    public static final String SVRPROP_SERVER_MAIL_SENDSIZE = "server.mail.send_size";

    /**
     * The default is kept as the text "2000", not as a number. Code that needs the value must
     * parse it.
     */
 // server.mail.send_size
    private static String cache = "2000";

    /**
     * loadDefProps() sets server.dynamic.class.dir to the original home plus "dynamicclasses".
     * addNotify() copies the result into cacheCatalogRefClass, which getDynamicClassDir() returns.
     * The field shares its name with the method cacheCatalogRefClass(boolean).
     */
    public static final String SVRPROP_SERVER_DYNAMIC_CLASS_DIR = "server.dynamic.class.dir";
    // server.dynamic.class.dir
    private static String cacheCatalogRefClass = null;

    public final static String SVRPROP_WEB_PAGE_OPTION_ROOTDIR_OF_FOLDER_SELECTOR = "web.page.option.rootdir_of_folder_selector";
    // web.page.option.rootdir_of_folder_selector
    private static String cacheEngineRefClass = null;

	public static final String SVRPROP_URL_WEBSITE = "server.url.website";
	public static final String SVRPROP_URL_HELP = "server.url.help";
	public static final String SVRPROP_URL_TUTORIAL = "server.url.tutorial";

	/**
	 * cacheLoadedCatalogs also names a synchronized method below; the field and the method are
	 * separate members. getHelpUrl() and getTutorialUrl() repeat these paths as literals.
	 */
	private static final String cacheLoadedCatalogs = "/help/userguide/server/index.htm";
	private static final String cacheLoadedReports = "/help/tutorial/index.htm";
	private static final String cacheReportRefClass = "http://www.vendor.example";

	public static final String SVRPROP_GET_REMOTE_HOST = "server.get_remote_host";

    /**
     * addNotify() fills this from server.get_remote_host, default false. It is public and not
     * final, so later writes by other code take effect at once.
     */
    public static boolean getRemoteHost = false;

	//Wait all report request duration, unit second
	// currently default value is set to 170 seconds
    public static final String SVRPROP_WEB_TIMEOUTS_VIEW_REPORT = "web.timeouts.report_wait";
    /**
     * This key has two readers. getReportWaitTimeouts() returns the millisecond copy that
     * addNotify() computed. getViewReportTimeout() reads the current seconds value from the set on
     * each call.
     */
    public static final int  DEFAULT_WEB_TIMEOUTS_VIEW_REPORT = 170;
	/**
	 * 170 * 1000 is computed in int arithmetic and then widened to long. That gives 170000, which
	 * fits in an int. The key's value is in seconds, as the comment above says, so checkEnv holds
	 * the same default in milliseconds.
	 */
	// web.timeouts.report_wait，毫秒
	private static long checkEnv = DEFAULT_WEB_TIMEOUTS_VIEW_REPORT*1000;

    public static final String SVRPROP_TASK_DURATION_ENABLE = "task.duration.enable";
    public static final boolean DEFAULT_TASK_DURATION_ENABLE = false;

    public static final String SVRPROP_TASK_DURATION_CHECK_CYCLE = "task.duration.check_cycle";
    public static final int DEFAULT_TASK_DURATION_CHECK_CYCLE = 30;

    /**
     * addNotify() reads httpserver.max.connections with -1 as its fallback. A result of 0 or less,
     * or a read that throws, becomes 1000 and is written back. Example: a value of "0" leaves
     * getMaxConnections() at 1000, and the file holds 1000 after the next save.
     */
    public static final int DEFAULT_MAX_CONNECTIONS = 1000;

	/**
	 * checkEnvWithoutExpired starts at DEFAULT_MAX_CONNECTIONS, which is 1000.
	 */
	// httpserver.max.connections
	// default maximum connections
	private static int checkEnvWithoutExpired = DEFAULT_MAX_CONNECTIONS;

	/**
	 * Only addNotify() sets this, from performance.exe_gc with default false.
	 */
	public static boolean exeGC = false;

    // resource.default_public_catalog
    private static String checkExpired = null;

    /**
     * checkGraphicsEnv is also the name of a public method. This constant holds the same catalog
     * path that loadDefProps() and addNotify() write as the default for
     * resource.default_public_catalog.
     */
    private static final String checkGraphicsEnv = "/SampleReports/SampleReports.cat";

    public static final String SVRPROP_WEB_DESIGN_SERVLET_PATH = "web.design_servlet_path";
    public static final String OLD_SVRPROP_WEB_DESIGN_SERVLET_PATH = "web_design_servlet_path";
    /**
     * addNotify() stores web.design_servlet_path in checkIntegrality, or "/webreporting" when the
     * value is blank. updateServletPaths() later replaces it with the request context followed by
     * "/webreporting".
     */
    public static final String DEFAULT_WEB_DESIGN_SERVLET_PATH = "/webreporting";
    /**
     * Each servlet or JSP path field below starts at its DEFAULT_ path. These are
     * checkIntegrality, close, contains, containsKey, copyFile2, copyInto and createInstance.
     * Every default begins with "/".
     */
 // web.design_servlet_path
 // 各servlet路径，由updateServletPaths加上context后更新
    private static String checkIntegrality = DEFAULT_WEB_DESIGN_SERVLET_PATH;

    /**
     * clear and skinDirKey both hold the web.skin.dir key; addNotify() and getSkinDir() spell it
     * as a literal.
     */
    private static final String clear = "web.skin.dir";
    public static final String DEFAULT_WEB_SKIN_DIR = "/skin";
    // web.skin.dir
    private static String close = "/skin";

    /**
     * getDhtmlServletPath() returns contains. After addNotify() it holds the configured path or
     * "/dhtml", and after updateServletPaths() the context-prefixed path.
     * getJSPWebAppName("jsp.webapp.dhtml") resolves the same key separately through web.xml.
     */
    public static final String SVRPROP_WEB_DHTML_SERVLET_PATH = "web.dhtml_servlet_path";
    public static final String DEFAULT_WEB_DHTML_SERVLET_PATH = "/dhtml";
    // web.dhtml_servlet_path
    private static String contains = "/dhtml";

    public static final String SVRPROP_WEB_DHTML_SERVLET_ENTRY_PATH = "web.dhtml_servlet_entry_path";
    public static final String DEFAULT_WEB_DHTML_SERVLET_ENTRY_PATH = "/jrdhtml";
    // web.dhtml_servlet_entry_path
    private static String containsKey = "/jrdhtml";

    public static final String SVRPROP_WEB_HELP_SERVLET_PATH = "web.help_servlet_path";
    public static final String DEFAULT_WEB_HELP_SERVLET_PATH = "/help";
    // web.help_servlet_path
    private static String copyFile2 = "/help";

    /**
     * getAdhocServletPath() and getAdhocJspPath() return adhocServletPath and adhocJspPath. Their
     * initial values equal these defaults, and neither addNotify() nor updateServletPaths()
     * changes them.
     */
    public static final String SVRPROP_WEB_ADHOC_SERVLET_PATH = "web.adhoc_servlet_path";
    public static final String DEFAULT_WEB_ADHOC_SERVLET_PATH = "/adhocreport";
    private static String copyInto = DEFAULT_WEB_ADHOC_SERVLET_PATH;

    public static final String SVRPROP_WEB_ADHOC_JSP_PATH = "web.adhoc_jsp_path";
    public static final String DEFAULT_WEB_ADHOC_JSP_PATH = "/adhoc";
    private static String createInstance = DEFAULT_WEB_ADHOC_JSP_PATH;

    private static int clusterNameFlag = 2;

    public static final String SVRPROP_WEB_DHTML_JSP_PATH = "web.dhtml_jsp_path";
    public static final String DEFAULT_WEB_DHTML_JSP_PATH = "/dhtmljsp";
    private static String dhtmlJspPath = DEFAULT_WEB_DHTML_JSP_PATH;

    public static final String SVRPROP_WEB_JREPORT_SERVLET_PATH = "web.jreport_servlet_path";
    public static final String DEFAULT_WEB_JREPORT_SERVLET_PATH = "/jrserver";
    private static String jreportServletPath = DEFAULT_WEB_JREPORT_SERVLET_PATH;
    /**
     * normalizeProperties() rewrites performance.max.reports as an integer, default 0, and
     * getMaxReports() reads it. getQueueSize() combines it with JRTask.getMaxReports().
     */
    public static final String SVRPROP_PERFOMANCE_MAX_REPORTS = "performance.max.reports";
    public static final String SVRPROP_PERFOMANCE_COMMIT_THREAD = "performance.commit.thread";
    private static boolean performanceMaxReportsEnabled = false;
    private static boolean performanceCommitThread = true;
    /**
     * Each web.page.option.to_* key is read live by one getter with default true. loadDefProps()
     * also writes them as "true", so a missing line in server.properties still means enabled.
     */
    public static final String SVRPROP_WEB_PAGE_OPTION_TO_APPLET = "web.page.option.to_applet";
    public static final String SVRPROP_WEB_PAGE_OPTION_TO_HTML = "web.page.option.to_html";
    public static final String SVRPROP_WEB_PAGE_OPTION_TO_PDF = "web.page.option.to_pdf";
    public static final String SVRPROP_WEB_PAGE_OPTION_TO_TEXT = "web.page.option.to_text";
    public static final String SVRPROP_WEB_PAGE_OPTION_TO_EXCEL = "web.page.option.to_excel";
    public static final String SVRPROP_WEB_PAGE_OPTION_TO_PS = "web.page.option.to_ps";
    public static final String SVRPROP_WEB_PAGE_OPTION_TO_RTF = "web.page.option.to_rtf";
    public static final String SVRPROP_WEB_PAGE_OPTION_TO_XML = "web.page.option.to_xml";
    public static final String SVRPROP_WEB_PAGE_OPTION_TO_DHTML = "web.page.option.to_dhtml";
    public static final String SVRPROP_WEB_PAGE_OPTION_TASKLISTENER = "web.page.option.tasklistener";
    public static final String SVRPROP_WEB_PAGE_OPTION_ENCODING = "web.page.option.encoding";
    public static final String SVRPROP_WEB_PAGE_OPTION_DB = "web.page.option.db";
    public static final String SVRPROP_WEB_PAGE_OPTION_CONVERT_ENC = "web.page.option.convert.encoding";
    public static final String SVRPROP_WEB_PAGE_OPTION_STYLE_GROUP = "web.page.option.stylegroup";
    public static final String SVRPROP_WEB_PAGE_OPTION_USE_RELATIVE_APP_URL = "web.page.option.use_relative_app_url";
    public static final String SVRPROP_WEB_PAGE_OPTION_SHOW_CATALOG = "web.page.option.show_catalog";

    public static final String SVRPROP_WEB_PAGE_OPTION_APPLET_NORMAL = "web.page.option.applet.normal";
    public static final String SVRPROP_WEB_PAGE_OPTION_APPLET_PLUGIN11 = "web.page.option.applet.plugin11";
    public static final String SVRPROP_WEB_PAGE_OPTION_APPLET_PLUGIN12 = "web.page.option.applet.plugin12";
    public static final String SVRPROP_WEB_PAGE_OPTION_APPLET_PLUGIN13 = "web.page.option.applet.plugin13";
    public static final String SVRPROP_WEB_PAGE_OPTION_VALUE_APPLET_POPUP = "web.page.option.value.applet.popup";
    public static final String SVRPROP_WEB_PAGE_OPTION_VALUE_APPLET_TYPE = "web.page.option.value.applet.type";
    public static final String SVRPROP_WEB_PAGE_OPTION_VALUE_RESULT_TYPE = "web.page.option.value.result.type";

    /**
     * loadDefProps() writes web.version.mark_unviewed and server.enable.cachedreportbursting as
     * true, and addNotify() writes them again if still absent. isMarkUnviewedResultVersion() and
     * isEnablePLStoVersion() read them live.
     */
    public static final String SVRPROP_WEB_VERSION_MARK_UNVIEWED = "web.version.mark_unviewed";

    public static final String OLD_SVRPROP_VERSION_OPTION_FROM_TEMP = "version.option.from.temp";
    public static final String SVRPROP_VERSION_OPTION_FROM_TEMP = "server.version.from.temp";
    /**
     * These defaults match the literals used by getMaxVersionAmountPerSubfolder(),
     * getVersionFolderAmount() and getMaxCompletedRecordCount(). loadDefProps() writes
     * server.completed.max_count only when hasClusterLicense() is false.
     */
    public static final String SVRPROP_VERSION_MAX_AMOUNT_PER_SUBFOLDER = "server.version.max_amount_per_subfolder";
    public static final int DEFAULT_VERSION_MAX_AMOUNT_PER_SUBFOLDER = 3000;
    public static final String SVRPROP_VERSION_SUBFOLDER_AMOUNT = "server.version.subfolder_amount";
    public static final int DEFAULT_VERSION_SUBFOLDER_AMOUNT = 100;
    public static final String SVRPROP_COMPLETED_MAX_COUNT = "server.completed.max_count";
    public static final int DEFAULT_COMPLETED_MAX_COUNT = 3000;
    public static final String SVRPROP_COMPLETED_WRITE_IN_QUEUE = "server.completed.write_in_queue";

    public static final String OLD_SVRPROP_VERSION_ENABLE_PLS = "server.enable.pagelevelsecurity";
    public static final String SVRPROP_VERSION_ENABLE_CRB = "server.enable.cachedreportbursting";
    public static final String SVRPROP_VERSION_SHOW_PARAM_CONTENTS = "server.version.show.paramcontents";
    public static final String SVRPROP_VERSION_RETAIN_PARAM_FILE = "server.version.retain.paramfile";

    public static final String SVRPROP_RESOURCE_CLEANUP_USER_FOLDER = "server.resource.cleanup_user_folder";

    /**
     * The misspelt OLD_ keys are still honoured in two ways. getOldProperties() moves them to the
     * corrected names on load, and isEnableLinkedCatalog() and getLinkedCatalog() check the
     * corrected key first and the misspelt one second.
     */
    public static final String OLD_SVRPROP_ENABLE_LINKED_CATALOG = "server.resoruce.enable_linked_catalog";
    public static final String SVRPROP_ENABLE_LINKED_CATALOG = "server.resource.enable_linked_catalog";
    public static final boolean ENABLE_LINKED_CATALOG = false;
    public static final String SVRPROP_LINKED_CATALOG = "server.resource.linked_catalog";

    public static final String OLD_SVRPROP_LINKED_CATALOG = "server.resoruce.linked_catalog";
    /**
     * getLinkedCatalog() returns this null when neither spelling of the key is present.
     */
    public static final String LINKED_CATALOG = null;

    public static final String SVRPROP_RESTORE_TASK_FROM_FILE = "server.restore.task";
    public static final String SVRPROP_WEB_PAGE_OPTION_SHOW_NAME_WITH_POSTFIX = "web.page.option.show_name_with_postfix";
    //web page option title
    public static final String SVRPROP_WEB_PAGE_OPTION_TITLE = "web.page.option.title";
    public static final String SVRPROP_WEB_PAGE_OPTION_PRESENTATION = "web.page.option.presentation";
    public static final String SVRPROP_CUSTOM_SECURITY_AUTHENTICATIONPROVIDER = "custom.security.AuthenticationProvider";
    public static final String SVRPROP_CUSTOM_SECURITY_AUTHORIZATIONPROVIDER = "custom.security.AuthorizationProvider";
    public static final String SVRPROP_MONITOR_SERVER_WEB_URL = "monitor.server.web.url";
    private static boolean monitorServerEnabled = false;

    /**
     * Flag to check the multiple login is enabled or disabled.
     */
    public static final String SVRPROP_ENABLE_MULTIPLE_LOGIN = "server.enableMultipleLogin";

    public static final String SVRPROP_PROFILING_ENABLE = "server.profiling.enable";

    public static final String SVRPROP_ENABLE_DYNAMIC_RESOURCE = "server.enableDynamicResource";

    public static final String SVRPROP_MONITOR_LINK_ENABLE = "web.monitor.link.enable";

    /**
     * key for security contextfactory.
     */
    public static final String SVRPROP_SECURITY_CONTEXT_FACTORY = "com.mirevo.securityContextFactory";
    private static int onDemandUserMaxRecords = 100;

    /**
     * addNotify() reads the user-max-records key into destroy (default 100), which
     * getOndemandUserMaxRecords() returns. It reads the lagging-time key below into doUpdateProp
     * (default 300).
     */
    public static final String SVRPROP_ONDEMAND_USERMAXRECORDS =
            "server.ondemandlist.user_max_records";

    private static long onDemandLaggingTime = 300;

    public static final String SVRPROP_ONDEMAND_LAGGINGTIME =
            "server.ondemandlist.clearrecord_lagging_time";

    private static int autoRecoverMaxTimes = 0;

    private static long autoRecoverInterval = 30;

    private static boolean autoRecoverRedoAll = false;

    /**
     * loadDefProps() writes the auto-recover keys with defaults 0, 30 and false. addNotify()
     * copies them into encode, endsWith and equals, which back getAutoRecoverTaskMaxTimes(),
     * getAutoRecoverTaskInterval() and getAutoRecoverTaskRedoAll().
     */
    public static final String SVRPROP_AUTORECOVERTASK_MAXTIMES =
            "server.auto_recover_task.max_times";
    public static final String SVRPROP_AUTORECOVERTASK_INTERVAL =
            "server.auto_recover_task.interval";
    public static final String SVRPROP_AUTORECOVERTASK_REDOALL =
            "server.auto_recover_task.recreate_all_results";
    public static final String SVRPROP_ROLEBASED_AUTHORIZATION =
            "server.rolebased.authorization";
    public static final String SVRPROP_UI_SET_PERMISSIONS_USER =
            "server.ui.set_permissions.user";
    public static final String SVRPROP_UI_SET_PERMISSIONS_ROLE =
            "server.ui.set_permissions.role";
    public static final String SVRPROP_UI_SET_PERMISSIONS_GROUP =
            "server.ui.set_permissions.group";
    /**
     * These security cache keys have no loadDefProps() defaults. Their getters supply 1000, 50,
     * 50, 100 and 180 at read time.
     */
    public static final String SVRPROP_SECURITY_USER_CACHE_SIZE =
            "server.security.user.cache.size";
    public static final String SVRPROP_SECURITY_ROLE_CACHE_SIZE =
            "server.security.role.cache.size";
    public static final String SVRPROP_SECURITY_GROUP_CACHE_SIZE =
            "server.security.group.cache.size";
    public static final String SVRPROP_SECURITY_PROTECTION_CACHE_SIZE =
            "server.security.protection.cache.size";
    public static final String SVRPROP_SECURITY_CACHE_EXPIRE_TIME =
            "server.security.user.cache.expiretime";
    public static final String SVRPROP_SECURITY_PERMISSION_ALGORITHM =
            "server.permission.algorithm";
    /**
     * addNotify() (when RMI is needed) and SEDU(GlobalDataService) both rewrite
     * server.rmiserver.fixed_port through CSUtil.parseInt with fallback 0, so it is stored as an
     * integer string. getRMIServerFixedPort() returns "0" even when no set exists yet.
     */
    public static final String SVRPROP_RMISERVER_FIXED_PORT = "server.rmiserver.fixed_port";

    // Prefix: The prefix for the log.config.* properties on server properties.
    public static final String LOG_CONFIG_FILE_NAME_KEY = "log.config.filename";
    /**
     * SyncMemberIDToDB() writes the three log.config defaults only for keys that are missing. It
     * runs before addNotify() hands the set to ServiceLogger.init.
     */
    public static final String DEFULT_LOG_CONFIG_FILE_NAME = "LogConfig.properties";
    public static final String LOG_CONFIG_AUTO_WATCH_KEY = "log.config.update";
    public static final String DEFAULT_LOG_CONFIG_AUTO_WATCH = "false";
    public static final String LOG_AUTO_WATCH_INTERVAL_KEY = "log.config.update.interval";
    public static final String DEFAULT_LOG_AUTO_WATCH_INTERVAL = "60000";
    /**
     * These two prefixes mirror the split done in WARNING(). Keys starting with "log." but not
     * "log.config" are taken out of the set and passed to the logger separately; "log.config..."
     * keys stay.
     */
    public static final String OLD_LOG_CONFIG_PREFIX = "log.";

    public static final String NEW_LOG_CONFIG_PREFIX = "log.config";

    /**
     * server.temp.max_file_per_folder has no loadDefProps() entry, so
     * getMaxTempFileNumberInFolder() falls back to 500 when it is absent.
     */
    public static final String SVRPROP_SERVER_TEMP_MAX_FILE_PER_FOLDER = "server.temp.max_file_per_folder";
    public static final int DEFAULT_MAX_FILE_PER_FOLDER = 500;
    public static final String SVRPROP_PARAMETER_VALUES_DELIMITER = "server.http.param_values.delimiter";
    public static final String SVRPROP_FONT_PATH = "server.font.path";
    private static final String rmiAdminServiceKey = "server.rmiadminservice.enable";

    // propertie keys and default values for clustering service
    public static final String SVRPROP_CLUSTER_NAME = "cluster.name";
    /**
     * SEDU(GlobalDataService) treats a cluster.member.id that is absent, unparseable, 0 or
     * negative as unset. It then asks the member table for a new id and writes it back under this
     * key. A positive id is synchronized with the member table instead, and start-up fails if that
     * returns null.
     */
    public static final String SVRPROP_CLUSTER_MEMBER_ID = "cluster.member.id";

    //the properties for lease mechanism
    public static final String SVRPROP_CLUSTER_SCHEDULER_LEASE_ENABLED = "cluster.scheduler.lease.enabled";
    /**
     * addListener(Map) and loadInstallProps() spell these lease defaults as literals (false, 300,
     * 2, 30), matching the DEFAULT_ constants below.
     */
    public static final String SVRPROP_CLUSTER_SCHEDULER_LEASE_VALID_TIME = "cluster.scheduler.lease.valid_time";
    public static final String SVRPROP_CLUSTER_SCHEDULER_LEASE_ACTIVE_COUNT = "cluster.scheduler.lease.active_time";
    public static final String SVRPROP_CLUSTER_SCHEDULER_LEASE_CHECK_INTERVAL = "cluster.scheduler.lease.check_interval";

    public static final long DEFAULT_CLUSTER_SCHDULER_LEASE_VALID_TIME = 300;
    public static final long DEFAULT_CLUSTER_SCHDULER_LEASE_CHECK_INTERVAL = 30;
    public static final int DEFAULT_CLUSTER_SCHEDULER_LEASE_ACTIVE_COUNT = 2;
    public static final boolean DEFAULT_CLUSTER_SCHDULER_LEASE_ENABLED = false;

    // propertie keys and default values for clustering service
    public static final String SVRPROP_CLUSTER_STORAGE_HISTORY_COPY_NUMBER = "cluster.storage.history.copy_number";
    public static final String SVRPROP_CLUSTER_STORAGE_REALM_COPY_NUMBER = "cluster.storage.realm.copy_number";
    public static final String SVRPROP_CLUSTER_STORAGE_FONT_COPY_NUMBER = "cluster.storage.font.copy_number";
    public static final String SVRPROP_CLUSTER_STORAGE_STYLE_COPY_NUMBER = "cluster.storage.style.copy_number";
    public static final String SVRPROP_CLUSTER_STORAGE_CRD_RESULT_COPY_NUMBER = "cluster.storage.crd.result.copy_number";

    /**
     * getStorageCopyNumber(String) reads these copy counts from the cluster map err, not from get,
     * and returns 1 outside clustering. addListener(Map) seeds the history, realm and crd-result
     * counts with 2, but not the font and style counts.
     */
    public static final int DEFAULT_CLUSTER_STORAGE_HISTORY_COPY_NUMBER = 2;
    public static final int DEFAULT_CLUSTER_STORAGE_REALM_COPY_NUMBER = 2;
    public static final int DEFAULT_CLUSTER_STORAGE_FONT_COPY_NUMBER = 1;
    public static final int DEFAULT_CLUSTER_STORAGE_STYLE_COPY_NUMBER = 1;
    public static final int DEFAULT_CLUSTER_STORAGE_CRD_RESULT_COPY_NUMBER = 2;

    /**
     * SEDU(GlobalDataService) reads the share-memory node number from the database-stored
     * server.properties, with fallback 2, and getShareMemoryNodeNumber() returns it.
     * addListener(Map) writes the key twice, and its later put of "2" is the one kept.
     */
    public static final String SVRPROP_CLUSTER_SHARE_MEMORY_NODE_NUMBER = "cluster.share_memory.node_number";
    public static final int DEFAULT_CLUSTER_SHARE_MEMORY_NODE_NUMBER = 2;

    public static final String SVRPROP_CLUSTER_SHARE_MEMORY_NODE_ALL = "cluster.share_memory.node_ALL";
    public static final boolean DEFAULT_CLUSTER_SHARE_MEMORY_NODE_ALL = false;

    /**
     * cacheEngineRefClass() fills any missing SSL key with a default near the end of addNotify(),
     * so after start-up every key it covers is present. getSSLServerProps() copies only the
     * non-blank ones.
     */
    public static final String SVRPROP_SSL_ENABLE = "httpserver.ssl.enable";

    public static final int DEFAULT_SSL_PORT = 6888;
    public static final String SVRPROP_SSL_PORT = "httpserver.ssl.port";

    public static final int DEFAULT_SSL_ADMIN_PORT = 6889;
    public static final String SVRPROP_SSL_ADMIN_PORT = "httpserver.ssl.admin.port";
	/**
	 * This default is computed once, when ServerEnv is initialized, from the inherited homePath as
	 * it is at that moment. homePath is joined to "bin" without a separator, so it is expected to
	 * end with one.
	 */
	public static final String DEFAULT_SSL_KEYSTORE = homePath+"bin"+File.separator+"keystore";
    public static final String SVRPROP_SSL_KEYSTORE = "httpserver.ssl.keystore";

    public static final String DEFAULT_SSL_KEYSTORE_PASSWORD = "KEYSTORE_PASSWORD_PLACEHOLDER";
    public static final String SVRPROP_SSL_KEYSTORE_PASSWORD = "httpserver.ssl.keystore.password";

    public static final String DEFAULT_SSL_PROTOCOL = "SSL";
    public static final String SVRPROP_SSL_PROTOCOL = "httpserver.ssl.protocol";

    public static final String DEFAULT_SSL_KEYSTORE_TYPE = "JKS";
    public static final String SVRPROP_SSL_KEYSTORE_TYPE = "httpserver.ssl.keystore.type";

    public static final String SVRPROP_SSL_CLIENTAUTH = "httpserver.ssl.clientAuth";

    public static final String SVRPROP_SSL_CIPHERS = "httpserver.ssl.ciphers";

    public static final String DEFAULT_SSL_ALGORITHM = "sunx509";
    public static final String SVRPROP_SSL_ALGORITHM = "httpserver.ssl.algorithm";

    public static final String SVRPROP_SSL_KEYALIAS = "httpserver.ssl.keyalias";

    public static final String SVRPROP_SSL_TRUSTSTORE = "httpserver.ssl.truststore";
    public static final String SVRPROP_SSL_TRUSTSTORE_PASSWORD = "httpserver.ssl.truststore.password";
    public static final String SVRPROP_SSL_TRUSTSTORE_TYPE = "httpserver.ssl.truststore.type";

    /**
     * getOndemandTaskInitPriority() and getScheduleTaskInitPriority() clamp initial task
     * priorities to 1..10. The defaults 7 and 5 serve as the CSUtil.parseInt fallbacks.
     */
    public static final String SVRPROP_TASK_INITIAL_PRIORITY_SCHEDULE = "task.initial.priority.schedule";
    public static final String SVRPROP_TASK_INITIAL_PRIORITY_ONDEMAND = "task.initial.priority.ondemand";

    public static final int DEFAULT_TASK_INITIAL_PRIORITY_SCHEDULE = 5;
    public static final int DEFAULT_TASK_INITIAL_PRIORITY_ONDEMAND = 7;

    /**
     * Only the getters range-check the queue keys. The accelerated size is checked against
     * getQueueSize(), the policy against 0..3, and the waiting time and readjust value against
     * negatives; the fallbacks are 0, 0, 1200 and 4.
     */
    public static final String SVRPROP_QUEUE_ACCELERATED_SIZE = "queue.accelerated.size";
    public static final int DEFAULT_QUEUE_ACCELERATED_SIZE = 0;

    public static final String SVRPROP_QUEUE_POLICY = "queue.policy";
    public static final int DEFAULT_QUEUE_POLICY = 0;

    public static final String SVRPROP_QUEUE_POLICY_WAITINGTIME = "queue.policy.waitingtime";
    public static final int DEFAULT_QUEUE_POLICY_WAITINGTIME = 1200;

    public static final String SVRPROP_QUEUE_POLICY_READJUST = "queue.policy.readjust";
    public static final int DEFAULT_QUEUE_POLICY_READJUST = 4;

    public static final String SVRPROP_QUEUE_ACCELERATED = "queue.accelerated";
    public static final String DEFAULT_QUEUE_ACCELERATED = "10,9";

    public static final String WEB_PROMPT_TASKQUEUE_FULL = "web.prompt.taskqueue_full";
    public static final String WEB_PROMPT_ACTIONQUEUE_FULL = "web.prompt.actionqueue_full";

    //properties for FTPS
    public static final String SVRPROP_FTPS_KEYSTORE_Type = "ftps.keystore.type";
    /**
     * loadDefProps() writes every FTPS and SSH key as an empty string, and getFTPSSettings() and
     * getSFTPSettings() drop empty values. Only keys given a value in server.properties reach the
     * returned settings.
     */
    public static final String SVRPROP_FTPS_KEYSTORE_FILE = "ftps.keystore.file";
    public static final String SVRPROP_FTPS_KEYSTORE_PSD = "ftps.keystore.password";
    public static final String SVRPROP_FTPS_KEYMANAGER_ALG = "ftps.keymanager.algorithm";

    public static final String SVRPROP_FTPS_TRUSTSTORE_Type = "ftps.truststore.type";
    public static final String SVRPROP_FTPS_TRUSTSTORE_FILE = "ftps.truststore.file";
    public static final String SVRPROP_FTPS_TRUSTSTORE_PSD = "ftps.truststore.password";
    public static final String SVRPROP_FTPS_TRUSTMANAGER_ALG = "ftps.trustmanager.algorithm";

    //properties for SFTP
    public static final String SVRPROP_SFTP_KNOWNHOSTS = "ssh.knownhosts.file";
    public static final String SVRPROP_SFTP_NOSTRICTHKCHECKING = "ssh.nostricthkchecking";
    public static final String SVRPROP_SFTP_HK_ALGS = "ssh.hk.algorithms";
    public static final String SVRPROP_SFTP_KEX_ALGS = "ssh.kex.algorithms";
    public static final String SVRPROP_SFTP_S2C_CIPHER_ALGS = "ssh.s2c.cipher.algorithms";
    public static final String SVRPROP_SFTP_C2S_CIPHER_ALGS = "ssh.c2s.cipher.algorithms";
    public static final String SVRPROP_SFTP_S2C_MAC_ALGS = "ssh.s2c.mac.algorithms";
    public static final String SVRPROP_SFTP_C2S_MAC_ALGS = "ssh.c2s.mac.algorithms";
    public static final String SVRPROP_SFTP_S2C_CMP_ALGS = "ssh.s2c.compression.algorithms";
    public static final String SVRPROP_SFTP_C2S_CMP_ALGS = "ssh.c2s.compression.algorithms";
    public static final String SVRPROP_SFTP_S2C_LANG = "ssh.s2c.language";
    public static final String SVRPROP_SFTP_C2S_LANG = "ssh.c2s.language";

    /**
     * isClusterEnabled() needs this key true, a cluster licence and a non-blank cluster.name. For
     * licensed installs, loadDefProps() sets it true only when server.properties already exists.
     */
    public static final String SVRPROP_CLUSTER_ENABLED = "cluster.enable";
    /**
     * addNotify() assigns the same SERVER_PROPERTIES cluster map to clusterRegistry and err. Until
     * then, any method that dereferences either field fails with a NullPointerException, even on a
     * standalone server.
     */
    private static ClusterMap clusterRegistry;

    /**
     * A missing key comes back as "", never null. Callers then rely on their own parse fallbacks,
     * as getLoadBalancerType() does with 1.
     */
    public static String getPropertyFromClusterRegistry(String key) {
        String value = (String) clusterRegistry.get(key);
        if (value == null)
            return "";
        return value;
    }

    /**
     * Writes through to the shared cluster map, so other nodes and the listener added in
     * addNotify() see the value. A ClusterException from the map is passed to the caller.
     */
    public static void registerProperty(String key, String value) throws ClusterException {
        clusterRegistry.put(key, value);
    }

    /**
     * Returns the resource root path.
     *
     * @return String
     */
    public static String getResourceRoot() {
        return resourceRootPath;
    }

    /**
     * Reads the poperror system property, ignoring case. Only "true" turns on the message dialogs
     * that check() and recheck() show before they throw; any other value, or none, means
     * print-and-throw only.
     */
    static boolean isPopErrorSet() {
        boolean result = false;
        String popError = System.getProperty("poperror");
        if (popError != null && popError.equalsIgnoreCase("true")) result = true;

        return result;
    }

    /**
     * Reads serverProps, so it needs a loaded set. An absent key gives "", and the result is
     * trimmed, so "  " counts as no name.
     */
    public static String getClusterName() {
        return serverProps.getProperty(SVRPROP_CLUSTER_NAME, "").trim();
    }

    /**
     * A count of 0 from ReportEnv.getClusteringServers() means no clustering licence; every other
     * value, including a negative one, counts as licensed.
     */
    public static boolean hasClusterLicense() {
        return ReportEnv.getClusteringServers() != 0;
    }

    /**
     * Re-evaluated from serverProps on every call; nothing caches the result. Example:
     * cluster.enable=true with a blank name gives false. On licensed installs addNotify() fills a
     * blank cluster.name, so after start-up the result normally depends on the flag and the
     * licence.
     */
    public static boolean isClusterEnabled() {
        String clusterName = getClusterName();
        return hasClusterLicense() && serverProps.getProperty(SVRPROP_CLUSTER_ENABLED, false) &&
                clusterName != null && clusterName.length() > 0;
    }

    /**
     * A standalone server counts as a share-memory node. On a cluster the member service decides,
     * so this needs the ClusterServer that SEDU(GlobalDataService) starts.
     */
    public static boolean isShareMemoryNode() {
        return !isClusterEnabled() ||
                ClusterServer.getMemberService().isShareMemoryNode();
    }

    // set once checkDBEnv() has been called
    private static boolean inDBMaintain = false;
    private static ExProperties serverProps;

    /**
     * The first checkDBEnv() call makes this true, and nothing in this class clears it.
     */
    public static boolean getInDBMaintain() {
        return inDBMaintain;
    }

    /**
     * Checks the environment and sets up the server paths and properties.
     */
    public static void checkDBEnv() {
        // The flag is raised before the check, so it stays true even when the check below throws.
        inDBMaintain = true;
        String reportHome = getReportHome();
        Object errObj = new Object();
        // The check is passed a fresh object. Its result holds an Integer, which must equal a
        // value derived from that object's hash code, and a message. When they differ, that
        // message goes to the console and into the exception. Unlike check(), this path uses
        // ReportEnv.checkEnv and skips the graphics test, the MIME table and cache set-up.
        Object[] ret = ReportEnv.checkEnv(errObj, reportHome, 1);
        if (((Integer) ret[0]).intValue() != (errObj.hashCode() % 126342217) + 126344669) {
            System.err.println(ret[1]);
            throw new JSRuntimeException((String) ret[1]);
        } else {
            // The paths are derived as in check(). With originalHomePath /srv/home, the realm path
            // becomes /srv/home/realm/ and hyperlinkPath becomes /srv/home/Hyperlink.txt.
            String loc = ReportEnv.originalHomePath;
            if (!loc.endsWith(File.separator))
                loc += File.separator;
            // properties
            propertiesPath = loc + "properties" + File.separator;
            // realm
            realmsPath = loc + "realm" + File.separator;
            // reports
            resourceRootPath = loc + "jreports" + File.separator;
            // Hyperlink
            hyperlinkPath = loc + "Hyperlink.txt";
            // Logs
            logsPath = loc + "logs" + File.separator;
            // htmlPath
            htmlPath = (htmlPath == null) ? loc + "public_html" + File.separator : htmlPath;

            // A failure to load the properties is only logged. checkDBEnv() returns normally and
            // serverProps keeps its earlier value, which may be null.
            try {
                serverProps = getServerProps();
            } catch (Exception e) {
                ServiceLogger.logError(e);
            }

        }
    }

    private static boolean exists = false;

    // 服务器参数
    private static ExProperties get;
    /**
     * getResultLife() never returns less than this floor. Example: resource.result.life=60 gives
     * 300, and an absent key gives the default 86400.
     */
    public static long MIN_RESULT_LIFE = 300;
    /**
     * ID_SERVER() creates backupService and clusterServ during addNotify() on cluster nodes.
     * clearMem() sets both to null, and mustSendConcurrentReports() is true only while clusterServ
     * is set.
     */
    public static JRBackupService backupService = null;
    public static JRClusterService clusterServ = null;

    /**
     * getDefault maps each servlet-path key to a path relative to the web context.
     * updateServletPaths() fills it on its first call and overwrites entries with the paths it
     * resolves from web.xml or the JRServer properties, so later calls start from those.
     */
    private static Properties getDefault = new Properties();

    //启动时对当前服务器的Graphics Environment进行测试
    public static void checkGraphicsEnv() {
        // isHeadless and the toolkit are gathered only for the failure report; a headless JVM does
        // not fail the test on that basis alone.
        boolean isHeadless = false;
        Toolkit defautlToolkit = null;

        try {
            isHeadless = GraphicsEnvironment.isHeadless()
                    || "true".equals (System.getProperty ("java.awt.headless"));
            defautlToolkit = Toolkit.getDefaultToolkit();
            try {
                // Creating a Frame throws HeadlessException in a headless JVM. That failure, and
                // any other here, is ignored, so servers without a display can still pass.
                Frame testFrame = new Frame();
            }
            catch (Throwable awtFailToStartup) {
            }
            // This is the real test. Any Throwable from the toolkit lookup or from giving this
            // container a peer ends start-up with a RuntimeException. Its text lists the JVM
            // version, vendor and graphics settings, and the original cause is attached.
            Container container = new Container();
            container.addNotify();

        }
        catch (Throwable se) {
            StringBuffer sb = new StringBuffer();
            sb.append("Graphics ENV testing has failed. The Server is going to exit. Please check your configuration and retry.");
            sb.append("\n\tThe Graphics Environment isHeadless : ").append (isHeadless);
            sb.append("\n\tThe Java VM version : ").append (System.getProperty("java.vm.version",""));
            sb.append("\n\tThe Java VM  vendor : ").append (System.getProperty("java.vm.vendor",""));
            sb.append("\n\tjava.awt.graphicsenv: ").append (System.getProperty("java.awt.graphicsenv",""));
            sb.append("\n\tThe DefaultToolkit  : ").append (defautlToolkit);
            System.err.println (sb.toString());
            throw new RuntimeException(sb.toString(),se);
        }
    }
    /**
     * Set at the very end of a successful check(), so later check() calls do nothing. A check()
     * that throws leaves it false and can be retried, and clearMem() resets it.
     */
    private static boolean delete = false;
    // server.auto_recover_task.interval
    private static long endsWith = 30L;
    /**
     * Runs start-up in a fixed order: graphics test, environment check, expiry check, MIME table,
     * directory paths, JDBC driver configuration, property load through getServerProps(), then
     * normalizeProperties(), cache(ExProperties) and a save. Each failed check prints its message
     * and throws JSRuntimeException, after a dialog when isPopErrorSet() is true.
     */
    public static void check() throws Exception{
        if (delete) {
            return;
        }
        checkGraphicsEnv();
        String reportHome = getReportHome();
        Object licenseflag = new Object();
        Object[] ret = ReportEnv.checkEnvWithoutExpired(licenseflag, reportHome, 1);
        if( ((Integer)ret[0]).intValue() != (licenseflag.hashCode() % 126342217 + 126344669)) {
            // The dialog appears only when isPopErrorSet() is true, using one Frame created
            // on first need and reused. Printing and throwing happen either way.
            if (isPopErrorSet()) {
                if (frame == null)
                {
                    frame = new Frame();
                    frame.show();
                }
                JOptionPane.showMessageDialog(frame,(String)ret[1]);
            }
            System.err.println((String)ret[1]);
            throw new JSRuntimeException((String)ret[1]);
        }
        String expiredMsg = ReportEnv.checkExpired();
        // An expiry message is always printed, but it stops start-up only when
        // ReportEnv.isVirtualLicence() is false.
        if (expiredMsg != null){
            System.err.println(expiredMsg);
            if (!ReportEnv.isVirtualLicence()){
                if (isPopErrorSet()) {
                    if (frame == null) {
                        frame = new Frame();
                        frame.show();
                    }
                    JOptionPane.showMessageDialog(frame, expiredMsg);
                }
                throw new JSRuntimeException(expiredMsg);
            }
        }
        // The MIME table is loaded from homePath/bin/content-type.properties before the paths are
        // set. If that file is missing, it is written with the default table.
        ID_ADMINSERVER();

        String path = ReportEnv.originalHomePath;
            if (!path.endsWith(File.separator))
                path += File.separator;
            propertiesPath = path + "properties" + File.separator;
            realmsPath = path + "realm" + File.separator;
            resourceRootPath = path + "jreports" + File.separator;
            hyperlinkPath = path + "Hyperlink.txt";
            logsPath = path + "logs" + File.separator;
            if (htmlPath == null){
                htmlPath = path + "public_html" + File.separator;
            }

        // The JDBC driver configuration is loaded before the property set, so addNotify() runs
        // with it already in place.
        DriverConfigFactory.getJdbcDriversConfig ();
        try {
            // get receives the same set that addNotify() built. On failure the global data service
            // is shut down, ignoring any error from that, and the original exception is rethrown.
            // Before that an optional dialog is shown, with the FAIL_TO_STARTUP message when the
            // exception has no text.
            get = getServerProps();
        }catch (Exception e){
            try {
                GlobalDataService.shutdown();
            }catch (Throwable t) {
            }
            if (isPopErrorSet()) {
                if (frame == null)
                {
                    frame = new Frame();
                    frame.show();
                }
                String msg = e.getMessage();
                if (msg == null){
                    msg = JSvrResource.getMessage("FAIL_TO_STARTUP");
                }
                JOptionPane.showMessageDialog(frame, msg);
            }
            throw e;
        }
        // normalizeProperties() must come before cache(ExProperties), which reads the repaired
        // pool sizes and flags. saveProperties() then writes the repaired values back to
        // server.properties.
        normalizeProperties(get);
        cache(get);
        saveProperties();
        delete = true;
    }

    // Loads the MIME type table from content-type.properties, writing the default table there if the file is missing
    private static void ID_ADMINSERVER(){
        String savePath = homePath + "bin" + File.separator + "content-type.properties";
        try{
            FileInputStream fis = null;
            try{
                // Only FileNotFoundException leads to writing a default file. Any other read error
                // keeps the default table in memory without touching the file.
                fis = new FileInputStream(savePath);
                INFO = new MIMETypeTable(fis);
            }catch (FileNotFoundException fne){
                INFO = MIMETypeTable.getDefaultMIMETypeTable();
                FileOutputStream fos = null;
                try{
                    fos = new FileOutputStream(savePath);
                    INFO.save(fos);
                }catch(IOException ie){
                    ServiceLogger.logError(ie);
                }
                // The output stream is closed only if it was opened. A failure to close falls
                // through to the outer catch and is logged.
                if (fos != null)
                    fos.close();
            }catch(IOException ie){
                System.err.println(JSvrResource.getDebug(2670056, (Object) savePath));
                ServiceLogger.logError(2670056, savePath, 2);
                INFO = MIMETypeTable.getDefaultMIMETypeTable();
            }
            if (fis != null)
                fis.close();
        }catch(IOException ie){
            ServiceLogger.logError(ie);
        }
    }

    /**
     * Returns null until check() has run ID_ADMINSERVER().
     */
    public static MIMETypeTable getMimeTypeTable(){
        return INFO;
    }
    public static void setWebDir(String htmldir){
        // A path that is not an existing directory is ignored, and htmlPath stays as it was. A
        // valid one gets a trailing separator, so /srv/web becomes /srv/web/. check() and
        // checkDBEnv() replace htmlPath only while it is null, so this must be called before them
        // to take effect.
        File fpath = new File(htmldir);
        if ( ! fpath.isDirectory() || ! fpath.exists())
            return;
        htmlPath = htmldir;
        if (!htmlPath.endsWith(File.separator))
            htmlPath +=   File.separator;
    }

    public static String getEngineDefaultLanguage() {
        if( bQueueID == null || bQueueID.length() == 0 )  {
            bQueueID = LocaleUtil.getLocaleId( Locale.getDefault() );
        }
        return bQueueID;
    }

    public static void setEngineDefaultLanguage( String language )  {
        if( language == null )  {
            bQueueID = LocaleUtil.getLocaleId( Locale.getDefault() );
        }
        else  {
            bQueueID = language;
        }
    }

    //得到JR所用的encoding。未指定或指定的encoding不可用时返回null
    public static String getEngineDefaultEncoding(){
        // Reads get directly, so get must exist. The name is tested by encoding a one-character
        // string. An unsupported name such as "bogus" throws, is logged as a warning and yields
        // null; a supported one like UTF-8 is returned unchanged.
        String encoding = get.getProperty("engine.default_encoding", "");
        if (encoding != null && encoding.length() > 0){
            try{
                "0".getBytes(encoding);
            }catch(Throwable jvme){
                JDebug.WARNING(jvme);
                encoding = null; //指定的encoding不能用
            }
            return encoding;
        }else{
            return null;
        }
    }

    /**
     * For each known type the fallback path is found in this order: the web.xml mapping of the
     * matching servlet class (or, for dhtmljsp, a web.xml property), then the JRServer properties,
     * then a built-in path. That fallback applies only when get has no value for the key, so a key
     * in server.properties wins. An unknown type returns "", and a null type throws
     * NullPointerException.
     */
    public static String getJSPWebAppName(String jspType){
        WebXml wxml = WebXml.getInstance();
        JRServerProperties pro = JRServerProperties.getInstance();
        // The sendfile type is also its own key. The other types map to web.*_path keys, which
        // addNotify() has usually filled already, so their built-in fallbacks rarely apply.
        if (jspType.equals("jsp.webapp.sendfile")){
            String url = wxml.getPathByServletClass(SendFileServlet.class.getName());
            if (url == null){
                url = pro.get("jsp.webapp.sendfile");
            }
            if (url == null){
                 url = "/servlet/sendfile";
            }
            return get.getProperty("jsp.webapp.sendfile", url);
        }
        else if (jspType.equals("jsp.webapp.dhtml")){
            String url = wxml.getPathByServletClass(DHTMLlet.class.getName());
            if (url == null){
                url = pro.get("web.dhtml_servlet_path");
            }
            if (url == null){
                 url = "/dhtml";
            }
            return get.getProperty("web.dhtml_servlet_path", url);
        }
        else if (jspType.equals("jsp.webapp.dhtmlentry")){
            String url = wxml.getPathByServletClass(DHTMLRunReportlet.class.getName());
            if (url == null){
                url = pro.get("web.dhtml_servlet_entry_path");
            }
            if (url == null){
                 url = "/jrdhtml";
            }
            return get.getProperty("web.dhtml_servlet_entry_path", url);
        }else if(jspType.equals("jsp.webapp.help")){
            String url = wxml.getPathByServletClass(JHelplet.class.getName());
            if (url == null){
                url = pro.get("web.help_servlet_path");
            }
            if (url == null){
                 url = "/help";
            }
            return get.getProperty("web.help_servlet_path", url);
        }
        else if(jspType.equals("jsp.webapp.dhtmljsp")){
           String url = wxml.getPathByProperty("web.dhtml_jsp_path");
            if (url == null){
                url = pro.get("web.dhtml_jsp_path");
            }
            if (url == null){
                 url = "/dhtmljsp";
            }
            return get.getProperty("web.dhtml_jsp_path", url);         
        }
        else{
            return "";
        }
    }

    /**
     * Maps the 0..4 setting onto Java thread priorities, where MAX_PRIORITY is 10: 0 gives 1, 1
     * gives round(3.0)=3, 2 gives NORM_PRIORITY 5, 3 gives round(7.5)=8 and 4 gives 10. The
     * default label shares case 2, so a stored 7, which addNotify() can place in SEDU without
     * clamping, also gives 5.
     */
    public static int getEnginePriority(){
        int enginePriority = 0;
        switch (SEDU){
            case 0 : enginePriority = 1; break;
            case 1 : enginePriority = Math.round(Thread.MAX_PRIORITY * 0.3f); break;
            case 2 :
            default:
                enginePriority = Thread.NORM_PRIORITY; break;
            case 3 : enginePriority  = Math.round(Thread.MAX_PRIORITY * 0.75f); break;
            case 4 : enginePriority  = Thread.MAX_PRIORITY; break;
        }
        return enginePriority;
    }

    public static int getInternalEnginePriority(){
        return SEDU;
    }

    /**
     * Clamps to 0..4 so getEnginePriority() always hits an explicit case; -3 is stored as 0 and 9
     * as 4. The value is not written to the property set.
     */
    public static void setInternalEnginePriority(int enginePriority){
        if (enginePriority < 0) {
            enginePriority = 0;
        }
        if (enginePriority > 4) {
            enginePriority = 4;
        }
        ServerEnv.SEDU = enginePriority;
    }

    /**
     * Repeats the environment check with a null home, then clears the init flag so addNotify()
     * rebuilds the set. addNotify() replaces get with a new object, so references taken before
     * recheck() keep the old values. Unlike check(), there is no cache(ExProperties) or save here.
     */
    public static void recheck() throws Exception {
        Object licenseflag = new Object();
        Object[] ret = ReportEnv.checkEnv(licenseflag, null, 1);
        if( ((Integer)ret[0]).intValue() != (licenseflag.hashCode() % 126342217 + 126344669)) {
            if (isPopErrorSet()) {
                if (frame == null)
                {
                    frame = new Frame();
                    frame.show();
                }
                JOptionPane.showMessageDialog(frame,(String)ret[1]);
            }
            System.err.println((String)ret[1]);
            throw new JSRuntimeException((String)ret[1]);
        }
        getActiveRealm = false;
        get = getServerProps();
        normalizeProperties(get);
    }

    /**
     * The servprop_file system property, when set, is returned exactly as given. Otherwise
     * homePath gets a separator if needed and bin/server.properties is appended, so /srv/home
     * becomes /srv/home/bin/server.properties.
     */
    public static String getServPropName(){
        String path = homePath;
        String servPropFile = System.getProperty("servprop_file");
        if (servPropFile != null){
            if (ServiceLogger.isLoggable(4, 4)){
                ServiceLogger.logDebug(4670057, servPropFile, 4);
            }
            return servPropFile;
        }
        if (!path.endsWith(File.separator)){
            path += File.separator;
        }
        return path+"bin" + File.separator + "server.properties";
    }

    /**
     * Built like the default of getServPropName() but with no system-property override: /srv/home
     * gives /srv/home/bin/clusterWeight.properties.
     */
    public static String getClusterWeightPropName(){
        String path = homePath;
        if (!path.endsWith(File.separator)){
            path += File.separator;
        }
        return path+"bin" + File.separator + "clusterWeight.properties";
    }

    private static ExProperties getActiveRMIPort = null;

    /**
     * Points get, serverProps and props at one empty set, with no defaults and no file load.
     * Getters that dereference get then work but return their literal defaults. The init flag is
     * not set, so a later getServerProps() still runs addNotify() and replaces this set.
     */
    public static void initEmptyServerProps(){
        serverProps = props = get = new ExProperties();
    }

    /**
     * The settings of a web tier whose report server runs on another host (jrs.remote.host): the
     * built-in defaults and the home's bin/server.properties, as addNotify loads them; the rest of
     * addNotify (databases, RMI, cluster) is the remote server's.
     */
    public static void loadRemoteServerProps() throws IOException {
        // props must point at the new set before loadDefProps(), which writes through that name.
        // The file is loaded afterwards so its entries override the defaults.
        serverProps = props = get = new CreateDefExProperties(true);
        loadDefProps();
        get.load(getServPropName());
    }

    /**
     * Never triggers addNotify(). It returns whatever set is current, which is null before any
     * load or initEmptyServerProps().
     */
    public static ExProperties getServerPropsDuringInit() throws Exception {
        return get;
    }

    /**
     * addNotify() runs whenever the init flag is false, including after an earlier run threw
     * part-way. Each call after a failure therefore retries the whole start-up with a fresh set.
     */
    public static ExProperties getServerProps() throws Exception {
        if (!getActiveRealm){
            addNotify();
        }
        return get;
    }

    public static void reloadServEnv() throws Exception {
        // Clearing the flag makes addNotify() run again instead of returning at once.
        getActiveRealm = false;
        // The reloaded values are copied into the existing object, which stays the current set,
        // so callers holding it see the change.
        ExProperties held = get;
        addNotify();
        if (held != null && held != get) {
            held.clear();
            held.putAll(get);
            serverProps = props = get = held;
        }
    }

    // 是否已完成初始化
    private static boolean getActiveRealm = false;
    /**
     * Only a node that is not the admin (getBoolean false) creates and registers the backup
     * service. The cluster service is then built from the local RMI host and port. Every exception
     * is logged and swallowed, so clusterServ can stay null while start-up continues.
     */
    private static void ID_SERVER(){
        try {
            if (! getBoolean) {
                backupService = new JRBackupService(isClusterBackupServer());
                RemoteObjectFactory.register("BackupService",backupService);
            }
            clusterServ = new JRClusterService(getCanonicalPath,
                    CSUtil.parseInt(getServerRMIPort()),
                    CSUtil.parseInt(getClusterAdminRMIPort));
        }catch (Exception e){
            ServiceLogger.logError(e);
        }
    }

    /**
     * Used on non-cluster servers. Dropping the five shared-directory keys means the next
     * saveProperties() leaves them out of server.properties, and the local paths stay as check()
     * set them.
     */
    private static void INFO(){
        get.remove("resource.share.properties.dir");
        get.remove("resource.share.realm.dir");
        get.remove("resource.root");
        get.remove("resource.share.temp.dir");
        get.remove("resource.share.hist.dir");
    }

    // Resolves the properties, realm and resource directories; returns the collected warnings or null
    private static String KeepAliveInitValue(){
        // resource stays null while every directory resolves. Each problem appends its localized
        // message, so the caller sees all of them together.
        String resource = null;
        String reportHome = getReportHome();
        if( ! reportHome.endsWith(File.separator) )
            reportHome +=   File.separator;

        // Defaults come from the report home; with a home of /srv/home the properties directory
        // defaults to /srv/home/properties. A missing properties directory is created with
        // mkdirs() and still reported as a warning. The path is then stored in canonical form with
        // a trailing separator.
        String path = get.getProperty("resource.share.properties.dir", reportHome + "properties");
        if (path != null && path.length() != 0){
            File propsPath = new File(path);
            if ( ! propsPath.exists()){
                propsPath.mkdirs();
                ServiceLogger.logError(2670058, path, 2);
                resource = JSvrResource.getDebug(2670058, (Object) path);
            }
            try{
                propertiesPath = propsPath.getCanonicalPath() + File.separator;
            }catch(IOException ie){
                propertiesPath = path;
                if (!propertiesPath.endsWith(File.separator))
                    propertiesPath +=   File.separator;
            }
            if (ServiceLogger.isLoggable(4, 4)){
                ServiceLogger.logDebug(4670059, path, 4);
            }
        }

        String realmPath = get.getProperty("resource.share.realm.dir", reportHome + "realm");
        // A missing realm directory is only reported. realmsPath keeps its earlier value, and the
        // block below creates that directory instead.
        if (realmPath != null && realmPath.length() != 0){
            File realmDir = new File(realmPath);
            if ( ! realmDir.exists()){
                ServiceLogger.logError(2670060, realmPath, 2);
                resource = (resource == null ? "" : resource) + JSvrResource.getDebug(2670060, (Object) realmPath);
            }else{
                try{
                    realmsPath = realmDir.getCanonicalPath() + File.separator;
                }catch(IOException ie){
                    realmsPath = realmPath;
                    if (!realmsPath.endsWith(File.separator))
                        realmsPath += File.separator;
                }
                if (ServiceLogger.isLoggable(4, 4)){
                    ServiceLogger.logDebug(4670061, realmPath, 4);
                }
            }
        }
        // At this point realmsPath is either the configured realm directory or the one check()
        // set. mkdir() creates a single level, so the directory stays missing if its parent is
        // missing; addNotify() later tries again with mkdirs().
        File realmsDir = new File(realmsPath);
        if ( ! realmsDir.exists()){
           realmsDir.mkdir();
            try{
            realmsPath    = realmsDir.getCanonicalPath()+ File.separator;
            }catch(IOException ie){
                  realmsPath = realmPath;
                  if (! realmsPath.endsWith(File.separator))
                    realmsPath += File.separator;
            }
        }

        String rootPath =   get.getProperty("resource.root", reportHome  +   "jreports");
        // A missing resource root is reported, and resourceRootPath is left as check() set it;
        // nothing here creates the directory.
        if (rootPath != null && rootPath.length() != 0){
            File resourcePath = new File(rootPath);
            if ( ! resourcePath.exists()){
                ServiceLogger.logError(2670062, rootPath, 2);
                resource = (resource == null ? "" : resource) + JSvrResource.getDebug(2670062, (Object) rootPath);
            }else{
                try{
                    resourceRootPath = resourcePath.getCanonicalPath() + File.separator;
                }catch(IOException ie){
                    resourceRootPath = rootPath;
                    if (!resourceRootPath.endsWith(File.separator))
                        resourceRootPath += File.separator;
                }
                if (ServiceLogger.isLoggable(4, 4)){
                    ServiceLogger.logDebug(4670063, rootPath, 4);
                }
            }
        }
        return resource;
    }

    private static boolean getAllLocalAddresses = false;
    // 是否为管理节点
    private static boolean getBoolean = true;
    // 是否从管理节点获取realmtables数据库配置
    private static boolean getByName = false;
    // cluster.server.admin和cluster.server.backup是否都已设置
    private static boolean getBytes = false;

    /**
     * getCachedCatNames and getCachedRptNames keep the admin host and RMI port captured by
     * SEDU(GlobalDataService) or setClusterAdminServer(). getClusterAdminHost() and
     * getClusterAdminRMIPort() fall back to them.
     */
    private static String getCachedCatNames = null;
    private static String getCachedRptNames = null;

    // server.rmi.host
    private static String getCanonicalPath = null;

    /**
     * This field holds the local server.rmi.port value, set in SEDU(GlobalDataService) or
     * addNotify(). getServerRMIPort() and getActiveRMIPort() read it. The method
     * getClusterAdminHost() is a separate member.
     */
    private static String getClusterAdminHost = null;


    /**
     * Holds the cluster.member.id text once SEDU(GlobalDataService) has read or allocated it, and
     * getServerID() returns it. It shares its name with the method getClusterAdminRMIPort().
     */
    private static String getClusterAdminRMIPort = null;


    /**
     * The share-memory node count, read by SEDU(GlobalDataService) from the stored
     * server.properties with default 2. getShareMemoryNodeNumber() returns it.
     */
    private static int getClusterName = 2;


    /**
     * The log file name set through setLogName(String). SERVER_PROPERTIES() writes it into a new
     * log config file and passes it to JREngine.setLogInfo, as null when blank.
     */
    private static String getClusterPropertiesFromAdminServer;


    // Replaces an unresolvable or missing host with the local host name and normalizes the port
    private static void LINKED_CATALOG(String hostKey, String portKey){
        // A host that resolves is kept. An unresolvable or absent host is replaced by
        // getLocalHostName(), which gives an IP address string. The port is always rewritten
        // through CSUtil.parseInt with 1130 as its fallback.
        String host = get.getProperty(hostKey);
        if (host != null){
            try{
                InetAddress.getByName(host);
            }catch(UnknownHostException he){
                get.setProperty(hostKey, getLocalHostName());
            }
        }else{
            get.setProperty(hostKey, getLocalHostName());
        }
        String port = get.getProperty(portKey);
        get.setProperty(portKey ,String.valueOf(CSUtil.parseInt(port , 1130)) );
    }

        private static Database MIN_RESULT_LIFE(Workspace workspace) {
        Database database = new DatabaseImpl(workspace, "realmtables");
        database.setProperty("driver", "org.apache.derby.jdbc.ClientDriver");
        database.setProperty("user", "APP");
        database.setProperty("password", "APP");
        database.setProperty("auto-start-derbyservice", "true");
        StringBuffer urlSb = new StringBuffer();

        urlSb.append("jdbc:derby://localhost:1527")
                .append("/realmtable.").append(workspace.getName())
                .append(";create=true");
        database.setProperty("url", urlSb.substring(0));

        ((WorkspaceImpl)workspace).append(database);
        return database;
    }
 
	private static void SEDU(GlobalDataService globalService)throws Exception
	{
		/*
		 * Ensure that RMI Port is INTEGER
		 */
		String rmiPort = String.valueOf(CSUtil.parseInt(get.getProperty("server.rmiserver.fixed_port"), 0));
		get.setProperty("server.rmiserver.fixed_port", rmiPort);
		
		/*
		 * 配置RMI服务器监听的端口。未配置时从1130开始查找可用的本地端口。
		 */
		String rmiPortStr = get.getProperty("server.rmi.port");
		// Probing happens only when server.rmi.port is absent or empty; a configured port is used
		// as is. Each try binds a plain socket to the RMI host and port and closes it in finally,
		// and the first port that binds is chosen. If 1130 is taken and 1131 is free,
		// server.rmi.port becomes "1131". Passing 65535 without success aborts start-up.
		if(null == rmiPortStr || rmiPortStr.equals("")) {
			int port = CSUtil.parseInt(rmiPortStr, 1130);
			boolean portAvailable = false;
			while(!portAvailable && port <= 65535) {
				Socket socket = null;
				try {
					InetSocketAddress endpoint = new InetSocketAddress(getCanonicalPath, port);
					socket = new Socket();
					socket.bind(endpoint);
					portAvailable = true;
				} catch (IOException e) {
					ServiceLogger.logDebug(e.toString());
					port++;
				} finally{
					try{if(socket!=null)socket.close();}catch(Exception ex){}
				}
			}
			if(!portAvailable) {
				System.out.println("There is no available local RMI port!");
				throw new Exception("There is no available local RMI port...");
			}
			get.setProperty("server.rmi.port", String.valueOf(port));
		}
		// The port string is kept in getClusterAdminHost. If a configured port is not numeric, the
		// Integer.parseInt calls below throw NumberFormatException, which none of the catches here
		// handle.
		getClusterAdminHost=get.getProperty("server.rmi.port");
		/*
		 * 分配或获取集群的Member ID
		 */
		getClusterAdminRMIPort = get.getProperty("cluster.member.id");
		// memberID stays -1 when the key is absent or not a number (the latter is logged), and the
		// 0 >= memberID test then allocates a new id. The new id is written back to
		// cluster.member.id, so once saved, the next start synchronizes the id instead of
		// allocating one.
		int memberID = -1;
		if(null != getClusterAdminRMIPort){
			try{memberID = Integer.parseInt(getClusterAdminRMIPort);}catch(NumberFormatException ex){ServiceLogger.logError(2650085, getClusterAdminRMIPort, 2);}
		}
		
		MemberTableImpl memberTable = globalService.getMemberTable();
		
		if(0 >= memberID){
			try{
				memberTable.setRMIHost(getCanonicalPath);
				memberTable.setRMIPort(Integer.parseInt(getClusterAdminHost));
				
				int newMemberID = memberTable.getNewMemberID();
				get.setProperty("cluster.member.id", String.valueOf(newMemberID));
				getClusterAdminRMIPort = String.valueOf(newMemberID);
			}catch(SQLException e){
				ServiceLogger.logError(e);
				System.out.println("Failed to get new Member ID.");
				throw new Exception("Failed to get new Member ID:",e);
			}catch(LockException e){
				ServiceLogger.logError(e);
				System.out.println("Failed to get new Member ID.");
				throw new Exception("Failed to get new Member ID:",e);
			}
		}else{
			try{
				memberTable.setMemberID(memberID);
				memberTable.setRMIHost(getCanonicalPath);
				memberTable.setRMIPort(Integer.parseInt(getClusterAdminHost));

				if(null == memberTable.SyncMemberIDToDB()){
					System.out.println("Failed to synchronize MemberID with DB.");
					throw new Exception("Failed to synchronize MemberID with DB...");
				}
			}catch(SQLException e){
				ServiceLogger.logError(e);
				System.out.println("Failed to synchronize MemberID with DB.");
				throw new Exception("Failed to synchronize MemberID with DB:",e);
			}catch(LockException e){
				ServiceLogger.logError(e);
				System.out.println("Failed to synchronize MemberID with DB.");
				throw new Exception("Failed to synchronize MemberID with DB:",e);
			}
		}
		
		// The share-memory node number comes from the server.properties row of the database props
		// table, not from the file. A SQLException keeps the previous value.
		PropsTable propsTable = globalService.getPropsTable();
		try {
			Properties serverProp = propsTable.queryProp("server.properties");
			getClusterName = CSUtil.parseInt(serverProp.getProperty("cluster.share_memory.node_number"), 2);
			ServiceLogger.logDebug(5650087, new Object[]{getClusterName}, 5);
		} catch (SQLException e) {
			ServiceLogger.logError(e, 3);
		}
		
		/*
		 * 启动集群服务
		 */
		getBoolean = true;
		getByName = !getBoolean;
		getCachedCatNames = getCanonicalPath;
		getCachedRptNames = getClusterAdminHost;
		// This path has just marked the node as admin and not backup, whatever it was before, and
		// copied the RMI host and port into the cached admin fields. A ClusterException from
		// start-up is logged at level 1 and rethrown, which aborts addNotify().
		try{
			ClusterServer.startup();
		}catch(ClusterException ex){
			ServiceLogger.logError(ex, 1);
			throw ex;
		}

		/*
		 * Display for result.
		 */
		if(ServiceLogger.isLoggable(4, 4)){
			ServiceLogger.logDebug(4670064, new Object[]{String.valueOf(getAllLocalAddresses),String.valueOf(getBoolean),String.valueOf(getByName),getCachedCatNames,getCachedRptNames,getCanonicalPath,getClusterAdminHost}, 4);
		}
	}

	public static void setLogName(String logName)
	{
		// Stores the log file name for SERVER_PROPERTIES(). It must be called before that method
		// to end up in a newly written log config file.
		ServerEnv.getClusterPropertiesFromAdminServer = logName;
	}
	
	/**
	 * Initialize log configuration.
	 */
	private static void SERVER_PROPERTIES() throws Exception
	{
		//read log config file path
		String logCfgFile = get.getProperty("log.engine.filename");
		// The engine log config path comes from log.engine.filename, or
		// homePath/bin/LogConfig.properties when blank. result holds the file name, format and
		// layout, in that order.
		if(logCfgFile == null || logCfgFile.trim().length() == 0){
			logCfgFile = homePath + "bin" + File.separator + "LogConfig.properties";
		}

		String[] result = new String[3];
		result[0] = getClusterPropertiesFromAdminServer;
		//check if log config file exists
		boolean created = false;
		File cfgFile = new File(logCfgFile);
		// A missing file is created with a text format, a fixed layout and append=true. created
		// doubles as that append flag, so a fresh file means appending. Write errors are logged
		// only when level-3 errors are loggable, and the in-memory values are still used.
		if(!cfgFile.exists()){
			result[1] = "text";
			result[2] = "====%-5p %d %n%C - %m%n%n";
			created = true;
			PrintStream ps = null;
			try{
				cfgFile.createNewFile();
				ps = new PrintStream(new FileOutputStream(cfgFile));
				ps.println( "filename=" + ( getClusterPropertiesFromAdminServer == null ? "" : getClusterPropertiesFromAdminServer) );
				ps.println( "format=" + result[1] );
				ps.println( "layout=" + result[2] );
				ps.println( "append=" + created );
			}catch(Exception ex){
				if(ServiceLogger.isLoggable(2, 3)){
					ServiceLogger.logError(3670065, logCfgFile, 3);
					ServiceLogger.logError(ex, 3);
				}
			}finally{
				if(ps != null){
					ps.close();
				}
			}
		}else{
			// An existing file is read for format, layout and append; append is true only for
			// "true" in any case. A read failure throws an Exception whose message contains the
			// file path.
			Properties pro = new Properties();
			FileInputStream fin = null;
			try{
				fin = new FileInputStream(cfgFile);
				pro.load(fin);
			}catch(Exception ex){
				throw new Exception("Failed to initialize Engine's log4j properties from the file '" + logCfgFile + "'");
			}finally{
				if(fin != null){
					fin.close();
				}
			}
			result[1] = pro.getProperty("format");
			result[2] = pro.getProperty("layout");
			String append = pro.getProperty("append");
			created = "true".equalsIgnoreCase(append);
		}
		//log file name
		if(result[0] != null && result[0].trim().length() == 0){
			// A blank file name becomes null before the values go to JREngine.setLogInfo; a null
			// name stays null.
			result[0] = null;
		}
		JREngine.setLogInfo(result, created);
	}
	
	/**
	 * Sets the default LogConfig.properties file
	 */
	private static void SyncMemberIDToDB()
	{
		if(!get.containsKey("log.config.filename")){
			get.setProperty("log.config.filename","LogConfig.properties");
		}
		if(!get.containsKey("log.config.update")){
			get.setProperty("log.config.update", "false");
		}
		if(!get.containsKey("log.config.update.interval")){
			get.setProperty("log.config.update.interval", "60000");
		}
	}
	
	/**
	 * Moves the "log." entries, except "log.config" ones, out of the environment.
	 */
	private static Properties WARNING()
	{
		// The removed log entries are returned to addNotify(), which passes them to
		// ServiceLogger.init as logInfo. Because they leave get, the save that follows writes
		// server.properties without them.
		Properties logProps = new Properties();
		Enumeration enu = get.keys();
		while(enu.hasMoreElements()){
			String key = (String)enu.nextElement();
			if(key.startsWith("log.") && !key.startsWith("log.config")){
				logProps.setProperty(key, (String)get.remove(key));
			}
		}
		return logProps;
	}

	private static void add()
	{
		String systemTablesFile = "/"; 
			   systemTablesFile += homePath;
			   systemTablesFile += "bin";
			   systemTablesFile += File.separator;
			   systemTablesFile += "dbconfig.xml";
	
		Properties prop = new Properties();
		prop.setProperty("system.workspace","systemRealm");
	
		// A non-blank systemtables data source in ServerEnvBuilder.servEnv selects database mode
		// (work.mode 1); otherwise the dbconfig.xml file URL and file mode (2) are used. A failure
		// in WorkspaceManager.createInstance is printed and logged, and start-up goes on.
		String systemTables = ServerEnvBuilder.servEnv.getProperty("jreport.datasource.systemtables");
		if(systemTables == null || systemTables.trim().length() == 0){
			systemTables = "file://" + systemTablesFile;
			prop.setProperty("work.mode","2");//file system
		}else{
			prop.setProperty("work.mode","1");//db system
		}
		prop.setProperty("datasource.systemtables",systemTables);
	
		try{
			WorkspaceManager.createInstance(prop);
		}catch(Throwable e){
			e.printStackTrace();
			ServiceLogger.logError(e);
		}
	}
	
	private static String addElement()
	{
		// Returns the same install file path that loadInstallProps() builds, adding a separator to
		// homePath when missing.
		String homePath = ReportEnv.homePath;
		if(!homePath.endsWith(File.separator)){
			homePath = homePath + File.separator;
		}
		return homePath + "bin" + File.separator + "install.server.properties";
	}
	
	/**
	 * Fills up the default properties for some entries.
	 * @param props The properties that should be filled up.
	 * @return the filled up properties.
	 */
	private static Map addListener(Map props)
	{
		// A null map is replaced by an empty Properties, so the result is never null. Values come
		// from get with the listed fallbacks. The realm, lease, storage and autocache keys are
		// copied as strings, while the typed reads are rewritten as plain "true"/"false" or
		// numbers.
		if(props == null){
			props = new Properties();
		}

		//Startup parameter.
		props.put("server.realm.active",	get.getProperty("server.realm.active", "defaultRealm"));

		//Server properties.
		props.put("server.security",		Boolean.toString(get.getProperty( "server.security", true)));
		props.put("server.version.from.temp",Boolean.toString(get.getProperty( "server.version.from.temp", false )));
		props.put("server.completed.max_count", 	Integer.toString(get.getProperty( "server.completed.max_count", 3000 )));
		props.put("cluster.send_concurrent_reports",Boolean.toString(get.getProperty("cluster.send_concurrent_reports", true)));
		props.put("cluster.enable_notify_server_down",Boolean.toString(get.getProperty("cluster.enable_notify_server_down",false)));
		props.put("cluster.notify_server_down_address", get.getProperty("cluster.notify_server_down_address",""));

		props.put("cluster.scheduler.lease.enabled", get.getProperty("cluster.scheduler.lease.enabled",Boolean.toString(false)));
		props.put("cluster.scheduler.lease.valid_time",get.getProperty("cluster.scheduler.lease.valid_time", Long.toString(300L)));
		props.put("cluster.scheduler.lease.active_time", get.getProperty("cluster.scheduler.lease.active_time", Integer.toString(2)));
		props.put("cluster.scheduler.lease.check_interval",get.getProperty("cluster.scheduler.lease.check_interval", Long.toString(30L)));

		props.put("cluster.storage.history.copy_number",get.getProperty("cluster.storage.history.copy_number", Integer.toString(2)));
		props.put("cluster.storage.realm.copy_number", get.getProperty("cluster.storage.realm.copy_number", Integer.toString(2)));
		props.put("cluster.storage.crd.result.copy_number", get.getProperty("cluster.storage.crd.result.copy_number", Integer.toString(2)));
		props.put("cluster.share_memory.node_number", get.getProperty("cluster.share_memory.node_number", Integer.toString(2)));
		
		props.put("loadbalance.type", get.getProperty("loadbalance.type", Integer.toString(1)));
		props.put("server.crd.memory.usage", get.getProperty("server.crd.memory.usage", "4"));
		props.put("server.autocache.enabled", get.getProperty("server.autocache.enabled", "false"));
		props.put("server.autocache.max.disk.usage", get.getProperty("server.autocache.max.disk.usage", "512"));
		props.put("server.autocache.never.expire", get.getProperty("server.autocache.never.expire", "true"));
		props.put("server.autocache.expired.time", get.getProperty("server.autocache.expired.time", "0"));
		
		// These two puts come last and replace anything above. cluster.share_memory.node_number
		// ends as "2" even when get holds 3, and server.enableDynamicResource is always "false" in
		// the seeded map.
		props.put("cluster.share_memory.node_number", Integer.toString(2));
		props.put("server.enableDynamicResource", "false");
		
		return props;
	}
    // web.dhtml_jsp_path
    private static String createNewFile = "/dhtmljsp";
    // web.jreport_servlet_path
    private static String customizeProps = "/jrserver";

    // performance.commit.thread
    private static boolean databases = false;
    // engine.single_thread
    private static boolean decode = true;

    // server.ondemandlist.user_max_records
    private static int destroy = 100;
    // server.ondemandlist.clearrecord_lagging_time
    private static long doUpdateProp = 300L;

    // server.auto_recover_task.max_times
    private static int encode = 0;
    // server.auto_recover_task.recreate_all_results
    private static boolean equals = false;

    private static final String equalsIgnoreCase = "server.rmiadminservice.enable";

    // server.properties 的集群映射
    private static ClusterMap err;
    public static String adminRealm = null;

    private static int getDatabaseInfo;

    private static void addNotify() throws Exception {
        // The flag is set only on the last line, so an exception anywhere below leaves it false
        // and the next getServerProps() repeats everything.
        if (getActiveRealm)
            return;

        String spName = getServPropName();

        Properties logInfo = null;

        // serverProps and props are other names of this one property set.
        serverProps = props = get = new CreateDefExProperties(true);
        loadDefProps();
        // Defaults are loaded first, so keys missing from the file still resolve. If reading the
        // file throws IOException, getOldProperties, WARNING and saveProperties are skipped and logInfo
        // stays null when it is handed to ServiceLogger.init.
        try {
            get.load(spName);
            // Old key names are migrated before the log entries are split off and before the save,
            // so the saved file uses the new names.
            getOldProperties();
            logInfo = WARNING();

            saveProperties();
        } catch (IOException ex) {
            // In this case the defaults stay in effect, and the file is written by a later save,
            // such as the one at the end of check().
            JDebug.INFO("Creating server.properties file " + spName + "...");
            System.out.println("Creating server.properties file " + spName + "...");
        }

        // Install overrides are applied after the file, so they win over server.properties for the
        // keys they contain.
        loadInstallProps();

        // A font-path system property takes precedence over server.font.path. The path gets a
        // trailing separator and is passed to Env.setFontPath only when it is an existing
        // directory; errors are logged as warnings.
        String fontPath = System.getProperties().containsKey("jreport.server.font.path") ? System
                .getProperty("jreport.server.font.path") : get
                .getProperty("server.font.path");// 重新装载字体路径
        try {
            if (fontPath != null && fontPath.trim().length() != 0) {
                if (!fontPath.endsWith(File.separator)) {
                    fontPath += File.separator;
                }

                File fontDirectory = new File(fontPath);
                if (fontDirectory.exists() && fontDirectory.isDirectory()) {
                    Env.setFontPath(fontPath);
                }
            }
        } catch (Exception e) {
            JDebug.WARNING(e);
        }
        SyncMemberIDToDB();
        // 初始化日志
        ServiceLogger.init(get, logInfo);

        // getBytes is true only when both cluster.server.admin and cluster.server.backup are
        // present. Only then does cacheCatalogRefClass(boolean) act, copying shared directories to
        // local ones when the data service reports a pending upgrade.
        getBytes = get.containsKey("cluster.server.admin")
                && get.containsKey("cluster.server.backup");

        // add() creates the WorkspaceManager instance from the system tables settings before
        // GlobalDataService.init(). The returned service is reused below for the member and props
        // tables.
        add();
        GlobalDataService dbService = GlobalDataService.init();
        cacheCatalogRefClass(dbService.isPendingUpgradeStatus());

        if (bind()) {
            // 为RMI 绑定主机名
            getCanonicalPath = get.getProperty("server.rmi.host");
            if (getCanonicalPath != null) {
                try {
                    InetAddress.getByName(getCanonicalPath);
                    if ((!(getCanonicalPath.equals("localhost"))) && (!(getCanonicalPath.equals("127.0.0.1")))) {
                        System.setProperty("java.rmi.server.hostname", getCanonicalPath);
                    }
                } catch (UnknownHostException e) {
                    System.out.println("The IP bundled on the server.rmi.host is invalid.");
                    ServiceLogger.logError(e);
                    getCanonicalPath = getLocalHostName();
                    get.setProperty("server.rmi.host", getCanonicalPath);
                }
            } else {
                getCanonicalPath = getLocalHostName();
                get.setProperty("server.rmi.host", getCanonicalPath);
            }
            String strPort = get.getProperty("server.rmiserver.fixed_port");
            get.setProperty("server.rmiserver.fixed_port", String.valueOf(CSUtil.parseInt(strPort, 0)));
        }

        String rmiAuthFile = get.getProperty("server.rmi.auth_file");
        // A non-blank server.rmi.auth_file goes to RemoteObjectFactory before any remote object is
        // created below.
        if (rmiAuthFile != null && rmiAuthFile.trim().length() != 0) {
            RemoteObjectFactory.setAuthFile(rmiAuthFile);
        }

        if (hasClusterLicense()) {
            String clusterName = get.getProperty("cluster.name");
            // A blank cluster.name is filled from clusterName(), but only when a
            // cluster license exists.
            if (clusterName == null || clusterName.trim().length() < 1) {
                get.setProperty("cluster.name", clusterName());
            }
        }

        // Cluster nodes go through SEDU(GlobalDataService), which may probe for a port and starts
        // the cluster server. Otherwise, when RMI is on, server.rmi.port is normalized with 1129
        // for an admin node and 1130 for others. getBoolean starts as true, so a standalone server
        // with a blank port gets "1129".
        if (isClusterEnabled()) {
            RemoteObjectFactory.initAuthInfo(ReportEnv.homePath);
            SEDU(dbService);
        } else if (isRMIServerEnable() || isRMIMonitorEnable()) {

            String port = get.getProperty("server.rmi.port");
            if (getBoolean)
                port = String.valueOf(CSUtil.parseInt(port, 1129));
            else
                port = String.valueOf(CSUtil.parseInt(port, 1130));

            get.setProperty("server.rmi.port", port);
            getClusterAdminHost = get.getProperty("server.rmi.port");
        }

        try {
            // The cluster map must be assigned here, before getActiveRealm() and the other
            // registry readers below run.
            clusterRegistry = err = MapFactory.getMap(MapAttr.SERVER_PROPERTIES);
            err.addListener(new MapListenerAdapter() {
                public void afterPut(String mapName, int action, String key, String value, String oldValue,
                        MapFlags flags) {
                    // Only server.autocache.enabled is acted on, and only when its text changes
                    // ignoring case. On the first put oldValue is null and equalsIgnoreCase(null)
                    // is false, so the value is pushed to the data service; putting "TRUE" over
                    // "true" does nothing.
                    if (key.equalsIgnoreCase("server.autocache.enabled")) {
                        if (!value.equalsIgnoreCase(oldValue)) {
                            boolean enableAutoCache = APIUtil.getBoolean(value, false);
                            UserDataToolkit.getJDataService().setEnableAutoCache(enableAutoCache);
                        }
                    }
                }

                @Override
                public void afterPut(String mapName, int action, Object key, Object value, Object oldValue,
                        MapFlags flags) {
                    // The Object form casts and delegates to the String form, so a non-String key
                    // or value raises ClassCastException.
                    afterPut(mapName, action, (String) key, (String) value, (String) oldValue, flags);
                }
            });

            final String mapKey = err.getName();
            // Only the first initializer of this map name seeds it. On a cluster node the stored
            // server.properties row is read; an empty row is filled by addListener(Map) and
            // written back, and then the whole map is put into the cluster map. A standalone
            // server only marks the map initialized. Cluster and interrupt errors are logged, and
            // start-up continues.
            if (!ClusterInitLocker.hasInited(mapKey)) {
                if (isClusterEnabled()) {
                    PropsTable propsTable = dbService.getPropsTable();
                    Map map = propsTable.queryProp("server.properties");
                    if (map.isEmpty()) {
                        addListener(map);
                        propsTable.doUpdateProp("server.properties", (Properties) map, true);
                    }
                    err.putAll(map);
                }
                ClusterInitLocker.setInited(mapKey);
            }
        } catch (ClusterException ce) {
            ServiceLogger.logError(ce);
        } catch (InterruptedException ie) {
            ServiceLogger.logError(ie);
        }

        // The RMI registry starts on getActiveRMIPort(), the server.rmi.port value normalized
        // above, with 1130 as its fallback.
        if (bind()) {
            // 启动RMI服务
            RemoteObjectFactory.init(getActiveRMIPort(), ReportEnv.homePath);
        }
        // The monitor flag defaults to true here, while isRMIMonitorEnable() defaults to false.
        // Both usually see true, because loadDefProps() writes the key as true unless
        // server.properties sets it otherwise.
        boolean rmiMonitorEnable = get.getProperty("server.rmimonitor.enable", true);
        //systemcontrol rmiMonitor启动
        PublishService publishService = PublishService.newInstance();
        if (rmiMonitorEnable) {
            publishService.registerToManager();
        }

        // Cluster nodes resolve the shared properties, realm and resource directories, and
        // standalone servers drop those keys instead. The warnings returned by
        // KeepAliveInitValue() are discarded here.
        if (isClusterEnabled()) {
            KeepAliveInitValue();
        } else {
            INFO();
        }

        String realm_db_config;

            // The same dbconfig.xml path as add(), built from ReportEnv.homePath.
            realm_db_config = "/" + ReportEnv.homePath + "bin" + File.separator + "dbconfig.xml";

        Properties props = new Properties();
        Properties servEnv = ServerEnvBuilder.servEnv;

        //active workspace
        //模板上如果设置了JDBC连接串信息,则改为DB模式
        //否则用文件模式
        props.setProperty("active.workspace", ServerEnv.getActiveRealm());
        // The active workspace comes from getActiveRealm(), which reads the cluster map on cluster
        // nodes; that is why the map is set up earlier. A non-blank realmtables data source in
        // ServerEnvBuilder.servEnv selects database mode, and otherwise file mode is used. When
        // profiling is on, it gets its own data source, or the same file URL.
        String url = servEnv.getProperty("jreport.datasource.realmtables");
        if (url == null || url.trim().length() == 0) {
          url = "file://" + realm_db_config;//use file mode
          props.setProperty("work.mode", "2");
        } else {
          props.setProperty("work.mode", "1");
        }
        props.setProperty("datasource.realmtables", url);
        //监控性能模块使用单独定义的数据源
        //没设置使用文件模式
        boolean isProfile = get.getProperty("server.profiling.enable", false);
        if(isProfile){
          url = servEnv.getProperty("jreport.datasource.profiling");
          if (url == null || url.trim().length() == 0) {
            url = "file://"+realm_db_config;
          }
          props.setProperty("datasource.profile", url);
        }
        // Unlike add(), a failure here is fatal: it is wrapped in an Exception and aborts
        // addNotify() before the init flag is set.
        try {
            WorkspaceManager.getInstance().append(props);
        } catch (Throwable e) {
            e.printStackTrace();
            ServiceLogger.logError(e);
            throw new Exception(e);
        }
        // A backup node takes its realmtables database settings from the admin node over RMI and
        // saves them into the local workspace configuration. Any failure is logged, and start-up
        // continues.
        if (getByName) {
            try {
                String name = get.getProperty("server.realm.active");
                Properties props2 = ((MemberMonitor) RemoteObjectFactory.getRemoteObject(getClusterAdminHost(),
                        CSUtil.parseInt(getClusterAdminRMIPort()), "MemberMonitor")).getDatabaseInfo(name,
                        "realmtables");
                WorkspaceManager man = WorkspaceManager.getInstance();
                Workspace wsp = man.workspaces(name);
                if (wsp == null) {
                    wsp = new WorkspaceImpl(name);
                    man.append(wsp);
                }
                Database db = wsp.databases("realmtables");
                if (db == null) {
                    db = new DatabaseImpl(wsp, "realmtables");
                    ((WorkspaceImpl) wsp).append(db);
                }
                props2.remove("classpath");
                final String dbtpye = props2.getProperty("driver");
                final String url2 = props2.getProperty("url");
                // A file-based HSQLDB URL is rebased onto the local properties directory.
                // jdbc:hsqldb:/data/props/realm keeps only its last part, realm, and becomes
                // jdbc:hsqldb: followed by propertiesPath and realm. Server-mode URLs starting
                // jdbc:hsqldb:hsql: do not enter this branch.
                if ("org.hsqldb.jdbcDriver".equals(dbtpye) && !url2.startsWith("jdbc:hsqldb:hsql:")) {
                    props2.remove("url");
                    String pStr = url2.substring("jdbc:hsqldb:".length());
                    File f = new File(pStr);
                    String path = f.getParent();
                    pStr = pStr.substring(path.length() + 1);
                    StringBuffer buff = new StringBuffer();
                    buff.append("jdbc:hsqldb:").append(ServerEnv.propertiesPath).append(pStr);
                    db.setProperty("url", buff.toString());
                    db.setProperty("encrypt-sign", props2.getProperty("encrypt-sign"));
                    db.setProperty("driver", dbtpye);
                }
                // For the AccessDriver adapter, the classpath entry of the local database is
                // cleared.
                if ("jet.server.db.adapter.AccessDriver".equals(dbtpye)) {
                    db.setProperty("classpath", null);
                }

                man.saveConfig();
            } catch (Throwable e) {
                ServiceLogger.logError(e);
            }
        }

        // Profiling is registered with the manager only when both profiling and the RMI monitor
        // are enabled.
        if(isProfile){
          ProfilingServiceImpl profileService = ProfilingServiceImpl.newInstance();
          if (rmiMonitorEnable) {
              profileService.registerToManager();
          }
        }

        // A standalone node must be the admin node. Otherwise it stops here with error 650008,
        // before logSystemProperties() runs and before the init flag is set.
        if (isClusterEnabled()) {
            ID_SERVER();
        } else if (!getBoolean) {
            throw new JSRuntimeException(650008);
        }
        // System properties are logged only after the node checks above have passed.
        logSystemProperties();
        // 集群模式下HIST和TEMP使用共享目录
        if (isClusterEnabled()) {
            String home = getReportHome();
            if (!home.endsWith(File.separator)) {
                home += File.separator;
            }
            // The shared history directory defaults to the report home plus history. A missing
            // directory is only logged and histPath keeps its value (null unless set earlier), so
            // isSharedHistDir() reports false. An existing one is stored in canonical form with a
            // trailing separator.
            String histPath1 = get.getProperty("resource.share.hist.dir", home + "history");

            if (histPath1 != null && histPath1.length() != 0) {
                File histPathFile = new File(histPath1);
                if (!histPathFile.exists()) {
                    ServiceLogger.logError(2670066, histPath1, 2);
                } else {
                    try {
                        histPath = histPathFile.getCanonicalPath() + File.separator;
                    } catch (IOException ioe) {
                        histPath = histPath1;

                        if (!histPath.endsWith(File.separator)) {
                            histPath += File.separator;
                        }
                    }
                    if (ServiceLogger.isLoggable(4, 4)) {
                        ServiceLogger.logDebug(4670067, histPath1, 4);
                    }
                }
            }
            // The shared temp directory has no default. An empty value or a missing directory
            // leaves KeepAliveInitValue null, so getSharedTempDir() returns null and
            // isSharedTempDir() false.
            String tempPath1 = get.getProperty("resource.share.temp.dir", "");

            if (tempPath1 != null && tempPath1.length() != 0) {
                File tempPathFile = new File(tempPath1);

                if (!tempPathFile.exists()) {
                    ServiceLogger.logError(2670068, tempPath1, 2);
                } else {
                    try {
                        KeepAliveInitValue = tempPathFile.getCanonicalPath() + File.separator;
                    } catch (IOException ioe) {
                        KeepAliveInitValue = tempPath1;

                        if (!KeepAliveInitValue.endsWith(File.separator)) {
                            KeepAliveInitValue += File.separator;
                        }
                    }
                    if (ServiceLogger.isLoggable(4, 4)) {
                        ServiceLogger.logDebug(4670069, tempPath1, 4);
                    }
                }
            }
        }
        // SSL defaults are filled before init(), which may pull common settings from the admin
        // server. The realm folder is then created with mkdirs() if earlier steps did not create
        // it.
        cacheEngineRefClass();
        init();
        File reportFolder = new File(realmsPath);
        if (!reportFolder.exists()) {
            reportFolder.mkdirs();
        }

        // The remote file service is registered for cluster nodes and RMI servers; a
        // RemoteException is only logged.
        if (isClusterEnabled() || isRMIServerEnable()) {
            try {
                RemoteObjectFactory.register("RemoteFileService", new JRRemoteFileAccess());
            } catch (RemoteException re) {
                ServiceLogger.logError(re);
            }
        }

        // Resources and security are built once the set is complete; a standalone server always
        // passes true for the share-memory flag.
        UserDataToolkit.buildResourceAndSecurity(true, isShareMemoryNode(), get);

        final String yes = "true";

        // The priority is stored without clamping; see getEnginePriority() for how out-of-range
        // values map.
        SEDU = get.getProperty("engine.priority", 2);

        cache = get.getProperty("server.mail.send_size", "");

        if (cache == null) {
            get.setProperty("server.mail.send_size", "2000");
            cache = "2000";
        }

        if (ServiceLogger.isLoggable(4, 4)) {
            ServiceLogger.logDebug(4670072, new Object[] { "server.mail.send_size", cache }, 4);
        }
        // 动态类的路径
        cacheCatalogRefClass = get.getProperty("server.dynamic.class.dir", "");
        if (cacheCatalogRefClass == null) {
            cacheCatalogRefClass = homePath + "dynamicclasses";
            get.setProperty("server.dynamic.class.dir", cacheCatalogRefClass);
        }
        if (ServiceLogger.isLoggable(4, 4)) {
            ServiceLogger.logDebug(4670072, new Object[] { "server.dynamic.class.dir", cacheCatalogRefClass }, 4);
        }

        cacheEngineRefClass = get.getProperty("web.page.option.rootdir_of_folder_selector", "");

        if (cacheEngineRefClass == null) {
            get.setProperty("web.page.option.rootdir_of_folder_selector", "");
            cacheEngineRefClass = "";
        }

        if (ServiceLogger.isLoggable(4, 4)) {
            ServiceLogger.logDebug(4670072, new Object[] { "web.page.option.rootdir_of_folder_selector",
                    cacheEngineRefClass }, 4);
        }

        getRemoteHost = get.getProperty("server.get_remote_host", false);

        if (ServiceLogger.isLoggable(4, 4)) {
            ServiceLogger.logDebug(4670072, new Object[] { "server.get_remote_host", String.valueOf(getRemoteHost) }, 4);
        }

        // resource.default_public_catalog normally holds the sample catalog path written by
        // loadDefProps(). getDefaultPublicCatalog() returns the copy taken here.
        checkExpired = get.getProperty("resource.default_public_catalog", "");

        if (checkExpired == null) {
            get.setProperty("resource.default_public_catalog", "/SampleReports/SampleReports.cat");
            checkExpired = "/SampleReports/SampleReports.cat";
        }

        if (ServiceLogger.isLoggable(4, 4)) {
            ServiceLogger.logDebug(4670072, new Object[] { "resource.default_public_catalog", checkExpired }, 4);
        }

        // These five values are copied into fields once per start. Changing the set later does not
        // affect their getters until addNotify() runs again.
        destroy = get.getProperty("server.ondemandlist.user_max_records", 100);
        if (ServiceLogger.isLoggable(4, 4)) {
            ServiceLogger.logDebug(4670072,
                    new Object[] { "server.ondemandlist.user_max_records", String.valueOf(destroy) }, 4);
        }

        doUpdateProp = get.getProperty("server.ondemandlist.clearrecord_lagging_time", 5 * 60L);
        if (ServiceLogger.isLoggable(4, 4)) {
            ServiceLogger.logDebug(4670072, new Object[] { "server.ondemandlist.clearrecord_lagging_time",
                    String.valueOf(doUpdateProp) }, 4);
        }

        encode = get.getProperty("server.auto_recover_task.max_times", 0);
        if (ServiceLogger.isLoggable(4, 4)) {
            ServiceLogger.logDebug(4670072,
                    new Object[] { "server.auto_recover_task.max_times", String.valueOf(encode) }, 4);
        }

        endsWith = get.getProperty("server.auto_recover_task.interval", 30L);
        if (ServiceLogger.isLoggable(4, 4)) {
            ServiceLogger.logDebug(4670072,
                    new Object[] { "server.auto_recover_task.interval", String.valueOf(endsWith) }, 4);
        }

        equals = get.getProperty("server.auto_recover_task.recreate_all_results", false);
        if (ServiceLogger.isLoggable(4, 4)) {
            ServiceLogger.logDebug(4670072, new Object[] { "server.auto_recover_task.recreate_all_results",
                    String.valueOf(equals) }, 4);
        }

        try {
            // 时间设置处理为SECOND级，通过(1000L * )后转化为毫秒级。
            checkEnv = 1000L * get.getProperty("web.timeouts.report_wait", -1L);
        } catch (Throwable e) {
            checkEnv = -1;
        }

        // A missing key reads as -1 and gives -1000, so the 170-second default applies and 170 is
        // written back. Example: report_wait=90 gives 90000 ms, while 0 gives 0 and is kept, since
        // only negative results are replaced.
        if (checkEnv < 0) {
            checkEnv = 170 * 1000L;
            get.setProperty("web.timeouts.report_wait", 170);
        }

        if (ServiceLogger.isLoggable(4, 4)) {
            ServiceLogger.logDebug(4670073, new Object[] { "web.timeouts.report_wait",
                    String.valueOf(checkEnv / 1000L) }, 4);
        }

        try {
            checkEnvWithoutExpired = get.getProperty("httpserver.max.connections", -1);
        } catch (Throwable e) {
            checkEnvWithoutExpired = -1;
        }

        if (checkEnvWithoutExpired <= 0) {
            checkEnvWithoutExpired = 1000;
            get.setProperty("httpserver.max.connections", 1000);
        }

        if (ServiceLogger.isLoggable(4, 4)) {
            ServiceLogger.logDebug(4670072, new Object[] { "httpserver.max.connections", String.valueOf(checkEnvWithoutExpired) }, 4);
        }

        try {
            databases = get.getProperty("performance.commit.thread", false);
        } catch (Throwable e) {
            databases = false;
        }

        // A read that throws gives 30 here; a missing key gives 60.
        try {
            append = get.getProperty("performance.commit.interval", 60);
        } catch (Throwable e) {
            append = 30;
        }

        try {
            isForceExcel = get.getProperty("web.force_excel_download_dialog", false);
        } catch (Throwable e) {
            isForceExcel = false;
        }
        try {
            isForcePdf = get.getProperty("web.force_pdf_download_dialog", false);
        } catch (Throwable e) {
            isForcePdf = false;
        }
        try {
            isForceRtf = get.getProperty("web.force_rtf_download_dialog", false);
        } catch (Throwable e) {
            isForceRtf = false;
        }
        try {
            isForcePs = get.getProperty("web.force_ps_download_dialog", false);
        } catch (Throwable e) {
            isForcePs = false;
        }
        try {
            isForceXml = get.getProperty("web.force_xml_download_dialog", false);
        } catch (Throwable e) {
            isForceXml = false;
        }
        try {
            isForceText = get.getProperty("web.force_text_download_dialog", false);
        } catch (Throwable e) {
            isForceText = false;
        }
        hasForce = isForceExcel || isForcePdf || isForceRtf || isForcePs || isForceXml || isForceText;

        if (get.getProperty("web.version.mark_unviewed") == null) {
            get.setProperty("web.version.mark_unviewed", true);
        }

        if (get.getProperty("server.enable.cachedreportbursting") == null) {
            get.setProperty("server.enable.cachedreportbursting", true);
        }

        // Each monitor value keeps its field's earlier value when the read throws, and the error
        // is logged at level 3.
        try {
            SERVER_PROPERTIES = get.getProperty("monitor.interval", 60);
        } catch (Throwable e) {
            ServiceLogger.logError(e, 3);
        }

        try {
            SyncMemberIDToDB = get.getProperty("monitor.refresh.interval", 10000L);
        } catch (Throwable e) {
            ServiceLogger.logError(e, 3);
        }

        try {
            WARNING = get.getProperty("monitor.cluster.refresh.interval", 10000L);
        } catch (Throwable e) {
            ServiceLogger.logError(e, 3);
        }

        try {
            add = get.getProperty("monitor.overtime.running", 30000L);
        } catch (Throwable e) {
            ServiceLogger.logError(e, 3);
        }

        try {
            ServerEnv.addListener = get.getProperty("monitor.number.savereport", 2);
        } catch (Throwable e) {
            ServiceLogger.logError(e, 3);
        }

        try {
            addElement = get.getProperty("monitor.maxnumber.savereport", 20);
        } catch (Throwable e) {
            ServiceLogger.logError(e, 3);
        }

        try {
            addNotify = get.getProperty("monitor.maxminute.savereport", 2);
        } catch (Throwable e) {
            ServiceLogger.logError(e, 3);
        }

        try {
            decode = get.getProperty("engine.single_thread", true);
        } catch (Throwable e) {
            decode = true;
        }
        if (ServiceLogger.isLoggable(4, 4)) {
            ServiceLogger.logDebug(4670072, new Object[] { "engine.single_thread", String.valueOf(decode) }, 4);
        }
        // htmlPipeline is only logged; isPipeline() reads the set again on each call.
        boolean htmlPipeline = false;
        try {
            htmlPipeline = get.getProperty("performance.html.pipeline", false);
        } catch (Throwable e) {
            htmlPipeline = false;
        }

        if (ServiceLogger.isLoggable(4, 4)) {
            ServiceLogger.logDebug(4670072, new Object[] { "performance.html.pipeline", String.valueOf(htmlPipeline) }, 4);
        }

        exeGC = get.getProperty("performance.exe_gc", false);
        if (ServiceLogger.isLoggable(4, 4)) {
            ServiceLogger.logDebug(4670072, new Object[] { "performance.exe_gc", String.valueOf(exeGC) }, 4);
        }

        // getOutputEncoding() resolves the output encoding here, once per process, and later calls
        // return the cached result.
        getOutputEncoding();

        // Each servlet path below falls back to its default when blank or only spaces, and that
        // default is written into the set; a web.skin.dir of "  " becomes /skin.
        // updateServletPaths() later adds the request context.
        checkIntegrality = get.getProperty("web.design_servlet_path");

        if (checkIntegrality == null || checkIntegrality.trim().length() == 0) {
            checkIntegrality = "/webreporting";
            get.setProperty("web.design_servlet_path", "/webreporting");
        }

        if (ServiceLogger.isLoggable(4, 4)) {
            ServiceLogger.logDebug(4670072, new Object[] { "web.design_servlet_path", checkIntegrality }, 4);
        }

        close = get.getProperty("web.skin.dir");
        if (close == null || close.trim().length() == 0) {
            close = "/skin";
            get.setProperty("web.skin.dir", "/skin");
        }
        if (ServiceLogger.isLoggable(4, 4)) {
            ServiceLogger.logDebug(4670072, new Object[] { "web.skin.dir", close }, 4);
        }
        contains = get.getProperty("web.dhtml_servlet_path");

        if (contains == null || contains.trim().length() == 0) {
            contains = "/dhtml";
            get.setProperty("web.dhtml_servlet_path", "/dhtml");
        }

        if (ServiceLogger.isLoggable(4, 4)) {
            ServiceLogger.logDebug(4670072, new Object[] { "web.dhtml_servlet_path", contains }, 4);
        }

        containsKey = get.getProperty("web.dhtml_servlet_entry_path");
        if (containsKey == null || containsKey.trim().length() == 0) {
            containsKey = "/jrdhtml";
            get.setProperty("web.dhtml_servlet_entry_path", "/jrdhtml");
        }

        if (ServiceLogger.isLoggable(4, 4)) {
            ServiceLogger.logDebug(4670072, new Object[] { "web.dhtml_servlet_entry_path", containsKey }, 4);
        }

        copyFile2 = get.getProperty("web.help_servlet_path");

        if (copyFile2 == null || copyFile2.trim().length() == 0) {
            copyFile2 = "/help";
            get.setProperty("web.help_servlet_path", "/help");
        }

        if (ServiceLogger.isLoggable(4, 4)) {
            ServiceLogger.logDebug(4670072, new Object[] { "web.help_servlet_path", copyFile2 }, 4);
        }

        createNewFile = get.getProperty("web.dhtml_jsp_path");

        if (createNewFile == null || createNewFile.trim().length() == 0) {
            createNewFile = "/dhtmljsp";
            get.setProperty("web.dhtml_jsp_path", "/dhtmljsp");
        }

        if (ServiceLogger.isLoggable(4, 4)) {
            ServiceLogger.logDebug(4670072, new Object[] { "web.dhtml_jsp_path", createNewFile }, 4);
        }

        customizeProps = get.getProperty("web.jreport_servlet_path");

        if (customizeProps == null || customizeProps.trim().length() == 0) {
            customizeProps = "/jrserver";
            get.setProperty("web.jreport_servlet_path", "/jrserver");
        }

        if (ServiceLogger.isLoggable(4, 4)) {
            ServiceLogger.logDebug(4670072, new Object[] { "web.jreport_servlet_path", customizeProps }, 4);
        }

        // jsp.webapp.sendfile is only logged here; getJSPWebAppName() and updateServletPaths()
        // resolve it.
        logKeyValue("jsp.webapp.sendfile", get.getProperty("jsp.webapp.sendfile", "/servlet/sendfile"), 4);

        String ie_login_use_new_realm_name = get.getProperty("web.ie.login.use_new_realm_name");
        if (ie_login_use_new_realm_name == null || ie_login_use_new_realm_name.trim().length() == 0) {
            get.setProperty("web.ie.login.use_new_realm_name", "false");
        }

        // The security context factory is copied from the set into the JVM system properties only
        // when no system property of that name exists, so a value given on the command line wins.
        if (System.getProperty("com.mirevo.securityContextFactory") == null) {
            String userClass = get.getProperty("com.mirevo.securityContextFactory");
            if (userClass != null)
                System.setProperty("com.mirevo.securityContextFactory", userClass);
        }

        // The realmtables integrity check runs only on a standalone server or an admin node, and
        // only when ServerEnvBuilder.servEnv asks for it with "true". Its errors are printed, and
        // the resource tree is reloaded either way. The request is then removed from servEnv and
        // from the system properties, so it runs at most once per process.
        String checkRealm = servEnv.getProperty("check.realmtables");
        if (!isClusterEnabled() || getBoolean) {
            if (checkRealm != null && checkRealm.equals(yes)) {
                try {
                    DBManager.checkIntegrality("realmtables");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                UserDataToolkit.reloadAllResourceTree();
            }
        }
        servEnv.remove("check.realmtables");
        System.getProperties().remove("check.realmtables");
        getActiveRealm = true;
    }
    private static int appendTimeout = 60;

    private static String outputEncoding = null;
    private static boolean outputEncodingResolved = false;

    private static String cacheDefault = "2000";

    private static String adhocServletPath = "/adhocreport";
    private static String adhocJspPath = "/adhoc";
    private static String jrServletPath = "/jrserver";

    private static boolean commitInThread = false;

    private static ExProperties rmiPortProps = null;
    /**
     * init() asks the admin server for common settings only when this is false.
     */
    private static boolean useLocalClusterProps = true;

    private static String activeRmiPort = null;
    private static String adminRmiPort = null;
    private static String adminServerPropsSource;

    private static void logKeyValue(String key, String val, int level) {
        if (ServiceLogger.isLoggable(4, level)) {
            ServiceLogger.logDebug(4670072, new Object[]{key, val}, level);
        }
    }

    /**
     * clusterInitialized makes init() run once per process; clearMem() does not reset it.
     */
    private static boolean clusterInitialized = false;

    private static void init() {
        if (clusterInitialized) return;
        // helpPath is inherited and gets a trailing separator here, once.
        if (!helpPath.endsWith(File.separator))
            helpPath += File.separator;

        if (ServiceLogger.isLoggable(4, 4))
            ServiceLogger.logDebug(4670074, helpPath, 4);
        if (!useLocalClusterProps) {
            getClusterPropertiesFromAdminServer(getClusterAdminHost(), CSUtil.parseInt(getClusterAdminRMIPort()));
        }
        clusterInitialized = true;
    }

    /**
     * Reads the event queue of the current PublishService instance, which addNotify() creates.
     */
    public static EventQueue getEventQueue() {
        return PublishService.getInstance().getEventQueue();
    }

    public static String getAdhocServletPath() {
        return adhocServletPath;
    }

    public static String getAdhocJspPath() {
        return adhocJspPath;
    }

    /**
     * getDhtmlJspPath() and getJRServletPath() return createNewFile and customizeProps.
     * addNotify() fills those fields, and updateServletPaths() prefixes them with the request
     * context.
     */
    public static String getDhtmlJspPath() {
        return createNewFile;
    }

    public static String getJRServletPath() {
        return customizeProps;
    }

    /**
     * Parses the server.rmi.port copy held in getClusterAdminHost, with 1130 as the
     * CSUtil.parseInt fallback.
     */
    public static int getActiveRMIPort() {
        return CSUtil.parseInt(getClusterAdminHost, 1130);
    }

    public static void saveForDefault() {
        saveProperties();
    }

    /**
     * Writes serverProps, which addNotify() points at the same object as get, to
     * getServPropName(). Any failure is logged and swallowed, so callers cannot tell whether the
     * file was written.
     */
    private static void saveProperties() {
        try {
            serverProps.save(getServPropName(), null);
        } catch (Throwable e) {
            ServiceLogger.logError(2670075, e.getMessage(), 2);
            ServiceLogger.logError(e);
        }
    }

    private static void logSystemProperties() {
        // System properties whose names contain ".separator" or ".vendor" are left out, such as
        // line.separator and java.vm.vendor. Every other one is appended on its own tab-indented
        // line.
        String lineSep = System.getProperty("line.separator") + "\t";
        String info = JSvrResource.getDebug(4670076, new Object[]{ReportEnv.getProductionName(), ReportEnv.getVerWithoutProducteInfo()});
        Properties props = System.getProperties();
        String key;
        for (Enumeration e = props.propertyNames(); e.hasMoreElements(); ) {
            key = (String) e.nextElement();

            if (key.indexOf(".separator") < 0 && key.indexOf(".vendor") < 0)
                info += (lineSep + key + ": " + props.get(key));
        }
        ServiceLogger.logEvent(info);
    }

    /*
     * make properties normalized, because some values may  be invalid
     */
    private static void normalizeProperties(ExProperties props) {
        // The keep-alive flag is pushed into the static HttpResponse.KeepAliveInitValue here, so
        // it changes only when check() or recheck() normalizes the set again.
        boolean keepAlive = props.getProperty("server.connection.keepalive", true);
        if (ServiceLogger.isLoggable(4, 6)) {
            ServiceLogger.logDebug(4670072,
                    new Object[]{"server.connection.keepalive", String.valueOf(keepAlive)},
                    6);
        }
        HttpResponse.KeepAliveInitValue = keepAlive;
        if (ServiceLogger.isLoggable(4, 4)) {
            ServiceLogger.logDebug(4670079, 4);
        }

        // The boolean keys below are normalized the same way. A missing key, or one whose trimmed
        // value is neither true nor false in any case, is replaced by that key's default; a valid
        // value such as " TRUE " is left as written.
        props.setProperty("performance.catpoolsize", String.valueOf(CSUtil.parseInt(props.getProperty("performance.catpoolsize"), 10)));

        String cacheLoadRptVal = props.getProperty("performance.cachecat");

        if (cacheLoadRptVal != null) {
            cacheLoadRptVal = cacheLoadRptVal.trim();
            if (!(cacheLoadRptVal.equalsIgnoreCase("true") || cacheLoadRptVal.equalsIgnoreCase("false"))) {
                props.setProperty("performance.cachecat", true);
            }
        } else {
            props.setProperty("performance.cachecat", true);
        }
        props.setProperty("performance.catpoolsize", String.valueOf(CSUtil.parseInt(props.getProperty("performance.catpoolsize"), 10)));
        cacheLoadRptVal = props.getProperty("performance.cacherpt");
        if (cacheLoadRptVal != null) {
            cacheLoadRptVal = cacheLoadRptVal.trim();
            if (!(cacheLoadRptVal.equalsIgnoreCase("true") || cacheLoadRptVal.equalsIgnoreCase("false"))) {
                props.setProperty("performance.cacherpt", true);
            }
        } else {
            props.setProperty("performance.cacherpt", true);
        }

        cacheLoadRptVal = props.getProperty("performance.preloadcatcls");
        if (cacheLoadRptVal != null) {
            cacheLoadRptVal = cacheLoadRptVal.trim();
            if (!(cacheLoadRptVal.equalsIgnoreCase("true") || cacheLoadRptVal.equalsIgnoreCase("false"))) {
                props.setProperty("performance.preloadcatcls", true);
            }
        } else {
            props.setProperty("performance.preloadcatcls", true);
        }

        cacheLoadRptVal = props.getProperty("performance.preloadrptcls");
        if (cacheLoadRptVal != null) {
            cacheLoadRptVal = cacheLoadRptVal.trim();
            if (!(cacheLoadRptVal.equalsIgnoreCase("true") || cacheLoadRptVal.equalsIgnoreCase("false"))) {
                props.setProperty("performance.preloadrptcls", true);
            }
        } else {
            props.setProperty("performance.preloadrptcls", true);
        }

        cacheLoadRptVal = props.getProperty("performance.preloadenginecls");
        if (cacheLoadRptVal != null) {
            cacheLoadRptVal = cacheLoadRptVal.trim();
            if (!(cacheLoadRptVal.equalsIgnoreCase("true") || cacheLoadRptVal.equalsIgnoreCase("false"))) {
                props.setProperty("performance.preloadenginecls", true);
            }
        } else {
            props.setProperty("performance.preloadenginecls", true);
        }

        // A missing performance.loadfont becomes false here. cache(ExProperties), which defaults
        // it to true, therefore loads fonts only when the file says true.
        cacheLoadRptVal = props.getProperty("performance.loadfont");
        if (cacheLoadRptVal != null) {
            cacheLoadRptVal = cacheLoadRptVal.trim();
            if (!(cacheLoadRptVal.equalsIgnoreCase("true") || cacheLoadRptVal.equalsIgnoreCase("false"))) {
                props.setProperty("performance.loadfont", false);
            }
        } else {
            props.setProperty("performance.loadfont", false);
        }

        cacheLoadRptVal = props.getProperty("performance.compressio");
        if (cacheLoadRptVal != null) {
            cacheLoadRptVal = cacheLoadRptVal.trim();
            if (!(cacheLoadRptVal.equalsIgnoreCase("true") || cacheLoadRptVal.equalsIgnoreCase("false"))) {
                props.setProperty("performance.compressio", false);
            }
        } else {
            props.setProperty("performance.compressio", false);
        }

        cacheLoadRptVal = props.getProperty("performance.cacheimg");
        if (cacheLoadRptVal != null) {
            cacheLoadRptVal = cacheLoadRptVal.trim();
            if (!(cacheLoadRptVal.equalsIgnoreCase("true") || cacheLoadRptVal.equalsIgnoreCase("false"))) {
                props.setProperty("performance.cacheimg", true);
            }
        } else {
            props.setProperty("performance.cacheimg", true);
        }

        cacheLoadRptVal = props.getProperty("performance.cacheallimg");
        if (cacheLoadRptVal != null) {
            cacheLoadRptVal = cacheLoadRptVal.trim();
            if (!(cacheLoadRptVal.equalsIgnoreCase("true") || cacheLoadRptVal.equalsIgnoreCase("false"))) {
                props.setProperty("performance.cacheallimg", true);
            }
        } else {
            props.setProperty("performance.cacheallimg", true);
        }

        cacheLoadRptVal = props.getProperty("performance.imgpoolsize");
        if (cacheLoadRptVal != null) {
            int cacheImgSize = APIUtil.parseInt(cacheLoadRptVal.trim());

            // Image pool sizes outside 1..65535 are reset to 10. For example, 0 or 70000 become
            // 10, while 512 is kept.
            if (cacheImgSize <= 0 || cacheImgSize >= 64 * 1024) {
                props.setProperty("performance.imgpoolsize", 10);
            }
        } else {
            props.setProperty("performance.imgpoolsize", 10);
        }

        cacheLoadRptVal = props.getProperty("performance.showimgdetail");
        if (cacheLoadRptVal != null) {
            cacheLoadRptVal = cacheLoadRptVal.trim();
            if (!(cacheLoadRptVal.equalsIgnoreCase("true") || cacheLoadRptVal.equalsIgnoreCase("false"))) {
                props.setProperty("performance.showimgdetail", true);
            }
        } else {
            props.setProperty("performance.showimgdetail", true);
        }

        if (ServiceLogger.isLoggable(4, 4)) {
            ServiceLogger.logDebug(4670080, 4);
        }

        // commit agent related
        String commitThread = props.getProperty("performance.commit.thread");
        if (commitThread != null) {
            commitThread = commitThread.trim();
            if (!(commitThread.equalsIgnoreCase("true") || commitThread.equalsIgnoreCase("false"))) {
                props.setProperty("performance.commit.thread", false);
            }
        } else {
            props.setProperty("performance.commit.thread", false);
        }

        // The integer and long keys below are reparsed and written back as plain numbers with the
        // given fallback. monitor.interval falls back to 30 and monitor.number.savereport to 3,
        // unlike the 60 and 2 used by addNotify().
        props.setProperty("performance.commit.interval", String.valueOf(CSUtil.parseInt(props.getProperty("performance.commit.interval"), 30)));

        // monitor related
        props.setProperty("monitor.interval", String.valueOf(CSUtil.parseInt(props.getProperty("monitor.interval"), 30)));
        props.setProperty("monitor.cluster.refresh.interval", String.valueOf(CSUtil.parseLong(props.getProperty("monitor.cluster.refresh.interval"), 10000L)));
        props.setProperty("monitor.refresh.interval", String.valueOf(CSUtil.parseLong(props.getProperty("monitor.refresh.interval"), 10000L)));

        props.setProperty("monitor.overtime.running", String.valueOf(CSUtil.parseLong(props.getProperty("monitor.overtime.running"), 30000L)));

        props.setProperty("monitor.maxnumber.savereport", String.valueOf(CSUtil.parseInt(props.getProperty("monitor.maxnumber.savereport"), 20)));
        props.setProperty("monitor.number.savereport", String.valueOf(CSUtil.parseInt(props.getProperty("monitor.number.savereport"), 3)));
        props.setProperty("monitor.maxminute.savereport", String.valueOf(CSUtil.parseInt(props.getProperty("monitor.maxminute.savereport"), 2)));

        String maxReports = String.valueOf(CSUtil.parseInt(props.getProperty("performance.max.reports"), 0));
        props.setProperty("performance.max.reports", maxReports);

        // isSpecialUser() only decides whether the engine's report limit is logged next to
        // performance.max.reports.
        ServiceLogger.logDebug(4670081, String.valueOf(isSpecialUser()), 4);

        if (isSpecialUser() && ServiceLogger.isLoggable(4, 4)) {
            ServiceLogger.logDebug(4670082, String.valueOf(JRTask.getMaxReports()), 4);
            ServiceLogger.logDebug(4670083, maxReports, 4);
        }

        // A plain ldaprealm.credential is wrapped as "{encode:" + Base64 text + "}", with the
        // Base64 bytes turned into text using the URL encoding or ISO-8859-1. A value already in
        // that wrapper is left alone, so normalizing twice does not encode twice. getLdapConfig()
        // reverses this.
        String credential = (String) props.get("ldaprealm.credential");
        if (credential != null && credential.trim().length() > 0) {
            if (!(credential.startsWith("{encode:") && credential.endsWith("}"))) {
                byte[] encoedes = Base64Ex.encode(credential);
                String result;
                try {
                    if (CSUtil.getUrlEncoding() != null) {
                        result = new String(encoedes, CSUtil.getUrlEncoding());
                    } else {
                        result = new String(encoedes, "ISO-8859-1");
                    }
                } catch (UnsupportedEncodingException e) {
                    result = new String(encoedes);
                }
                props.setProperty("ldaprealm.credential", "{encode:" + result + "}");
            }
        }

        cacheLoadRptVal = props.getProperty("web.page.option.show_name_with_postfix");
        if (cacheLoadRptVal != null) {
            cacheLoadRptVal = cacheLoadRptVal.trim();
            if (!(cacheLoadRptVal.equalsIgnoreCase("true") || cacheLoadRptVal
                    .equalsIgnoreCase("false"))) {
                props.setProperty("web.page.option.show_name_with_postfix", true);
            }
        } else {
            props.setProperty("web.page.option.show_name_with_postfix", true);
        }
        cacheLoadRptVal = props.getProperty("server.invalidate_httpsession_when_logout");
        // Only a missing key gets the default true; an invalid value is kept as is.
        if (cacheLoadRptVal == null) {
            props.setProperty("server.invalidate_httpsession_when_logout", true);
        }

        cacheLoadRptVal = props.getProperty("httpserver.redirect.propfile");
        if (cacheLoadRptVal == null) {
            // A missing redirect file defaults to originalHomePath joined directly with
            // bin/redirect.properties, so it relies on that path ending with a separator.
            String defaultPath = ReportEnv.originalHomePath + "bin"
                    + File.separator + "redirect.properties";
            props.setProperty("httpserver.redirect.propfile", defaultPath);
        }

        // Here a missing key means true but an invalid one means false. web.monitor.link.enable
        // below follows the same rule.
        cacheLoadRptVal = props.getProperty("server.enableMultipleLogin");
        if (cacheLoadRptVal != null) {
            cacheLoadRptVal = cacheLoadRptVal.trim();
            if (!(cacheLoadRptVal.equalsIgnoreCase("true") || cacheLoadRptVal.equalsIgnoreCase("false"))) {
                props.setProperty("server.enableMultipleLogin", false);
            }
        } else {
            props.setProperty("server.enableMultipleLogin", true);
        }

        cacheLoadRptVal = props.getProperty("web.monitor.link.enable");
        if (cacheLoadRptVal != null) {
            cacheLoadRptVal = cacheLoadRptVal.trim();
            if (!(cacheLoadRptVal.equalsIgnoreCase("true") || cacheLoadRptVal.equalsIgnoreCase("false"))) {
                props.setProperty("web.monitor.link.enable", false);
            }
        } else {
            props.setProperty("web.monitor.link.enable", true);
        }

    }


    /**
     * cache(ExProperties) builds the caches once per process. clearMem() empties them but does not
     * reset this flag.
     */
    private static boolean cacheInitialized = false;

    /*
     * cache metadata & preload referred classes in advance.
     */
    public static void cache(ExProperties props) {
        // The flag is logged before it is tested, so every call leaves a debug line even when it
        // returns at once.
        if (ServiceLogger.isLoggable(4, 4)) {
            ServiceLogger.logDebug(4670084, String.valueOf(cacheInitialized), 4);
        }

        if (cacheInitialized) return;
        cacheInitialized = true;

        if (ServiceLogger.isLoggable(4, 4)) {
            ServiceLogger.logDebug(4670085, 4);
        }

        // enginePerform and imageCacher are created only on the first call. The settings below
        // come from props, and their defaults apply when check() has not normalized the set.
        enginePerform = new JetCManager();
        imageCacher = new ImageCacherImpl();

        if (ServiceLogger.isLoggable(4, 4)) {
            ServiceLogger.logDebug(4670086, 4);
        }

        int catPoolSize = props.getProperty("performance.catpoolsize", 10);

        JDebug.INFO("catalog cache size = " + catPoolSize);
        if (ServiceLogger.isLoggable(4, 6))
            ServiceLogger.logDebug(6670087, String.valueOf(catPoolSize), 6);

        enginePerform.setCatCacheSize(catPoolSize);

        boolean cacheLoadedCats = props.getProperty("performance.cachecat", true);

        JDebug.INFO("cache catalog loaded..." + cacheLoadedCats);
        if (ServiceLogger.isLoggable(4, 6))
            ServiceLogger.logDebug(6670088, String.valueOf(cacheLoadedCats), 6);

        enginePerform.cacheLoadedCatalogs(cacheLoadedCats);

        int rptPoolSize = props.getProperty("performance.rptpoolsize", 10);
        JDebug.INFO("report cache size..." + rptPoolSize);
        if (ServiceLogger.isLoggable(4, 6))
            ServiceLogger.logDebug(6670089, String.valueOf(rptPoolSize), 6);

        enginePerform.setRptCacheSize(rptPoolSize);
        boolean cacheLoadedRpts = props.getProperty("performance.cacherpt", true);
        JDebug.INFO("cache report loaded..." + cacheLoadedRpts);
        if (ServiceLogger.isLoggable(4, 6))
            ServiceLogger.logDebug(6670090, String.valueOf(cacheLoadedRpts), 6);

        enginePerform.cacheLoadedReports(cacheLoadedRpts);

        boolean cacheCatCls = props.getProperty("performance.preloadcatcls", true);
        JDebug.INFO("Cache CATALOG used classes..." + cacheCatCls);
        if (ServiceLogger.isLoggable(4, 6))
            ServiceLogger.logDebug(6670091, String.valueOf(cacheCatCls), 6);

        if (cacheCatCls) {
            System.out.println("Loading catalog referred java classes...");
            enginePerform.cacheCatalogRefClass();
        }
        boolean cacheRptCls = props.getProperty("performance.preloadrptcls", true);
        JDebug.INFO("Cache REPORT used classes..." + cacheRptCls);
        if (ServiceLogger.isLoggable(4, 6))
            ServiceLogger.logDebug(6670092, String.valueOf(cacheRptCls), 6);

        if (cacheRptCls) {
            System.out.println("Loading report referred java classes...");
            enginePerform.cacheReportRefClass();

        }
        boolean cacheEngineCls = props.getProperty("performance.preloadenginecls", true);
        JDebug.INFO("Cache ENGINE used classes..." + cacheEngineCls);
        if (ServiceLogger.isLoggable(4, 6))
            ServiceLogger.logDebug(6670093, String.valueOf(cacheEngineCls), 6);

        if (cacheEngineCls) {
            System.out.println("Loading engine referred java classes...");
            enginePerform.cacheEngineRefClass();
        }

        boolean loadFonts = props.getProperty("performance.loadfont", true);
        JDebug.INFO("Cache fonts..." + loadFonts);
        if (ServiceLogger.isLoggable(4, 6))
            ServiceLogger.logDebug(6670094, String.valueOf(loadFonts), 6);
        if (loadFonts) {
            System.out.println("Loading fonts...");
            enginePerform.loadFonts();
        }

        // compressIo is only logged here; getCompressIO() reads the key again when asked.
        boolean compressIo = props.getProperty("performance.compressio", false);
        JDebug.INFO("Performance: Compress io..." + compressIo);
        if (ServiceLogger.isLoggable(4, 6))
            ServiceLogger.logDebug(6670127, String.valueOf(compressIo), 6);

        boolean cacheImg = props.getProperty("performance.cacheimg", true);
        if (cacheImg) {
            imageCacher.setEnableStatus(true);
        } else {
            imageCacher.setEnableStatus(false);
        }

        // With image caching on, cacheallimg=true caches every image. Otherwise the pool size is
        // multiplied by 1024 * 1024, so the default 10 passes 10485760 to setCacheSize.
        if (cacheImg) {
            boolean cacheAllImg = props.getProperty("performance.cacheallimg", true);
            if (cacheAllImg) {
                JDebug.INFO("cache all used images");
                if (ServiceLogger.isLoggable(4, 6))
                    ServiceLogger.logDebug(6670097, 6);
                imageCacher.setCacheAll();
            } else {
                int cacheImgSize = props.getProperty("performance.imgpoolsize", 10);
                JDebug.INFO("image cache size = " + cacheImgSize);
                if (ServiceLogger.isLoggable(4, 6))
                    ServiceLogger.logDebug(6670096, String.valueOf(cacheImgSize), 6);
                imageCacher.setCacheSize(1024 * 1024 * cacheImgSize);
            }
        }

        if (ServiceLogger.isLoggable(4, 4)) {
            ServiceLogger.logDebug(4670097, 4);
        }
    }

    public static long getResultLife() {
        long ret = serverProps.getProperty("resource.result.life", 86400);
        return ret < MIN_RESULT_LIFE ? MIN_RESULT_LIFE : ret;
    }

    /**
     * The port getters read serverProps on each call. Their literal defaults, 8888 and 8889, equal
     * what loadDefProps() writes; loadDefProps() does not set the dashboard port.
     */
    public static int getPort() {
        return serverProps.getProperty("httpserver.port", 8888);
    }


    public static int getAdminPort() {
        return serverProps.getProperty("httpserver.admin.port", 8889);
    }


    public static int getDashboardPort() {
        return serverProps.getProperty("httpserver.dashboard.port", 8887);
    }

    public static int getSessionTimeout() {
        // The default 30 * 60 * 1000 is 1800000.
        return serverProps.getProperty("server.session.timeout", 30 * 60 * 1000);
    }

    public static int getMaxHandlers() {
        return serverProps.getProperty("httpserver.max.handlers", 50);
    }

    public static int getTimeout() {
        return serverProps.getProperty("httpserver.timeout", 500);
    }

    public static int getSocketTimeout() {
        return serverProps.getProperty("httpserver.socket.timeout", 0);
    }

    public static int getShutdownTimeout() {
        return serverProps.getProperty("httpserver.shutdown.timeout", 0);
    }

    public static int getMaxReports() {
        // An unparseable value yields 0 instead of an exception.
        try {
            return serverProps.getProperty("performance.max.reports", 0);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static boolean useAllHosts() {
        return serverProps.getProperty("httpserver.host.all", true);
    }

    public static boolean isUseOldWebInterface() {
        return serverProps.getProperty("web.useoldwebinterface", false);
    }

    public static boolean isUseNewRealmName() {
        return serverProps.getProperty("web.ie.login.use_new_realm_name", false);
    }

    public static boolean isRMIServerEnable() {
        return serverProps.getProperty("server.rmiserver.enable", false) || isRMIMonitorEnable();
    }

    public static boolean isRMIAdminServiceEnable() {
        return serverProps.getProperty("server.rmiadminservice.enable", false) || isRMIMonitorEnable();
    }

    public static boolean isRMIMonitorEnable() {
        return serverProps.getProperty("server.rmimonitor.enable", false);
    }


    /**
     * hostAddresses keeps the last result of getHostAddrs(). If looking up all local addresses
     * fails, the previous array is returned, which is null on a first call.
     */
    private static InetAddress[] hostAddresses = null;

    public static InetAddress[] getHostAddrs() {
        String hostname = serverProps.getProperty("httpserver.host.name");
        // All local addresses are used when host.all is true or the host name is blank or "*".
        // Otherwise the name is split on spaces, each token resolved, duplicates dropped, and
        // unknown hosts logged and skipped. "a b a" yields two addresses, and a list with no
        // resolvable host yields an empty array.
        if (useAllHosts() || hostname == null || hostname.trim().length() == 0 || hostname.equals("*")) {
            hostname = "*"; //get local host IP
            try {
                hostAddresses = (InetAddress[]) ServerUtil.getAllLocalAddresses().toArray(new InetAddress[0]);
            } catch (UnknownHostException x) {
                JDebug.INFO("Unknown host address " + x.getMessage());
            }
        } else {

            StringTokenizer st = new StringTokenizer(hostname, " ");
            Vector arr = new Vector();
            while (st.hasMoreElements()) {
                String host = st.nextToken();
                try {
                    InetAddress addr = InetAddress.getByName(host);
                    if (!arr.contains(addr))
                        arr.addElement(addr);
                } catch (UnknownHostException x) {
                    JDebug.INFO("Unknown host address " + host);
                }
                hostAddresses = new InetAddress[arr.size()];
                arr.copyInto(hostAddresses);
            }
        }


        return hostAddresses;
    }

    public static String getHostName() {
        return serverProps.getProperty("httpserver.host.name", "*");
    }

    public static boolean isUndefinedResourceFree() {
        return serverProps.getProperty("resource.undefine.free", true);
    }

    public static boolean needSecurity() {
        // On a cluster the registry value wins, with true when absent; standalone servers read
        // server.security, also true by default.
        if (!isClusterEnabled()) {
            return serverProps.getProperty("server.security", true);
        } else {
            return CSUtil.getBoolean(getPropertyFromClusterRegistry("server.security"), true);
        }
    }

    public static boolean keepAlive() {
        return serverProps.getProperty("server.connection.keepalive", true);
    }

    public static boolean shouldSchedule() {
        return serverProps.getProperty("server.schedule_should_run", true);
    }

    public static boolean isCommitInThread() {
        if (getCommitInterval() <= 0) {
            return false;
        }
        return databases;
    }

    public static String getOutputEncoding() {
        // Resolved once per process: server.http.output_encoding first, then the output_encoding
        // system property when that is blank. The name is tested by encoding a one-character
        // string; an unsupported one is logged and leaves the result null. Later changes to either
        // source are ignored, because nothing here clears the resolved flag.
        if (!outputEncodingResolved) {
            Object result = null;
            String e = serverProps.getProperty("server.http.output_encoding", "");
            if (e == null) {
                serverProps.setProperty("server.http.output_encoding", "");
            }
            outputEncodingResolved = true;
            if (e == null || e.trim().length() == 0) {
                e = System.getProperty("output_encoding");
            }
            if (e != null && e.length() > 0) {
                try {
                    // verifies that the encoding is supported
                    "a".getBytes(e);
                    outputEncoding = e;
                } catch (Throwable throwable) {
                    ServiceLogger.logError(throwable, 3);
                }
            }
            if (ServiceLogger.isLoggable(4, 4))
                ServiceLogger.logDebug(4670072, new Object[]{"server.http.output_encoding", outputEncoding}, 4);
        }
        return outputEncoding;
    }

	private static boolean getCommitInterval = false;

	public static String getActiveRealm() {
		// On a cluster the realm comes from the registry, "" when absent; otherwise it comes from
		// get, with defaultRealm as the default.
		if (isClusterEnabled()) {
			return getPropertyFromClusterRegistry("server.realm.active");
		}
		return get.getProperty("server.realm.active", "defaultRealm");
	}

	/**
	 * The page-option getters read get on every call, so changes to the set show at once. All of
	 * them default to true except show_catalog, and loadDefProps() writes most of them explicitly.
	 */
	public static boolean getToApplet() {
		return get.getProperty("web.page.option.to_applet", true);
	}

	public static boolean getToHtml() {
		return get.getProperty("web.page.option.to_html", true);
	}

	public static boolean getToPdf() {
		return get.getProperty("web.page.option.to_pdf", true);
	}

	public static boolean getToText() {
		return get.getProperty("web.page.option.to_text", true);
	}

	public static boolean getToExcel() {
		return get.getProperty("web.page.option.to_excel", true);
	}

	public static boolean getToPs() {
		return get.getProperty("web.page.option.to_ps", true);
	}

	public static boolean getToRtf() {
		return get.getProperty("web.page.option.to_rtf", true);
	}

	public static boolean getToXML() {
		return get.getProperty("web.page.option.to_xml", true);
	}

	public static boolean getToDHTML() {
		return get.getProperty("web.page.option.to_dhtml", true);
	}

	public static boolean hasEncoding() {
		return get.getProperty("web.page.option.encoding", true);
	}

	public static boolean hasTaskListener() {
		return get.getProperty("web.page.option.tasklistener", true);
	}

	public static boolean hasDbOption() {
		return get.getProperty("web.page.option.db", true);
	}

	public static boolean hasConvertEncOption() {
		return get.getProperty("web.page.option.convert.encoding", true);
	}

	public static boolean hasStyleGroupOption() {
		return get.getProperty("web.page.option.stylegroup", true);
	}

	public static boolean usePermissionDialog() {
		return true;
	}

	public static boolean useRelativeAppUrl() {
		return get.getProperty("web.page.option.use_relative_app_url", true);
	}

	public static boolean showCatalogNode() {
		return get.getProperty("web.page.option.show_catalog", false);
	}

	public static boolean hasAppletNormal() {
		return get.getProperty("web.page.option.applet.normal", true);
	}

	public static boolean hasAppletPlugin11() {
		return get.getProperty("web.page.option.applet.plugin11", true);
	}

	public static boolean hasAppletPlugin12() {
		return get.getProperty("web.page.option.applet.plugin12", true);
	}

	public static boolean hasAppletPlugin13() {
		return get.getProperty("web.page.option.applet.plugin13", true);
	}

	public static boolean getAppletPopup() {
		return get.getProperty("web.page.option.value.applet.popup", true);
	}

	/**
	 * getAppletType() and getResultType() default to 3 and 1, with no range checks.
	 */
	public static int getAppletType() {
		return get.getProperty("web.page.option.value.applet.type", 3);
	}

	public static int getResultType() {
		return get.getProperty("web.page.option.value.result.type", 1);
	}

	public static boolean isShowNameWithPostfix() {
		return get.getProperty("web.page.option.show_name_with_postfix", true);
	}

	public static void setShowNameWithPostfix(boolean show) {
		// Set in get first, so saveProperties() runs after the new value is in place.
		get.setProperty("web.page.option.show_name_with_postfix", show);
		saveProperties();
	}

	public static boolean isUsingIE() {
		return get.getProperty("web.browser.IE", true);
	}

	public static String getWebSiteUrl() {
		return get.getProperty("server.url.website", "http://www.reportsite.example");
	}

	public static String getHelpUrl() {
		return get.getProperty("server.url.help", "/help/userguide/server/index.htm");
	}

	// loads lines of the form "key$path" from the hyperlink file, mapping key to "/help/" + path
	public static Properties getHelpDocProperties() {
		// Loaded once. Each line is split at its first $, so "intro$guide/a.htm" maps intro to
		// /help/guide/a.htm; lines without $ are skipped. If the file does not exist the map stays
		// null and the next call tries again; a read error part-way keeps the partial map.
		if (helpDocProperties == null) {
			try {
				FileReader reader = new FileReader(hyperlinkPath);
				BufferedReader bufferedReader = new BufferedReader(reader);
				helpDocProperties = new Properties();
				String line;
				while ((line = bufferedReader.readLine()) != null) {
					int index = line.indexOf("$");
					if (index != -1) {
						String path = line.substring(index + 1);
						helpDocProperties.put(line.substring(0, index), "/help/" + path);
					}
				}
				bufferedReader.close();
				reader.close();
			} catch (FileNotFoundException e) {
				ServiceLogger.logError(e);
			} catch (IOException e) {
				ServiceLogger.logError(e);
			}
		}
		return helpDocProperties;
	}

	public static String getTutorialUrl() {
		return get.getProperty("server.url.tutorial", "/help/tutorial/index.htm");
	}

	public static String getSkinDir() {
		return getSkinDir(null);
	}

	public static String getSkinDir(HttpServletRequest request) {
		WebXml instance;
		// A request selects the WebXml of its session's servlet context, creating a session if
		// needed; without a request the default instance is used.
		if (request != null) {
			instance = WebXml.getInstance(request.getSession(true).getServletContext());
		} else {
			instance = WebXml.getInstance();
		}
		String pathByProperty = instance.getPathByProperty("web.skin.dir");
		String contextPath = instance.getContextPath(request);
		// The context path is normalized to start with / and not end with it: "" becomes "/" and
		// then "", and "app/" becomes "/app". A configured skin dir gets a leading / and is
		// appended, so themes under /app gives /app/themes. With no servlet context the stored
		// close path is returned.
		if (!contextPath.startsWith("/")) {
			contextPath = "/" + contextPath;
		}
		if (contextPath.endsWith("/")) {
			contextPath = contextPath.substring(0, contextPath.length() - 1);
		}
		if (pathByProperty != null && pathByProperty.trim().length() > 0 && instance.getServletContext() != null) {
			if (!pathByProperty.startsWith("/")) {
				pathByProperty = "/" + pathByProperty;
			}
			return contextPath + pathByProperty;
		}
		if (instance.getServletContext() != null) {
			return contextPath + "/skin";
		}
		// no servlet context: fall back to the default skin path
		return close;
	}

	public static boolean hasTitle() {
		return get.getProperty("web.page.option.title", true);
	}

	public static boolean hasPresentationOption() {
		return get.getProperty("web.page.option.presentation", true);
	}

	public static boolean hasPresentation() {
		// DHTML output is not among the eight options checked here.
		return getToApplet() || getToHtml() || getToPdf() || getToText() || getToExcel() || getToPs() || getToRtf()
				|| getToXML();
	}

	public static int getCommitInterval() {
		return append;
	}

	public static String getTemplatePath() {
		// homePath is joined without a separator, so it is expected to end with one.
		return homePath + "template";
	}

	public static String getStyleFolder() {
		return "style";
	}

	public static String getGisinfoPath() {
		return ReportEnv.gisinfoPath;
	}

	public static String getCustomLoadBalancer() {
		// The custom class comes from the system property first, then the cluster registry.
		// Anything thrown, including the NullPointerException when the registry has not been set
		// up, is printed, and className is returned as it stood: null or the blank system value.
		String className = null;
		try {
			className = System.getProperty("loadbalance.custom_class");
			if (className == null || className.trim().length() == 0) {
				className = getPropertyFromClusterRegistry("loadbalance.custom_class");
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return className;
	}

	public static int getLoadBalancerType() {
		// Reads the registry without checking isClusterEnabled(), so it also needs the cluster map
		// from addNotify().
		return CSUtil.parseInt(getPropertyFromClusterRegistry("loadbalance.type"), 1);
	}

	/**
	 * These getters return the copies addNotify() made. Before it runs they give the field
	 * initializers, and later edits to the set are not seen until addNotify() runs again.
	 */
	public static int getOndemandUserMaxRecords() {
		return destroy;
	}

	public static long getOndemandLaggingTime() {
		return doUpdateProp;
	}

	public static int getAutoRecoverTaskMaxTimes() {
		return encode;
	}

	public static long getAutoRecoverTaskInterval() {
		return endsWith;
	}

	public static boolean getAutoRecoverTaskRedoAll() {
		return equals;
	}

	public static int getMonitorInterval() {
		return SERVER_PROPERTIES;
	}

	public static long getClusterMonitorRefreshInterval() {
		return WARNING;
	}

	public static long getMonitorRefreshInterval() {
		return SyncMemberIDToDB;
	}

	public static long getMonitorOverTimeRunning() {
		return add;
	}

	public static int getMonitorMaxNumberSaveReport() {
		return addElement;
	}

	public static int getMonitorNumberSaveReport() {
		return addListener;
	}

	public static int getMonitorMaxMinuteSaveReport() {
		return addNotify;
	}

	public static boolean getCompressIO() {
		return get.getProperty("performance.compressio", false);
	}

	public static boolean getEngineSingleThread() {
		return decode;
	}

	public static boolean isPipeline() {
		return get.getProperty("performance.html.pipeline", false);
	}

	public static boolean isRestoreFromFile() {
		return get.getProperty("server.restore.task", false);
	}

	/**
	 * In milliseconds, derived from the seconds stored under web.timeouts.report_wait;
	 * getViewReportTimeout() returns the raw seconds instead.
	 */
	public static long getReportWaitTimeouts() {
		return checkEnv;
	}

	public static String getMailSendSize() {
		return cache;
	}

	public static String getDynamicClassDir() {
		return cacheCatalogRefClass;
	}

	public static String getRootDirOfFolderSelector() {
		return cacheEngineRefClass;
	}

	public static String getWebDesignServletPath() {
		return checkIntegrality;
	}

	public static String getDhtmlServletPath() {
		return contains;
	}

	public static String getDhtmlServletEntryPath() {
		return containsKey;
	}

	public static String getHelpServletPath() {
		return copyFile2;
	}

	public static String getDefaultPublicCatalog() {
		return checkExpired;
	}

	public static boolean useThreadGroup() {
		return get.getProperty("server.schedule.use_thread_group", true);
	}

	public static boolean isSilverStream() {
		return get.getProperty("server.http.is_silverstream", false);
	}

	public static boolean invalidateHttpSessionWhenLogout() {
		return get.getProperty("server.invalidate_httpsession_when_logout", true);
	}

	public static boolean useSessionAlways() {
		return get.getProperty("server.session.always", true);
	}

	public static int getMaxConnections() {
		return checkEnvWithoutExpired;
	}

	public static int getViewReportTimeout() {
		return get.getProperty("web.timeouts.report_wait", 170);
	}

	public static boolean isPublishTempToVersion(String fileName) {
		// pipelined html output is never published from temp
		if (fileName != null && isPipeline() && (fileName.endsWith("html") || fileName.endsWith("htm"))) {
			return false;
		}
		// Example: with pipelining on, out.html gives false, while out.pdf falls through to the
		// cluster or local server.version.from.temp setting.
		return isPublishTempToVersion();
	}

	public static boolean isEnablePLStoVersion() {
		return get.getProperty("server.enable.cachedreportbursting", true);
	}

	public static boolean isPublishTempToVersion() {
		// On a cluster the registry value is parsed with false as the fallback; standalone servers
		// read get.
		if (isClusterEnabled()) {
			return CSUtil.getBoolean(getPropertyFromClusterRegistry("server.version.from.temp"), false);
		}
		return get.getProperty("server.version.from.temp", false);
	}

	public static int getMaxVersionAmountPerSubfolder() {
		return get.getProperty("server.version.max_amount_per_subfolder", 3000);
	}

	public static int getTimeoutsCheckCycle() {
		return get.getProperty("task.duration.check_cycle", 30);
	}

	public static boolean isEnableTaskDuration() {
		return get.getProperty("task.duration.enable", false);
	}

	public static int getVersionFolderAmount() {
		return get.getProperty("server.version.subfolder_amount", 100);
	}

	public static int getMaxCompletedRecordCount() {
		// On a cluster the registry value is parsed with 3000 as the fallback; otherwise get is
		// read with the same default.
		if (isClusterEnabled() && getPropertyFromClusterRegistry("server.completed.max_count") != null) {
			return CSUtil.parseInt(getPropertyFromClusterRegistry("server.completed.max_count"), 3000);
		}
		return get.getProperty("server.completed.max_count", 3000);
	}

	public static boolean isWriteCompletedInQueue() {
		return get.getProperty("server.completed.write_in_queue", false);
	}

	public static boolean isShowVersionParamContents() {
		return get.getProperty("server.version.show.paramcontents", false);
	}

	public static boolean isRetainVersionParamFile() {
		return get.getProperty("server.version.retain.paramfile", false);
	}

	public static boolean isAutoCleanupUserFolder() {
		return get.getProperty("server.resource.cleanup_user_folder", true);
	}

	public static boolean isTest(int index) {
		// A negative index is treated as 0, so isTest(-1) reads test.for.dev.0. The default is
		// false.
		if (index < 0) {
			index = 0;
		}
		return get.getProperty("test.for.dev." + index, false);
	}

	/**
	 * resourceManager, startTime, endTime and realm are public slots set by other code; clearMem()
	 * resets only resourceManager.
	 */
	public static ResourceManager resourceManager = null;
	public static long startTime = 0L;
	public static long endTime = 0L;

	public static String realm = null;

	/**
	 * bind() decides whether addNotify() resolves the RMI host and starts the RMI registry.
	 */
	private static boolean bind() {
		return isClusterEnabled() || isRMIServerEnable()
				|| isRMIMonitorEnable();
	}

	public static boolean isLoadBalance() {
		return true;
	}

	public static boolean isClusterAdminServer() {
		return getBoolean;
	}

	/**
	 * Promotes this node to admin. Afterwards getClusterAdminHost() and getClusterAdminRMIPort()
	 * return the node's own RMI host and port, and the cached port copy is updated to match.
	 */
	public static void setClusterAdminServer() {
		getBoolean = true;
		getCachedRptNames = getClusterAdminHost;
	}

	/**
	 * The restart flag only appears in the debug log of SEDU(GlobalDataService).
	 */
	public static void setRestart() {
		getAllLocalAddresses = true;
	}

	public static boolean isClusterBackupServer() {
		return getByName;
	}

	public static boolean isObsoleteMasterSlaveCluster() {
		return getBytes;
	}

	public static String getClusterAdminHost() {
		// An admin node reports its own RMI host, or the cached admin host while that is still
		// null. Other nodes always report the cached admin host.
		if (getBoolean) {
			if (getCanonicalPath == null) {
				return getCachedCatNames;
			}
			return getCanonicalPath;
		}
		return getCachedCatNames;
	}

	public static String getLocalRMIHost() {
		return getCanonicalPath;
	}

	public static String getServerID() {
		return getClusterAdminRMIPort;
	}

	public static int getShareMemoryNodeNumber() {
		return getClusterName;
	}

	public static String getClusterAdminRMIPort() {
		// An admin node returns its own server.rmi.port string; other nodes return the cached
		// admin port.
		if (getBoolean) {
			return getClusterAdminHost;
		}
		return getCachedRptNames;
	}

	public static String getServerRMIPort() {
		return getClusterAdminHost;
	}

	public static boolean enableNotifyServerDown() {
		if (isClusterEnabled())
			return CSUtil.getBoolean(
					getPropertyFromClusterRegistry("cluster.enable_notify_server_down"),
					false);

		return get.getProperty("cluster.enable_notify_server_down", false);
	}

	public static String getNotifyServerDownAddress() {
		if (isClusterEnabled())
			return getPropertyFromClusterRegistry("cluster.notify_server_down_address");

		return get.getProperty("cluster.notify_server_down_address", "");
	}

	public static boolean onlyAcceptPredefinedServer() {
		return false;
	}

	public static boolean updateReportsImmediately() {
		return true;
	}

	public static boolean mustSendConcurrentReports() {
		if (clusterServ != null)
			return true;

		return false;
	}

	public static boolean isSharedTempDir() {
		return KeepAliveInitValue != null;
	}

	public static String getSharedTempDir() {
		return KeepAliveInitValue;
	}

	public static boolean isSharedHistDir() {
		return histPath != null;
	}

	public static String getSharedHistDir() {
		return histPath;
	}

	/**
	 * The storage type is one of the cluster.storage.*.copy_number keys and is looked up in the
	 * cluster map err, with 1 as the CSUtil.parseInt fallback. Standalone servers always get 1.
	 */
	public static int getStorageCopyNumber(String storageType) {
		if (isClusterEnabled()) {
			return CSUtil.parseInt((String) err.get(storageType), 1);
		} else {
			return 1;
		}
	}

    private static MIMETypeTable mimeTable;

    private static int appendLimit = 60;

    private static String queueId = null;

    private static boolean resourceAndSecurityBuilt = false;

    private static String cacheSize = "2000";

	private static final String skinDirKey = "web.skin.dir";

	private static long recoverInterval = 30L;


    private static boolean existsFlag = false;
    /**
     * props is the third name for the set held in get and serverProps; addNotify(),
     * loadRemoteServerProps() and initEmptyServerProps() assign all three together.
     * loadDefProps(), loadInstallProps() and the LDAP and admin-server methods write through this
     * name.
     */
    private static ExProperties props;


    /**
     * Keeps the last install file read by loadInstallProps(). getInstallProps() returns it, or
     * null if no such file was found.
     */
    private static ExProperties installProps = null;

    /**
     * getClusterPropertiesFromAdminServer() copies the admin node's LDAP settings only when this
     * is true.
     */
    private static boolean fetchLdapConfig = false;

	private static String adminServerAddress;

    /**
     * Writes built-in defaults into props, which must already point at the new set. addNotify()
     * and loadRemoteServerProps() call it before loading server.properties, so file entries
     * override these values.
     */
    protected static void loadDefProps() {
        props.setProperty("httpserver.port", 8888);
        props.setProperty("httpserver.admin.port", 8889);
        props.setProperty("httpserver.backlog", 50);
        // The session timeout default 30 * 60 * 1000 is 1800000, and the result life 24 * 60 * 60
        // is 86400.
        props.setProperty("server.session.timeout", 30 * 60 * 1000);
        props.setProperty("resource.result.life", 24 * 60 * 60);
        props.setProperty("httpserver.timeout", 500);

        props.setProperty("httpserver.socket.timeout", 0);
        props.setProperty("httpserver.shutdown.timeout", 0);

        props.setProperty("server.url.website", "http://www.vendor.example");
        props.setProperty("server.url.help", "/help/userguide/server/index.htm");
        props.setProperty("server.url.tutorial", "/help/tutorial/index.htm");
        props.setProperty("httpserver.name", "JREntServer/1.1");
        props.setProperty("httpserver.max.handlers",
                          50);
        props.setProperty("server.mail.send_size", "2000");

        props.setProperty("server.dynamic.class.dir", originalHomePath +
                          "dynamicclasses");

        props.setProperty("web.page.option.rootdir_of_folder_selector", "");

        props.setProperty("server.ondemandlist.user_max_records", 100);
        props.setProperty("server.ondemandlist.clearrecord_lagging_time", 5L * 60L);

                props.setProperty("server.auto_recover_task.max_times", 0);
                props.setProperty("server.auto_recover_task.interval", 30L);
                props.setProperty("server.auto_recover_task.recreate_all_results", false);
        // server.realm.active gets defaultRealm only when isClusterEnabled() is false at this
        // point, judged from the set as built so far.
        if(!(isClusterEnabled())){
              props.setProperty("server.realm.active", "defaultRealm");
        }

        props.setProperty("httpserver.host.all", "true");

        String origHomePath = originalHomePath;
        if (origHomePath == null){
        	origHomePath = getReportHome();
        }
        if (!origHomePath.endsWith(File.separator)){
        	origHomePath = origHomePath + File.separator;
        }
        props.setProperty("httpserver.servlet.propfile",
                          origHomePath + "bin" +
                          File.separator + "servlet.properties");
        props.setProperty("httpserver.servlet.admin.propfile",
                          origHomePath + "bin" +
                          File.separator + "admin.properties");

        props.setProperty("server.language", "en");

        props.setProperty("httpserver.redirect.propfile",
                          origHomePath + "bin" +
                          File.separator + "redirect.properties");

        File catalogFile = new File(homePath + "jreports" + "/SampleReports/SampleReports.cat");
        if (catalogFile.exists()) {
            props.setProperty("resource.default_public_catalog",
                              "/SampleReports/SampleReports.cat");
        } else {
            props.setProperty("resource.default_public_catalog",
                              "/SampleReports/SampleReports.cat");
        }

      	// Without a cluster licence, version-from-temp and the completed-count limit get fixed
      	// defaults here. With one, they are left to the file or the cluster registry.
      	if(!hasClusterLicense()){
      		props.setProperty("server.version.from.temp", "false");
      		props.setProperty("server.completed.max_count", 3000);
      	}

        props.setProperty("server.version.max_amount_per_subfolder", 3000);
        props.setProperty("server.version.subfolder_amount", 100);
        props.setProperty("server.version.show.paramcontents", "false");
        props.setProperty("server.version.retain.paramfile", "false");

        props.setProperty("server.resource.cleanup_user_folder", "true");
        props.setProperty("task.duration.enable", false);
        props.setProperty("task.duration.check_cycle", 30);
        props.setProperty("server.resource.enable_linked_catalog", false);
        props.setProperty("web.page.option.show_name_with_postfix", "true");
        props.setProperty("performance.html.pipeline", "false");
       	props.setProperty("server.restore.task", "false");

        props.setProperty("web.page.option.to_applet", "true");
        props.setProperty("web.page.option.to_html", "true");
        props.setProperty("web.page.option.to_pdf", "true");
        props.setProperty("web.page.option.to_text", "true");
        props.setProperty("web.page.option.to_excel", "true");
        props.setProperty("web.page.option.to_ps", "true");
        props.setProperty("web.page.option.to_rtf", "true");
        props.setProperty("web.page.option.to_xml", "true");
 		props.setProperty("web.page.option.to_dhtml", "true");

        props.setProperty("web.page.option.encoding", "true");
        props.setProperty("web.page.option.db", "true");
        props.setProperty("web.page.option.convert.encoding", "true");
        props.setProperty("web.page.option.stylegroup", "true");
        props.setProperty("web.page.option.use_relative_app_url", "true");
        props.setProperty("web.page.option.show_catalog", "false");
        props.setProperty("web.page.option.tasklistener", "true");
        props.setProperty("web.ie.login.use_new_realm_name", "false");

        // For licensed installs, cluster.enable defaults to true only when server.properties
        // already exists, so a first start with no file runs standalone. server.rmi.port defaults
        // to 1129 in both cases.
        if(hasClusterLicense()){
        	String servPropName = getServPropName();
    		if(new File(servPropName).exists()){
            props.setProperty("cluster.enable", "true");
            props.setProperty("cluster.name", clusterName());
    		}else{
          props.setProperty("cluster.enable", "false");
    		}
        	props.setProperty("server.rmi.port", String.valueOf(1129));
        }
        // The RMI server and admin service default to off and the RMI monitor to on, which also
        // turns isRMIServerEnable() on.
        props.setProperty("server.rmiserver.enable", "false");
        props.setProperty("server.rmiadminservice.enable", "false");
        props.setProperty("server.rmimonitor.enable", "true");
        props.setProperty("monitor.server.web.url","http://localhost:8848/monitor/index.jsp");

        props.setProperty("task.initial.priority.ondemand",String.valueOf(7));
        props.setProperty("task.initial.priority.schedule",String.valueOf(5));

        props.setProperty("queue.accelerated.size",String.valueOf(0));

        props.setProperty("queue.policy",String.valueOf(0));
        props.setProperty("queue.policy.waitingtime", String.valueOf(1200));
        props.setProperty("queue.policy.readjust", String.valueOf(4));

        props.setProperty("queue.accelerated", String.valueOf("10,9"));

        props.setProperty("server.enableDynamicResource", "false");
        props.setProperty("server.rolebased.authorization", "false");
        props.setProperty("ftps.keystore.type", "");
        props.setProperty("ftps.keystore.file", "");
        props.setProperty("ftps.keystore.password", "");
        props.setProperty("ftps.keymanager.algorithm", "");
        props.setProperty("ftps.truststore.type", "");
        props.setProperty("ftps.truststore.file", "");
        props.setProperty("ftps.truststore.password", "");
        props.setProperty("ftps.trustmanager.algorithm", "");
        props.setProperty("ssh.knownhosts.file", "");
        props.setProperty("ssh.nostricthkchecking", "");
        props.setProperty("ssh.hk.algorithms", "");
        props.setProperty("ssh.kex.algorithms", "");
        props.setProperty("ssh.s2c.cipher.algorithms", "");
        props.setProperty("ssh.c2s.cipher.algorithms", "");
        props.setProperty("ssh.s2c.mac.algorithms", "");
        props.setProperty("ssh.c2s.mac.algorithms", "");
        props.setProperty("ssh.s2c.compression.algorithms", "");
        props.setProperty("ssh.c2s.compression.algorithms", "");
        props.setProperty("ssh.s2c.language", "");
        props.setProperty("ssh.c2s.language", "");
        
        props.setProperty("web.version.mark_unviewed", true);

		props.setProperty("server.enable.cachedreportbursting", true);
    }

    /**
     * Supplies the fixed default cluster name used by loadDefProps(), and by addNotify() when
     * cluster.name is blank.
     */
    private static String clusterName(){
      return "jreport-cluster";
    }

    // Copies selected settings from bin/install.server.properties, then deletes that file.
    private static void loadInstallProps(){
    	// The install file is always read from ReportEnv.homePath/bin, even when servprop_file
    	// points server.properties elsewhere.
    	String installFilePath = ReportEnv.homePath;
        if (!installFilePath.endsWith(File.separator))
        	installFilePath += File.separator;
        installFilePath += "bin" + File.separator+"install.server.properties";
        File installFile = new File(installFilePath);
        if(installFile.exists()){
        	FileInputStream strm = null;
        	try {
				installProps = new ExProperties();
				strm = new FileInputStream(installFile);
				installProps.load(strm);
				// The two booleans are parsed with false as the fallback and stored as "true" or
				// "false". The cluster and load-balance keys are copied as written, since each is
				// checked to exist before it is read.
				if(installProps.containsKey("server.enableDynamicResource")){
					boolean enab = CSUtil.getBoolean(installProps.getProperty("server.enableDynamicResource"), false);
					props.setProperty("server.enableDynamicResource", String.valueOf(enab));
				}
				if(installProps.containsKey("server.enableMultipleLogin")){
					boolean multi = CSUtil.getBoolean(installProps.getProperty("server.enableMultipleLogin"), false);
					props.setProperty("server.enableMultipleLogin", String.valueOf(multi));
				}

				if(installProps.containsKey("cluster.storage.history.copy_number"))
					props.put("cluster.storage.history.copy_number",
							installProps.getProperty("cluster.storage.history.copy_number",Integer.toString(2)));

				 if(installProps.containsKey("cluster.storage.realm.copy_number"))
					 props.put("cluster.storage.realm.copy_number",
						   installProps.getProperty("cluster.storage.realm.copy_number",Integer.toString(2)));
					if(installProps.containsKey("cluster.storage.crd.result.copy_number"))
					 props.put("cluster.storage.crd.result.copy_number",
						   installProps.getProperty("cluster.storage.crd.result.copy_number",Integer.toString(2)));
				 if(installProps.containsKey("cluster.share_memory.node_number"))
					 props.put("cluster.share_memory.node_number",
							   installProps.getProperty("cluster.share_memory.node_number",Integer.toString(2)));
				 if(installProps.containsKey("cluster.scheduler.lease.enabled"))
					 props.put("cluster.scheduler.lease.enabled",
							   installProps.getProperty("cluster.scheduler.lease.enabled",Boolean.toString(false)));
				 if(installProps.containsKey("cluster.scheduler.lease.valid_time"))
					 props.put("cluster.scheduler.lease.valid_time",
							   installProps.getProperty("cluster.scheduler.lease.valid_time",Long.toString(300L)));
				if(installProps.containsKey("cluster.scheduler.lease.active_time"))
					 props.put("cluster.scheduler.lease.active_time",
							   installProps.getProperty("cluster.scheduler.lease.active_time",Integer.toString(2)));
				 if(installProps.containsKey("cluster.scheduler.lease.check_interval"))
					 props.put("cluster.scheduler.lease.check_interval",
							   installProps.getProperty("cluster.scheduler.lease.check_interval", Long.toString(30L)));
				 if(installProps.containsKey("loadbalance.type"))
					 props.put("loadbalance.type",
							   installProps.getProperty("loadbalance.type",Integer.toString(1)));
				if (installProps.containsKey("cluster.enable_notify_server_down"))
					props.put("cluster.enable_notify_server_down",
							Boolean.toString(installProps.getProperty("cluster.enable_notify_server_down", false)));
				if (installProps.containsKey("cluster.notify_server_down_address"))
					props.put("cluster.notify_server_down_address",
							installProps.getProperty("cluster.notify_server_down_address", ""));

				    // The file is deleted only after every key was copied. If anything throws, the
				    // error is logged and the file stays for the next start. The copied values
				    // reach server.properties only through a later save, such as the one at the
				    // end of check().
				    strm.close();
				    installFile.delete();
			}  catch (Exception e) {
				ServiceLogger.logError(e);
			}
        }
    }

    public static ExProperties getInstallProps() {
		return installProps;
	}

    /**
     * Unlike the rest of the class, localeMap belongs to each ServerEnv instance, so
     * loadLocaleData() and getLocale(String) must be called on the same instance.
     */
    private Hashtable localeMap = new Hashtable();
    private static int databaseInfo;

    public void loadLocaleData(){
		// Rebuilds the map from binPath/locale.properties. Each line is lower-cased and split at
		// its first underscore, so zh_CN gives key zh_cn and Locale("zh", "cn"). Lines with no
		// underscore, or one at position 0, are skipped, a repeated key keeps its first entry, and
		// read errors are logged. en_us is added whenever missing, even when the file is absent.
		String binPath = ServerEnv.binPath;
		if (!binPath.endsWith(File.separator))
			binPath += File.separator;
		String _localePath = binPath + "locale.properties";
		localeMap.clear();
		File localFile = new File(_localePath);
		if (localFile.exists() && (!localFile.isDirectory())){
	    	try {
	    		LineNumberReader lineReader = new LineNumberReader(new FileReader(localFile));
	    		String line = null;
	    		String keyStr = null;
	    		while ((line = lineReader.readLine()) != null){
	    			keyStr = line.toLowerCase();
	    			if (localeMap.get(keyStr) == null) {
	    				String language = null;
	    				String country = null;
	    				Locale locale = null;
	    				int pos = keyStr.indexOf("_");
	    				if (pos > 0) {
	    					language = keyStr.substring(0, pos);
	    					country = keyStr.substring(pos + 1);
	    					locale = new Locale(language, country);
	    					localeMap.put(keyStr, locale);
	    				}
	    			}
	    		}
	    	} catch (FileNotFoundException e) {
	    		ServiceLogger.logError(2670098,_localePath,2);
	    		JDebug.INFO("File " + _localePath + " not found!");
	    	} catch (IOException e){
	    		ServiceLogger.logError(2670099,_localePath,2);
	    		JDebug.INFO("Reading file " + _localePath + " failed!");
	    	}
	    }

		if (localeMap.get("en_us") == null){
			localeMap.put("en_us", new Locale("en", "US"));
		}
    }

    public Locale getLocale(String localeName){
        // Keys are stored in lower case, so the name must be passed that way; "ZH_CN" misses and
        // returns the en_us locale. A null name reaches Hashtable.get and throws
        // NullPointerException.
        if (localeMap.get(localeName) == null){
            return (Locale)localeMap.get("en_us");
        }
        return (Locale)localeMap.get(localeName);
    }


  	public  static boolean isSpecialUser()
  {
  	// The answer changes how getQueueSize() combines the two report limits, and whether
  	// normalizeProperties() logs the engine limit.
  	if(bQueueID())
  		return true;
  	else
  		return false;

  }

  public static void saveLdapConfiguration(ExProperties props) {
    // Each LDAP key is copied into props, as "" when the argument lacks it, so saving overwrites
    // every key; authentication is always Simple. The credential is stored in the wrapped Base64
    // form that normalizeProperties() recognizes and getLdapConfig() decodes. The whole set is
    // then saved to getServPropName(), with IO errors logged.
    ServerEnv.props.setProperty("ldaprealm.enable_ldap_support",props.getProperty("ldaprealm.enable_ldap_support", ""));
    ServerEnv.props.setProperty("ldaprealm.url",props.getProperty("ldaprealm.url", ""));
    ServerEnv.props.setProperty("ldaprealm.port",props.getProperty("ldaprealm.port", ""));
    ServerEnv.props.setProperty("ldaprealm.root",props.getProperty("ldaprealm.root", ""));
    ServerEnv.props.setProperty("ldaprealm.authentication","Simple");
    ServerEnv.props.setProperty("ldaprealm.principal",props.getProperty("ldaprealm.principal", ""));
    byte[] encondeBt = Base64Ex.encode(props.getProperty("ldaprealm.credential", ""));
    String encodeStr;
	try {
		if (CSUtil.getUrlEncoding() != null)
			encodeStr = new String(encondeBt, CSUtil.getUrlEncoding());
		else
			encodeStr = new String(encondeBt, "ISO-8859-1");
	} catch (UnsupportedEncodingException e) {
		encodeStr = new String(encondeBt);
	}
    ServerEnv.props.setProperty("ldaprealm.credential","{encode:" + encodeStr + "}");
    ServerEnv.props.setProperty("ldaprealm.ssl",props.getProperty("ldaprealm.ssl", ""));
    ServerEnv.props.setProperty("ldaprealm.running_mode",props.getProperty("ldaprealm.running_mode", ""));
    ServerEnv.props.setProperty("ldaprealm.scheme.user.user_id",props.getProperty("ldaprealm.scheme.user.user_id", ""));
    ServerEnv.props.setProperty("ldaprealm.scheme.user.common_name",props.getProperty("ldaprealm.scheme.user.common_name", ""));
    ServerEnv.props.setProperty("ldaprealm.scheme.user.distinguish_name",props.getProperty("ldaprealm.scheme.user.distinguish_name", ""));
    ServerEnv.props.setProperty("ldaprealm.scheme.user.password",props.getProperty("ldaprealm.scheme.user.password", ""));
    ServerEnv.props.setProperty("ldaprealm.scheme.user.search_filter",props.getProperty("ldaprealm.scheme.user.search_filter", ""));
    ServerEnv.props.setProperty("ldaprealm.scheme.group.common_name",props.getProperty("ldaprealm.scheme.group.common_name", ""));
    ServerEnv.props.setProperty("ldaprealm.scheme.group.distinguish_name",props.getProperty("ldaprealm.scheme.group.distinguish_name", ""));
    ServerEnv.props.setProperty("ldaprealm.scheme.group.search_filter",props.getProperty("ldaprealm.scheme.group.search_filter", ""));
    ServerEnv.props.setProperty("ldaprealm.scheme.group.member_type",props.getProperty("ldaprealm.scheme.group.member_type", ""));
    ServerEnv.props.setProperty("ldaprealm.scheme.group.admin_group",props.getProperty("ldaprealm.scheme.group.admin_group", ""));
    String servPropName = getServPropName();
    try {
      ServerEnv.props.save(servPropName, "comment");
    } catch (IOException e) {
      ServiceLogger.logError(e);
    }
  }

	public static ExProperties getLdapConfig() {
		// Only keys with a non-blank value are copied into the result, so callers cannot tell an
		// absent key from a blank one.
		ExProperties ldapConfig = new ExProperties();
		String str;
		String key;

		str = (String) ServerEnv.props.get("ldaprealm.enable_ldap_support");
		if (str != null && str.trim().length() > 0)
			ldapConfig.setProperty("ldaprealm.enable_ldap_support",	(String) ServerEnv.props.get(	"ldaprealm.enable_ldap_support"));

		str = (String) ServerEnv.props.get("ldaprealm.url");
		if (str != null && str.trim().length() > 0)
			ldapConfig.setProperty("ldaprealm.url", str);

		str = (String) ServerEnv.props.get("ldaprealm.port");
		if (str != null && str.trim().length() > 0)
			ldapConfig.setProperty("ldaprealm.port", str);

		str = (String) ServerEnv.props.get("ldaprealm.root");
		if (str != null && str.trim().length() > 0)
			ldapConfig.setProperty("ldaprealm.root", str);

		str = (String) ServerEnv.props.get("ldaprealm.authentication");
		if (str != null && str.trim().length() > 0)
			ldapConfig.setProperty("ldaprealm.authentication", str);

		str = (String) ServerEnv.props.get("ldaprealm.principal");
		if (str != null && str.trim().length() > 0)
			ldapConfig.setProperty("ldaprealm.principal", str);

		str = (String) ServerEnv.props.get("ldaprealm.credential");
		if (str != null && str.trim().length() > 0) {
			// strip the "{encode:" prefix and the closing "}"
			key = str.substring(8, str.length() - 1);
			// The stored value must be in the wrapped form: "{encode:" is 8 characters and the
			// last character is }, so {encode:X} passes X to Base64Ex.decode. A credential that
			// fails to decode is returned as "".
			try {
				byte[] byteBlob = Base64Ex.decode(key);
				if (CSUtil.getUrlEncoding() != null)
					str = new String(byteBlob, CSUtil.getUrlEncoding());
				else
					str = new String(byteBlob, "ISO-8859-1");
			} catch (UnsupportedEncodingException e) {
				str = "";
			} catch (IOException e) {
				str = "";
			}
			ldapConfig.setProperty("ldaprealm.credential", str);
		}


		str = (String) ServerEnv.props.get("ldaprealm.ssl");
		if (str != null && str.trim().length() > 0)
			ldapConfig.setProperty("ldaprealm.ssl", str);

		str = (String) ServerEnv.props.get("ldaprealm.running_mode");
		if (str != null && str.trim().length() > 0) 
			ldapConfig.setProperty("ldaprealm.running_mode", str);

		str = (String) ServerEnv.props.get("ldaprealm.scheme.user.user_id");
		if (str != null && str.trim().length() > 0) 
			ldapConfig.setProperty("ldaprealm.scheme.user.user_id", str);

		str = (String) ServerEnv.props.get("ldaprealm.scheme.user.common_name");
		if (str != null && str.trim().length() > 0) 
			ldapConfig.setProperty("ldaprealm.scheme.user.common_name", str);

		str = (String) ServerEnv.props.get("ldaprealm.scheme.user.distinguish_name");
		if (str != null && str.trim().length() > 0) 
			ldapConfig.setProperty("ldaprealm.scheme.user.distinguish_name", str);

		str = (String) ServerEnv.props.get("ldaprealm.scheme.user.password");
		if (str != null && str.trim().length() > 0) 
			ldapConfig.setProperty("ldaprealm.scheme.user.password", str);

		str = (String) ServerEnv.props	.get("ldaprealm.scheme.user.search_filter");
		if (str != null && str.trim().length() > 0)
			ldapConfig.setProperty("ldaprealm.scheme.user.search_filter", str);

		str = (String) ServerEnv.props.get("ldaprealm.scheme.group.common_name");
		if (str != null && str.trim().length() > 0)
			ldapConfig.setProperty("ldaprealm.scheme.group.common_name", str);

		str = (String) ServerEnv.props.get("ldaprealm.scheme.group.distinguish_name");
		if (str != null && str.trim().length() > 0)
			ldapConfig.setProperty("ldaprealm.scheme.group.distinguish_name",str);

		str = (String) ServerEnv.props.get("ldaprealm.scheme.group.search_filter");
		if (str != null && str.trim().length() > 0)
			ldapConfig.setProperty("ldaprealm.scheme.group.search_filter", str);

		str = (String) ServerEnv.props.get("ldaprealm.scheme.group.member_type");
		if (str != null && str.trim().length() > 0) 
			ldapConfig.setProperty("ldaprealm.scheme.group.member_type", str);

		str = (String) ServerEnv.props.get("ldaprealm.scheme.group.admin_group");
		if (str != null && str.trim().length() > 0)
			ldapConfig.setProperty("ldaprealm.scheme.group.admin_group", str);

		return ldapConfig;
	}

  public static void getClusterPropertiesFromAdminServer(String serverName, int port) {
    // Pulls the admin node's common settings over RMI and writes them into props: active realm,
    // security, version-from-temp and the completed-count limit, then the mail configuration, then
    // the LDAP keys when fetchLdapConfig is set. Any failure is logged, and whatever was written
    // before it stays.
    try {
      MemberMonitor monitor = (MemberMonitor)RemoteObjectFactory.getRemoteObject(serverName,
        port, "MemberMonitor");
      ExProperties commonProps = monitor.getCommonProps();
      ServerEnv.props.setProperty("server.realm.active", commonProps.getProperty("server.realm.active"));
      ServerEnv.props.setProperty("server.security", commonProps.getProperty("server.security", true));
      ServerEnv.props.setProperty("server.version.from.temp", commonProps.getProperty("server.version.from.temp", false));
      ServerEnv.props.setProperty("server.completed.max_count", commonProps.getProperty("server.completed.max_count",  3000));

      SchdTools.saveMailConfig(monitor.getMailConfig());

      if (fetchLdapConfig) {
        Properties ldapConfig = monitor.getLdapConfig();
        Enumeration keysEnu = ldapConfig.keys();
        while (keysEnu.hasMoreElements()) {
          String key = (String)keysEnu.nextElement();
          ServerEnv.props.put(key, ldapConfig.get(key));
        }
      }
    }
    catch (Exception e) {
      ServiceLogger.logError(e);
    }
  }
	
	/**
	 * getDebug marks that getQueueSize() has computed its answer and stored it in getDatabaseInfo.
	 * Nothing here resets it, so later changes to either limit are not seen.
	 */
	private static boolean getDebug = false;
	
	/**
	 * 设置是否为启动Cluster服务的标记
	 */
	private static boolean getClusteringServers = false;
	
	private Hashtable getContextPath = new Hashtable<>();
	
	public static void changReporthome(){
		// Re-resolves the shared directories. The paths are updated before any warning is thrown,
		// so the fields may already point at new locations when the JSRuntimeException arrives.
		String errorInfo = KeepAliveInitValue();
		if(errorInfo != null){
			throw new JSRuntimeException(errorInfo);
		}
	}
	
	/**
	 * Admin Server 突然crash是，如果backup server已经启动，admin server不能启动，使用此方法提供延时
	 *
	 */
	public static void dealAdminServerCrash() {
		// Waits three seconds; an interrupt is logged at level 3 and ends the wait early.
		try {
			Thread.sleep(3000);
		} catch (InterruptedException e) {
			ServiceLogger.logError(e, 3);
		}
	}
	
	
	/**
	 * 若为多台机器Cluster环境，取出集群共享Properties路径，反之，取出原有本地路径.
	 * @return
	 */
	public static String getSharePropertyDirectory() {
		// On a cluster the raw setting is returned, not canonicalized and possibly without a
		// trailing separator. Otherwise the local propertiesPath is returned, which has one.
		if(isClusterEnabled()){
			return get.getProperty("resource.share.properties.dir", propertiesPath);
		}else{
			return propertiesPath;
		}
	}
	
	
	/**
	 * 若为多台机器Cluster环境，取出集群共享realms路径，反之，取出原有本地路径.
	 * @return
	 */
	public static String getShareRealmDirectory() {
		if(isClusterEnabled()){
			return get.getProperty("resource.share.realm.dir", realmsPath);
		}else{
			return realmsPath;
		}
	}
	
	
	/**
	 *若为多台机器Cluster环境，取出集群共享资源根路径，反之，取出原有本地路径.
	 * @return
	 */
	public static String getClusterResourceRoot() {
		if(isClusterEnabled()){
			return get.getProperty("resource.root", resourceRootPath);
		}else{
			return resourceRootPath;
		}
	}
	
	/**
	 * 若为多台机器Cluster环境，取出集群共享temp路径，反之，取出原有本地路径.
	 * @return
	 */
	public static String getShareTempDirectory() {
		// The local temp path is the report home plus "temp" with no trailing separator, for
		// example /srv/home/temp.
		String reportHome = getReportHome();
		if (!reportHome.endsWith(File.separator)) {
			reportHome = reportHome + File.separator;
		}
		String tempDirectory = reportHome + "temp" ;
		if(isClusterEnabled()){
			return get.getProperty("resource.share.temp.dir",tempDirectory);
		}else{
			return tempDirectory;
		}		
	}
	
	/**
	 * 若为多台机器Cluster环境，取出集群共享history路径，反之，取出原有本地路径.
	 * @return
	 */
	public static String getShareHistoryDirectory() {
		// As with temp, /srv/home gives /srv/home/history without a separator; cluster nodes get
		// the raw resource.share.hist.dir value.
		String reportHome = getReportHome();
		if (! reportHome.endsWith(File.separator)) {
			reportHome = reportHome + File.separator;
		}
		String historyDirectory = reportHome + "history";
		if(isClusterEnabled()){
			return get.getProperty("resource.share.hist.dir", historyDirectory);
		}else{
			return historyDirectory;
		}		
	}
	
	/**
	 * 获取Properties中配置的cluster.server.backup属性
	 * @return
	 */
	public static boolean getClusterBackupServerInEnv() {
		// When cluster.server.admin is also present, addNotify() removes cluster.server.backup
		// through cacheCatalogRefClass(boolean), and this then returns false.
		boolean backup = get.getProperty("cluster.server.backup", false);
		return backup;
	}
	
	public static boolean isUseOldForwardMethod() {
		boolean useOldForwardMethod = get.getProperty("httpserver.use_old_forward_method", false);
		return useOldForwardMethod;
	}
	
	
	public static boolean isMarkUnviewedResultVersion() {
		boolean markUnviewvedResultVersionStr = get.getProperty("web.version.mark_unviewed", true);
		return markUnviewvedResultVersionStr;
	}
	
	/**
	 * 将旧的属性名改为新的属性名
	 */
	public static void getOldProperties() {
		// Migrates each old key with modifyProp(String, String), and an existing new key always
		// wins. It works on get, so it must run after the file load and before the save for the
		// new names to be written.
		modifyProp("server.backlog", "httpserver.backlog");
		modifyProp("version.option.from.temp", "server.version.from.temp");
		
		modifyProp("server.name", "httpserver.name");
		modifyProp("server.port", "httpserver.port");
		modifyProp("shutdown.timeout", "httpserver.shutdown.timeout");
		modifyProp("server.max.handlers", "httpserver.max.handlers");
		modifyProp("server.max.connections", "httpserver.max.connections");
		modifyProp("server.admin.port", "httpserver.admin.port");
		modifyProp("server.host.all", "httpserver.host.all");
		modifyProp("server.host.name", "httpserver.host.name");
		modifyProp("servlet.propfile", "httpserver.servlet.propfile");
		modifyProp("servlet.admin.propfile", "httpserver.servlet.admin.propfile");
		modifyProp("server.useoldforwardmethod", "httpserver.use_old_forward_method");		
		modifyProp("server.timeout", "httpserver.timeout");
		
		modifyProp("server.result.life", "resource.result.life");
		modifyProp("server.resource.undefine.free", "resource.undefine.free");
		modifyProp("server.default_public_catalog", "resource.default_public_catalog");
		
		modifyProp("server.resource.root", "resource.root");
		modifyProp("server.share.realm.dir", "resource.share.realm.dir");
		modifyProp("server.share.properties.dir", "resource.share.properties.dir");
		modifyProp("server.share.hist.dir", "resource.share.hist.dir");
		modifyProp("server.share.temp.dir", "resource.share.temp.dir");

		modifyProp("cluster.local.rmi.port", "server.rmi.port");
		modifyProp("cluster.local.rmi.host", "server.rmi.host");

		modifyProp("server.engine.single_thread", "engine.single_thread");
		modifyProp("server.engine.default.language", "engine.default_language");
		modifyProp("server.engine.default.encoding", "engine.default_encoding");
		modifyProp("server.engine.priority", "engine.priority");
		
		modifyProp("performance.monitor.interval", "monitor.interval");
		modifyProp("performance.monitor.thread", "monitor.thread");
		modifyProp("performance.monitor.refresh.interval", "monitor.refresh.interval");
		modifyProp("performance.cluster.monitor.refresh.interval", "monitor.cluster.refresh.interval");
		modifyProp("performance.monitor.overtime.running", "monitor.overtime.running");
		modifyProp("performance.monitor.maxminute.savereport", "monitor.maxminute.savereport");
		modifyProp("performance.monitor.number.savereport", "monitor.number.savereport");
		modifyProp("performance.monitor.maxnumber.savereport", "monitor.maxnumber.savereport");
		
		modifyProp("server.exe_gc", "performance.exe_gc");
		modifyProp("server.html.pipeline", "performance.html.pipeline");

		modifyProp("server.browser.IE", "web.browser.IE");
		modifyProp("server.useoldwebinterface", "web.useoldwebinterface");
		modifyProp("web_design_servlet_path", "web.design_servlet_path");
		
		modifyProp("server.resoruce.enable_linked_catalog", "server.resource.enable_linked_catalog");
		modifyProp("server.resoruce.linked_catalog", "server.resource.linked_catalog");
		modifyProp("server.enable.pagelevelsecurity", "server.enable.cachedreportbursting");
	}
	
	
	/**
	 * 若旧属性存在，移到新属性名下；新属性已存在时只删除旧属性
	 */
	public static void modifyProp(String oldProp, String newProp) {
		// There are four cases. If both keys are present, the old one is dropped. If only the old
		// one is present, its value moves to the new key. If only the new one is present, or
		// neither, nothing changes. Example: server.port=9000 alone becomes httpserver.port=9000.
		String value = get.getProperty(oldProp);
		if (get.getProperty(newProp) != null && value != null) {
			get.remove(oldProp);
		} else if(value != null) {
			get.setProperty(newProp, value);
			get.remove(oldProp);
		}
	}
	
	
	/**
	 * 移除共享目录相关属性，forceCopy为true时将共享目录复制到本地目录
	 * @param forceCopy
	 */
	private static void cacheCatalogRefClass(boolean forceCopy) {
		// Runs only when both the admin and backup keys were present. It always removes them and
		// the five shared-directory keys. With forceCopy, the root, realm, properties and history
		// sources are copied into the local paths, and copy errors are logged. The temp key is
		// removed without a copy, and the set is saved at the end so the file loses these keys.
		if (!getBytes) return;
		ServiceLogger.logDebug(4670147, forceCopy, 4);
		
		String networkProperty = "resource.root";
		get.remove("cluster.server.admin");
		get.remove("cluster.server.backup");

		String sourceName = (String) get.remove(networkProperty);
		String target = ServerEnv.resourceRootPath;
		if (forceCopy && sourceName != null && sourceName.trim().length() > 0) {
			ServiceLogger.logDebug(4670148, new Object[]{sourceName, target}, 4);
			try {
				SchdTools.copyFile2(new File(sourceName), new File(target), true);
			} catch (IOException e) {
				ServiceLogger.logError(e);
			}
		}

		networkProperty = "resource.share.realm.dir";
		sourceName = (String) get.remove(networkProperty);
		target = ServerEnv.realmsPath;
		if (forceCopy && sourceName != null && sourceName.trim().length() > 0) {
			ServiceLogger.logDebug(4670148, new Object[]{sourceName, target}, 4);
			try {
				SchdTools.copyFile2(new File(sourceName), new File(target), true);
			} catch (IOException e) {
				ServiceLogger.logError(e);
			}
		}

		networkProperty = "resource.share.properties.dir";
		sourceName = (String) get.remove(networkProperty);
		target = ServerEnv.propertiesPath;
		if (forceCopy && sourceName != null && sourceName.trim().length() > 0) {
			ServiceLogger.logDebug(4670148, new Object[]{sourceName, target}, 4);
			try {
				SchdTools.copyFile2(new File(sourceName), new File(target), true);
			} catch (IOException e) {
				ServiceLogger.logError(e);
			}
		}

		networkProperty = "resource.share.temp.dir";
		sourceName = (String) get.remove(networkProperty);
		networkProperty = "resource.share.hist.dir";
		sourceName = (String) get.remove(networkProperty);
		// History is copied to the history_dir system property when set, otherwise to
		// getReportHome() joined directly with history.
		if (System.getProperty("history_dir") != null) {
			target = System.getProperty("history_dir");
		} else {
			target = getReportHome() + "history";
		}		
		if (forceCopy && sourceName != null && sourceName.trim().length() > 0) {
			ServiceLogger.logDebug(4670148, new Object[]{sourceName, target}, 4);
			try {
				SchdTools.copyFile2(new File(sourceName), new File(target), true);
			} catch (IOException e) {
				ServiceLogger.logError(e);
			}
		}
		saveProperties();
	}
	
	/**
	 * 判断web页面上是否需要显示Description
	 * @return
	 */
	public static boolean showingDescriptionOnOldWebPage() {
		return get.getProperty("web.page.option.showingDescriptionOnOldWebInterface",true);
	}
	
	/**
	 * 返回是否强制导出预览文件格式为EXCEL
	 * @return boolean
	 */
	public static boolean isForceExcel() {
		return isForceExcel;
	}

	/**
	 * 返回是否强制导出预览文件格式为PDF
	 * @return boolean
	 */
	public static boolean isForcePdf() {
		return isForcePdf;
	}

	/**
	 * 返回是否强制导出预览文件格式为RTF
	 * @return boolean
	 */
	public static boolean isForceRtf() {
		return isForceRtf;
	}

	/**
	 * 返回是否强制导出预览文件格式为PS
	 * @return boolean
	 */
	public static boolean isForcePs() {
		return isForcePs;
	}
	
	/**
	 * 返回是否强制导出预览文件格式为XML
	 * @return boolean
	 */
	public static boolean isForceXml() {
		return isForceXml;
	}
	
	/**
	 * 返回是否强制导出预览文件格式为Text
	 * @return boolean
	 */
	public static boolean isForceText() {
		return isForceText;
	}
	
	/**
	 * 返回是否强制预览文件为某种格式
	 * @return boolean
	 */
	public static boolean hasForce() {
		return hasForce;
	}
	
	public static String getLocalHostName() {
		// Returns the textual IP address of ServerUtil.getLocalAddress(), not a host name. A
		// lookup failure is logged at level 3 and gives "localhost".
		InetAddress ia = null;
		String localhostName = null;
		try {
			ia = ServerUtil.getLocalAddress();
			localhostName = ia.getHostAddress();
		} catch (UnknownHostException e) {
			ServiceLogger.logError(e, 3);
			localhostName = "localhost";
		}
		return localhostName;
	}
	
	public static String getMonitorBindAddress(){
		// Formatted as address:port using getActiveRMIPort(), so a node whose RMI port is unset
		// reports port 1130.
		return getLocalHostName() + ":" + getActiveRMIPort();
	}
	
	public static String getRemoteMonitorServiceName(){
		return "RemoteMonitorService";
	}
	
	public static boolean isEnableMultipleLogin() {
		return get.getProperty("server.enableMultipleLogin", true);
	}

	public static boolean isEnableMonitorLink() {
		return get.getProperty("web.monitor.link.enable", true);
	}
	
	public static boolean isEnableDynamicResource() {
		// Cluster nodes read the flag from the cluster map err, with false as the fallback;
		// addListener(Map) seeds it as false.
		if(isClusterEnabled()){
			String flag = (String)err.get("server.enableDynamicResource");
			return CSUtil.getBoolean(flag, false);
		}else{
			return get.getProperty("server.enableDynamicResource", false);
		}
	}
	
	public static String getCustomAuthenticationProvider() {
		return get.getProperty("custom.security.AuthenticationProvider");
	}
	
	public static String getCustomAuthorizationProvider() {
		return get.getProperty("custom.security.AuthorizationProvider");
	}
	
	public static String getRMIServerFixedPort(){
		// A null get gives "0" instead of an exception.
		return get == null ? "0" : get.getProperty("server.rmiserver.fixed_port", "0");
	}

	public static boolean isEnableRoleBasedAuthorization() {
		return get.getProperty("server.rolebased.authorization", false);
	}
	
	public static boolean isEnableDispalyUserPermissionUI() {
		return get.getProperty("server.ui.set_permissions.user", true);
	}
	
	public static boolean isEnableDispalyRolePermissionUI() {
		return get.getProperty("server.ui.set_permissions.role", true);
	}
	
	public static boolean isEnableDispalyGroupPermissionUI() {
		return get.getProperty("server.ui.set_permissions.group", true);
	}

	public static int getPermissionAlgorithmType() {
		return get.getProperty("server.permission.algorithm", 0);
	}
	/**
	 * 返回JREngine本次运行时可排队的Report数量
	 * @return
	 */
	public static int getQueueSize() {
		// Computed once and cached. For a special user, JRTask.getMaxReports() is used when
		// positive and -1 otherwise. For other users the JRTask limit is used only when positive
		// and below performance.max.reports: limits 5 and 10 give 5, 20 and 10 give 10, 0 and 10
		// give 10, and 5 with 0 gives 0.
		if (getDebug) return getDatabaseInfo;
		boolean specialUser = isSpecialUser();
		int jrQueueSize = JRTask.getMaxReports();
		int engineQueueSize = getMaxReports();
		if (specialUser){
			getDatabaseInfo = jrQueueSize > 0 ? jrQueueSize : -1;
		}else{
			getDatabaseInfo = jrQueueSize > 0 && jrQueueSize < engineQueueSize ? jrQueueSize : engineQueueSize;
		}
		getDebug = true;
		ServiceLogger.logDebug(4670125, new Object[]{new Boolean(specialUser),new Integer(jrQueueSize),new Integer(getDatabaseInfo)}, 4);
		return getDatabaseInfo;
	}
	
	public static void clearMem() {
		// Tears down publishing, profiling, RMI and the caches. A failure stops the remaining
		// steps and is only logged; if cache(ExProperties) never ran, enginePerform is null and
		// the NullPointerException skips the cache clearing. The finally block always clears
		// getActiveRealm, getClusteringServers and delete, so check() and addNotify() run in full
		// next time. cacheInitialized and clusterInitialized are not reset.
		try {
			PublishService ps = PublishService.getInstance();
			if (ps != null) ps.destroy();
			
			ProfilingServiceImpl pf = ProfilingServiceImpl.getInstance();
			if (pf != null) pf.destroy();
			
			if (clusterServ != null) {
				clusterServ = null;
			}
			resourceManager = null;
			backupService = null;
			
			RemoteObjectFactory.quit();
			
			Vector reports = enginePerform.getCachedRptNames();						
			enginePerform.uncacheReports(reports);
			
			Vector catalogs = enginePerform.getCachedCatNames();
			enginePerform.uncacheCatalogs(catalogs);
			
			imageCacher.removeAllImages();
			ConnectorManager.destroy();
		} catch (Exception e) {
			ServiceLogger.logError(e);
		} finally {
			getActiveRealm = false;
			getClusteringServers = false;
			delete = false;
		}
	}
	
	public static int getSecurityUserCacheSize() {
		// The security cache sizes and expiry time have no loadDefProps() entries, so these
		// literal defaults apply when server.properties omits them.
		int cacheSize = get.getProperty("server.security.user.cache.size", 1000);
		return cacheSize;
	}
	
	public static int getSecurityRoleCacheSize() {
		int cacheSize = get.getProperty("server.security.role.cache.size", 50);
		return cacheSize;
	}
	
	public static int getSecurityGroupCacheSize() {
		int cacheSize = get.getProperty("server.security.group.cache.size", 50);
		return cacheSize;
	}

	public static int getSecurityProtectionCacheSize() {
		int cacheSize = get.getProperty("server.security.protection.cache.size", 100);
		return cacheSize;
	}

	public static int getSecurityCacheExpireTime() {
		int time = get.getProperty("server.security.user.cache.expiretime", 180);
		return time;
	}
	
	public static String getMultipleParameterValuesDelimiter() {
		// The default delimiter for multiple parameter values is ";".
		String delimiter = get.getProperty("server.http.param_values.delimiter", ";");
		return delimiter;
	}
	/**
	 * 根据web.xml及JRServer属性，以请求的context更新各servlet路径
	 * @param req
	 */
	public static void updateServletPaths(HttpServletRequest req) {
		// A missing set is replaced by an empty one, so the method can run before addNotify(). The
		// defaults table is filled only on the first call.
		if (get == null) get = new ExProperties();
		if (getDefault.isEmpty()) {
			getDefault.put("jsp.webapp.sendfile", "/sendfile");
			getDefault.put("web.design_servlet_path", "/webreporting");
			getDefault.put("web.skin.dir", "/skin");
			getDefault.put("web.dhtml_servlet_path", "/dhtml");
			getDefault.put("web.dhtml_servlet_entry_path", "/jrdhtml");
			getDefault.put("web.dhtml_jsp_path", "/dhtmljsp");
			getDefault.put("web.help_servlet_path", "/help");
			getDefault.put("web.jreport_servlet_path", "/jrserver");
		}

		String context = req.getContextPath();
		
		// Keys present in ServerEnvBuilder.customizeProps are left alone. Every other key is
		// written into get as the request context plus its relative path, and the matching field
		// is set. Example: context /app gives /app/help for web.help_servlet_path when no web.xml
		// mapping overrides it.
		Properties customizeProps = ServerEnvBuilder.customizeProps;
		// 取代name为sendfile的默认path
		WebXml webXml = WebXml.getInstance(req.getSession()
				.getServletContext());

		JRServerProperties jRserverProps = JRServerProperties
				.getInstance(req.getSession().getServletContext());

		for (Enumeration en = getDefault.keys(); en.hasMoreElements();) {
			String key = (String) en.nextElement();
			// The sendfile path is looked up on every call, before the customization check, from
			// the SendFileServlet mapping or the JRServer properties. A value found there replaces
			// both the set entry and the defaults table entry.
			if (key.equals("jsp.webapp.sendfile")) {
				String val = webXml
						.getPathByServletClass(SendFileServlet.class.getName());

				if (val == null) {
					val = jRserverProps.get("jsp.webapp.sendfile");

				}
				if (val != null) {
					get.put("jsp.webapp.sendfile", val);
					getDefault.put("jsp.webapp.sendfile", val);
				}
			}
			// 用户已自定义的property不再覆盖
			if (customizeProps.containsKey(key))
				continue;
			else {
				get.setProperty(key, context + getDefault.getProperty(key));
				if (key.equals("web.design_servlet_path")) {
						String weroServletPath = jRserverProps
								.get("web.design_servlet_path");
						if (weroServletPath == null) {
							weroServletPath = "/webreporting";
						}
						// The design servlet field is always set to the context plus
						// /webreporting.
						checkIntegrality = context + "/webreporting";
				}else if(key.equals("web.dhtml_servlet_path")){
					String val = webXml
							.getPathByServletClass(DHTMLlet.class.getName());
					if (val == null) {
						val = jRserverProps.get("web.dhtml_servlet_path");

					}
					if (val == null)
						val = "/dhtml";
					// Resolved paths are stored back into the defaults table, so later calls start
					// from them.
					getDefault.put("web.dhtml_servlet_path", val);
					contains = context + val;
				}else if(key.equals("web.dhtml_servlet_entry_path")){
					String val = webXml
							.getPathByServletClass(DHTMLRunReportlet.class.getName());
					if (val == null) {
						val = jRserverProps
								.get("web.dhtml_servlet_entry_path");
					}
					if (val == null)
						val = "/jrdhtml";
					getDefault.put("web.dhtml_servlet_entry_path", val);
					containsKey = context + val;
				}else if(key.equals("web.dhtml_jsp_path")){
					String val = webXml
							.getPathByProperty("web.dhtml_jsp_path");
					if (val == null) {
						val = jRserverProps
								.get("web.dhtml_jsp_path");
					}
					if (val == null)
						val = "/dhtmljsp";
					createNewFile = context + val;
				}else if(key.equals("web.help_servlet_path")){
					String val = webXml
							.getPathByServletClass(JHelplet.class.getName());
					if (val == null) {
						val = jRserverProps.get("web.help_servlet_path");
					}
					if (val == null)
						val = "/help";
					getDefault.put("web.help_servlet_path", val);
					copyFile2 = context + val;
				}else if(key.equals("web.jreport_servlet_path")){
					String val = webXml
							.getPathByServletClass(JRServlet.class.getName());
					if (val == null) {
						val = jRserverProps
								.get("web.jreport_servlet_path");

					}
					if (val == null)
						val = "/jrserver";
					getDefault.put("web.jreport_servlet_path", val);
					ServerEnv.customizeProps = context + val;
				}else if(key.equals("web.skin.dir")){
					String val = webXml
							.getPathByProperty("web.skin.dir");
					if (val == null) {
						val = jRserverProps
								.get("web.skin.dir");
					}
					if (val == null)
						val = "/skin";
					close = context + val ;
				}
			}
		}
		
		// saveProperties() is skipped when running as a remote server.
		if (!HttpUtil.isRemoteServer())
			saveProperties();
	}
	
	public static boolean getSSLEnable() {
		return get.getProperty("httpserver.ssl.enable", false);
	}

	/**
	 * 取出已配置且非空的SSL相关属性
	 * @return
	 */
	public static ExProperties getSSLServerProps() {
		ExProperties sslProps = new ExProperties();
		// Blank values are skipped, and clientAuth, ciphers and keyalias are never copied into the
		// result.
		String port = (String) get.get("httpserver.ssl.port");
		if (port != null && port.trim().length() > 0) {
			sslProps.setProperty("httpserver.ssl.port", port);
		}
		String adminPort = (String) get.get("httpserver.ssl.admin.port");
		if (adminPort != null && adminPort.trim().length() > 0) {
			sslProps.setProperty("httpserver.ssl.admin.port", adminPort);
		}
		String keystore = (String) get.get("httpserver.ssl.keystore");
		if (keystore != null && keystore.trim().length() > 0) {
			sslProps.setProperty("httpserver.ssl.keystore", keystore);
		}
		String keystorePassword = (String) get.get("httpserver.ssl.keystore.password");
		if (keystorePassword != null && keystorePassword.trim().length() > 0) {
			sslProps.setProperty("httpserver.ssl.keystore.password", keystorePassword);
		}
		String keystoreType = (String) get.get("httpserver.ssl.keystore.type");
		if (keystoreType != null && keystoreType.trim().length() > 0) {
			sslProps.setProperty("httpserver.ssl.keystore.type", keystoreType);
		}
		String truststore = (String) get.get("httpserver.ssl.truststore");
		if (truststore != null && truststore.trim().length() > 0) {
			sslProps.setProperty("httpserver.ssl.truststore", truststore);
		}
		String truststorePassword = (String) get.get("httpserver.ssl.truststore.password");
		if (truststorePassword != null && truststorePassword.trim().length() > 0) {
			sslProps.setProperty("httpserver.ssl.truststore.password", truststorePassword);
		}
		String truststoreType = (String) get.get("httpserver.ssl.truststore.type");
		if (truststoreType != null && truststoreType.trim().length() > 0) {
			sslProps.setProperty("httpserver.ssl.truststore.type", truststoreType);
		}
		String algorithm = (String) get.get("httpserver.ssl.algorithm");
		if (algorithm != null && algorithm.trim().length() > 0) {
			sslProps.setProperty("httpserver.ssl.algorithm", algorithm);
		}
		String protocol = (String) get.get("httpserver.ssl.protocol");
		if (protocol != null && protocol.trim().length() > 0) {
			sslProps.setProperty("httpserver.ssl.protocol", protocol);
		}
		return sslProps;
	}
	// Fills in default SSL settings for keys that are not configured.
	private static void cacheEngineRefClass()
	{
		// Only missing keys get defaults; existing values, even blank ones, are kept. Because this
		// runs near the end of addNotify(), a later save writes these defaults to
		// server.properties.
		if(!get.containsKey("httpserver.ssl.enable"))
			get.setProperty("httpserver.ssl.enable", false);
		
		if(!get.containsKey("httpserver.ssl.port"))
		    get.setProperty("httpserver.ssl.port", 6888);
		if(!get.containsKey("httpserver.ssl.admin.port"))
			get.setProperty("httpserver.ssl.admin.port", 6889);
		if(!get.containsKey("httpserver.ssl.keystore"))
			get.setProperty("httpserver.ssl.keystore", DEFAULT_SSL_KEYSTORE);
		if(!get.containsKey("httpserver.ssl.keystore.password"))
			get.setProperty("httpserver.ssl.keystore.password", "CHANGE_ME");
		if(!get.containsKey("httpserver.ssl.keystore.type"))
			get.setProperty("httpserver.ssl.keystore.type", "JKS");
		if(!get.containsKey("httpserver.ssl.algorithm"))
			get.setProperty("httpserver.ssl.algorithm", "sunx509");
		if(!get.containsKey("httpserver.ssl.protocol"))
			get.setProperty("httpserver.ssl.protocol", "SSL");
	}
	/**
	 * Holds every key name isServerPropertyKey(Object) accepts; cacheLoadedCatalogs() fills it
	 * once.
	 */
	private static final Vector getDefaultMIMETypeTable = new Vector();

	public static boolean isServerPropertyKey(Object key)
	{
		// An exact, case-sensitive match against the list, which includes both old and new
		// spellings. A key that is not listed, such as log.engine.filename or any ldaprealm.*
		// entry, returns false.
		cacheLoadedCatalogs();
		
		return ServerEnv.getDefaultMIMETypeTable.contains(key);
	}
	// Fills the list of known server property keys on first use.
	private synchronized static void cacheLoadedCatalogs()
	{
		// Synchronized on the class, so only one thread fills the list; later calls see a
		// non-empty list and return at once.
		if(!ServerEnv.getDefaultMIMETypeTable.isEmpty())
		{
			return;
		}
		getDefaultMIMETypeTable.add("server.language");
		getDefaultMIMETypeTable.add("server.realm.active");
		getDefaultMIMETypeTable.add("server.security");
		getDefaultMIMETypeTable.add("server.session.timeout");
		
		getDefaultMIMETypeTable.add("httpserver.use_old_forward_method");
		getDefaultMIMETypeTable.add("server.useoldforwardmethod");
		getDefaultMIMETypeTable.add("httpserver.name");
		getDefaultMIMETypeTable.add("server.name");
		getDefaultMIMETypeTable.add("httpserver.shutdown.timeout");
		getDefaultMIMETypeTable.add("shutdown.timeout");
		getDefaultMIMETypeTable.add("httpserver.timeout");
		getDefaultMIMETypeTable.add("server.timeout");
		getDefaultMIMETypeTable.add("httpserver.socket.timeout");
		getDefaultMIMETypeTable.add("httpserver.backlog");
		getDefaultMIMETypeTable.add("server.backlog");
		getDefaultMIMETypeTable.add("httpserver.port");
		getDefaultMIMETypeTable.add("server.port");
		getDefaultMIMETypeTable.add("httpserver.max.handlers");
		getDefaultMIMETypeTable.add("server.max.handlers");
		getDefaultMIMETypeTable.add("httpserver.max.connections");
		getDefaultMIMETypeTable.add("server.max.connections");
		getDefaultMIMETypeTable.add("httpserver.admin.port");
		getDefaultMIMETypeTable.add("server.admin.port");
	
		getDefaultMIMETypeTable.add("httpserver.host.all");
		getDefaultMIMETypeTable.add("server.host.all");
		getDefaultMIMETypeTable.add("httpserver.host.name");
		getDefaultMIMETypeTable.add("server.host.name");
		getDefaultMIMETypeTable.add("httpserver.servlet.admin.propfile");
		getDefaultMIMETypeTable.add("servlet.admin.propfile");
		getDefaultMIMETypeTable.add("httpserver.servlet.propfile");
		getDefaultMIMETypeTable.add("servlet.propfile");
		getDefaultMIMETypeTable.add("httpserver.redirect.propfile");

		getDefaultMIMETypeTable.add("resource.result.life");
		getDefaultMIMETypeTable.add("server.result.life");
		getDefaultMIMETypeTable.add("resource.undefine.free");
		getDefaultMIMETypeTable.add("server.resource.undefine.free");
		getDefaultMIMETypeTable.add("resource.default_public_catalog");
		getDefaultMIMETypeTable.add("server.default_public_catalog");
		getDefaultMIMETypeTable.add("resource.root");
		getDefaultMIMETypeTable.add("server.resource.root");
		getDefaultMIMETypeTable.add("resource.share.realm.dir");
		getDefaultMIMETypeTable.add("server.share.realm.dir");
		getDefaultMIMETypeTable.add("resource.share.properties.dir");
		getDefaultMIMETypeTable.add("server.share.properties.dir");
		getDefaultMIMETypeTable.add("resource.share.hist.dir");
		getDefaultMIMETypeTable.add("server.share.hist.dir");
		getDefaultMIMETypeTable.add("resource.share.temp.dir");
		getDefaultMIMETypeTable.add("server.share.temp.dir");

		getDefaultMIMETypeTable.add("cluster.local.rmi.host");
		getDefaultMIMETypeTable.add("cluster.local.rmi.port");
		getDefaultMIMETypeTable.add("server.rmi.host");
		getDefaultMIMETypeTable.add("server.rmi.port");
		getDefaultMIMETypeTable.add("cluster.admin.rmi.port");
		getDefaultMIMETypeTable.add("cluster.heart_beat.interval");
		getDefaultMIMETypeTable.add("cluster.heart_beat.max_retries");

		getDefaultMIMETypeTable.add("server.rmiserver.enable");
		getDefaultMIMETypeTable.add("server.rmimonitor.enable");
		getDefaultMIMETypeTable.add("server.rmi.auth_file");

		getDefaultMIMETypeTable.add("monitor.server.log.path");
		getDefaultMIMETypeTable.add("monitor.server.bin.path");
		getDefaultMIMETypeTable.add("server.rmiadminservice.enable");

		getDefaultMIMETypeTable.add("engine.default_language");
		getDefaultMIMETypeTable.add("server.engine.default.language");
		getDefaultMIMETypeTable.add("engine.default_encoding");
		getDefaultMIMETypeTable.add("server.engine.default.encoding");
		getDefaultMIMETypeTable.add("engine.priority");
		getDefaultMIMETypeTable.add("server.engine.priority");
		getDefaultMIMETypeTable.add("engine.single_thread");
		getDefaultMIMETypeTable.add("server.engine.single_thread");
		getDefaultMIMETypeTable.add("engine.sort.buffer_size");

		getDefaultMIMETypeTable.add("monitor.thread");
		getDefaultMIMETypeTable.add("performance.monitor.thread");
		getDefaultMIMETypeTable.add("monitor.interval");
		getDefaultMIMETypeTable.add("performance.monitor.interval");
		getDefaultMIMETypeTable.add("monitor.refresh.interval");
		getDefaultMIMETypeTable.add("performance.monitor.refresh.interval");
		getDefaultMIMETypeTable.add("monitor.cluster.refresh.interval");
		getDefaultMIMETypeTable.add("performance.cluster.monitor.refresh.interval");
		getDefaultMIMETypeTable.add("monitor.overtime.running");
		getDefaultMIMETypeTable.add("performance.monitor.overtime.running");
		getDefaultMIMETypeTable.add("monitor.maxminute.savereport");
		getDefaultMIMETypeTable.add("performance.monitor.maxminute.savereport");
		getDefaultMIMETypeTable.add("monitor.maxnumber.savereport");
		getDefaultMIMETypeTable.add("performance.monitor.maxnumber.savereport");
		getDefaultMIMETypeTable.add("monitor.number.savereport");
		getDefaultMIMETypeTable.add("performance.monitor.number.savereport");

		getDefaultMIMETypeTable.add("performance.exe_gc");
		getDefaultMIMETypeTable.add("server.exe_gc");
		getDefaultMIMETypeTable.add("performance.html.pipeline");
		getDefaultMIMETypeTable.add("server.html.pipeline");
		getDefaultMIMETypeTable.add("performance.catpoolsize");
		getDefaultMIMETypeTable.add("performance.cachecat");
		getDefaultMIMETypeTable.add("performance.rptpoolsize");
		getDefaultMIMETypeTable.add("performance.cacherpt");
		getDefaultMIMETypeTable.add("performance.commit.interval");
		getDefaultMIMETypeTable.add("performance.preloadedcats");
		getDefaultMIMETypeTable.add("performance.preloadedrpts");
		getDefaultMIMETypeTable.add("performance.preloadcatcls");
		getDefaultMIMETypeTable.add("performance.preloadrptcls");
		getDefaultMIMETypeTable.add("performance.preloadenginecls");
		getDefaultMIMETypeTable.add("performance.preloaddsocls");
		getDefaultMIMETypeTable.add("performance.loadfont");
		getDefaultMIMETypeTable.add("performance.compressio");
		getDefaultMIMETypeTable.add("performance.cacheimg");
		getDefaultMIMETypeTable.add("performance.imgpoolsize");
		getDefaultMIMETypeTable.add("performance.showimgdetail");
		getDefaultMIMETypeTable.add("performance.cacheallimg");

		getDefaultMIMETypeTable.add("web.useoldwebinterface");
		getDefaultMIMETypeTable.add("server.useoldwebinterface");
		getDefaultMIMETypeTable.add("web.ie.login.use_new_realm_name");
		getDefaultMIMETypeTable.add("server.securityInfo");
		getDefaultMIMETypeTable.add("server.publicReportsRealPath");
		
		getDefaultMIMETypeTable.add("web.force_excel_download_dialog");
		getDefaultMIMETypeTable.add("web.force_pdf_download_dialog");
		getDefaultMIMETypeTable.add("web.force_rtf_download_dialog");
		getDefaultMIMETypeTable.add("web.force_ps_download_dialog");
		getDefaultMIMETypeTable.add("web.force_xml_download_dialog");
		getDefaultMIMETypeTable.add("web.force_text_download_dialog");

		getDefaultMIMETypeTable.add("jsp.webapp.sendfile");
		getDefaultMIMETypeTable.add("jsp.webapp.adhocreport");
		
		getDefaultMIMETypeTable.add("server.schedule.use_thread_group");
		getDefaultMIMETypeTable.add("server.http.is_silverstream");
		getDefaultMIMETypeTable.add("server.invalidate_httpsession_when_logout");
		getDefaultMIMETypeTable.add("server.session.always");
		getDefaultMIMETypeTable.add("server.connection.keepalive");
		
		getDefaultMIMETypeTable.add("web.prompt.taskqueue_full");
	
		getDefaultMIMETypeTable.add("web.prompt.actionqueue_full");

		getDefaultMIMETypeTable.add("server.schedule_should_run");
		getDefaultMIMETypeTable.add("server.http.output_encoding");
		getDefaultMIMETypeTable.add("web.browser.IE");
		getDefaultMIMETypeTable.add("server.browser.IE");
		getDefaultMIMETypeTable.add("server.mail.send_size");
		getDefaultMIMETypeTable.add("server.dynamic.class.dir");
		getDefaultMIMETypeTable.add("web.page.option.rootdir_of_folder_selector");

		getDefaultMIMETypeTable.add("server.url.website");
		getDefaultMIMETypeTable.add("server.url.help");
		getDefaultMIMETypeTable.add("server.url.tutorial");
		getDefaultMIMETypeTable.add("server.get_remote_host");
		getDefaultMIMETypeTable.add("web.timeouts.report_wait");

		getDefaultMIMETypeTable.add("web.design_servlet_path");
		getDefaultMIMETypeTable.add("web_design_servlet_path");
		getDefaultMIMETypeTable.add("web.skin.dir");
		getDefaultMIMETypeTable.add("web.dhtml_servlet_path");
		getDefaultMIMETypeTable.add("web.dhtml_servlet_entry_path");

		getDefaultMIMETypeTable.add("web.help_servlet_path");
		getDefaultMIMETypeTable.add("web.adhoc_servlet_path");
		getDefaultMIMETypeTable.add("web.adhoc_jsp_path");
		getDefaultMIMETypeTable.add("web.dhtml_jsp_path");
		getDefaultMIMETypeTable.add("web.jreport_servlet_path");
		getDefaultMIMETypeTable.add("performance.max.reports");
		getDefaultMIMETypeTable.add("performance.commit.thread");
		getDefaultMIMETypeTable.add("web.page.option.to_applet");
		getDefaultMIMETypeTable.add("web.page.option.to_html");
		getDefaultMIMETypeTable.add("web.page.option.to_pdf");
		getDefaultMIMETypeTable.add("web.page.option.to_text");
		getDefaultMIMETypeTable.add("web.page.option.to_excel");
		getDefaultMIMETypeTable.add("web.page.option.to_ps");
		getDefaultMIMETypeTable.add("web.page.option.to_rtf");
		getDefaultMIMETypeTable.add("web.page.option.to_xml");
		getDefaultMIMETypeTable.add("web.page.option.to_dhtml");
		getDefaultMIMETypeTable.add("web.page.option.tasklistener");
		getDefaultMIMETypeTable.add("web.page.option.encoding");
		getDefaultMIMETypeTable.add("web.page.option.db");
		getDefaultMIMETypeTable.add("web.page.option.convert.encoding");
		getDefaultMIMETypeTable.add("web.page.option.stylegroup");
		getDefaultMIMETypeTable.add("web.page.option.use_relative_app_url");

		getDefaultMIMETypeTable.add("web.page.option.show_catalog");
		getDefaultMIMETypeTable.add("web.page.option.applet.normal");
		getDefaultMIMETypeTable.add("web.page.option.applet.plugin11");
		getDefaultMIMETypeTable.add("web.page.option.applet.plugin12");
		getDefaultMIMETypeTable.add("web.page.option.applet.plugin13");
		getDefaultMIMETypeTable.add("web.page.option.value.applet.popup");
		getDefaultMIMETypeTable.add("web.page.option.value.applet.type");
		getDefaultMIMETypeTable.add("web.page.option.value.result.type");
		getDefaultMIMETypeTable.add("version.option.from.temp");
		getDefaultMIMETypeTable.add("server.version.from.temp");
		getDefaultMIMETypeTable.add("server.version.max_amount_per_subfolder");
		getDefaultMIMETypeTable.add("server.version.subfolder_amount");
		getDefaultMIMETypeTable.add("server.completed.max_count");
		getDefaultMIMETypeTable.add("server.completed.write_in_queue");
		getDefaultMIMETypeTable.add("server.version.show.paramcontents");
		getDefaultMIMETypeTable.add("server.version.retain.paramfile");

		getDefaultMIMETypeTable.add("server.resource.cleanup_user_folder");
		getDefaultMIMETypeTable.add("server.restore.task");

		getDefaultMIMETypeTable.add("web.page.option.show_name_with_postfix");
		getDefaultMIMETypeTable.add("web.page.option.title");
		getDefaultMIMETypeTable.add("web.page.option.presentation");

		getDefaultMIMETypeTable.add("custom.security.AuthenticationProvider");
		getDefaultMIMETypeTable.add("custom.security.AuthorizationProvider");

		getDefaultMIMETypeTable.add("monitor.server.web.url");

		getDefaultMIMETypeTable.add("server.enableMultipleLogin");
		getDefaultMIMETypeTable.add("server.profiling.enable");

		getDefaultMIMETypeTable.add("server.enableDynamicResource");
		getDefaultMIMETypeTable.add("web.monitor.link.enable");

		getDefaultMIMETypeTable.add("com.mirevo.securityContextFactory");

		getDefaultMIMETypeTable.add("server.ondemandlist.user_max_records");
		getDefaultMIMETypeTable.add("server.ondemandlist.clearrecord_lagging_time");
		getDefaultMIMETypeTable.add("server.auto_recover_task.max_times");
		getDefaultMIMETypeTable.add("server.auto_recover_task.interval");
		getDefaultMIMETypeTable.add("server.auto_recover_task.recreate_all_results");

		getDefaultMIMETypeTable.add("server.rolebased.authorization");
		getDefaultMIMETypeTable.add("server.ui.set_permissions.user");
		getDefaultMIMETypeTable.add("server.ui.set_permissions.role");
		getDefaultMIMETypeTable.add("server.ui.set_permissions.group");
		getDefaultMIMETypeTable.add("server.security.user.cache.size");
		getDefaultMIMETypeTable.add("server.security.role.cache.size");
		getDefaultMIMETypeTable.add("server.security.group.cache.size");
		getDefaultMIMETypeTable.add("server.security.protection.cache.size");
		getDefaultMIMETypeTable.add("server.security.user.cache.expiretime");
		getDefaultMIMETypeTable.add("server.permission.algorithm");

		getDefaultMIMETypeTable.add("server.rmiserver.fixed_port");
		
		getDefaultMIMETypeTable.add("log.config.filename");
		getDefaultMIMETypeTable.add("log.config.update");
		getDefaultMIMETypeTable.add("log.config.update.interval");

		getDefaultMIMETypeTable.add("server.http.param_values.delimiter");

		getDefaultMIMETypeTable.add("server.font.path");

		getDefaultMIMETypeTable.add("task.duration.enable");
		getDefaultMIMETypeTable.add("task.duration.check_cycle");

		getDefaultMIMETypeTable.add("server.resource.enable_linked_catalog");
		getDefaultMIMETypeTable.add("server.resoruce.enable_linked_catalog");
		getDefaultMIMETypeTable.add("server.resource.linked_catalog");
		getDefaultMIMETypeTable.add("server.resoruce.linked_catalog");
		getDefaultMIMETypeTable.add("httpserver.ssl.enable");
		getDefaultMIMETypeTable.add("httpserver.ssl.port");
		getDefaultMIMETypeTable.add("httpserver.ssl.admin.port");
		getDefaultMIMETypeTable.add("httpserver.ssl.keystore");
		getDefaultMIMETypeTable.add("httpserver.ssl.keystore.password");
		getDefaultMIMETypeTable.add("httpserver.ssl.keystore.type");
		getDefaultMIMETypeTable.add("httpserver.ssl.protocol");
		getDefaultMIMETypeTable.add("httpserver.ssl.algorithm");
		
		getDefaultMIMETypeTable.add("httpserver.ssl.truststore");
		getDefaultMIMETypeTable.add("httpserver.ssl.truststore.password");
		getDefaultMIMETypeTable.add("httpserver.ssl.truststore.type");
		getDefaultMIMETypeTable.add("httpserver.ssl.clientAuth");
		getDefaultMIMETypeTable.add("httpserver.ssl.keyalias");

		getDefaultMIMETypeTable.add("task.initial.priority.schedule");
		getDefaultMIMETypeTable.add("task.initial.priority.ondemand");

		getDefaultMIMETypeTable.add("queue.accelerated.size");
		getDefaultMIMETypeTable.add("queue.policy");
		getDefaultMIMETypeTable.add("queue.policy.waitingtime");
		getDefaultMIMETypeTable.add("queue.policy.readjust");
		getDefaultMIMETypeTable.add("queue.accelerated");

		getDefaultMIMETypeTable.add("server.temp.max_file_per_folder");

		getDefaultMIMETypeTable.add("ftps.keystore.type");
		getDefaultMIMETypeTable.add("ftps.keystore.file");
		getDefaultMIMETypeTable.add("ftps.keystore.password");
		getDefaultMIMETypeTable.add("ftps.keymanager.algorithm");
		getDefaultMIMETypeTable.add("ftps.truststore.type");
		getDefaultMIMETypeTable.add("ftps.truststore.file");
		getDefaultMIMETypeTable.add("ftps.truststore.password");
		getDefaultMIMETypeTable.add("ftps.trustmanager.algorithm");
		
		getDefaultMIMETypeTable.add("ssh.knownhosts.file");
		getDefaultMIMETypeTable.add("ssh.nostricthkchecking");
		getDefaultMIMETypeTable.add("ssh.hk.algorithms");
		getDefaultMIMETypeTable.add("ssh.kex.algorithms");
		getDefaultMIMETypeTable.add("ssh.s2c.cipher.algorithms");
		getDefaultMIMETypeTable.add("ssh.c2s.cipher.algorithms");
		getDefaultMIMETypeTable.add("ssh.s2c.mac.algorithms");
		getDefaultMIMETypeTable.add("ssh.c2s.mac.algorithms");
		getDefaultMIMETypeTable.add("ssh.s2c.compression.algorithms");
		getDefaultMIMETypeTable.add("ssh.c2s.compression.algorithms");
		getDefaultMIMETypeTable.add("ssh.s2c.language");
		getDefaultMIMETypeTable.add("ssh.c2s.language");

		getDefaultMIMETypeTable.add("web.version.mark_unviewed");
		getDefaultMIMETypeTable.add("server.enable.cachedreportbursting");
		getDefaultMIMETypeTable.add("cluster.name");
		getDefaultMIMETypeTable.add("cluster.member.id");
		getDefaultMIMETypeTable.add("cluster.enable");
	}
	public static boolean isEnableLinkedCatalog()
	{
		// The corrected key is checked first, and the misspelt older key only when the corrected
		// one is absent; with neither present the answer is false.
		if(get.containsKey("server.resource.enable_linked_catalog"))
			return get.getProperty("server.resource.enable_linked_catalog",false);
		if(get.containsKey("server.resoruce.enable_linked_catalog"))
			return get.getProperty("server.resoruce.enable_linked_catalog",false);
			
		return false;
	}
	public static String getLinkedCatalog()
	{
		// Returns the corrected key's value, else the misspelt key's value, else LINKED_CATALOG,
		// which is null.
		if(get.containsKey("server.resource.linked_catalog"))
			return  get.getProperty("server.resource.linked_catalog");
		if(get.containsKey("server.resoruce.linked_catalog"))
			return  get.getProperty("server.resoruce.linked_catalog");
		
		return LINKED_CATALOG;
	}
	public static int getOndemandTaskInitPriority()
	    {
	        // Clamped to 1..10 with 7 as the fallback: 15 gives 10 and 0 gives 1.
	        int priority = CSUtil.parseInt(get.getProperty("task.initial.priority.ondemand"), 7);
	    
	        if (priority < 1)
	        {
	            priority = 1;
	        } 
	        else if (priority > 10)
	        {
	            priority = 10;
	        }
	    
	        return priority;
	    }

	public static int getScheduleTaskInitPriority()
	{
		// The same 1..10 clamp, with 5 as the fallback.
		int pri = CSUtil.parseInt(get.getProperty("task.initial.priority.schedule"),5);
		if(pri<1)
			pri = 1;
		else if(pri>10)
			pri = 10;
		return pri;
	}

	public static int getAcceleratedQueueSize()
	{
		// The accelerated size is clamped to 0..total only when getQueueSize() is positive, so 8
		// with a total of 5 gives 5. When the total is 0 or -1, as for an unlimited special user,
		// the value is returned unchecked, negatives included.
		int queueSize =  CSUtil.parseInt(get.getProperty("queue.accelerated.size"),0);
		int totalQueueSize = getQueueSize();
		// only clamped when a total queue size is configured
		if(totalQueueSize >0)
		{
			if(queueSize > totalQueueSize)
				queueSize = totalQueueSize;
			else if (queueSize < 0)
				queueSize = 0;
		}

		return queueSize;
	}
	public static int getQueuePolicy()
	{
		// Policies outside 0..3 fall back to 0.
		int policy = CSUtil.parseInt(get.getProperty("queue.policy"),0);
		if (policy > 3 || policy < 0)
			 policy = 0;
		return policy;
	}
	public static int getQueuePolicyWaitingTime()
	 {
		 // A negative waiting time falls back to 1200, and a negative readjust value below falls
		 // back to 4; 0 is accepted for both.
		 int waittingTime = CSUtil.parseInt(get.getProperty("queue.policy.waitingtime"),1200);
		 if (waittingTime < 0) 
			waittingTime = 1200;
		 return waittingTime;
	 }
	 
	public static int getQueuePolicyReadjust()
	{
		int readjustvalue = CSUtil.parseInt(get.getProperty("queue.policy.readjust"),4);
		if (readjustvalue < 0) 
			readjustvalue = 4;
		return readjustvalue;
	}
	public static String getQueueAccelerated()
	{
		return get.getProperty("queue.accelerated","10,9");
	}

	public static int getMaxTempFileNumberInFolder()
	{
		return get.getProperty("server.temp.max_file_per_folder",500);
	}
	public static boolean isPromptTaskQueueFull()
	{
		// Both prompts default to true through CSUtil.getBoolean.
		return CSUtil.getBoolean(get.getProperty("web.prompt.taskqueue_full"),true);
	}
	public static boolean isPromptActionQueueFull()
	{
		return CSUtil.getBoolean(get.getProperty("web.prompt.actionqueue_full"),true);
	}

	public static Properties getFTPSSettings()
	{
		// Only non-empty values are returned. loadDefProps() writes each key as "", so an
		// unconfigured key is left out.
		Properties settings = new Properties();
		String Value = null;
		if ((Value = get.getProperty("ftps.keystore.type", "")).length() > 0)
			settings.setProperty("ftps.keystore.type", Value);
		if ((Value = get.getProperty("ftps.keystore.file", "")).length() > 0)
			settings.setProperty("ftps.keystore.file", Value);
		if ((Value = get.getProperty("ftps.keystore.password", "")).length() > 0)
			settings.setProperty("ftps.keystore.password", Value);
		if ((Value = get.getProperty("ftps.keymanager.algorithm", "")).length() > 0)
			settings.setProperty("ftps.keymanager.algorithm", Value);
		if ((Value = get.getProperty("ftps.truststore.type", "")).length() > 0)
			settings.setProperty("ftps.truststore.type", Value);
		if ((Value = get.getProperty("ftps.truststore.file", "")).length() > 0)
			settings.setProperty("ftps.truststore.file", Value);
		if ((Value = get.getProperty("ftps.truststore.password", "")).length() > 0)
			settings.setProperty("ftps.truststore.password", Value);
		if ((Value = get.getProperty("ftps.trustmanager.algorithm", "")).length() > 0)
			settings.setProperty("ftps.trustmanager.algorithm", Value);

		return settings;
	}
	
	public static Properties getSFTPSettings()
	{
		// The SSH keys are filtered the same way: empty values are dropped.
		Properties settings = new Properties();
		String Value = null;
		if ((Value = get.getProperty("ssh.knownhosts.file", "")).length() > 0)
			settings.setProperty("ssh.knownhosts.file", Value);
		if ((Value = get.getProperty("ssh.nostricthkchecking", "")).length() > 0)
			settings.setProperty("ssh.nostricthkchecking", Value);
		if ((Value = get.getProperty("ssh.hk.algorithms", "")).length() > 0)
			settings.setProperty("ssh.hk.algorithms", Value);
		if ((Value = get.getProperty("ssh.kex.algorithms", "")).length() > 0)
			settings.setProperty("ssh.kex.algorithms", Value);
		if ((Value = get.getProperty("ssh.s2c.cipher.algorithms", "")).length() > 0)
			settings.setProperty("ssh.s2c.cipher.algorithms", Value);
		if ((Value = get.getProperty("ssh.c2s.cipher.algorithms", "")).length() > 0)
			settings.setProperty("ssh.c2s.cipher.algorithms", Value);
		if ((Value = get.getProperty("ssh.s2c.mac.algorithms", "")).length() > 0)
			settings.setProperty("ssh.s2c.mac.algorithms", Value);
		if ((Value = get.getProperty("ssh.c2s.mac.algorithms", "")).length() > 0)
			settings.setProperty("ssh.c2s.mac.algorithms", Value);
		if ((Value = get.getProperty("ssh.s2c.compression.algorithms", "")).length() > 0)
			settings.setProperty("ssh.s2c.compression.algorithms", Value);
		if ((Value = get.getProperty("ssh.c2s.compression.algorithms", "")).length() > 0)
			settings.setProperty("ssh.c2s.compression.algorithms", Value);
		if ((Value = get.getProperty("ssh.s2c.language", "")).length() > 0)
			settings.setProperty("ssh.s2c.language", Value);
		if ((Value = get.getProperty("ssh.c2s.language", "")).length() > 0)
			settings.setProperty("ssh.c2s.language", Value);
		return settings;
	}

	public static boolean isEnabledDashboard()
	{
		// Delegates to ReportEnv.isDashBoard(); no server property is consulted.
		return ReportEnv.isDashBoard();

	}
}
