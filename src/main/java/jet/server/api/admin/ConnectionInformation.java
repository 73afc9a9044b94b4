package jet.server.api.admin;

/**
 * A database connection of the pool.
 */
public interface ConnectionInformation
{

}
