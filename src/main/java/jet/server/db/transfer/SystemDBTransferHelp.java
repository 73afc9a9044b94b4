/*
 * Backs up and restores the workspace's system tables as a zip volume. backup queries every system
 * table first, then writes each result set as a ".dat" entry under a "realm/" folder and finishes
 * with a MANIFEST properties entry naming the realm, database, format version, type and table
 * list. restore reads that summary back, checks that it matches the target database, and replaces
 * each listed table's rows with the archived ones. Methods are synchronized, so one backup or
 * restore runs at a time per helper instance.
 */
package jet.server.db.transfer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import jet.server.api.db.Database;
import jet.server.api.db.Recordset;
import jet.server.api.db.Table;

/**
 * 数据字典库的备份与恢复
 * 
 */
public final class SystemDBTransferHelp extends AbstractTransferHelp
{
	public synchronized boolean cutdownTable(Database database, Table table,
			String filter, String output) throws SQLException, IOException
	{
		return false;
	}

	public synchronized boolean importsTable(Database database, Table table,
			String input) throws SQLException, IOException
	{
		return false;
	}

	/**
	 * 备份指定的数据库
	 * 
	 * @param database
	 * @param volume -
	 *            备份文件名
	 * @throws SQLException
	 * @throws IOException
	 */
	public synchronized boolean backup(Database database, String volume)
			throws SQLException, IOException
	{
		if (volume == null)
			throw new NullPointerException();

		System.err.println("Backup begin...");

		String realm = database.getWorkspace().getName();
		String name = database.getName();
		String entryName = realm + "/";

		ZipOutputStream zos = this.createBackupVolume(volume, entryName);

		Properties info = new Properties();
		StringBuffer tables = new StringBuffer();

		info.setProperty("version", "1.0");
		info.setProperty("type", "BAK");
		info.setProperty("date", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
				.format(new Date()));
		info.setProperty("realm", realm);
		info.setProperty("database", name);

		Map tbs = new HashMap();

		// All recordsets are opened in this first pass, before any data is written. Tables are
		// keyed by full name, so a later table with the same name replaces the earlier entry.
		Iterator iterator = database.Systemtables().iterator();
		while (iterator.hasNext())
		{
			Table table = (Table) iterator.next();
			System.err.println(table.getName());
			Recordset recordset = table.query(table.fields().toArray(),
					null, false, 2, 1003);
			tbs.put(table.getName(), new PK(table,recordset));
		}
		
		// HashMap order decides the order of both the data entries and the names in tableset, not
		// the order returned by Systemtables.
		Iterator itr = tbs.values().iterator();
		while(itr.hasNext()){
			PK objs = (PK)itr.next();
			Table table = objs.table;
			String tableName = table.getName();
			Recordset recordset = objs.recordset;
			System.err.print("Backup " + name + "." + tableName + " ... ");
			int records = this.exportTableData(zos, new ZipEntry(entryName
					+ table.getNameWithoutSchema() + ".dat"), recordset);
			recordset.close();
			
			System.err.println(records + " OK");
			tables.append(table.getNameWithoutSchema()).append(";");
		}

		// Drops the trailing separator, e.g. "USERS;ROLES;" becomes "USERS;ROLES"; with no tables
		// the buffer stays empty.
		if (tables.length() > 1)
			tables.deleteCharAt(tables.length() - 1);

		// The manifest sits at the archive root, outside the realm folder, and is written last.
		zos.putNextEntry(new ZipEntry("MANIFEST"));

		info.setProperty("tableset", tables.toString());

		ByteArrayOutputStream baos = new ByteArrayOutputStream();

		// The properties are buffered first because they are written into the open zip entry, not
		// straight to a file.
		info.store(baos, "JREntServer system data backup archive");

		zos.write(baos.toByteArray());
		zos.closeEntry();
		zos.close();

		System.gc();

		System.err.println("Backup end");

		return true;
	}

	/**
	 * 从卷文件volume中恢复数据到database
	 * 
	 * @param database
	 * @param volume
	 * @throws SQLException
	 * @throws IOException
	 */
	public synchronized boolean restore(Database database, String volume)
			throws SQLException, IOException
	{
		if (volume == null)
			throw new NullPointerException();

		ZipFile zipFile = new ZipFile(volume);

		Properties info = this.getVolumeSummary(zipFile);

		// A negative status means the summary could not be read; the IOException stored under
		// "exception" is rethrown.
		if (Integer.parseInt(info.getProperty("status")) < 0)
			throw (IOException) info.get("exception");

		String version = info.getProperty("version");
		String type = info.getProperty("type");
		String realm = info.getProperty("realm");
		String name = info.getProperty("database");

		String schema = database.getProperty("schema");

		String _realm = database.getWorkspace().getName();
		String _name = database.getName();

		// Restores only into the same realm and database name it was taken from, and only format
		// "1.0" of type "BAK"; any mismatch falls through to the exception at the end.
		if ((_realm.equals(realm) && _name.equals(name))
				&& (version.equals("1.0") && type.equals("BAK")))
		{
			String entryName = _realm + "/";

			if (zipFile.getEntry(entryName) == null)
				throw new IOException("The " + volume + " is not for " + _realm
						+ " workspace.");

			List tables = this.getRestoreList(info);

			if (tables == null || tables.size() == 0)
				throw new IOException("The " + volume
						+ " can not be restored.");

			System.err.println("Restore begin...");

			for (Iterator iterator = tables.iterator(); iterator.hasNext();)
			{
				String tableName = (String) iterator.next();

				String table_name = null;

				// With schema "app" and table "USERS" the lookup name is "\"app\".USERS"; the zip
				// entry is still found by the bare table name.
				if(schema != null && schema.trim().length() != 0)
					table_name = "\"" + schema + "\"." + tableName;
				else
					table_name = tableName;

				Table table = database.tables(table_name);

				ZipEntry zipEntry = zipFile.getEntry(entryName + tableName
						+ ".dat");

				// A listed table that no longer exists or has no data entry is skipped silently.
				if (table == null || zipEntry == null)
					continue;

				System.err.print("Restore " + database.getName() + "."
						+ table_name + " ...");

				// Existing rows are deleted only after the archived rows are read, so an entry that
				// fails to parse leaves the table as it was.
				List records = new ArrayList();

				importsTableData(table, records, zipFile.getInputStream(zipEntry));
				table.delete("");
				// The count returned by insert is what gets printed.
				int results = table.insert(records);
				records.clear();
				System.err.println(results + " OK");
			}

			zipFile.close();

			System.gc();

			System.err.println("Restore end");

			return true;
		}

		throw new IOException("The " + volume + " is not for " + _realm + "."
				+ _name);
	}

	public synchronized void checkIntegrality(Database database, Map tables) throws SQLException
	{
	}
}
