package jet.rptservice.api;

import com.mirevo.api.objectmanager.CatalogKey;

import java.util.List;

import jet.dataservice.api.JDataService;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.impl.ReportSetParameterEnvImpl;
import jet.rptservice.impl.ReportSetParameterEnvInfo;
import jet.universe.JetUUniverse;

/**
 * This class is used to create parameter env.
 */
public class ParameterEnvFactory
{
	/**
	 * Create parameter env which is for a full recount.
	 * @param universe   meta universe which corresponds to the report set/report
	 * @param reportsetinfo  report set full recount info.
	 * @param params    parameters for printing report set.
	 * @param runtimeEnv environment of current thread.
	 * @param ds dataservice.
	 * @param cacheKey cache key of the recount.
	 * @return parameter env
	 * @throws JRScheduleException
	 */
	public static ReportSetParameterEnv createParameterEnv(
		JetUUniverse universe, RptSetFullInfo reportsetinfo,
		String[] params, RuntimeEnv runtimeEnv, JDataService ds,CatalogKey cacheKey
		) throws JRScheduleException
	{
		// A full recount passes its info in the full slot and null for the direct slot.
		ReportSetParameterEnvInfo envInfo = new ReportSetParameterEnvInfo(
				universe,reportsetinfo,null,params,runtimeEnv,ds,cacheKey
				);
				
		return new ReportSetParameterEnvImpl(envInfo);
	}
	
	/**
	 * Create parameter env which is for a direct recount.
	 * @param universe   meta universe which corresponds to the report set/report
	 * @param reportsetinfo  report set direct recount info.
	 * @param params    parameters for printing report set.
	 * @param runtimeEnv environment of current thread.
	 * @param ds dataservice.
	 * @param cacheKey cache key of the recount.
	 * @return parameter env
	 */
	public static ReportSetParameterEnv createParameterEnv(
		JetUUniverse universe, RptSetDirectInfo reportsetinfo,
		String[] params, RuntimeEnv runtimeEnv, JDataService ds,CatalogKey cacheKey
		) throws JRScheduleException
	{
		// A direct recount passes null for the full slot and its info in the direct slot.
		ReportSetParameterEnvInfo envInfo = new ReportSetParameterEnvInfo(
				universe,null,reportsetinfo,params,runtimeEnv,ds,cacheKey
				);
				
		return new ReportSetParameterEnvImpl(envInfo);
	}

	/**
	 * Create parameter env which is for a direct recount.
	 * @param universe   meta universe which corresponds to the report set/report
	 * @param reportsetinfo  report set direct recount info.
	 * @param params    parameters for printing report set.
	 * @param runtimeEnv environment of current thread.
	 * @param ds dataservice.
	 * @param cacheKey cache key of the recount.
	 * @return parameter env
	 */
	public static ReportSetParameterEnv createParameterEnv(
		JetUUniverse universe, RptSetDirectInfo reportsetinfo,
		String[] params, RuntimeEnv runtimeEnv, JDataService ds,CatalogKey cacheKey,
		List blNodes
		) throws JRScheduleException
	{
		ReportSetParameterEnvInfo envInfo = new ReportSetParameterEnvInfo(
				universe,null,reportsetinfo,params,runtimeEnv,ds,cacheKey
				);				
		// Same as the direct variant, plus the given node list stored on the info before the env
		// is built.
		envInfo.setBLNodes(blNodes);
		return new ReportSetParameterEnvImpl(envInfo);
	}

}
