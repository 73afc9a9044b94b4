package jet.controls;

/**
 * Stand-in for the report engine's boolean property (not the engine).
 */
public class JetBoolean extends JetProperty
{
	public JetBoolean()
	{
		this(false);
	}

	public JetBoolean(boolean value)
	{
		super(Boolean.valueOf(value));
	}

	public boolean get()
	{
		return Boolean.TRUE.equals(value);
	}

	public void set(boolean value)
	{
		this.value = Boolean.valueOf(value);
	}
}
