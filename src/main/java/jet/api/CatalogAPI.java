package jet.api;

import java.awt.Color;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Properties;
import java.util.Vector;

import jet.controls.JetObject;
import jet.jetc.ReadFailureException;
import jet.jetc.WriteFailureException;
import jet.universe.JetUConnection;
import jet.universe.JetUDatabase;
import jet.universe.JetUFormula;
import jet.universe.JetUJDBCConnection;
import jet.universe.JetUQueriable;
import jet.universe.JetUResourceEntity;
import jet.universe.JetUSummary;
import jet.universe.JetUUniverse;
import jet.universe.JetUXMLConnection;
import jet.universe.businesslogic.BLNode;
import jet.universe.businesslogic.JBusinessView;
import jet.universe.businesslogic.impl.BusinessLogic;
import jet.universe.exception.FMLFileException;
import jet.universe.exception.UniverseFileException;

/**
 * The designer's access to a catalog. Each object of the loaded catalog is known by a handle (its
 * qualified name); a handle's kind is one of the constants below. Values set on the data
 * sources' connections are written to the catalog file by save. Errors are kept as a message
 * (getError) and written to the log, when one is set.
 */
public class CatalogAPI
{
	/** a column of a catalog query */
	public static final int FIELD = 4;
	/** a summary of a data source */
	public static final int SUMMARY = 10;
	/** business view nodes by element type: 4, 5, 7 and folders (3) */
	public static final int BL_NODE_4 = 18;
	public static final int BL_NODE_5 = 19;
	public static final int BL_NODE_7 = 20;
	public static final int BL_FOLDER = 22;
	/** a business view of a catalog query */
	public static final int BUSINESS_VIEW = 25;
	/** a connection of a data source */
	public static final int CONNECTION = 26;
	/** the XML source of a connection */
	public static final int XML_SOURCE = 27;
	/** a data source */
	public static final int DATA_SOURCE = 2;
	/** a catalog query */
	public static final int QUERY = 3;
	/** a catalog formula */
	public static final int FORMULA = 5;
	/** anything else */
	public static final int OTHER = 0;

	/** handle to object */
	protected Hashtable handles = new Hashtable();
	/** handle to the handle of the object it is under */
	Hashtable parents = new Hashtable();
	protected JetUUniverse loadedUniverse = null;
	protected String fileSuffix = null;
	String baseDirectory = null;
	/** connection handle to the values set on it (catalog file key to value) */
	Hashtable edits = new Hashtable();
	private String error = null;
	private PrintWriter log = null;

	protected CatalogAPI()
	{
	}

	/**
	 * Loads the catalog file in the folder; a name without the file ending ".cat" is read from
	 * name.cat when there is no file of the name itself.
	 */
	CatalogAPI(String path, String fileName) throws ReadFailureException, UniverseFileException
	{
		// The name is tried as given first, so "sales" reads sales.cat only when no file "sales"
		// exists.
		if (!new File(path, fileName).exists() && !fileName.endsWith(".cat"))
			fileName = fileName + ".cat";
		fileSuffix = ".cat";
		loadedUniverse = JetUUniverse.LoadUniverse(path, fileName);
		String name = loadedUniverse.getQualifyName();
		// The catalog's own handle gets no parent entry, so every parent walk in isBelow ends at
		// it.
		handles.put(name, loadedUniverse);
		createHandles(loadedUniverse, name);
		setBaseDirectory(path);
	}

	protected void setBaseDirectory(String path)
	{
		baseDirectory = path;
	}

	/** The loaded catalog. */
	public JetUUniverse getUniverse()
	{
		return loadedUniverse;
	}

	/** Keeps the failure as the error message and writes it to the log. */
	public void setException(Exception e)
	{
		// toString gives the class name with the message, so the error is not null even when the
		// message is.
		setError(e.toString());
		if (log != null)
			e.printStackTrace(log);
	}

	public void clearMsg()
	{
		error = null;
	}

	protected void setError(String message)
	{
		error = message;
		if (log != null)
		{
			log.println(message);
			// Flushed after each message, so the log is complete even if closeLog is never called.
			log.flush();
		}
	}

	public String getError()
	{
		return error;
	}

	/** Writes the messages to the stream in the encoding from now on. */
	public void setLog(OutputStream out, String encoding) throws IOException
	{
		// The previous log is closed first, which closes the stream it wrapped as well.
		closeLog();
		// An unknown encoding throws an IOException after the old log is closed, which leaves no
		// log.
		log = new PrintWriter(new OutputStreamWriter(out, encoding));
	}

	public void closeLog()
	{
		if (log != null)
			log.close();
		log = null;
	}

	private void register(JetObject o, String handle, String parent)
	{
		// A later object with the same qualified name replaces the earlier one; its parent entry
		// is replaced only when a parent is given.
		handles.put(handle, o);
		if (parent != null)
			parents.put(handle, parent);
	}

	/**
	 * Gives a handle to each object below the catalog object: data sources, their connections,
	 * queries, parameters and formulas, the queries' columns and their business views with their
	 * nodes.
	 */
	protected void createHandles(JetUUniverse universe, String handle)
	{
		List dbs = universe.getChildren();
		for (int i = 0; i < dbs.size(); i++)
		{
			JetUDatabase db = (JetUDatabase)dbs.get(i);
			String dbHandle = db.getQualifyName();
			// Data sources hang under the catalog's handle, and their direct children hang under
			// the data source.
			register(db, dbHandle, handle);
			List children = db.getChildren();
			for (int c = 0; c < children.size(); c++)
			{
				JetObject o = (JetObject)children.get(c);
				register(o, o.getQualifyName(), dbHandle);
			}
			Vector queries = db.getQueriables();
			for (int q = 0; q < queries.size(); q++)
			{
				JetUQueriable query = (JetUQueriable)queries.elementAt(q);
				Vector cols = query.getColumns();
				for (int c = 0; c < cols.size(); c++)
				{
					JetObject col = (JetObject)cols.elementAt(c);
					// Columns hang under their query's qualified name.
					register(col, col.getQualifyName(), query.getQualifyName());
				}
				if (query.getBL() instanceof BusinessLogic)
				{
					BusinessLogic bl = (BusinessLogic)query.getBL();
					// A business view hangs under the data source, not under its query; only
					// BusinessLogic views get handles.
					register(bl, bl.getQualifyName(), dbHandle);
					BLNode[] nodes = bl.getBLChildren();
					for (int n = 0; n < nodes.length; n++)
						register((JetObject)nodes[n], ((JetObject)nodes[n]).getQualifyName(), bl.getQualifyName());
				}
			}
		}
	}

	/** Drops the handles of the catalog and of everything below it. */
	protected void destroyHandles(JetUUniverse universe, String handle)
	{
		// This collects handle and every handle whose parent chain reaches it. The passes repeat
		// until one adds nothing, since the table does not list parents before children.
		Vector gone = new Vector();
		gone.addElement(handle);
		for (boolean more = true; more;)
		{
			more = false;
			for (Enumeration e = parents.keys(); e.hasMoreElements();)
			{
				String h = (String)e.nextElement();
				if (!gone.contains(h) && gone.contains(parents.get(h)))
				{
					gone.addElement(h);
					more = true;
				}
			}
		}
		for (int i = 0; i < gone.size(); i++)
		{
			handles.remove(gone.elementAt(i));
			parents.remove(gone.elementAt(i));
			// Values set on a dropped connection go too, so save no longer writes them.
			edits.remove(gone.elementAt(i));
		}
	}

	public JetObject getObj(String handle)
	{
		return handle == null ? null : (JetObject)handles.get(handle);
	}

	/** The handle of the object the handle's object is under, or null. */
	public String getParent(String handle)
	{
		return handle == null ? null : (String)parents.get(handle);
	}

	/** The kind of the object (see the constants). */
	int kindOf(JetObject o)
	{
		if (o instanceof BLNode)
		{
			// Element types 4, 5 and 7 have kinds of their own; every other type counts as a
			// folder.
			switch (((BLNode)o).getElementType())
			{
				case 4:
					return BL_NODE_4;
				case 5:
					return BL_NODE_5;
				case 7:
					return BL_NODE_7;
				default:
					return BL_FOLDER;
			}
		}
		if (o instanceof JBusinessView)
			return BUSINESS_VIEW;
		if (o instanceof JetUDatabase)
			return DATA_SOURCE;
		if (o instanceof JetUConnection)
			return CONNECTION;
		if (o instanceof JetUQueriable)
			return QUERY;
		if (o instanceof JetUFormula)
			return FORMULA;
		if (o instanceof JetUSummary)
			return SUMMARY;
		// Any other resource entity is a FIELD.
		if (o instanceof JetUResourceEntity && !(o instanceof JetUConnection))
			return FIELD;
		return OTHER;
	}

	private boolean isBelow(String handle, String ancestor, int depth)
	{
		String p = getParent(handle);
		// Depth 0 matches the parent only, depth 1 the grandparent too; a negative depth walks up
		// to a handle with no parent.
		for (int level = 0; p != null && (depth < 0 || level <= depth); level++)
		{
			if (p.equals(ancestor))
				return true;
			p = getParent(p);
		}
		return false;
	}

	/** A handle given as the handle itself, or the handle of the data source of that name. */
	private String resolve(String handleOrName)
	{
		// A registered handle wins over a data source of the same name.
		if (handleOrName == null || handles.get(handleOrName) != null)
			return handleOrName;
		JetUDatabase db = loadedUniverse == null ? null : loadedUniverse.getDatabase(handleOrName);
		// An unknown name is returned unchanged and then matches nothing.
		return db == null ? handleOrName : db.getQualifyName();
	}

	private String[] sorted(Vector v)
	{
		// Sorted so callers get the same order each time, whatever the hash table's order.
		String[] a = (String[])v.toArray(new String[v.size()]);
		java.util.Arrays.sort(a);
		return a;
	}

	/** The handles of all objects of the catalog. */
	public String[] getHandles()
	{
		Vector v = new Vector();
		for (Enumeration e = handles.keys(); e.hasMoreElements();)
			v.addElement(e.nextElement());
		return sorted(v);
	}

	/** The handles of the objects of the kind directly under the handle's object. */
	public String[] getHandles(String handle, int type)
	{
		return getHandles(handle, type, 0);
	}

	/**
	 * The handles of the objects of the kind under the handle's object, down to depth levels
	 * below its children (-1 for all); the XML source of an XML connection is the connection.
	 */
	public String[] getHandles(String handle, int type, int depth)
	{
		handle = resolve(handle);
		Vector v = new Vector();
		// An XML source is not an object of its own: the handle comes back only when it is an XML
		// connection, and nothing below it is searched.
		if (type == XML_SOURCE)
		{
			if (getObj(handle) instanceof JetUXMLConnection)
				v.addElement(handle);
			return sorted(v);
		}
		for (Enumeration e = handles.keys(); e.hasMoreElements();)
		{
			String h = (String)e.nextElement();
			// Each handle's parent chain is walked, so a call costs about the number of handles
			// times the depth.
			if (kindOf(getObj(h)) == type && isBelow(h, handle, depth))
				v.addElement(h);
		}
		return sorted(v);
	}

	/** The business views of the data source (a handle or a data source name). */
	public String[] getBLViewHandles(String dataSource, int type)
	{
		return getHandles(dataSource, type, -1);
	}

	/** The handle of the object of the kind and name under the object, or null. */
	public String getHandle(String parent, String name, int type)
	{
		// Names are matched ignoring case; the first match in sorted handle order is returned.
		String[] hs = getHandles(parent, type, -1);
		for (int i = 0; i < hs.length; i++)
		{
			if (getObj(hs[i]).getInstName().equalsIgnoreCase(name))
				return hs[i];
		}
		return null;
	}

	/** The handle of an object of the kind and name anywhere in the catalog, or null. */
	public String getHandle(String name, int type)
	{
		// Names are matched ignoring case; the first match in sorted handle order is returned.
		String[] hs = getHandles();
		for (int i = 0; i < hs.length; i++)
		{
			JetObject o = getObj(hs[i]);
			if (kindOf(o) == type && o.getInstName().equalsIgnoreCase(name))
				return hs[i];
		}
		return null;
	}

	/** The qualified name of the business view node, or null. */
	public String getBLNodeQualifyName(String handle)
	{
		Object o = getObj(handle);
		return o instanceof BLNode ? ((BLNode)o).getBLQualifyName() : null;
	}

	/** The business view node's name and the SQL type of the column it maps, or null. */
	public BLNodeInformation getBLNodeInformation(String handle)
	{
		Object o = getObj(handle);
		if (!(o instanceof jet.universe.businesslogic.impl.DataElement))
			return null;
		jet.universe.businesslogic.impl.DataElement e = (jet.universe.businesslogic.impl.DataElement)o;
		// VARCHAR is the answer when no data source is above the element or its mapped column is
		// not found there.
		int sqlType = java.sql.Types.VARCHAR;
		Object p = e.getParent();
		// This walks up through the view's folders to the data source that holds the mapped
		// column.
		while (p instanceof JetObject && !(p instanceof JetUDatabase))
			p = ((JetObject)p).getParent();
		if (p instanceof JetUDatabase)
		{
			JetUResourceEntity col = ((JetUDatabase)p).getResourceByName(e.getRefMappingName());
			if (col != null)
				sqlType = col.getSqlType();
		}
		return new BLNodeInformation(e.getInstName(), sqlType);
	}

	/**
	 * The object's values by name: its properties, and for a connection its settings (Name, URL,
	 * Driver, User, InstanceURI) with the values set on it.
	 */
	Hashtable values(String handle)
	{
		Hashtable map = new Hashtable();
		JetObject o = getObj(handle);
		if (o == null)
			return map;
		for (Enumeration e = o.getPropertyNames(); e.hasMoreElements();)
		{
			String name = (String)e.nextElement();
			map.put(name, o.nameToProperty(name));
		}
		// Name always comes from the object and overrides a property of that name.
		map.put("Name", o.getInstName());
		if (o instanceof JetUJDBCConnection)
		{
			JetUJDBCConnection c = (JetUJDBCConnection)o;
			if (c.getURL() != null)
				map.put("URL", c.getURL());
			if (c.getJdbcDriver() != null)
				map.put("Driver", c.getJdbcDriver());
			if (c.getUID() != null)
				map.put("User", c.getUID());
		}
		if (o instanceof JetUXMLConnection && ((JetUXMLConnection)o).getXMLMetadata().getInstURI() != null)
			map.put("InstanceURI", ((JetUXMLConnection)o).getXMLMetadata().getInstURI());
		// Values set with set go in last, so a setting that is not yet saved wins over the loaded
		// one.
		Hashtable set = (Hashtable)edits.get(handle);
		if (set != null)
			map.putAll(set);
		return map;
	}

	public ObjectInfo getObjectInfo(String handle)
	{
		ObjectInfo info = new ObjectInfo();
		info.init(values(handle));
		return info;
	}

	/** The value of the object's property as text; "" when it has none. */
	public String getString(String handle, String name)
	{
		Object v = values(handle).get(name);
		// A missing value and a null value both give the empty string, which getFloat reads as 0
		// and getColor as null.
		return v == null ? "" : v.toString();
	}

	/** The number value of the property; 0 when it has none. */
	public float getFloat(String handle, String name)
	{
		String s = getString(handle, name);
		try
		{
			// Text that is not a number also gives 0, so a stored zero looks the same as a bad
			// value.
			return s.length() == 0 ? 0 : Float.parseFloat(s);
		}
		catch (NumberFormatException e)
		{
			return 0;
		}
	}

	public boolean getBool(String handle, String name)
	{
		// Only "true", in any case, is true; "1" and "yes" read as false.
		return "true".equalsIgnoreCase(getString(handle, name));
	}

	/** The colour ("#rrggbb") of the property, or null. */
	public Color getColor(String handle, String name)
	{
		String s = getString(handle, name);
		try
		{
			// Color.decode also takes "0x" and octal forms; text it can not decode gives null.
			return s.length() == 0 ? null : Color.decode(s);
		}
		catch (NumberFormatException e)
		{
			return null;
		}
	}

	/** The catalog file key a connection setting is written under, or null. */
	private static String keyOf(String name)
	{
		if (name.equals("URL") || name.equals("InstanceURI") || name.equals("MetadataURI"))
			return "url";
		if (name.equals("Driver"))
			return "driver";
		if (name.equals("User"))
			return "user";
		if (name.equals("Password"))
			return "password";
		// Name writes the bare key "<data source>.connection"; save tells it apart by the key's
		// zero length.
		if (name.equals("Name"))
			return "";
		// null marks a setting that set refuses.
		return null;
	}

	/**
	 * Sets a connection's setting (Name, URL, Driver, User, Password, InstanceURI or MetadataURI)
	 * for save to write. False, with the error kept, for any other object or setting.
	 */
	public boolean set(String handle, String name, String value)
	{
		// This clears the previous call's error, so getError is null after a set that succeeds.
		clearMsg();
		JetObject o = getObj(handle);
		if (!(o instanceof JetUConnection) || keyOf(name) == null)
		{
			setError("set(): can not set " + name + " of " + handle);
			return false;
		}
		Hashtable set = (Hashtable)edits.get(handle);
		if (set == null)
			edits.put(handle, set = new Hashtable());
		// Nothing reaches the file until save; a later set of the same setting replaces this
		// value.
		set.put(name, value);
		return true;
	}

	/** Whether an object of that name is under the object. */
	public boolean isNameExist(String handle, String name)
	{
		handle = resolve(handle);
		for (Enumeration e = handles.keys(); e.hasMoreElements();)
		{
			String h = (String)e.nextElement();
			// Only direct children are compared, with names matched ignoring case.
			if (handle.equals(getParent(h)) && getObj(h).getInstName().equalsIgnoreCase(name))
				return true;
		}
		return false;
	}

	/**
	 * Adds a formula of that name and text to the data source; its handle, or null (with the
	 * error kept) when the catalog can not take it.
	 */
	public String insert(String dataSource, String name, String description, String formula)
	{
		clearMsg();
		// The refusal is always kept as the error and null returned; description and formula are
		// not used.
		setError("insert(): the catalog " + (loadedUniverse == null ? null : loadedUniverse.getInstName())
			+ " takes no new formula " + name);
		return null;
	}

	/**
	 * Writes the connection settings set since loading to the catalog file. False, with the error
	 * kept, when nothing is loaded.
	 */
	public boolean save() throws WriteFailureException, FMLFileException
	{
		clearMsg();
		if (loadedUniverse == null || loadedUniverse.getFullFileName() == null)
		{
			setError("save(): no catalog is loaded.");
			return false;
		}
		// With nothing set there is nothing to write, and the file is left untouched.
		if (edits.isEmpty())
			return true;
		File file = new File(loadedUniverse.getFullFileName());
		Properties p = new Properties();
		try
		{
			// The whole file is read as properties and written back, so keys not set here are
			// kept. Its comments and key order are lost, and store adds a date comment line.
			InputStream in = new FileInputStream(file);
			try
			{
				p.load(in);
			}
			finally
			{
				in.close();
			}
			for (Enumeration e = edits.keys(); e.hasMoreElements();)
			{
				String handle = (String)e.nextElement();
				JetObject con = getObj(handle);
				// Keys take the name of the connection's parent data source: the URL of source
				// "db" goes to "db.connection.url".
				String ds = ((JetObject)con.getParent()).getInstName();
				Hashtable set = (Hashtable)edits.get(handle);
				for (Enumeration n = set.keys(); n.hasMoreElements();)
				{
					String name = (String)n.nextElement();
					String key = keyOf(name);
					p.setProperty(ds + ".connection" + (key.length() == 0 ? "" : "." + key), (String)set.get(name));
				}
			}
			OutputStream out = new FileOutputStream(file);
			try
			{
				p.store(out, null);
			}
			finally
			{
				out.close();
			}
		}
		catch (IOException e)
		{
			// Read and write errors both come out as WriteFailureException.
			throw new WriteFailureException("Can not write the catalog " + file + ": " + e.getMessage());
		}
		return true;
	}

	/** Lets go of the loaded catalog and its handles. */
	protected boolean quit()
	{
		if (loadedUniverse == null)
			return true;
		destroyHandles(loadedUniverse, loadedUniverse.getQualifyName());
		handles.remove(loadedUniverse.getQualifyName());
		// After this, getObj gives null for every old handle and save returns false.
		loadedUniverse = null;
		return true;
	}
}
