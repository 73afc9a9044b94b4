package jet.connect;

import java.io.Serializable;
import java.sql.Types;

/**
 * A value of a column of a data source, which may be null. The subclasses hold the values of the
 * SQL types; makeDbValue gives the empty value of a column.
 */
public abstract class DbValue implements Cloneable, Serializable, Comparable {

	private static final long serialVersionUID = -8402715651193208154L;

	/**
	 * Every value starts null until a set call of its subclass.
	 */
	protected boolean isNull = true;

	public boolean isNull() {
		return isNull;
	}

	public void setNull() {
		isNull = true;
	}

	/**
	 * The java.sql.Types type of the value.
	 */
	public int getSqlType() {
		return Types.OTHER;
	}

	/**
	 * The value as an object of the type JDBC uses for it; null for a null value.
	 */
	public Object getObject() {
		return null;
	}

	/**
	 * Orders a null value first, then the values by their objects (their texts when those do not
	 * compare).
	 */
	public int compareTo(Object o) {
		DbValue other = (DbValue) o;
		// A null sorts before any value, and two nulls compare equal. For example, null against 5
		// gives 0 - 1 = -1. An argument that is not a DbValue is a ClassCastException.
		if (isNull() || other == null || other.isNull())
			return (isNull() ? 0 : 1) - ((other == null || other.isNull()) ? 0 : 1);
		Object a = getObject();
		Object b = other.getObject();
		// Objects of different classes compare as texts. Integer 10 against Long 9 compares "10"
		// with "9", so 10 comes first.
		if (a instanceof Comparable && b != null && a.getClass() == b.getClass())
			return ((Comparable) a).compareTo(b);
		return toString().compareTo(other.toString());
	}

	public boolean equals(Object o) {
		// Values of different classes are never equal, even when their objects compare equal.
		return o instanceof DbValue && getClass() == o.getClass() && compareTo(o) == 0;
	}

	public int hashCode() {
		Object v = getObject();
		return v == null ? 0 : v.hashCode();
	}

	public Object clone() {
		try {
			// The copy is shallow: an object field, like that of DbSecurityContext, is shared with
			// the copy.
			return super.clone();
		} catch (CloneNotSupportedException e) {
			throw new InternalError(e.getMessage());
		}
	}

	/**
	 * The text of the value; "" for a null value.
	 */
	public String toString() {
		Object v = getObject();
		return v == null ? "" : v.toString();
	}

	/**
	 * The null value of the column's SQL type.
	 */
	public static DbValue makeDbValue(DbColDesc desc) {
		return makeDbValue(desc.getSqlType());
	}

	/**
	 * These type groups must match those of JDbBuffer's cellSize, encode and decode, which cast
	 * the value made here. Every type not listed gets a DbChar.
	 */
	public static DbValue makeDbValue(int sqlType) {
		switch (sqlType) {
		case Types.BIT:
		case Types.BOOLEAN:
			return new DbBit();
		case Types.TINYINT:
		case Types.SMALLINT:
		case Types.INTEGER:
			return new DbInteger();
		case Types.BIGINT:
			return new DbBigInt();
		case Types.DATE:
			return new DbDate();
		case Types.TIME:
			return new DbTime();
		case Types.TIMESTAMP:
			return new DbTimestamp();
		default:
			return new DbChar();
		}
	}
}
