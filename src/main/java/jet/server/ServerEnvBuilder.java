/*
 * Builds the server's runtime setup and keeps it in servEnv, a shared Properties set whose
 * getProperty falls back to System properties. prepare must run first: it copies servlet init
 * parameters, decides the RMI-integrate and standalone modes, resolves three data-source JNDI
 * names and picks the report home. build runs after it and locks the home folder. It then extracts
 * or refreshes the workspace from the package found on the classpath, backing up bin and lib
 * before an update, making report.ini paths absolute and, for a fresh workspace, repointing the
 * demo catalogs. mergeServerProperties writes selected server keys into bin/server.properties,
 * release destroys the home lock, and flags kept in servEnv stop prepare and build from redoing
 * their work.
 */
package jet.server;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.util.Enumeration;
import java.util.Properties;
import java.util.Random;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NameNotFoundException;
import javax.naming.NamingException;
import javax.naming.NoInitialContextException;
import javax.servlet.ServletContext;
import javax.sql.DataSource;

import jet.Env;
import jet.JSRuntimeException;
import jet.api.CatalogAPI;
import jet.api.Designer;
import jet.api.ObjectInfo;
import jet.cs.CSUtil;
import jet.server.api.http.CustomizedServerEnv;
import jet.server.log.ServiceLogger;
import jet.server.util.ResourceLock;
import jet.server.util.ServerUtil;
import jet.server.util.ZipArchive;

/**
 * this class initialize the server environment.
 */
public final class ServerEnvBuilder {

    // Reference: javax.naming.Context.java,
    // "The standard root context of Java 2 platform is the notation "java:comp" for components,
    // and "java:comp/env" for accessing environment naming contexts."
    /** the prefix of env entry */
    public static final String  JNDI_ENV       = "java:comp/env/";

    /**
     * the jndi name of datasource that stored system tables such as hsqldb filesystem names map and
     * url map.
     */
    public static final String  SYSTEMDS       = "jreport.datasource.systemtables";

    /**
     * the jndi name of datasource that stored real server tables such as sys_user and sys_perm.
     */
    public static final String  REALMDS        = "jreport.datasource.realmtables";

    /**
     * the jndi name of datasource that stored report profiling information such as user last login
     * time, the report instance id for delta render.
     */
    public static final String  PROFILINGDS    = "jreport.datasource.profiling";

    /** HOME_ROOT folder */
    public static final String  HOME_ROOT      = ".jreport";
    /** context */
    public static final String  CONTEXT        = "jreport.context";
    /** reporthome */
    public static final String  RPT_HOME       = "reporthome";

    /**
     * Each path below is relative to the report home and uses the platform separator, so it is
     * passed as the child part of new File(home, ...).
     */
    private static final String BIN_DIR        = "bin" + File.separator;
    /**
     * Whether bin/jslc.dat exists under the home decides if a workspace is already there; the same
     * file under workspace/ on the classpath locates the package in build.
     */
    private static final String JSLC_PATH      = BIN_DIR + "jslc.dat";
    /**
     * Read by isDifferentVersion as a properties file with build and update keys.
     */
    private static final String UPDATE_LOG    = "update.log";
    /**
     * Under this folder backupWorkspace makes one numbered subfolder per update.
     */
    private static final String BACKUP_DIR    = "bak" + File.separator;
    /**
     * Rewritten by updatePaths after each extraction so its values are absolute paths.
     */
    private static final String REPORT_INI     = BIN_DIR + "report.ini";
    /**
     * Target of mergeServerProperties, which loads it, overlays new keys and stores it again.
     */
    private static final String SERVER_PROPERTIES = BIN_DIR + "server.properties";

    /**
     * Key for judging whether is standalone, the value type is @see java.util.Boolean
     */
    private static final String STANDALONE_KEY = "jreport.standalone";
    /**
     * Key for judging whether is run in RMIntegrate mode, the value type is @see java.util.Boolean
     */
    private static final String RMINTEGRATE_KEY= "jreport.rmintegrate";
    /**
     * Key for judging whether is prepared, the value type is @see java.util.Boolean
     */
    private static final String PREPARED_KEY   = "jreport.prepared";
    /** whether the server package has extracted */
    private static final String ENV_BUILT_KEY  = "jreport.envbuilt";

    /** current server environment */
    public static Properties    servEnv        = new Properties(System.getProperties());
    /** customize props */
    public static Properties    customizeProps = new Properties();

    /**
     * Set by prepare only when the report home comes neither from servEnv nor from the context
     * properties; it stays null in RMI-integrate or standalone mode, and mergeServerProperties
     * then skips the customized properties.
     */
    private static CustomizedServerEnv customizedEnv = null;

    /**
     * Prepares the server environment. Only the first call does the work, later calls return
     * at once.
     * @param serContext properties which may hold the servlet context under CONTEXT
     */
    public synchronized static void prepare(Properties serContext) {
        // The check and the flag below both run inside this synchronized method, so two threads
        // cannot both pass it.
        if (isPrepared()) {
            return;
        }
        // The flag is set before any work, so a later call returns at once even if this run
        // returns early or throws.
        servEnv.put(PREPARED_KEY, new Boolean(true));

        // put all init params in web.xml if it is in servlet
        Object obj = serContext.get(CONTEXT);
        // The value under CONTEXT is cast to ServletContext. Each init parameter goes into servEnv
        // and System properties, so keys such as reporthome, jrs.remote.host or the mode keys set
        // in web.xml steer the steps below.
        if (obj != null) {
            ServletContext ctx = (ServletContext) obj;
            Enumeration e = ctx.getInitParameterNames();
            String name = null;
            String value = null;
            while (e.hasMoreElements()) {
                name = (String) e.nextElement();
                value = ctx.getInitParameter(name);
                servEnv.setProperty(name, value);
                System.setProperty(name, value);
            }
        }

        // RMI integrate mode
        checkRMIntegrate();

        // check whether is standalone
        checkStandalone();

        // stop processing if it is RMI integrate mode
        if (isRMIntegrate()) {
            return;
        }
        // for standalone setting
        setHsqldbClasspath();
        // setHsqldbClasspath runs for standalone mode too, before this return; standalone mode
        // skips data sources and report home, and build later does nothing for it.
        if (isStandalone()) {
            return;
        }

        // initialize configurations
        try {
            // Each data source is resolved on its own: a NamingException for one is printed and
            // the next one is still tried. A resolved name is stored in servEnv under the same
            // key.
            resolveDataSource(serContext, SYSTEMDS);
        } catch (NamingException ex) {
            ex.printStackTrace();
        }
        try {
            resolveDataSource(serContext, REALMDS);
        } catch (NamingException ex) {
            ex.printStackTrace();
        }
        try {
            resolveDataSource(serContext, PROFILINGDS);
        } catch (NamingException ex) {
            ex.printStackTrace();
        }
        // Falls back to ISO-8859-1 when the context properties lack the key; the result is
        // mirrored into System properties.
        String enc = serContext.getProperty("jreport.url.encoding", "ISO-8859-1");//$NON-NLS-1$
        servEnv.setProperty("jreport.url.encoding", enc);
        System.setProperty("jreport.url.encoding", enc);

        // Report home order: servEnv (through getProperty, so a System property counts), then the
        // context properties, then the customized env, then the user's home folder. The first
        // non-null value wins.
        String value = servEnv.getProperty(RPT_HOME);
        if (value != null) {
            setReporthome(value);
            return;
        }
        value = serContext.getProperty(RPT_HOME);
        if (value != null) {
            setReporthome(value);
            return;
        }
        CustomizedServerEnv env = null;

        // The env class name comes from the context properties, then servEnv, then a JNDI env
        // entry; a null or whitespace-only value moves on to the next source.
        String envClassName = serContext.getProperty("jreport.servenv");
        if (isBlank(envClassName)) {
            envClassName = servEnv.getProperty("jreport.servenv");
        }
        if (isBlank(envClassName)) {
            Context ctx = null;
            try {
                // Any lookup failure is ignored, leaving the name blank so DefaultServerEnv is
                // used.
                ctx = (Context) new InitialContext().lookup("java:comp/env");
                try {
                    envClassName = (String) ctx.lookup("jreport.servenv");
                } catch (NameNotFoundException ex) {
                }
            } catch (NamingException ex) {
            }
        }

        // A class name that fails to load or to create falls back to the default env.
        if (!isBlank(envClassName)) {
            // The two built-in classes get the context properties through their constructors; any
            // other class is made by its no-argument constructor and so receives none.
            if (MultipleInstanceServerEnv.class.getName().equals(envClassName)) {
                env = new MultipleInstanceServerEnv(serContext);
            } else if (DefaultServerEnv.class.getName().equals(envClassName)) {
                env = new DefaultServerEnv(serContext);
            } else {
                Class cls;
                try {
                    cls = Class.forName(envClassName);
                    env = (CustomizedServerEnv) cls.newInstance();
                } catch (Exception ex) {
                    ex.printStackTrace();
                    env = new DefaultServerEnv(serContext);
                }
            }
        } else {
            env = new DefaultServerEnv(serContext);
        }
        // Stored for mergeServerProperties, which merges this env's server properties into
        // bin/server.properties.
        customizedEnv = env;

        // A null home from the env moves on to the user-home default below.
        String repHome = env.getReportHome();
        if (repHome != null) {
            setReporthome(repHome);
            return;
        }

        // Example: user.home /home/a with separator / gives /home/a/.jreport/default, which
        // setReporthome turns into /home/a/.jreport/default/.
        String userHome = System.getProperty("user.home", ".");
        if (!userHome.endsWith(File.separator)) {
            userHome += File.separator;
        }
        setReporthome(userHome + HOME_ROOT + File.separator + "default");
    }

    /**
     * if hase called <code>prepare()</code> already.
     * @return   boolean
     */
    public static synchronized boolean isPrepared() {
        return getBoolean(PREPARED_KEY, false);
    }

    /**
     * if extracted server already.
     * @return  boolean
     */
    public static synchronized boolean isEnvBuilt() {
        // Set only at the end of a successful build; until then mergeServerProperties writes
        // nothing.
        return getBoolean(ENV_BUILT_KEY, false);
    }

    /**
     * to check whether is standalone mode.
     * @return boolean
     */
    public static synchronized boolean isStandalone() {
        return getBoolean(STANDALONE_KEY, false);
    }

    /**
     * to check if is RMI integrate mode.
     * @return boolean
     */
    public static synchronized boolean isRMIntegrate() {
        return getBoolean(RMINTEGRATE_KEY, false);
    }

    /**
     * A value stored under the key may be a Boolean or a String; a missing key gives def.
     */
    private static boolean getBoolean(String key, boolean def) {
        // Hashtable get, unlike getProperty, skips the System-property defaults, so only values
        // put into servEnv itself count here.
        Object obj = servEnv.get(key);
        boolean returnValue = def;
        if (obj != null) {
            if (obj instanceof String) {
                // A String value is true only for "true" in any case; any other text gives false,
                // not def.
                returnValue = Boolean.valueOf((String) obj).booleanValue();
            } else {
                // Any non-String value is cast to Boolean, as the put calls in this class store.
                returnValue = ((Boolean) obj).booleanValue();
            }
        }
        return returnValue;
    }

    /**
     * A whitespace-only string counts as blank, so such a property falls through to the next
     * source.
     */
    private static boolean isBlank(String str) {
        return str == null || str.trim().length() == 0;
    }

    /**
     * Build the server env after prepare() called.
     * @param serContext properties which may hold the servlet context
     * @exception Exception Exception
     */
    public synchronized static void build(Properties serContext) throws Exception {
        // A build that throws leaves the built flag unset, so the next call tries again.
        if (!isPrepared() || isEnvBuilt()) {
            return;
        }

        // rmintegrate mode and standalone mode do not need build env
        if (isRMIntegrate() || isStandalone()) {
            return;
        }

        // Every path of prepare that reaches this point ended in setReporthome, so home ends with
        // the separator.
        String home = servEnv.getProperty(RPT_HOME);
        // hasEnvPackage also takes the lock on the home folder and throws JSRuntimeException if it
        // is held elsewhere, so it must run before anything is written into the home.
        boolean hasEnvPackage = hasEnvPackage(home);
        // if did not has env package then throw exception
        String path = "workspace/bin/jslc.dat";
        // The code below treats a result starting with jar: as an archive path and one starting
        // with file: as the folder that holds workspace.
        String url = ServerUtil.reflectClasspath(null, path);
        // With no package on the classpath, an existing workspace is accepted as built; with
        // neither, build fails.
        if (url == null) {
            if (hasEnvPackage) {
                servEnv.put(ENV_BUILT_KEY, new Boolean(true));
                return;
            } else {
                throw new Exception("Can not locate jrenv package.");
            }
        }

        // isNew stays true only when the home had no workspace; an update sets it false so the
        // demo catalogs are left as they are.
        boolean isNew = true;
        if (hasEnvPackage) {
            if (!needsUpdate(home, url)) {
                servEnv.put(ENV_BUILT_KEY, new Boolean(true));
                return;
            } else {
                // bin and lib are copied into a new numbered backup folder before the package
                // overwrites them.
                backupWorkspace(home);
                isNew = false;
            }
        }

        // A url with neither prefix extracts nothing, yet paths, scripts and the built flag are
        // still handled below.
        if (url.startsWith("jar:")) {
            extractWorkspace(url.substring("jar:".length()), home);
        } else if (url.startsWith("file:")) {
            // Example: file:/opt/lib/ gives /opt/lib/ and repacks /opt/lib/workspace; the prefix
            // is cut as text, not parsed as a URI.
            String oldHome = url.substring("file:".length());
            repackWorkspace(oldHome + "workspace", home);
        }
        // Runs after extraction so the report.ini just unpacked is the one made absolute.
        updatePaths(home);
        if (isNew) {
            setupDemoCatalogs(home);
        }

        // if not windows chmod server scripts
        if (!isWindows()) {
            chmodScripts(home);
        }
        servEnv.put(ENV_BUILT_KEY, new Boolean(true));
    }

    private static boolean isWindows() {
        // The name is upper-cased before the prefix test, so any os.name starting with Windows in
        // any case matches.
        String osName = System.getProperty("os.name");
        boolean isWindows = osName.toUpperCase().startsWith("WINDOWS");
        return isWindows;
    }

    // make the derby scripts executable
    private static void chmodScripts(String home) {
        if (!home.endsWith(File.separator)) {
            home = home + File.separator;
        }
        // Each script gets its own chmod process under home/derby/bin; exec starts them without
        // waiting, and only a failure to start is logged.
        String cmd = "chmod 755 " + home + "derby/bin/";
        try {
            Runtime.getRuntime().exec(cmd + "env.sh");
            Runtime.getRuntime().exec(cmd + "lj.sh");
            Runtime.getRuntime().exec(cmd + "startNetworkServer.sh");
            Runtime.getRuntime().exec(cmd + "stopNetworkServer.sh");
        } catch (IOException ex) {
            ServiceLogger.logError(ex);
        }
    }

    // extract env from jar package
    private static void extractWorkspace(String jarPath, String home) throws Exception {
        // Only entries under workspace/ are expanded into home. Any failure is rethrown as an
        // Exception whose message names the jar path.
        ZipArchive archive = new ZipArchive();
        try {
            archive.open(jarPath, "r");// NOTRANS
            archive.expand("workspace/", home, false);//$NON-NLS-1$
        } catch (Exception ex) {
            String msg = "Can not extract env package: " + jarPath;//$NON-NLS-1$
            throw new Exception(msg);
        } finally {
            // The archive is closed whether or not expansion worked; errors from close are
            // ignored.
            try {
                archive.close();
            } catch (IOException ex1) {
            }
        }
    }

    // repack env from directory
    private static void repackWorkspace(String oldFolder, String home) throws Exception {
        // Zips the workspace folder into a jar in the temp folder and hands it to
        // extractWorkspace, so both package forms take the same extraction path.
        boolean packed = false;
        // Read through servEnv, so the System value applies unless servEnv holds its own.
        String tmpDir = servEnv.getProperty("java.io.tmpdir");//$NON-NLS-1$
        Random r = new Random(System.currentTimeMillis());
        // Integer.toHexString treats the value as unsigned, so nextInt() of -1 gives ffffffff.jar.
        String pkg = Integer.toHexString(r.nextInt()) + ".jar";
        File destFile = new File(tmpDir, pkg);
        String destFilePath = destFile.getAbsolutePath();
        ZipArchive archive = new ZipArchive();
        try {
            archive.open(destFilePath, "w");//$NON-NLS-1$
            archive.compress(oldFolder, "/", true);//$NON-NLS-1$
            packed = true;
        } catch (Exception ex) {
            String msg = "Can not extract env package: " + destFilePath;//$NON-NLS-1$
            throw new Exception(msg);
        } finally {
            try {
                archive.close();
            } catch (IOException ex1) {
            }
        }
        // A failure above throws, so packed is true whenever this line is reached.
        if (packed) {
            extractWorkspace(destFilePath, home);
        }
        // The temporary jar stays on disk until the JVM exits.
        destFile.deleteOnExit();
    }

    // check whether has env package, true if found env package(jslc.dat) in
    // home
    private static boolean hasEnvPackage(String home) {
        // The lock is keyed by the absolute home path, the same key release builds to destroy it.
        File homeFile = new File(home);
        String absPath = homeFile.getAbsolutePath();
        //Lock workspace for multiple instance.
        ResourceLock lock = ResourceLock.newResourceLock(absPath);
        // If the lock cannot be taken it is destroyed and build stops with JSRuntimeException
        // naming the path.
        if (!lock.tryLock()) {
            lock.destory();
            throw new JSRuntimeException(670011, new Object[] { absPath }, null);
        }
        // Only the presence of bin/jslc.dat decides; its content is not read.
        File f = new File(home, JSLC_PATH);
        boolean hasEnvPkg = true;
        if (!f.exists()) {
            hasEnvPkg = false;
        }
        return hasEnvPkg;
    }

    // check whether the workspace in home needs to be updated, using bin/update.log
    private static boolean needsUpdate(String home, String packgeUrl) {
        // Without bin/update.log the result stays true, so the workspace is backed up and
        // replaced.
        System.err.print("Check whether need to update workspace... ");//$NON-NLS-1$
        boolean bRet = true;
        String msg = null;
        File verFile = new File(home, BIN_DIR + UPDATE_LOG);
        if (verFile.exists()) {
            bRet = isDifferentVersion(verFile);
        }
        System.err.println(bRet);
        if (msg != null) {
            System.err.println(msg);
        }
        return bRet;
    }

    // compare the build and update numbers stored in the log file with the current ones
    private static boolean isDifferentVersion(File verFile) {
        System.err.print("Check whether it is a different version...");//$NON-NLS-1$
        // Versions match only when the log's build equals the fixed current build and its update
        // count equals ServerEnv.updates; any read error leaves the result true and forces an
        // update.
        boolean bRet = true;
        String msg = null;
        Properties pros = new Properties();
        try {
            FileInputStream fis = new FileInputStream(verFile);
            pros.load(fis);
            int build = CSUtil.parseInt(pros.getProperty("build"), -1);
            int currentBuild = 1101;
            // The old and new version texts are printed after the result for diagnosis.
            msg = "Exists version: " + pros.toString() + "\nNew version: " + ServerEnv.getVerWithoutProducteInfo();//$NON-NLS-1$
            int ups = CSUtil.parseInt(pros.getProperty("update"), -1);
            if (build == currentBuild && ups == ServerEnv.updates) {
                bRet = false;
            }
            fis.close();//$NON-NLS-1$
        } catch (Exception ex) {
            msg = ex.getMessage();
        }
        System.err.println(bRet);
        if (msg != null) {
            System.err.println(msg);
        }
        return bRet;
    }

    // backup bin and lib directories to <home>/bak/NNN
    private static void backupWorkspace(String home) {
        System.err.print("Begin backup workspace...");//$NON-NLS-1$
        File backDir = new File(home, BACKUP_DIR);
        // mkdir makes one level only, so the home folder must already exist.
        if (!backDir.exists() || !backDir.isDirectory()) {
            backDir.mkdir();
        }
        // max becomes the largest numeric subfolder name, so the new folder follows it even when
        // there are gaps; other names and plain files are ignored.
        int max = 0;
        File[] files = backDir.listFiles();
        if (files != null && files.length > 0) {
            for (int i = 0; i < files.length; i++) {
                File curFile = files[i];
                if (curFile.isDirectory()) {
                    String name = curFile.getName();
                    if (CSUtil.isNumeric(name)) {
                        int cur = new Integer(name).intValue();
                        if (cur > max) {
                            max = cur;
                        }
                    }
                }
            }
        }
        // Example: with bak/001 and bak/007 present, max is 7 and the new folder is bak/008; names
        // of three or more digits stay as they are, so the thousandth is bak/1000.
        String bakFolder = (max + 1) + "";
        int len = bakFolder.length();
        if (len < 3) {
            if (len == 1) {
                bakFolder = "00" + bakFolder;
            } else if (len == 2) {
                bakFolder = "0" + bakFolder;
            }
        }
        File curFolder = new File(backDir.getAbsolutePath(), bakFolder);
        if (!curFolder.exists() || !curFolder.isDirectory()) {
            curFolder.mkdir();
        }
        File serBinFolder = new File(curFolder.getAbsolutePath(), "bin");
        if (!serBinFolder.exists() || !serBinFolder.isDirectory()) {
            serBinFolder.mkdir();
        }
        try {
            // A failed copy is printed and the backup goes on with lib.
            CSUtil.copyAllFiles(home + File.separator + "bin", serBinFolder.getAbsolutePath());
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        File serLibFolder = new File(curFolder.getAbsolutePath(), "lib");
        if (!serLibFolder.exists() || !serLibFolder.isDirectory()) {
            serLibFolder.mkdir();
        }
        try {
            CSUtil.copyAllFiles(home + File.separator + "lib", serLibFolder.getAbsolutePath());
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        System.err.println(" Ok.");
    }

    private static void updatePaths(String home) {
        // Loads the extracted report.ini, or uses defaults when there is none, then writes the
        // absolute form back to the same file.
        File reportIni = new File(home, REPORT_INI);
        Properties prop = new Properties();

        if (reportIni.exists()) {
            InputStream is = null;
            try {
                is = new FileInputStream(reportIni);
                prop.load(is);
            } catch (Exception e) {
                ServiceLogger.logError(e, 3);
            } finally {
                if (is != null) {
                    try {
                        is.close();
                    } catch (IOException e) {
                    }
                }
            }
        } else {
            // Default relative folders for a missing report.ini; they are made absolute below and
            // then saved, which creates the file.
            prop.setProperty("dmPath", "dm"); //$NON-NLS-1$
            prop.setProperty("helpPath", "help");//$NON-NLS-1$
            prop.setProperty("templatePath", "template");//$NON-NLS-1$
            prop.setProperty("tempPath", "temp");//$NON-NLS-1$
            prop.setProperty("stylePath", ServerEnv.getStyleFolder());//$NON-NLS-1$
        }

        // Only values of existing keys are replaced while enumerating, so no key is added or
        // removed during the loop.
        Enumeration e = prop.keys();
        String key = null;
        String value = null;
        while (e.hasMoreElements()) {
            key = (String) e.nextElement();
            key = key.trim();
            value = prop.getProperty(key);
            // Example: home /h/ and dmPath=dm give dmPath=/h/dm; a value already starting with /h/
            // is left alone, so running twice does not prefix it again.
            if (!value.startsWith(home)) {
                if (home.endsWith(File.separator)) {
                    prop.setProperty(key, home + value);
                } else {
                    prop.setProperty(key, home + File.separator + value);
                }
            }
        }
        OutputStream os = null;
        try {
            os = new FileOutputStream(reportIni);
            prop.store(os, "paths");//$NON-NLS-1$
        } catch (Exception e1) {
            ServiceLogger.logError(e1, 3);
        } finally {
            if (os != null) {
                try {
                    os.close();
                } catch (IOException e1) {
                }
            }
        }
    }

    /**
     * Maps each subfolder of home/jreports to a data source name from
     * jreports/dsCatalog.properties and repoints that folder's catalog through customizeProps.
     */
    private static void setupDemoCatalogs(String home) {
        String catalogFolder;
        if (home.endsWith(File.separator)) {
            catalogFolder = home + "jreports";
        } else {
            catalogFolder = home + File.separator + "jreports";
        }
        Properties prop = new Properties();
        File propFile = new File(catalogFolder + File.separator + "dsCatalog.properties");
        if (propFile.exists()) {
            FileInputStream is = null;
            try {
                is = new FileInputStream(propFile);
                prop.load(is);
            } catch (IOException ex) {
            } finally {
                if (is != null) {
                    try {
                        is.close();
                    } catch (IOException ex) {
                    }
                }
            }
        }
        // this is the first time to setup demo catalog
        if (prop.size() == 0) {
            prop.setProperty("DemoReports", "DemoDB");//$NON-NLS-1$
            prop.setProperty("hsqlDemo", "demo");//$NON-NLS-1$
            prop.setProperty("oojdbcDemo", "demo");//$NON-NLS-1$
            prop.setProperty("SampleReports", "SampleDB");//$NON-NLS-1$//$NON-NLS-2$

            FileOutputStream os = null;
            try {
                os = new FileOutputStream(propFile);
                prop.store(os, "catalog datasource mapping");//$NON-NLS-1$
            } catch (IOException e) {
            } finally {
                if (os != null) {
                    try {
                        os.close();
                    } catch (IOException e) {
                    }
                }
            }
        }

        // list all sub folder, these even be some demo cats
        File curFile = new File(catalogFolder);
        File[] files = curFile.listFiles();
        String catName = null;
        String dsName = null;
        // A folder with no mapping uses demo; a failure for one catalog is printed and the loop
        // moves on to the next folder.
        for (int i = 0; i < files.length; i++) {
            curFile = files[i];
            if (curFile.isDirectory()) {
                catName = curFile.getName();
                dsName = prop.getProperty(catName);
                if (dsName == null || dsName.length() == 0) {
                    dsName = "demo";
                }
                try {
                    customizeProps(home, catName, dsName);
                } catch (Exception ex) {
                    System.err.println("Can't update demo report catalog \"" + catName
                            + "\"");
                    ex.printStackTrace(System.err);
                }
            }
        }
    }

    /**
     * The third argument is the data source name chosen in setupDemoCatalogs; it names the
     * database folder under home/db in the embedded JDBC URL.
     */
    private static void customizeProps(String home, String folder, String catName) {
        if (!home.endsWith(File.separator)) {
            home += File.separator;
        }
        String tempDir = home + "temp";
        String rptFolder = home + "jreports" + File.separator + folder;
        String catalogName = "Tutorial";

        // Example: home /h/ and catName demo give jdbc:derby:/h/db/demo.
        String hsqlUrl = "jdbc:derby:" + home + "db" + File.separator + catName;
        // try to get the catalog name from the directory structure
        File ffile = new File(rptFolder + File.separator + catalogName + ".cat");
        if (!ffile.exists()) {
            catalogName = folder;
            ffile = new File(rptFolder + File.separator + catalogName + ".cat");
            if (!ffile.exists()) {
                return; // there is no catalog inside
            }
        }
        String hsqlPrefix = "jdbc:derby:";
        Designer des = null;
        CatalogAPI cat = null;
        try {
            des = new Designer(rptFolder, catalogName);
            des.setCallerID("CALLER_ID_PLACEHOLDER");//$NON-NLS-1$
            cat = des.getCatalogAPI();
            // Designer and catalog logs go to log1.log and log2.log in home/temp; if that folder
            // is missing the stream cannot open and the catch below prints the error.
            des.setLog(new FileOutputStream(tempDir + File.separator + "log1.log"), "ISO-8859-1");//$NON-NLS-1$//$NON-NLS-2$
            cat.setLog(new FileOutputStream(tempDir + File.separator + "log2.log"), "ISO-8859-1");//$NON-NLS-1$//$NON-NLS-2$

            boolean isSuccess = true;
            StringBuffer message = new StringBuffer();
            String handle = null;
            // update demo XML cats
            // Data Source 2
            String ds = cat.getHandle("Data Source 2", "XML:Mirevo", 26);
            if (ds != null) {
                String[] hs = cat.getHandles(ds, 27);
                if (hs == null || hs.length <= 0) {
                    message
                            .append("Can't find XML handles for '").append(ds).append(
                            "'. cat error: ").append(cat.getError()).append("\n");
                    isSuccess = false;
                } else {
                    String baseDir = home + "db" + File.separator + "xml" + File.separator;//$NON-NLS-1$
                    handle = hs[0];
                    cat.set(handle, "MetadataURI", baseDir + "MirevoXML.xsd");
                    cat.set(handle, "InstanceURI", baseDir + "MirevoXML.xml");
                }
            } else {
                message.append("Without XML handle to cat '")
                        .append(cat).append("'. cat error: ").append(cat.getError()).append("\n");
                isSuccess = false;
            }
            // Data Source 3
            ds = cat.getHandle("Data Source 3", "XML:Shipping", 26);
            if (ds != null) {
                String[] hs = cat.getHandles(ds, 27);
                if (hs == null || hs.length <= 0) {
                    message
                            .append("Can't find XML handles for '").append(ds).append(
                            "'. cat error: ").append(cat.getError()).append("\n");
                    isSuccess = false;
                } else {
                    String baseDir = home + "db" + File.separator + "xml" + File.separator;//$NON-NLS-1$
                    handle = hs[0];
                    cat.set(handle, "MetadataURI", baseDir + "Shipping.xsd");
                    cat.set(handle, "InstanceURI", baseDir + "Shipping.xml");
                }
            } else {
                message.append("Without XML handle to cat '")
                        .append(cat).append("'. cat error: ").append(cat.getError()).append("\n");
                isSuccess = false;
            }
            
            // update Derby datasource
            handle = null;
            // Scans all handles for the first whose URL starts with jdbc:derby: and whose driver
            // is the embedded Derby driver; only that one gets the new URL, also used as its Name.
            String[] collections = cat.getHandles();
            if (collections != null) {
                String catHandle = null;
                for (int i = 0; i < collections.length; i++) {
                    catHandle = collections[i];
                    ObjectInfo info = cat.getObjectInfo(catHandle);
                    String url = info.getValue("URL");
                    String driver = info.getValue("Driver");
                    if (url != null && driver != null) {
                        if (url.startsWith(hsqlPrefix) && driver.equals("org.apache.derby.jdbc.EmbeddedDriver")) {
                           	handle = catHandle;
                           	break;
                        }
                    }
                }
            }
            
            if (handle != null) {
                cat.set(handle, "URL", hsqlUrl);
                cat.set(handle, "Name", hsqlUrl);
            } else {
                message.append("Can not find the handle that name start with '").append(hsqlPrefix).append("'");
                isSuccess = false;
            }
            
            // Collected problems are thrown as one exception and printed by the catch; changes
            // already made are still saved in finally.
            if (!isSuccess) {
                throw new Exception(message.toString());
            }
        }// end try
        catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            // The catalog is saved and its log closed before the designer closes its log and
            // report set; errors here are ignored.
            if (cat != null) {
                try {
                    cat.save();
                    cat.closeLog();
                } catch (Exception ex1) {
                }
            }
            if (des != null) {
                try {
                    des.closeLog();
                    des.closeReportSet();
                } catch (Exception e) {
                }
            }
        }// end finally
    }

    private static void setHsqldbClasspath() {
        // for standalone mode hsqldb
        ClassLoader cl = null;
        // The servlet class is tried first, then the JDBC driver class; only a jar: result sets
        // hsqldb.classpath, to the text after the prefix.
        String clsClass = "hsqlServlet.class"; //$NON-NLS-1$
        String jdbcClass = "org/hsqldb/jdbcDriver.class"; //$NON-NLS-1$
        String hsqlJar = null;
        // try to get the jar hsql jar from servlet servlet distribution
        hsqlJar = ServerUtil.reflectClasspath(cl, clsClass);
        // try to get the jar hsql jar from the jdbc jar in jreport
        if (hsqlJar == null) {
            hsqlJar = ServerUtil.reflectClasspath(cl, jdbcClass);
        }
        if (hsqlJar != null && hsqlJar.startsWith("jar:")) {
            String jarPath = hsqlJar.substring("jar:".length());
            servEnv.setProperty("hsqldb.classpath", jarPath);
        }
    }

    /**
     * 
     * @param serContext
     *            Properties for JNDI datasource lookup.
     * @param dsName
     *            String
     * @throws NamingException
     *             NamingException
     */
    private static void resolveDataSource(Properties serContext, String dsName) throws NamingException {
        InitialContext ctx = null;
        ServletContext servletContext = null;
        String jndiName = null;
        jndiName = serContext.getProperty(dsName);
        // A name given in the context properties wins and skips JNDI.
        if (!isBlank(jndiName)) {
            servEnv.setProperty(dsName, jndiName);
            return;
        }
        // With no JNDI environment context the key stays unset here and prepare moves on.
        try {
            ctx = new InitialContext();
            ctx.lookup("java:comp/env");//$NON-NLS-1$
        } catch (NoInitialContextException ex) {
            //no initial context is OK
            ctx = null;
            return; // up to servlet init
        } catch (NamingException ex) {
            ctx = null;
            return; // up to servlet init
        }
        // servlet
        Object obj = serContext.get(CONTEXT);
        if (obj == null) {
            obj = servEnv.get(CONTEXT);
        }
        if (obj != null) {
            servletContext = (ServletContext) obj;
        }
        // Order: java:comp/env/<key>, then the bare key, then the servlet init parameter; other
        // naming errors propagate to prepare, which prints them.
        try {
            // first try jndi environment in full JNDI_ENV prefix way
            jndiName = (String) ctx.lookup(JNDI_ENV + dsName);
        } catch (NameNotFoundException ex) {
            try {
                jndiName = (String) ctx.lookup(dsName);
            } catch (NameNotFoundException ex1) {
            }
        }
        
        if (isBlank(jndiName) && servletContext != null) {
            jndiName = servletContext.getInitParameter(dsName);
            if (!isBlank(jndiName) && jndiName.startsWith("jndi://")) {
                try {
                    String bindJNDIName = jndiName.substring("jndi://".length());
                    // bind DataSource object from <Context> specific JNDI to current, global JNDI
                    jndiName = "jndi://"
                            + bindDataSource(ctx, bindJNDIName);
                } catch (NamingException ex) {
                    jndiName = null;
                    ex.printStackTrace();
                }
            }
        }
        
        // A blank result leaves servEnv untouched, so a later getProperty finds a System property
        // with the same key, if one exists.
        if (!isBlank(jndiName)) {
            servEnv.setProperty(dsName, jndiName);
        }
        try {
            ctx.close();
        } catch (NamingException ex) {
        }
    }
    
    /**
     * Looks up the DataSource by the given name (or under java:comp/env/ if the name has no
     * "java:" prefix), rebinds it under the name without the env prefix and returns that name.
     */
    private static String bindDataSource(Context ctx, String jndiName)
    		throws NamingException {
    	// Example: jdbc/sys not found directly is tried as java:comp/env/jdbc/sys; if found it is
    	// rebound as jdbc/sys, which is returned. A name starting with java: gets a single try.
    	Object obj = null;
    	String tempName = jndiName;
    	String msg = null;
    	try {
    		obj = ctx.lookup(tempName);
    	} catch (NameNotFoundException ex1) {
    		msg = ex1.getMessage();
    		if (!jndiName.startsWith("java:")) {
    			// try new way
    			tempName = JNDI_ENV + jndiName;
    			try {
    				obj = ctx.lookup(tempName);
    			} catch (NameNotFoundException ex2) {
    				msg = ex2.getMessage();
    			}
    		}
    	}
    	finally {
    		// Because this runs in finally, a missing object throws NameNotFoundException with the
    		// last lookup message, and it also replaces any other NamingException from the first
    		// lookup.
    		if(obj==null){
    			throw new NameNotFoundException(msg);
    		}else{
    			DataSource ds = (DataSource) obj;
    			// Cutting the env prefix makes the rebind go to the bare name, so
    			// java:comp/env/jdbc/sys becomes jdbc/sys.
    			if(tempName.startsWith(JNDI_ENV)){
    				tempName=tempName.substring(JNDI_ENV.length());
    			}
    			ctx.rebind(tempName, ds);
    		}
    	}
    	return tempName;
    }

    /**
     * Merge the properties and set to server, if it's in rmi integrate mode or standalone mode, The
     * parameter source properties will be ignored.
     * @param props Properties
     * @exception Exception Exception
     */
    public synchronized static void mergeServerProperties(Properties props)
            throws Exception {
        if (isRMIntegrate() || isStandalone()) {
            return;
        }
        // Nothing is written until both prepare and build have completed.
        if (isPrepared() && isEnvBuilt()) {
            // exec copies only recognised server keys and returns the shared customizeProps, so
            // serverProps and custProps are that same object.
            Properties serverProps = ServerEnvBuilder.exec(props);
            // Customized env values are added after the passed ones, so for a shared key the
            // customized value wins.
            if (customizedEnv != null) {
                Properties custProps = customizedEnv.getServerProperties();
                if (custProps != null) {
                    custProps = ServerEnvBuilder.exec(custProps);
                    Enumeration e = custProps.keys();
                    while (e.hasMoreElements()) {
                        Object key = e.nextElement();
                        Object value = custProps.get(key);
                        serverProps.put(key, value);
                    }
                }
            }
            MyProperties pro = new MyProperties();
            String home = servEnv.getProperty(RPT_HOME);
            File propFile = new File(home, SERVER_PROPERTIES);
            // An existing bin/server.properties is loaded first; each key from serverProps then
            // overwrites it, and keys only in the file are kept.
            if (propFile.exists()) {
                FileInputStream fis = new FileInputStream(propFile);
                pro.load(fis);
                fis.close();
            }

            // merge source and old properties, priority goes to newly props
            Enumeration e = serverProps.keys();
            while (e.hasMoreElements()) {
                Object key = e.nextElement();
                Object value = serverProps.get(key);
                pro.put(key, value);
            }
            // The file is written only when the merged set has entries, so with no file and no
            // keys nothing is created.
            if (!pro.isEmpty()) {
                FileOutputStream fos = new FileOutputStream(propFile);
                pro.store(fos, null);
                fos.close();
            }
        }
    }

    /** If got open server by main() in the stacktrace, it is standalone mode. */
    private static void checkStandalone() {
        // Skipped when servEnv itself already has the key, for example an init parameter copied in
        // by prepare, which getBoolean then parses as a String. Otherwise the stack of a new
        // exception is searched for either server main method.
        if (!servEnv.containsKey(STANDALONE_KEY)) {
        	ByteArrayOutputStream bos = new ByteArrayOutputStream();
        	PrintStream ps = new PrintStream(bos);
        	(new Exception()).printStackTrace(ps);
        	String trace = bos.toString();
            boolean isStack = trace.indexOf("jet.server.JREntServer.main")!=-1 
            	|| trace.indexOf("jet.server.monitor.JREntMonServer." + 
            			"main")!=-1;
            servEnv.put(STANDALONE_KEY, new Boolean(isStack));
        }
    }

    /** Check whether a remote RMI host is set and pass the RMI settings to System properties. */
    private static void checkRMIntegrate() {
        // An explicit value for this key in servEnv skips detection, as in checkStandalone.
        if (!servEnv.containsKey(RMINTEGRATE_KEY)) {
            String hostIP = servEnv.getProperty("jrs.remote.host");
            String rmiPort = servEnv.getProperty("jrs.remote.rmiport");
            // getProperty already falls back to System properties, so these second reads only
            // matter when servEnv holds an empty string.
            if (hostIP == null || hostIP.length() == 0) {
                hostIP = System.getProperty("jrs.remote.host");
            }
            if (rmiPort == null || rmiPort.length() == 0) {
                rmiPort = System.getProperty("jrs.remote.rmiport");
            }
            // Only a non-blank host turns the mode on; a port alone does not.
            boolean isRMIntegrate = hostIP != null && hostIP.trim().length() > 0;
            servEnv.put(RMINTEGRATE_KEY, new Boolean(isRMIntegrate));
            if (isRMIntegrate) {
                if (hostIP != null && hostIP.length() != 0) {
                    System.setProperty("jrs.remote.host", hostIP);
                }
                if (rmiPort != null && rmiPort.length() != 0) {
                    System.setProperty("jrs.remote.rmiport", rmiPort);
                }
                String authFile = "jrs.rmi.auth_file";//$NON-NLS-1$
                // Auth file and auth string are copied to System properties only when servEnv has
                // them and System does not; an existing System value is never overwritten.
                if (System.getProperty(authFile) != null || servEnv.getProperty(authFile) == null) {
                    //do nothing
                } else {
                    System.setProperty(authFile, servEnv.getProperty(authFile));
                }
                String authString = "jrs.rmi.auth_string";//$NON-NLS-1$
                String authStringValue = servEnv.getProperty(authString);
                if (System.getProperty(authString) != null || authStringValue == null) {
                    //do nothing
                } else {
                    System.setProperty(authString, authStringValue);
                }
            }
        }
    }

    /**
     * Set reporthome for current and System properties.
     * @param repHome String
     */
    public static void setReporthome(String repHome) {
        String reportHome = repHome;
        // Example: /data/rh becomes /data/rh/, so RPT_HOME and Env.homePath always end with the
        // separator.
        if (!reportHome.endsWith(File.separator)) {
            reportHome += File.separator;
        }
        servEnv.setProperty(RPT_HOME, reportHome);
        // The home with its trailing separator is passed to Env.checkRptHome and stored as
        // Env.homePath.
        Env.checkRptHome(reportHome);
        Env.homePath = reportHome;
    }

    // only retrieve keys defined in ServerEnv, and set to customizeProps
    private static Properties exec(Properties serverProps) {
        // Writes into the static customizeProps rather than a new set, so keys from earlier calls
        // stay and a later value replaces an earlier one for the same key.
        Properties target = customizeProps;
        Enumeration e = serverProps.keys();
        Object key;
        while (e.hasMoreElements()) {
            key = e.nextElement();
            if (ServerEnv.isServerPropertyKey(key)) {
                target.put(key, serverProps.get(key));
            }
        }
        return target;
    }
    
    /**
     * Release the build env status，the file lock on home path
     * will be released, then you can delete the home path.
     */
    public static void release() {
    	// Uses the same absolute-path key as hasEnvPackage so the lock destroyed is the one taken
    	// there; the prepared and built flags in servEnv stay set.
    	String home = servEnv.getProperty(RPT_HOME);
    	ResourceLock lock = ResourceLock.newResourceLock(
    			new File(home).getAbsolutePath());
    	lock.destory();
    }
}
