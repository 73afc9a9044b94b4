package jet.dataengine.api.query;

import java.util.Vector;

import jet.dataengine.api.DSException;

/**
 * Stand-in for the report engine's query of a catalog query over rows described at run time (not
 * the engine). A data holder the data service runs.
 */
public class JDemandQuery extends JDynamicQuery
{
	private String dataSourceName = null;
	private String queryName = null;
	private Vector joinList = null;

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

	/** The joins of the catalog tables the query reads. */
	public void setJoinList(Vector joinList)
	{
		this.joinList = joinList;
	}
}
