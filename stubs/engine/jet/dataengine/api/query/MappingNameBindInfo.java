package jet.dataengine.api.query;

/**
 * Stand-in for the report engine's binding of a catalog field to a column of a given result
 * (not the engine).
 */
public class MappingNameBindInfo
{
	private String mappingName;
	private String columnName;

	public MappingNameBindInfo(String mappingName, String columnName)
	{
		this.mappingName = mappingName;
		this.columnName = columnName;
	}

	public String getMappingName()
	{
		return mappingName;
	}

	public String getColumnName()
	{
		return columnName;
	}
}
