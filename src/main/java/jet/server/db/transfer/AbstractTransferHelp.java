package jet.server.db.transfer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import jet.server.api.db.Field;
import jet.server.api.db.FieldValue;
import jet.server.api.db.Recordset;
import jet.server.api.db.Table;
import jet.server.db.core.TransferHelp;
import jet.server.log.ServiceLogger;

/**
 * The archive format shared by the backups: a zip with a directory entry for the workspace, one
 * ".dat" entry a table, the external files under the workspace entry, and a "MANIFEST" entry
 * holding the summary properties (version, type, date, realm, database, tableset).
 * <p>
 * A ".dat" entry is a serialized stream: the column count, the column names, then each row as a
 * true flag followed by its column values, and a false flag after the last row.
 */
public abstract class AbstractTransferHelp implements TransferHelp {

	/** the time format of a cutdown condition and of the scope of a cutdown archive */
	protected static final SimpleDateFormat DF = new SimpleDateFormat("yyyy-MM-dd HH:mm");

	/**
	 * A zip without this entry is not taken as a backup archive by getVolumeSummary.
	 */
	protected static final String MANIFEST = "MANIFEST";

	/**
	 * Creates the archive file (and its folder) and puts the directory entry of the workspace.
	 */
	protected ZipOutputStream createBackupVolume(String volume, String entryName) throws IOException {
		File file = new File(volume);
		// The absolute path gives a bare file name a parent folder.
		File dir = file.getAbsoluteFile().getParentFile();
		if (dir != null && !dir.exists())
			dir.mkdirs();
		ZipOutputStream zos = new ZipOutputStream(new FileOutputStream(file));
		// Only an entryName ending in '/' makes a directory entry. exportExternalData prefixes it
		// to file paths, so "ws/" gives "ws/a/b.txt".
		zos.putNextEntry(new ZipEntry(entryName));
		zos.closeEntry();
		return zos;
	}

	/**
	 * Writes every record of the recordset, from its first one, as the entry.
	 *
	 * @return the number of records written
	 */
	protected int exportTableData(ZipOutputStream zos, ZipEntry entry, Recordset rs) throws IOException {
		zos.putNextEntry(entry);
		// KeepOpenStream lets closing the object stream flush without closing the zip, which still
		// takes more entries.
		ObjectOutputStream out = new ObjectOutputStream(new KeepOpenStream(zos));
		int count = 0;
		boolean header = false;
		rs.first();
		while (rs.next()) {
			FieldValue[] values = rs.fields();
			// The header takes its column names from the first row.
			if (!header) {
				writeHeader(out, values);
				header = true;
			}
			writeRow(out, values);
			count++;
		}
		// An empty recordset still gets a header so the reader's readInt succeeds; with no fields
		// the header holds 0 columns.
		if (!header) {
			FieldValue[] values = rs.fields();
			writeHeader(out, values == null ? new FieldValue[0] : values);
		}
		// The false flag ends the rows; the reader stops at it.
		out.writeBoolean(false);
		// This only flushes through KeepOpenStream; closeEntry then ends this entry alone.
		out.close();
		zos.closeEntry();
		return count;
	}

	/**
	 * Writes the records of the list, each a FieldValue array, as the entry.
	 *
	 * @return the number of records written
	 */
	protected int exportTableData(ZipOutputStream zos, ZipEntry entry, List records) throws IOException {
		zos.putNextEntry(entry);
		ObjectOutputStream out = new ObjectOutputStream(new KeepOpenStream(zos));
		int count = 0;
		for (Iterator it = records.iterator(); it.hasNext();) {
			FieldValue[] values = (FieldValue[]) it.next();
			// Names come from the first record only, so all records must share its columns and
			// their order.
			if (count == 0)
				writeHeader(out, values);
			writeRow(out, values);
			count++;
		}
		// An empty list writes the int 0 and then the false flag.
		if (count == 0)
			writeHeader(out, new FieldValue[0]);
		out.writeBoolean(false);
		out.close();
		zos.closeEntry();
		return count;
	}

	private void writeHeader(ObjectOutputStream out, FieldValue[] values) throws IOException {
		// writeUTF takes at most 65535 bytes of modified UTF-8 a name.
		out.writeInt(values.length);
		for (int i = 0; i < values.length; i++)
			out.writeUTF(values[i].getName());
	}

	private void writeRow(ObjectOutputStream out, FieldValue[] values) throws IOException {
		out.writeBoolean(true);
		// Each value must be Serializable or null, or writeObject throws NotSerializableException.
		for (int i = 0; i < values.length; i++)
			out.writeObject(values[i].getValue());
	}

	/**
	 * Reads the rows of a ".dat" entry into records, each as the field values of the table,
	 * matched to the columns of the table by name; a column the entry lacks stays null.
	 */
	protected void importsTableData(Table table, List records, InputStream in) throws IOException {
		// Closing this stream closes the given stream too, so a stream over a whole archive can
		// not be read after this call.
		ObjectInputStream oin = new ObjectInputStream(in);
		try {
			int count = oin.readInt();
			// index[i] is the field position of entry column i in the table, or -1 when the table
			// lacks that column.
			int[] index = new int[count];
			Field[] fields = table.fields().toArray();
			for (int i = 0; i < count; i++) {
				String name = oin.readUTF();
				index[i] = -1;
				for (int j = 0; j < fields.length; j++) {
					// Names match without case: an entry column "NAME" fills the field "name".
					if (fields[j].getName().equalsIgnoreCase(name)) {
						index[i] = j;
						break;
					}
				}
			}
			while (oin.readBoolean()) {
				FieldValue[] row = table.fields().values();
				for (int i = 0; i < count; i++) {
					Object value = oin.readObject();
					// A value of an unmatched column is still read to keep the stream in step,
					// then dropped.
					if (index[i] != -1)
						row[index[i]].setValue(value);
				}
				records.add(row);
			}
		} catch (ClassNotFoundException e) {
			// Only the message of the ClassNotFoundException is kept.
			throw new IOException(e.getMessage());
		} finally {
			oin.close();
		}
	}

	/**
	 * Puts the file, or every file under the folder, at path into the archive; the entry names
	 * are the paths relative to home, after entryName.
	 */
	protected void exportExternalData(ZipOutputStream zos, String path, String home, String entryName)
			throws IOException {
		File file = new File(path);
		// A missing path is skipped without error.
		if (!file.exists())
			return;
		if (file.isDirectory()) {
			// listFiles gives null when the folder can not be read; such a folder adds nothing.
			File[] files = file.listFiles();
			if (files != null) {
				for (int i = 0; i < files.length; i++)
					exportExternalData(zos, files[i].getPath(), home, entryName);
			}
			return;
		}
		// Canonical paths make links and ".." parts compare alike. Home "/data" and file
		// "/data/a/b.txt" give "/a/b.txt", then "a/b.txt".
		String base = new File(home).getCanonicalPath();
		String name = file.getCanonicalPath();
		// A file outside home keeps its whole canonical path, less the leading slashes removed
		// below.
		if (name.startsWith(base))
			name = name.substring(base.length());
		// Zip entry names use '/' whatever the platform separator.
		name = name.replace(File.separatorChar, '/');
		while (name.startsWith("/"))
			name = name.substring(1);
		zos.putNextEntry(new ZipEntry(entryName + name));
		InputStream in = new FileInputStream(file);
		try {
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) != -1)
				zos.write(buf, 0, n);
		} finally {
			in.close();
		}
		zos.closeEntry();
	}

	/**
	 * Writes the stream to the target file, creating its folder.
	 */
	protected void importsExternalData(String target, InputStream in) throws IOException {
		File file = new File(target);
		File dir = file.getParentFile();
		if (dir != null && !dir.exists())
			dir.mkdirs();
		// An existing file at the target is replaced.
		OutputStream out = new FileOutputStream(file);
		try {
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) != -1)
				out.write(buf, 0, n);
		} finally {
			out.close();
			// The given stream is closed here too, so the caller can not read it again.
			in.close();
		}
	}

	/**
	 * Reads the MANIFEST of an archive. "status" is "0" when it was read, "-1" when not, with the
	 * IOException under "exception".
	 */
	public static Properties getVolumeSummary(ZipFile zipFile) {
		Properties p = new Properties();
		try {
			ZipEntry entry = zipFile.getEntry(MANIFEST);
			// A zip without MANIFEST ends with status "-1", like a read error.
			if (entry == null)
				throw new IOException("The " + zipFile.getName() + " is not a backup archive.");
			InputStream in = zipFile.getInputStream(entry);
			try {
				// Properties.load reads the entry as ISO 8859-1.
				p.load(in);
			} finally {
				in.close();
			}
			p.setProperty("status", "0");
		} catch (IOException e) {
			p.setProperty("status", "-1");
			// put, not setProperty, since the value is an exception; getProperty returns null for
			// it, so read it with get.
			p.put("exception", e);
		}
		return p;
	}

	/**
	 * The table names listed in the "tableset" of the summary.
	 */
	protected List getRestoreList(Properties summary) {
		String tableset = summary.getProperty("tableset");
		// A missing tableset gives null; an empty one gives an empty list.
		if (tableset == null)
			return null;
		List list = new ArrayList();
		// "USERS_4; ACLS_2;;" gives [USERS_4, ACLS_2]: names are trimmed and empty ones dropped.
		StringTokenizer st = new StringTokenizer(tableset, ";");
		while (st.hasMoreTokens()) {
			String name = st.nextToken().trim();
			if (name.length() > 0)
				list.add(name);
		}
		return list;
	}

	/**
	 * Deletes the file, or the folder with all it holds.
	 */
	public static void deleteExternalData(File file) {
		if (file == null || !file.exists())
			return;
		// The contents go first, since a folder must be empty to be deleted.
		if (file.isDirectory()) {
			File[] files = file.listFiles();
			if (files != null) {
				for (int i = 0; i < files.length; i++)
					deleteExternalData(files[i]);
			}
		}
		// A failure is logged, not thrown; the other files are still deleted.
		if (!file.delete())
			ServiceLogger.logError("Can not delete " + file.getAbsolutePath(), 3);
	}

	/**
	 * Lets an object stream end without closing the zip it writes into.
	 */
	private static final class KeepOpenStream extends FilterOutputStream {
		KeepOpenStream(OutputStream out) {
			super(out);
		}

		/**
		 * Passes the whole array on instead of FilterOutputStream's byte-by-byte write.
		 */
		public void write(byte[] b, int off, int len) throws IOException {
			out.write(b, off, len);
		}

		public void close() throws IOException {
			// Only flushes, so the zip stays open for closeEntry and the next entry.
			flush();
		}
	}
}
