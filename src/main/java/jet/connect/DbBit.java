/*
 * Holds a SQL BIT value as a boolean; set clears the null flag inherited from DbValue.
 */
package jet.connect;

import java.sql.Types;

/**
 * A boolean value.
 */
public class DbBit extends DbValue {

	private static final long serialVersionUID = 5184658700283117924L;

	public boolean value;

	public DbBit() {
	}

	public DbBit(boolean value) {
		set(value);
	}

	public void set(boolean value) {
		this.value = value;
		this.isNull = false;
	}

	/**
	 * The value; false for a null value.
	 */
	public boolean get() {
		// A value marked null reads as false, whatever the field holds.
		return !isNull && value;
	}

	public int getSqlType() {
		return Types.BIT;
	}

	public Object getObject() {
		return isNull ? null : Boolean.valueOf(value);
	}
}
