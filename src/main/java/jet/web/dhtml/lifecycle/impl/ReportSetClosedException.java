/*
 * Signals a closed report set and carries Life.CLOSED as its code.
 */
package jet.web.dhtml.lifecycle.impl;

public class ReportSetClosedException extends LifeException {

	public ReportSetClosedException() {
		super(Life.CLOSED);
	}
}
