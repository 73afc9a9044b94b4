/*
 * Holds a date and time as inherited milliseconds; get and getObject build a new
 * java.sql.Timestamp on each call, or give null while the value is null.
 */
package jet.connect;

import java.sql.Timestamp;
import java.sql.Types;

/**
 * A date and time value.
 */
public class DbTimestamp extends DbDateTime {

	private static final long serialVersionUID = 8864112840371532406L;

	public DbTimestamp() {
	}

	public DbTimestamp(Timestamp value) {
		set(value);
	}

	public Timestamp get() {
		return isNull ? null : new Timestamp(value);
	}

	public int getSqlType() {
		return Types.TIMESTAMP;
	}

	public Object getObject() {
		return get();
	}
}
