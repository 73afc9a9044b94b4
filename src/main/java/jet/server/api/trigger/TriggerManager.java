package jet.server.api.trigger;

/**
 * Keeps the triggers of the server.
 */
public interface TriggerManager
{

}
