package jet.rptservice.structurengine.engine;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Vector;

import jet.JRStopEngineException;
import jet.dataengine.api.DSException;
import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.query.JRawDataQuery;
import jet.dataservice.api.JDataService;
import jet.dataservice.api.adapter.AdapterInfo;
import jet.dataservice.api.adapter.DataFragment;
import jet.formula.JavaFormula;
import jet.report.JetRptFilterControl;
import jet.reportset.JetRptReport;
import jet.rptservice.api.EngineEnv;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.pub.JRecordSecurityContainer;
import jet.rptservice.pub.ReportDirectInfo;
import jet.rptservice.pub.ReportFullInfo;
import jet.rptservice.structurengine.engine.infocenter.SDataSetCenter;
import jet.universe.JetUUniverse;

/**
 * The engine of one view of a report. Made ready, it runs the query of the report's data set
 * through the data service (built by EngineRawQueryBuilder with the environment's parameter
 * values) and keeps the rows; the report's data containers all read that data set. It hands
 * viewers the rows of a container, the values of a column and the values a filter control offers.
 */
public class SReportViewEngine
{
	private JetRptReport view;
	private JetUUniverse universe;
	private ReportDirectInfo directInfo;
	private ReportFullInfo fullInfo;
	private JDataService dataService;
	private EngineEnv engineEnv;
	private SReportEngine reportEngine;

	private String[] columnNames = null;
	private Vector rows = null;

	public SReportViewEngine(JetRptReport view, JetUUniverse universe, ReportDirectInfo directInfo, ReportFullInfo fullInfo,
		JDataService dataService, EngineEnv engineEnv, SReportEngine reportEngine)
	{
		this.view = view;
		this.universe = universe;
		this.directInfo = directInfo;
		this.fullInfo = fullInfo;
		this.dataService = dataService;
		this.engineEnv = engineEnv;
		this.reportEngine = reportEngine;
	}

	/**
	 * Runs the query of the report's data set and keeps its rows. A test run (of a report being
	 * designed) reads the data the same way.
	 */
	void prepareStart(boolean forTest) throws JRScheduleException, JRStopEngineException
	{
		// If the data source's formulas cannot be loaded, the run stops and the error names the
		// data source.
		String dataSource = view.getDataSet().getDataSourceName();
		JavaFormula formula;
		try
		{
			formula = universe.loadJavaFormula(dataSource);
		}
		catch (Exception e)
		{
			throw new JRScheduleException(220009, new String[]{dataSource}, e);
		}
		SRptSetEngine setEngine = reportEngine.getRptSetEngine();
		// The empty security container has category 0, so the query has no record restriction.
		SDataSetCenter center = new SDataSetCenter(view.getDataSet(), view.getColumns(), formula, engineEnv,
			setEngine.getReportSet().getInstName(), new JRecordSecurityContainer());
		reportEngine.getReportCenter().putDataSetCenter(center);
		EngineRawQueryBuilder builder = new EngineRawQueryBuilder(center, engineEnv, universe, setEngine.getCatalogKey(),
			dataService.getQueryFactory());
		JRawDataQuery query = builder.buildQuery();
		try
		{
			// The query must be sent before getDataResult, which fetches the result by the query's
			// id.
			dataService.sendQuery(query);
			ResultSet rs = dataService.getDataResult(query.getQueryId());
			ResultSetMetaData md = rs.getMetaData();
			String[] names = new String[md.getColumnCount()];
			for (int i = 0; i < names.length; i++)
				names[i] = md.getColumnLabel(i + 1);
			Vector data = new Vector();
			while (rs.next())
			{
				String[] row = new String[names.length];
				for (int i = 0; i < names.length; i++)
					row[i] = rs.getString(i + 1);
				data.addElement(row);
			}
			rs.close();
			// Names and rows are set together only after every row is read, so a failure leaves
			// the earlier data in place.
			columnNames = names;
			rows = data;
		}
		catch (DSException e)
		{
			throw new JRScheduleException(220011, new String[]{view.getDataSet().getInstName()}, e);
		}
		catch (SQLException e)
		{
			throw new JRScheduleException(220011, new String[]{view.getDataSet().getInstName()}, e);
		}
	}

	/** Whether the data container (an object of the report, or its data set) is this view's. */
	private boolean isDataContainer(String name)
	{
		// The name matches either the data set's name exactly or an object of the report by name.
		// Null is never a container.
		return name != null && (name.equals(view.getDataSet().getInstName()) || view.nameToObject(name) != null);
	}

	private void checkReady() throws JRScheduleException
	{
		// rows is null before prepareStart and after clear or closeQuerysForSelf.
		if (rows == null)
			throw new JRScheduleException(new IllegalStateException("The view of " + view.getInstName() + " is not ready."));
	}

	/** The rows of the data container, or null when the report has no container of that name. */
	DataFragment getData(String dataContainer, AdapterInfo adapterInfo) throws JRScheduleException, JRStopEngineException
	{
		if (!isDataContainer(dataContainer))
			return null;
		checkReady();
		// The vector is copied, but the String[] rows inside it are shared.
		return new DataFragment(columnNames, new Vector(rows));
	}

	/** The names of the columns the data container reads; null when it is not the report's. */
	List getDataContainerDataInfo(String dataContainer) throws DSException
	{
		// Returns null when no data has been read, where getData throws instead.
		if (!isDataContainer(dataContainer) || columnNames == null)
			return null;
		return new ArrayList(Arrays.asList(columnNames));
	}

	/**
	 * The values of the column, each once, in the order first met (sort type 1 ascending, 2
	 * descending); null when the data has no such column.
	 */
	DataFragment getValueList(String column, int sortType, AdapterInfo adapterInfo) throws JRScheduleException, JRStopEngineException
	{
		checkReady();
		return values(column, null, sortType);
	}

	/** The values of the filter control's column that begin with the prefix (all for none). */
	DataFragment getResult(JetRptFilterControl filterControl, String prefix, boolean checkClientDB, AdapterInfo adapterInfo)
		throws DSException, JRScheduleException, JRStopEngineException, ConditionException
	{
		checkReady();
		// The filter control's instance name is the column looked up. Matches are sorted
		// ascending.
		return values(filterControl.getInstName(), prefix, 1);
	}

	private DataFragment values(String column, String prefix, int sortType)
	{
		int c = -1;
		// There is no break, so if several names are equal regardless of case, the last one is
		// used.
		for (int i = 0; i < columnNames.length; i++)
		{
			if (columnNames[i].equalsIgnoreCase(column))
				c = i;
		}
		if (c < 0)
			return null;
		Vector seen = new Vector();
		for (int r = 0; r < rows.size(); r++)
		{
			String v = ((String[])rows.elementAt(r))[c];
			// With a prefix, null values are dropped and the prefix test is case-sensitive.
			// seen.contains makes this quadratic in the number of distinct values.
			if ((prefix == null || (v != null && v.startsWith(prefix))) && !seen.contains(v))
				seen.addElement(v);
		}
		// Any other sort type keeps the order in which values were first met.
		if (sortType == 1 || sortType == 2)
		{
			final boolean desc = sortType == 2;
			Collections.sort(seen, new Comparator()
			{
				public int compare(Object a, Object b)
				{
					// Nulls sort before any string, and descending puts them last. For example,
					// "b", null and "a" ascending give null, "a", "b"; descending gives "b", "a",
					// null.
					int k = a == null ? (b == null ? 0 : -1) : b == null ? 1 : ((String)a).compareTo((String)b);
					return desc ? -k : k;
				}
			});
		}
		Vector result = new Vector();
		for (int i = 0; i < seen.size(); i++)
			result.addElement(new String[]{(String)seen.elementAt(i)});
		return new DataFragment(new String[]{columnNames[c]}, result);
	}

	/** Lets go of the rows the data container read. */
	void closeQuerysForSelf(String dataContainer, int type) throws JRScheduleException
	{
		// Only this view's container releases the data; other names are ignored. The next read
		// needs prepareStart again.
		if (isDataContainer(dataContainer))
		{
			rows = null;
			columnNames = null;
		}
	}

	void clear()
	{
		rows = null;
		columnNames = null;
	}
}
