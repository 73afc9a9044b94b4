/*
 * Signals a closed report and carries Life.CLOSED as its code.
 */
package jet.web.dhtml.lifecycle.impl;

public class ReportClosedException extends LifeException {

	public ReportClosedException() {
		super(Life.CLOSED);
	}
}
