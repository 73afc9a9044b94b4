package jet.server;
import java.io.File;
import jet.JSRuntimeException;
import jet.ReportEnv;
import jet.cs.ExProperties;
import jet.server.api.cluster.ClusterException;
import jet.server.cluster.blocks.ClusterMap;
import jet.server.cluster.core.ClusterServer;
import jet.server.log.ServiceLogger;

/**
 * Process-wide server settings held in static fields: directory paths, property key names with
 * their defaults, and the cluster property registry. The paths and serverProps stay null until
 * checkDBEnv() runs and its environment check passes.
 */
public class ServerEnv extends ReportEnv {

    /**
     * Directory paths built by checkDBEnv() always end with File.separator, so callers append a
     * file name directly. hyperlinkPath is a file, not a directory.
     */
    public static String propertiesPath;
    public static String realmsPath;
    public static String logsPath;
    /**
     * Starts null so that checkDBEnv() fills in the default. A value assigned before checkDBEnv()
     * runs is kept rather than replaced.
     */
    public static String htmlPath = null;
    public static String resourceRootPath = null;
    public static String hyperlinkPath;

    private static int clusterNameFlag = 2;

    public static final String SVRPROP_WEB_DHTML_JSP_PATH = "web.dhtml_jsp_path";
    public static final String DEFAULT_WEB_DHTML_JSP_PATH = "/dhtmljsp";
    private static String dhtmlJspPath = DEFAULT_WEB_DHTML_JSP_PATH;

    public static final String SVRPROP_WEB_JREPORT_SERVLET_PATH = "web.jreport_servlet_path";
    public static final String DEFAULT_WEB_JREPORT_SERVLET_PATH = "/jrserver";
    private static String jreportServletPath = DEFAULT_WEB_JREPORT_SERVLET_PATH;
    public static final String SVRPROP_PERFOMANCE_MAX_REPORTS = "performance.max.reports";
    public static final String SVRPROP_PERFOMANCE_COMMIT_THREAD = "performance.commit.thread";
    private static boolean performanceMaxReportsEnabled = false;
    private static boolean performanceCommitThread = true;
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

    public static final String SVRPROP_WEB_VERSION_MARK_UNVIEWED = "web.version.mark_unviewed";

    public static final String OLD_SVRPROP_VERSION_OPTION_FROM_TEMP = "version.option.from.temp";
    public static final String SVRPROP_VERSION_OPTION_FROM_TEMP = "server.version.from.temp";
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

    public static final String OLD_SVRPROP_ENABLE_LINKED_CATALOG = "server.resoruce.enable_linked_catalog";
    public static final String SVRPROP_ENABLE_LINKED_CATALOG = "server.resource.enable_linked_catalog";
    public static final boolean ENABLE_LINKED_CATALOG = false;
    public static final String SVRPROP_LINKED_CATALOG = "server.resource.linked_catalog";

    public static final String OLD_SVRPROP_LINKED_CATALOG = "server.resoruce.linked_catalog";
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

    public static final String SVRPROP_ONDEMAND_USERMAXRECORDS =
            "server.ondemandlist.user_max_records";

    private static long onDemandLaggingTime = 300;

    public static final String SVRPROP_ONDEMAND_LAGGINGTIME =
            "server.ondemandlist.clearrecord_lagging_time";

    private static int autoRecoverMaxTimes = 0;

    private static long autoRecoverInterval = 30;

    private static boolean autoRecoverRedoAll = false;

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
    public static final String SVRPROP_RMISERVER_FIXED_PORT = "server.rmiserver.fixed_port";

    // Prefix: The prefix for the log.config.* properties on server properties.
    public static final String LOG_CONFIG_FILE_NAME_KEY = "log.config.filename";
    public static final String DEFULT_LOG_CONFIG_FILE_NAME = "LogConfig.properties";
    public static final String LOG_CONFIG_AUTO_WATCH_KEY = "log.config.update";
    public static final String DEFAULT_LOG_CONFIG_AUTO_WATCH = "false";
    public static final String LOG_AUTO_WATCH_INTERVAL_KEY = "log.config.update.interval";
    public static final String DEFAULT_LOG_AUTO_WATCH_INTERVAL = "60000";
    /**
     * Every "log.config.*" key also starts with the old "log." prefix, so code that scans by
     * prefix can match the same key under both forms.
     */
    public static final String OLD_LOG_CONFIG_PREFIX = "log.";

    public static final String NEW_LOG_CONFIG_PREFIX = "log.config";

    public static final String SVRPROP_SERVER_TEMP_MAX_FILE_PER_FOLDER = "server.temp.max_file_per_folder";
    public static final int DEFAULT_MAX_FILE_PER_FOLDER = 500;
    public static final String SVRPROP_PARAMETER_VALUES_DELIMITER = "server.http.param_values.delimiter";
    public static final String SVRPROP_FONT_PATH = "server.font.path";
    private static final String rmiAdminServiceKey = "server.rmiadminservice.enable";

    // propertie keys and default values for clustering service
    public static final String SVRPROP_CLUSTER_NAME = "cluster.name";
    public static final String SVRPROP_CLUSTER_MEMBER_ID = "cluster.member.id";

    //the properties for lease mechanism
    public static final String SVRPROP_CLUSTER_SCHEDULER_LEASE_ENABLED = "cluster.scheduler.lease.enabled";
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

    public static final int DEFAULT_CLUSTER_STORAGE_HISTORY_COPY_NUMBER = 2;
    public static final int DEFAULT_CLUSTER_STORAGE_REALM_COPY_NUMBER = 2;
    public static final int DEFAULT_CLUSTER_STORAGE_FONT_COPY_NUMBER = 1;
    public static final int DEFAULT_CLUSTER_STORAGE_STYLE_COPY_NUMBER = 1;
    public static final int DEFAULT_CLUSTER_STORAGE_CRD_RESULT_COPY_NUMBER = 2;

    public static final String SVRPROP_CLUSTER_SHARE_MEMORY_NODE_NUMBER = "cluster.share_memory.node_number";
    public static final int DEFAULT_CLUSTER_SHARE_MEMORY_NODE_NUMBER = 2;

    public static final String SVRPROP_CLUSTER_SHARE_MEMORY_NODE_ALL = "cluster.share_memory.node_ALL";
    public static final boolean DEFAULT_CLUSTER_SHARE_MEMORY_NODE_ALL = false;

    public static final String SVRPROP_SSL_ENABLE = "httpserver.ssl.enable";

    public static final int DEFAULT_SSL_PORT = 6888;
    public static final String SVRPROP_SSL_PORT = "httpserver.ssl.port";

    public static final int DEFAULT_SSL_ADMIN_PORT = 6889;
    public static final String SVRPROP_SSL_ADMIN_PORT = "httpserver.ssl.admin.port";

    /**
     * Built once, when this class is initialized, from whatever homePath holds at that moment.
     * Later changes to homePath do not change this value.
     */
    public static final String DEFAULT_SSL_KEYSTORE = ServerEnv.homePath + "bin" + File.separator + "keystore";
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

    public static final String SVRPROP_TASK_INITIAL_PRIORITY_SCHEDULE = "task.initial.priority.schedule";
    public static final String SVRPROP_TASK_INITIAL_PRIORITY_ONDEMAND = "task.initial.priority.ondemand";

    public static final int DEFAULT_TASK_INITIAL_PRIORITY_SCHEDULE = 5;
    public static final int DEFAULT_TASK_INITIAL_PRIORITY_ONDEMAND = 7;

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

    public static final String SVRPROP_CLUSTER_ENABLED = "cluster.enable";
    private static ClusterMap clusterRegistry;

    /**
     * A key that is absent from the registry, or whose value is null, comes back as "" rather than
     * null. Callers cannot tell a missing key from one stored as an empty string.
     */
    public static String getPropertyFromClusterRegistry(String key) {
        String value = (String) clusterRegistry.get(key);
        if (value == null)
            return "";
        return value;
    }

    /**
     * Writes into the shared cluster registry. Any failure of the map surfaces as a
     * ClusterException to the caller.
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
     * Only the system property poperror set to "true", in any letter case, gives true. If it is
     * absent or holds any other value, the result is false.
     */
    static boolean isPopErrorSet() {
        boolean result = false;
        String popError = System.getProperty("poperror");
        if (popError != null && popError.equalsIgnoreCase("true")) result = true;

        return result;
    }

    /**
     * Reads serverProps directly, so checkDBEnv() must have loaded the properties first. A name
     * made only of whitespace trims to "", which isClusterEnabled() treats as no cluster.
     */
    public static String getClusterName() {
        return serverProps.getProperty(SVRPROP_CLUSTER_NAME, "").trim();
    }

    /**
     * Any nonzero server count passes this test, including a negative one.
     */
    public static boolean hasClusterLicense() {
        return ReportEnv.getClusteringServers() != 0;
    }

    /**
     * Three conditions must all hold: a cluster license, cluster.enable set to true, and a
     * non-empty trimmed cluster name. The name is read before the license test runs, so
     * serverProps is needed even when no license exists.
     */
    public static boolean isClusterEnabled() {
        String clusterName = getClusterName();
        return hasClusterLicense() && serverProps.getProperty(SVRPROP_CLUSTER_ENABLED, false) &&
                clusterName != null && clusterName.length() > 0;
    }

    /**
     * With clustering off, every server counts as a share-memory node. The member service is
     * consulted only when clustering is enabled, because of the short-circuit.
     */
    public static boolean isShareMemoryNode() {
        return !isClusterEnabled() ||
                ClusterServer.getMemberService().isShareMemoryNode();
    }

    // set once checkDBEnv() has been called
    private static boolean inDBMaintain = false;
    /**
     * Assigned only in checkDBEnv(). If loading the properties throws there, this keeps its
     * previous value, which is null on the first call.
     */
    private static ExProperties serverProps;

    public static boolean getInDBMaintain() {
        return inDBMaintain;
    }

    /**
     * Checks the environment and sets up the server paths and properties.
     */
    public static void checkDBEnv() {
        // Set before the check, so getInDBMaintain() returns true even when the check below
        // throws.
        inDBMaintain = true;
        String reportHome = getReportHome();
        Object errObj = new Object();
        // Both the environment check and the comparison below depend on errObj. The same object
        // has to be passed here and hashed there, so a new Object is created for each call.
        Object[] ret = ReportEnv.checkEnv(errObj, reportHome, 1);
        // The first returned element must equal a value derived from errObj's hash code. On a
        // mismatch, the message in ret[1] goes to stderr and is thrown as JSRuntimeException. This
        // leaves the paths and serverProps unchanged.
        if (((Integer) ret[0]).intValue() != (errObj.hashCode() % 126342217) + 126344669) {
            System.err.println(ret[1]);
            throw new JSRuntimeException((String) ret[1]);
        } else {
            String loc = ReportEnv.originalHomePath;
            // Makes sure the base ends with a separator so the folder names join cleanly. For
            // example, "/srv/home" becomes "/srv/home/", and propertiesPath then becomes
            // "/srv/home/properties/".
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

            // A failure while loading the properties is logged and swallowed, so checkDBEnv()
            // still returns normally with all paths set. Code that reads serverProps afterwards,
            // such as getClusterName(), then sees the previous value.
            try {
                serverProps = getServerProps();
            } catch (Exception e) {
                ServiceLogger.logError(e);
            }

        }
    }
}
