package jet.server.api.admin.cfg;

/**
 * The fax settings of the server.
 */
public interface ConfigurationFax
{

}
