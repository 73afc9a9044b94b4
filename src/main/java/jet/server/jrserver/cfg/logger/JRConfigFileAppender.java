package jet.server.jrserver.cfg.logger;

import jet.server.api.admin.cfg.logger.ConfigLogger;

/**
 * Config view of a log4j appender of a logger that writes to a file.
 */
public class JRConfigFileAppender extends JRConfigAppender {

    /**
     * The logger and appender name go to JRConfigAppender unchanged.
     */
    public JRConfigFileAppender(ConfigLogger logger, String name) {
        super(logger, name);
    }
}
