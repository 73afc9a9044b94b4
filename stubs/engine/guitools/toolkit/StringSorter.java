package guitools.toolkit;

import java.util.Arrays;

/**
 * Stand-in for the report engine's string sorting (not the engine).
 */
public class StringSorter
{
	public static void sortString(String[] items)
	{
		Arrays.sort(items);
	}

	/** Sorts in place, ignoring case when asked. */
	public static void sortString(String[] items, boolean ignoreCase)
	{
		if (ignoreCase)
			Arrays.sort(items, String.CASE_INSENSITIVE_ORDER);
		else
			Arrays.sort(items);
	}
}
