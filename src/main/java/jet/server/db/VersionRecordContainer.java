/*
 * Stores report version records in the server's own table files, in one of two modes chosen by the
 * constructor. Constructors without a file name run an indexed mode: a TableIndexManager maps each
 * version id to a table name, new rows go to one open append container, and lookups, removals and
 * scans open single-file containers on other tables as needed. Constructors taking a file name run
 * single-file mode on one JDbConnection and JResultSet, caching each id's row position in
 * loadedRecords as scans advance. Single-file changes are committed at once or signalled to a
 * CommitRunner, and closing a changed table rotates its .bak, .old and .old2 copies.
 */
package jet.server.db;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.sql.SQLException;
import java.util.Date;
import java.util.Enumeration;
import java.util.Vector;

import jet.JSvrResource;
import jet.connect.DbInteger;
import jet.connect.DbValue;
import jet.connect.jdbms.JDbConnection;
import jet.connect.jdbms.JDbTableDesc;
import jet.connect.jdbms.JDbTables;
import jet.connect.jdbms.JResultSet;
import jet.cs.CSUtil;
import jet.cs.ExProperties;
import jet.server.ServerEnv;
import jet.server.log.ServiceLogger;
import jet.server.schedule.CommitRunner;
import jet.server.schedule.Committer;
import jet.server.schedule.SchdTools;
import jet.util.IntKeyHashtable;

/**
 * Implements Committer; startCommitRunner hands this object to a CommitRunner, and isCommitted and
 * getLastModify expose the commit state.
 */
public class VersionRecordContainer implements Committer {
	private static final String TABLE_NAME = "version";
	private static final String TABLE_SUFFIX = ".jtb";

	/**
	 * PAGE_SIZE times PAGE_COUNT is 540, the same number compactIfNeeded uses as its threshold for
	 * deleted slots.
	 */
	private static final int PAGE_SIZE	= 180;
	private static final int PAGE_COUNT	= 3;

	private String tableFileName = "";
	private JDbTableDesc tableDesc = null;
	private JDbConnection recordConnection = null;
	/**
	 * Single-file mode: maps version id to row position for each row scanned so far; removal by
	 * record looks only here.
	 */
	IntKeyHashtable loadedRecords = new IntKeyHashtable();
	JResultSet resultSet = null;
	boolean loadOnOpen = false;
	boolean singleFileMode = false;
	private TableIndexManager indexManager = null;
	private CommitRunner commitRunner = null;
	/**
	 * Position of the last row read by loadVersionRecord or loadAllVersionRecords; later scans
	 * resume from it instead of starting at row 0.
	 */
	int lastPosition = 0;
	/**
	 * Set by markModified to the current time in milliseconds just before an immediate commit;
	 * stays -1 until then.
	 */
	long lastModified = -1L;
	private long fileLength = 0L;
	/**
	 * Becomes false in flushIndex and true again only after commit writes the connection; commit
	 * skips the write while it is true.
	 */
	private boolean committed = true;
	/**
	 * Set by each single-file add or remove; closeTables rotates the backup copies only when it is
	 * true.
	 */
	private boolean indexChanged = false;
	/**
	 * Siblings of the table file with .bak, .old and .old2 suffixes; prepareTableFile sets them
	 * and closeTables rotates them.
	 */
	private File backupFile = null;
	private File oldFile = null;
	private File old2File = null;

	/**
	 * Indexed mode: the table the index manager last named for appends, and the open container on
	 * it; after a removal the container can sit on another table, which switchAppendTableIfFull
	 * detects by comparing names.
	 */
	String appendTableName = null;
	VersionRecordContainer appendContainer = null;

	private String rootPath = "";
	private String realmName = "";
	private String realmPath = "";

	public VersionRecordContainer(boolean loadOnOpen, String realmPath,
		String rootPath, String realmName) {
		this.rootPath = rootPath;
		this.realmName = realmName;
		this.realmPath = realmPath;

		// A table file named exactly version in the realm path is used as is; otherwise the name
		// is version.jtb.
		if(new File(this.realmPath, TABLE_NAME).exists()) {
			this.tableFileName = TABLE_NAME;
		}
		else {
			this.tableFileName = TABLE_NAME + TABLE_SUFFIX;
		}

		this.loadOnOpen = loadOnOpen;

		try {
			indexManager = new TableIndexManager(
				this.realmPath, TABLE_NAME, TABLE_SUFFIX, 1620);
		}
		catch(IOException ex) {
			ServiceLogger.logError(ex);
		}

		// The table is described and created before openTables, which in indexed mode only
		// prepares the file and its backup and opens no connection.
		createVersionTable();
		openTables();

		appendTableName = indexManager.getAppendTableName();
		// The append container is opened with loadOnOpen true, so its cache holds every row
		// position of that table.
		appendContainer = openContainer(true, appendTableName);
	}

	public VersionRecordContainer(boolean loadOnOpen) {
		// Indexed mode on the active realm and the server properties path; here the table is
		// always version.jtb.
		this.tableFileName = TABLE_NAME + TABLE_SUFFIX;

		this.loadOnOpen = loadOnOpen;
		this.realmName = ServerEnv.getActiveRealm();
		this.realmPath = ServerEnv.propertiesPath;

		try {
			indexManager = new TableIndexManager(
				this.realmPath, TABLE_NAME, TABLE_SUFFIX, 1620);
		}
		catch(IOException ex) {
			ServiceLogger.logError(ex);
		}

		createVersionTable();
		openTables();

		appendTableName = indexManager.getAppendTableName();
		appendContainer = openContainer(true, appendTableName);
	}

	public VersionRecordContainer(boolean loadOnOpen, String file) {
		// Single-file mode on the named file under the server properties path; rootPath stays
		// empty.
		this.loadOnOpen = loadOnOpen;
		this.singleFileMode = true;
		this.realmName = ServerEnv.getActiveRealm();
		this.realmPath = ServerEnv.propertiesPath;
		this.tableFileName = file;

		createVersionTable();
		openTables();

		// With loadOnOpen every row position is cached up front, so lookups and removals by record
		// can find any row.
		if(loadOnOpen) {
			loadAllVersionRecords();
		}
	}

	public VersionRecordContainer(boolean loadOnOpen, String file,
		String realmPath, String rootPath, String realmName) {
		// Single-file mode with explicit paths; openContainer builds every child container through
		// this constructor.
		this.loadOnOpen = loadOnOpen;
		this.singleFileMode = true;
		this.rootPath = rootPath;
		this.realmName = realmName;
		this.realmPath = realmPath;
		this.tableFileName = file;

		createVersionTable();
		openTables();

		if(loadOnOpen) {
			loadAllVersionRecords();
		}
	}

	public void init() {
		// Migration runs before compaction and adds its rows through addVersionRecord, so in
		// indexed mode the index manager and append container from the constructor must already
		// exist.
		migrateOldVersionFile();

		compactIfNeeded();
	}

	// Load catalog alias mappings for path translation during migration.
	private ExProperties loadResourceAlias() {
		// No separator is inserted between rootPath and realmName, only between the realm name and
		// the file name.
		String resourcePath = rootPath + this.realmName + File.separator +
			"resource.alias";
		ExProperties props = new ExProperties();

		// A missing file or a load failure leaves the properties empty, so every catalog path
		// migrates unchanged.
		if(new File(resourcePath).exists()) {
			try {
				props.load(resourcePath);
			}
			catch(Exception ex) {
				ServiceLogger.logError(ex);
			}
		}

		return props;
	}

	// Migrate records from legacy "version" table files into the current format.
	private void migrateOldVersionFile() {
		try {
			// The legacy table is opened as a single-file container and closed before its file is
			// copied and deleted.
			VersionRecordContainer oldContainer =
				openContainer(false, "version");

			Vector oldRecords = oldContainer.getVersionRecords();
			oldContainer.close();

			// Past this return total is at least one, so the percent division below never divides
			// by zero.
			if(oldRecords.size() == 0) {
				return;
			}

			File oldVersionFile = new File(realmPath, "version");
			SchdTools.copyFile(oldVersionFile,
				new File(realmPath, "version.OldVersion"));

			oldVersionFile.delete();

			String currentRealmName = realmName;

			// Load alias mappings so catalog paths can be migrated correctly
			ExProperties resourceAlias = loadResourceAlias();

			int total = oldRecords.size();
			int done = 0;

			System.out.println(
				JSvrResource.getMessage("SVR_80", "version"));

			for(int i = 0; i < oldRecords.size(); i++) {
				VersionRecord old = (VersionRecord)oldRecords.elementAt(i);
				String originalPath = old.getCatFile();
				String migratedPath = null;

				// Exact match wins; otherwise remember the longest alias path that is a prefix
				int maxAliasLen = 0;
				String matchedAlias = null;
				String matchedAliasPath = null;

				Enumeration aliases = resourceAlias.keys();
				while(aliases.hasMoreElements()) {
					String aliasName = (String)aliases.nextElement();
					String aliasPath = resourceAlias.getProperty(aliasName);

					// The exact-match test runs before the prefix test for the same alias, so an
					// alias whose path equals the catalog path never reaches the prefix test below,
					// where reading the character after the alias path would run past the end. The exact test
					// ignores case; the prefix test does not.
					if(aliasPath.equalsIgnoreCase(originalPath)) {
						migratedPath = aliasName;
						break;
					}

					// Example on Windows: an alias with path C:\data\rpt matches
					// C:\data\rpt\sales\a.cat because the character after its 11 characters is a
					// separator, but not C:\data\rpt2\a.cat; among several matches the longest
					// path wins.
					if(originalPath.startsWith(aliasPath) &&
						(aliasPath.endsWith(File.separator) ||
							originalPath.charAt(aliasPath.length()) == File.separatorChar) &&
						aliasPath.length() > maxAliasLen) {
						maxAliasLen = aliasPath.length();
						matchedAlias = aliasName;
						matchedAliasPath = aliasPath;
					}
				}

				if(migratedPath == null) {
					if(matchedAlias != null) {
						// Replace file system prefix with alias; normalize separators
						String relativePath = originalPath.substring(maxAliasLen)
							.replace(File.separatorChar, '/');

						// Insert "/" if neither side has it; collapse duplicates
						if(!matchedAlias.endsWith("/") && !relativePath.startsWith("/")) {
							migratedPath = matchedAlias + "/" + relativePath;
						}
						else if(matchedAlias.endsWith("/") && relativePath.startsWith("/")) {
							migratedPath = matchedAlias + relativePath.substring(1);
						}
						else {
							migratedPath = matchedAlias + relativePath;
						}

						// Example: C:\data\rpt\ against the alias path C:\data\rpt leaves the
						// remainder /, giving rpt/, which is trimmed to rpt.
						if(migratedPath.endsWith("/")) {
							migratedPath = migratedPath.substring(0,
								migratedPath.length() - 1);
						}
					}
					else {
						// With no alias path matching, the catalog path is kept unchanged.
						migratedPath = originalPath;
					}
				}

				// Only the catalog path is rewritten; report, parameter and result files go
				// through CSUtil.getFileNameOnly, and every other field is copied as is.
				addVersionRecord(old.getVersionId(), migratedPath,
					CSUtil.getFileNameOnly(old.getReportFile()),
					CSUtil.getFileNameOnly(old.getParamFile()),
					CSUtil.getFileNameOnly(old.getResultFile()),
					old.getResultFormats(), old.getGenerateTime(),
					old.getSubmitUser(), old.getExpire(),
					old.getExpirationTime(), old.getVersionName(),
					old.getLaunchType(), old.getTaskId());

				done++;
				// Integer percent of records done: for three records it prints 33 and 66, while
				// 100 is held back because only values up to 98 print; 99 follows after the loop.
				int percent = (done * 100) / total;
				if(percent <= 98) {
					System.out.print(
						JSvrResource.getMessage("SVR_81",
							String.valueOf(percent)));
				}
			}

			System.out.print(
				JSvrResource.getMessage("SVR_81", "99"));

			// Writes the added records, and in indexed mode the index file, before the completion
			// message prints.
			commit();

			System.out.println(
				JSvrResource.getMessage("SVR_82", "version"));
		}
		catch(Exception ex) {
			ServiceLogger.logError(ex);
		}
	}

	// Rewrites all records into fresh tables once enough deleted slots have accumulated.
	private void compactIfNeeded() {
		// Deleted slots are the difference between the index manager's real and available record
		// counts; with 2000 real and 1400 available, 600 is at least 540 and triggers a rebuild.
		int delCount = indexManager.getRealRecordCount() -
			indexManager.getAvailableRecordCount();

		if(delCount >= 540) {
			try {
				// Records are read into memory first because rebuildIndex deletes the table files
				// and index records; they are then added back one by one, and a failure part way
				// is only logged.
				Vector recs = getVersionRecords();

				rebuildIndex();

				for(int i = 0; i < recs.size(); i++) {
					VersionRecord rec = (VersionRecord)recs.elementAt(i);

					addVersionRecord(rec.getVersionId(), rec.getCatFile(),
						rec.getReportFile(), rec.getParamFile(), rec.getResultFile(),
						rec.getResultFormats(), rec.getGenerateTime(), rec.getSubmitUser(),
						rec.getExpire(), rec.getExpirationTime(),
						rec.getVersionName(), rec.getLaunchType(), rec.getTaskId());
				}

				commit();
			}
			catch(Exception ex) {
				ServiceLogger.logError(ex);
			}
		}
	}

	/**
	 * Indexed mode rebuilds each table through its single-file container and then clears the
	 * index; single-file mode commits, closes and deletes its own file, returning whether the
	 * delete succeeded.
	 */
	private synchronized boolean rebuildIndex() {
		if(!singleFileMode) {
			boolean success = true;

			for(Enumeration tns = indexManager.getAllTableNames();
				tns.hasMoreElements();) {
				String tn = (String)tns.nextElement();
				boolean result = false;

				if(tn.equals(appendContainer.getName())) {
					result = appendContainer.rebuildIndex();
				}
				else {
					VersionRecordContainer container = openContainer(false, tn);
					// This container is not closed here because its own rebuildIndex closes it.
					result = container.rebuildIndex();
				}

				// A failing table is logged and makes the result false, but the remaining tables
				// are still processed.
				if(!result) {
					success = false;

					ServiceLogger.logError(2640003, tn, 2);
				}
			}

			indexManager.deleteAllIndexRecord();

			appendTableName = indexManager.getAppendTableName();
			// Unlike the constructors and switchAppendTableIfFull, this reopens the append
			// container with loadOnOpen false.
			appendContainer = openContainer(false, appendTableName);

			return success;
		}
		else {
			try {
				commit();
			}
			catch(Exception ex) {
				ServiceLogger.logError(ex);
			}

			// Closing before the delete releases the connection and rotates the backups if the
			// table changed.
			close();

			File file = new File(realmPath, tableFileName);
			boolean success = file.delete();

			return success;
		}
	}

	private void startCommitRunner() {
		// A runner is created only when none exists and the server commits in a thread; otherwise
		// flushIndex commits at once.
		if(this.commitRunner == null && ServerEnv.isCommitInThread()) {
			this.commitRunner = new CommitRunner(this);
		}
	}

	private void stopCommitRunner() {
		// Called from commit, so a runner lasts from the first uncommitted change until the next
		// commit.
		if(this.commitRunner != null) {
			this.commitRunner.stop();
			this.commitRunner = null;
		}
	}

	public String getName() {
		return tableFileName;
	}

	private void createVersionTable() {
		try {
			// Describes the older ten-column layout and, separately, a thirteen-column layout that
			// adds LaunchType, TaskId and ResultFormats; an older file is upgraded before the
			// table is created, and any failure is only logged.
			JDbTableDesc tableDesc = new JDbTableDesc(
				realmPath, tableFileName, 11, PAGE_SIZE, PAGE_COUNT);

			tableDesc.setColumnDesc(1, "VersionId", 4, 0, 10, 0, false);
			tableDesc.setColumnDesc(2, "CatFile", 1, 255, 0, 0, false);
			tableDesc.setColumnDesc(3, "RptFile", 1, 255, 0, 0, false);
			tableDesc.setColumnDesc(4, "ParamFile", 1, 255, 0, 1, false);
			tableDesc.setColumnDesc(5, "ResultFile", 1, 255, 0, 0, false);
			tableDesc.setColumnDesc(6, "CreateDate", 93, 19, 0, 0, false);
			tableDesc.setColumnDesc(7, "SubmitUser", 1, 255, 0, 0, false);
			tableDesc.setColumnDesc(8, "Expire", -7, 1, 0, 0, false);
			tableDesc.setColumnDesc(9, "ExpireDate", 93, 19, 0, 1, false);
			tableDesc.setColumnDesc(10, "VersionName", 1, 255, 0, 1, false);

			tableDesc.setNewColDescs(14);
			tableDesc.setNewColumnDesc(1, "VersionId", 4, 0, 10, 0, false);
			tableDesc.setNewColumnDesc(2, "CatFile", 1, 255, 0, 0, false);
			tableDesc.setNewColumnDesc(3, "RptFile", 1, 255, 0, 0, false);
			tableDesc.setNewColumnDesc(4, "ParamFile", 1, 255, 0, 1, false);
			tableDesc.setNewColumnDesc(5, "ResultFile", 1, 255, 0, 0, false);
			tableDesc.setNewColumnDesc(6, "CreateDate", 93, 19, 0, 0, false);
			tableDesc.setNewColumnDesc(7, "SubmitUser", 1, 255, 0, 0, false);
			tableDesc.setNewColumnDesc(8, "Expire", -7, 1, 0, 0, false);
			tableDesc.setNewColumnDesc(9, "ExpireDate", 93, 19, 0, 1, false);
			tableDesc.setNewColumnDesc(10, "VersionName", 1, 255, 0, 1, false);
			tableDesc.setNewColumnDesc(11, "LaunchType", 4, 0, 10, 1, false);
			tableDesc.setNewColumnDesc(12, "TaskId", 1, 255, 0, 1, false);
			tableDesc.setNewColumnDesc(13, "ResultFormats", -5, 0, 10, 1, false);

			if(!tableDesc.isUpgraded())	{
				tableDesc.upgrade();
			}

			JDbTables.createTable(tableDesc);
		}
		catch(Throwable ex) {
			ServiceLogger.logError(ex);
		}
	}

	protected void openTables() {
		try {
			String tablePath = this.realmPath;
			File dir = new File(tablePath);

			// Both modes prepare the file and its backup, but only single-file mode opens the
			// connection and result set that every single-file operation uses.
			prepareTableFile(dir, tableFileName);

			if(singleFileMode) {
				this.recordConnection = JDbConnection.connect(dir, tableFileName, PAGE_SIZE, PAGE_COUNT);
				this.resultSet = recordConnection.select(null);
			}
		}
		catch(SQLException ex)
		{
			ServiceLogger.logError(ex);
		}
	}

	/**
	 * Returns false only when the directory cannot be made or a new table file cannot be written.
	 */
	protected boolean prepareTableFile(File dir, String fileName) {
		File tableFile = null;
		if(!dir.exists())
		{
			dir.mkdirs();
		}

		if(dir.exists()) {
			tableFile = new File(dir.getPath(), fileName);
		}
		else {
			return false;
		}

		fileLength = tableFile.length();

		backupFile = new File(dir.getPath(), fileName + ".bak");
		oldFile = new File(dir.getPath(), fileName + ".old");
		old2File = new File(dir.getPath(), fileName + ".old2");

		// A missing table file is created with two ints as header; an existing one is copied to
		// .bak only if no .bak exists, so the .bak keeps the content from the first open since the
		// last rotation.
		if(!tableFile.exists())	{
			try {
				RandomAccessFile r = new RandomAccessFile(tableFile, "rw");
				r.writeInt(8);
				r.writeInt(0);
				r.close();
			}
			catch(IOException ex) {
				return false;
			}
		}
		else {
			try {
				if(!backupFile.exists()) {
					SchdTools.copyFile(tableFile, backupFile);
				}
			}
			catch(Throwable ex) {
				ServiceLogger.logError(ex);
			}
		}

		return true;
	}

	public synchronized void close() {
		// Indexed mode closes only the append container and the index manager; other child
		// containers are closed by the methods that open them.
		if(!singleFileMode) {
			appendContainer.close();
			indexManager.close();
		}
		else {
			closeTables();
		}
	}

	protected void closeTables() {
		try {
			if(commitRunner != null) {
				commitRunner.stop();
			}

			recordConnection.disconnect();
		}
		catch(SQLException ex) {
			ServiceLogger.logError(ex);
		}

		// On a changed table the .bak made at open becomes .old, the previous .old becomes .old2,
		// and the previous .old2 is deleted.
		if(indexChanged && backupFile != null && oldFile != null && backupFile.exists()) {
			try {
				if(oldFile.exists()) {
					if(old2File.exists()) {
						old2File.delete();
					}

					oldFile.renameTo(old2File);
				}

				backupFile.renameTo(oldFile);
			}
			catch(Throwable ex) {
				ServiceLogger.logError(ex);
			}
		}
	}

	private void switchAppendTableIfFull() {
		String curName = appendContainer.getName();

		// Switches when appendContainer sits on a table other than appendTableName, as after a
		// removal moved it, or when the index manager reports the append table full; the old
		// container is committed and closed first.
		if(!appendTableName.equals(curName) ||
			(appendTableName.equals(curName) && indexManager.appendTableFull())) {
			try {
				appendContainer.commit();
			}
			catch(Exception ex) {
				ServiceLogger.logError(ex, 3);
			}

			appendContainer.close();

			appendTableName = indexManager.getAppendTableName();
			appendContainer = openContainer(true, appendTableName);
		}
	}

	public synchronized VersionRecord addVersionRecord(
		int versionId, String catFile, String rptFile, String paramFile,
		String resultFile, long resultFormats, Date createDate, String submitUser, boolean expire,
		Date expDate, String versionName, int launchType, String taskId) {
		if(!singleFileMode) {
			VersionRecordContainer currentContainer = null;
			switchAppendTableIfFull();

			VersionRecord rec = appendContainer.addVersionRecord(versionId, catFile,
				rptFile, paramFile, resultFile, resultFormats, createDate, submitUser, expire,
				expDate, versionName, launchType, taskId);

			// The index entry, pointing the id at appendTableName, is added only when the table
			// accepted the row.
			if(rec != null) {
				try {
					indexManager.addIndex(String.valueOf(versionId), appendTableName);
				}
				catch(IOException ex) {
					ServiceLogger.logError(ex);
				}
			}

			return rec;
		}
		else {
			try {
				// insert places the result set on a new row and returns its position; the record
				// wraps that row's value array, setRecord fills it and update writes it back.
				int position = insert();
				VersionRecord rec = new VersionRecord(resultSet.getValueArray());

				rec.setRecord(versionId, catFile, rptFile, paramFile,
					resultFile, resultFormats, createDate, submitUser, expire, expDate,
					versionName, launchType, taskId);

				// Caching the position lets later lookups and removals by record find this row
				// without a scan.
				loadedRecords.put(versionId, new Integer(position));

				update(rec);
				indexChanged = true;

				flushIndex();

				return rec;
			}
			catch(Exception ex) {
				ServiceLogger.logError(ex);
			}

			return null;
		}
	}

	/**
	 * Marks the table uncommitted and then either signals the commit runner or, when there is
	 * none, stamps lastModified and commits at once.
	 */
	private void flushIndex() throws Exception {
		committed = false;

		startCommitRunner();

		if(commitRunner != null) {
			commitRunner.notifyCommit();
		}
		else {
			markModified();
			commit();
		}
	}

	public synchronized void removeVersionRecord(VersionRecord rec) {
		if(!singleFileMode) {
			try {
				String tablename =
					indexManager.getTableNameById(String.valueOf(rec.getVersionId()));

				if(tablename != null) {
					// The append container is moved onto the record's table with loadOnOpen true,
					// because the single-file removal looks only in loadedRecords; the next add
					// moves it back.
					if(!tablename.equals(appendContainer.getName())) {
						try {
							appendContainer.commit();
						}
						catch(Exception ex) {
							ServiceLogger.logError(ex, 3);
						}

						appendContainer.close();
						appendContainer = openContainer(true, tablename);
					}

					appendContainer.removeVersionRecord(rec);
					// The index entry is dropped after the removal call returns, even when the
					// table did not hold the row.
					indexManager.deleteIndex(String.valueOf(rec.getVersionId()));
				}
			}
			// Nothing here throws SQLException; a row that can not be read is the
			// IllegalStateException of DbRecord.refresh.
			catch(RuntimeException ex) {
				ServiceLogger.logError(ex);
			}
			catch(java.io.IOException ex) {
				ServiceLogger.logError(ex);
			}
		}
		else {
			try {
				// Single-file mode consults only the cache, so an id whose row has not been
				// scanned yet is left in place.
				Integer position = (Integer)loadedRecords.get(rec.getVersionId());

				if(position != null) {
					loadedRecords.remove(rec.getVersionId());
					delete(position.intValue());
					indexChanged = true;

					flushIndex();
				}
			}
			catch(Exception ex) {
				ServiceLogger.logError(ex);
			}
		}
	}

	public synchronized void removeVersionRecord(int versionId) {
		if(!singleFileMode) {
			String tablename =
				indexManager.getTableNameById(String.valueOf(versionId));

			if(tablename != null) {
				try {
					if(!tablename.equals(appendContainer.getName())) {
						try {
							appendContainer.commit();
						}
						catch(Exception ex) {
							ServiceLogger.logError(ex, 3);
						}

						appendContainer.close();
						appendContainer = openContainer(true, tablename);
					}

					appendContainer.removeVersionRecord(versionId);
					indexManager.deleteIndex(String.valueOf(versionId));
				}
				catch(java.io.IOException ex) {
					ServiceLogger.logError(ex);
				}
			}
		}
		else {
			// Single-file removal by id goes through getVersionRecord, which scans and caches the
			// position, and then removes by record.
			try {
				VersionRecord rec = getVersionRecord(versionId);

				if(rec != null) {
					removeVersionRecord(rec);
				}
			}
			catch(Exception ex) {
				ServiceLogger.logError(ex);
			}
		}
	}

	public synchronized VersionRecord getVersionRecord(int versionId) {
		if(!singleFileMode) {
			String tablename =
				indexManager.getTableNameById(String.valueOf(versionId));

			VersionRecord ret = null;

			// A table other than the append table is opened just for this read and closed
			// afterwards; an id with no index entry gives null.
			if(tablename != null) {
				VersionRecordContainer container = null;

				if(tablename.equals(appendContainer.getName())) {
					container = appendContainer;
				}
				else {
					container = openContainer(true, tablename);
				}

				ret = container.getVersionRecord(versionId);

				if(container != appendContainer) {
					container.close();
				}
			}

			return ret;
		}
		else {
			int position;

			VersionRecord versionRecord = null;
			Integer pos = (Integer)loadedRecords.get(versionId);

			if(pos != null) {
				position = pos.intValue();
			}
			else {
				// A cache miss resumes the incremental scan from lastPosition, caching each row it
				// passes; -1 means the id was not found and the result stays null.
				position = loadVersionRecord(versionId);
			}

			if(position != -1) {
				seekRecord(position);
				versionRecord = new VersionRecord(resultSet.getValueArray());
			}

			return versionRecord;
		}
	}

	public synchronized Vector getVersionRecords(String catFile, String rptFile,
		String paramFile,
		Date createDate, String submitUser, int launchType, String taskId)
		{
		if(!singleFileMode) {
			Vector result = new Vector();

			for(Enumeration tns = indexManager.getAllTableNames();
				tns.hasMoreElements();) {
				String tn = (String)tns.nextElement();

				try {
					VersionRecordContainer container = null;

					if(tn.equals(appendContainer.getName())) {
						container = appendContainer;
					}
					else {
						container = openContainer(false, tn);
					}

					Vector set =
						container.getVersionRecords(catFile, rptFile,
							paramFile, createDate, submitUser, launchType, taskId);

					for(int i = 0; i < set.size(); i++) {
						result.addElement(set.elementAt(i));
					}

					if(container != appendContainer) {
						container.close();
					}
				}
				catch(NullPointerException ex) {
					ServiceLogger.logError(ex, 3);
				}
			}

			return result;
		}
		else {
			int position = -1;
			VersionRecord versionRecord = null;
			Vector v = new Vector();

			try {
				resultSet.setCursor(0);
				// Scans every row from position 0 rather than the cache, so rows not yet cached
				// are included; each null argument and a launchType of -1 match any value, strings
				// compare ignoring case and the date by equals.
				while((position = resultSet.nextRecord()) != -1) {
					versionRecord = new VersionRecord(resultSet.getValueArray());
					if(catFile != null && !catFile.equalsIgnoreCase(versionRecord.getCatFile())) {
						continue;
					}
					if(rptFile != null && !rptFile.equalsIgnoreCase(versionRecord.getReportFile())) {
						continue;
					}
					if(paramFile != null && !paramFile.equalsIgnoreCase(versionRecord.getParamFile())) {
						continue;
					}
					if(createDate != null && !createDate.equals(versionRecord.getGenerateTime())) {
						continue;
					}
					if(submitUser != null && !submitUser.equalsIgnoreCase(versionRecord.getSubmitUser())) {
						continue;
					}
					if(launchType != -1 && launchType != versionRecord.getLaunchType()) {
						continue;
					}
					if(taskId != null && !taskId.equalsIgnoreCase(versionRecord.getTaskId())) {
						continue;
					}
					v.addElement(versionRecord);
				}
			}
			// Nothing here throws SQLException; a row that can not be read is the
			// IllegalStateException of DbRecord.refresh.
			catch(RuntimeException ex) {
				ServiceLogger.logError(ex);
			}
			return v;
		}
	}

	public synchronized Vector getVersionRecords() {
		// In indexed mode the rows of all tables are appended in the order the index manager lists
		// the tables.
		if(!singleFileMode) {
			Vector result = new Vector();

			for(Enumeration tns = indexManager.getAllTableNames();
				tns.hasMoreElements();) {
				String tn = (String)tns.nextElement();
				VersionRecordContainer container = null;

				if(tn.equals(appendContainer.getName())) {
					container = appendContainer;
				}
				else {
					container = openContainer(false, tn);
				}

				Vector set = container.getVersionRecords();

				for(int i = 0; i < set.size(); i++) {
					result.addElement(set.elementAt(i));
				}

				if(container != appendContainer) {
					container.close();
				}
			}

			return result;
		}
		else {
			int position = -1;
			Vector v = new Vector();
			// Caches every remaining position first, then reads all rows again from position 0.
			loadAllVersionRecords();

			resultSet.setCursor(0);
			while((position = resultSet.nextRecord()) != -1) {
				v.addElement(new VersionRecord(resultSet.getValueArray()));
			}

			return v;
		}
	}

	/**
	 * Reads the version id from element 1 of each row's value array and caches every row it passes
	 * until the id is found, so the next call continues where this one stopped.
	 */
	protected synchronized int loadVersionRecord(int versionId) {
		int position = -1;
		DbValue[] values = null;
		resultSet.setCursor(lastPosition);

		while((position = resultSet.nextRecord()) != -1) {
			lastPosition = position;
			values = resultSet.getValueArray();
			int curVersionId = ((DbInteger)values[1]).get();

			loadedRecords.put(curVersionId, new Integer(position));

			if(curVersionId == versionId) {
				return position;
			}
		}

		return -1;
	}

	/**
	 * The same scan as loadVersionRecord without stopping early, so the cache ends up covering
	 * every row from the resume point to the end.
	 */
	protected synchronized void loadAllVersionRecords() {
		int position = -1;
		DbValue[] values = null;
		resultSet.setCursor(lastPosition);

		while((position = resultSet.nextRecord()) != -1) {
			lastPosition = position;
			values = resultSet.getValueArray();
			int versionId = ((DbInteger)values[1]).get();

			loadedRecords.put(versionId, new Integer(position));
		}
	}

	/**
	 * Indexed mode commits the append table and then the index file; single-file mode writes only
	 * when uncommitted, and it stops the commit runner in both cases.
	 */
	public synchronized void commit() throws Exception {
		if(!singleFileMode) {
			appendContainer.commit();
			indexManager.commitIndexFile();
		}
		else {
			if(!isCommitted()) {
				recordConnection.commit();

				committed = true;
			}

			stopCommitRunner();
		}
	}

	/**
	 * nextRecord after setCursor loads that row, so getValueArray then returns its values.
	 */
	private void seekRecord(int position) {
		resultSet.setCursor(position);
		int nextPosition = resultSet.nextRecord();
	}

	/**
	 * Copies each column reference from the record into the result set's current value array, so
	 * the cursor must already be on the target row, as it is after insert, and the record must
	 * have at least as many values.
	 */
	protected void update(VersionRecord rec) throws SQLException {
		int position = 0;
		DbValue[] srcValues = rec.getValues();
		DbValue[] destValues = resultSet.getValueArray();

		for(int col = 0; col < destValues.length; col++) {
			destValues[col] = srcValues[col];
		}

		resultSet.update();
	}

	/**
	 * Seeks first so that the row removed is the one at the given position.
	 */
	protected void delete(int position) throws SQLException {
		seekRecord(position);
		resultSet.delete();
	}

	protected int insert() throws SQLException {
		return resultSet.insert();
	}

	private synchronized void markModified() {
		lastModified = System.currentTimeMillis();
	}

	public synchronized boolean isCommitted() {
		return committed;
	}

	public synchronized long getLastModify() {
		return lastModified;
	}

	/**
	 * Every child container is single-file on this realm's paths; a caller that does not keep it
	 * must close it.
	 */
	private VersionRecordContainer openContainer(boolean loadOnOpen,
		String tableName) {
		return new VersionRecordContainer(loadOnOpen, tableName,
			realmPath, rootPath, realmName);
	}
}
