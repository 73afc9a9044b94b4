package guitools;

import java.awt.Color;

/**
 * Stand-in for the report engine's GUI colours (not the engine).
 */
public class UIResource
{
	/** The colour of that name; black for names it does not know. */
	public static Color getColor(String name)
	{
		if ("Inactive Text".equals(name))
			return Color.gray;
		return Color.black;
	}
}
