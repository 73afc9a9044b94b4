package jet.universe;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Properties;
import java.util.Vector;

import jet.controls.JetContainable;
import jet.controls.JetObject;
import jet.formula.JavaFormula;
import jet.jetc.ReadFailureException;
import jet.jetc.util.JetCManager;
import jet.universe.exception.GenerateFormulasCodeException;
import jet.universe.exception.LoadJavaFormulaException;
import jet.universe.exception.UniverseFileException;

/**
 * Stand-in for the report engine's catalog (not the engine). A catalog file of the stand-in is a
 * plain properties file:
 * <pre>
 * name=SampleCatalog
 * datasources=Sales
 * Sales.connection=SalesData            (one connection, type file, jdbc, xml or webservice)
 * Sales.connection.type=file
 * Sales.connection.url= / .driver= / .user= / .password=   (jdbc; url also for xml and webservice)
 * Sales.queries=Orders                  (each: .file=data file beside the catalog, or .sql=text)
 * Sales.Orders.file=orders.csv
 * Sales.Orders.view=Orders View         (optional business view over the query's columns)
 * Sales.parameters=pRegion              (each: see JetUParameter)
 * Sales.formulas=fName                  (each: .expression=text)
 * Sales.wheres=wName                    (each: .portion=where text)
 * </pre>
 */
public class JetUUniverse extends JetObject implements JetContainable
{
	private static JetUUniverse current = null;

	private Vector databases = new Vector();
	private File fullFileName = null;

	public JetUUniverse(String name)
	{
		super(name);
	}

	/** The catalog the designer works on. */
	public static void setUniverse(JetUUniverse universe)
	{
		current = universe;
	}

	/** The catalog kept by the catalog cache (JetCManager) when there is one, else a newly read one. */
	public static JetUUniverse LoadUniverse(String path) throws UniverseFileException, ReadFailureException
	{
		File f = new File(path);
		JetUUniverse u = JetCManager.getCachedCatalog(f);
		return u != null ? u : load(f);
	}

	public static JetUUniverse LoadUniverse(String dir, String file) throws UniverseFileException, ReadFailureException
	{
		return LoadUniverse(new File(dir, file).getPath());
	}

	public static JetUUniverse LoadNoCache(String dir, String file) throws UniverseFileException, ReadFailureException
	{
		return load(new File(dir, file));
	}

	private static JetUUniverse load(File f) throws UniverseFileException, ReadFailureException
	{
		Properties p = new Properties();
		try
		{
			InputStream in = new FileInputStream(f);
			try
			{
				p.load(in);
			}
			finally
			{
				in.close();
			}
		}
		catch (IOException e)
		{
			throw new ReadFailureException("Can not read catalog " + f + ": " + e.getMessage());
		}
		String name = p.getProperty("name", f.getName());
		JetUUniverse u = new JetUUniverse(name);
		u.fullFileName = f;
		try
		{
			String[] dss = list(p, "datasources");
			for (int i = 0; i < dss.length; i++)
				u.databases.addElement(loadDatabase(u, p, dss[i]));
		}
		catch (Exception e)
		{
			throw new UniverseFileException("Bad catalog " + f + ": " + e);
		}
		return u;
	}

	static String[] list(Properties p, String key)
	{
		String s = p.getProperty(key, "").trim();
		if (s.length() == 0)
			return new String[0];
		String[] items = s.split(",");
		for (int i = 0; i < items.length; i++)
			items[i] = items[i].trim();
		return items;
	}

	private static JetUDatabase loadDatabase(JetUUniverse u, Properties p, String ds) throws Exception
	{
		JetUDatabase db = new JetUDatabase(ds);
		db.setParent(u);
		String conName = p.getProperty(ds + ".connection");
		if (conName != null)
		{
			String c = ds + ".connection.";
			String type = p.getProperty(c + "type", "file");
			JetUConnection con;
			if ("jdbc".equalsIgnoreCase(type))
				con = new JetUJDBCConnection(conName, p.getProperty(c + "url"), p.getProperty(c + "driver"), p.getProperty(c + "user"), p.getProperty(c + "password"));
			else if ("xml".equalsIgnoreCase(type))
				con = new JetUXMLConnection(conName, p.getProperty(c + "url"));
			else if ("webservice".equalsIgnoreCase(type))
				con = new JetUWebServiceConnection(conName, p.getProperty(c + "url"));
			else
				con = new JetUConnection(conName);
			con.setDesc(p.getProperty(c + "desc"));
			db.add(con);
		}
		String[] qs = list(p, ds + ".queries");
		for (int i = 0; i < qs.length; i++)
		{
			String k = ds + "." + qs[i] + ".";
			JetUQueriable q = p.getProperty(k + "file") != null ? new JetUFileQuery(qs[i]) : new JetUQuery(qs[i]);
			q.setSource(p.getProperty(k + "file"), p.getProperty(k + "sql"));
			db.add(q);
			q.readColumns();
			if (p.getProperty(k + "view") != null)
				q.setBusinessView(p.getProperty(k + "view"));
		}
		String[] ps = list(p, ds + ".parameters");
		for (int i = 0; i < ps.length; i++)
			db.add(new JetUParameter(ps[i], p, ds + "." + ps[i]));
		String[] fs = list(p, ds + ".formulas");
		for (int i = 0; i < fs.length; i++)
			db.add(new JetUFormula(fs[i], p.getProperty(ds + "." + fs[i] + ".expression", "")));
		String[] ws = list(p, ds + ".wheres");
		for (int i = 0; i < ws.length; i++)
			db.addWhere(ws[i], p.getProperty(ds + "." + ws[i] + ".portion", ""));
		return db;
	}

	/** The path of the catalog file, or null. */
	public String getFullFileName()
	{
		return fullFileName == null ? null : fullFileName.getPath();
	}

	public void setFullFileName(File file)
	{
		this.fullFileName = file;
	}

	public List getChildren()
	{
		return databases;
	}

	public Vector getAllDatabases()
	{
		return databases;
	}

	public JetUDatabase getDatabase(String name)
	{
		for (int i = 0; i < databases.size(); i++)
		{
			JetUDatabase db = (JetUDatabase)databases.elementAt(i);
			if (db.getResourceName().equalsIgnoreCase(name))
				return db;
		}
		return null;
	}

	public JetUQueriable getQueriableByResourceName(String dataSource, String name)
	{
		JetUDatabase db = getDatabase(dataSource);
		return db == null ? null : db.getQueriable(name);
	}

	public JetUResourceEntity getResourceByName(String dataSource, String name)
	{
		JetUDatabase db = getDatabase(dataSource);
		return db == null ? null : db.getResourceByName(name);
	}

	/** The parameters of every data source. */
	public Vector getParameters()
	{
		Vector v = new Vector();
		for (int i = 0; i < databases.size(); i++)
			v.addAll(((JetUDatabase)databases.elementAt(i)).getParameters());
		return v;
	}

	public Vector getFormulasInDatabase(String dataSource)
	{
		JetUDatabase db = getDatabase(dataSource);
		return db == null ? new Vector() : db.getFormulas();
	}

	/** The where portion of that name in any data source, or null. */
	public String getWherePortion(String name)
	{
		for (int i = 0; i < databases.size(); i++)
		{
			String w = ((JetUDatabase)databases.elementAt(i)).getWhere(name);
			if (w != null)
				return w;
		}
		return null;
	}

	public boolean hasHierDataSource()
	{
		for (int i = 0; i < databases.size(); i++)
		{
			if (!((JetUDatabase)databases.elementAt(i)).getHierDataSources().isEmpty())
				return true;
		}
		return false;
	}

	/**
	 * The formulas of a data source, for a query run. The engine compiles and loads formula
	 * classes here, which may fail in these ways; the stand-in's formulas are texts and do not.
	 */
	public JavaFormula loadJavaFormula(String dataSource) throws ReadFailureException, GenerateFormulasCodeException, LoadJavaFormulaException,
		IOException, ClassNotFoundException, InstantiationException, IllegalAccessException
	{
		return new JavaFormula(dataSource, getFormulasInDatabase(dataSource));
	}

	/**
	 * The stand-in catalog holds no open resource (data files are read per run), so nothing to
	 * release; loaded catalogs are shared.
	 */
	public void free()
	{
	}
}
