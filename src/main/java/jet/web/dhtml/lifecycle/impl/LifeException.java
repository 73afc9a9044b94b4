/*
 * Runtime exception that carries the Life death code behind it.
 */
package jet.web.dhtml.lifecycle.impl;

public class LifeException extends RuntimeException {

	private int reason;

	public LifeException(int reason) {
		this.reason = reason;
	}

	int getReason() {
		return reason;
	}

}
