package jet.server;

import guitools.toolkit.JDebug;
import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Enumeration;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;
import jet.JSvrResource;
import jet.ReportEnv;
import jet.cs.CSUtil;
import jet.cs.ExProperties;
import jet.cs.util.APIUtil;
import jet.jetc.util.JetCManager;
import jet.server.event.EventQueue;
import jet.server.event.publisher.PublishService;
import jet.server.jrc.JRBackupService;
import jet.server.log.ServiceLogger;
import jet.server.schedule.jrtasks.JRTask;
import jet.server.util.ServerUtil;
import jet.util.Base64Ex;
import jet.util.EnginePerformance;
import jet.util.ImageCacher;
import jet.util.ImageCacherImpl;

import server.servlet.http.HttpResponse;

/**
 * This is the Report Server working environment
 */

public class ServerEnv extends ReportEnv {
    private static int appendTimeout = 60;

    private static String outputEncoding = null;
    private static boolean outputEncodingResolved = false;

    private static String cacheDefault = "2000";

    private static String adhocServletPath = "/adhocreport";
    private static String adhocJspPath = "/adhoc";

    private static String dhtmlJspPath = "/dhtmljsp";
    private static String jrServletPath = "/jrserver";

    private static boolean commitInThread = false;

    private static ExProperties serverProps;
    public static EnginePerformance enginePerform = null;

    public static ImageCacher imageCacher = null;

    private static ExProperties rmiPortProps = null;
    private static boolean useLocalClusterProps = true;

    private static String activeRmiPort = null;
    private static String adminRmiPort = null;
    private static String adminServerPropsSource;
    public static JRBackupService backupService = null;

    public static String adminRealm = null;

    private static void logKeyValue(String key, String val, int level) {
        if (ServiceLogger.isLoggable(4, level)) {
            ServiceLogger.logDebug(4670072, new Object[]{key, val}, level);
        }
    }

    private static boolean clusterInitialized = false;

    private static void init() {
        // Runs once. The flag is set only after the cluster properties are fetched.
        if (clusterInitialized) return;
        // Keeps later concatenations of file names onto helpPath valid.
        if (!helpPath.endsWith(File.separator))
            helpPath += File.separator;

        if (ServiceLogger.isLoggable(4, 4))
            ServiceLogger.logDebug(4670074, helpPath, 4);
        // Cluster properties come from the admin server only when local cluster props are not
        // used.
        if (!useLocalClusterProps) {
            getClusterPropertiesFromAdminServer(getClusterAdminHost(), CSUtil.parseInt(getClusterAdminRMIPort()));
        }
        clusterInitialized = true;
    }

    public static EventQueue getEventQueue() {
        return PublishService.getInstance().getEventQueue();
    }

    public static String getAdhocServletPath() {
        return adhocServletPath;
    }

    public static String getAdhocJspPath() {
        return adhocJspPath;
    }

    public static String getDhtmlJspPath() {
        return dhtmlJspPath;
    }

    public static String getJRServletPath() {
        return jrServletPath;
    }

    public static int getActiveRMIPort() {
        // 1130 is the fallback when the active RMI port is unset or cannot be parsed.
        return CSUtil.parseInt(activeRmiPort, 1130);
    }

    public static void saveForDefault() {
        saveProperties();
    }

    private static void saveProperties() {
        try {
            serverProps.save(getServPropName(), null);
        } catch (Throwable e) {
            ServiceLogger.logError(2670075, e.getMessage(), 2);
            ServiceLogger.logError(e);
        }
    }

    private static void logSystemProperties() {
        // The tab indents each property on its own line under the header.
        String lineSep = System.getProperty("line.separator") + "\t";
        String info = JSvrResource.getDebug(4670076, new Object[]{ReportEnv.getProductionName(), ReportEnv.getVerWithoutProducteInfo()});
        Properties props = System.getProperties();
        String key;
        for (Enumeration e = props.propertyNames(); e.hasMoreElements(); ) {
            key = (String) e.nextElement();

            // Separator and vendor entries are left out of the log.
            if (key.indexOf(".separator") < 0 && key.indexOf(".vendor") < 0)
                info += (lineSep + key + ": " + props.get(key));
        }
        ServiceLogger.logEvent(info);
    }

    /*
     * make properties normalized, because some values may  be invalid
     */
    private static void normalizeProperties(ExProperties props) {
        boolean keepAlive = props.getProperty("server.connection.keepalive", true);
        if (ServiceLogger.isLoggable(4, 6)) {
            ServiceLogger.logDebug(4670072,
                    new Object[]{"server.connection.keepalive", String.valueOf(keepAlive)},
                    6);
        }
        // The keep-alive setting is pushed into HttpResponse here, so responses pick it up without
        // reading the properties.
        HttpResponse.KeepAliveInitValue = keepAlive;
        if (ServiceLogger.isLoggable(4, 4)) {
            ServiceLogger.logDebug(4670079, 4);
        }

        // Numeric settings are rewritten as parsed numbers, so readers later see a plain number or
        // the default.
        props.setProperty("performance.catpoolsize", String.valueOf(CSUtil.parseInt(props.getProperty("performance.catpoolsize"), 10)));

        String cacheLoadRptVal = props.getProperty("performance.cachecat");

        if (cacheLoadRptVal != null) {
            cacheLoadRptVal = cacheLoadRptVal.trim();
            // Only the check uses the trimmed text. A valid value with surrounding spaces is
            // stored as it was, and any other text is replaced by the default. The blocks below
            // follow the same rule.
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

            // Accepted range is 1 to 65535. Anything else, including zero and negatives, resets
            // the pool to 10.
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

        props.setProperty("performance.commit.interval", String.valueOf(CSUtil.parseInt(props.getProperty("performance.commit.interval"), 30)));

        // monitor related
        props.setProperty("monitor.interval", String.valueOf(CSUtil.parseInt(props.getProperty("monitor.interval"), 30)));
        props.setProperty("monitor.cluster.refresh.interval", String.valueOf(CSUtil.parseLong(props.getProperty("monitor.cluster.refresh.interval"), 10000L)));
        props.setProperty("monitor.refresh.interval", String.valueOf(CSUtil.parseLong(props.getProperty("monitor.refresh.interval"), 10000L)));

        props.setProperty("monitor.overtime.running", String.valueOf(CSUtil.parseLong(props.getProperty("monitor.overtime.running"), 30000L)));

        props.setProperty("monitor.maxnumber.savereport", String.valueOf(CSUtil.parseInt(props.getProperty("monitor.maxnumber.savereport"), 20)));
        props.setProperty("monitor.number.savereport", String.valueOf(CSUtil.parseInt(props.getProperty("monitor.number.savereport"), 3)));
        props.setProperty("monitor.maxminute.savereport", String.valueOf(CSUtil.parseInt(props.getProperty("monitor.maxminute.savereport"), 2)));

        // Zero is the default. getMaxReports reads this key back.
        String maxReports = String.valueOf(CSUtil.parseInt(props.getProperty("performance.max.reports"), 0));
        props.setProperty("performance.max.reports", maxReports);

        // Logged at level 4 without checking isLoggable, unlike the other debug lines.
        ServiceLogger.logDebug(4670081, String.valueOf(isSpecialUser()), 4);

        if (isSpecialUser() && ServiceLogger.isLoggable(4, 4)) {
            ServiceLogger.logDebug(4670082, String.valueOf(JRTask.getMaxReports()), 4);
            ServiceLogger.logDebug(4670083, maxReports, 4);
        }

        String credential = (String) props.get("ldaprealm.credential");
        if (credential != null && credential.trim().length() > 0) {
            // Values already wrapped as "{encode:...}" are left alone, so running normalization
            // again does not encode twice. Base64 output is ASCII, so any ASCII-based charset
            // gives the same text.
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
                    // Falls back to the platform default charset when the configured URL encoding
                    // is unknown.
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
        // Only a missing value is filled in. Whatever text is present is kept unchecked.
        if (cacheLoadRptVal == null) {
            props.setProperty("server.invalidate_httpsession_when_logout", true);
        }

        cacheLoadRptVal = props.getProperty("httpserver.redirect.propfile");
        if (cacheLoadRptVal == null) {
            // No separator is inserted before "bin", so originalHomePath has to end with one.
            String defaultPath = ReportEnv.originalHomePath + "bin"
                    + File.separator + "redirect.properties";
            props.setProperty("httpserver.redirect.propfile", defaultPath);
        }

        cacheLoadRptVal = props.getProperty("server.enableMultipleLogin");
        if (cacheLoadRptVal != null) {
            cacheLoadRptVal = cacheLoadRptVal.trim();
            // Unlike most flags, a missing value defaults to true but an invalid value becomes
            // false.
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
                // As above: missing means true, invalid means false.
                props.setProperty("web.monitor.link.enable", false);
            }
        } else {
            props.setProperty("web.monitor.link.enable", true);
        }

    }


    private static boolean cacheInitialized = false;

    /*
     * cache metadata & preload referred classes in advance.
     */
    public static void cache(ExProperties props) {
        if (ServiceLogger.isLoggable(4, 4)) {
            ServiceLogger.logDebug(4670084, String.valueOf(cacheInitialized), 4);
        }

        // The flag is set before any work, so if a later step throws, following calls still return
        // here and the caches are not rebuilt. enginePerform and imageCacher stay null until this
        // method first runs.
        if (cacheInitialized) return;
        cacheInitialized = true;

        if (ServiceLogger.isLoggable(4, 4)) {
            ServiceLogger.logDebug(4670085, 4);
        }

        enginePerform = new JetCManager();
        imageCacher = new ImageCacherImpl();

        if (ServiceLogger.isLoggable(4, 4)) {
            ServiceLogger.logDebug(4670086, 4);
        }

        // Read after normalization, which has already replaced bad values with 10.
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

        // normalizeProperties stores false when this key is missing or not a boolean, so the true
        // default here only applies to props that were not normalized first.
        boolean loadFonts = props.getProperty("performance.loadfont", true);
        JDebug.INFO("Cache fonts..." + loadFonts);
        if (ServiceLogger.isLoggable(4, 6))
            ServiceLogger.logDebug(6670094, String.valueOf(loadFonts), 6);
        if (loadFonts) {
            System.out.println("Loading fonts...");
            enginePerform.loadFonts();
        }

        // Read only to be logged. Nothing in this method acts on it.
        boolean compressIo = props.getProperty("performance.compressio", false);
        JDebug.INFO("Performance: Compress io..." + compressIo);
        if (ServiceLogger.isLoggable(4, 6))
            ServiceLogger.logDebug(6670127, String.valueOf(compressIo), 6);

        boolean cacheImg = props.getProperty("performance.cacheimg", true);
        // The image cache switch also decides whether either of the size settings below is
        // applied.
        if (cacheImg) {
            imageCacher.setEnableStatus(true);
        } else {
            imageCacher.setEnableStatus(false);
        }

        if (cacheImg) {
            boolean cacheAllImg = props.getProperty("performance.cacheallimg", true);
            // Caching all images overrides the configured pool size.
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
                // The pool size is in megabytes, e.g. 10 gives 1024 * 1024 * 10 = 10,485,760
                // bytes. It is used only when caching all images is off.
                imageCacher.setCacheSize(1024 * 1024 * cacheImgSize);
            }
        }

        if (ServiceLogger.isLoggable(4, 4)) {
            ServiceLogger.logDebug(4670097, 4);
        }
    }

    public static long MIN_RESULT_LIFE = 300;

    public static long getResultLife() {
        long ret = serverProps.getProperty("resource.result.life", 86400);
        // Results never live shorter than MIN_RESULT_LIFE, e.g. a configured 60 becomes 300. The
        // default is 86400.
        return ret < MIN_RESULT_LIFE ? MIN_RESULT_LIFE : ret;
    }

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
        // Default 30 * 60 * 1000 = 1,800,000, i.e. 30 minutes when read as milliseconds.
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
        // Enabling the RMI monitor also turns on the RMI server.
        return serverProps.getProperty("server.rmiserver.enable", false) || isRMIMonitorEnable();
    }

    public static boolean isRMIAdminServiceEnable() {
        // Enabling the RMI monitor also turns on the RMI admin service.
        return serverProps.getProperty("server.rmiadminservice.enable", false) || isRMIMonitorEnable();
    }

    public static boolean isRMIMonitorEnable() {
        return serverProps.getProperty("server.rmimonitor.enable", false);
    }


    private static InetAddress[] hostAddresses = null;

    public static InetAddress[] getHostAddrs() {
        String hostname = serverProps.getProperty("httpserver.host.name");
        // host.all defaults to true, so a configured host name only takes effect when it is set to
        // false. A blank name or "*" also binds all local addresses.
        if (useAllHosts() || hostname == null || hostname.trim().length() == 0 || hostname.equals("*")) {
            hostname = "*"; //get local host IP
            try {
                hostAddresses = (InetAddress[]) ServerUtil.getAllLocalAddresses().toArray(new InetAddress[0]);
            } catch (UnknownHostException x) {
                JDebug.INFO("Unknown host address " + x.getMessage());
            }
        } else {

            // Names are separated by spaces. Names that resolve to the same address are kept once,
            // and unresolvable names are logged and skipped, so the result may be an empty array.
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
        // "*" stands for all local hosts, matching the check in getHostAddrs.
        return serverProps.getProperty("httpserver.host.name", "*");
    }

    public static boolean isUndefinedResourceFree() {
        return serverProps.getProperty("resource.undefine.free", true);
    }

    public static boolean needSecurity() {
        // In a cluster the registry value decides, and the local server.security setting is
        // ignored. Both default to true.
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
        // A non-positive commit interval turns off threaded commits regardless of the flag.
        if (getCommitInterval() <= 0) {
            return false;
        }
        return commitInThread;
    }

    /**
     * Resolved only once and cached. The flag is set before validation, so an unsupported name is
     * not retried and the result stays null until restart.
     */
    public static String getOutputEncoding() {
        if (!outputEncodingResolved) {
            Object result = null;
            String e = serverProps.getProperty("server.http.output_encoding", "");
            if (e == null) {
                serverProps.setProperty("server.http.output_encoding", "");
            }
            outputEncodingResolved = true;
            // An empty server setting falls back to the "output_encoding" system property. A blank
            // or missing value in both leaves the encoding null.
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
}
