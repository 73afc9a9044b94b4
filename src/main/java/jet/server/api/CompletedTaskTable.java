package jet.server.api;

/**
 * The table of completed tasks.
 */
public interface CompletedTaskTable
{

}
