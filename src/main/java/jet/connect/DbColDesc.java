/*
 * Describes one column for the connect layer. A new description is nullable unless told otherwise,
 * and the copy constructor duplicates all six fields.
 */
package jet.connect;

import java.io.Serializable;

/**
 * The description of a column: its name, SQL type, precision, scale, flags and whether it may be
 * null.
 */
public class DbColDesc implements Serializable {

	private static final long serialVersionUID = -5312004620733432614L;

	protected String colName;
	protected int sqlType;
	protected int precision;
	protected int scale;
	protected int flag;
	/**
	 * Defaults to true, which the no-argument constructor keeps.
	 */
	protected boolean nullable = true;

	public DbColDesc() {
	}

	public DbColDesc(String colName, int sqlType, int precision, int scale, int flag) {
		this(colName, sqlType, precision, scale, flag, true);
	}

	public DbColDesc(String colName, int sqlType, int precision, int scale, int flag, boolean nullable) {
		this.colName = colName;
		this.sqlType = sqlType;
		this.precision = precision;
		this.scale = scale;
		this.flag = flag;
		this.nullable = nullable;
	}

	public DbColDesc(DbColDesc desc) {
		// Copies field by field, so later changes to one description's fields leave the other
		// unchanged.
		this(desc.colName, desc.sqlType, desc.precision, desc.scale, desc.flag, desc.nullable);
	}

	public String getColName() {
		return colName;
	}

	public int getSqlType() {
		return sqlType;
	}

	public int getPrecision() {
		return precision;
	}

	public int getFlag() {
		return flag;
	}

	public String toString() {
		// Shows only the name and the SQL type code; for example, a column AMOUNT of type
		// Types.DECIMAL (3) prints as AMOUNT(3).
		return colName + "(" + sqlType + ")";
	}
}
