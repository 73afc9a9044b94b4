package jet.dataengine8;

/**
 * Stand-in for the report engine's data service environment (not the engine): the folder the
 * data engine keeps its temporary files in.
 */
public class DataServiceEnvironmentProperties
{
	private String temporaryPath;

	public DataServiceEnvironmentProperties(String temporaryPath)
	{
		this.temporaryPath = temporaryPath;
	}
}
