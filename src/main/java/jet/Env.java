package jet;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Properties;

/**
 * The environment of the report engine and the designer API: the report home, the folders inside
 * it, and the font path. The report home is set by the server (ServerEnvBuilder.setReporthome)
 * through checkRptHome.
 * <p>
 * The designer API asks checkEnv for its licence. The licence file is bin/jslc.dat in the report
 * home; none is shipped and nothing here can read one, so checkEnv always refuses.
 */
public class Env {

    /** the report home, ending with a separator; null until the home is set */
    public static String homePath = null;
    /** the report home as it was first given, ending with a separator */
    public static String originalHomePath = null;
    /** the bin folder of the report home, ending with a separator */
    public static String binPath = null;
    /** the help folder */
    public static String helpPath = null;
    /** the style folder */
    public static String stylePath = null;
    /** the folder of temporary results */
    public static String temporaryPath = null;
    /** the folder of the map (gis) information */
    public static String gisinfoPath = null;

    private static String fontPath = null;

    /** the licence file, relative to the report home */
    protected static final String LICENCE_FILE = "bin" + File.separator + "jslc.dat";

    /** file types, told apart by the file name's extension */
    public static final int FILE_UNKNOWN = 0;
    public static final int FILE_CATALOG = 1;
    public static final int FILE_REPORT = 2;
    public static final int FILE_RESULT = 3;
    public static final int FILE_LIVE_REPORT = 4;
    public static final int FILE_LIBRARY_COMPONENT = 5;
    public static final int FILE_DASHBOARD = 6;

    /**
     * Takes home as the report home: the folder is made when it is missing, and the paths of
     * its folders are set from bin/report.ini (the keys helpPath, tempPath, stylePath written by
     * ServerEnvBuilder) or, without that file, from the folder names help, temp, style, font and
     * gisinfo inside the home.
     */
    public static void checkRptHome(String home) {
        // Every path below is built by appending to home, so it must end with a separator:
        // "/opt/rpt" becomes "/opt/rpt/" where the separator is "/".
        if (!home.endsWith(File.separator)) {
            home += File.separator;
        }
        File dir = new File(home);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        originalHomePath = home;
        homePath = home;
        binPath = home + "bin" + File.separator;

        // This stays empty when report.ini is missing or can not be read, so each getProperty
        // below falls back to its folder inside home.
        Properties paths = new Properties();
        File reportIni = new File(binPath + "report.ini");
        if (reportIni.exists()) {
            FileInputStream in = null;
            try {
                in = new FileInputStream(reportIni);
                // A read that fails part way keeps the keys loaded before the failure.
                paths.load(in);
            } catch (IOException e) {
                // the default folders below are used
            } finally {
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException e) {
                    }
                }
            }
        }
        // A key found in report.ini is used as written, with no home prefix and no trailing
        // separator added.
        helpPath = paths.getProperty("helpPath", home + "help");
        temporaryPath = paths.getProperty("tempPath", home + "temp");
        stylePath = paths.getProperty("stylePath", home + "style");
        // gisinfo has no key in report.ini, so it is always inside home.
        gisinfoPath = home + "gisinfo";
        // A font path set through setFontPath, or by an earlier home, is kept; a later home does
        // not move it.
        if (fontPath == null) {
            fontPath = home + "font";
        }
    }

    /**
     * @return the report home, ending with a separator, or null while it is not set
     */
    public static String getReportHome() {
        return homePath;
    }

    public static void setFontPath(String path) {
        fontPath = path;
    }

    public static String getFontPath() {
        return fontPath;
    }

    /**
     * @param fileName a file name or path
     * @return one of the FILE_ constants, after the name's extension (case ignored)
     */
    public static int getFileType(String fileName) {
        if (fileName == null) {
            return FILE_UNKNOWN;
        }
        String name = fileName.toLowerCase();
        if (name.endsWith(".cat")) {
            return FILE_CATALOG;
        } else if (name.endsWith(".cls") || name.endsWith(".rpt")) {
            return FILE_REPORT;
        } else if (name.endsWith(".rst")) {
            return FILE_RESULT;
        } else if (name.endsWith(".wls")) {
            return FILE_LIVE_REPORT;
        } else if (name.endsWith(".lc")) {
            return FILE_LIBRARY_COMPONENT;
        } else if (name.endsWith(".dsh")) {
            return FILE_DASHBOARD;
        }
        return FILE_UNKNOWN;
    }

    /**
     * Checks the licence of the designer API. No licence is shipped and none can be read here,
     * so it always refuses.
     * @param caller the caller, not used
     * @exception JSRuntimeException always, with the refusal message
     */
    public static void checkEnv(Object caller) {
        // homePath may be null here; the message then says the home is not set.
        throw new JSRuntimeException(getLicenceMessage(homePath));
    }

    /**
     * The message that refuses the licence of the report home home (the current home when null).
     */
    protected static String getLicenceMessage(String home) {
        // A null home falls back to the current one; when that is null too, no file is tested.
        if (home == null) {
            home = homePath;
        }
        if (home == null) {
            return "No valid licence: the report home is not set.";
        }
        // LICENCE_FILE is relative, so a home given without the trailing separator gets one.
        if (!home.endsWith(File.separator)) {
            home += File.separator;
        }
        File licence = new File(home + LICENCE_FILE);
        if (!licence.exists()) {
            return "No valid licence: the licence file " + licence.getPath() + " does not exist.";
        }
        // An existing file is refused too, since nothing here reads it.
        return "No valid licence: the licence file " + licence.getPath() + " can not be verified.";
    }
}
