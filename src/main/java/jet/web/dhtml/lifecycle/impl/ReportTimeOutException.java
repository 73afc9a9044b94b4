/*
 * Signals a report that timed out and carries Life.TIMEOUT as its code.
 */
package jet.web.dhtml.lifecycle.impl;

public class ReportTimeOutException extends LifeException {

	public ReportTimeOutException() {
		super(Life.TIMEOUT);
	}
	
}
