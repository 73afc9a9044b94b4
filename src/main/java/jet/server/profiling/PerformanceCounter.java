package jet.server.profiling;

import java.io.Serializable;

/**
 * A counter of the server's performance, by its full name "\\machine\category\counter". A count
 * is its raw value; a rate is per second since it was made or reset; an average is the raw value
 * per sample; a percentage is the raw value against that of its base counter.
 */
public class PerformanceCounter implements Serializable
{
	private static final long serialVersionUID = 1L;

	private String name;
	private CounterType type;
	private PerformanceCounter baseCounter;
	private long rawValue = 0L;
	private long samples = 0L;
	private long startTime = System.currentTimeMillis();

	public PerformanceCounter(String name, CounterType type, PerformanceCounter baseCounter)
	{
		this.name = name;
		this.type = type == null ? CounterType.COUNT : type;
		this.baseCounter = baseCounter;
	}

	public String getName()
	{
		return name;
	}

	public CounterType getType()
	{
		return type;
	}

	public PerformanceCounter getBaseCounter()
	{
		return baseCounter;
	}

	public synchronized long getRawValue()
	{
		return rawValue;
	}

	public synchronized void setRawValue(long value)
	{
		rawValue = value;
	}

	public synchronized long increment()
	{
		return incrementBy(1);
	}

	public synchronized long decrement()
	{
		return incrementBy(-1);
	}

	/** Adds to the raw value; one sample of an average. */
	public synchronized long incrementBy(long value)
	{
		rawValue += value;
		samples++;
		return rawValue;
	}

	public synchronized void reset()
	{
		rawValue = 0L;
		samples = 0L;
		startTime = System.currentTimeMillis();
	}

	/** The value of the counter as its kind computes it. */
	public synchronized double getValue()
	{
		if (CounterType.RATE.equals(type)) {
			long ms = System.currentTimeMillis() - startTime;
			return ms <= 0 ? 0d : rawValue * 1000d / ms;
		}
		if (CounterType.AVERAGE.equals(type))
			return samples == 0 ? 0d : (double)rawValue / samples;
		if (CounterType.PERCENTAGE.equals(type)) {
			long base = baseCounter == null ? 0L : baseCounter.getRawValue();
			return base == 0 ? 0d : rawValue * 100d / base;
		}
		return rawValue;
	}

	public String toString()
	{
		return name + "=" + getValue();
	}
}
