package jet.server.api.admin.cfg;

/**
 * The log settings of the server.
 */
public interface ConfigurationLog
{

}
