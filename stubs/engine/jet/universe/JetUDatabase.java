package jet.universe;

import java.util.Hashtable;
import java.util.Vector;

import jet.controls.JetObject;

/**
 * Stand-in for the report engine's catalog data source (not the engine): its connection, queries,
 * parameters, formulas and named where portions.
 */
public class JetUDatabase extends JetUResourceContainer
{
	private Vector connections = new Vector();
	private Vector queriables = new Vector();
	private Vector parameters = new Vector();
	private Vector formulas = new Vector();
	private Vector dataSources = new Vector();
	private Vector hierDataSources = new Vector();
	private Hashtable wheres = new Hashtable();

	public JetUDatabase(String name)
	{
		super(name);
	}

	public String getResourceName()
	{
		return instName;
	}

	void add(JetObject o)
	{
		addChild(o);
		if (o instanceof JetUConnection)
			connections.addElement(o);
		else if (o instanceof JetUQueriable)
		{
			queriables.addElement(o);
			if (o instanceof JetUUserDataSource)
				dataSources.addElement(o);
			else if (o instanceof JetUHierDataSource)
				hierDataSources.addElement(o);
		}
		else if (o instanceof JetUParameter)
			parameters.addElement(o);
		else if (o instanceof JetUFormula)
			formulas.addElement(o);
	}

	void addWhere(String name, String portion)
	{
		wheres.put(name, portion);
	}

	String getWhere(String name)
	{
		return (String)wheres.get(name);
	}

	/** The first connection, or null. */
	public JetUConnection getConnection()
	{
		return connections.isEmpty() ? null : (JetUConnection)connections.elementAt(0);
	}

	public Vector getConnections()
	{
		return connections;
	}

	public Vector getQueriables()
	{
		return queriables;
	}

	public JetUQueriable getQueriable(String name)
	{
		for (int i = 0; i < queriables.size(); i++)
		{
			JetUQueriable q = (JetUQueriable)queriables.elementAt(i);
			if (q.getResourceName().equalsIgnoreCase(name))
				return q;
		}
		return null;
	}

	public Vector getParameters()
	{
		return parameters;
	}

	public Vector getFormulas()
	{
		return formulas;
	}

	public Vector getDataSources()
	{
		return dataSources;
	}

	public Vector getHierDataSources()
	{
		return hierDataSources;
	}

	/**
	 * A query, parameter or connection of that name, else a column of one of the queries.
	 */
	public JetUResourceEntity getResourceByName(String name)
	{
		if (name == null)
			return null;
		for (int i = 0; i < children.size(); i++)
		{
			Object o = children.elementAt(i);
			if (o instanceof JetUResourceEntity && name.equalsIgnoreCase(((JetUResourceEntity)o).getResourceName()))
				return (JetUResourceEntity)o;
		}
		for (int i = 0; i < queriables.size(); i++)
		{
			JetUResourceEntity col = ((JetUQueriable)queriables.elementAt(i)).getColumn(name);
			if (col != null)
				return col;
		}
		return null;
	}
}
