package jet.universe;

/**
 * Stand-in for the report engine's catalog helpers (not the engine).
 */
public class UniverseUtil
{
	/** Whether the query can run on a connection the user supplies: a SQL query on a JDBC connection. */
	public static boolean supportUserConnection(JetUQueriable queriable)
	{
		if (queriable == null || queriable.file != null || !(queriable.getParent() instanceof JetUDatabase))
			return false;
		return ((JetUDatabase)queriable.getParent()).getConnection() instanceof JetUJDBCConnection;
	}
}
