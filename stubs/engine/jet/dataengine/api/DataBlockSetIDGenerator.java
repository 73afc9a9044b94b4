package jet.dataengine.api;

/**
 * Stand-in for the report engine's numbering of data block sets (not the engine): ids count up
 * from 1.
 */
public class DataBlockSetIDGenerator
{
	private int next = 1;

	/** The id the next set will get. */
	public synchronized int getCurrentID()
	{
		return next;
	}

	public synchronized int nextID()
	{
		return next++;
	}
}
