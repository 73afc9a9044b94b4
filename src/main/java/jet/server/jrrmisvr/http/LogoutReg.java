/*
 * Holds a logout registration's creation time, used for pruning, and a flag that is set once and
 * never cleared.
 */
package jet.server.jrrmisvr.http;

class LogoutReg {

	private long createdTime;
	private boolean loggedOut = false;

	LogoutReg() {
		createdTime = System.currentTimeMillis();
	}

	long getCreatedTime() {
		return createdTime;
	}

	boolean isLoggedOut() {
		return loggedOut;
	}

	void markLoggedOut() {
		loggedOut = true;
	}

}
