package jet.api;

/**
 * A business view node as the catalog API describes it: its name and the SQL type of the column
 * it maps.
 */
public class BLNodeInformation
{
	private String name;
	/**
	 * A java.sql.Types constant; CatalogAPI gives VARCHAR when the mapped column is not found.
	 */
	private int sqlType;

	public BLNodeInformation(String name, int sqlType)
	{
		this.name = name;
		this.sqlType = sqlType;
	}

	public String getName()
	{
		return name;
	}

	public int getSqlType()
	{
		return sqlType;
	}
}
