package jet.server.profiling;

import java.io.Serializable;

/**
 * A counter of the server's performance, by its full name "\\machine\category\counter", of its
 * kind; a percentage counter has a base counter.
 */
public class PerformanceCounter implements Serializable
{
	private static final long serialVersionUID = 1L;

	private String name;
	private CounterType type;
	private PerformanceCounter baseCounter;
	private long value = 0;

	public PerformanceCounter(String name, CounterType type, PerformanceCounter baseCounter)
	{
		this.name = name;
		this.type = type;
		this.baseCounter = baseCounter;
	}

	/**
	 * Synchronized so concurrent increments are not lost; by may be negative.
	 */
	public synchronized void increment(long by)
	{
		value += by;
	}

	/**
	 * Synchronized so the read sees the last increment.
	 */
	public synchronized long getValue()
	{
		return value;
	}
}
