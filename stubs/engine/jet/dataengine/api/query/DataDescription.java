package jet.dataengine.api.query;

import java.sql.Connection;
import java.sql.ResultSet;
import java.util.Properties;

import com.mirevo.api.objectmanager.CatalogKey;

import jet.datasource.JRExternalQueryRunner;
import jet.formula.JetRptFormula;

/**
 * Stand-in for the report engine's description of where a dynamic query gets its rows (not the
 * engine): a given result, a runner, a connection, a driver and URL, connection settings, or
 * formulas only. A data holder; the data service reads it.
 */
public class DataDescription
{
	public static final int RESULT_SET = 1;
	public static final int RUNNER = 2;
	public static final int CONNECTION = 3;
	public static final int DRIVER_URL = 4;
	public static final int CONNECTION_INFO = 5;
	public static final int FORMULAS = 7;

	private int kind;
	private Object source;
	private CatalogKey catalogKey;
	private String dataSourceName;
	private String queryName;
	private String[] clauses;
	private Object extra;

	private DataDescription(int kind, Object source, CatalogKey key, String ds, String query, String[] clauses, Object extra)
	{
		this.kind = kind;
		this.source = source;
		this.catalogKey = key;
		this.dataSourceName = ds;
		this.queryName = query;
		this.clauses = clauses;
		this.extra = extra;
	}

	public static DataDescription create(ResultSet rs, CatalogKey key, String ds, String query, MappingNameBindInfo[] bindInfo)
	{
		return new DataDescription(RESULT_SET, rs, key, ds, query, null, bindInfo);
	}

	public static DataDescription create(JRExternalQueryRunner runner, CatalogKey key, String ds, String query)
	{
		return new DataDescription(RUNNER, runner, key, ds, query, null, null);
	}

	public static DataDescription create(Connection con, CatalogKey key, String ds, String query, String where, String acl, String recordSecurity)
	{
		return new DataDescription(CONNECTION, con, key, ds, query, new String[]{where, acl, recordSecurity}, null);
	}

	public static DataDescription create(String driver, String url, String user, String password, CatalogKey key, String ds, String query, String where, String acl, String recordSecurity)
	{
		return new DataDescription(DRIVER_URL, new String[]{driver, url, user, password}, key, ds, query, new String[]{where, acl, recordSecurity}, null);
	}

	public static DataDescription create(Properties connectionInfo, CatalogKey key, String ds, String query, String where, String acl, String recordSecurity)
	{
		return new DataDescription(CONNECTION_INFO, connectionInfo, key, ds, query, new String[]{where, acl, recordSecurity}, null);
	}

	public static DataDescription create(JetRptFormula[] formulas)
	{
		return new DataDescription(FORMULAS, formulas, null, null, null, null, null);
	}

	public int getKind()
	{
		return kind;
	}

	/** The result set, runner, connection, {driver, url, user, password}, settings or formulas. */
	public Object getSource()
	{
		return source;
	}

	public String getDataSourceName()
	{
		return dataSourceName;
	}

	public String getQueryName()
	{
		return queryName;
	}

	/** {where portion, ACL clause, record security clause}, or null. */
	public String[] getClauses()
	{
		return clauses;
	}

	public MappingNameBindInfo[] getBindInfo()
	{
		return (MappingNameBindInfo[])extra;
	}
}
