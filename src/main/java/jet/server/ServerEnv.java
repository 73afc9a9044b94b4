package jet.server;
import java.util.Properties;
import jet.ReportEnv;
import jet.server.api.UserMailList;
import jet.server.util.MIMETypeTable;
import jet.util.EnginePerformance;
import jet.util.ImageCacher;

/**
 * Holds server-wide property key names, their defaults, and mutable static settings. Every member
 * is static, so all code in one class loader shares one copy of each setting.
 */
public class ServerEnv extends ReportEnv
{
    /**
     * Unlike USER_FOLDER_PATH, these IDs are not final, so any code may reassign them. They are
     * not inlined into other classes; readers see whatever value is current.
     */
    public static String ID_SERVER = "$HttpServer$";
	public static String ID_ADMINSERVER = "$HttpAdminServer$";
    public static final String USER_FOLDER_PATH = "/USERFOLDERPATH";

	/**
	 * INFO and the path fields below start as null, and nothing here assigns them. Code that reads
	 * them before they are set gets null.
	 */
	private static MIMETypeTable INFO = null;
    public static String propertiesPath = null;
    public static String realmsPath = null;
    public static String logsPath = null;
    public static String htmlPath = null;
    public static String histPath = null;
	private static String KeepAliveInitValue = null;
    public static String dsoPath = null;
    public static String resourceRootPath = null;
    public static String hyperlinkPath = null;
	/**
	 * helpDocProperties, enginePerform, imageCacher and mailList also start as null. Nothing here
	 * creates them.
	 */
	public static Properties helpDocProperties = null;

	public static EnginePerformance enginePerform = null;
	public static ImageCacher imageCacher = null;
    public static UserMailList mailList = null;

    /**
     * SEDU has no initializer, so Java gives it 0.
     */
    private static int SEDU;

    /**
     * The public static final String and int fields here are compile-time constants. Java copies
     * their values into every class that uses them. After editing a value, recompile the classes
     * that use it, or they keep the old value.
     */
    public final static String SYSPROP_PREFIX = "jreport.";
    public final static String SVRPROP_LANGUAGE = "server.language";
    public final static String SVRPROP_REALM_ACTIVE = "server.realm.active";
    public final static String SVRPROP_SECURITY = "server.security";
    public final static String SVRPROP_SESSION_TIMEOUT = "server.session.timeout";
    /**
     * Joining string literals is still a constant expression. This key is the single string
     * "httpserver.use_old_forward_method", so it can be compared and switched on like a plain
     * literal.
     */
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
     * The plain and SSL dashboard ports have different defaults, 8887 and 6887. Both can be open
     * at once without a port clash.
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
     * This key has the same text as SVRPROP_SERVER_RMI_PORT, "server.rmi.port". A lookup under
     * either constant reads the same property entry, so both names always give one value.
     */
    public final static String OLD_SVRPROP_CLUSTER_RMI_PORT = "server.rmi.port";
    public final static String SVRPROP_CLUSTER_ADMIN_HOST = "cluster.admin.rmi.host";
    public final static String OLD_SVRPROP_CLUSTER_ADMIN_HOST = "cluster.admin.host";
    public final static String SVRPROP_CLUSTER_ADMIN_PORT = "cluster.admin.rmi.port";
    /**
     * The cluster admin and local RMI defaults are 1129 and 1130. They are one apart, so the
     * defaults never share a port.
     */
    public final static int DEFAULT_CLUSTER_ADMIN_PORT = 1129;
    public final static int DEFAULT_CLUSTER_LOCAL_PORT = 1130;
    public final static String SVRPROP_CLUSTER_ADMIN = "cluster.server.admin";
    public final static String SVRPROP_CLUSTER_BACKUP = "cluster.server.backup";
    public final static String SVRPROP_CLUSTER_ONLY_ACCEPT_PREDEFINED = "cluster.only_accept_predefined_server";
    public final static String SVRPROP_CLUSTER_UPDATE_REPORTS_IMMEDIATELY = "cluster.update_concurrent_reports_immediately";
    public final static String SVRPROP_CLUSTER_SEND_CONCURRENT_REPORTS = "cluster.send_concurrent_reports";
    public final static String SVRPROP_CLUSTER_ENABLE_NOTIFY_SERVER_DOWN = "cluster.enable_notify_server_down";
    public final static String SVRPROP_CLUSTER_NOTIFY_SERVER_DOWN_ADDRESS = "cluster.notify_server_down_address";
    public final static String SVRPROP_CLUSTER_HEARTBEAT_INTERVAL = "cluster.heart_beat.interval";
    public final static String SVRPROP_CLUSTER_HEARTBEAT_MAX_RETRIES = "cluster.heart_beat.max_retries";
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
    public final static int DEFAULT_MONITOR_INTERVAL     = 60;
    public final static String SVRPROP_MONITOR_REFRESH_INTERVAL      = "monitor.refresh.interval";
    public final static String OLD_SVRPROP_MONITOR_REFRESH_INTERVAL      = "performance.monitor.refresh.interval";
    /**
     * This is a literal 60, not a reference to DEFAULT_MONITOR_INTERVAL. Changing that default
     * leaves SERVER_PROPERTIES at 60.
     */
    private static int SERVER_PROPERTIES = 60;
    /**
     * The long default is declared right after SERVER_PROPERTIES. It is still a compile-time
     * constant, so the copy in SyncMemberIDToDB below gets 10000 even though a non-final field
     * sits between them.
     */
    public final static long DEFAULT_MONITOR_REFRESH_INTERVAL        = 10000;
    /**
     * Private copies like this one start at the matching public default when the class is
     * initialized. Here that is 10000. They are not final, so the value can later differ from the
     * constant. Each initializer refers only to constants declared above it.
     */
    private static long SyncMemberIDToDB = DEFAULT_MONITOR_REFRESH_INTERVAL;
    public final static String SVRPROP_CLUSTER_MONITOR_REFRESH_INTERVAL      = "monitor.cluster.refresh.interval";
    public final static String OLD_SVRPROP_CLUSTER_MONITOR_REFRESH_INTERVAL      = "performance.cluster.monitor.refresh.interval";
    /**
     * This cluster default has the same value, 10000, as the non-cluster refresh default. WARNING
     * copies this one. Changing either constant does not change the other.
     */
    public final static long DEFAULT_CLUSTER_MONITOR_REFRESH_INTERVAL         = 10000;
    private static long WARNING = DEFAULT_CLUSTER_MONITOR_REFRESH_INTERVAL;
    public final static String SVRPROP_MONITOR_OVERTIME_RUNNING      = "monitor.overtime.running";
    public final static String OLD_SVRPROP_MONITOR_OVERTIME_RUNNING      = "performance.monitor.overtime.running";
    public final static String SVRPROP_MONITOR_MAXMINUTE_SAVEREPORT = "monitor.maxminute.savereport";
    public final static String OLD_SVRPROP_MONITOR_MAXMINUTE_SAVEREPORT = "performance.monitor.maxminute.savereport";
    public final static long DEFAULT_MONITOR_OVERTIME_RUNNING        = 30000;
    /**
     * add starts at DEFAULT_MONITOR_OVERTIME_RUNNING, which is 30000.
     */
    private static long add = DEFAULT_MONITOR_OVERTIME_RUNNING;
    public final static String SVRPROP_MONITOR_MAXNUMBER_SAVEREPORT = "monitor.maxnumber.savereport";
    public final static String OLD_SVRPROP_MONITOR_MAXNUMBER_SAVEREPORT = "performance.monitor.maxnumber.savereport";
    public final static int DEFAULT_MONITOR_MAXNUMBER_SAVEREPORT = 20;
    /**
     * addElement starts at DEFAULT_MONITOR_MAXNUMBER_SAVEREPORT, which is 20.
     */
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
    private static int addListener = DEFAULT_MONITOR_NUMBER_SAVEREPORT;
    public final static int DEFAULT_MONITOR_MAXMINUTE_SAVEREPORT     = 2;
    private static int addNotify = DEFAULT_MONITOR_MAXMINUTE_SAVEREPORT;
    public final static String SVRPROP_EXE_GC = "performance.exe_gc";
    public final static String OLD_SVRPROP_EXE_GC = "server.exe_gc";
    public final static String SVRPROP_HTML_PIPELINE = "performance.html.pipeline";
    public final static String OLD_SVRPROP_HTML_PIPELINE = "server.html.pipeline";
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
	 * field. Nothing here keeps it in step with the six flags, so whatever code sets a flag must
	 * also update hasForce.
	 */
	public static boolean isForceExcel = false;
	public static boolean isForcePdf = false;
	public static boolean isForceRtf = false;
	public static boolean isForcePs = false;
	public static boolean isForceXml = false;
	public static boolean isForceText = false;
	public static boolean hasForce = false;
    public final static String SVRPROP_WEB_FORCE_EXCEL_DOWNLOAD_DIALOG = "web.force_excel_download_dialog";
    public final static String SVRPROP_WEB_FORCE_PDF_DOWNLOAD_DIALOG = "web.force_pdf_download_dialog";
    public final static String SVRPROP_WEB_FORCE_RTF_DOWNLOAD_DIALOG = "web.force_rtf_download_dialog";
    public final static String SVRPROP_WEB_FORCE_PS_DOWNLOAD_DIALOG = "web.force_ps_download_dialog";
    public final static String SVRPROP_WEB_FORCE_XML_DOWNLOAD_DIALOG = "web.force_xml_download_dialog";
    public final static String SVRPROP_WEB_FORCE_TEXT_DOWNLOAD_DIALOG = "web.force_text_download_dialog";

	public final static String SVRPROP_JSP_WEBAPP_SENDFILE = "jsp.webapp.sendfile";
	public final static String SVRPROP_JSP_WEBAPP_ADHOCREPORT = "jsp.webapp.adhocreport";

    public final static int DEFAULT_COMMIT_INTERVAL = 60;
    public final static int DEFAULT_LOADBALANCER_TYPE = 1;

    /**
     * append starts at DEFAULT_COMMIT_INTERVAL, which is 60.
     */
    private static int append = DEFAULT_COMMIT_INTERVAL;

	/**
	 * The pieces join at compile time into "server.schedule.use_thread_group". Keep the dots
	 * between the pieces, or the key will no longer match the property name.
	 */
	public final static String SVRPROP_SCHEDULE_USE_THREADGROUP =  "server" + "." +  "schedule" +"." +"use_thread_group";
	public final static String SVRPROP_HTTP_IS_SS =  "server" + "." +  "http" +"." +"is_silverstream";
	public final static String SVRPROP_INVALIDATE_HTTPSESSION_WHEN_LOGOUT =  "server" + "." +  "invalidate_httpsession_when_logout";
	public final static String SVRPROP_SESSION_ALWAYS = "server.session.always";


    /**
     * bQueueID, bind, cacheCatalogRefClass, cacheEngineRefClass and checkExpired start as null.
     * Readers must handle null until these are assigned.
     */
    private static String bQueueID = null;
    public static final String SVRPROP_CONNECTION_KEEPALIVE = "server.connection.keepalive";
    public final static String SCHEDULE_SHOULD_RUN = "server.schedule_should_run";

	public static final String SVRPROP_HTTP_OUTPUT_ENCODING = "server.http.output_encoding";
	public static final String PROP_OUTPUT_ENCODING = "output_encoding";

    private static String bind = null;

    /**
     * buildResourceAndSecurity, getRemoteHost and exeGC all start false. Each stays false until
     * something sets it.
     */
    private static boolean buildResourceAndSecurity = false;


	public static final String SVRPROP_BROWSER_IE = "web.browser.IE";
	public static final String OLD_SVRPROP_BROWSER_IE = "server.browser.IE";



    public static final String SVRPROP_SERVER_MAIL_SENDSIZE = "server.mail.send_size";

    /**
     * The default is kept as the text "2000", not as a number. Code that needs the value must
     * parse it.
     */
    private static String cache = "2000";

    public static final String SVRPROP_SERVER_DYNAMIC_CLASS_DIR = "server.dynamic.class.dir";

    private static String cacheCatalogRefClass = null;

    public final static String SVRPROP_WEB_PAGE_OPTION_ROOTDIR_OF_FOLDER_SELECTOR = "web.page.option.rootdir_of_folder_selector";

    private static String cacheEngineRefClass = null;

	public static final String SVRPROP_URL_WEBSITE = "server.url.website";
	public static final String SVRPROP_URL_HELP = "server.url.help";
	public static final String SVRPROP_URL_TUTORIAL = "server.url.tutorial";

	private static final String cacheLoadedCatalogs = "/help/userguide/server/index.htm";
	private static final String cacheLoadedReports = "/help/tutorial/index.htm";
	private static final String cacheReportRefClass = "http://www.vendor.example";

	public static final String SVRPROP_GET_REMOTE_HOST = "server.get_remote_host";

	public static boolean getRemoteHost = false;

	//Wait all report request duration, unit second
	// currently default value is set to 170 seconds
    public static final String SVRPROP_WEB_TIMEOUTS_VIEW_REPORT = "web.timeouts.report_wait";
    public static final int  DEFAULT_WEB_TIMEOUTS_VIEW_REPORT = 170;
	/**
	 * 170 * 1000 is computed in int arithmetic and then widened to long. That gives 170000, which
	 * fits in an int. The key's value is in seconds, as the comment above says, so checkEnv holds
	 * the same default in milliseconds.
	 */
	private static long checkEnv = DEFAULT_WEB_TIMEOUTS_VIEW_REPORT*1000;

    public static final String SVRPROP_TASK_DURATION_ENABLE = "task.duration.enable";
    public static final boolean DEFAULT_TASK_DURATION_ENABLE = false;

    public static final String SVRPROP_TASK_DURATION_CHECK_CYCLE = "task.duration.check_cycle";
    public static final int DEFAULT_TASK_DURATION_CHECK_CYCLE = 30;

    public static final int DEFAULT_MAX_CONNECTIONS = 1000;

	/**
	 * checkEnvWithoutExpired starts at DEFAULT_MAX_CONNECTIONS, which is 1000.
	 */
	private static int checkEnvWithoutExpired = DEFAULT_MAX_CONNECTIONS;

	public static boolean exeGC = false;

    private static String checkExpired = null;

    private static final String checkGraphicsEnv = "/SampleReports/SampleReports.cat";

    public static final String SVRPROP_WEB_DESIGN_SERVLET_PATH = "web.design_servlet_path";
    public static final String OLD_SVRPROP_WEB_DESIGN_SERVLET_PATH = "web_design_servlet_path";
    public static final String DEFAULT_WEB_DESIGN_SERVLET_PATH = "/webreporting";
    /**
     * Each servlet or JSP path field below starts at its DEFAULT_ path. These are
     * checkIntegrality, close, contains, containsKey, copyFile2, copyInto and createInstance.
     * Every default begins with "/".
     */
    private static String checkIntegrality = DEFAULT_WEB_DESIGN_SERVLET_PATH;

    /**
     * The skin directory key is a private final field named clear and has no public SVRPROP_ name.
     * Code outside this class cannot refer to it by name. Only DEFAULT_WEB_SKIN_DIR is public.
     */
    private static final String clear = "web.skin.dir";
    public static final String DEFAULT_WEB_SKIN_DIR = "/skin";
    private static String close = DEFAULT_WEB_SKIN_DIR;

    public static final String SVRPROP_WEB_DHTML_SERVLET_PATH = "web.dhtml_servlet_path";
    public static final String DEFAULT_WEB_DHTML_SERVLET_PATH = "/dhtml";
    private static String contains = DEFAULT_WEB_DHTML_SERVLET_PATH;

    public static final String SVRPROP_WEB_DHTML_SERVLET_ENTRY_PATH = "web.dhtml_servlet_entry_path";
    public static final String DEFAULT_WEB_DHTML_SERVLET_ENTRY_PATH = "/jrdhtml";
    private static String containsKey = DEFAULT_WEB_DHTML_SERVLET_ENTRY_PATH;

    public static final String SVRPROP_WEB_HELP_SERVLET_PATH = "web.help_servlet_path";
    public static final String DEFAULT_WEB_HELP_SERVLET_PATH = "/help";
    private static String copyFile2 = DEFAULT_WEB_HELP_SERVLET_PATH;

    public static final String SVRPROP_WEB_ADHOC_SERVLET_PATH = "web.adhoc_servlet_path";
    public static final String DEFAULT_WEB_ADHOC_SERVLET_PATH = "/adhocreport";
    private static String copyInto = DEFAULT_WEB_ADHOC_SERVLET_PATH;

    public static final String SVRPROP_WEB_ADHOC_JSP_PATH = "web.adhoc_jsp_path";
    public static final String DEFAULT_WEB_ADHOC_JSP_PATH = "/adhoc";
    private static String createInstance = DEFAULT_WEB_ADHOC_JSP_PATH;
}
