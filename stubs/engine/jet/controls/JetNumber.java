package jet.controls;

/**
 * Stand-in for the report engine's number property (not the engine); sizes are kept in units.
 */
public class JetNumber extends JetProperty
{
	public JetNumber()
	{
		this(0);
	}

	public JetNumber(int value)
	{
		super(new Integer(value));
	}

	public int get()
	{
		return value instanceof Number ? ((Number)value).intValue() : 0;
	}

	public int intValue()
	{
		return get();
	}

	public void set(int value)
	{
		this.value = new Integer(value);
	}

	public int getUnit()
	{
		return get();
	}

	public String toUnitString()
	{
		return String.valueOf(get());
	}
}
