package jet.rptservice.api;

import java.sql.Connection;
import java.sql.ResultSet;

import jet.dataengine.api.query.MappingNameBindInfo;
import jet.datasource.JRExternalQueryRunner;
import jet.server.intf.engine.ConnectionInfoProvider;

/**
 * Where a data source's rows come from at run time, in place of the catalog's query. The query
 * type tells which of the values count: 1 a given result set, 2 an external query runner, 3 a
 * connection, 4 a JDBC driver and URL, 5 connection settings from a provider, 6 a result set
 * provider.
 */
public interface IDynamicQueryInfo
{
	public int getQueryType();

	/**
	 * Used when the query type is 1.
	 */
	public ResultSet getResultSet();

	public MappingNameBindInfo[] getBindInfo();

	/**
	 * Used when the query type is 2.
	 */
	public JRExternalQueryRunner getExternalQueryRunner();

	/**
	 * Used when the query type is 3.
	 */
	public Connection getConnection();

	/**
	 * This, the URL, the user id and the password are used when the query type is 4.
	 */
	public String getJdbcDriver();

	public String getUrl();

	public String getUserId();

	public String getPassword();

	/**
	 * Used when the query type is 5.
	 */
	public ConnectionInfoProvider getConnectionInfoProvider();

	/**
	 * Used when the query type is 6.
	 */
	public ResultSetProvidor getResultSetProvider();

	public boolean isFetchSupportInfo();
}
