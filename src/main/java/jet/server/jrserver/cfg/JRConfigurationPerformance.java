package jet.server.jrserver.cfg;

import jet.server.api.admin.cfg.ConfigurationPerformance;

/**
 * The admin view of the performance settings of the server.
 */
public class JRConfigurationPerformance implements ConfigurationPerformance {
}
