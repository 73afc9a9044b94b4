package jet.server.api.custom.security;

/**
 * The customer's own authorization of the users of a realm.
 */
public interface AuthorizationProvider
{

}
