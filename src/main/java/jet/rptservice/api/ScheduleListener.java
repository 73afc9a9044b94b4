package jet.rptservice.api;

/**
 * Told of each step a report run reaches (1 to 7), so that a viewer can show its progress.
 */
public interface ScheduleListener
{
	/**
	 * Called for each step the run reaches, with its number from 1 to 7.
	 */
	public void notifyMessage(int step);
}
