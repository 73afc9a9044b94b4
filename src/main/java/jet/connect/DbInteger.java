/*
 * Holds an int with a null flag: set clears the flag, and getObject boxes the value or gives null.
 */
package jet.connect;

import java.sql.Types;

/**
 * An integer value.
 */
public class DbInteger extends DbValue {

	private static final long serialVersionUID = 3007469183563727414L;

	public int value;

	public DbInteger() {
	}

	public DbInteger(int value) {
		set(value);
	}

	public void set(int value) {
		this.value = value;
		this.isNull = false;
	}

	public int get() {
		// Ignores the null flag, so a new value gives 0.
		return value;
	}

	public int getSqlType() {
		return Types.INTEGER;
	}

	public Object getObject() {
		return isNull ? null : new Integer(value);
	}
}
