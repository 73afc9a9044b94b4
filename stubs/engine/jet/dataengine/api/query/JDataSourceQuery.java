package jet.dataengine.api.query;

import jet.dataengine.api.DSException;
import jet.dataengine.api.expression.set.ISortExpression;
import jet.datasource.InputStreamFactory;
import jet.formula.JavaFormula;
import jet.universe.JetUUniverse;

/**
 * Stand-in for the report engine's query of a catalog query (not the engine): the data source and
 * query names, where portion, sort and the catalog. A data holder the data service runs.
 */
public class JDataSourceQuery extends JRawDataQuery
{
	private JetUUniverse catalog = null;
	private String dataSourceName = null;
	private String queryName = null;
	private String wherePortion = null;
	private String policy = null;
	private boolean batchRun = false;
	private JavaFormula javaFormula = null;
	private ISortExpression sorter = null;
	private InputStreamFactory inputStreamFactory = null;

	public JetUUniverse getCatalog()
	{
		return catalog;
	}

	public void setCatalog(JetUUniverse catalog)
	{
		this.catalog = catalog;
	}

	public String getDataSourceName()
	{
		return dataSourceName;
	}

	public void setDataSourceName(String dataSourceName) throws DSException
	{
		this.dataSourceName = dataSourceName;
	}

	public String getQueryName()
	{
		return queryName;
	}

	public void setQueryName(String queryName) throws DSException
	{
		this.queryName = queryName;
	}

	public String getWherePortion()
	{
		return wherePortion;
	}

	public void setWherePortion(String wherePortion) throws DSException
	{
		this.wherePortion = wherePortion;
	}

	public void setPolicy(String policy)
	{
		this.policy = policy;
	}

	public void setBatchRun(boolean batchRun)
	{
		this.batchRun = batchRun;
	}

	public void setJavaFormula(JavaFormula javaFormula) throws DSException
	{
		this.javaFormula = javaFormula;
	}

	public ISortExpression getSorter()
	{
		return sorter;
	}

	public void setSorter(ISortExpression sorter) throws DSException
	{
		this.sorter = sorter;
	}

	public void setInputStreamFactory(InputStreamFactory inputStreamFactory)
	{
		this.inputStreamFactory = inputStreamFactory;
	}
}
