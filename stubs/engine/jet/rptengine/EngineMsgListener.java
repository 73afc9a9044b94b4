package jet.rptengine;

/**
 * Stand-in for the report engine's listener of a run (not the engine): told when the run starts
 * and ends, and of its messages.
 */
public interface EngineMsgListener
{
	public void started();

	public void finished();

	public void engineMassage(String message);
}
