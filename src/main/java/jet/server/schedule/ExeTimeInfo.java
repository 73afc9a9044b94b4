package jet.server.schedule;

import java.io.Serializable;
import java.util.GregorianCalendar;
import java.util.TimeZone;

/**
 * The run time of a task that runs once: the time in milliseconds (-1 when it runs by named
 * triggers only), the time zone it was given in, its launch type and the "jrs.ileie" flag of the
 * schedule.
 */
public class ExeTimeInfo implements Serializable
{
	private static final long serialVersionUID = 1L;

	private long time;
	private String timeZone;
	private int type;
	private boolean ileie;

	public ExeTimeInfo(long time, String timeZone, int type, boolean ileie)
	{
		this.time = time;
		this.timeZone = timeZone;
		this.type = type;
		this.ileie = ileie;
	}

	public long getTime()
	{
		return time;
	}

	/** The run time in the time zone of the schedule (the server's when none is given). */
	public GregorianCalendar getGC()
	{
		GregorianCalendar gc = (timeZone != null && timeZone.trim().length() > 0)
			? new GregorianCalendar(TimeZone.getTimeZone(timeZone)) : new GregorianCalendar();
		gc.setTimeInMillis(time);
		return gc;
	}
}
