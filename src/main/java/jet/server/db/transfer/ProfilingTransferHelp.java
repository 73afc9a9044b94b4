/*
 * Backs up the profile tables of a profiling database into a zip volume and restores them from
 * one. backup writes each profile table's rows as an entry named after the realm and table, then
 * writes a manifest of properties naming the realm, database, version, type, date and the exported
 * table set. restore reads that manifest back through getVolumeSummary, refuses a volume made for
 * another realm or database, and replaces each listed table's rows with the records of its entry.
 * Single-table cutdown and import return false, and integrity checking does nothing. Every public
 * method is synchronized on the helper, so its backups and restores never overlap.
 */
package jet.server.db.transfer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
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
import jet.server.db.core.DatabaseImpl;

/**
 * Backup and restore of the profiling database: its profile tables, without external data.
 */
public final class ProfilingTransferHelp extends AbstractTransferHelp
{
	public synchronized boolean cutdownTable(Database database, Table table,
			String output, String condition) throws SQLException, IOException
	{
		// Exporting a single table is declined: false is returned and nothing is read.
		return false;
	}

	public synchronized boolean importsTable(Database database, Table table,
			String input) throws SQLException, IOException
	{
		return false;
	}

	public synchronized boolean backup(Database database, String volume)
			throws SQLException, IOException
	{
		if (volume == null)
			throw new NullPointerException();

		String realm = database.getWorkspace().getName();
		String name = database.getName();
		// Entries are grouped under the realm name, so realm R and table T give the entry
		// "R/T.dat"; restore looks entries up with this same prefix.
		String entryName = realm + "/";

		ZipOutputStream zos = this.createBackupVolume(volume, entryName);
		Properties info = new Properties();
		// Names of the exported tables joined by ";", stored as the tableset property of the
		// manifest.
		StringBuffer tables = new StringBuffer();
		info.setProperty("version", "1.0");
		info.setProperty("type", "BAK");
		info.setProperty("date", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
				.format(new Date()));
		info.setProperty("realm", realm);
		info.setProperty("database", name);

		// Only a DatabaseImpl offers ProfileTables, so any other Database implementation fails
		// here with a ClassCastException.
		Iterator iterator = ((DatabaseImpl) database).ProfileTables().iterator();
		while (iterator.hasNext())
		{
			Table table = (Table) iterator.next();
			Recordset recordset = table.query(table.fields().toArray(),
					null, false, 2, 1003);
			this.exportTableData(zos, new ZipEntry(entryName
					+ table.getNameWithoutSchema() + ".dat"), recordset);
			// Each recordset is closed once its rows are written, before the next table is
			// queried.
			recordset.close();
			if (tables.length() > 0)
				tables.append(";");
			tables.append(table.getNameWithoutSchema());
		}

		// The manifest is written last, once the tableset names every exported table.
		zos.putNextEntry(new ZipEntry(MANIFEST));
		info.setProperty("tableset", tables.toString());
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		info.store(baos, "JREntServer profiling data backup archive");
		zos.write(baos.toByteArray());
		zos.closeEntry();
		// Closing the stream finishes the archive, so the volume is complete only after this call.
		zos.close();
		return true;
	}

	public synchronized boolean restore(Database database, String volume)
			throws SQLException, IOException
	{
		if (volume == null)
			throw new NullPointerException();

		ZipFile zipFile = new ZipFile(volume);
		try
		{
			Properties info = getVolumeSummary(zipFile);
			// A negative status means the summary could not be read; the IOException kept under
			// "exception" is rethrown.
			if (Integer.parseInt(info.getProperty("status")) < 0)
				throw (IOException) info.get("exception");

			String realm = database.getWorkspace().getName();
			String name = database.getName();
			// The volume is accepted only if its realm, database name, version "1.0" and type
			// "BAK" all match the values backup writes.
			if (!realm.equals(info.getProperty("realm"))
					|| !name.equals(info.getProperty("database"))
					|| !"1.0".equals(info.getProperty("version"))
					|| !"BAK".equals(info.getProperty("type")))
				throw new IOException("The " + volume + " is not for " + realm + "." + name);

			String entryName = realm + "/";
			List tables = this.getRestoreList(info);
			if (tables == null || tables.size() == 0)
				throw new IOException("The " + volume + " can not be restored.");

			String schema = database.getProperty("schema");
			for (Iterator iterator = tables.iterator(); iterator.hasNext();)
			{
				String tableName = (String) iterator.next();
				String table_name = tableName;
				if (schema != null && schema.trim().length() != 0)
					table_name = "\"" + schema + "\"." + tableName;
				Table table = database.tables(table_name);
				ZipEntry zipEntry = zipFile.getEntry(entryName + tableName + ".dat");
				// A table missing from the database or from the volume is skipped, and the restore
				// goes on.
				if (table == null || zipEntry == null)
					continue;
				List records = new ArrayList();
				// All of the entry's records are read before the table is emptied, so if reading
				// throws, the table keeps its rows.
				importsTableData(table, records, zipFile.getInputStream(zipEntry));
				table.delete("");
				table.insert2(records);
				records.clear();
			}
			return true;
		}
		finally
		{
			// The zip file is closed on every path, including the rejections above.
			zipFile.close();
		}
	}

	/**
	 * Integrity checking does nothing for profiling data.
	 */
	public synchronized void checkIntegrality(Database database, Map tables) throws SQLException
	{
	}
}
