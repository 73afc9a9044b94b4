package jet.server.api;

/**
 * Connects the web tier to the security service of a realm.
 */
public interface SecurityWebAdaptor
{

}
