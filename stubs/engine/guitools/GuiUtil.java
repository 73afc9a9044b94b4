package guitools;

/**
 * Stand-in for the report engine's GUI helpers (not the engine).
 */
public class GuiUtil
{
	/** Whether both are null or equal. */
	public static boolean areEqual(String a, String b)
	{
		return a == null ? b == null : a.equals(b);
	}
}
