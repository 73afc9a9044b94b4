package jet.server.api.trigger;

/**
 * Keeps the triggers of the server.
 */
public interface TriggerManager
{
	/** Raises the trigger of that name: the schedules waiting on it ("jrs.triggers") take it. */
	public abstract void fireTrigger(String name);
}
