package jet.datastream;

/**
 * Stand-in for the report engine's result stream of a report (not the engine): the report's
 * result and how it encodes images (1, the only kind the stand-in knows).
 */
public class DataStream
{
	private Communicator communicator;

	public DataStream(Communicator communicator)
	{
		this.communicator = communicator;
	}

	public int ie()
	{
		return 1;
	}
}
