package jet.server.schedule;

/**
 * Marks a task class of the server's own: it is not recorded in the completed table, not shown
 * in the schedule lists and not counted in the monitor.
 */
public interface InternalTask
{
}
