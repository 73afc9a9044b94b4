package jet.datastream;

import java.util.Vector;

/**
 * Stand-in for the report engine's crosstab cell (not the engine): the result objects in it.
 */
public class CTGridInfo
{
	private Vector children = new Vector();

	public Vector getChildren()
	{
		return children;
	}
}
