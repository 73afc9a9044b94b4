package jet.server.jrserver.cfg;

import jet.server.api.admin.cfg.ConfigurationLog;

/**
 * The admin view of the log settings of the server.
 */
public class JRConfigurationLog implements ConfigurationLog {
}
