/*
 * Checks the fire-time rules of the trigger classes without running a scheduler: a one-shot time
 * trigger, a basic trigger that never fires by time, the enable flag kept in the task properties,
 * and a repeating trigger built from schedule properties. utc() builds times in UTC and repeat()
 * fills the fields every repeating schedule shares. Each repeating test adds only its own keys and
 * then walks getFireTimeAfter from one fire to the next.
 */
package jet.server.jrc.quartz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Properties;
import java.util.TimeZone;

import jet.server.schedule.ExeTimeInfo;

import org.quartz.Trigger;

import org.junit.Test;

/**
 * The fire times the triggers of scheduled tasks compute: once, repeating by day, week, month,
 * hour and minute, and never for a task that waits for named triggers only.
 */
public class JRTriggerRulesTest {

	/**
	 * Every schedule and expected time uses this zone, so results do not depend on the machine's
	 * zone.
	 */
	private static final String TZ = "UTC";

	private static long utc(int y, int m, int d, int h, int min) {
		GregorianCalendar gc = new GregorianCalendar(TimeZone.getTimeZone(TZ));
		// clear drops the current time's seconds and milliseconds, so values compare exactly.
		gc.clear();
		// Calendar months are 0-based; m - 1 lets callers write 1 for January.
		gc.set(y, m - 1, d, h, min, 0);
		return gc.getTimeInMillis();
	}

	/**
	 * Arguments alternate key and value and override the defaults set above.
	 */
	private static Properties repeat(String... kv) {
		Properties p = new Properties();
		p.setProperty("jrs.timezone", TZ);
		// Start date fields for every repeating schedule; each test adds its interval and time of
		// day.
		p.setProperty("jrs.is_after", "true");
		p.setProperty("jrs.exe_year", "2030");
		p.setProperty("jrs.exe_month", "1");
		p.setProperty("jrs.exe_day", "1");
		for (int i = 0; i < kv.length; i += 2)
			p.setProperty(kv[i], kv[i + 1]);
		return p;
	}

	@Test
	public void onceFiresAtItsTimeThenNoMore() {
		JRTimeQuartzTrigger t = new JRTimeQuartzTrigger("t", "g");
		// A minute ahead, so the time is still to come when the trigger is set up.
		long at = System.currentTimeMillis() + 60000;
		t.init(new Properties(), new ExeTimeInfo(at, TZ, 0, false));
		assertEquals(at, t.computeFirstFireTime(null).getTime());
		assertTrue(t.mayFireAgain());
		// After its one firing the trigger has no next time and tells Quartz to delete it.
		t.triggered(null);
		assertNull(t.getNextFireTime());
		assertFalse(t.mayFireAgain());
		assertEquals(Trigger.INSTRUCTION_DELETE_TRIGGER, t.executionComplete(null, null));
		// triggered records when the trigger ran.
		assertTrue(t.getLastExeTime() > 0);
		assertNull(t.getFireTimeAfter(new Date(at)));
	}

	@Test
	public void basicTriggerNeverFiresByTimeAndIsKept() {
		JRBasicTrigger t = new JRBasicTrigger("b", "g");
		t.init(new Properties(), new ExeTimeInfo(-1, TZ, 0, false));
		// A time of -1 gives NEVER, and executionComplete answers NOOP, so Quartz keeps the
		// trigger for a named-trigger raise.
		assertEquals(JRTrigger.NEVER, t.computeFirstFireTime(null));
		t.triggered(null);
		assertEquals(JRTrigger.NEVER, t.getNextFireTime());
		assertTrue(t.mayFireAgain());
		assertEquals(Trigger.INSTRUCTION_NOOP, t.executionComplete(null, null));
	}

	@Test
	public void disablingIsKeptInTheTaskProperties() {
		JRTimeQuartzTrigger t = new JRTimeQuartzTrigger("t", "g");
		t.setTask(new Properties());
		t.setEnable(false);
		assertFalse(t.isEnable());
		// The flag is stored as the string "false" under jrs.is_enabled in the task properties.
		assertEquals("false", t.getTask().getProperty("jrs.is_enabled"));
	}

	@Test
	public void everyOtherDayAtAnAfternoonTime() {
		JRRepeatQuartzTrigger t = new JRRepeatQuartzTrigger("r", "g");
		// Every 2 days at 3:15 with is_pm set: the first fire is 15:15 on the start day, the next
		// one two days later.
		t.setSchedule(repeat("jrs.days_id", "0", "jrs.day", "2", "jrs.hour", "3", "jrs.min", "15", "jrs.is_pm", "true"));
		Date first = t.getFireTimeAfter(new Date(utc(2030, 1, 1, 0, 0)));
		assertEquals(utc(2030, 1, 1, 15, 15), first.getTime());
		assertEquals(utc(2030, 1, 3, 15, 15), t.getFireTimeAfter(first).getTime());
	}

	@Test
	public void weeklyOnTheWeekdaysGiven() {
		JRRepeatQuartzTrigger t = new JRRepeatQuartzTrigger("r", "g");
		// 2030-01-01 is a Tuesday; 1 is Monday, 5 Friday
		t.setSchedule(repeat("jrs.days_id", "1", "jrs.week", "1", "jrs.weekdays", "15", "jrs.hour", "9", "jrs.min", "0"));
		Date d = t.getFireTimeAfter(new Date(utc(2030, 1, 1, 0, 0)));
		// From a Tuesday start the first listed weekday reached is Friday, then the following
		// Monday.
		assertEquals(utc(2030, 1, 4, 9, 0), d.getTime());
		assertEquals(utc(2030, 1, 7, 9, 0), t.getFireTimeAfter(d).getTime());
	}

	@Test
	public void monthlyOnADayTheMonthHasNotIsItsLastDay() {
		JRRepeatQuartzTrigger t = new JRRepeatQuartzTrigger("r", "g");
		// Day 31 of each month: January fires on the 31st, and February, which has no 31st, fires
		// on the 28th.
		t.setSchedule(repeat("jrs.days_id", "2", "jrs.month", "1", "jrs.day", "31", "jrs.hour", "8", "jrs.min", "0"));
		Date jan = t.getFireTimeAfter(new Date(utc(2030, 1, 1, 0, 0)));
		assertEquals(utc(2030, 1, 31, 8, 0), jan.getTime());
		assertEquals(utc(2030, 2, 28, 8, 0), t.getFireTimeAfter(jan).getTime());
	}

	@Test
	public void minutelyWithinItsHoursThenTheNextDay() {
		JRRepeatQuartzTrigger t = new JRRepeatQuartzTrigger("r", "g");
		// Every minute from 10:00 to 10:01 each day: two fires in the window, then the window's
		// start on the next day.
		t.setSchedule(repeat("jrs.days_id", "0", "jrs.day", "1", "jrs.is_minutely", "true", "jrs.is_between", "true",
			"jrs.hour", "10", "jrs.min", "0", "jrs.hour2", "10", "jrs.min2", "1"));
		Date a = t.getFireTimeAfter(new Date(utc(2030, 1, 1, 0, 0)));
		Date b = t.getFireTimeAfter(a);
		Date c = t.getFireTimeAfter(b);
		assertEquals(utc(2030, 1, 1, 10, 0), a.getTime());
		assertEquals(utc(2030, 1, 1, 10, 1), b.getTime());
		assertEquals(utc(2030, 1, 2, 10, 0), c.getTime());
	}

	@Test
	public void noRunAfterTheCeaseTime() {
		JRRepeatQuartzTrigger t = new JRRepeatQuartzTrigger("r", "g");
		// Daily at 6:00, ceasing at midnight after the first day: the first fire is kept and no
		// later time falls before the cease.
		t.setSchedule(repeat("jrs.days_id", "0", "jrs.day", "1", "jrs.hour", "6", "jrs.min", "0", "jrs.is_before", "true",
			"jrs.cease_year", "2030", "jrs.cease_month", "1", "jrs.cease_day", "2", "jrs.cease_hour", "0"));
		Date first = t.getFireTimeAfter(new Date(utc(2030, 1, 1, 0, 0)));
		assertEquals(utc(2030, 1, 1, 6, 0), first.getTime());
		assertNull(t.getFireTimeAfter(first));
		// The next fire time is set to the first fire before triggered, so triggered has to look
		// past it and finds none.
		t.setNextFireTime(first);
		t.triggered(null);
		assertFalse(t.mayFireAgain());
	}
}
