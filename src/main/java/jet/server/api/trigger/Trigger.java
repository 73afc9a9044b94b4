package jet.server.api.trigger;

/**
 * A trigger that starts the schedules waiting on it.
 */
public interface Trigger
{
	/**
	 * This is the name TriggerManager.fireTrigger takes to raise the trigger.
	 */
	public abstract String getName();

	public abstract String getDescription();

	public abstract boolean isEnable();

	public abstract long getPrevFireTime();
}
