package jet.server.jrserver.cfg;

import jet.server.api.admin.cfg.ConfigurationRMI;

/**
 * The admin view of the RMI settings of the server.
 */
public class JRConfigurationRMI implements ConfigurationRMI {
}
