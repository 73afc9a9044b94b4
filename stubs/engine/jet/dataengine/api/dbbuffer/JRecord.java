package jet.dataengine.api.dbbuffer;

import java.util.Hashtable;

import jet.connect.DbValue;

/**
 * Stand-in for the report engine's buffered record (not the engine): values by column name.
 */
public class JRecord
{
	private Hashtable cells = new Hashtable();

	public DbValue getCell(String column)
	{
		return (DbValue)cells.get(column.toUpperCase());
	}
}
