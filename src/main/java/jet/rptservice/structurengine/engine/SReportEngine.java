/*
 * Manages one report of a report set. The constructor resolves the report and its current view
 * name, and takes the report's direct and full info from the parent engine's report set center. It
 * then builds a report center and creates one view engine for the current view. Data, value-list,
 * filter-control and query-closing requests are all passed to that current view's engine.
 * clearEngines releases the view engines and the report center's memory, after which the view
 * lookups return null.
 */
package jet.rptservice.structurengine.engine;

import com.mirevo.util.JRLog;

import java.util.Hashtable;
import java.util.List;

import jet.JRStopEngineException;
import jet.dataengine.api.DSException;
import jet.dataengine.api.expression.ConditionException;
import jet.dataservice.api.JDataService;
import jet.dataservice.api.adapter.AdapterInfo;
import jet.dataservice.api.adapter.DataFragment;
import jet.report.JetRptFilterControl;
import jet.reportset.JetRptReport;
import jet.reportset.JetRptReportSet;
import jet.rptservice.api.EngineEnv;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.exception.JRTemplateParseException;
import jet.rptservice.pub.ReportDirectInfo;
import jet.rptservice.pub.ReportFullInfo;
import jet.rptservice.structurengine.engine.infocenter.SReportCenter;
import jet.rptservice.structurengine.engine.infocenter.SReportSetCenter;
import jet.universe.JetUUniverse;

public class SReportEngine {

	// report name.
	private String reportName;

	// current view name.
	private String currentViewName = null;

	// report
	JetRptReport report = null;

	// the parent engine.
	private SRptSetEngine rptSetEngine;

	private SReportCenter reportCenter = null;

	// view engines maps from view names to view engines.
	private Hashtable viewEngines = new Hashtable();

	// Constructor
	SReportEngine(SRptSetEngine rptSetEngineP, String reportNameP)
		throws JRTemplateParseException
	{
		reportName = reportNameP;

		rptSetEngine = rptSetEngineP;

		JetRptReportSet rptSet = rptSetEngineP.getReportSet();
		report = rptSet.getReport(reportName);
		// currentViewName must not be null, because it becomes a Hashtable key below and Hashtable
		// rejects null keys.
		currentViewName = report.getCurViewName();
		SReportSetCenter rptSetCenter = rptSetEngineP.getRptSetCenter();
		ReportDirectInfo rptDirectInfo =
			rptSetCenter.getRptSetDirectInfo().getReportDirectInfo(reportName);

		ReportFullInfo rptFullInfo =
			rptSetCenter.getRptSetFullInfo().getReportFullInfo(reportName);

		reportCenter =
			new SReportCenter(
				rptSetEngineP.getReportSet().getReport(reportName),
				this,
				rptDirectInfo,
				rptFullInfo);

		// create the engine for the current view.
		JetRptReport rptView = rptSet.getReportView(reportName, currentViewName);
		JetUUniverse universe = rptSetEngineP.getUniverse();
		JDataService ds = rptSetEngineP.getDataService();
		EngineEnv env = rptSetEngineP.getEngineEnv();
		SReportViewEngine engine =
			new SReportViewEngine(
				rptView,
				universe,
				rptDirectInfo,
				rptFullInfo,
				ds,
				env,
				this);
		// This is the only put in this class, so the map holds one entry and getViewEngine returns
		// null for any other view name.
		viewEngines.put(currentViewName, engine);
	}

	public SReportViewEngine getViewEngine(String viewName)
	{
		// The map is null after clearEngines; a null viewName throws NullPointerException from
		// Hashtable.get.
		if (viewEngines == null)
			return null;
		return (SReportViewEngine) viewEngines.get(viewName);
	}

	SReportViewEngine getCurrentViewEngine()
	{
		return getViewEngine(currentViewName);
	}

	SReportViewEngine[] getAllViewEngines()
	{
		if (viewEngines == null)
			return null;
		// Copies the values into a new array, so the caller holds every engine even after the map
		// is cleared.
		return (SReportViewEngine[]) viewEngines.values().toArray(new SReportViewEngine[0]);
	}

	void prepareView(boolean forsEngineForTest)
		throws JRScheduleException, JRStopEngineException
	{
		getViewEngine(currentViewName).prepareStart(forsEngineForTest);
	}

	public String getReportName()
	{
		return reportName;
	}

	/** Returns the report for current report engine */
	public JetRptReport getReport()
	{
		return report;
	}

	public String[] getViewNames()
	{
		if (viewEngines == null)
			return null;
		// The order follows the Hashtable's key set and is not defined.
		return (String[]) viewEngines.keySet().toArray(new String[viewEngines.size()]);
	}

	public SReportCenter getReportCenter()
	{
		return reportCenter;
	}

	public SRptSetEngine getRptSetEngine()
	{
		return rptSetEngine;
	}

	DataFragment getData(String adapter, AdapterInfo adapterinfo)
		throws JRScheduleException, JRStopEngineException
	{
		SReportViewEngine viewEngine = getViewEngine(currentViewName);
		// Returns null instead of throwing when the current view has no engine, for example after
		// clearEngines.
		return viewEngine == null ? null : viewEngine.getData(adapter, adapterinfo);
	}

	List getDataContainerDataInfo(String dcName) throws DSException
	{
		if (JRLog.isTrace(6))
		{
			JRLog.trace(6, "SReportEngine.getDataContainerDataInfo()..., dcName: "
					+ dcName);
		}
		
		List ret = null;
		// A missing view engine is logged, not thrown, and null is returned; this log call does
		// not first check isTrace.
		SReportViewEngine viewEngine = getViewEngine(currentViewName);
		if(viewEngine == null)
		{
			JRLog.trace(6, "viewEngine is null.");
		}
		else
		{
			ret = viewEngine.getDataContainerDataInfo(dcName);
		}
		
		if (JRLog.isTrace(6))
		{
			JRLog.trace(6, "End of SReportEngine.getDataContainerDataInfo()..., return: "
					+ ret);
		}

		return ret;
	}

	DataFragment getValueList(String adapter, int type, AdapterInfo adapterinfo)
		throws JRScheduleException, JRStopEngineException
	{
		SReportViewEngine viewEngine = getViewEngine(currentViewName);
		return viewEngine == null
			? null
			: viewEngine.getValueList(adapter, type, adapterinfo);
	}

	DataFragment getFilterControlValueList(String filterName, String prefix, boolean checkClientDB, AdapterInfo adapterinfo)
	throws DSException, JRScheduleException, JRStopEngineException, ConditionException
	{
		if (JRLog.isTrace(6))
		{
			JRLog.trace(6, "SReportEngine.getFilterControlValueList()..., filterControlName: "
					+ filterName);
		}
		
		DataFragment ret = null;
		SReportViewEngine viewEngine = getViewEngine(currentViewName);
		// The name is resolved among this report's objects and cast to a filter control. When no
		// object has that name, null is returned before the view engine is used.
		JetRptFilterControl filterControl = (JetRptFilterControl)getReport().nameToObject(filterName);
		if(filterControl == null)
		{
			JRLog.trace(6, "End of SReportEngine.getFilterControlValueList(), no filter control, return null.");
			return ret;
		}
		// prefix, checkClientDB and adapterinfo are passed unchanged to the current view engine's
		// getResult.
		ret = viewEngine.getResult(filterControl, prefix, checkClientDB, adapterinfo);
		
		if (JRLog.isTrace(6))
		{
			JRLog.trace(6, "End of SReportEngine.getFilterControlValueList(), return: "
					+ ret);
		}
		
		return ret;
	}

	void closeQuerys(String dataContainer)
	{
		SReportViewEngine viewEngine = getViewEngine(currentViewName);
		try{
			// A JRScheduleException from closing is logged at trace level 5 and not rethrown, so
			// callers never see it.
			viewEngine.closeQuerysForSelf(dataContainer, 1);
		}catch(JRScheduleException e)
		{
			JRLog.trace(5, e);
		}
	}

	void clearEngines()
	{
		SReportViewEngine[] engines = getAllViewEngines();
		// The map is emptied and set to null only when it holds engines, while clearMem on the
		// report center runs in every case. After a non-empty clear, getViewEngine, getViewNames
		// and getAllViewEngines return null.
		if (engines != null && engines.length > 0)
		{
			for (int i = 0; i < engines.length; i++)
				engines[i].clear();
			viewEngines.clear();
			viewEngines = null;
		}
		reportCenter.clearMem();
	}

}
