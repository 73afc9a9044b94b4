package jet.server.api.admin.cfg;

/**
 * The performance settings of the server.
 */
public interface ConfigurationPerformance
{

}
