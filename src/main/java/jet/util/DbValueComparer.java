package jet.util;

import jet.connect.DbValue;

/**
 * A column value a drill-down or a report link passes on: the column and its value.
 */
public class DbValueComparer {
	private String columnName;
	public DbValue value;

	public DbValueComparer(String columnName, DbValue value) {
		this.columnName = columnName;
		this.value = value;
	}

	public String getColumnName() {
		return columnName;
	}

	public DbValue getValue() {
		return value;
	}

	/**
	 * The value as text, or null when there is none.
	 */
	public String getValueString() {
		return value == null ? null : value.toString();
	}
}
