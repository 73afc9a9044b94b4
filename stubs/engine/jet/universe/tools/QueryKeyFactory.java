package jet.universe.tools;

import jet.dataengine.api.DSException;
import jet.universe.JetUQueriable;
import jet.universe.JetUUniverse;

/**
 * Stand-in for the report engine's query key builder (not the engine).
 */
public class QueryKeyFactory
{
	public static IQueryKey build(JetUUniverse universe, String dataSource, String query, Object where, Object params) throws DSException
	{
		JetUQueriable q = universe.getQueriableByResourceName(dataSource, query);
		if (q == null)
			throw new DSException("No query " + dataSource + "/" + query);
		return new Key(dataSource + "/" + query + "/" + q.getSource() + "/" + where);
	}

	private static class Key implements IQueryKey
	{
		private String text;

		Key(String text)
		{
			this.text = text.toUpperCase();
		}

		public boolean equals(Object o)
		{
			return o instanceof Key && ((Key)o).text.equals(text);
		}

		public int hashCode()
		{
			return text.hashCode();
		}
	}
}
