package jet.server.api.monitor;

/**
 * The monitor of one report server.
 */
public interface MonitorService
{
}
