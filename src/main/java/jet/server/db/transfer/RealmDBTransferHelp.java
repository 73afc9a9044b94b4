/*
 * Backs up, restores, trims and checks the history store of a workspace's database, using zip
 * archives that hold one MANIFEST properties entry plus per-table ".dat" entries and external
 * files under a "realm/" folder. backup writes an archive of type BAK or BAK_DB, and restore reads
 * it back. cutdownTable removes old result versions with their version nodes and nodes, and can
 * archive them as a CUT volume that only importsTable accepts. checkIntegrality deletes rows
 * across the node, version and history tables that no longer link to each other or to existing
 * history files. Every public operation is synchronized, so two of them never overlap on one
 * instance, and all of them resolve history files against the historyDir fixed at construction.
 */
package jet.server.db.transfer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.sql.SQLException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import jet.cs.CSUtil;
import jet.cs.ExProperties;
import jet.server.ServerEnv;
import jet.server.api.db.Database;
import jet.server.api.db.FieldValue;
import jet.server.api.db.JDBCType;
import jet.server.api.db.Recordset;
import jet.server.api.db.Table;
import jet.server.db.DBToolkit;
import jet.server.db.adapter.DBAdapter;
import jet.server.db.core.FieldImpl;
import jet.server.db.core.TableImpl;
import jet.server.db.version.LCVersionTableImpl;
import jet.server.log.ServiceLogger;
import jet.server.storage.Storage;
import jet.server.storage.StorageEnv;
import jet.server.util.CreateDefExProperties;

/**
 * This class provides procedure methods to backup data, restore data and cutdown history data.
 */
public final class RealmDBTransferHelp extends AbstractTransferHelp
{
	/**
	 * Root folder for external history data, stored without a trailing separator so that appending
	 * "/..." suffixes and comparing with row paths both work.
	 */
	String historyDir = null;

	public RealmDBTransferHelp()
	{
		// if there is property "history_dir", use it.
		String value = System.getProperty("history_dir");
		// The history_dir system property overrides the default homePath + "history", but a shared
		// history directory, when enabled, takes precedence over both.
		if (value == null)
		{
			value = ServerEnv.homePath + "history";
		}
		historyDir = ServerEnv.isSharedHistDir() ? ServerEnv.getSharedHistDir() : value;

		// Strips one trailing separator, e.g. "/opt/srv/history/" becomes "/opt/srv/history".
		if (historyDir.endsWith(File.separator))
		{
			historyDir = historyDir.substring(0, historyDir.length() - 1);
		}
	}

	/********************************
	 ** To Backup Database
	 ********************************/
	@Override
	public synchronized boolean backup(Database database, String backup) throws SQLException, IOException
	{
		if (backup == null)
		{
			throw new NullPointerException();
		}
		// A backup-type of "DB", compared ignoring case, limits the archive to table data: the
		// manifest type becomes BAK_DB and the external-file phase is skipped.
		boolean emptyHistory = false;
		String type = database.getProperty("backup-type");
		if (type != null && type.equalsIgnoreCase("DB"))
		{
			emptyHistory = true;
		}

		System.err.println("Backup begin...");
		String realm = database.getWorkspace().getName();
		String dbName = database.getName();
		// Every data and external entry is placed under this "realm/" folder; restore later
		// requires the folder entry to exist.
		String name = realm + "/";

		// The returned stream receives every entry written below and is only closed after the
		// manifest and external data are done.
		ZipOutputStream zos = createBackupVolume(backup, name);
		// archive summary
		Properties prop = new Properties();
		// Collects the schema-less table names, each followed by ";", for the manifest's tableset
		// property.
		StringBuffer tableSet = new StringBuffer();
		prop.setProperty("version", "1.0");
		if (emptyHistory)
		{
			prop.setProperty("type", "BAK_DB");
		}
		else
		{
			prop.setProperty("type", "BAK");
		}
		prop.setProperty("date", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date()));
		prop.setProperty("realm", realm);
		prop.setProperty("database", dbName);
		// Cluster name and member ID are written only when clustering is on; restore reads them to
		// decide whether to adopt the member ID.
		boolean cluster = ServerEnv.isClusterEnabled();
		if (cluster)
		{
			prop.setProperty("cluster", String.valueOf(cluster));
			prop.setProperty("cluster.name", ServerEnv.getClusterName());
			prop.setProperty("cluster.member", ServerEnv.getServerID());
		}

		// Backup Table Data
		Iterator iter = database.Realmtables().iterator();
		while (iter.hasNext())
		{
			Table table = (Table) iter.next();
			Recordset rs = table.query(table.fields().toArray(), null, false, 2, 1003);
			System.err.print("Backup " + dbName + "." + table.getName() + " ... ");
			// Entries use the table name without schema, so restore can re-add whatever schema the
			// target database is configured with.
			int count = exportTableData(zos, new ZipEntry(name + table.getNameWithoutSchema() + ".dat"), rs);
			rs.close();
			System.err.println(count + " OK");
			tableSet.append(table.getNameWithoutSchema()).append(";");
		}

		// Backup Manifest
		zos.putNextEntry(new ZipEntry("MANIFEST"));
		prop.setProperty("tableset", tableSet.toString());
		ByteArrayOutputStream bout = new ByteArrayOutputStream();
		prop.store(bout, "JREntServer server data backup archive");
		zos.write(bout.toByteArray());
		zos.closeEntry();

		// Backup external data
		if (!emptyHistory)
		{
			// Tracks archived paths so a file referenced by several rows or tables is exported
			// only once.
			HashSet validPath = new HashSet();
			System.err.print("Backup external data ... ");
			iter = database.tables().iterator();
			while (iter.hasNext())
			{
				Table table = (Table) iter.next();
				if (table.hasExternalData())
				{
					Recordset rs = table.query(table.fields().toArray(), null, false, 2);
					rs.first();
					while (rs.next())
					{
						String path = table.getExternalDataPath(rs.fields());
						// A row whose path is the history root itself, followed by a separator, is
						// skipped; otherwise the whole root would be archived as one row's data.
						if (path.endsWith(File.separator) && path.substring(0, path.length() - 1).equalsIgnoreCase(historyDir))
						{
							continue;
						}
						File file = new File(path);
						String home = null;
						// Derives the parent of the shared history dir by cutting off the
						// "history" name length, e.g. "/data/history/" and "/data/history" both
						// give "/data/".
						if (ServerEnv.isSharedHistDir())
						{
							String temp = ServerEnv.getSharedHistDir();
							if (temp.endsWith(File.separator))
							{
								home = temp.substring(0, temp.length() - ("history" + File.separator).length());
							}
							else
							{
								home = temp.substring(0, temp.length() - "history".length());
							}
						}
						else
						{
							home = ServerEnv.homePath;
						}
						// Missing files are skipped silently; existing ones are exported once
						// each, relative to home.
						if (file.exists() && !validPath.contains(path))
						{
							exportExternalData(zos, path, home, name);
							validPath.add(path);
						}
					}
					rs.close();
				}
			}
			validPath.clear();
			// Also archives plain files directly inside historyDir; subdirectories here are not
			// walked, only rows' paths above reach them.
			File histDir = new File(historyDir);
			// listFiles returns null if historyDir is missing or not a directory, in which case
			// there are no top-level files to archive.
			File[] files = histDir.listFiles();
			for (int i = 0; files != null && i < files.length; i++)
			{
				if (files[i].isFile())
				{
					String home = null;
					if (ServerEnv.isSharedHistDir())
					{
						String temp = ServerEnv.getSharedHistDir();
						if (temp.endsWith(File.separator))
						{
							home = temp.substring(0, temp.length() - ("history" + File.separator).length());
						}
						else
						{
							home = temp.substring(0, temp.length() - "history".length());
						}
					}
					else
					{
						home = ServerEnv.homePath;
					}
					exportExternalData(zos, files[i].getAbsolutePath(), home, name);
				}
			}
			System.err.println(" OK");
		}
		// Closing finishes the zip; the archive is incomplete if an exception escapes before this
		// line.
		zos.close();

		// clear
		System.gc();

		System.err.println("Backup end");
		return true;
	}

	/********************************
	 ** To Restore database
	 ********************************/
	@Override
	public synchronized boolean restore(Database database, String backup) throws SQLException, IOException
	{
		if (backup == null)
		{
			throw new NullPointerException();
		}
		// getVolumeSummary reports a negative status with the cause stored under "exception",
		// which is rethrown as-is.
		ZipFile zf = new ZipFile(backup);
		Properties summary = getVolumeSummary(zf);
		int status = Integer.parseInt(summary.getProperty("status"));
		if (status < 0)
		{
			throw (IOException) summary.get("exception");
		}
		String version = summary.getProperty("version");
		String type = summary.getProperty("type");
		String realm = summary.getProperty("realm");
		String name = summary.getProperty("database");

		String reposName = database.getWorkspace().getName();
		String dbName = database.getName();
		String schema = database.getProperty("schema");

		// The archive must come from the same workspace and database name, with version 1.0 and
		// type BAK or BAK_DB; anything else, including a CUT volume, is rejected.
		if (reposName.equals(realm) && dbName.equals(name) && version.equals("1.0") && (type.equals("BAK") || type.equals("BAK_DB")))
		{
			String base = reposName + "/";
			if (zf.getEntry(base) == null)
			{
				throw new IOException("The " + backup + " is not for " + reposName + " workspace.");
			}
			// An archive that yields no tables to restore is refused before any table is touched.
			List restoreList = getRestoreList(summary);
			if (restoreList == null || restoreList.size() == 0)
			{
				throw new IOException("The " + backup + " can not be restored.");
			}

			// Restore Table Data
			System.err.println("Restore begin...");
			// clear the scheduler trigger tables first
			deleteTable(database, "JR_QRTZ_BLOB_TRIGGERS");
			// These scheduler tables are emptied even when the archive holds no data for them, so
			// no stale triggers outlive the restore.
			deleteTable(database, "JR_QRTZ_CRON_TRIGGERS");
			deleteTable(database, "JR_QRTZ_SIMPLE_TRIGGERS");
			deleteTable(database, "JR_QRTZ_TRIGGER_LISTENERS");
			deleteTable(database, "JR_QRTZ_TRIGGERS");
			deleteTable(database, "JR_QRTZ_JOB_LISTENERS");
			HashSet set = new HashSet();

			Iterator iter = restoreList.iterator();
			String tableName;
			// One row buffer is reused for every table and cleared after each insert.
			List values = new ArrayList();
			while (iter.hasNext())
			{
				String baseName = (String) iter.next();
				// Adds the database's quoted schema, e.g. schema S and RESULTVERSION_2 give
				// "S".RESULTVERSION_2.
				if (schema == null || schema.trim().length() == 0)
				{
					tableName = baseName;
				}
				else
				{
					tableName = "\"" + schema + "\"." + baseName;
				}
				Table table = database.tables(tableName);

				ZipEntry ze = zf.getEntry(base + baseName + ".dat");
				// Tables missing from the database or from the archive are skipped without error.
				if (table != null && ze != null)
				{
					System.err.print("Restore " + database.getName() + "." + tableName + " ...");
					// Rows are read into values before the delete, so if reading throws, the
					// existing table content is left untouched.
					importsTableData(table, values, zf.getInputStream(ze));
					// Drop table data (delete only)
					table.delete("");
					int count = table.insert2(values);
					values.clear();
					System.err.println(count + " OK");
					// Remembers restored entries so the external-data pass below does not treat
					// them as history files.
					set.add(ze.getName());
				}
			}

			// Restore history
			boolean emptyHistory = false;
			// A restore-type of "DB", here compared case-sensitively, or a BAK_DB archive restores
			// tables only.
			type = database.getProperty("restore-type");
			if (type != null && type.equals("DB"))
			{
				emptyHistory = true;
			}
			else if (summary.getProperty("type").equals("BAK_DB"))
			{
				emptyHistory = true;
			}
			if (!emptyHistory)
			{
				System.err.print("Restore external data ...");
				Enumeration entries = zf.entries();
				while (entries.hasMoreElements())
				{
					ZipEntry ze = (ZipEntry) entries.nextElement();
					tableName = ze.getName();
					// Example: entry "sales/history/a/b.dat" becomes "history/a/b.dat"; its first
					// segment is replaced by historyDir, giving historyDir + "/a/b.dat".
					if (tableName.startsWith(realm) && !set.contains(tableName))
					{
						tableName = tableName.substring(realm.length() + 1, tableName.length());
						int index = tableName.indexOf("/");
						if (index > 0)
						{
							String target = historyDir + tableName.substring(index, tableName.length());
							// Entries whose resolved target falls outside historyDir are not
							// written.
							if (isWithin(new File(historyDir), new File(target)))
							{
								importsExternalData(target, zf.getInputStream(ze));
							}
						}
					}
				}
				System.err.println(" OK");
			}
			set.clear();
			zf.close();

			// make setting based on cluster information
			boolean cluster = CSUtil.getBoolean(summary.getProperty("cluster"), false);
			boolean settingCluster = ServerEnv.isClusterEnabled();
			if (cluster && settingCluster)
			{
				// The member ID is adopted only when it parses to a positive number and differs
				// from the current ID or no ID is set; a parse failure leaves backupID at -1 and
				// skips the change.
				String sbackupID = summary.getProperty("cluster.member");
				int backupID = -1;
				try
				{
					backupID = Integer.parseInt(sbackupID);
				}
				catch (NumberFormatException e)
				{
				}
				String settingID = ServerEnv.getServerID();
				if (backupID > 0 && (settingID == null || settingID.length() == 0 || !sbackupID.equals(settingID)))
				{
					// modify server properties file
					ExProperties props = new CreateDefExProperties(true);
					String propFileName = ServerEnv.getServPropName();
					props.load(propFileName);
					// Rewrites the server properties file so this server takes the archived
					// cluster member ID.
					props.setProperty("cluster.member.id", sbackupID);
					props.save(propFileName, null);
				}
			}

			// clear
			System.gc();
			System.err.println("Restore end");
		}
		else
		{
			throw new IOException("The " + backup + " is not for " + reposName + "." + dbName);
		}
		return true;
	}

	/**
	 * Compares canonical paths, so ".." and links are resolved first; a separator is appended to
	 * the base so "/h" does not match "/hx/a", while "/h/a" and "/h" itself both match.
	 */
	private static boolean isWithin(File base, File target) throws IOException
	{
		String basePath = base.getCanonicalPath();
		String targetPath = target.getCanonicalPath();
		String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
		return targetPath.equals(basePath) || targetPath.startsWith(prefix);
	}

	/**
	 * Finds segment only where it forms a whole "/"-delimited part of name, e.g. "r1" matches in
	 * "s/r1/x" but not in "s/r10/x"; it scans on from each partial hit and returns -1 when none
	 * remains.
	 */
	private static int indexOfSegment(String name, String segment)
	{
		int index = name.indexOf(segment);
		while (index != -1)
		{
			int end = index + segment.length();
			if ((index == 0 || name.charAt(index - 1) == '/') && (end == name.length() || name.charAt(end) == '/'))
			{
				return index;
			}
			index = name.indexOf(segment, index + 1);
		}
		return -1;
	}

	/**
	 * Empties a table by name, applying the schema quoting used elsewhere; delete("") passes no
	 * condition.
	 */
	private void deleteTable(Database db, String tableName) throws SQLException
	{
		String schema = db.getProperty("schema");
		String table = tableName;
		if (schema != null && schema.trim().length() != 0)
		{
			table = "\"" + schema + "\"." + tableName;
		}
		db.tables(table).delete("");
	}

	/********************************
	 ** To Cutdown database
	 ********************************/
	@Override
	public synchronized boolean cutdownTable(Database database, Table table, String cutdown, String condition) throws SQLException,
			IOException
	{
		String realm = database.getWorkspace().getName();
		String dbName = database.getName();
		String tableName = table.getName();
		String name = table.getNameWithoutSchema();
		String nameTag = "";
		String schema = database.getProperty("schema");

		if (schema != null && schema.trim().length() > 0)
		{
			nameTag = "\"" + schema + "\".";
		}

		// Only the result version table can be cut down; any other table raises SQLException.
		if (tableName.equalsIgnoreCase(nameTag + "RESULTVERSION_2"))
		{
			// compute where clause
			long time = 0L;
			// The cutoff is the parsed condition time plus 60000 ms, e.g. 10:00 gives everything
			// created up to 10:01:00 inclusive; an empty or unparseable condition leaves time at
			// 0.
			if (condition != null && condition.trim().length() > 0)
			{
				try
				{
					time = DF.parse(condition).getTime() + 60000L;
				}
				catch (ParseException e)
				{
				}
			}
			StringBuffer delClause = new StringBuffer("WHERE CREATEDTIME <= " + time);

			// Backup History
			Properties summary = new Properties();
			StringBuffer tableSet = new StringBuffer();
			ByteArrayOutputStream bout;
			StringBuffer sb = new StringBuffer();

			// cutdown archive summary
			summary.setProperty("version", "1.0");
			summary.setProperty("type", "CUT");
			summary.setProperty("date", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date()));
			summary.setProperty("realm", realm);
			summary.setProperty("database", dbName);

			// Version nodes and nodes belonging to each cut result version are removed with it,
			// and their rows are kept for the archive.
			Table vt = database.tables(nameTag + "VERSIONNODES_3");
			Table nt = database.tables(nameTag + "NODES_5");
			List resultVer = new ArrayList();
			List webNode = new ArrayList();

			// Query the cutdown record and delete them.
			Recordset rs = table.query(table.fields().toArray(), delClause + " ORDER BY " + tableName + ".CREATEDTIME ASC", false);
			table.delete(delClause.toString());
			String period = null;
			// get start time of period
			if (rs.next())
			{
				period = DF.format(new java.util.Date(rs.getLong("CREATEDTIME")));
			}
			rs.first();
			while (rs.next())
			{
				// Each cut row's VERSIONNUMBER and RESOURCEID select its version node, whose ID
				// then selects the matching node row.
				int versionNumber = rs.getInt("VERSIONNUMBER");
				int resourceId = rs.getInt("RESOURCEID");
				sb.delete(0, sb.length());
				// Delete VersionsNodes and NODES
				sb.append("WHERE VERSIONNUMBER=").append(versionNumber).append(" AND ");
				sb.append("RESOURCEID=").append(resourceId);
				Recordset versionRS = vt.query(vt.fields().toArray(), sb.toString(), true);
				if (versionRS.next())
				{
					int nodeId = versionRS.getInt("ID");
					resultVer.add(versionRS.fields());
					vt.delete(sb.toString());
					sb.delete(0, sb.length());
					sb.append("WHERE ID=").append(nodeId);
					Recordset nodeRS = nt.query(nt.fields().toArray(), sb.toString(), true);
					if (nodeRS.next())
					{
						webNode.add(nodeRS.fields());
						nt.delete(sb.toString());
					}
					nodeRS.close();
				}
				versionRS.close();
			}
			// The scope property holds "start to end", or an empty string when nothing was cut.
			if (period != null)
			{
				period = period + " to " + DF.format(new Date(rs.getLong("CREATEDTIME")));
			}
			else
			{
				period = "";
			}
			summary.setProperty("scope", period);

			// backup
			if (cutdown != null && cutdown.trim().length() > 0)
			{
				String name2 = realm + "/";
				ZipOutputStream zos = createBackupVolume(cutdown, name2);
				System.err.println("Backup begin...");

				rs.first();
				while (rs.next())
				{
					String path = table.getExternalDataPath(rs.fields());
					String parent = null;
					// Same parent-of-history derivation as in backup, so archived paths are stored
					// relative to it.
					if (ServerEnv.isSharedHistDir())
					{
						String temp = ServerEnv.getSharedHistDir();
						if (temp.endsWith(File.separator))
						{
							parent = temp.substring(0, temp.length() - ("history" + File.separator).length());
						}
						else
						{
							parent = temp.substring(0, temp.length() - "history".length());
						}
					}
					else
					{
						parent = ServerEnv.homePath;
					}
					exportExternalData(zos, path, parent, name2);

					// delete the history data once it is archived
					deleteExternalData(new File(path));
				}

				System.err.print("Backup " + dbName + "." + tableName + " ... ");
				int count = exportTableData(zos, new ZipEntry(name2 + name + ".dat"), rs);
				rs.close();
				System.err.println(count + " OK");

				tableName = vt.getName();
				String vtName = vt.getNameWithoutSchema();
				System.err.print("Backup " + dbName + "." + tableName + " ... ");
				// The saved version-node and node rows are exported from the lists gathered during
				// deletion, then the lists are cleared.
				count = exportTableData(zos, new ZipEntry(name2 + vtName + ".dat"), resultVer);
				resultVer.clear();
				System.err.println(count + " OK");

				tableName = nt.getName();
				String ntName = nt.getNameWithoutSchema();
				System.err.print("Backup " + dbName + "." + tableName + " ... ");
				count = exportTableData(zos, new ZipEntry(name2 + ntName + ".dat"), webNode);
				webNode.clear();
				System.err.println(count + " OK");
				// The tableset lists exactly three tables, the cut table, version nodes and nodes,
				// without a trailing ";".
				tableSet.append(name).append(";").append(vtName).append(";").append(ntName);

				// Backup Manifest
				zos.putNextEntry(new ZipEntry("MANIFEST"));
				summary.setProperty("tableset", tableSet.toString());
				bout = new ByteArrayOutputStream();
				summary.store(bout, "JREntServer result version cutdown archive");
				zos.write(bout.toByteArray());
				zos.closeEntry();
				zos.close();
				System.err.println("Backup end");
			}
		}
		else
		{
			throw new SQLException("Can not cut down " + tableName + " in " + dbName);
		}
		// clear
		System.gc();
		return true;
	}

	/********************************
	 ** To Import database
	 ********************************/
	@Override
	public synchronized boolean importsTable(Database database, Table table, String fileName) throws SQLException, IOException
	{
		if (fileName == null)
		{
			throw new NullPointerException();
		}
		ZipFile zf = new ZipFile(fileName);
		Properties summary = getVolumeSummary(zf);
		int status = Integer.parseInt(summary.getProperty("status"));
		if (status < 0)
		{
			throw (IOException) summary.get("exception");
		}
		String version = summary.getProperty("version");
		String type = summary.getProperty("type");
		String sRealm = summary.getProperty("realm");
		String sName = summary.getProperty("database");
		String reposName = database.getWorkspace().getName();
		String dbName = database.getName();

		// Only CUT volumes from the same workspace and database, version 1.0, are accepted, and
		// only into the result version table.
		if (reposName.equals(sRealm) && dbName.equals(sName) && version.equals("1.0") && type.equals("CUT"))
		{
			String schema = "";
			String reposTag = database.getProperty("schema");
			if (reposTag != null && reposTag.trim().length() > 0)
			{
				schema = "\"" + reposTag + "\".";
			}
			String tableName = table.getName();
			if (tableName.equalsIgnoreCase(schema + "RESULTVERSION_2") == false)
			{
				throw new IOException("Can not import " + tableName + " in " + dbName);
			}

			String base = reposName + "/";
			if (zf.getEntry(base) == null)
			{
				throw new IOException("The " + fileName + " is not for " + reposName + " workspace.");
			}
			List restoreList = getRestoreList(summary);
			if (restoreList == null || restoreList.size() == 0)
			{
				throw new IOException("The " + fileName + " can not be restored.");
			}

			// Entries are copied into a list so matched ones can be removed, letting each entry be
			// restored for at most one row.
			List entryList = new ArrayList();
			Enumeration entries = zf.entries();
			while (entries.hasMoreElements())
			{
				entryList.add((ZipEntry) entries.nextElement());
			}
			Iterator iter = restoreList.iterator();
			String baseName;
			String tableName2;
			String dataFile;
			List values = new ArrayList();
			while (iter.hasNext())
			{
				baseName = (String) iter.next();
				dataFile = base + baseName + ".dat";
				tableName2 = schema + baseName;
				ZipEntry ze = zf.getEntry(dataFile);
				System.err.print("Restore " + database.getName() + "." + baseName + " ...");
				// Rows of each listed table are parsed into values; for the result version table
				// they also drive the external file restore before the insert.
				importsTableData(database.tables(tableName2), values, zf.getInputStream(ze));
				if (tableName2.equals(tableName))
				{
					Iterator it = values.iterator();
					FieldValue[] row = null;
					while (it.hasNext())
					{
						row = (FieldValue[]) it.next();
						String exdataPath = table.getExternalDataPath(row);
						// The last segment of the external data path is used as a search key; any
						// archive entry whose name contains it as a whole path segment is treated
						// as belonging to this row.
						String exdataName = exdataPath.substring(exdataPath.lastIndexOf(File.separator) + 1);
						Iterator ite = entryList.iterator();
						while (ite.hasNext())
						{
							ZipEntry entry = (ZipEntry) ite.next();
							String name = entry.getName();
							int index = indexOfSegment(name, exdataName);
							{
								if (index != -1)
								{
									if (!entry.isDirectory())
									{
										int offset = index + exdataName.length();
										// Example: exdataPath "/h/r1" and entry
										// "sales/history/r1/x.dat" give offset 16 and target
										// "/h/r1/x.dat".
										String target = exdataPath + name.substring(offset);
										// Targets that resolve outside the row's own external data
										// folder are skipped.
										if (isWithin(new File(exdataPath), new File(target)))
										{
											importsExternalData(target, zf.getInputStream(entry));
										}
									}
									// Removed even for directory entries, so later rows never
									// re-match an entry already claimed.
									ite.remove();
								}
							}
						}
					}
				}
				// Rows are inserted after their external files are written.
				int count = database.tables(tableName2).insert2(values);
				values.clear();
				System.err.println(count + " OK");
			}
			zf.close();

			// clear
			System.gc();
			System.err.println("Restore end");
		}
		else
		{
			throw new IOException("The " + fileName + " is not for " + reposName + "." + dbName);
		}
		return true;
	}

	/********************************
	 ** To Integrality
	 ********************************/
	@Override
	public synchronized void checkIntegrality(Database database, Map fileList) throws SQLException
	{
		System.err.print("Checking " + database.getName() + " ...");
		StringBuffer sb = new StringBuffer();

		String prefix = "";
		String reposTag = database.getProperty("schema");
		if (reposTag != null && reposTag.trim().length() > 0)
		{
			prefix = "\"" + reposTag + "\".";
		}

		Table catalogVersion = database.tables(prefix + "CATALOGVERSION_3");
		Table reportVersion = database.tables(prefix + "REPORTVERSION_3");
		Table formVersion = database.tables(prefix + "RESULTVERSION_2");
		Table lcversion = database.tables(prefix + LCVersionTableImpl.TABLE_NAME);
		Table folderNodes = database.tables(prefix + "FOLDERS_4");
		Table resourceNodes = database.tables(prefix + "RESOURCENODES_5");
		Table versionNodes = database.tables(prefix + "VERSIONNODES_3");
		Table nodes = database.tables(prefix + "NODES_5");
		Table dynamicResult = database.tables(prefix + "DYNAMICRESULT_2");

		// Integrality of Catalog, Report and ReportForm
		HashMap resourceIds = new HashMap();// ResourceId tables
		HashMap relatedNodeIds = new HashMap();
		Table[] histTabs = { catalogVersion, reportVersion, formVersion, lcversion };
		Table[] versionNodeTab = { folderNodes, resourceNodes, versionNodes };

		// Orphaned nodes are removed first so the checks below see a consistent tree.
		clearInvalidNodes(nodes);

		// Keys are "resourceId:version"; when two history tables share a key, the later table in
		// histTabs is kept.
		for (Table histTab : histTabs)
		{
			Recordset rs = histTab.query(histTab.fields().toArray(), null, false);
			while (rs.next())
			{
				int id = rs.getInt("RESOURCEID");
				int v = rs.getInt("VERSIONNUMBER");
				resourceIds.put(id + ":" + v, histTab);
			}
			rs.close();
		}// for histTabs

		Recordset rs = versionNodes.query(versionNodes.fields().toArray(), null, false, 2);
		while (rs.next())
		{
			int nodeId = rs.getInt("ID");
			int resourceId = rs.getInt("RESOURCEID");
			int versionNumber = rs.getInt("VERSIONNUMBER");
			String key = resourceId + ":" + versionNumber;
			// A version node without a matching history row is deleted together with the node row
			// of the same ID.
			if (!resourceIds.containsKey(key))
			{
				versionNodes.delete("WHERE ID=" + nodeId);
				// deleted nodeid in node table
				nodes.delete("WHERE ID=" + nodeId);
				continue;
			}
			relatedNodeIds.put(key, versionNodes);
		}
		// History rows that no version node points to are deleted from the table that supplied
		// their key.
		for (String key : (Set<String>) resourceIds.keySet())
		{
			if (!relatedNodeIds.containsKey(key))
			{
				Table table = (Table) resourceIds.get(key);
				int split = key.indexOf(":");
				int resourceid = Integer.parseInt(key.substring(0, split));
				int v = Integer.parseInt(key.substring(split + 1));
				table.delete("WHERE RESOURCEID=" + resourceid + " AND VERSIONNUMBER=" + v);
			}
		}// for

		resourceIds.clear();
		relatedNodeIds.clear();
		rs.close();

		// Integrality of ResourceNodes
		versionNodeTab[0] = folderNodes;
		versionNodeTab[1] = resourceNodes;
		versionNodeTab[2] = versionNodes;

		// A resource node is kept only if some version node carries its ID as RESOURCEID;
		// otherwise it and its node row are deleted.
		rs = versionNodes.query(versionNodes.fields().toArray(), null, false);
		while (rs.next())
		{
			int resourceId = rs.getInt("RESOURCEID");
			resourceIds.put(new Integer(resourceId), versionNodes);
		}
		rs.close();

		rs = resourceNodes.query(resourceNodes.fields().toArray(), null, false, 2);
		while (rs.next())
		{
			int id = rs.getInt("ID");
			if (!resourceIds.containsKey(new Integer(id)))
			{
				resourceNodes.delete("WHERE ID=" + id);
				// deleted nodeid in node table
				nodes.delete("WHERE ID=" + id);
			}
		}
		rs.close();

		resourceIds.clear();

		// clearInvalidNodes
		clearInvalidNodes(nodes);

		// Integrality of versionNodeTab
		for (int i = 0; i < 3; i++)
		{
			rs = versionNodeTab[i].query(versionNodeTab[i].fields().toArray(), null, false);
			while (rs.next())
			{
				int id = rs.getInt("ID");
				resourceIds.put(new Integer(id), versionNodeTab[i]);
			}
			rs.close();
		}

		// Integrality of nodes
		rs = nodes.query(nodes.fields().toArray(), null, false, 2);
		while (rs.next())
		{
			int id = rs.getInt("ID");
			Integer nodeId = new Integer(id);
			// Node rows with no folder, resource or version entry are deleted; the rest are marked
			// as linked.
			if (!resourceIds.containsKey(nodeId))
			{
				nodes.delete("WHERE ID=" + id);
			}
			else
			{
				relatedNodeIds.put(nodeId, nodes);
			}
		}
		for (Integer nodeId : (Set<Integer>) resourceIds.keySet())
		{
			if (!relatedNodeIds.containsKey(nodeId))
			{
				Table table = (Table) resourceIds.get(nodeId);
				// A version node losing its node row also takes its catalog, report and result
				// version rows with it.
				if (versionNodes.getName().equals(table.getName()))
				{
					// catalogVersion, reportVersion,resultVersion
					Recordset nodesRs = table.query(table.fields().toArray(), "WHERE ID=" + nodeId.intValue(), false);
					if (nodesRs.next())
					{
						int resourceId = nodesRs.getInt("RESOURCEID");
						int versionNumber = nodesRs.getInt("VERSIONNUMBER");
						sb.delete(0, sb.length());
						sb.append("WHERE RESOURCEID=").append(resourceId);
						sb.append(" AND VERSIONNUMBER=").append(versionNumber);
						catalogVersion.delete(sb.toString());
						reportVersion.delete(sb.toString());
						formVersion.delete(sb.toString());
					}
					nodesRs.close();
				}
				table.delete("WHERE ID=" + nodeId.intValue());
			}
		}

		// Delete records whose history data is missing
		resourceIds.clear();
		relatedNodeIds.clear();
		rs.close();
		// For each history row the file is checked through Storage; if that throws, membership in
		// fileList is used instead.
		for (Table histTab : histTabs)
		{
			rs = histTab.query(histTab.fields().toArray(), null, false, 2);
			while (rs.next())
			{
				int resourceId = rs.getInt("RESOURCEID");
				int versionNumber = rs.getInt("VERSIONNUMBER");
				String path = histTab.getExternalDataPath(rs.fields());
				boolean exist;
				try
				{
					exist = StorageEnv.getStorage().exists(Storage.StorageRoot.HISTORY,
							StorageEnv.getStorageEnv(-1).relativeStoragePath(Storage.StorageRoot.HISTORY, path, 2));
				}
				catch (Throwable tx)
				{
					exist = fileList.containsKey(path);
				}

				// Each existing path is removed from fileList, so after the method fileList no
				// longer holds paths confirmed by these rows.
				if (exist)
				{
					fileList.remove(path);
				}
				else
				{
					// A row with a missing file loses its history row, its version node and that
					// version node's node row.
					sb.delete(0, sb.length());
					sb.append("WHERE RESOURCEID=").append(resourceId);
					sb.append(" AND VERSIONNUMBER=").append(versionNumber);
					// delete reference of file
					histTab.delete(sb.toString());
					Recordset nodesRs = versionNodes.query(versionNodes.fields().toArray(), sb.toString(), false);
					if (nodesRs.next())
					{
						int id = nodesRs.getInt("ID");
						nodes.delete("WHERE ID=" + id);
					}
					nodesRs.close();
					versionNodes.delete(sb.toString());
				}
			}
			rs.close();
		}

		// Integrality of ResourceNodes.
		versionNodeTab[0] = folderNodes;
		versionNodeTab[1] = resourceNodes;
		versionNodeTab[2] = versionNodes;

		rs = versionNodes.query(versionNodes.fields().toArray(), null, false);
		while (rs.next())
		{
			int resourceId = rs.getInt("RESOURCEID");
			resourceIds.put(new Integer(resourceId), versionNodes);
		}
		rs.close();

		rs = resourceNodes.query(resourceNodes.fields().toArray(), null, false, 2);
		while (rs.next())
		{
			int id = rs.getInt("ID");
			if (!resourceIds.containsKey(new Integer(id)))
			{
				resourceNodes.delete("WHERE ID=" + id);
				// deleted nodeid in node table
				nodes.delete("WHERE ID=" + id);
			}
		}
		rs.close();

		resourceIds.clear();

		// clearInvalidNodes
		clearInvalidNodes(nodes);

		// Integrality of versionNodeTab
		for (int i = 0; i < 3; i++)
		{
			rs = versionNodeTab[i].query(versionNodeTab[i].fields().toArray(), null, false);
			while (rs.next())
			{
				int id = rs.getInt("ID");
				resourceIds.put(new Integer(id), versionNodeTab[i]);
			}
			rs.close();
		}

		// Integrality of nodes
		rs = nodes.query(nodes.fields().toArray(), null, false, 2);
		while (rs.next())
		{
			int id = rs.getInt("ID");
			Integer nodeId = new Integer(id);
			if (!resourceIds.containsKey(nodeId))
			{
				nodes.delete("WHERE ID=" + id);
			}
			else
			{
				relatedNodeIds.put(nodeId, nodes);
			}
		}

		for (Integer nodeId : (Set<Integer>) resourceIds.keySet())
		{
			if (!relatedNodeIds.containsKey(nodeId))
			{
				Table table = (Table) resourceIds.get(nodeId);
				if (versionNodes.getName().equals(table.getName()))
				{
					// catalogVersion, reportVersion,resultVersion
					Recordset nodesRs = table.query(table.fields().toArray(), "WHERE ID=" + nodeId.intValue(), false);
					if (nodesRs.next())
					{
						int resourceId = nodesRs.getInt("RESOURCEID");
						int versionNumber = nodesRs.getInt("VERSIONNUMBER");
						sb.delete(0, sb.length());
						sb.append("WHERE RESOURCEID=").append(resourceId);
						sb.append(" AND VERSIONNUMBER=").append(versionNumber);
						catalogVersion.delete(sb.toString());
						reportVersion.delete(sb.toString());
						formVersion.delete(sb.toString());
					}
					nodesRs.close();
				}
				table.delete("WHERE ID=" + nodeId.intValue());
			}
		}

		// clear dynamic result
		resourceIds.clear();
		relatedNodeIds.clear();
		rs.close();
		// Dynamic results are checked only against fileList; a path not in it deletes the row by
		// report name and version.
		rs = dynamicResult.query(dynamicResult.fields().toArray(), null, false, 2);
		while (rs.next())
		{
			String reportName = rs.getString("REPORTNAME");
			int versionNumber = rs.getInt("VERSIONNUMBER");
			String path = dynamicResult.getExternalDataPath(rs.fields());
			if (fileList.containsKey(path))
			{
				fileList.remove(path);
			}
			else
			{
				sb.delete(0, sb.length());
				sb.append("WHERE REPORTNAME=").append(DBToolkit.encStringForSQL(reportName));
				sb.append(" AND VERSIONNUMBER=").append(versionNumber);
				// delete reference of file
				dynamicResult.delete(sb.toString());
			}
		}
		rs.close();

		//
		// validate the dynmic file resource path
		//
		sb.delete(0, sb.length());
		DBAdapter adapter = ((TableImpl) nodes).getDBAdapter();
		FieldImpl[] fields = new FieldImpl[4];
		fields[0] = new FieldImpl(nodes, "ID", JDBCType.INTEGER, 0, 0, 0);
		fields[1] = new FieldImpl(nodes, "NAME", JDBCType.VARCHAR, 256, 0, 0);
		fields[2] = new FieldImpl(folderNodes, "REALPATH", JDBCType.VARCHAR, 256, 0, 0);
		fields[3] = new FieldImpl(folderNodes, "ENABLEDYNAMICRESOURCE", JDBCType.BIT, 0, 0, 0);
		Table[] tables = new Table[]{ nodes, folderNodes };
		StringBuffer querySql = new StringBuffer();
		// Joins NODES_5 with FOLDERS_4 on ID to read each folder's name, real path and
		// dynamic-resource flag.
		querySql.append("WHERE ").append(prefix).append("NODES_5").append(".ID= ").append(prefix)
				.append("FOLDERS_4").append(".ID");
		rs = adapter.select(fields, tables, querySql.toString(), false);
		while (rs.next())
		{
			rs.getInt("ID");
			boolean dynamicEnable = rs.getBoolean("ENABLEDYNAMICRESOURCE");
			String realPath = rs.getString("REALPATH");
			// Folders with dynamic resources whose real path does not exist are reported and
			// logged; nothing is deleted.
			if (dynamicEnable && realPath != null)
			{
				File file = new File(realPath);
				if (!file.exists())
				{
					System.err.println();
					sb.delete(0, sb.length());
					sb.append("\"").append(realPath).append("\"");
					sb.append(" does not exist for the mapped resource node [");
					sb.append(rs.getString("NAME"));
					sb.append("]");
					String message = sb.toString();

					System.err.print(message);
					ServiceLogger.logError(message);
				}
			}
		}
		rs.close();

		// Ends the progress line with " OK" only when no missing-path message was printed.
		if (sb.length() == 0)
		{
			System.err.println(" OK");
		}
		else
		{
			System.err.println();
		}
	}

	/*
	 * This method will clear nodes table if parent ids do not match any records in the nodes table
	 */
	private void clearInvalidNodes(Table nodes)
	{
		// Starts at MAX_VALUE so the loop runs at least once.
		int count = Integer.MAX_VALUE;
		int totalCount = 0;
		FieldImpl[] fields = new FieldImpl[1];
		fields[0] = new FieldImpl(nodes, "PARENTID", JDBCType.INTEGER, 0, 0, 0);
		StringBuffer whereClause = new StringBuffer();
		whereClause.append("WHERE PARENTID NOT IN (SELECT ID FROM ");
		// Matches nodes whose positive PARENTID names no existing ID; parent IDs of 0 or less are
		// treated as roots.
		whereClause.append(nodes.getName()).append(") AND PARENTID > 0");

		// repeat until a pass removes no more orphaned nodes
		while (count > 0)
		{
			count = 0;
			Recordset rs = null;
			try
			{
				rs = nodes.query(fields, whereClause.toString(), false);
				while (rs.next())
				{
					int parentId = rs.getInt("PARENTID");
					// count adds one per returned row, so a parent shared by several rows counts
					// each of them.
					nodes.delete("WHERE PARENTID=" + Integer.toString(parentId));
					++count;
				}
			}
			catch (SQLException e)
			{
				// A query or delete failure is printed and ends the loop instead of propagating.
				e.printStackTrace();
				break;
			}
			finally
			{
				if (rs != null)
				{
					rs.close();
				}
				totalCount += count;
			}
		}

		if (totalCount > 0)
		{
			System.err.print("clear " + totalCount + " invalid nodes ...");
		}
	}
}
