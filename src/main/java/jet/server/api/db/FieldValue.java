/*
 * One field's value in a record, held as an Object with its JDBCType and identity flag and read
 * through typed getters for primitives, String, bytes and the java.sql date-time types.
 */
package jet.server.api.db;

import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;

/**
 * The value of a field in a record.
 */
public interface FieldValue extends DBObject
{
	public abstract Object getValue();

	public abstract void setValue(Object value);

	public abstract JDBCType getJDBCType();

	public abstract boolean isIdentity();

	/**
	 * These getters declare no SQLException, unlike the ones on Recordset.
	 */
	public abstract boolean getBoolean();

	public abstract byte getByte();

	public abstract short getShort();

	public abstract int getInt();

	public abstract long getLong();

	public abstract float getFloat();

	public abstract double getDouble();

	public abstract String getString();

	public abstract byte[] getBytes();

	public abstract Date getDate();

	public abstract Time getTime();

	public abstract Timestamp getTimestamp();
}
