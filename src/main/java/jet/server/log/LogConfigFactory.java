package jet.server.log;

import java.util.Properties;

/**
 * Names and defaults of the server log configuration. Each log type has a logger whose settings
 * sit in the log configuration file under its full name:
 * <pre>
 *   log4j.logger.&lt;full name&gt;   = &lt;state&gt;,&lt;appender&gt;,...  (OFF turns the logger off)
 *   errorLevel.&lt;full name&gt;     = highest level of error lines written
 *   traceLevel.&lt;full name&gt;     = highest level of the other lines written
 *   log4j.appender.&lt;appender&gt;.File      = log file of a File appender
 *   log4j.appender.&lt;appender&gt;.threshold = highest level that appender writes
 * </pre>
 * An appender is named by the logger's full name followed by one of DST_NAMES.
 */
public class LogConfigFactory {
	/** Logger names, as the configuration pages show them. */
	public static final String[] LOG_NAMES = {"Access", "Error", "Event", "Debug", "Dump"};

	/** Logger names as they stand in the configuration file, in the order of LOG_NAMES. */
	public static final String[] LOG_FULL_NAMES = {"server.access", "server.error", "server.event",
			"server.debug", "server.dump"};

	/**
	 * Destinations of a logger. ServiceLogger writes to the File ones (a file under the report
	 * home's logs folder) and to the Console one (standard output).
	 */
	public static final String[] DST_NAMES = {"File", "RollingFile", "DailyRollingFile", "Socket",
			"NTEventLog", "Syslog", "Null", "Telnet", "Console"};

	/** Level names; the index is the level number the callers of ServiceLogger pass. */
	static final String[] LEVEL_NAMES = {"OFF", "FATAL", "SEVERE", "ERROR", "WARNING", "INFO",
			"DEBUG", "ALL"};

	/** Log type (first argument of ServiceLogger.isLoggable) of each entry of LOG_NAMES. */
	static final int[] LOG_TYPES = {0, 2, 3, 4, 6};

	/** Highest level written for each logger when the configuration file does not say. */
	private static final int[] DEFAULT_LEVELS = {5, 3, 5, 0, 0};

	/** Loggers that also write to the console when the configuration file does not say. */
	private static final boolean[] DEFAULT_CONSOLE = {false, true, true, false, false};

	/**
	 * Index in LOG_NAMES of a log type, or -1.
	 */
	static int indexOfType(int type) {
		// LOG_TYPES is parallel to LOG_NAMES. For example, type 3 gives 2 (Event), and a type not
		// listed, such as 1, gives -1.
		for (int i = 0; i < LOG_TYPES.length; i++) {
			if (LOG_TYPES[i] == type)
				return i;
		}
		return -1;
	}

	/**
	 * Reads a level given as a number or as one of LEVEL_NAMES; anything else gives def.
	 */
	static int parseLevel(String value, int def) {
		if (value == null)
			return def;
		// The value is trimmed first, so ' info ' matches INFO and gives 5. Names are matched
		// before numbers.
		value = value.trim();
		for (int i = 0; i < LEVEL_NAMES.length; i++) {
			if (LEVEL_NAMES[i].equalsIgnoreCase(value))
				return i;
		}
		try {
			int level = Integer.parseInt(value);
			// Numbers are clamped to the table: -2 gives 0 (OFF) and 9 gives 7 (ALL).
			if (level < 0)
				return 0;
			return level >= LEVEL_NAMES.length ? LEVEL_NAMES.length - 1 : level;
		} catch (NumberFormatException e) {
			// Text that is neither a level name nor an integer, such as 'verbose', gives def.
			return def;
		}
	}

	/**
	 * The settings every logger has until the configuration file sets them otherwise.
	 */
	static Properties createDefaultConfig() {
		Properties props = new Properties();
		for (int i = 0; i < LOG_FULL_NAMES.length; i++) {
			String full = LOG_FULL_NAMES[i];
			// Appender names depend on the order of DST_NAMES, where index 0 is File and index 8
			// is Console. For server.error this gives 'ALL,server.errorFile,server.errorConsole'.
			String value = "ALL," + full + DST_NAMES[0];
			if (DEFAULT_CONSOLE[i])
				value += "," + full + DST_NAMES[8];
			props.setProperty("log4j.logger." + full, value);
			// Turning additivity off keeps log4j from also passing these messages to the appenders
			// of parent loggers.
			props.setProperty("log4j.additivity." + full, "false");
			// For example, server.error has default level 3, so both of its levels are ERROR and
			// its file is error.log.
			props.setProperty("errorLevel." + full, LEVEL_NAMES[DEFAULT_LEVELS[i]]);
			props.setProperty("traceLevel." + full, LEVEL_NAMES[DEFAULT_LEVELS[i]]);
			props.setProperty("log4j.appender." + full + DST_NAMES[0] + ".File",
					LOG_NAMES[i].toLowerCase() + ".log");
		}
		return props;
	}
}
