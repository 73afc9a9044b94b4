package jet.universe;

import java.util.Vector;

/**
 * Stand-in for the report engine's catalog helpers (not the engine).
 */
public class UniverseToolkit
{
	/** The business views of every query of the catalog. */
	public static Vector getBusinessViews(JetUUniverse universe)
	{
		Vector views = new Vector();
		Vector dbs = universe.getAllDatabases();
		for (int i = 0; i < dbs.size(); i++)
		{
			Vector qs = ((JetUDatabase)dbs.elementAt(i)).getQueriables();
			for (int j = 0; j < qs.size(); j++)
			{
				Object bv = ((JetUQueriable)qs.elementAt(j)).getBV();
				if (bv != null)
					views.addElement(bv);
			}
		}
		return views;
	}

	/** Whether the data source has that query and its result can be cached (not a user data source). */
	public static boolean validQueryForCRD(JetUUniverse universe, String dataSource, String query)
	{
		JetUQueriable q = universe.getQueriableByResourceName(dataSource, query);
		return q != null && !(q instanceof JetUUserDataSource);
	}

	/** Whether the data source has that parameter and its values come from a column. */
	public static boolean validParamForCRD(JetUUniverse universe, String dataSource, String param)
	{
		JetUResourceEntity p = universe.getResourceByName(dataSource, param);
		return p instanceof JetUParameter && ((JetUParameter)p).column.get().length() > 0;
	}
}
