package jet.server.jrserver.cfg;

import jet.server.api.admin.cfg.ConfigurationPrecisionMapping;

/**
 * The admin view of the precision mapping of the server's databases.
 */
public class JRConfigurationPrecisionMapping implements ConfigurationPrecisionMapping {
}
