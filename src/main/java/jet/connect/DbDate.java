/*
 * Holds a DATE as inherited milliseconds, reports Types.DATE and hands JDBC a java.sql.Date, or
 * null while the value is null.
 */
package jet.connect;

import java.sql.Types;

/**
 * A date value.
 */
public class DbDate extends DbDateTime {

	private static final long serialVersionUID = 1404018431720926417L;

	public DbDate() {
	}

	public DbDate(java.sql.Date value) {
		set(value);
	}

	public java.sql.Date get() {
		return isNull ? null : new java.sql.Date(value);
	}

	public int getSqlType() {
		return Types.DATE;
	}

	public Object getObject() {
		return get();
	}
}
