package timer;

/**
 * A stopwatch: counts the time from its start.
 */
public class Timer {
	private long start = -1;

	/**
	 * A stopwatch, already running when started is true.
	 */
	public Timer(boolean started) {
		// When not started, start stays -1.
		if (started)
			start = System.currentTimeMillis();
	}
}
