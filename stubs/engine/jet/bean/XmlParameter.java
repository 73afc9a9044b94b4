package jet.bean;

/**
 * Stand-in for the report engine's XML export settings (not the engine): a data holder.
 */
public class XmlParameter
{
	private boolean onlyData = false;
	private String schemaFile = null;

	public boolean isOnlyData()
	{
		return onlyData;
	}

	public void setOnlyData(boolean onlyData)
	{
		this.onlyData = onlyData;
	}

	public String getSchemaFile()
	{
		return schemaFile;
	}

	public void setSchemaFile(String schemaFile)
	{
		this.schemaFile = schemaFile;
	}
}
