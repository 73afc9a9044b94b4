package jet.server.profiling;

import java.io.Serializable;

/**
 * The kind of a performance counter: a count, a number per second, an average, or a percentage
 * of a base counter.
 */
public final class CounterType implements Serializable
{
	private static final long serialVersionUID = 1L;

	/**
	 * The constructor is private, so these four are the only instances made here.
	 */
	public static final CounterType COUNT = new CounterType(0, "Count");
	public static final CounterType RATE = new CounterType(1, "Rate");
	public static final CounterType AVERAGE = new CounterType(2, "Average");
	public static final CounterType PERCENTAGE = new CounterType(3, "Percentage");

	private int value;
	private String name;

	private CounterType(int value, String name)
	{
		this.value = value;
		this.name = name;
	}
}
