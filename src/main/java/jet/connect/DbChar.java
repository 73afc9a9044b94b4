/*
 * Holds a SQL VARCHAR value as a String. Passing null to set marks the value null, which the
 * numeric types cannot do.
 */
package jet.connect;

import java.sql.Types;

/**
 * A text value.
 */
public class DbChar extends DbValue {

	private static final long serialVersionUID = 6606356718001262427L;

	public String value;

	public DbChar() {
	}

	public DbChar(String value) {
		set(value);
	}

	public void set(String value) {
		this.value = value;
		this.isNull = value == null;
	}

	public String get() {
		return value;
	}

	public int getSqlType() {
		return Types.VARCHAR;
	}

	public Object getObject() {
		// Returns the same reference as get unless the value is flagged null.
		return isNull ? null : value;
	}
}
