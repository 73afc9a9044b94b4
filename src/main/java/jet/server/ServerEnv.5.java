package jet.server;

import guitools.toolkit.JDebug;
import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.rmi.RemoteException;
import java.util.Map;
import java.util.Properties;

import jet.Env;
import jet.JSRuntimeException;
import jet.ReportEnv;
import jet.cs.CSUtil;
import jet.cs.ExProperties;
import jet.cs.util.APIUtil;
import jet.server.api.cluster.ClusterException;
import jet.server.api.db.DBManager;
import jet.server.api.db.Database;
import jet.server.api.db.Workspace;
import jet.server.cluster.blocks.ClusterMap;
import jet.server.cluster.blocks.MapAttr;
import jet.server.cluster.blocks.MapFactory;
import jet.server.cluster.blocks.MapFlags;
import jet.server.cluster.blocks.MapListenerAdapter;
import jet.server.cluster.util.ClusterInitLocker;
import jet.server.db.cfg.PropsTable;
import jet.server.db.core.DatabaseImpl;
import jet.server.db.core.GlobalDataService;
import jet.server.db.core.WorkspaceImpl;
import jet.server.db.core.WorkspaceManager;
import jet.server.event.publisher.PublishService;
import jet.server.intf.jrs.MemberMonitor;
import jet.server.jrc.JRBackupService;
import jet.server.jrc.JRRemoteFileAccess;
import jet.server.jrc.security.UserDataToolkit;
import jet.server.log.ServiceLogger;
import jet.server.profiling.ProfilingServiceImpl;
import jet.server.rmi.RemoteObjectFactory;
import jet.server.util.CreateDefExProperties;
import jet.server.util.MIMETypeTable;

/**
 * Server-wide settings kept in static fields. addNotify fills them from server.properties, writing
 * defaults back into get where the code does so.
 */
public class ServerEnv extends ReportEnv {

    public static String ID_SERVER = "$HttpServer$";

    private static MIMETypeTable INFO;

    public static String propertiesPath;
    public static String realmsPath;

    /**
     * Set only on cluster nodes. When set, it ends with File.separator.
     */
    public static String histPath = null;
    // resource.share.temp.dir
    private static String KeepAliveInitValue = null;

    // engine.priority
    private static int SEDU;

    // monitor.interval
    private static int SERVER_PROPERTIES = 60;
    // monitor.refresh.interval
    private static long SyncMemberIDToDB = 10000L;
    // monitor.cluster.refresh.interval
    private static long WARNING = 10000L;
    // monitor.overtime.running
    private static long add = 30000L;
    // monitor.maxnumber.savereport
    private static int addElement = 20;
    // monitor.number.savereport
    private static int addListener = 2;
    // monitor.maxminute.savereport
    private static int addNotify = 2;

    public static boolean isForceExcel = false;
    public static boolean isForcePdf = false;
    public static boolean isForceRtf = false;
    public static boolean isForcePs = false;
    public static boolean isForceXml = false;
    public static boolean isForceText = false;
    /**
     * The OR of the six isForce flags, recomputed only when startup reads them.
     */
    public static boolean hasForce = false;

    // performance.commit.interval
    private static int append = 60;

    private static String bind = null;

    private static boolean buildResourceAndSecurity = false;

    // server.mail.send_size
    private static String cache = "2000";
    // server.dynamic.class.dir
    private static String cacheCatalogRefClass = null;
    // web.page.option.rootdir_of_folder_selector
    private static String cacheEngineRefClass = null;

    /**
     * Read from server.get_remote_host, which defaults to false.
     */
    public static boolean getRemoteHost = false;
    // web.timeouts.report_wait，毫秒
    private static long checkEnv = 170000L;
    // httpserver.max.connections
    private static int checkEnvWithoutExpired = 1000;

    public static boolean exeGC = false;

    // resource.default_public_catalog
    private static String checkExpired = null;

    // web.design_servlet_path
    private static String checkIntegrality = "/webreporting";
    // web.skin.dir
    private static String close = "/skin";
    // web.dhtml_servlet_path
    private static String contains = "/dhtml";
    // web.dhtml_servlet_entry_path
    private static String containsKey = "/jrdhtml";
    // web.help_servlet_path
    private static String copyFile2 = "/help";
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
    // server.auto_recover_task.interval
    private static long endsWith = 30L;
    // server.auto_recover_task.recreate_all_results
    private static boolean equals = false;

    private static final String equalsIgnoreCase = "server.rmiadminservice.enable";

    // server.properties 的集群映射
    private static ClusterMap err;

    private static boolean exists = false;

    // 服务器参数
    private static ExProperties get;

    private static ExProperties getActiveRMIPort = null;

    // 是否已完成初始化
    private static boolean getActiveRealm = false;
    // 是否为管理节点
    private static boolean getBoolean = true;
    // 是否从管理节点获取realmtables数据库配置
    private static boolean getByName = false;
    // cluster.server.admin和cluster.server.backup是否都已设置
    private static boolean getBytes = false;

    // server.rmi.host
    private static String getCanonicalPath = null;

    private static String getClusterAdminHost = null;
    private static String getClusterAdminRMIPort = null;

    public static JRBackupService backupService = null;
    public static String adminRealm = null;

    private static int getDatabaseInfo;

    /**
     * Startup runs once: the flag is set only on the last line, so a throw partway (the wrapped
     * workspace error, or the non-admin standalone check) leaves it false and a later call repeats
     * every step from scratch.
     */
    private static void addNotify() throws Exception {
        if (getActiveRealm)
            return;

        String spName = getServPropName();

        Properties logInfo = null;

        get = new CreateDefExProperties(true);
        loadDefProps();
        // Defaults are loaded first, so keys missing from the file still resolve. If reading the
        // file throws IOException, getOldProperties, WARNING and append are skipped and logInfo
        // stays null when it is handed to ServiceLogger.init.
        try {
            get.load(spName);
            getOldProperties();
            logInfo = WARNING();

            append();
        } catch (IOException ex) {
            JDebug.INFO("Creating server.properties file " + spName + "...");
            System.out.println("Creating server.properties file " + spName + "...");
        }

        cache();

        // The JVM property jreport.server.font.path takes precedence over server.font.path. The
        // font path is applied only when it names an existing directory, and failures are only
        // warned about.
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

        // Both keys must be present. Either one alone leaves getBytes false.
        getBytes = get.containsKey("cluster.server.admin")
                && get.containsKey("cluster.server.backup");

        add();
        GlobalDataService dbService = GlobalDataService.init();
        cacheCatalogRefClass(dbService.isPendingUpgradeStatus());

        // Before RMI starts, server.rmi.host is resolved and written back, so later readers of it
        // see the host actually used.
        if (bind()) {
            // 为RMI 绑定主机名
            getCanonicalPath = get.getProperty("server.rmi.host");
            if (getCanonicalPath != null) {
                try {
                    InetAddress.getByName(getCanonicalPath);
                    // Only these two literal spellings are kept off java.rmi.server.hostname. Any
                    // other resolvable value is exported as the RMI host.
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
            // The fixed port is stored back as a plain integer through CSUtil.parseInt, with 0 as
            // the default.
            get.setProperty("server.rmiserver.fixed_port", String.valueOf(CSUtil.parseInt(strPort, 0)));
        }

        String rmiAuthFile = get.getProperty("server.rmi.auth_file");
        if (rmiAuthFile != null && rmiAuthFile.trim().length() != 0) {
            RemoteObjectFactory.setAuthFile(rmiAuthFile);
        }

        if (hasClusterLicense()) {
            String clusterName = get.getProperty("cluster.name");
            // A blank cluster.name is filled from buildResourceAndSecurity(), but only when a
            // cluster license exists.
            if (clusterName == null || clusterName.trim().length() < 1) {
                get.setProperty("cluster.name", buildResourceAndSecurity());
            }
        }

        if (isClusterEnabled()) {
            RemoteObjectFactory.initAuthInfo(ReportEnv.homePath);
            SEDU(dbService);
        } else if (isRMIServerEnable() || isRMIMonitorEnable()) {

            // The default RMI port depends on the node: 1129 on the admin node, 1130 otherwise.
            String port = get.getProperty("server.rmi.port");
            if (getBoolean)
                port = String.valueOf(CSUtil.parseInt(port, 1129));
            else
                port = String.valueOf(CSUtil.parseInt(port, 1130));

            get.setProperty("server.rmi.port", port);
            getClusterAdminHost = get.getProperty("server.rmi.port");
        }

        try {
            err = MapFactory.getMap(MapAttr.SERVER_PROPERTIES);
            err.addListener(new MapListenerAdapter() {
                // This reacts only to server.autocache.enabled, and only when the new value
                // differs from the old one, ignoring case. A value that does not parse as a
                // boolean gives false.
                public void afterPut(String mapName, int action, String key, String value, String oldValue,
                        MapFlags flags) {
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
                    // The Object overload forwards by casting, so keys and values put into this
                    // map must be Strings.
                    afterPut(mapName, action, (String) key, (String) value, (String) oldValue, flags);
                }
            });

            // The map is filled once per map name, as guarded by ClusterInitLocker. In cluster
            // mode an empty stored "server.properties" row is first filled by addListener(map) and
            // written back, so the database and the cluster map start with the same entries. A
            // non-cluster node still marks the map as inited.
            final String mapKey = err.getName();
            if (!ClusterInitLocker.hasInited(mapKey)) {
                if (isClusterEnabled()) {
                    PropsTable propsTable = dbService.getPropsTable();
                    Map map = propsTable.queryProp("server.properties");
                    if (map.isEmpty()) {
                        addListener(map);
                        // This cast requires queryProp to return a Properties instance.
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

        // RMI starts only after the cluster map and its listener are set up.
        if (bind()) {
            // 启动RMI服务
            RemoteObjectFactory.init(getActiveRMIPort(), ReportEnv.homePath);
        }
        // PublishService is always created. It registers with the manager only when
        // server.rmimonitor.enable is true, which is the default.
        boolean rmiMonitorEnable = get.getProperty("server.rmimonitor.enable", true);
        //systemcontrol rmiMonitor启动
        PublishService publishService = PublishService.newInstance();
        if (rmiMonitorEnable) {
            publishService.registerToManager();
        }

        if (isClusterEnabled()) {
            KeepAliveInitValue();
        } else {
            INFO();
        }

        String realm_db_config;

            realm_db_config = "/" + ReportEnv.homePath + "bin" + File.separator + "dbconfig.xml";

        Properties props = new Properties();
        Properties servEnv = ServerEnvBuilder.servEnv;

        //active workspace
        //模板上如果设置了JDBC连接串信息,则改为DB模式
        //否则用文件模式
        props.setProperty("active.workspace", ServerEnv.getActiveRealm());
        String url = servEnv.getProperty("jreport.datasource.realmtables");
        // A blank URL counts as unset, the same as a missing one.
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
        // Without its own datasource, profiling shares the realm dbconfig.xml file.
        if(isProfile){
          url = servEnv.getProperty("jreport.datasource.profiling");
          if (url == null || url.trim().length() == 0) {
            url = "file://"+realm_db_config;
          }
          props.setProperty("datasource.profile", url);
        }
        // Any Throwable here, Errors included, is wrapped and rethrown, which aborts startup.
        try {
            WorkspaceManager.getInstance().append(props);
        } catch (Throwable e) {
            e.printStackTrace();
            ServiceLogger.logError(e);
            throw new Exception(e);
        }
        // This runs only when getByName is set. It reads the realmtables datasource of the active
        // realm from the admin node over RMI, creates the workspace and database entries locally
        // if absent, and saves the config. Any failure is only logged, and startup goes on.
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
                // Only an embedded HSQLDB URL (not the "jdbc:hsqldb:hsql:" server form) is
                // rebased. Its file name is kept and its directory is replaced. Only in this
                // branch are url, driver and encrypt-sign copied into the local database entry.
                if ("org.hsqldb.jdbcDriver".equals(dbtpye) && !url2.startsWith("jdbc:hsqldb:hsql:")) {
                    props2.remove("url");
                    String pStr = url2.substring("jdbc:hsqldb:".length());
                    File f = new File(pStr);
                    String path = f.getParent();
                    // Example: "jdbc:hsqldb:/a/b/realm" gives pStr "/a/b/realm" and parent "/a/b",
                    // so pStr becomes "realm".
                    pStr = pStr.substring(path.length() + 1);
                    StringBuffer buff = new StringBuffer();
                    // propertiesPath is joined with no separator in between, so it must already
                    // end with one, e.g. "/srv/jr/bin/" gives "jdbc:hsqldb:/srv/jr/bin/realm".
                    buff.append("jdbc:hsqldb:").append(ServerEnv.propertiesPath).append(pStr);
                    db.setProperty("url", buff.toString());
                    db.setProperty("encrypt-sign", props2.getProperty("encrypt-sign"));
                    db.setProperty("driver", dbtpye);
                }
                if ("jet.server.db.adapter.AccessDriver".equals(dbtpye)) {
                    db.setProperty("classpath", null);
                }

                man.saveConfig();
            } catch (Throwable e) {
                ServiceLogger.logError(e);
            }
        }

        // Profiling registers only when both profiling and the RMI monitor are enabled.
        if(isProfile){
          ProfilingServiceImpl profileService = ProfilingServiceImpl.newInstance();
          if (rmiMonitorEnable) {
              profileService.registerToManager();
          }
        }

        // A standalone node must be the admin node. Otherwise it stops here with error 650008,
        // before backupService() runs and before the init flag is set.
        if (isClusterEnabled()) {
            ID_SERVER();
        } else if (!getBoolean) {
            throw new JSRuntimeException(650008);
        }
        backupService();
        // 集群模式下HIST和TEMP使用共享目录
        if (isClusterEnabled()) {
            String home = getReportHome();
            if (!home.endsWith(File.separator)) {
                home += File.separator;
            }
            String histPath1 = get.getProperty("resource.share.hist.dir", home + "history");

            if (histPath1 != null && histPath1.length() != 0) {
                File histPathFile = new File(histPath1);
                if (!histPathFile.exists()) {
                    ServiceLogger.logError(2670066, histPath1, 2);
                } else {
                    try {
                        // Both branches leave the path ending in File.separator, so callers can
                        // append file names directly.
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
            // The empty default means the shared temp directory is off unless configured.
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
        cacheEngineRefClass();
        init();
        File reportFolder = new File(realmsPath);
        if (!reportFolder.exists()) {
            reportFolder.mkdirs();
        }

        if (isClusterEnabled() || isRMIServerEnable()) {
            try {
                RemoteObjectFactory.register("RemoteFileService", new JRRemoteFileAccess());
            } catch (RemoteException re) {
                ServiceLogger.logError(re);
            }
        }

        UserDataToolkit.buildResourceAndSecurity(true, isShareMemoryNode(), get);

        final String yes = "true";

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

        checkExpired = get.getProperty("resource.default_public_catalog", "");

        if (checkExpired == null) {
            get.setProperty("resource.default_public_catalog", "/SampleReports/SampleReports.cat");
            checkExpired = "/SampleReports/SampleReports.cat";
        }

        if (ServiceLogger.isLoggable(4, 4)) {
            ServiceLogger.logDebug(4670072, new Object[] { "resource.default_public_catalog", checkExpired }, 4);
        }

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

        // Example: a setting of 60 gives 60000 ms.
        try {
            // 时间设置处理为SECOND级，通过(1000L * )后转化为毫秒级。
            checkEnv = 1000L * get.getProperty("web.timeouts.report_wait", -1L);
        } catch (Throwable e) {
            checkEnv = -1;
        }

        // Only a negative, missing or unparsable value falls back to 170 s, and that is written
        // back as 170. Zero is kept as it is.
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

        // Zero and negative values both fall back to 1000, which is written back.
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
        // This must run after all six flags are read, since hasForce is derived from them only
        // here.
        hasForce = isForceExcel || isForcePdf || isForceRtf || isForcePs || isForceXml || isForceText;

        // These defaults are written only when the key is absent, so an explicit false in the file
        // is kept.
        if (get.getProperty("web.version.mark_unviewed") == null) {
            get.setProperty("web.version.mark_unviewed", true);
        }

        if (get.getProperty("server.enable.cachedreportbursting") == null) {
            get.setProperty("server.enable.cachedreportbursting", true);
        }

        // If one of the monitor settings fails to parse, the field keeps its initial value and the
        // error is logged at level 3.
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

        getOutputEncoding();

        checkIntegrality = get.getProperty("web.design_servlet_path");

        // Blank servlet paths are replaced and written back into get, so anyone reading the
        // properties later sees the same value as the field.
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

        adminRealm("jsp.webapp.sendfile", get.getProperty("jsp.webapp.sendfile", "/servlet/sendfile"), 4);

        String ie_login_use_new_realm_name = get.getProperty("web.ie.login.use_new_realm_name");
        if (ie_login_use_new_realm_name == null || ie_login_use_new_realm_name.trim().length() == 0) {
            get.setProperty("web.ie.login.use_new_realm_name", "false");
        }

        // An existing system property wins. The server setting is copied only when the JVM has
        // none.
        if (System.getProperty("com.mirevo.securityContextFactory") == null) {
            String userClass = get.getProperty("com.mirevo.securityContextFactory");
            if (userClass != null)
                System.setProperty("com.mirevo.securityContextFactory", userClass);
        }

        String checkRealm = servEnv.getProperty("check.realmtables");
        // The integrity check runs only on a standalone node or the admin node, and only when
        // check.realmtables is exactly "true". A failed check is only printed, and the resource
        // tree is still reloaded.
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
        // The flag is removed from both places whatever branch ran, so the check is not repeated
        // for the same startup request.
        servEnv.remove("check.realmtables");
        System.getProperties().remove("check.realmtables");
        // This is set last, so the guard at the top only skips a run that has fully completed.
        getActiveRealm = true;
    }
}
