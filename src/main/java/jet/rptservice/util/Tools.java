package jet.rptservice.util;

import com.mirevo.util.JRLog;

import java.util.Arrays;

/**
 * Small helpers of the report service: trace messages and arrays as text.
 */
public class Tools
{
	public static void logTrace(int level, String msg)
	{
		// The level check skips the trace call when tracing is off at that level. The caller still
		// builds msg.
		if (JRLog.isTrace(level))
			JRLog.trace(level, msg);
	}

	/** The array, and the arrays in it, as text; "null" for null. */
	public static String toString(Object[] array)
	{
		// Nested arrays are expanded too, and an array that holds itself prints as "[...]".
		return Arrays.deepToString(array);
	}
}
