package guitools.toolkit;

/**
 * Stand-in for the report engine's debug output (not the engine): messages go to the standard
 * output when the debug level is above 0.
 */
public class JDebug
{
	private static int level = 0;

	public static void setDebugLevel(int debugLevel)
	{
		level = debugLevel;
	}

	public static void INFO(String message)
	{
		if (level > 0)
			System.out.println(message);
	}

	public static void WARNING(Throwable t)
	{
		if (level > 0)
			t.printStackTrace(System.out);
	}
}
