package jet.dataengine.util;

import java.util.Vector;

import jet.dataengine.api.DSException;
import jet.universe.JetUProcedure;
import jet.universe.JetUQueriable;
import jet.universe.JetUUniverse;
import jet.universe.JetUUserDataSource;

/**
 * Stand-in for the report engine's query parameter finder (not the engine).
 */
public class ParseParametersForQueryFactory
{
	public static IParseParametersForQuery CreateParseParametersForQuery(JetUUniverse universe, String dataSource, String query) throws DSException
	{
		JetUQueriable q = universe.getQueriableByResourceName(dataSource, query);
		if (q == null)
			throw new DSException("No query " + dataSource + "/" + query);
		return new Parser(q);
	}

	private static class Parser implements IParseParametersForQuery
	{
		private JetUQueriable q;

		Parser(JetUQueriable q)
		{
			this.q = q;
		}

		public boolean isSQLQuery()
		{
			return q.getSql() != null && !isProcedureQuery() && !isUDSQuery();
		}

		public boolean isProcedureQuery()
		{
			return q instanceof JetUProcedure;
		}

		public boolean isUDSQuery()
		{
			return q instanceof JetUUserDataSource;
		}

		/** The names after each "@" of the SQL text, in order. */
		public String[] getParameterNamesInQuery()
		{
			Vector names = new Vector();
			String sql = q.getSql();
			for (int i = sql == null ? -1 : sql.indexOf('@'); i >= 0; i = sql.indexOf('@', i + 1))
			{
				int j = i + 1;
				while (j < sql.length() && (Character.isLetterOrDigit(sql.charAt(j)) || sql.charAt(j) == '_'))
					j++;
				if (j > i + 1)
					names.addElement(sql.substring(i + 1, j));
			}
			return (String[])names.toArray(new String[names.size()]);
		}

		public String[] getParameterNamesInSqlQueryByWherePortionString(String where, String[] names)
		{
			return getParameterNamesInQuery();
		}

		public String[] getParameterNamesInProcedureQuery()
		{
			return getParameterNamesInQuery();
		}

		public String[] getParameterNamesInUDSQuery()
		{
			return getParameterNamesInQuery();
		}
	}
}
