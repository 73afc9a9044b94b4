package jet.server.jrserver.cfg.logger;

import jet.server.api.admin.cfg.logger.ConfigLogger;

/**
 * Config view of a log4j appender of a logger that writes to the syslog daemon.
 */
public class JRConfigSysLogAppender extends JRConfigAppender {

    /**
     * The logger and appender name go to JRConfigAppender unchanged.
     */
    public JRConfigSysLogAppender(ConfigLogger logger, String name) {
        super(logger, name);
    }
}
