package jet.server.api.admin.cfg;

/**
 * The RMI settings of the server.
 */
public interface ConfigurationRMI
{

}
