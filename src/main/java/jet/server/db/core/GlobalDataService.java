/*
 * Holds the single process-wide handle on the system database and the tables built on it. init
 * creates the instance on its first successful call and returns it afterwards; getInstance returns
 * null before that and after shutdown. The constructor finds or registers the systemtables
 * database in the systemRealm workspace, saving the workspace configuration when it adds one. It
 * then opens the database, builds the details, properties, NLS and member tables, and can restore
 * from a directory named in a system property. If any step fails before ready is set, the database
 * and connector are closed; shutdown closes the tables and the database and unregisters the
 * workspace.
 */
package jet.server.db.core;

import java.io.IOException;
import java.sql.SQLException;

import jet.server.ServerEnv;
import jet.server.api.db.Database;
import jet.server.api.db.Workspace;
import jet.server.db.Connector;
import jet.server.db.UpdateDetailsTableImpl;
import jet.server.db.cfg.PropsTable;
import jet.server.db.nls.GlobalNLSTable;
import jet.server.db.transfer.SystemDBTransferHelp;
import jet.server.db.zeroconfig.MemberTableImpl;
import jet.server.log.ServiceLogger;

public class GlobalDataService {

	private static GlobalDataService INSTANCE = null;
	/**
	 * A failing constructor is logged and rethrown, which leaves INSTANCE null so a later init
	 * tries again.
	 */
	public static GlobalDataService init() throws Exception {
		if ( INSTANCE == null ) {
			try {
				INSTANCE = new GlobalDataService();
			} catch ( Exception ex ) {
				ServiceLogger.logError(ex);
				throw ex;
			}
		}
		return INSTANCE;
	}
	
	public static GlobalDataService getInstance() {
		return INSTANCE;
	}
	
	/**
	 * After this call, init builds a fresh instance.
	 */
	public static void shutdown() {
		if ( INSTANCE != null )
			INSTANCE.destroy();
		INSTANCE = null;
	}

	private Database database = null;
	private Connector connector;
	/**
	 * Set only after every table is built; it decides whether quit closes the tables and whether
	 * the constructor's finally block cleans up.
	 */
	private boolean ready = false;
	private PropsTable propsTable = null;
	private GlobalDbStatusChecker statusChecker = null;
	private GlobalNLSTable nlsTable = null;
	private MemberTableImpl memberTable = null;
	private UpdateDetailsTableImpl detailsTable = null;
	private GlobalDataService() throws Exception {
		Workspace ws = WorkspaceManager.getInstance().workspaces("systemRealm"); 
		WorkspaceImpl wsImpl = null;
		// When the workspace is missing, both the workspace and its database are created and the
		// configuration is saved.
		if ( ws == null ) {
			wsImpl = new WorkspaceImpl("systemRealm");
			database = createSystemDatabase(wsImpl);
			WorkspaceManager.getInstance().append(wsImpl);
			ServiceLogger.logDebug("***will save Database configuration...invoked by GlobalDataService.GlobalDataService()");
			WorkspaceManager.getInstance().saveConfig();
		} else {
			database = ws.databases ("systemtables");
			if ( database == null ) {
				database = createSystemDatabase(ws);
				WorkspaceManager.getInstance().saveConfig();
			}
		}
		if ( database instanceof DatabaseImpl ) {
			((DatabaseImpl) database).setTransferHelp(new SystemDBTransferHelp());
		}
		// An open failure is only logged; construction goes on to fetch the connector and build
		// the tables.
		try {
			((DatabaseImpl) database).open();
		} catch (SQLException e) {
			ServiceLogger.logError(e);
		}
		connector = ((DatabaseImpl) database).getConnector();
		try {
			// Built first because PropsTable takes the details table as an argument.
			detailsTable = UpdateDetailsTableImpl.newInstance(database);
			propsTable = new PropsTable(database, detailsTable);
			// Skipped during DB maintenance; isPendingUpgradeStatus then returns false and the two
			// finish setters do nothing.
			if ( !ServerEnv.getInDBMaintain())
				statusChecker = new GlobalDbStatusChecker (propsTable);
			nlsTable = new GlobalNLSTable(database);
			memberTable = MemberTableImpl.newInstance(database);
			// Restore errors are printed, not thrown, and the property is removed even after a
			// failure, so a later init in the same JVM does not restore again.
			String restoreDir = System.getProperty("restore.systemtables");
			if ( restoreDir != null && restoreDir.trim().length() > 0 ) {
				try {
					database.restore(restoreDir);
					try {
						Thread.sleep(1000);
					} catch ( Exception x) {
						ServiceLogger.logError(x, 3);
					}
				} catch (SQLException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
				System.getProperties().remove("restore.systemtables");
			}
			ready = true;
		} catch ( Exception ex ) {
			throw ex;
		} finally {
			// Runs on any exception before ready is set, releasing the database and connector that
			// were opened above.
			if ( !ready ) {
				if ( database != null )
					((DatabaseImpl)database).close();
				if ( connector != null )
					connector.destroy();					
			}
		}
	}
	
	/**
	 * Tables are closed only after a full start, but the database is closed in every case.
	 */
	public void quit() {
		if ( ready ) {
			nlsTable.close();
			if ( statusChecker != null )
			    statusChecker.close();
			propsTable.close();
			memberTable.close();
			detailsTable.close();
		}
		((DatabaseImpl) database).close();
	}
	
	public void destroy() {
		quit();
		WorkspaceManager wsManager = WorkspaceManager.getInstance();
		// Expects the systemRealm workspace to be registered, as the constructor ensures.
		WorkspaceImpl ws = (WorkspaceImpl) wsManager.workspaces("systemRealm");
		ws.remove(database);
		wsManager.remove(ws);
	}
	
	/**
	 * Points the Derby network client driver at port 1527 on localhost; create=true asks Derby to
	 * create the database if it does not exist.
	 */
	private Database createSystemDatabase(Workspace ws) {
		Database database = new DatabaseImpl ( ws, "systemtables" );
		database.setProperty("driver", "org.apache.derby.jdbc.ClientDriver");
		database.setProperty("user", "APP");
		database.setProperty("password", "APP");
		database.setProperty("auto-start-derbyservice", "true");
		StringBuffer buf = new StringBuffer();
		buf
		.append("jdbc:derby://localhost:1527")
		.append("/systemtables")
		.append(";create=true");
		database.setProperty("url", buf.substring(0));
		((WorkspaceImpl) ws).append(database);
		return database;
	}

	public PropsTable getPropsTable() {
		return propsTable;
	}
	
	public GlobalNLSTable getGlobalNLSTable() {
		return nlsTable;
	}
	
	public MemberTableImpl getMemberTable() {
		return memberTable;
	}
	
	public boolean isPendingUpgradeStatus () {
		return statusChecker == null ? false : statusChecker.isPendingUpgrade();
	}
	
	public void setFinishedUpgradeStatus() throws Exception {
		if ( statusChecker != null )
			statusChecker.upgradeFinished();
	}	
	
	public void setFinishedStartup() throws Exception {
		if ( statusChecker != null )
			statusChecker.startupFinished();
	}	
}
