package jet.server.jrserver;

/**
 * The last two log-in times of a user: the current log-in and the one before it.
 */
class LoginQueue {

	/**
	 * Stays -1 until the second log-in is recorded.
	 */
	private long previous = -1;

	private long current = -1;

	/**
	 * Records a log-in; the current one becomes the previous one.
	 */
	void addItem(long time) {
		previous = current;
		current = time;
	}

	/**
	 * The log-in before the current one; the current one when there was none before it.
	 */
	long getLastItem() {
		// Before any log-in both are -1, so -1 comes back.
		return previous >= 0 ? previous : current;
	}

	/**
	 * The current (latest) log-in.
	 */
	long getCurItem() {
		return current;
	}
}
