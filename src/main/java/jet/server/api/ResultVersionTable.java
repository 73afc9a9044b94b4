package jet.server.api;

/**
 * The table of result versions.
 */
public interface ResultVersionTable
{

}
