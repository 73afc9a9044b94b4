package jet.connect;

import java.sql.Types;

/**
 * The security context of the user a report runs for, as a value formulas can read.
 */
public class DbSecurityContext extends DbValue {

	private static final long serialVersionUID = -491733212049405531L;

	private Object value;

	public DbSecurityContext() {
	}

	public void set(Object value) {
		this.value = value;
		// The null flag follows the object, so set(null) makes the value null.
		this.isNull = value == null;
	}

	public Object get() {
		return value;
	}

	public int getSqlType() {
		// makeDbValue never makes this class; a JAVA_OBJECT column gets a DbChar.
		return Types.JAVA_OBJECT;
	}

	public Object getObject() {
		return value;
	}
}
