package jet.universe.tools;

import jet.formula.ParamDesc;
import jet.universe.JetUParameter;
import jet.universe.JetUResourceEntity;
import jet.universe.JetUUniverse;

/**
 * Stand-in for the report engine's catalog helpers (not the engine).
 */
public class UniverseTools
{
	/** A new description of the data source's parameter of that name, or null. */
	public static ParamDesc getParamDesc(String name, JetUUniverse universe, String dataSource)
	{
		JetUResourceEntity p = universe.getResourceByName(dataSource, name);
		return p instanceof JetUParameter ? ((JetUParameter)p).getParamDesc() : null;
	}
}
