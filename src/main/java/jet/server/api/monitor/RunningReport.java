package jet.server.api.monitor;

/**
 * A report task that the monitor has registered as running.
 */
public interface RunningReport
{
}
