package jet.server.api.admin;

/**
 * The service that gives the connections of catalogs to remote callers.
 */
public interface ConnectionInfoProviderService
{

}
