package jet.universe;

import java.util.Vector;

/**
 * Stand-in for the report engine's value collector (not the engine): the distinct values of a
 * catalog column, read from its query's data.
 */
public class DataCollection
{
	private int recordsToDisplay = -1;

	public void setRecordsToDisplay(int n)
	{
		this.recordsToDisplay = n;
	}

	/**
	 * One vector of the distinct values of the column, from the first query of the data source that
	 * has it; null when no query has it.
	 */
	public Vector[] getResultSet(JetUUniverse universe, String dataSource, String column, Vector params, boolean distinct, String userName) throws Exception
	{
		JetUDatabase db = universe.getDatabase(dataSource);
		Vector qs = db == null ? new Vector() : db.getQueriables();
		for (int i = 0; i < qs.size(); i++)
		{
			JetUQueriable q = (JetUQueriable)qs.elementAt(i);
			if (q.getColumn(column) == null)
				continue;
			Vector rows = q.fetch(null);
			String[] names = (String[])rows.elementAt(0);
			int c = 0;
			while (!names[c].equalsIgnoreCase(column))
				c++;
			Vector values = new Vector();
			for (int r = 1; r < rows.size() && (recordsToDisplay < 0 || values.size() < recordsToDisplay); r++)
			{
				String v = ((String[])rows.elementAt(r))[c];
				if (!distinct || !values.contains(v))
					values.addElement(v);
			}
			return new Vector[]{values};
		}
		return null;
	}

	/** The same values; the stand-in reads them from the catalog, not from the connection given. */
	public Vector[] getResultSet(Object database, String extraNameChar, String extraKeywords, String quoteChar, String namePattern, JetUUniverse universe, String dataSource, String column, Vector params, boolean distinct, String userName, boolean b, Object o1, Object o2) throws Exception
	{
		return getResultSet(universe, dataSource, column, params, distinct, userName);
	}
}
