package jet.dataengine.api;

/**
 * Stand-in for the report engine's data engine factory (not the engine).
 */
public class DataEngineFactory
{
	public static JDataEngine createDataEngine()
	{
		return new JDataEngine();
	}
}
