package jet.server.api.admin.security;

/**
 * A user of the realm, as the administration sees it.
 */
public interface JUser extends JPrincipal
{

}
