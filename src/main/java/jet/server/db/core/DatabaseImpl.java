/*
 * Represents one configured database and manages its whole lifecycle. buildFrom turns an XML
 * element into connection properties. open then optionally starts a local Derby network server,
 * probes which transaction isolation level the driver accepts, and loads whitelisted tables and
 * their columns from JDBC metadata. After that it creates the dual table, the two lock tables with
 * their transaction executors, and the ID generator. open and close both synchronize on the
 * instance: open returns at once when already opened, and close tears down the tables, helpers,
 * connector and any Derby server this instance itself started. Backup, restore and the per-table
 * transfers delegate to an optional TransferHelp.
 */
package jet.server.db.core;

import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import jet.cs.util.APIUtil;
import jet.server.ServerEnv;
import jet.server.ServerEnvBuilder;
import jet.server.api.db.Database;
import jet.server.api.db.JDBCType;
import jet.server.api.db.Table;
import jet.server.api.db.Tables;
import jet.server.api.db.Workspace;
import jet.server.db.Connector;
import jet.server.db.adapter.DBFactory;
import jet.server.db.adapter.DBOracledb;
import jet.server.db.core.trans.LockResourceTable;
import jet.server.db.core.trans.LockTable;
import jet.server.db.core.trans.TransExecutor;
import jet.server.db.core.trans.TransExecutorImpl;
import jet.server.db.version.LCVersionTableImpl;
import jet.server.log.ServiceLogger;
import jet.server.util.ServerUtil;
import jet.server.util.StringUtil;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * This class is an implementation of Database.
 */
public final class DatabaseImpl extends AbstractDBObject implements Database {
	private Workspace workspace;

	/**
	 * Holds every loaded table whose upper-cased name passed the cutdownTableNames whitelist;
	 * loadTables fills it during open and close clears it.
	 */
	private TablesImpl tableList;

	/**
	 * Subset of the loaded tables also named in systemTableNames; the same Table objects are held
	 * in tableList.
	 */
	private TablesImpl systemTables;

	/**
	 * Subset of the loaded tables also named in profileTableNames; the same Table objects are held
	 * in tableList.
	 */
	private TablesImpl profileTables;

	/**
	 * Created lazily by getConnector and destroyed and nulled by close, so the next open builds a
	 * fresh one.
	 */
	private Connector connector;

	/**
	 * Table lock
	 */
	private LockTable lockTable;

	/**
	 * Execute write operation protected by table.
	 */
	private TransExecutor transExecutor;

	/**
	 * Resource-level lock table created in open; resourceTransExecutor is built on its adapter,
	 * and close closes and nulls it.
	 */
	private LockResourceTable lockResourceTable;

	/**
	 * Execute write operation protected by resource
	 */
	private TransExecutor resourceTransExecutor;

	/**
	 * ID Generator of database
	 */
	private IDGeneratorImpl idGenerator;

	/**
	 * Becomes true only after open completes without throwing, so a failed open leaves it false
	 * and a later call runs the whole sequence again.
	 */
	private boolean opened = false;

	/**
	 * Set only when startDerbyServer launched the server and then connected; stopDerbyServer
	 * checks it so close stops only a server this instance started.
	 */
	private boolean derbyStarted = false;

	/**
	 * Filled from the connection metadata in open; null until then.
	 */
	private String productName = null;

	private String productVersion = null;

	/**
	 * The transaction isolation level used for locking.
	 */
	private int isolationLevel = Connection.TRANSACTION_REPEATABLE_READ;

	/**
	 * Whitelist of upper-cased table names: loadTables ignores any table in the schema that is not
	 * here, and the system, profile and realm sets only ever see names that passed this one.
	 * getTables returns this static set itself, so changes made through it are seen by every
	 * instance.
	 */
	private static HashSet cutdownTableNames = new HashSet();

	static {
		cutdownTableNames.add("ACLENTRYS_1");
		cutdownTableNames.add("ACLENTRIES_2");
		cutdownTableNames.add("ACLENTRIES_3");
		cutdownTableNames.add("ACLS_1");
		cutdownTableNames.add("ACLS_2");
		cutdownTableNames.add("ACLS_WITH_RESOURCE_1");
		cutdownTableNames.add("ALIASES_1");
		cutdownTableNames.add("ALIASES_2");
		cutdownTableNames.add("CATALOGVERSION_1");
		cutdownTableNames.add("CATALOGVERSION_2");
		cutdownTableNames.add("CATALOGVERSION_3");
		cutdownTableNames.add("COMPLETEDTABLE_1");
		cutdownTableNames.add("COMPLETEDTABLE_2");
		cutdownTableNames.add("COMPLETEDTABLE_3");
		cutdownTableNames.add("COMPLETEDTABLE_4");
		cutdownTableNames.add("COMPLETEDPUBLISHTABLE_1");
		cutdownTableNames.add("COMPLETEDPUBLISHTABLE_2");
		cutdownTableNames.add("COMPLETEDRESULTTABLE_1");
		cutdownTableNames.add("COMPLETEDRESULTTABLE_2");
		cutdownTableNames.add("COMPLETEDRESULTTABLE_3");
		cutdownTableNames.add("DRESULT_1");
		cutdownTableNames.add("DRESULT_2");
		cutdownTableNames.add("DRESULT_3");
		cutdownTableNames.add("DYNAMICNODE_1");
		cutdownTableNames.add("DYNAMICNODE_2");
		cutdownTableNames.add("DYNAMICNODE_3");
		cutdownTableNames.add("DYNAMICNODE_4");
		cutdownTableNames.add("DYNAMICNODE_5");
		cutdownTableNames.add("DYNAMICRESULT_1");
		cutdownTableNames.add("DYNAMICRESULT_2");
		cutdownTableNames.add("EXTENDACLENTRIES_1");
		cutdownTableNames.add("EXTENDACLENTRIES_2");
		cutdownTableNames.add("EXTENDACLENTRIES_3");
		cutdownTableNames.add("FOLDERS_1");
		cutdownTableNames.add("FOLDERS_2");
		cutdownTableNames.add("FOLDERS_3");
		cutdownTableNames.add("FOLDERS_4");
		cutdownTableNames.add("GROUPPROFILES_1");
		cutdownTableNames.add("GROUPS_1");
		cutdownTableNames.add("GROUPS_2");
		cutdownTableNames.add("GUPROFILES_1");
		cutdownTableNames.add("GUPROFILES_2");
		cutdownTableNames.add("NODES_1");
		cutdownTableNames.add("NODES_2");
		cutdownTableNames.add("NODES_3");
		cutdownTableNames.add("NODES_4");
		cutdownTableNames.add("NODES_5");
		cutdownTableNames.add("REPORTVERSION_1");
		cutdownTableNames.add("REPORTVERSION_2");
		cutdownTableNames.add("REPORTVERSION_3");
		cutdownTableNames.add("RESOURCEMAP_1");
		cutdownTableNames.add("RESOURCENODES_1");
		cutdownTableNames.add("RESOURCENODES_2");
		cutdownTableNames.add("RESOURCENODES_3");
		cutdownTableNames.add("RESOURCENODES_4");
		cutdownTableNames.add("RESOURCENODES_5");
		cutdownTableNames.add("RESULT_1");
		cutdownTableNames.add("RESULT_2");
		cutdownTableNames.add("RESULT_3");
		cutdownTableNames.add("RESULTVERSION_1");
		cutdownTableNames.add("RESULTVERSION_2");
		cutdownTableNames.add("RGPROFILES_1");
		cutdownTableNames.add("ROLEPROFILES_2");
		cutdownTableNames.add("ROLES_1");
		cutdownTableNames.add("ROLES_2");
		cutdownTableNames.add("ROLES_3");
		cutdownTableNames.add("SCHDLASTEXETIME_1");
		cutdownTableNames.add("TRIGGERS_1");
		cutdownTableNames.add("UPDATEDETAILS_1");
		cutdownTableNames.add("USERPROFILES_1");
		cutdownTableNames.add("USERPROFILES_2");
		cutdownTableNames.add("USERPROFILES_3");
		cutdownTableNames.add("USERS_1");
		cutdownTableNames.add("USERS_2");
		cutdownTableNames.add("USERS_3");
		cutdownTableNames.add("USERS_4");
		cutdownTableNames.add("VERSIONNODES_1");
		cutdownTableNames.add("VERSIONNODES_2");
		cutdownTableNames.add("VERSIONNODES_3");

		cutdownTableNames.add("CUSTOM_FIELD_1");
		cutdownTableNames.add("CUSTOM_FIELD_VALUE_1");
		cutdownTableNames.add("COMPLETED_CRD_INFO_1");
		cutdownTableNames.add("COMPLETED_CRD_INFO_2");
		cutdownTableNames.add("CRD_INFO_1");
		cutdownTableNames.add("CRD_INFO_2");
		cutdownTableNames.add("CRD_INFO_3");

		cutdownTableNames.add("HISTORY_PARAMLIST_TABLE_1");
		// Taken from the LCVersionTableImpl constant, so the name stays in step with that class;
		// the realm set uses the same constant.
		cutdownTableNames.add(LCVersionTableImpl.TABLE_NAME);
		cutdownTableNames.add("MEMBERS");

		cutdownTableNames.add("STORAGE_RESOURCE_1");
		cutdownTableNames.add("STORAGE_MEMBER_1");
		cutdownTableNames.add("CFG_PROPS_1");
		cutdownTableNames.add("CFG_PROPS_2");

		cutdownTableNames.add("GLOBAL_NLS_TEXT_1");
		cutdownTableNames.add("GLOBAL_NLS_FONT_1");

		// These entries must be listed here as well as in profileTableNames or systemTableNames,
		// because the other sets are only consulted for names already accepted by this one.
		cutdownTableNames.add("TBL_DUAL_MIREVO");
		cutdownTableNames.add("TBL_IDGENRATOR_MIREVO");
		cutdownTableNames.add("TBL_LOCK_MIREVO");
		cutdownTableNames.add("RESOURCE_LOCK");
		cutdownTableNames.add("TASKCONTEXT");
		cutdownTableNames.add("JR_QRTZ_JOB_DETAILS");
		cutdownTableNames.add("JR_QRTZ_JOB_LISTENERS");
		cutdownTableNames.add("JR_QRTZ_TRIGGERS");
		cutdownTableNames.add("JR_QRTZ_SIMPLE_TRIGGERS");
		cutdownTableNames.add("JR_QRTZ_CRON_TRIGGERS");
		cutdownTableNames.add("JR_QRTZ_BLOB_TRIGGERS");
		cutdownTableNames.add("JR_QRTZ_TRIGGER_LISTENERS");
		cutdownTableNames.add("JR_QRTZ_CALENDARS");
		cutdownTableNames.add("JR_QRTZ_PAUSED_TRIGGER_GRPS");
		cutdownTableNames.add("JR_QRTZ_FIRED_TRIGGERS");
		cutdownTableNames.add("JR_QRTZ_SCHEDULER_STATE");
		cutdownTableNames.add("JR_QRTZ_LOCKS");
		cutdownTableNames.add("ALIAS_MAPPING");
		cutdownTableNames.add("ALIAS_MAPPING_KEY");
		cutdownTableNames.add("TASKAUDIT");
	}

	//MAP REALM
	private static HashSet realmTableNames = new HashSet();

	static {
		// Used only by Realmtables to filter the already loaded tables; each name listed here also
		// appears in cutdownTableNames.
		realmTableNames.add("ACLENTRIES_3");
		realmTableNames.add("ACLS_2");
		realmTableNames.add("ACLS_WITH_RESOURCE_1");
		realmTableNames.add("ALIASES_2");
		realmTableNames.add("ALIAS_MAPPING");
		realmTableNames.add("ALIAS_MAPPING_KEY");
		realmTableNames.add("CATALOGVERSION_3");
		realmTableNames.add("CFG_PROPS_2");
		realmTableNames.add("COMPLETEDPUBLISHTABLE_2");
		realmTableNames.add("COMPLETEDRESULTTABLE_3");
		realmTableNames.add("COMPLETEDTABLE_4");
		realmTableNames.add("DRESULT_3");
		realmTableNames.add("DYNAMICNODE_5");
		realmTableNames.add("DYNAMICRESULT_2");
		realmTableNames.add("EXTENDACLENTRIES_3");
		realmTableNames.add("FOLDERS_4");
		realmTableNames.add("GROUPPROFILES_1");
		realmTableNames.add("GROUPS_2");
		realmTableNames.add("GUPROFILES_2");
		realmTableNames.add("JR_QRTZ_BLOB_TRIGGERS");
		realmTableNames.add("JR_QRTZ_CALENDARS");
		realmTableNames.add("JR_QRTZ_CRON_TRIGGERS");
		realmTableNames.add("JR_QRTZ_FIRED_TRIGGERS");
		realmTableNames.add("JR_QRTZ_JOB_DETAILS");
		realmTableNames.add("JR_QRTZ_JOB_LISTENERS");
		realmTableNames.add("JR_QRTZ_LOCKS");
		realmTableNames.add("JR_QRTZ_PAUSED_TRIGGER_GRPS");
		realmTableNames.add("JR_QRTZ_SCHEDULER_STATE");
		realmTableNames.add("JR_QRTZ_SIMPLE_TRIGGERS");
		realmTableNames.add("JR_QRTZ_TRIGGERS");
		realmTableNames.add("JR_QRTZ_TRIGGER_LISTENERS");
		realmTableNames.add("NODES_5");
		realmTableNames.add("REPORTVERSION_3");
		realmTableNames.add("RESOURCEMAP_1");
		realmTableNames.add("RESOURCENODES_5");
		realmTableNames.add("RESULTVERSION_2");
		realmTableNames.add("RESULT_3");
		realmTableNames.add("RGPROFILES_1");
		realmTableNames.add("ROLEPROFILES_2");
		realmTableNames.add("ROLES_3");
		realmTableNames.add("SCHDLASTEXETIME_1");
		realmTableNames.add("STORAGE_MEMBER_1");
		realmTableNames.add("STORAGE_RESOURCE_1");
		realmTableNames.add("TBL_IDGENRATOR_MIREVO");
		realmTableNames.add("TBL_LOCK_MIREVO");
		realmTableNames.add("RESOURCE_LOCK");
		realmTableNames.add("TRIGGERS_1");
		realmTableNames.add("UPDATEDETAILS_1");
		realmTableNames.add("USERPROFILES_3");
		realmTableNames.add("USERS_4");
		realmTableNames.add("VERSIONNODES_3");
		realmTableNames.add("CRD_INFO_3");
		realmTableNames.add("COMPLETED_CRD_INFO_2");
		realmTableNames.add("CUSTOM_FIELD_1");
		realmTableNames.add("CUSTOM_FIELD_VALUE_1");
		realmTableNames.add("TBL_DUAL_MIREVO");
		realmTableNames.add("HISTORY_PARAMLIST_TABLE_1");
		realmTableNames.add(LCVersionTableImpl.TABLE_NAME);
	}

	//PROFILE
	private static HashSet profileTableNames = new HashSet();

	static {
		// Each name here also appears in cutdownTableNames; loadTables adds a matching loaded
		// table to profileTables in addition to tableList.
		profileTableNames.add("TBL_DUAL_MIREVO");
		profileTableNames.add("TBL_IDGENRATOR_MIREVO");
		profileTableNames.add("TBL_LOCK_MIREVO");
		profileTableNames.add("RESOURCE_LOCK");
		profileTableNames.add("TASKCONTEXT");
		profileTableNames.add("TASKAUDIT");
	}

	//SYSTEM
	private static HashSet systemTableNames = new HashSet();

	static {
		// Each name here also appears in cutdownTableNames; loadTables adds a matching loaded
		// table to systemTables in addition to tableList.
		systemTableNames.add("TBL_DUAL_MIREVO");
		systemTableNames.add("TBL_IDGENRATOR_MIREVO");
		systemTableNames.add("TBL_LOCK_MIREVO");
		systemTableNames.add("RESOURCE_LOCK");
		systemTableNames.add("CFG_PROPS_2");
		systemTableNames.add("GLOBAL_NLS_TEXT_1");
		systemTableNames.add("GLOBAL_NLS_FONT_1");
		systemTableNames.add("MEMBERS");
		systemTableNames.add("UPDATEDETAILS_1");
	}

	/**
	 * If set, will be used to do backup/restore.
	 */
	private TransferHelp transferHelp;

	/***
	 * For base class.
	 */
	protected DatabaseImpl() {
		// Leaves the name and workspace unset but still creates the three lists, so tables(),
		// Systemtables() and ProfileTables() never return null.
		tableList = new TablesImpl();
		systemTables = new TablesImpl();
		profileTables = new TablesImpl();
	}

	public DatabaseImpl(Workspace workspace, String name) {
		super(name);
		tableList = new TablesImpl();
		systemTables = new TablesImpl();
		profileTables = new TablesImpl();
		this.workspace = workspace;
	}

	/**
	 * Returns the static whitelist of names that may be loaded, not the tables actually loaded by
	 * open.
	 */
	public HashSet getTables() {
		return cutdownTableNames;
	}

	protected void buildFrom(Element docElem) {
		super.setName(docElem.getAttribute("name"));
		NodeList nl = docElem.getChildNodes();
		int childCount = nl.getLength();
		for (int iter = 0; iter < childCount; iter++) {
			Node curNode = nl.item(iter);
			switch (curNode.getNodeType()) {
				case Node.ELEMENT_NODE :
					Element elem = (Element) curNode;
					// A driver element contributes two properties: its trimmed classpath attribute
					// under "classpath", and its text under "driver", which canConnect and
					// isLocalDerbyServer read.
					if ("driver".equalsIgnoreCase(elem.getTagName())) {
						String cp = elem.getAttribute("classpath");
						cp = (cp == null) ? "" : cp.trim();
						// add driver classpath property
						info.setProperty("classpath", cp);
					}
					Node subNode = elem.getFirstChild();
					String nodeValue = (subNode == null) ? "" : subNode.getNodeValue().trim();
					info.setProperty(elem.getTagName().toLowerCase(), nodeValue);
					break;
			}
		}
		// Reads the encoded properties, one "name=value" per line.
		String encryptSign = getProperty("encrypt-sign");
		// The decoded properties are applied after the plain ones, so they override any property
		// with the same key.
		if (encryptSign != null) {
			String props = ServerUtil.decode(encryptSign);
			String[] pps = StringUtil.split(props, "\r\n");
			if (pps != null) {
				for (int i = 0; i < pps.length; i++) {
					String prop = pps[i];
					// Splits at the first "=" only, so a value may itself contain "=": "user=a=b"
					// sets "user" to "a=b". Lines without "=" are skipped.
					int index = prop.indexOf("=");
					if (index != -1) {
						this.setProperty(prop.substring(0, index), prop.substring(index + 1));
					}
				}
			}
		}
	}

	public Workspace getWorkspace() {
		return workspace;
	}

	public void setWorkspace(Workspace workspace) {
		this.workspace = workspace;
	}

	public Tables tables() {
		return tableList;
	}

	public Tables Systemtables() {
		return systemTables;
	}

	/**
	 * Returns the loaded tables whose names are in the realm table list.
	 */
	public Tables Realmtables() {
		// Builds a new list on each call, so appending to the result does not change tableList; a
		// name is matched upper-cased and without its schema part.
		TablesImpl docLists = new TablesImpl();
		int docSize = this.tableList.size();
		for (int i = 0; i < docSize; i++) {
			Table tb = (Table) this.tableList.get(i);
			if (realmTableNames.contains(tb.getNameWithoutSchema().toUpperCase())) {
				docLists.append(tb);
			}
		}
		return docLists;
	}

	public Tables ProfileTables() {
		return profileTables;
	}

	/**
	 * Looks the table up by position in tableList; the overload below looks it up by name.
	 */
	public Table tables(int nIndex) {
		return (Table) tableList.get(nIndex);
	}

	public Table tables(String nIndex) {
		return (Table) tableList.get(nIndex);
	}

	/**
	 * Gets connector for the database.
	 * @return the Connector instance.
	 */
	public Connector getConnector() {
		// Synchronized so that concurrent callers share one connector. The first call builds it
		// from the collected properties and then copies the connector's own properties back, so
		// later getProperty calls see them. open calls this before loadTables, which reads the
		// connector field directly.
		synchronized (this) {
			if (connector == null) {
				connector = ConnectorManager.newInstance().getConnector(info);
				setProperties(connector.getProperties());
			}
			return connector;
		}
	}

	public void append(Table table) {
		tableList.append(table);
	}

	public void appendProfileTable(Table table) {
		profileTables.append(table);
	}

	public void appendSystemTable(Table table) {
		systemTables.append(table);
	}

	/**
	 * Remove a table.
	 * <br>
	 * Note: this method won't remove the table in physical layer, only
	 * the table object will be removed from the list.
	 *
	 * @param table the table object to be removed.
	 */
	public void remove(Table table) {
		// A TableImpl is closed before it is dropped from the list by name; any other Table
		// implementation is only dropped.
		if (table instanceof TableImpl) {
			((TableImpl) table).close();
		}
		tableList.remove(table.getName());
	}

	private boolean isLocalDerbyServer() {
		// Only the Derby client driver can point at a network server this class might start; any
		// other driver returns false here.
		if (!"org.apache.derby.jdbc.ClientDriver".equals(getProperty("driver"))) {
			return false;
		}
		String dbURL = getProperty("url");
		String prefix = "jdbc:derby://";
		String subURL = dbURL.substring(dbURL.indexOf(prefix) + prefix.length(), dbURL.lastIndexOf("/"));

		String host = subURL;
		if (subURL.indexOf(":") >= 0) {
			host = subURL.substring(0, subURL.indexOf(":"));
		}
		try {
			return ServerUtil.isLocalAddress(host);
		} catch (Exception serr) {
			ServiceLogger.logError(serr, 3);
		}
		return false;
	}

	/**
	 * Opens and immediately closes a throwaway connection through DriverManager to test
	 * reachability. A missing driver class is logged, while an SQLException just yields false.
	 */
	private boolean canConnect() {
		boolean result = false;
		try {
			String driver = this.getProperty("driver");
			String url = this.getProperty("url");
			String user = this.getProperty("user");
			String password = this.getProperty("password");

			Class.forName(driver);
			Connection conn = DriverManager.getConnection(url, user, password);
			conn.close();
			result = true;
		} catch (ClassNotFoundException e) {
			ServiceLogger.logError(e);
		} catch (SQLException e) {
			// ignore
		}
		return result;
	}

	/**
	 * Reports the port as busy only when binding fails with an IOException whose message contains
	 * that exact text; a successful bind, or any other failure, returns false.
	 */
	private boolean isPortInUse(int port) {
		boolean result = false;
		try {
			ServerSocket serSock = new ServerSocket(port);
			serSock.close();
		} catch (IOException e) {
			String errMessage = e.getMessage();
			if (errMessage.indexOf("Address already in use: JVM_Bind") != -1) {
				result = true;
			}
		}
		return result;
	}

	private void startDerbyServer() throws Exception {
		// Three guards must all pass before anything is launched: auto-start is enabled (it
		// defaults to true), the server is local, and no connection is possible yet.
		if (!APIUtil.getBoolean(getProperty("auto-start-derbyservice"), true)) {
			return;
		}
		if (!isLocalDerbyServer()) {
			return;
		}
		if (canConnect()) {
			return;
		}

		String dbURL = getProperty("url");
		String dbportStr = dbURL.substring(dbURL.indexOf("jdbc:derby://"), dbURL.lastIndexOf("/"));
		dbportStr = dbportStr.substring(dbportStr.lastIndexOf(":") + 1);
		int dbport = 1527;
		if (dbportStr != null) {
			dbport = APIUtil.parseInt(dbportStr);
		}
		// the port is taken by another process
		if (isPortInUse(dbport)) {
			// open catches this exception and only logs it, then goes on to connect anyway.
			throw new java.io.IOException("Address already in use: JVM_Bind, port:" + dbportStr);
		}

		String JReportHome = ServerEnv.getReportHome();
		if (!JReportHome.endsWith(File.separator)) {
			JReportHome += File.separator;
		}
		String osName = System.getProperty("os.name").toLowerCase();
		String cmdPath = null;
		List commandArray = new ArrayList();
		if (osName.indexOf("windows") != -1) {
			// The start script is run from the derby bin folder under the report home; on Windows
			// it goes through CMD.EXE /c.
			cmdPath = JReportHome + "derby\\bin";
			commandArray.add("CMD.EXE");
			commandArray.add("/c");
			commandArray.add("startNetworkServer.bat");
		} else {
			cmdPath = JReportHome + "derby/bin";
			commandArray.add("./startNetworkServer.sh");
		}

		ProcessBuilder pb = new ProcessBuilder();
		pb.directory(new File(cmdPath));
		pb.command(commandArray);
		// The process is launched without waiting for it; readiness is judged by the polling loop
		// below.
		pb.start();

		int count = 0;
		// Makes up to 20 connection attempts with a 3-second sleep after each failure, so it gives
		// up after about 60 seconds plus the connect time.
		while (count++ < 20) {
			// wait until the started server accepts connections
			if (!canConnect()) {
				try {
					Thread.sleep(3000);
				} catch (InterruptedException e) {
					ServiceLogger.logError(e);
				}
				continue;
			}
			derbyStarted = true;
			break;
		}

		// A server that never became reachable is only logged; open then tries its own connection
		// and fails there if the database is down.
		if (derbyStarted) {
			ServiceLogger.logDebug("Derby Network Server startup...");
		} else {
			ServiceLogger.logError("Can not connect to default derby server, please check your settings...");
		}
	}

	private void stopDerbyServer() throws Exception {
		// Does nothing unless this instance started the server, which keeps close from stopping a
		// server run by someone else.
		if (!derbyStarted) {
			return;
		}

		String JReportHome = ServerEnv.getReportHome();
		if (!JReportHome.endsWith(File.separator)) {
			JReportHome += File.separator;
		}
		String osName = System.getProperty("os.name").toLowerCase();
		String cmdPath = null;
		List commandArray = new ArrayList();
		if (osName.indexOf("windows") != -1) {
			cmdPath = JReportHome + "derby\\bin";
			commandArray.add("CMD.EXE");
			commandArray.add("/c");
			commandArray.add("stopNetworkServer.bat");
		} else {
			cmdPath = JReportHome + "derby/bin";
			commandArray.add("./stopNetworkServer.sh");
		}
		// The stop script is always pointed at localhost, matching the local-only check used at
		// startup.
		commandArray.add("-h");
		commandArray.add("localhost");

		ProcessBuilder pb = new ProcessBuilder();
		pb.directory(new File(cmdPath));
		pb.command(commandArray);
		pb.start();

		ServiceLogger.logDebug("Derby Network Server shutdown...");
	}

	public void open() throws SQLException {
		synchronized (this) {
			// Repeated calls return at once while opened is true; the whole sequence runs under
			// the instance lock, together with close and isOpened.
			if (isOpened()) {
				return;
			}
			try {
				// A Derby startup failure is logged here and must not stop the connection attempt
				// below.
				startDerbyServer();
			} catch (Exception e) {
				// log error message, do not throw the exception out because
				// connecting to other database should be fine.
				ServiceLogger.logError(e, 2);
			}

			// This one connection serves the isolation probe, the metadata reads and table
			// loading, and the finally block below closes it.
			Connection conn = getConnector().getConnection();
			try {
			int defaultDocTransIsolationLevel = conn.getTransactionIsolation();
			// The preferred lock isolation is REPEATABLE_READ, or READ_COMMITTED when the adapter
			// is the Oracle one. If the adapter lookup fails, the default stays.
			isolationLevel = Connection.TRANSACTION_REPEATABLE_READ;
			try {
				if (DBFactory.create(this.getConnector()) instanceof DBOracledb) {
					isolationLevel = Connection.TRANSACTION_READ_COMMITTED;
				}
			} catch (Exception e) {
				isolationLevel = Connection.TRANSACTION_REPEATABLE_READ;
			}
			// The preferred level is tried first, then the others from strictest down, and the
			// first one the driver accepts is kept. If the driver rejects REPEATABLE_READ but
			// accepts SERIALIZABLE, isolationLevel becomes SERIALIZABLE. If every level is
			// rejected, the preferred value remains.
			int[] transaIsolationLevels =
				new int[] {
					isolationLevel,
					Connection.TRANSACTION_SERIALIZABLE,
					Connection.TRANSACTION_REPEATABLE_READ,
					Connection.TRANSACTION_READ_COMMITTED,
					Connection.TRANSACTION_READ_UNCOMMITTED,
					Connection.TRANSACTION_NONE };
			for (int level : transaIsolationLevels) {
				try {
					conn.setTransactionIsolation(level);
					isolationLevel = level;
					break;
				} catch (Throwable t) {
					//ignore
				}
			}
			// Puts the connection back to its original level so the probe leaves no trace on it.
			conn.setTransactionIsolation(defaultDocTransIsolationLevel);
			DatabaseMetaData metaData = conn.getMetaData();
			this.productName = metaData.getDatabaseProductName();
			this.productVersion = metaData.getDatabaseProductVersion();
			ServiceLogger.logDebug(
				"Database:" + metaData.getDatabaseProductName() + ", " + metaData.getDatabaseProductVersion()
					+ "; Driver:" + metaData.getDriverName() + ", " + metaData.getDriverVersion()
					+ "; defaultTransactionIsolation:" + defaultDocTransIsolationLevel + "; lockIsolationLevel:"
					+ isolationLevel,
				4);
			// Tables are loaded before the dual, lock and ID helpers are built. A failure to
			// create the dual or lock tables is rethrown as SQLException, which leaves opened
			// false.
			loadTables(conn);
			try {
				// Creates dual if not exists.
				new DualTable(this);
			} catch (InstantiationException e) {
				ServiceLogger.logError(e);
				throw new java.sql.SQLException(e.getMessage());
			}

			try {
				// Creates lock if not exists
				lockTable = new LockTable(this);
				transExecutor = TransExecutorImpl.createTransExecutor(this, lockTable.getDBAdapter(), lockTable);
				// Creates lock if not exists
				lockResourceTable = new LockResourceTable(this);
				resourceTransExecutor = TransExecutorImpl.createTransExecutor(this, lockResourceTable.getDBAdapter(), lockResourceTable);
			} catch (InstantiationException e) {
				ServiceLogger.logError(e);
				throw new java.sql.SQLException(e.getMessage());
			}

			try {
				// A failure here is only logged, so open still completes and getIDGenerator may
				// return null.
				idGenerator = new IDGeneratorImpl(this);
				idGenerator.open();
			} catch (InstantiationException e) {
				ServiceLogger.logError(e);
			}

			// clears all loaded tables when resource cleanup is enabled
			String resourceRecycle = ServerEnvBuilder.servEnv.getProperty("jreport.resource.cleanup", "false");
			// Matches exactly "true", so "TRUE" leaves cleanup off. When it is on, delete("") is
			// called on every loaded table.
			if ("true".equals(resourceRecycle)) {
				for (Iterator iterator = tableList.iterator(); iterator.hasNext();) {
					Table table = (Table) iterator.next();
					table.delete("");
				}
			}
			} finally {
				conn.close();
			}
			// Reached only when nothing above threw, after the finally block has closed the
			// connection.
			opened = true;
		}
	}

	public boolean isOpened() {
		synchronized (this) {
			return opened;
		}
	}

	/**
	 * Releases resources in reverse dependency order: tables first, then the ID generator and lock
	 * tables, and the connector last. Each helper field is nulled so that a later open recreates
	 * it.
	 */
	public void close() {
		synchronized (this) {
			// close all tables
			int size = tableList.size();
			for (int i = 0; i < size; i++) {
				((TableImpl) tables(i)).close();
			}
			tableList.clear();
			systemTables.clear();
			profileTables.clear();

			if (idGenerator != null) {
				idGenerator.close();
				idGenerator = null;
			}

			if (lockTable != null) {
				lockTable.close();
				lockTable = null;
			}

			if (lockResourceTable != null) {
				lockResourceTable.close();
				lockResourceTable = null;
			}

			if (connector != null) {
				connector.destroy();
				connector = null;
			}
			try {
				// Stops Derby only when this instance started it; errors are logged so close
				// always finishes and resets opened.
				stopDerbyServer();
			} catch (Exception e) {
				// not need throw the exception to outer call
				ServiceLogger.logError(e, 2);
			}
			opened = false;
		}
	}

	/**
	 * Null until open has created the table lock; it wraps write operations in that lock.
	 */
	public TransExecutor getTransExecutor() {
		return transExecutor;
	}

	/**
	 * Null until open has created the resource lock table.
	 */
	public TransExecutor getResourceTransExecutor() {
		return resourceTransExecutor;
	}

	/**
	 * Returns the level that open's probe settled on, or REPEATABLE_READ before the first open.
	 */
	public int getTransactionIsolation() {
		return isolationLevel;
	}

	public IDGenerator getIDGenerator() {
		return idGenerator;
	}

	/**
	 * Sets the transfer helper.
	 *
	 * @param transferHelp transfer help implementation.
	 */
	public void setTransferHelp(TransferHelp transferHelp) {
		this.transferHelp = transferHelp;
	}

	/**
	 * Backup the database.
	 *
	 * @param outputFolder the path of the output file name.
	 *
	 * @return true if success or false if failed.
	 *
	 * @throws SQLException if SQL error occurs.
	 * @throws IOException throws by reading file exception.
	 */
	public boolean backup(String outputFolder) throws SQLException, IOException {
		// Returns false when no TransferHelp has been set; restore, cutdownTable and importsTable
		// follow the same rule.
		if (transferHelp != null) {
			return transferHelp.backup(this, outputFolder);
		}
		return false;
	}

	/**
	 * Restore the database.
	 *
	 * @param backupFolder the path contains the backup files.
	 * @return true if success or false if failed.
	 *
	 * @throws SQLException if SQL error occurs.
	 * @throws IOException throws by reading file exception.
	 */
	public boolean restore(String backupFolder) throws SQLException, IOException {
		if (transferHelp != null) {
			return transferHelp.restore(this, backupFolder);
		}
		return false;
	}

	/**
	 * Backup a table.
	 *
	 * @param table the table to be backuped.
	 * @param tableName name stored in the file name.
	 * @param outputFolder path to store the backup file.
	 * @return true if success or false if failed.
	 *
	 * @throws SQLException if SQL error occurs.
	 * @throws IOException throws by reading file exception.
	 */
	public boolean cutdownTable(Table table, String tableName, String outputFolder) throws SQLException, IOException {
		if (transferHelp != null) {
			return transferHelp.cutdownTable(this, table, tableName, outputFolder);
		}
		return false;
	}

	public boolean importsTable(Table table, String backupFileName) throws SQLException, IOException {
		if (transferHelp != null) {
			return transferHelp.importsTable(this, table, backupFileName);
		}
		return false;
	}

	public void checkIntegrality(Map fixedParam) throws SQLException {
		// Does nothing when no TransferHelp has been set.
		if (transferHelp != null) {
			transferHelp.checkIntegrality(this, fixedParam);
		}
	}

	private void loadTables(Connection con) {
		ServiceLogger.logDebug(4640005, 4);
		long startTime = System.currentTimeMillis();

		// When no schema is configured, the adapter supplies the default schema for the user. It
		// reads the connector field, which open has already set through getConnector. If the
		// lookup fails, schema stays null and, as JDBC defines, getTables then does not narrow by
		// schema.
		String schema = getProperty("schema");
		if (schema == null || schema.trim().length() == 0) {
			String user = getProperty("user");
			try {
				schema = DBFactory.create(this.connector).getDefaultSchema(user, con);
			} catch (Exception e) {
				ServiceLogger.logError(e, 2);
			}
		}

		ServiceLogger.logDebug(4640006, schema, 4);

		// Aliases and synonyms are listed too, so tables reached under another name can still
		// match the whitelist.
		String[] types = { "TABLE", "ALIAS", "SYNONYM" };
		DatabaseMetaData metaData = null;
		ResultSet rs = null;

		HashSet validTableNames = new HashSet();
		HashSet validProfileTableNames = new HashSet();
		HashSet validSystemTableNames = new HashSet();
		int totalTables = 0;

		try {
			metaData = con.getMetaData();
			rs = metaData.getTables(null, schema, null, types);
			while (rs.next()) {
				// Names are upper-cased before matching, so tables stored in lower case still hit
				// the whitelist. The same name seen in several schemas collapses into one entry,
				// but totalTables counts every matching row, so the logged total can exceed the
				// number loaded.
				String tableName = rs.getString("TABLE_NAME").toUpperCase();
				if (cutdownTableNames.contains(tableName)) {
					validTableNames.add(tableName);
					totalTables++;
					if (systemTableNames.contains(tableName)) {
						validSystemTableNames.add(tableName);
					}
					if (profileTableNames.contains(tableName)) {
						validProfileTableNames.add(tableName);
					}
				}
			}
		} catch (SQLException e) {
			ServiceLogger.logError(e);
		} finally {
			try {
				// Close errors, including a null result set after a failed getTables, are
				// swallowed.
				rs.close();
			} catch (Exception ex) {
			}
		}

		Iterator it = validTableNames.iterator();
		while (it.hasNext()) {
			try {
				String tableName = (String) it.next();
				// Each whitelisted name gets one TableImpl with its columns, added to tableList
				// and, where named, to the system and profile lists as the same object.
				TableImpl table = new TableImpl(this, tableName);
				// add fields
				loadFields(table, schema, metaData);
				// add table
				this.append(table);
				if (validSystemTableNames.contains(tableName)) {
					this.appendSystemTable(table);
				}
				if (validProfileTableNames.contains(tableName)) {
					this.appendProfileTable(table);
				}
				ServiceLogger.logDebug(4640007, tableName, 4);
			} catch (InstantiationException e) {
				ServiceLogger.logError(e);
			}
		}
		long usedTime = System.currentTimeMillis() - startTime;
		ServiceLogger.logDebug(4640008, new Object[] { new Integer(totalTables), usedTime }, 4);
	}

	/**
	 *  Loads the fields for the specified table from database.
	 */
	private void loadFields(TableImpl table, String schema, DatabaseMetaData metaData) {
		ResultSet rs = null;
		// Uses the upper-cased name stored on the table, so the column lookup expects the database
		// to report that case.
		String tableName = table.getName();
		try {
			// For InterBase the catalog and schema are passed as empty strings with a "%" column
			// pattern; other products get a null catalog, the resolved schema and a null pattern.
			if (metaData.getDatabaseProductName().equalsIgnoreCase("interbase")) {
				rs = metaData.getColumns("", "", tableName, "%");
			} else {
				rs = metaData.getColumns(null, schema, tableName, null);
			}
			while (rs.next()) {
				FieldImpl f = new FieldImpl();
				f.setParentTable(table);
				f.setFieldName(rs.getString("COLUMN_NAME"));
				f.setSize(rs.getInt("COLUMN_SIZE"));
				f.setType(JDBCType.getJDBCType(rs.getInt("DATA_TYPE")));
				// NULLABLE 0 is JDBC's columnNoNulls, so a column with unknown nullability (2) is
				// treated as nullable.
				f.setNotNull(rs.getInt("NULLABLE") == 0);
				table.append(f);
			}
		} catch (SQLException e) {
			ServiceLogger.logError(e);
		} finally {
			try {
				// Logs the close failure at a lower level, including the null result set left when
				// getColumns threw.
				rs.close();
			} catch (Exception e) {
				ServiceLogger.logError(e, 3);
			}
		}
	}

	/**
	 * Null until open has read the database metadata.
	 */
	public String getProductDBName() {
		return productName;
	}

	/**
	 * Null until open has read the database metadata.
	 */
	public String getProductDBVer() {
		return productVersion;
	}
}
