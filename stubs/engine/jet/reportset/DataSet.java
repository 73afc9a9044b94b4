package jet.reportset;

import jet.report.JetRptObject;

/**
 * Stand-in for the report engine's data set of a report (not the engine): the catalog data source
 * and query a report reads.
 */
public class DataSet extends JetRptObject
{
	private String dataSourceName;
	private String queryName;

	public DataSet(String name, String dataSourceName, String queryName)
	{
		super(name);
		this.dataSourceName = dataSourceName;
		this.queryName = queryName;
	}

	public String getDataSourceName()
	{
		return dataSourceName;
	}

	public String getQueryName()
	{
		return queryName;
	}
}
