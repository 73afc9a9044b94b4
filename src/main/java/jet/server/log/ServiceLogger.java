/*
 * Writes server log lines, filtered by log type and level, to files and to the console, with
 * settings read from a log4j-style configuration. The static block applies the configuration when
 * the class loads, before logsDir is set, so until init runs only console destinations and
 * absolute file paths are kept. init then sets the logs folder, closes open writers and applies
 * the configuration again. Each public log method asks isLoggable first, so the text is only built
 * for a line that will be kept; write then checks again, formats the line and sends it to every
 * destination whose threshold allows it. All shared state is static and is read and changed under
 * the class lock.
 */
package jet.server.log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

import jet.JSvrResource;
import jet.ReportEnv;
import jet.cs.ExProperties;

/**
 * The server log. Each line has a log type and a level: type 0 access, 2 error, 3 event, 4 debug
 * and 6 dump; level 1 is the most important and 7 the least. A line is written when its logger is
 * on and its level is not above the logger's level (errorLevel for errors, traceLevel for the
 * rest), to the logger's file under the report home's logs folder and, when chosen, to the
 * console. Numeric message codes name texts of JSvrResource.
 */
public class ServiceLogger {
	private static final int ACCESS = 0;
	private static final int ERROR = 2;
	private static final int EVENT = 3;
	private static final int DEBUG = 4;
	private static final int DUMP = 6;

	/**
	 * Index of the last level name, the least important level. It caps the level name shown in a
	 * line and is the fallback appender threshold.
	 */
	private static final int MAX_LEVEL = LogConfigFactory.LEVEL_NAMES.length - 1;

	/**
	 * One slot per logger in the arrays below, found with LogConfigFactory.indexOfType rather than
	 * by the type number, since the type constants here are not consecutive.
	 */
	private static final int COUNT = LogConfigFactory.LOG_NAMES.length;

	/** Per logger: on or off, its levels, and where it writes. */
	private static boolean[] enabled = new boolean[COUNT];
	private static int[] errorLevels = new int[COUNT];
	private static int[] traceLevels = new int[COUNT];
	/**
	 * Each slot holds a Vector of Destination, replaced with a new Vector on every configure.
	 */
	private static Vector[] destinations = new Vector[COUNT];

	/** Open log files by path. */
	private static Hashtable writers = new Hashtable();

	/**
	 * Null until init finds a home; while it is null, relative file names in the configuration
	 * give no destination.
	 */
	private static File logsDir = null;
	private static boolean debug = false;

	/**
	 * SimpleDateFormat keeps state while it formats, and here it is only used inside the
	 * synchronized write.
	 */
	private static final SimpleDateFormat TIME_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");

	static {
		// logsDir is still null here, so relative log files are skipped until init configures
		// again.
		configure(JRLoggerConfigService.instance().getConfigFile());
	}

	/**
	 * Where one logger writes: a file (null for the console) and the highest level it takes.
	 */
	private static class Destination {
		File file;
		int threshold;

		Destination(File file, int threshold) {
			this.file = file;
			this.threshold = threshold;
		}
	}

	/**
	 * Starts the log from the server settings: the configuration file named by
	 * log.config.filename (relative names are under the home's bin folder), watched for changes
	 * every log.config.update.interval ms when log.config.update is true. Log files go to the
	 * home's logs folder. logInfo holds the "log." settings taken out of server.properties.
	 */
	public static void init(ExProperties props, Properties logInfo) {
		// Log files go under the original home when one is set, while the configuration file is
		// looked up under the current home; each falls back to the other.
		String home = ReportEnv.originalHomePath != null ? ReportEnv.originalHomePath : ReportEnv.homePath;
		String binHome = ReportEnv.homePath != null ? ReportEnv.homePath : home;

		String name = props == null ? null : props.getProperty("log.config.filename");
		if (name == null || name.trim().length() == 0)
			name = "LogConfig.properties";
		File cfgFile = new File(name.trim());
		// A relative name with no home at all stays relative to the working directory.
		if (!cfgFile.isAbsolute() && binHome != null)
			cfgFile = new File(new File(binHome, "bin"), name.trim());

		boolean watch = props != null && props.getProperty("log.config.update", false);
		long interval = 60000;
		if (props != null) {
			try {
				// A non-numeric value keeps the 60000 ms default, and the check below does the
				// same for zero or a negative value, so "abc" and "-5" both give 60000.
				interval = Long.parseLong(props.getProperty("log.config.update.interval", "60000").trim());
			} catch (NumberFormatException e) {
			}
		}
		if (interval <= 0)
			interval = 60000;

		synchronized (ServiceLogger.class) {
			// Open writers point into the old logs folder, so they are closed here; getWriter
			// reopens them on demand under the new folder.
			closeWriters();
			logsDir = home == null ? null : new File(home, "logs");
			if (logsDir != null && !logsDir.exists())
				logsDir.mkdirs();
		}
		// configure takes the class lock itself, and it must run after logsDir is assigned so that
		// relative file names resolve under it.
		configure(JRLoggerConfigService.init(cfgFile, watch, interval).getConfigFile());
	}

	/**
	 * Applies a configuration to the loggers.
	 */
	static synchronized void configure(LogConfigFile cfg) {
		for (int i = 0; i < COUNT; i++) {
			String full = LogConfigFactory.LOG_FULL_NAMES[i];
			// A value such as "INFO, LogFile, Console" is a state token followed by appender
			// names. Only a first token of OFF, in any case, turns the logger off; any other
			// token, even an empty one, turns it on, and a missing value leaves it off.
			String value = cfg.getValue("log4j.logger." + full);
			Vector dsts = new Vector();
			boolean on = false;
			if (value != null) {
				StringTokenizer st = new StringTokenizer(value, ",");
				String state = st.hasMoreTokens() ? st.nextToken().trim() : "";
				on = !state.equalsIgnoreCase("OFF");
				while (st.hasMoreTokens()) {
					String appender = st.nextToken().trim();
					if (appender.length() == 0)
						continue;
					// MAX_LEVEL is passed as the fallback threshold for an appender that has no
					// threshold setting.
					int threshold = LogConfigFactory.parseLevel(
							cfg.getValue("log4j.appender." + appender + ".threshold"), MAX_LEVEL);
					// The appender kind comes from the name suffix: a name ending in Console
					// writes to standard out, one ending in File writes to a file, and any other
					// suffix is ignored.
					if (appender.endsWith("Console")) {
						dsts.add(new Destination(null, threshold));
					} else if (appender.endsWith("File")) {
						String fileName = cfg.getValue("log4j.appender." + appender + ".File");
						if (fileName == null || fileName.trim().length() == 0)
							fileName = LogConfigFactory.LOG_NAMES[i].toLowerCase() + ".log";
						File file = new File(fileName.trim());
						if (!file.isAbsolute())
							file = logsDir == null ? null : new File(logsDir, fileName.trim());
						if (file != null)
							dsts.add(new Destination(file, threshold));
					}
				}
			}
			enabled[i] = on;
			// Both levels fall back to 0. isLoggable needs a level of at least 1 that is not above
			// them, so a 0 lets no line through even when the logger is on, except debug lines
			// while the debug flag is set.
			errorLevels[i] = LogConfigFactory.parseLevel(cfg.getValue("errorLevel." + full), 0);
			traceLevels[i] = LogConfigFactory.parseLevel(cfg.getValue("traceLevel." + full), 0);
			destinations[i] = dsts;
		}
	}

	/**
	 * Turns the debug log on at every level, on the console as well as in its file.
	 */
	public static synchronized void setDebug() {
		// Only isLoggable and write read this flag.
		debug = true;
	}

	/**
	 * Closes the log files and stops watching the configuration.
	 */
	public static synchronized void closeAll() {
		JRLoggerConfigService.instance().stop();
		// Writers are closed and forgotten, so a later write reopens its file in append mode.
		closeWriters();
	}

	private static void closeWriters() {
		for (Enumeration e = writers.elements(); e.hasMoreElements();)
			((PrintWriter) e.nextElement()).close();
		writers.clear();
	}

	/**
	 * Whether a line of this log type and level would be written.
	 */
	public static synchronized boolean isLoggable(int type, int level) {
		// An unknown type gives a negative index and is never logged; a level of 0 or below is
		// never logged either.
		int i = LogConfigFactory.indexOfType(type);
		if (i < 0 || level <= 0)
			return false;
		// The debug flag overrides both the on/off state and the trace level for debug lines.
		if (type == DEBUG && debug)
			return true;
		if (!enabled[i])
			return false;
		// Only errors use errorLevel; access, event, debug and dump lines use traceLevel. For
		// example, with traceLevel 5 an event at level 5 passes and one at level 6 does not.
		return level <= (type == ERROR ? errorLevels[i] : traceLevels[i]);
	}

	private static synchronized void write(int type, int level, String text) {
		// Checked again under this lock because callers ask isLoggable before taking it, and
		// configure may change the levels in between.
		if (!isLoggable(type, level))
			return;
		int i = LogConfigFactory.indexOfType(type);
		// Levels past the last name are shown with that name: with the debug flag on, a debug line
		// at level 9 is labelled LEVEL_NAMES[MAX_LEVEL].
		int shown = level > MAX_LEVEL ? MAX_LEVEL : level;
		String line = TIME_FORMAT.format(new Date()) + " [" + LogConfigFactory.LOG_NAMES[i] + " "
				+ LogConfigFactory.LEVEL_NAMES[shown] + "] " + text;
		boolean console = false;
		Vector dsts = destinations[i];
		for (int k = 0; k < dsts.size(); k++) {
			Destination dst = (Destination) dsts.elementAt(k);
			// Each destination filters by its own threshold, on top of the logger's level.
			if (level > dst.threshold)
				continue;
			if (dst.file == null) {
				// A console destination only sets a flag, so the line is printed once however many
				// console destinations pass.
				console = true;
			} else {
				PrintWriter pw = getWriter(dst.file);
				if (pw != null) {
					pw.println(line);
					// Flushed after every line, so the file holds each line as soon as it is
					// logged.
					pw.flush();
				}
			}
		}
		// With the debug flag set, debug lines reach the console even when no console destination
		// passed.
		if (console || (type == DEBUG && debug))
			System.out.println(line);
	}

	private static PrintWriter getWriter(File file) {
		// Writers are keyed by absolute path, so loggers naming the same file share one writer.
		String key = file.getAbsolutePath();
		PrintWriter pw = (PrintWriter) writers.get(key);
		if (pw == null) {
			try {
				File dir = file.getParentFile();
				if (dir != null && !dir.exists())
					dir.mkdirs();
				// Opened in append mode as UTF-8, so new lines are added to the end of an existing
				// file.
				pw = new PrintWriter(new OutputStreamWriter(new FileOutputStream(file, true), "UTF-8"));
				writers.put(key, pw);
			} catch (IOException e) {
				System.err.println("Cannot open the log file " + file + ": " + e);
				// Nothing is cached after a failure, so the next line tries to open the file
				// again.
				return null;
			}
		}
		return pw;
	}

	private static String toText(Throwable t) {
		if (t == null)
			return "null";
		StringWriter sw = new StringWriter();
		PrintWriter pw = new PrintWriter(sw);
		t.printStackTrace(pw);
		pw.flush();
		// Trimmed to drop the line break that ends the stack trace text.
		return sw.toString().trim();
	}

	private static String message(int code) {
		return JSvrResource.getDebug(code);
	}

	private static String message(int code, Object arg) {
		// A Throwable argument fills the message with its toString, and its full stack trace
		// follows on the next lines.
		if (arg instanceof Throwable)
			return JSvrResource.getDebug(code, (Object) ((Throwable) arg).toString()) + "\n" + toText((Throwable) arg);
		return JSvrResource.getDebug(code, arg);
	}

	private static String message(int code, Object[] args) {
		return JSvrResource.getDebug(code, args);
	}

	// ---- errors ----

	public static void logError(String msg) {
		// Errors given without a level are written at level 3.
		logError(msg, 3);
	}

	public static void logError(String msg, int level) {
		// Asked before write so the text is not built for a line that would be dropped.
		if (isLoggable(ERROR, level))
			write(ERROR, level, msg);
	}

	public static void logError(Throwable t) {
		logError(t, 3);
	}

	public static void logError(Throwable t, int level) {
		if (isLoggable(ERROR, level))
			write(ERROR, level, toText(t));
	}

	public static void logError(int code, int level) {
		if (isLoggable(ERROR, level))
			write(ERROR, level, message(code));
	}

	public static void logError(int code, Object arg, int level) {
		if (isLoggable(ERROR, level))
			write(ERROR, level, message(code, arg));
	}

	public static void logError(int code, Object[] args, int level) {
		if (isLoggable(ERROR, level))
			write(ERROR, level, message(code, args));
	}

	// ---- events ----

	public static void logEvent(String msg) {
		// Events given without a level are written at level 5.
		logEvent(msg, 5);
	}

	public static void logEvent(String msg, int level) {
		if (isLoggable(EVENT, level))
			write(EVENT, level, msg);
	}

	public static void logEvent(int code, int level) {
		if (isLoggable(EVENT, level))
			write(EVENT, level, message(code));
	}

	public static void logEvent(int code, Object arg, int level) {
		if (isLoggable(EVENT, level))
			write(EVENT, level, message(code, arg));
	}

	public static void logEvent(int code, Object[] args, int level) {
		if (isLoggable(EVENT, level))
			write(EVENT, level, message(code, args));
	}

	// ---- debug ----

	public static void logDebug(String msg) {
		// Debug lines given without a level are written at level 6.
		logDebug(msg, 6);
	}

	public static void logDebug(String msg, int level) {
		if (isLoggable(DEBUG, level))
			write(DEBUG, level, msg);
	}

	public static void logDebug(int code, int level) {
		if (isLoggable(DEBUG, level))
			write(DEBUG, level, message(code));
	}

	public static void logDebug(int code, Object arg, int level) {
		if (isLoggable(DEBUG, level))
			write(DEBUG, level, message(code, arg));
	}

	public static void logDebug(int code, Object[] args, int level) {
		if (isLoggable(DEBUG, level))
			write(DEBUG, level, message(code, args));
	}

	/**
	 * Trace lines (SQL statements, cache removals...): written to the debug log at its last level.
	 */
	public static void print(String msg) {
		// At MAX_LEVEL, these lines appear only when the debug trace level is the last one or the
		// debug flag is set.
		logDebug(msg, MAX_LEVEL);
	}

	public static void print(int code) {
		if (isLoggable(DEBUG, MAX_LEVEL))
			write(DEBUG, MAX_LEVEL, message(code));
	}

	public static void print(int code, Object arg) {
		if (isLoggable(DEBUG, MAX_LEVEL))
			write(DEBUG, MAX_LEVEL, message(code, arg));
	}

	// ---- dumps ----

	public static void logDump(int code, Object[] args, int level) {
		if (isLoggable(DUMP, level))
			write(DUMP, level, message(code, args));
	}

	// ---- access ----

	private static String access(String realm, String user, String sessionId, boolean success, String msg) {
		// For example, success false with realm r, user u, session s and msg "x" gives "FAIL
		// realm=r user=u session=s x"; null parts print as null.
		return (success ? "SUCCESS" : "FAIL") + " realm=" + realm + " user=" + user + " session="
				+ sessionId + " " + msg;
	}

	public static void logAccessSuccessEvent(String realm, String user, String sessionId, String msg, int level) {
		if (isLoggable(ACCESS, level))
			write(ACCESS, level, access(realm, user, sessionId, true, msg));
	}

	public static void logAccessSuccessEvent(String realm, String user, String sessionId, int code, int level) {
		if (isLoggable(ACCESS, level))
			write(ACCESS, level, access(realm, user, sessionId, true, message(code)));
	}

	public static void logAccessSuccessEvent(String realm, String user, String sessionId, int code, Object arg,
			int level) {
		if (isLoggable(ACCESS, level))
			write(ACCESS, level, access(realm, user, sessionId, true, message(code, arg)));
	}

	public static void logAccessSuccessEvent(String realm, String user, String sessionId, int code, Object[] args,
			int level) {
		if (isLoggable(ACCESS, level))
			write(ACCESS, level, access(realm, user, sessionId, true, message(code, args)));
	}

	/**
	 * Failed log-ins go to the same access logger as successful ones and are marked FAIL.
	 */
	public static void logAccessFailEvent(String realm, String user, String sessionId, String msg, int level) {
		if (isLoggable(ACCESS, level))
			write(ACCESS, level, access(realm, user, sessionId, false, msg));
	}

	public static void logAccessFailEvent(String realm, String user, String sessionId, int code, int level) {
		if (isLoggable(ACCESS, level))
			write(ACCESS, level, access(realm, user, sessionId, false, message(code)));
	}

	public static void logAccessFailEvent(String realm, String user, String sessionId, int code, Object arg,
			int level) {
		if (isLoggable(ACCESS, level))
			write(ACCESS, level, access(realm, user, sessionId, false, message(code, arg)));
	}

	public static void logAccessFailEvent(String realm, String user, String sessionId, int code, Object[] args,
			int level) {
		if (isLoggable(ACCESS, level))
			write(ACCESS, level, access(realm, user, sessionId, false, message(code, args)));
	}
}
