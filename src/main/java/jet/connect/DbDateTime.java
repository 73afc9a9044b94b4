package jet.connect;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * A date, time or timestamp value, kept as milliseconds since 1970.
 */
public abstract class DbDateTime extends DbValue {

	private static final long serialVersionUID = -3196823591542932276L;

	public long value;

	/**
	 * Clears the null flag, so a value set here is never null.
	 */
	public void set(long value) {
		this.value = value;
		this.isNull = false;
	}

	/**
	 * A null date makes the value null and leaves the old milliseconds in the field.
	 */
	public void set(Date value) {
		if (value == null)
			setNull();
		else
			set(value.getTime());
	}

	public Date toUtilDate() {
		return isNull ? null : new Date(value);
	}

	/**
	 * The value in the SimpleDateFormat pattern; "" for a null value.
	 */
	public String toFormatString(String pattern) {
		return isNull ? "" : new SimpleDateFormat(pattern).format(new Date(value));
	}
}
