/*
 * Static entry point for database work: workspace lookups go straight to the WorkspaceManager
 * singleton, and driver and type lists go to DBFactory. The maintenance calls (connection test,
 * backup, table export and import, config save) wrap Connector or Database calls and turn a
 * SQLException or IOException into a logged false result. The two stat methods query a fixed
 * table, optionally prefixed by the database's quoted schema, and return a three-value row.
 * checkIntegrality gathers history folders, hands them to each workspace's matching database, then
 * cleans up whatever is left in the map. Every synchronized method locks the DBManager class, so
 * those calls run one at a time.
 */
package jet.server.api.db;

import java.io.File;
import java.io.IOException;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.zip.ZipFile;

import jet.server.ServerEnv;
import jet.server.db.Connector;
import jet.server.db.adapter.DBFactory;
import jet.server.db.core.ConnectorManager;
import jet.server.db.core.FieldImpl;
import jet.server.db.core.WorkspaceManager;
import jet.server.db.transfer.AbstractTransferHelp;
import jet.server.log.ServiceLogger;
import jet.server.storage.Storage;
import jet.server.storage.StorageEnv;

/**
 * 这是所有数据库操作的入口点.
 * <p>
 * 此类将返回 <code>Workspace</code>(s), 当前活动 <code>Workspace</code> 以及系统的<code>Workspace</code>.
 * 应用程序可以使用这些方法来建立起自身的运行环境
 * <p>
 * 此类提供了这些与所有<code>Workspace</code>的连接.
 * </p>
 *
 * @see Workspace
 */
public final class DBManager {
	/**
	 * 当前活动 <code>Workspace</code>.
	 *
	 * @return 实例 <code>Workspace</code>
	 */
	public static Workspace getDefaultWorkspace() {
		return WorkspaceManager.getInstance().getActiveWorkspace();
	}

	/**
	 * 获取系统的 <code>Workspace</code>.
	 *
	 * @return 实例 <code>Workspace</code>
	 */
	public static Workspace getSystemWorkspace() {
		return WorkspaceManager.getInstance().getSystemWorkspace();
	}

	/**
	 * 获取<code>Workspace</code>集合类对象
	 *
	 * @return 所有<code>Workspace</code>
	 */
	public static Workspaces workspaces() {
		return WorkspaceManager.getInstance().workspaces();
	}

	/**
	 * 获取特定索引的<code>Workspace</code>
	 *
	 * @param i
	 *            集合中的索引
	 * @return 索引位置上的<code>Workspace</code>对象.
	 */
	public static Workspace workspaces(int i) {
		return WorkspaceManager.getInstance().workspaces(i);
	}

	/**
	 * 由<code>Workspace</code>名称获取对象
	 *
	 * @param name
	 *            名称
	 * @return 指定名称所对应的<code>Workspace</code>.
	 */
	public static Workspace workspaces(String name) {
		return WorkspaceManager.getInstance().workspaces(name);
	}

	public static boolean isDefault(Workspace ws) {
		return WorkspaceManager.getInstance().isDefault(ws);
	}

	/**
	 * 取全部支持的驱动程序的简略描述
	 *
	 * @return 简略描述
	 */
	public static String[] getAllSupportDrivers() {
		return DBFactory.getAllSupportDrivers();
	}

	/**
	 * 取全部支持的数据库类型
	 *
	 * @return 数据库类型名称
	 */
	public static String[] getAllSupportDBTypes() {
		return DBFactory.getAllSupportDBTypes();
	}

	/**
	 * 测试针对该数据库的连接属性
	 *
	 * @param props
	 *            连接属性
	 * @return true: 连接成功; false: 连接失败.
	 */
	public synchronized static boolean testConnecting(final Properties props) {
		boolean result = false;
		// The connector comes from ConnectorManager for this property set; a SQLException from the
		// test is logged and reported as false, the same result as a failed test.
		Connector cnnr = ConnectorManager.getInstance().getConnector(props);
		try {
			result = cnnr.testConnecting();
		} catch (SQLException sqle) {
			ServiceLogger.logError(sqle);
		}
		return result;
	}

	/**
	 * 备份数据库
	 *
	 * @param db
	 *            目标数据库
	 * @param file
	 *            到存储数据文件
	 * @return true: 备份成功; false: 备份失败.
	 */
	public synchronized static boolean backup(Database db, String file) {
		// Returns true only if db.backup completes; SQL and I/O failures are logged and yield
		// false rather than an exception.
		try {
			db.backup(file);
			return true;
		} catch (SQLException e) {
			ServiceLogger.logError(e, 3);
		} catch (IOException e) {
			ServiceLogger.logError(e, 3);
		}
		return false;
	}

	/**
	 * 表抽取
	 *
	 * @param table
	 *            抽取数据来源表
	 * @param output
	 *            抽取后存放的sql语句
	 * @param flag
	 *            抽取方式
	 * @return true: 抽取成功; false: 抽取失败.
	 */
	public synchronized static boolean cutdownTable(Table table, String output,
			String flag) {
		// table must be non-null, since getDatabase is called before the try block and outside its
		// catches.
		Database db = table.getDatabase();
		try {
			db.cutdownTable(table, output, flag);
			return true;
		} catch (SQLException e) {
			ServiceLogger.logError(e, 3);
		} catch (IOException e) {
			ServiceLogger.logError(e, 3);
		}
		return false;
	}

	/**
	 * 表导入
	 *
	 * @param table
	 *            导入数据到此表
	 * @param input
	 *            导入数据来源(从文件读取)
	 * @return true: 导入表; false: 导入表失败.
	 */
	public synchronized static boolean importsTable(Table table, String input) {
		Database db = table.getDatabase();
		try {
			db.importsTable(table, input);
			return true;
		} catch (SQLException e) {
			ServiceLogger.logError(e, 3);
		} catch (IOException e) {
			ServiceLogger.logError(e, 3);
		}
		return false;
	}

	/**
	 * Always returns true; a failure inside WorkspaceManager can only surface as an unchecked
	 * exception.
	 */
	public synchronized static boolean saveConfig() {
		WorkspaceManager.getInstance().saveConfig();
		return true;
	}

	public synchronized static FieldValue[] statResultVersion(Database ws)
			throws SQLException {
		// An empty or all-whitespace schema gives no prefix; otherwise the name is double-quoted
		// and dotted, so schema rpt makes the lookup "rpt".RESULTVERSION_2.
		String schema = "", myschema = ws.getProperty("schema");
		if (myschema != null && myschema.trim().length() > 0) {
			schema = ((((("\"" + myschema) + "\"") + ".")));
		} else {
			schema = "";
		}
		Table table = ws.tables((schema + "RESULTVERSION_2"));
		// The select list is three clones of table columns that differ only in the setCalculating
		// code given to each.
		Field[] field = new Field[3];
		field[0] = table.fields("ID").createClone();
		((FieldImpl) field[0]).setCalculating(1);
		field[1] = table.fields("createdTime").createClone();
		((FieldImpl) field[1]).setCalculating(5);
		field[2] = table.fields("createdTime").createClone();
		((FieldImpl) field[2]).setCalculating(4);
		FieldValue[] obj = null;
		Recordset rs = table.query(field, null, true);
		// TIMESTAMP template used to build fresh result holders for positions 1 and 2 instead of
		// reusing the row's values.
		Field tmp = new FieldImpl(table, "createdTime", JDBCType.TIMESTAMP, 0,
				0, 0);
		// With no row the method returns null. When column 0 reads as zero or less, both
		// timestamps are set to the current time instead of the queried longs.
		if (rs.next()) {
			obj = new FieldValue[3];
			obj[0] = rs.fields(0);
			int c = rs.getInt(0);
			obj[1] = tmp.createFieldValue();
			obj[2] = tmp.createFieldValue();
			if (c > 0) {
				obj[1].setValue(new Timestamp(rs.getLong(1)));
				obj[2].setValue(new Timestamp(rs.getLong(2)));
			} else {
				obj[1].setValue(new Timestamp(System.currentTimeMillis()));
				obj[2].setValue(new Timestamp(System.currentTimeMillis()));
			}
		}
		rs.close();
		return obj;
	}

	public synchronized static FieldValue[] statTaskContext(Database ws)
			throws SQLException {
		String schema = "", myschema = ws.getProperty("schema");
		if (myschema != null && myschema.trim().length() > 0) {
			schema = ((((("\"" + myschema) + "\"") + ".")));
		} else {
			schema = "";
		}

		Table table = ws.tables((schema + "TaskContext"));
		Field[] field = new Field[3];
		field[0] = table.fields("ID").createClone();
		((FieldImpl) field[0]).setCalculating(1);
		field[1] = table.fields("TS_TSK_COMPLETE").createClone();
		((FieldImpl) field[1]).setCalculating(5);
		field[2] = table.fields("TS_TSK_COMPLETE").createClone();
		((FieldImpl) field[2]).setCalculating(4);
		FieldValue[] obj = null;

		Recordset rs = table.query(field, null, true);
		// Unlike statResultVersion, the row's own values are returned; only when column 0 reads
		// exactly 0 are positions 1 and 2 overwritten with the current time.
		if (rs.next()) {
			obj = rs.fields();
			int c = rs.getInt(0);
			if (c == 0) {
				obj[1].setValue(new Timestamp(System.currentTimeMillis()));
				obj[2].setValue(new Timestamp(System.currentTimeMillis()));
			}
		}
		rs.close();
		return obj;
	}

	public synchronized static Set checkIntegrality(String dbName)
			throws SQLException, IOException {
		// The history_dir system property is used, else homePath plus history; a shared history
		// directory overrides both. A trailing separator is cut, so /data/history/ becomes
		// /data/history.
		String sys = System.getProperty("history_dir");
		if (sys == null)
			sys = ServerEnv.homePath + "history";
		if (ServerEnv.isSharedHistDir())
			sys = ServerEnv.getSharedHistDir();
		if (sys.endsWith(File.separator))
			sys = sys.substring(0, sys.length() - 1);
		// The same map goes to every workspace's database named dbName; workspaces without such a
		// database are skipped.
		Map map = HISTORY(sys);
		Iterator it = workspaces().iterator();
		while (it.hasNext()) {
			Workspace ws = (Workspace) it.next();
			Database d = ws.databases(dbName);
			if (d != null) {
				d.checkIntegrality(map);
			}
		}
		System.err.print("Checking " + sys + " ...");
		// Entries still in the map are cleaned up: removed from HISTORY storage with any error
		// ignored, their external data deleted, and the path logged to stderr.
		it = map.values().iterator();
		boolean hasDirt = false;
		while (it.hasNext()) {
			// The newline is printed once, before the first cleanup line, to end the Checking
			// line; with nothing to clean, that line ends with OK instead.
			if (!hasDirt) {
				System.err.println();
				hasDirt = true;
			}
			File f = (File) it.next();
			try {
				StorageEnv.getStorage().delete(
						Storage.StorageRoot.HISTORY,
						StorageEnv.getStorageEnv(-1).relativeStoragePath(
								Storage.StorageRoot.HISTORY, f.getCanonicalPath(), 2));
			} catch (Throwable e) {
			}
			AbstractTransferHelp.deleteExternalData(f);
			System.err.println("Cleanup: " + f.getAbsolutePath());
		}
		if (!hasDirt) {
			System.err.println(" OK");
		}
		System.gc();
		// The returned keys are the absolute paths of the folders that were just cleaned up.
		return map.keySet();
	}

	public static Properties getVolumeSummary(String destFile)
			throws IOException {
		// A null path fails at once; any failure while opening or reading the archive yields
		// Properties with status -1 and the exception object under exception, so callers must
		// check status.
		if (destFile == null)
			throw new NullPointerException();
		ZipFile target = null;
		Properties p = null;
		try {
			target = new ZipFile(destFile);
			p = AbstractTransferHelp.getVolumeSummary(target);
		} catch (Exception e) {
			if (p == null) {
				p = new Properties();
				p.setProperty("status", "-1");
				p.put("exception", e);
			}
		} finally {
			// The archive is closed on every path, and any error from close is dropped.
			if (target != null)
				try {
					target.close();
				} catch (IOException e1) {
				}
		}
		return p;
	}

	/**
	 * Collects only directories exactly two levels below dir, keyed by absolute path; plain files
	 * at either level are skipped.
	 */
	private static HashMap HISTORY(String dir) {
		HashMap buffer = new HashMap();
		File[] fs = new File(dir).listFiles();
		for (int i = 0; i < fs.length; i++) {
			if (fs[i].isDirectory()) {
				File[] fs2 = fs[i].listFiles();
				for (int j = 0; j < fs2.length; j++) {
					if (fs2[j].isDirectory()) {
						buffer.put(fs2[j].getAbsolutePath(), fs2[j]);
					}
				}
			}

		}
		return buffer;
	}

	/**
	 * No instances are created; every member is static.
	 */
	private DBManager() {
	}
}
