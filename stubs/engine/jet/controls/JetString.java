package jet.controls;

/**
 * Stand-in for the report engine's text property (not the engine).
 */
public class JetString extends JetProperty
{
	public JetString()
	{
		this("");
	}

	public JetString(String value)
	{
		super(value);
	}

	public String get()
	{
		return value == null ? null : value.toString();
	}

	public void set(String value)
	{
		this.value = value;
	}
}
