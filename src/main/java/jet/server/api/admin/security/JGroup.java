package jet.server.api.admin.security;

/**
 * A group of the realm, as the administration sees it.
 */
public interface JGroup extends JPrincipal
{

}
