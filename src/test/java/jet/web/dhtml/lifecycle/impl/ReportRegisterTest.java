package jet.web.dhtml.lifecycle.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.junit.Test;

/**
 * The life rules the DHTML service checks each op against: a report or report set that was
 * closed or timed out refuses with its own exception, the first reason it died of stays, and an
 * unknown one reads as not existing.
 */
public class ReportRegisterTest {

	@Test
	public void aClosedOrTimedOutReportRefuses() {
		ReportRegister register = new ReportRegister();
		register.addAliveReportSet("RS1");
		register.addAliveReport("RS1", "Sales");
		register.addAliveReport("RS1", "Orders");
		register.checkReportSetALive("RS1");
		register.checkReportALive("RS1", "Sales");

		// Killing one report leaves its sibling and the report set alive.
		register.killReport("RS1", "Sales", Life.TIMEOUT);
		try {
			register.checkReportALive("RS1", "Sales");
			fail("a timed-out report passed");
		} catch (ReportTimeOutException e) {
		}
		// killReports ends several reports of one set with one reason.
		register.killReports("RS1", new String[] { "Orders" }, Life.CLOSED);
		try {
			register.checkReportALive("RS1", "Orders");
			fail("a closed report passed");
		} catch (ReportClosedException e) {
		}
		// the report set itself is still alive
		register.checkReportSetALive("RS1");
		register.killReportSet("RS1", Life.CLOSED);
		try {
			register.checkReportSetALive("RS1");
			fail("a closed report set passed");
		} catch (ReportSetClosedException e) {
		}
	}

	@Test
	public void theFirstReasonStaysAndUnknownOnesDoNotExist() {
		ReportRegister register = new ReportRegister();
		register.addAliveReportSet("RS2");
		register.killReportSet("RS2", Life.TIMEOUT);
		// The second kill does not replace the first reason.
		register.killReportSet("RS2", Life.CLOSED);
		assertEquals(Life.TIMEOUT, register.getReportSetStatus("RS2"));
		try {
			// The exception follows the first reason, a timeout.
			register.checkReportSetALive("RS2");
			fail("a timed-out report set passed");
		} catch (ReportSetTimeOutException e) {
		}
		assertEquals(Life.INEXITENT, register.getReportSetStatus("RS3"));
		// A report never added reads as not existing, even in a known set.
		assertEquals(Life.INEXITENT, register.getReportStatus("RS2", "Sales"));
		// a report set's keys never match a report of the same id
		register.addAliveReport("RS4", "x");
		// Adding a report under RS4 does not register RS4 as a report set.
		assertEquals(Life.INEXITENT, register.getReportSetStatus("RS4"));
	}
}
