/*
 * Holds the description of one column of a query result, as JDBC metadata gives it, in one object
 * that can be serialized. The constructor takes every value at once, and the getters hand them
 * back as they were stored. Nothing here checks or converts the values, and no method changes them
 * after construction.
 */
package toolkit.db;

import java.io.Serializable;

/**
 * A column of a result as JDBC metadata describes it.
 */
public class ColumnInfo implements Serializable {

	/**
	 * Fixed, so that serialized instances stay readable as long as the fields keep their names and
	 * types.
	 */
	private static final long serialVersionUID = 4601788102839566931L;

	private String name;
	private int index;
	private int dataType;
	private String sqlTypeName;
	private int precision;
	private int length;
	private int scale;
	private int radix;
	private int nullable;
	private String remarks;

	public ColumnInfo(String name, int index, int dataType, String sqlTypeName, int precision,
			int length, int scale, int radix, int nullable, String remarks) {
		this.name = name;
		this.index = index;
		this.dataType = dataType;
		this.sqlTypeName = sqlTypeName;
		this.precision = precision;
		this.length = length;
		this.scale = scale;
		this.radix = radix;
		this.nullable = nullable;
		this.remarks = remarks;
	}

	public String getName() {
		return name;
	}

	public int getIndex() {
		return index;
	}

	public int getDataType() {
		return dataType;
	}

	public int getPrecision() {
		return precision;
	}

	public int getLength() {
		return length;
	}

	public int getScale() {
		return scale;
	}

	public int getRadix() {
		return radix;
	}

	public int getNullable() {
		return nullable;
	}

	public String getRemarks() {
		return remarks;
	}
}
