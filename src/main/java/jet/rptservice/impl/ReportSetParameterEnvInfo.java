package jet.rptservice.impl;

import com.mirevo.api.objectmanager.CatalogKey;

import java.util.List;

import jet.dataservice.api.JDataService;
import jet.rptservice.api.RptSetDirectInfo;
import jet.rptservice.api.RptSetFullInfo;
import jet.rptservice.api.RuntimeEnv;
import jet.universe.JetUUniverse;

/**
 * What a report set's parameter environment is made from: the catalog, the recount information
 * (full or direct), the names of the parameters, the request's environment, the data service and
 * the key the catalog is registered under.
 */
public class ReportSetParameterEnvInfo
{
	/**
	 * These fields are package-private, so the parameter environment in this package reads them
	 * directly. params may be null, which yields no parameters.
	 */
	JetUUniverse universe;
	RptSetFullInfo fullInfo;
	RptSetDirectInfo directInfo;
	String[] params;
	RuntimeEnv runtimeEnv;
	JDataService dataService;
	CatalogKey catalogKey;
	/**
	 * Null unless setBLNodes is called; the constructor never sets it.
	 */
	List blNodes = null;

	public ReportSetParameterEnvInfo(JetUUniverse universe, RptSetFullInfo fullInfo, RptSetDirectInfo directInfo,
		String[] params, RuntimeEnv runtimeEnv, JDataService dataService, CatalogKey catalogKey)
	{
		this.universe = universe;
		this.fullInfo = fullInfo;
		this.directInfo = directInfo;
		this.params = params;
		this.runtimeEnv = runtimeEnv;
		this.dataService = dataService;
		this.catalogKey = catalogKey;
	}

	/** The business view nodes the report set shows. */
	public void setBLNodes(List blNodes)
	{
		this.blNodes = blNodes;
	}
}
