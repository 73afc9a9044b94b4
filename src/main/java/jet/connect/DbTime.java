/*
 * Holds a time of day as inherited milliseconds, reports Types.TIME and hands JDBC a
 * java.sql.Time, or null while the value is null.
 */
package jet.connect;

import java.sql.Time;
import java.sql.Types;

/**
 * A time of day value.
 */
public class DbTime extends DbDateTime {

	private static final long serialVersionUID = -7542637219873911212L;

	public DbTime() {
	}

	public DbTime(Time value) {
		set(value);
	}

	public Time get() {
		return isNull ? null : new Time(value);
	}

	public int getSqlType() {
		return Types.TIME;
	}

	public Object getObject() {
		return get();
	}
}
