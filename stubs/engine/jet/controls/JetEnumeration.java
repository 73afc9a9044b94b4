package jet.controls;

/**
 * Stand-in for the report engine's choice property (not the engine): one of a fixed list of
 * names, read back as its index.
 */
public class JetEnumeration extends JetProperty
{
	private String[] names;

	public JetEnumeration(String[] names, int index)
	{
		super(names[index]);
		this.names = names;
	}

	public void set(String name)
	{
		this.value = name;
	}

	public int intValue()
	{
		for (int i = 0; i < names.length; i++)
		{
			if (names[i].equalsIgnoreCase(String.valueOf(value)))
				return i;
		}
		return -1;
	}
}
