package jet.server.schedule.bursting;

/**
 * Told when the data of a bursting run is ready for its result without bursting.
 */
public interface NonBurstingResultListener
{
	public void startNonBurstingResultTask();
}
