/*
 * Collects the column names of one named table in an array that doubles when full, with length
 * counting the filled slots; callers read back a trimmed copy or single names by position.
 */
package jet.api;

public class TableInfo
{
	int length;
	String[] columnNames;
	String tableName;

	public TableInfo(String name, int columnMinimal)
	{
		columnNames = new String[columnMinimal];
		this.tableName = name;
	}

	public void add(String name)
	{
		if (length >= columnNames.length)
		{
			// double the capacity, starting from at least one slot
			String[] newNames = new String[Math.max(length + length, 1)];
			System.arraycopy(columnNames, 0, newNames, 0, length);
			columnNames = newNames;
		}
		columnNames[length++] = name;
	}

	public String getTableName()
	{
		return tableName;
	}
	public String[] getColumnNames()
	{
		// Copies only the first length slots, so unused capacity never shows up as trailing nulls.
		String[] names = new String[length];
		System.arraycopy(columnNames, 0, names, 0, length);
		return names;
	}
	public int getLength()
	{
		return length;
	}
	public String getColumn(int index)
	{
		if (0 <= index && index < length)
			return columnNames[index];
		return null;
	}
}
