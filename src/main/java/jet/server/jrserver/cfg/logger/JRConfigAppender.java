/*
 * Reads and writes one appender's settings for one logger in the log4j properties held by
 * JRLoggerConfigService. Appender properties sit under "log4j.appender." plus fullName. The
 * appender counts as selected when fullName appears as a delimited entry in the logger's own
 * value, and setSelected edits that value in place. isSelected may switch fullName to its
 * "JReport" form, and later key lookups use whichever form it last found.
 */
package jet.server.jrserver.cfg.logger;

import jet.server.api.admin.cfg.logger.ConfigAppender;
import jet.server.api.admin.cfg.logger.ConfigLogger;
import jet.server.log.JRLoggerConfigService;

public class JRConfigAppender implements ConfigAppender {
    protected ConfigLogger logger;
    protected String name;
    /**
     * Starts as logger name plus appender name, so "Foo" and "File" give "FooFile". It stays null
     * after the no-argument constructor.
     */
    private String fullName;


    /**
     * A set of qualified names of layout classes. To add new layout classes, this array must be extended.
     */
    public static final String[] qualifiedLayoutClass = new String[]{
            "com.mirevo.util.JRPatternLayout",
            "org.apache.log4j.HTMLLayout",
            "org.apache.log4j.xml.XMLLayout",
            "org.apache.log4j.TTCCLayout",
            "org.apache.log4j.SimpleLayout"
    };



    public JRConfigAppender() {
    }

    public JRConfigAppender(ConfigLogger logger, String name) {
        this.logger = logger;
        this.name = name;
        this.fullName = logger.getName() + name;
    }

    public String getName() {
        return name;
    }

    /**
     * A missing key gives null; otherwise " debug " reads as "DEBUG".
     */
    public String getThreshold() {
        String key = getAppenderKey(".threshold");

        String threshold = JRLoggerConfigService.instance().getConfigFile().getValue(key);

        if (threshold == null) {
            return null;
        } else {
            return threshold.trim().toUpperCase();
        }
    }

    public void setThreshold(String threshold) {
        String key = getAppenderKey(".threshold");

        JRLoggerConfigService.instance().getConfigFile().setValue(key, threshold);
    }

    public boolean isSelected() {
        String key = ((JRConfigLogger) logger).loggerKey();

        String value = JRLoggerConfigService.instance().getConfigFile().getValue(key);

        if (value == null) return false;

        value = value.trim();

        // Both forms must start past index 0, after the level, and the "JReport" form is tried
        // first.
        if (value.indexOf("JReport" + this.name) > 0) {
            fullName = "JReport" + this.name;
            return true;
        } else if (value.indexOf(logger.getName() + this.name) > 0) {
            fullName = logger.getName() + this.name;
            return true;
        } else
            return false;
    }

    public void setSelected(boolean value) {
        String key = ((JRConfigLogger) logger).loggerKey();

        String oldValue = JRLoggerConfigService.instance().getConfigFile().getValue(key);

        if (oldValue == null)
            return;

        oldValue = oldValue.trim();

        String appenderName = fullName;

        // Only whole entries match, so "FooFile" is not found inside "FooFileX". The entry is
        // added only when absent and removed only when present.
        int i = indexOfEntry(oldValue, appenderName);
        if (value && (i < 0)) {
            //append this appender to the logger.
            oldValue += ("," + appenderName);

            JRLoggerConfigService.instance().getConfigFile().setValue(key, oldValue);
        } else if ((!value) && (i > 0)) {
            //remove this appender from the logger.
            int k = oldValue.lastIndexOf(",", i);
            // Cuts from the comma before the entry through the entry's end: "INFO, FooFile, X"
            // with i = 6 gives k = 4 and the result "INFO, X".
            oldValue = oldValue.substring(0, k) + oldValue.substring(i + appenderName.length());

            JRLoggerConfigService.instance().getConfigFile().setValue(key, oldValue);
        }
    }

    protected String getAppenderKey(String property) {
        return "log4j.appender." + fullName + property;
    }

    /**
     * Finds entry bounded by a comma or whitespace before it and by a comma, whitespace or the
     * string's end after it, else returns -1. Index 0 never matches because a preceding character
     * is required. For "INFO,AFileX,AFile" and "AFile", the hit at 5 fails on 'X' and 12 is
     * returned.
     */
    private static int indexOfEntry(String value, String entry) {
        int i = value.indexOf(entry);
        while (i >= 0) {
            int end = i + entry.length();
            boolean startOk = i > 0 && (value.charAt(i - 1) == ',' || Character.isWhitespace(value.charAt(i - 1)));
            boolean endOk = end == value.length() || value.charAt(end) == ',' || Character.isWhitespace(value.charAt(end));
            if (startOk && endOk)
                return i;
            i = value.indexOf(entry, i + 1);
        }
        return -1;
    }

    protected int getLayoutPos(String currentClass, String[] layoutClass) {

        for (int i = 0; i < layoutClass.length; i++) {
            if (layoutClass[i].equals(currentClass))
                return i;
        }
        // An unknown or null class falls back to position 0, the same as a match on the first
        // entry.
        return 0;
    }

}
