package jet.log;

/**
 * The log level of the web client side: 1 traces everything, higher levels show less.
 */
public class JRLogger {
	/**
	 * Starts at 4; setDebugLevel replaces it with no range check.
	 */
	private static int debugLevel = 4;

	public static void setDebugLevel(int level) {
		debugLevel = level;
	}
}
