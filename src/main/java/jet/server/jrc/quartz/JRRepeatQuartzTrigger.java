package jet.server.jrc.quartz;

import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Properties;
import java.util.TimeZone;

import org.quartz.Calendar;

import jet.cs.CSUtil;

/**
 * Fires a task again and again, as its schedule properties say:
 * <ul>
 * <li>"jrs.days_id" 0: every "jrs.day" days; 1: every "jrs.week" weeks on the days of
 * "jrs.weekdays" (digits, 0 for Sunday to 6 for Saturday); 2: every "jrs.month" months, on day
 * "jrs.day" of the month, or, with "jrs.week" and "jrs.weekday" (1 for Sunday), on that weekday
 * of that week of the month (week 5 is the last one).</li>
 * <li>at "jrs.hour" (1 to 12) : "jrs.min", in the afternoon with "jrs.is_pm"; or, with
 * "jrs.is_hourly" or "jrs.is_minutely", every hour or minute of those days, from that time to
 * "jrs.hour2" : "jrs.min2" ("jrs.is_pm2") when "jrs.is_between" is set.</li>
 * <li>not before "jrs.exe_year"... (when "jrs.is_after"), not after "jrs.cease_year",
 * "jrs.cease_month" (1 to 12), "jrs.cease_day", "jrs.cease_hour", "jrs.cease_min" (when
 * "jrs.is_before"), in the time zone "jrs.timezone".</li>
 * </ul>
 */
public class JRRepeatQuartzTrigger extends JRTrigger
{
	private static final long serialVersionUID = 1L;

	private int daysId = 0;
	private int everyDays = 1;
	private int everyWeeks = 1;
	private String weekdays = "";
	private int everyMonths = 1;
	private int dayOfMonth = 1;
	private int weekOfMonth = 0;
	private int weekdayOfMonth = 0;
	private int hour = 0;
	private int minute = 0;
	private boolean hourly = false;
	private boolean minutely = false;
	private boolean between = false;
	private int endHour = 23;
	private int endMinute = 59;
	private String timeZone = null;

	public JRRepeatQuartzTrigger(String name, String group)
	{
		super(name, group);
	}

	/**
	 * Turns a 12-hour clock hour into 0 to 23: "12" gives 0, "12" with pm gives 12, and "3" with
	 * pm gives 15. A missing hour gives 0.
	 */
	private static int hour24(String hour, String pm)
	{
		int h = CSUtil.parseInt(hour, 0) % 12;
		return CSUtil.getBoolean(pm, false) ? h + 12 : h;
	}

	/** Reads the schedule from the task's properties and computes the first fire time. */
	public void setSchedule(Properties p)
	{
		daysId = CSUtil.parseInt(p.getProperty("jrs.days_id"), 0);
		// Intervals below 1 become 1, so the modulo tests in isRunDay never divide by zero.
		everyDays = Math.max(1, CSUtil.parseInt(p.getProperty("jrs.day"), 1));
		everyWeeks = Math.max(1, CSUtil.parseInt(p.getProperty("jrs.week"), 1));
		weekdays = p.getProperty("jrs.weekdays", "");
		everyMonths = Math.max(1, CSUtil.parseInt(p.getProperty("jrs.month"), 1));
		// "jrs.day" is both the day interval of mode 0 and the day of the month of mode 2.
		dayOfMonth = CSUtil.parseInt(p.getProperty("jrs.day"), 1);
		// "jrs.week" is the week of the month only in mode 2. In mode 1 it is the week interval,
		// so this stays 0 there.
		weekOfMonth = daysId == 2 ? CSUtil.parseInt(p.getProperty("jrs.week"), 0) : 0;
		weekdayOfMonth = CSUtil.parseInt(p.getProperty("jrs.weekday"), 0);
		hour = hour24(p.getProperty("jrs.hour"), p.getProperty("jrs.is_pm"));
		minute = CSUtil.parseInt(p.getProperty("jrs.min"), 0);
		hourly = CSUtil.getBoolean(p.getProperty("jrs.is_hourly"), false);
		minutely = CSUtil.getBoolean(p.getProperty("jrs.is_minutely"), false);
		between = CSUtil.getBoolean(p.getProperty("jrs.is_between"), false);
		// Without "jrs.is_between", an hourly or minutely run goes on until 23:59.
		if (between) {
			endHour = hour24(p.getProperty("jrs.hour2"), p.getProperty("jrs.is_pm2"));
			endMinute = CSUtil.parseInt(p.getProperty("jrs.min2"), 0);
		}
		timeZone = p.getProperty("jrs.timezone");
		// The start is now, or the "jrs.is_after" time when that is later. isRunDay counts days,
		// weeks and months from this start.
		GregorianCalendar now = calendar(System.currentTimeMillis());
		startTime = now.getTime();
		if (CSUtil.getBoolean(p.getProperty("jrs.is_after"), false)) {
			// Starting from 0 in the schedule's zone keeps milliseconds at 0. The month properties
			// run from 1 to 12, while GregorianCalendar months run from 0 to 11.
			GregorianCalendar gc = calendar(0);
			gc.set(CSUtil.parseInt(p.getProperty("jrs.exe_year"), 1970),
				CSUtil.parseInt(p.getProperty("jrs.exe_month"), 1) - 1, CSUtil.parseInt(p.getProperty("jrs.exe_day"), 1),
				CSUtil.parseInt(p.getProperty("jrs.exe_hour"), 0), CSUtil.parseInt(p.getProperty("jrs.exe_min"), 0), 0);
			if (gc.after(now))
				startTime = gc.getTime();
		}
		endTime = null;
		if (CSUtil.getBoolean(p.getProperty("jrs.is_before"), false)) {
			GregorianCalendar gc = calendar(0);
			gc.set(CSUtil.parseInt(p.getProperty("jrs.cease_year"), 1970),
				CSUtil.parseInt(p.getProperty("jrs.cease_month"), 1) - 1, CSUtil.parseInt(p.getProperty("jrs.cease_day"), 1),
				CSUtil.parseInt(p.getProperty("jrs.cease_hour"), 0), CSUtil.parseInt(p.getProperty("jrs.cease_min"), 0), 0);
			endTime = gc.getTime();
		}
		// The one-second step back lets a run exactly at the start time count, because
		// getFireTimeAfter returns only times strictly after its argument.
		nextFireTime = getFireTimeAfter(new Date(startTime.getTime() - 1000));
	}

	private GregorianCalendar calendar(long time)
	{
		// A missing or blank zone means the server's default zone. An unknown ID gives GMT.
		GregorianCalendar gc = (timeZone != null && timeZone.trim().length() > 0)
			? new GregorianCalendar(TimeZone.getTimeZone(timeZone)) : new GregorianCalendar();
		gc.setTimeInMillis(time);
		gc.set(GregorianCalendar.MILLISECOND, 0);
		return gc;
	}

	/** Whether the task runs on that day (of the schedule's time zone). */
	private boolean isRunDay(GregorianCalendar day)
	{
		GregorianCalendar start = calendar(startTime.getTime());
		start.set(GregorianCalendar.HOUR_OF_DAY, 0);
		start.set(GregorianCalendar.MINUTE, 0);
		start.set(GregorianCalendar.SECOND, 0);
		GregorianCalendar d = (GregorianCalendar)day.clone();
		d.set(GregorianCalendar.HOUR_OF_DAY, 0);
		d.set(GregorianCalendar.MINUTE, 0);
		d.set(GregorianCalendar.SECOND, 0);
		// Rounding instead of truncating keeps the count right across daylight saving changes,
		// where a day lasts 23 or 25 hours: 23 h / 24 h rounds to 1.
		long days = Math.round((d.getTimeInMillis() - start.getTimeInMillis()) / (24 * 3600 * 1000.0));
		if (days < 0)
			return false;
		switch (daysId) {
		case 1:
			// Weeks count from the start day, not from calendar weeks. With everyWeeks 2, days 0
			// to 6 after the start can run and days 7 to 13 cannot.
			if ((days / 7) % everyWeeks != 0)
				return false;
			// DAY_OF_WEEK is 1 for Sunday, so minus 1 gives the digit looked up in "jrs.weekdays":
			// Tuesday (3) looks for "2".
			return weekdays.indexOf(String.valueOf(d.get(GregorianCalendar.DAY_OF_WEEK) - 1)) >= 0;
		case 2:
			// Months count by calendar fields, so the day of the start month does not matter. A
			// start in January with everyMonths 3 runs in January, April, July and so on.
			int months = (d.get(GregorianCalendar.YEAR) - start.get(GregorianCalendar.YEAR)) * 12
				+ d.get(GregorianCalendar.MONTH) - start.get(GregorianCalendar.MONTH);
			if (months % everyMonths != 0)
				return false;
			// A day past the end of the month runs on the last day: day 31 runs on the 30th of a
			// 30-day month.
			if (weekOfMonth <= 0)
				return d.get(GregorianCalendar.DAY_OF_MONTH) == Math.min(dayOfMonth,
					d.getActualMaximum(GregorianCalendar.DAY_OF_MONTH));
			if (d.get(GregorianCalendar.DAY_OF_WEEK) != weekdayOfMonth)
				return false;
			// Week n holds days 7n-6 to 7n, so day 15 is in week 3.
			int week = (d.get(GregorianCalendar.DAY_OF_MONTH) - 1) / 7 + 1;
			// Week 5 or more means the last such weekday of the month: one within 7 days of its
			// end, such as the 25th to 31st of a 31-day month.
			if (weekOfMonth >= 5)
				return d.get(GregorianCalendar.DAY_OF_MONTH) + 7 > d.getActualMaximum(GregorianCalendar.DAY_OF_MONTH);
			return week == weekOfMonth;
		default:
			return days % everyDays == 0;
		}
	}

	/**
	 * The first run of the schedule after the time given, or null when there is none before the
	 * end time.
	 */
	public Date getFireTimeAfter(Date after)
	{
		if (after == null)
			after = new Date();
		// The search never starts earlier than one second before the start time. The inner loop
		// skips any time that is not after "after".
		GregorianCalendar day = calendar(Math.max(after.getTime(), startTime == null ? 0 : startTime.getTime() - 1000));
		// It looks at most about three years ahead. A schedule with no run day in that span gives
		// null.
		for (int n = 0; n < 3 * 366; n++) {
			if (isRunDay(day)) {
				GregorianCalendar t = (GregorianCalendar)day.clone();
				t.set(GregorianCalendar.HOUR_OF_DAY, hour);
				t.set(GregorianCalendar.MINUTE, minute);
				t.set(GregorianCalendar.SECOND, 0);
				GregorianCalendar end = (GregorianCalendar)day.clone();
				// A plain daily run has end equal to t, so the loop below tests one time only.
				end.set(GregorianCalendar.HOUR_OF_DAY, (hourly || minutely) ? endHour : hour);
				end.set(GregorianCalendar.MINUTE, (hourly || minutely) ? endMinute : minute);
				end.set(GregorianCalendar.SECOND, 0);
				while (!t.after(end)) {
					if (t.getTime().after(after)) {
						// Every later time is later still, so the first time past the end time
						// ends the schedule.
						if (endTime != null && t.getTime().after(endTime))
							return null;
						return t.getTime();
					}
					if (minutely)
						t.add(GregorianCalendar.MINUTE, 1);
					else if (hourly)
						t.add(GregorianCalendar.HOUR_OF_DAY, 1);
					else
						break;
				}
			}
			// The next day is taken from midnight, so the end-time check below stops once a whole
			// day lies past the end.
			day.add(GregorianCalendar.DATE, 1);
			day.set(GregorianCalendar.HOUR_OF_DAY, 0);
			day.set(GregorianCalendar.MINUTE, 0);
			day.set(GregorianCalendar.SECOND, 0);
			if (endTime != null && day.getTime().after(endTime))
				return null;
		}
		return null;
	}

	public Date computeFirstFireTime(Calendar calendar)
	{
		// The time that setSchedule computed is kept; only a trigger without one computes from
		// now.
		if (nextFireTime == null)
			nextFireTime = getFireTimeAfter(new Date());
		return nextFireTime;
	}

	public Date getFinalFireTime()
	{
		return endTime;
	}

	/** A missed run is not made up here: the trigger moves on to its next time from now. */
	public void updateAfterMisfire(Calendar calendar)
	{
		nextFireTime = getFireTimeAfter(new Date());
	}
}
