package jet.rptservice.api;

import com.mirevo.api.objectmanager.CatalogKey;

import jet.dataservice.api.JDataService;
import jet.rptservice.impl.ReportSetParameterEnvImpl;
import jet.rptservice.impl.ReportSetParameterEnvInfo;
import jet.universe.JetUUniverse;

/**
 * Makes the parameter environment of a catalog parameter: the parameter and those its value list
 * depends on.
 */
public class CatalogParameterEnvFactory
{
	/**
	 * The asked parameter always comes first, followed by the parameters its value list depends
	 * on.
	 */
	public static ParameterEnv createCatalogQueryParameterEnv(JetUUniverse universe, String paramName,
		String[] lovParams, RuntimeEnv runtimeEnv, JDataService ds, CatalogKey cacheKey)
	{
		// A null lovParams counts as none. For example, "Country" with {"Region"} gives names
		// {"Country", "Region"}.
		int n = lovParams == null ? 0 : lovParams.length;
		String[] names = new String[n + 1];
		names[0] = paramName;
		for (int i = 0; i < n; i++)
			names[i + 1] = lovParams[i];
		return new ReportSetParameterEnvImpl(new ReportSetParameterEnvInfo(universe, null, null, names, runtimeEnv, ds, cacheKey));
	}
}
