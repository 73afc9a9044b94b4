package jet.dataservice.impl;

import java.util.Timer;

/**
 * The data service's timer: it stops the queries that run longer than the service's time out.
 */
public class DSTimer extends Timer
{
	public DSTimer()
	{
		// The timer thread is a daemon, so it does not keep the JVM running.
		super("DSTimer", true);
	}
}
