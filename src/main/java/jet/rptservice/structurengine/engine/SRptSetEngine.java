package jet.rptservice.structurengine.engine;

import com.mirevo.api.objectmanager.CatalogKey;

import jet.dataservice.api.JDataService;
import jet.reportset.JetRptReportSet;
import jet.rptservice.api.EngineEnv;
import jet.rptservice.structurengine.engine.infocenter.SReportSetCenter;
import jet.universe.JetUUniverse;

/**
 * The engine of a report set: its catalog (registered with the data service under the key), the
 * environment it runs in, and what it knows of its reports.
 */
public class SRptSetEngine
{
	private JetRptReportSet reportSet;
	private JetUUniverse universe;
	private CatalogKey catalogKey;
	private JDataService dataService;
	private EngineEnv engineEnv;
	private SReportSetCenter rptSetCenter;

	/**
	 * All values are kept as given; nothing is checked for null.
	 */
	public SRptSetEngine(JetRptReportSet reportSet, JetUUniverse universe, CatalogKey catalogKey, JDataService dataService,
		EngineEnv engineEnv)
	{
		this.reportSet = reportSet;
		this.universe = universe;
		this.catalogKey = catalogKey;
		this.dataService = dataService;
		this.engineEnv = engineEnv;
		// The report set center is made once per engine, and getRptSetCenter always returns that
		// same object.
		this.rptSetCenter = new SReportSetCenter(reportSet);
	}

	public JetRptReportSet getReportSet()
	{
		return reportSet;
	}

	public JetUUniverse getUniverse()
	{
		return universe;
	}

	public CatalogKey getCatalogKey()
	{
		return catalogKey;
	}

	public JDataService getDataService()
	{
		return dataService;
	}

	public EngineEnv getEngineEnv()
	{
		return engineEnv;
	}

	public SReportSetCenter getRptSetCenter()
	{
		return rptSetCenter;
	}
}
