package jet.universe.tools;

import jet.dataengine.api.DSException;
import jet.dataengine.util.IParseParametersForQuery;
import jet.universe.JetUUniverse;

/**
 * Stand-in for the report engine's query parameter finder (not the engine); see the one in
 * jet.dataengine.util.
 */
public class ParseParametersForQueryFactory
{
	public static IParseParametersForQuery CreateParseParametersForQuery(JetUUniverse universe, String dataSource, String query) throws DSException
	{
		return jet.dataengine.util.ParseParametersForQueryFactory.CreateParseParametersForQuery(universe, dataSource, query);
	}
}
