/*
 * Signals a report set that timed out and carries Life.TIMEOUT as its code.
 */
package jet.web.dhtml.lifecycle.impl;

public class ReportSetTimeOutException extends LifeException {

	public ReportSetTimeOutException() {
		super(Life.TIMEOUT);
	}
}
