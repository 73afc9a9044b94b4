package jet.server.api.admin.cfg;

/**
 * The precision mapping settings of the server.
 */
public interface ConfigurationPrecisionMapping
{

}
