package jet.server;

import com.mirevo.common.impl.DriverConfigFactory;

import guitools.toolkit.JDebug;

import java.awt.Container;
import java.awt.Frame;
import java.awt.GraphicsEnvironment;
import java.awt.Toolkit;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Locale;
import java.util.Properties;
import javax.swing.JOptionPane;
import jet.JSRuntimeException;
import jet.JSvrResource;
import jet.ReportEnv;
import jet.cs.CSUtil;
import jet.cs.ExProperties;
import jet.server.api.db.Database;
import jet.server.api.db.Workspace;
import jet.server.db.core.DatabaseImpl;
import jet.server.db.core.GlobalDataService;
import jet.server.db.core.WorkspaceImpl;
import jet.server.jrc.JRBackupService;
import jet.server.jrc.JRClusterService;
import jet.server.log.ServiceLogger;
import jet.server.rmi.RemoteObjectFactory;
import jet.server.servlets.SendFileServlet;
import jet.server.util.JRServerProperties;
import jet.server.util.MIMETypeTable;
import jet.server.util.webxml.WebXml;
import jet.util.LocaleUtil;
import jet.web.dhtml.DHTMLRunReportlet;
import jet.web.dhtml.DHTMLlet;
import jet.web.dhtml.JHelplet;

public class ServerEnv extends ReportEnv {
    public static String ID_SERVER = "$HttpServer$";
    public static String ID_ADMINSERVER = "$HttpAdminServer$";

    public static String propertiesPath;
    public static String realmsPath;
    public static String logsPath;
    private static String KeepAliveInitValue = null;

    public static String resourceRootPath = null;
    public static String hyperlinkPath;

    private static int SEDU;
    private static int addNotify = 2;
    private static int append = 60;
    private static String cache = "2000";

        /**
         * This is computed once at class load from homePath. A later change to homePath does not
         * change it.
         */
        public static final String DEFAULT_SSL_KEYSTORE = ServerEnv.homePath + "bin" + File.separator + "keystore";

    private static boolean exists = false;

    private static ExProperties get;
    public static long MIN_RESULT_LIFE = 300;
    public static JRBackupService backupService = null;
    public static JRClusterService clusterServ = null;

    private static Properties getDefault = new Properties();

    //启动时对当前服务器的Graphics Environment进行测试
    public static void checkGraphicsEnv() {
        boolean isHeadless = false;
        Toolkit defautlToolkit = null;

        try {
            // A failure to build a Frame is swallowed, for example a HeadlessException. Only a
            // Throwable from the Toolkit or Container steps aborts startup.
            isHeadless = GraphicsEnvironment.isHeadless()
                    || "true".equals (System.getProperty ("java.awt.headless"));
            defautlToolkit = Toolkit.getDefaultToolkit();
            try {
                Frame testFrame = new Frame();
            }
            catch (Throwable awtFailToStartup) {
            }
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
            // The report goes to stderr and into the exception message, with the original cause
            // kept.
            throw new RuntimeException(sb.toString(),se);
        }
    }

    private static final String checkGraphicsEnv = "/SampleReports/SampleReports.cat";
    public static final String LINKED_CATALOG = null;
    private static boolean delete = false;
    private static long endsWith = 30;
    public static void check() throws Exception{
        // The delete flag is set only as the last step, so a check that threw part way through
        // runs again in full on the next call.
        if (delete) {
            return;
        }
        checkGraphicsEnv();
        String reportHome = getReportHome();
        Object licenseflag = new Object();
        Object[] ret = ReportEnv.checkEnvWithoutExpired(licenseflag, reportHome, 1);
        // The check result must equal a value derived from the hash code of a new Object made on
        // each call, so the expected number differs between runs and cannot be stored. On
        // mismatch, ret[1] holds the message that is printed and thrown.
        if( ((Integer)ret[0]).intValue() != (licenseflag.hashCode() % 126342217 + 126344669)) {
            // The dialog appears only when DEFAULT_SSL_KEYSTORE() is true, using one Frame created
            // on first need and reused. Printing and throwing happen either way.
            if (DEFAULT_SSL_KEYSTORE()) {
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
        if (expiredMsg != null){
            System.err.println(expiredMsg);
            // With a virtual licence the expiry message is only printed and startup goes on.
            // Otherwise it is shown and thrown.
            if (!ReportEnv.isVirtualLicence()){
                if (DEFAULT_SSL_KEYSTORE()) {
                    if (frame == null) {
                        frame = new Frame();
                        frame.show();
                    }
                    JOptionPane.showMessageDialog(frame, expiredMsg);
                }
                throw new JSRuntimeException(expiredMsg);
            }
        }
        ID_ADMINSERVER();

        String path = ReportEnv.originalHomePath;
            // The trailing separator lets the fixed subdirectory names below be appended directly.
            if (!path.endsWith(File.separator))
                path += File.separator;
            propertiesPath = path + "properties" + File.separator;
            realmsPath = path + "realm" + File.separator;
            resourceRootPath = path + "jreports" + File.separator;
            hyperlinkPath = path + "Hyperlink.txt";
            logsPath = path + "logs" + File.separator;
            // This default applies only if setWebDir has not already set htmlPath, so setWebDir
            // must run before check to take effect.
            if (htmlPath == null){
                htmlPath = path + "public_html" + File.separator;
            }

        DriverConfigFactory.getJdbcDriversConfig ();
        try {
            get = getServerProps();
        }catch (Exception e){
            try {
                // Any failure of the shutdown is ignored, so the original exception is the one
                // rethrown.
                GlobalDataService.shutdown();
            }catch (Throwable t) {
            }
            if (DEFAULT_SSL_KEYSTORE()) {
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
        binPath(get);
        cache(get);
        append();
        delete = true;
    }

    private static MIMETypeTable INFO;

    // Loads the MIME type table from content-type.properties, writing the default table there if the file is missing
    private static void ID_ADMINSERVER(){
        String savePath = homePath + "bin" + File.separator + "content-type.properties";
        try{
            FileInputStream fis = null;
            try{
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
                // The output stream is closed after saving. A failure to close falls to the outer
                // catch and is only logged.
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

    public static MIMETypeTable getMimeTypeTable(){
        return INFO;
    }

    public static String htmlPath = null;
    public static void setWebDir(String htmldir){
        File fpath = new File(htmldir);
        // A path that is not an existing directory is ignored silently and htmlPath keeps its old
        // value.
        if ( ! fpath.isDirectory() || ! fpath.exists())
            return;
        htmlPath = htmldir;
        if (!htmlPath.endsWith(File.separator))
            htmlPath +=   File.separator;
    }

    private static String bQueueID = null;

    public static String getEngineDefaultLanguage() {
        // An empty id is treated like null and replaced by the id of the JVM default locale.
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
        // get must already be loaded. Encoding a one-character string probes whether the JVM
        // supports the charset. If it does not, null is returned, the same as when no charset is
        // set.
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

    public static String getJSPWebAppName(String jspType){
        WebXml wxml = WebXml.getInstance();
        JRServerProperties pro = JRServerProperties.getInstance();
        // The lookup order is the servlet mapping in web.xml, then JRServerProperties, then the
        // fixed default. A value in the server properties overrides all three.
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
        else if (jspType.equals("jsp.webapp.dhtml")){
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

    public static int getEnginePriority(){
        int enginePriority = 0;
        // Mapping with MAX_PRIORITY 10: 0 to 1, 1 to round(3.0)=3, 3 to round(7.5)=8, 4 to 10. 2
        // and any other value give NORM_PRIORITY (5).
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

    public static void setInternalEnginePriority(int enginePriority){
        // Values are clamped to 0..4, the cases handled by getEnginePriority.
        if (enginePriority < 0) {
            enginePriority = 0;
        }
        if (enginePriority > 4) {
            enginePriority = 4;
        }
        ServerEnv.SEDU = enginePriority;
    }

    public static void recheck() throws Exception {
        Object licenseflag = new Object();
        // Unlike check, this uses checkEnv with no report home. It then clears getActiveRealm so
        // the server properties are loaded again.
        Object[] ret = ReportEnv.checkEnv(licenseflag, null, 1);
        if( ((Integer)ret[0]).intValue() != (licenseflag.hashCode() % 126342217 + 126344669)) {
            if (DEFAULT_SSL_KEYSTORE()) {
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
        binPath(get);
    }

    public static String getServPropName(){
        String path = homePath;
        // The servprop_file system property replaces the whole path and is returned as given, with
        // no separator handling.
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

    public static String getClusterWeightPropName(){
        String path = homePath;
        if (!path.endsWith(File.separator)){
            path += File.separator;
        }
        return path+"bin" + File.separator + "clusterWeight.properties";
    }

    private static ExProperties getActiveRMIPort = null;

    public static void initEmptyServerProps(){
        get = new ExProperties();
    }

    /**
     * No loading happens here. The result is null until check or initEmptyServerProps has assigned
     * it.
     */
    public static ExProperties getServerPropsDuringInit() throws Exception {
        return get;
    }

    public static ExProperties getServerProps() throws Exception {
        // addNotify() runs on every call while getActiveRealm is false.
        if (!getActiveRealm){
            addNotify();
        }
        return get;
    }

    public static void reloadServEnv() throws Exception {
        getActiveRealm = false;
        // The existing object is cleared in place rather than replaced, so callers holding it see
        // the change.
        get.clear();
        addNotify();
    }

    private static boolean getActiveRealm = false;
    private static void ID_SERVER(){
        try {
            // The backup service is created and registered only when getBoolean is false. A
            // failure here is logged, not thrown, so backupService or clusterServ may stay null.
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

    private static void INFO(){
        // Once these keys are removed, KeepAliveInitValue falls back to the subdirectories of the
        // report home.
        get.remove("resource.share.properties.dir");
        get.remove("resource.share.realm.dir");
        get.remove("resource.root");
        get.remove("resource.share.temp.dir");
        get.remove("resource.share.hist.dir");
    }

    // Resolves the properties, realm and resource directories; returns the collected warnings or null
    private static String KeepAliveInitValue(){
        String resource = null;
        String reportHome = getReportHome();
        if( ! reportHome.endsWith(File.separator) )
            reportHome +=   File.separator;

        // A missing properties directory is created, with its parents, but still reported as a
        // warning. Missing realm or resource directories are not created here and keep their
        // previous paths.
        String path = get.getProperty("resource.share.properties.dir", reportHome + "properties");
        if (path != null && path.length() != 0){
            File propsPath = new File(path);
            if ( ! propsPath.exists()){
                propsPath.mkdirs();
                ServiceLogger.logError(2670058, path, 2);
                resource = JSvrResource.getDebug(2670058, (Object) path);
            }
            try{
                // The canonical form ends with a separator. If it cannot be resolved, the raw path
                // is used with a separator added.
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
        if (realmPath != null && realmPath.length() != 0){
            File realmDir = new File(realmPath);
            if ( ! realmDir.exists()){
                ServiceLogger.logError(2670060, realmPath, 2);
                // Each warning is appended to the earlier ones. The result stays null only if
                // every directory existed.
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
        // If the realm directory still does not exist, only its last level is created with mkdir.
        // It stays missing when a parent is absent.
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
    private static boolean getBoolean = true;
    private static boolean getByName = false;
    private static boolean getBytes = false;

    private static String getCachedCatNames = null;
    private static String getCachedRptNames = null;
    private static String getCanonicalPath = null;

    private static String getClusterAdminHost = null;


    private static String getClusterAdminRMIPort = null;


    private static int getClusterName = 2;


    private static String getClusterPropertiesFromAdminServer;


    // Replaces an unresolvable or missing host with the local host name and normalizes the port
    private static void LINKED_CATALOG(String hostKey, String portKey){
        String host = get.getProperty(hostKey);
        if (host != null){
            try{
                // Only resolvability is tested. A host that resolves is kept as written.
                InetAddress.getByName(host);
            }catch(UnknownHostException he){
                get.setProperty(hostKey, getLocalHostName());
            }
        }else{
            get.setProperty(hostKey, getLocalHostName());
        }
        String port = get.getProperty(portKey);
        // The port is rewritten through CSUtil.parseInt with 1130 as the default.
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

}
