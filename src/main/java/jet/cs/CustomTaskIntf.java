package jet.cs;

import java.util.Properties;

/**
 * A task class of the user's own, started with the settings of its schedule.
 */
public interface CustomTaskIntf {
	public String getId();

	/**
	 * Receives the schedule's settings; any exception it throws goes to the caller.
	 */
	public void init(Properties props) throws Exception;
}
