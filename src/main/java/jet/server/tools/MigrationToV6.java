package jet.server.tools;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Properties;
import java.util.Vector;

import jet.Env;
import jet.server.api.db.Database;
import jet.server.api.db.Workspace;
import jet.server.db.CompletedTable;
import jet.server.db.CompletedTableImpl;
import jet.server.db.ResultVersionRecordImpl;
import jet.server.db.UpdateDetailsTableImpl;
import jet.server.db.core.DatabaseImpl;
import jet.server.db.core.WorkspaceManager;
import jet.server.db.resource.DynamicNodeTable;
import jet.server.db.resource.DynamicNodeTableImpl;
import jet.server.db.version.DynamicResultVersionTableImpl;
import jet.server.schedule.SchdTools;

/**
 * Copies the data of an original report home into a v6 report home.
 * <p>
 * The original home keeps its server data in the embedded database &lt;home&gt;/systable, one set
 * of tables a server: the result versions (VERSIONR&lt;server&gt;_1), the version limits
 * (VERSIONL&lt;server&gt;_1) and the completed tasks (COMPLETE&lt;server&gt;_1); the names of the
 * servers are read from these table names. Each server's data goes to the realm of the same name
 * in the v6 home, or to its active realm when there is none. The result versions become dynamic
 * results of their report paths, the version limits the version amounts of those paths.
 * <p>
 * Resource files, realm files (security) and the resource alias files are copied over when the
 * two homes differ, keeping the files the v6 home has unless asked to replace them.
 */
public class MigrationToV6
{
	/** the original report home, ending with a separator */
	protected String reportHome;

	/** the v6 report home, ending with a separator */
	protected String v6ReportHome;

	/** the names of the servers of the original home */
	protected Vector serverNames = new Vector();

	protected DataServiceManager dataServiceManager;

	/**
	 * The v6 home is checked and made the environment's home before its realm databases are
	 * opened, and the original server names are read before any v6 database is touched.
	 */
	public MigrationToV6(String orgReportHome, String v6ReportHome) throws Exception
	{
		this.reportHome = withSeparator(orgReportHome);
		this.v6ReportHome = withSeparator(v6ReportHome);
		// The v6 home must have a bin folder, since its dbconfig.xml and server.properties are
		// read from there.
		if (!new File(this.v6ReportHome, "bin").isDirectory())
			throw new IOException("No report home at " + this.v6ReportHome);
		// Relative database urls of the v6 home lie in it.
		Env.checkRptHome(this.v6ReportHome);
		// An original home without the embedded database files leaves the server list empty.
		readServerNames();
		dataServiceManager = new DataServiceManager();
	}

	/**
	 * Copies the resources (the jreports folder) of the original home, keeping those the v6 home
	 * has.
	 */
	public void migrateResource()
	{
		report("resource", copyFolder("jreports", false));
	}

	/**
	 * Copies the realm files (users, roles, groups and their permissions) of the original home.
	 *
	 * @param replace true to replace the files the v6 home has
	 */
	public void migrateSecurity(boolean replace)
	{
		report("security", copyFolder("realm", replace));
	}

	/**
	 * Puts the result versions of the server into the dynamic results of its realm, each under
	 * the path of its report: the report file in the folder of its catalog.
	 */
	public void migrateResultVersions(String serverName, Vector records)
	{
		// Stays true for a null or empty list, which is reported as a success.
		boolean flag = true;
		DynamicResultVersionTableImpl table = dataServiceManager.getDataService(serverName).getDynamicResultVersionTable();
		for (int i = 0; records != null && i < records.size(); i++)
		{
			ResultVersionRecordImpl r = (ResultVersionRecordImpl) records.elementAt(i);
			String report = reportPath(r.getCatalogFile(), r.getReportFile());
			// A missing expiration or created time is stored as 0.
			long expiration = r.getExpirationTime() == null ? 0L : r.getExpirationTime().getTime();
			int version = table.addRecord(report, r.getSubmitter(),
					r.getCreatedTime() == null ? 0L : r.getCreatedTime().getTime(), 0, -1, 0, -1,
					r.getParamFile(), r.getResultFile(), r.getResultFormats(), r.getLaunchType(),
					r.getTaskID(), expiration, r.isExpire(), 0, 1);
			// A record that is not added (-1) is printed and the rest are still added; only the
			// final report shows the failure.
			if (version == -1)
			{
				flag = false;
				System.out.println("migrate result version error: " + r);
			}
		}
		report("result versions of " + serverName, flag);
	}

	/**
	 * Sets the most versions to keep of each report path, from the report path to an Integer.
	 */
	public void migrateVersionLimit(String serverName, Hashtable limits)
	{
		boolean flag = true;
		// The limits must not be null, and each value must be an Integer or the cast below throws.
		DynamicNodeTable table = dataServiceManager.getDataService(serverName).getDynamicNodeTable();
		for (Enumeration e = limits.keys(); e.hasMoreElements();)
		{
			String report = (String) e.nextElement();
			int amount = ((Integer) limits.get(report)).intValue();
			boolean done;
			if (table.isNodeExists(report))
			{
				done = table.updateMaxVersionAmount(report, amount);
			}
			else
			{
				// The new node's parent is the folder of the path: "/a/b.cls" gives "/a"; "/b.cls"
				// and "b.cls" give "/".
				String root = report.lastIndexOf('/') > 0 ? report.substring(0, report.lastIndexOf('/')) : "/";
				done = table.addRecord(report, root, report, (byte) 2, true, false, -1, null, amount,
						false, null, false, false, (byte) 1, -1);
			}
			if (!done)
			{
				flag = false;
				System.out.println("migrate version limit error: " + report);
			}
		}
		report("version limits of " + serverName, flag);
	}

	/**
	 * Copies the permission files (*.acl) of the resources of the original home, replacing those
	 * of the v6 home.
	 */
	public void migrateProtections()
	{
		report("protections", copyFiles(new File(reportHome, "jreports"), new File(v6ReportHome, "jreports"), ".acl"));
	}

	/**
	 * Copies the resource alias files (realm/&lt;realm&gt;/resource.alias) of the original home.
	 */
	public void migrateAlias()
	{
		report("alias", copyFiles(new File(reportHome, "realm"), new File(v6ReportHome, "realm"), "resource.alias"));
	}

	/**
	 * Closes the databases of both homes.
	 */
	public void close()
	{
		dataServiceManager.close();
		try
		{
			// Opens the original database again only to shut it down, so its files are written
			// out; a failure is only printed.
			Connection con = DriverManager.getConnection("jdbc:hsqldb:" + reportHome + "systable", "sa", "");
			Statement stmt = con.createStatement();
			stmt.execute("SHUTDOWN");
			stmt.close();
			con.close();
		}
		catch (SQLException e)
		{
			System.out.println("close the original database error: " + e);
		}
	}

	private void readServerNames() throws SQLException
	{
		// Either file marks an existing embedded database; with neither, the home has no servers.
		if (!new File(reportHome + "systable.script").exists() && !new File(reportHome + "systable.properties").exists())
			return;
		Connection con = DriverManager.getConnection("jdbc:hsqldb:" + reportHome + "systable", "sa", "");
		try
		{
			DatabaseMetaData meta = con.getMetaData();
			ResultSet rs = meta.getTables(null, null, null, new String[] { "TABLE" });
			String[] prefixes = { "VERSIONR", "VERSIONL", "COMPLETE" };
			while (rs.next())
			{
				// Upper-cased, so the prefix test does not depend on case; the server names come
				// out in upper case.
				String table = rs.getString("TABLE_NAME").toUpperCase();
				for (int i = 0; i < prefixes.length; i++)
				{
					// "VERSIONRMYSRV_1" gives "MYSRV"; the length test skips "VERSIONR_1", whose
					// name would be empty.
					if (table.startsWith(prefixes[i]) && table.endsWith("_1") && table.length() > prefixes[i].length() + 2)
					{
						String name = table.substring(prefixes[i].length(), table.length() - 2);
						// A server with all three tables is listed once.
						if (!serverNames.contains(name))
							serverNames.addElement(name);
					}
				}
			}
			rs.close();
		}
		finally
		{
			con.close();
		}
	}

	/**
	 * A report file without a folder lies in the folder of its catalog.
	 */
	private static String reportPath(String catalog, String report)
	{
		// With catalog "/a/b.cat": report "r.cls" gives "/a/r.cls", "/x/r.cls" stays as it is, and
		// a null report gives the catalog. A catalog without '/' gives just "r.cls".
		if (report == null)
			return catalog;
		if (report.indexOf("/") < 0 && catalog != null)
			return catalog.substring(0, catalog.lastIndexOf("/") + 1) + report;
		return report;
	}

	private boolean copyFolder(String name, boolean replace)
	{
		File from = new File(reportHome, name);
		File to = new File(v6ReportHome, name);
		try
		{
			// Both homes share the folder, so there is nothing to copy and this counts as done.
			if (from.getCanonicalPath().equals(to.getCanonicalPath()))
				return true;
			copy(from, to, replace, null);
			return true;
		}
		catch (IOException e)
		{
			System.out.println("copy " + from + " error: " + e);
			return false;
		}
	}

	private boolean copyFiles(File from, File to, String suffix)
	{
		try
		{
			if (from.getCanonicalPath().equals(to.getCanonicalPath()))
				return true;
			// Filtered copies always replace the files of the v6 home.
			copy(from, to, true, suffix);
			return true;
		}
		catch (IOException e)
		{
			System.out.println("copy " + from + " error: " + e);
			return false;
		}
	}

	/**
	 * Copies the file, or the files under the folder whose names end with the suffix (all files
	 * for a null suffix).
	 */
	private static void copy(File from, File to, boolean replace, String suffix) throws IOException
	{
		// A missing source is nothing to copy, not an error.
		if (!from.exists())
			return;
		if (from.isDirectory())
		{
			String[] names = from.list();
			// list() gives null when the folder cannot be read; such a folder is skipped.
			for (int i = 0; names != null && i < names.length; i++)
				copy(new File(from, names[i]), new File(to, names[i]), replace, suffix);
			return;
		}
		// The suffix filters files only; folders are always walked, and "resource.alias" matches
		// any name ending with it.
		if (suffix != null && !from.getName().endsWith(suffix))
			return;
		SchdTools.copyFile2(from, to, replace);
	}

	private static void report(String what, boolean flag)
	{
		System.out.println("migrate " + what + (flag ? " successfully!" : " failed!"));
	}

	private static String withSeparator(String path)
	{
		// "/opt/home" gives "/opt/home/", so that reportHome + "systable" lies inside the home.
		String p = new File(path).getAbsolutePath();
		return p.endsWith(File.separator) ? p : p + File.separator;
	}

	/**
	 * The realm databases of the v6 home, from its bin/dbconfig.xml, opened as they are asked
	 * for.
	 */
	protected class DataServiceManager
	{
		private Hashtable services = new Hashtable();

		private String activeRealm;

		DataServiceManager() throws Exception
		{
			Properties props = new Properties();
			props.setProperty(WorkspaceManager.SYSTEM_WORKSPACE, WorkspaceManager.SYSTEM_WORKSPACE_NAME);
			props.setProperty(WorkspaceManager.WORK_MODE, "2");
			// The system workspace reads its database list from bin/dbconfig.xml of the v6 home.
			props.setProperty(WorkspaceManager.DATASOURCE + WorkspaceManager.DB_SYSTEM,
					WorkspaceManager.URL_FILE + new File(v6ReportHome, "bin" + File.separator + "dbconfig.xml").getAbsolutePath());
			try
			{
				WorkspaceManager.createInstance(props);
			}
			catch (Exception e)
			{
				// Exceptions pass as they are; other throwables are wrapped, so the constructor
				// only declares Exception.
				throw e;
			}
			catch (Throwable t)
			{
				throw new Exception(t);
			}
			Properties server = new Properties();
			File serverProps = new File(v6ReportHome, "bin" + File.separator + "server.properties");
			if (serverProps.exists())
			{
				InputStream in = new FileInputStream(serverProps);
				try
				{
					server.load(in);
				}
				finally
				{
					in.close();
				}
			}
			// Without server.properties or this key, the default active workspace name is used.
			activeRealm = server.getProperty("server.realm.active", WorkspaceManager.DEFAULT_ACTIVEWORKSPACE_NAME);
		}

		/**
		 * The data of the realm of the server's name, or of the active realm.
		 */
		public DataService getDataService(String serverName)
		{
			Workspace ws = WorkspaceManager.getInstance().workspaces(serverName);
			// A realm of the server's name without a realm database also falls back to the active
			// realm.
			if (ws == null || ws.databases(WorkspaceManager.DB_REALM) == null)
				ws = WorkspaceManager.getInstance().workspaces(activeRealm);
			// Kept by realm name, so servers that map to the same realm share one open database.
			DataService service = (DataService) services.get(ws.getName());
			if (service == null)
			{
				try
				{
					service = new DataService(ws.databases(WorkspaceManager.DB_REALM));
				}
				catch (Exception e)
				{
					// A realm database that cannot be opened stops the migration with an unchecked
					// exception.
					throw new IllegalStateException("Can not open the database of realm " + ws.getName(), e);
				}
				services.put(ws.getName(), service);
			}
			return service;
		}

		void close()
		{
			for (Iterator it = services.values().iterator(); it.hasNext();)
				((DataService) it.next()).close();
			services.clear();
		}
	}

	/**
	 * The tables of a realm database that the migration writes to.
	 */
	protected static class DataService
	{
		private DatabaseImpl database;

		private CompletedTableImpl completedTable;

		private DynamicResultVersionTableImpl dynamicResultVersionTable;

		private DynamicNodeTableImpl dynamicNodeTable;

		DataService(Database database) throws Exception
		{
			this.database = (DatabaseImpl) database;
			try
			{
				// A failed open is only printed; the tables below are still made on the database.
				this.database.open();
			}
			catch (SQLException e)
			{
				System.out.println("open " + database.getName() + " error: " + e);
			}
			// The three tables share one details table.
			UpdateDetailsTableImpl details = UpdateDetailsTableImpl.newInstance(database);
			completedTable = CompletedTableImpl.newInstance(database, details);
			dynamicResultVersionTable = DynamicResultVersionTableImpl.newInstance(database, details);
			dynamicNodeTable = DynamicNodeTableImpl.newInstance(database, details);
		}

		public CompletedTable getCompletedTable()
		{
			return completedTable;
		}

		public DynamicResultVersionTableImpl getDynamicResultVersionTable()
		{
			return dynamicResultVersionTable;
		}

		public DynamicNodeTable getDynamicNodeTable()
		{
			return dynamicNodeTable;
		}

		/**
		 * Closes the database, shutting an embedded HSQLDB database down so that its files are
		 * complete.
		 */
		void close()
		{
			try
			{
				Connection con = database.getConnector().getConnection();
				// Only an HSQLDB database is shut down; any other database just has its connection
				// closed.
				if (con.getMetaData().getDatabaseProductName().indexOf("HSQL") != -1)
				{
					Statement stmt = con.createStatement();
					stmt.execute("SHUTDOWN");
					stmt.close();
				}
				con.close();
			}
			catch (SQLException e)
			{
				System.out.println("close " + database.getName() + " error: " + e);
			}
			database.close();
		}
	}
}
