/*
 * Holds a SQL BIGINT value as a long; set clears the null flag inherited from DbValue.
 */
package jet.connect;

import java.sql.Types;

/**
 * A long integer value.
 */
public class DbBigInt extends DbValue {

	private static final long serialVersionUID = -1646216282883606330L;

	public long value;

	public DbBigInt() {
	}

	public DbBigInt(long value) {
		set(value);
	}

	public void set(long value) {
		this.value = value;
		this.isNull = false;
	}

	public long get() {
		return value;
	}

	public int getSqlType() {
		return Types.BIGINT;
	}

	public Object getObject() {
		// Returns a boxed Long, or null when the value is marked null.
		return isNull ? null : new Long(value);
	}
}
