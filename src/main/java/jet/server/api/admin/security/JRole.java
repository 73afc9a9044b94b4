package jet.server.api.admin.security;

/**
 * A role of the realm, as the administration sees it.
 */
public interface JRole extends JPrincipal
{

}
