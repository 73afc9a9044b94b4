package jet.bean;

import java.util.Enumeration;
import java.util.Locale;
import java.util.Properties;

import com.mirevo.api.objectmanager.CatalogKey;

import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.expression.set.ISortExpression;
import jet.dataengine.api.expression.tuple.IBooleanExpression;
import jet.dataengine.api.query.JDataSourceQuery;
import jet.dataengine.api.query.JRawDataQuery;
import jet.dataengine.api.query.ParameterValueList;
import jet.dataengine.api.query.RawDataQueryOption;
import jet.dataengine.util.IParseParametersForQuery;
import jet.dataengine.util.ParseParametersForQueryFactory;
import jet.dataservice.api.JQueryFactory;
import jet.formula.ParamDesc;
import jet.rptservice.api.RawDataQueryCreator;
import jet.rptservice.api.exception.JRScheduleException;
import jet.universe.JetUUniverse;
import jet.universe.tools.UniverseTools;

/**
 * Stand-in for the report engine's creator of a data set's query (not the engine): a catalog
 * query with the data set's filter, and the values of the parameters the query and the filter
 * use.
 */
class EngineQueryCreator implements RawDataQueryCreator
{
	private JetUUniverse universe;
	private String dataSource;
	private String query;
	private Properties values;
	private boolean singleThread;
	private IExpression filter;
	private String[] filterParams;

	EngineQueryCreator(JetUUniverse universe, String dataSource, String query, Properties values, boolean singleThread,
		IExpression filter, String[] filterParams)
	{
		this.universe = universe;
		this.dataSource = dataSource;
		this.query = query;
		this.values = values;
		this.singleThread = singleThread;
		this.filter = filter;
		this.filterParams = filterParams == null ? new String[0] : filterParams;
	}

	public JRawDataQuery createRawDataQuery(JQueryFactory factory, CatalogKey key, ISortExpression sorter) throws JRScheduleException
	{
		try
		{
			JDataSourceQuery q = factory.createDataSourceQuery(key);
			q.setCatalog(universe);
			q.setDataSourceName(dataSource);
			q.setQueryName(query);
			RawDataQueryOption option = new RawDataQueryOption();
			option.setSingleThread(singleThread);
			q.setOption(option);
			IParseParametersForQuery parser = ParseParametersForQueryFactory.CreateParseParametersForQuery(universe, dataSource, query);
			String[] inQuery = parser.getParameterNamesInQuery();
			String[] names = new String[inQuery.length + filterParams.length];
			System.arraycopy(inQuery, 0, names, 0, inQuery.length);
			System.arraycopy(filterParams, 0, names, inQuery.length, filterParams.length);
			if (filter != null)
				q.setFilters((IBooleanExpression)filter);
			if (names.length > 0)
			{
				ParameterValueList list = new ParameterValueList();
				for (int i = 0; i < names.length; i++)
				{
					ParamDesc pd = UniverseTools.getParamDesc(names[i], universe, dataSource);
					if (pd == null)
						continue;
					for (Enumeration e = values.keys(); e.hasMoreElements();)
					{
						String k = (String)e.nextElement();
						if (k.equalsIgnoreCase(names[i]))
							pd.setValue(values.getProperty(k), Locale.getDefault());
					}
					list.addParameterValue(pd);
				}
				q.setParameterValues(list);
			}
			if (sorter != null)
				q.setSorter(sorter);
			return q;
		}
		catch (Exception e)
		{
			throw new JRScheduleException(e);
		}
	}
}
