package jet.controls;

import java.util.Vector;

/**
 * Stand-in for the report engine's list property (not the engine).
 */
public class JetVector extends JetProperty
{
	public JetVector()
	{
		super(new Vector());
	}

	public Vector getVector()
	{
		return (Vector)value;
	}

	public void add(Object o)
	{
		getVector().addElement(o);
	}

	/**
	 * A Vector replaces the list; any other value makes it a list of that one value.
	 */
	public void set(Object o)
	{
		Vector v = new Vector();
		if (o instanceof Vector)
			v.addAll((Vector)o);
		else
			v.addElement(o);
		this.value = v;
	}

	public String print()
	{
		StringBuffer sb = new StringBuffer();
		Vector v = getVector();
		for (int i = 0; i < v.size(); i++)
		{
			if (i > 0)
				sb.append(",");
			sb.append(v.elementAt(i));
		}
		return sb.toString();
	}
}
