package jet.server.jrc.engine;

import jet.bean.JREngine;
import jet.dataengine.api.DataBlock;

/**
 * Gives the engine that runs a report set. The engine of a context loads its whole report set,
 * so it is the report set engine; these checks only keep a report set engine from starting on an
 * engine that is gone.
 */
class ReportSetEngineFactory
{
	static JREngine getReportSetEngine(JREngine engine, String[] reportNames, String[] passwords, String[] userNames)
		throws Exception
	{
		// Only the engine is checked. It is returned as it is, whatever names and paths are given.
		return check(engine);
	}

	static JREngine getReportSetEngine(JREngine engine, String[] reportNames, String[] reportPaths,
		boolean[] isZipReports, String[] passwords, boolean[] isZipPasswords, String burstingSchema,
		boolean isFramable) throws Exception
	{
		return check(engine);
	}

	static JREngine getBurstingReportSetEngine(JREngine engine, String taskName, String[] reportPaths,
		boolean[] isZipReports, String[] passwords, boolean[] isZipPasswords, String[] schemas,
		DataBlock[] sharedDataBlocks, boolean isFramable) throws Exception
	{
		return check(engine);
	}

	/**
	 * A caller never gets a null engine back: a missing one fails here with an exception.
	 */
	private static JREngine check(JREngine engine) throws Exception
	{
		if (engine == null)
			throw new Exception("The engine has exited.");
		return engine;
	}
}
