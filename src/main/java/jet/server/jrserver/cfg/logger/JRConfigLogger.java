/*
 * Reads and edits one logger's entries in the log4j properties held by JRLoggerConfigService. The
 * constructor resolves the name to a position in LogConfigFactory.LOG_NAMES. That position picks
 * the full name from LOG_FULL_NAMES for every key: the logger value, its error and trace levels,
 * and its additivity. The logger value holds the level before its first comma and appender names
 * after it. getAppenders builds the appender views lazily, and they edit that same value through
 * loggerKey.
 */
package jet.server.jrserver.cfg.logger;

import jet.JSvrResource;
import jet.server.api.admin.cfg.logger.ConfigAppender;
import jet.server.api.admin.cfg.logger.ConfigLogger;
import jet.server.log.JRLoggerConfigService;
import jet.server.log.LogConfigFactory;

public class JRConfigLogger implements ConfigLogger {
    private int index;
    private String name, description;

    private ConfigAppender[] appenders;

    /**
     * findIndex runs before any key is built and throws IllegalArgumentException for a name not in
     * LOG_NAMES, so construction fails for an unknown name.
     */
    public JRConfigLogger(String name, String description) {

        this.name = name;
        this.index = findIndex();
        this.description = description;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }


    /**
     * Returns null when the key is absent, otherwise the trimmed text before the first comma: "
     * INFO, A" gives "INFO". A value with no comma, or one starting with a comma, reads as "ALL".
     */
    public String getLevel() {
        String value = JRLoggerConfigService.instance().getConfigFile().getValue(loggerKey());

        if (value == null) return null;

        value = value.trim();

        int idx = value.indexOf(",");

        if (idx > 0)
            return value.substring(0, idx).trim();
        else
            return "ALL";
    }

    /**
     * A null level or a missing key leaves the configuration untouched.
     */
    public void setLevel(String level) {
        if (level != null) {
            String key = loggerKey();

            String oldValue = JRLoggerConfigService.instance().getConfigFile().getValue(key);

            if (oldValue == null)
                return;

            // The level is replaced by keeping everything from the first comma on. For example,
            // "INFO,a" with level "DEBUG" gives "DEBUG,a". If the value has no comma, idx is -1
            // and the new level alone is stored.
            int idx = oldValue.indexOf(",");

            String newValue = idx < 0 ? level : level + oldValue.substring(idx);

            JRLoggerConfigService.instance().getConfigFile().setValue(key, newValue);
        }
    }

    /**
     * An absent key gives null, otherwise the trimmed, upper-cased text. setErrorLevel and
     * setTraceLevel ignore null and store any other level as given.
     */
    public String getErrorLevel() {
        String level = JRLoggerConfigService.instance().getConfigFile().getValue(errorLevelKey());

        if (level == null) {
            return null;
        } else {
            return level.trim().toUpperCase();
        }
    }

    public String getTraceLevel() {
        String level = JRLoggerConfigService.instance().getConfigFile().getValue(traceLevelKey());

        if (level == null) {
            return null;
        } else {
            return level.trim().toUpperCase();
        }
    }


    public void setErrorLevel(String level) {
        if (level != null) {
            JRLoggerConfigService.instance().getConfigFile().setValue(errorLevelKey(), level);
        }
    }

    public void setTraceLevel(String level) {
        if (level != null) {
            JRLoggerConfigService.instance().getConfigFile().setValue(traceLevelKey(), level);
        }
    }

    /**
     * Returns key for the logger name.
     *
     * @return full key for the logger name.
     */
    String loggerKey() {
        return "log4j.logger." + LogConfigFactory.LOG_FULL_NAMES[index];
    }

    String errorLevelKey() {
        return "errorLevel." + LogConfigFactory.LOG_FULL_NAMES[index];
    }

    String traceLevelKey() {
        return "traceLevel." + LogConfigFactory.LOG_FULL_NAMES[index];
    }

    public boolean isAdditivity() {

        String value = JRLoggerConfigService.instance().getConfigFile().getValue(additivityKey());

        // A missing key, or anything other than "true" in any letter case, reads as false.
        return (value != null) && (value.equalsIgnoreCase("true"));
    }

    public void setAdditivity(boolean additivity) {
        JRLoggerConfigService.instance().getConfigFile().setValue(additivityKey(), String.valueOf(additivity));
    }

    private String additivityKey() {
        return "log4j.additivity." + LogConfigFactory.LOG_FULL_NAMES[index];
    }

    /**
     * The array is built once on the first call and then reused. Slot i is created with
     * DST_NAMES[i], so each slot's concrete type is bound to the order of DST_NAMES. Every
     * appender keeps this logger as its owner for key lookups.
     */
    public ConfigAppender[] getAppenders() {
        if (appenders == null) {
            appenders = new ConfigAppender[LogConfigFactory.DST_NAMES.length];

            appenders[0] = new JRConfigFileAppender(this, LogConfigFactory.DST_NAMES[0]);
            appenders[1] = new JRConfigRollingFileAppender(this, LogConfigFactory.DST_NAMES[1]);
            appenders[2] = new JRConfigDailyRollingFileAppender(this, LogConfigFactory.DST_NAMES[2]);
            appenders[3] = new JRConfigSocketAppender(this, LogConfigFactory.DST_NAMES[3]);
            appenders[4] = new JRConfigNTLogAppender(this, LogConfigFactory.DST_NAMES[4]);
            appenders[5] = new JRConfigSysLogAppender(this, LogConfigFactory.DST_NAMES[5]);
            appenders[6] = new JRConfigAppender(this, LogConfigFactory.DST_NAMES[6]);
            appenders[7] = new JRConfigTelnetAppender(this, LogConfigFactory.DST_NAMES[7]);
            appenders[8] = new JRConfigConsoleAppender(this, LogConfigFactory.DST_NAMES[8]);
        }

        return appenders;
    }

    /**
     * Finds the index of <i>this</i> logger name within the log4j names array.
     *
     * @return the index
     */
    private int findIndex() {
        for (int i = 0; i < LogConfigFactory.LOG_NAMES.length; i++) {
            if (LogConfigFactory.LOG_NAMES[i].equals(name))
                return i;
        }

        throw new IllegalArgumentException(JSvrResource.getMessage("LOGGING_M_00010",
                (Object) ("[name=" + name + "]")));
    }
}
