package jet.dataengine.api;

/**
 * Stand-in for the report engine's holder of the data service environment (not the engine): one
 * object for the whole process.
 */
public class EnvironmentPropertiesFactory
{
	private static Object properties = null;

	public static void setEnviromentPropertiesClass(Object environmentProperties)
	{
		properties = environmentProperties;
	}
}
