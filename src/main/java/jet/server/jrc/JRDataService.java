/*
 * Opens one realm's "realmtables" database and builds the table and DAO objects the server uses on
 * it, then hands them out through getters. init finds or creates the realm's workspace and
 * database, opens it, and builds the update-details table first because most later tables take it,
 * then the resource, version, security, scheduler and alias tables. When the realm is the active
 * realm it also binds the storage and Quartz environments to this database and may restore the
 * database from a path named in a system property. setSchdulingService is called after init to
 * wire the completed-task table. quit, clearMem and destroy then close tables and release the
 * database to different degrees.
 */
package jet.server.jrc;

import java.io.File;
import java.io.IOException;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Properties;

import jet.server.ServerEnv;
import jet.server.api.CompletedTaskTable;
import jet.server.api.ResultVersionTable;
import jet.server.api.RptServerException;
import jet.server.api.VersionAmountLimitTable;
import jet.server.api.db.Database;
import jet.server.api.db.Workspace;
import jet.server.db.CompletedTable;
import jet.server.db.CompletedTableImpl;
import jet.server.db.Connector;
import jet.server.db.SchdLastExeTimeTable;
import jet.server.db.SchdLastExeTimeTableImpl;
import jet.server.db.UpdateDetailsTable;
import jet.server.db.UpdateDetailsTableImpl;
import jet.server.intf.version.VersionController;
import jet.server.db.cfg.PropsTable;
import jet.server.db.core.DatabaseImpl;
import jet.server.db.core.WorkspaceImpl;
import jet.server.db.core.WorkspaceManager;
import jet.server.db.dao.CRDInfoDAO;
import jet.server.db.dao.CompletedCRDInfoDAO;
import jet.server.db.dao.CustomFieldDAO;
import jet.server.db.dao.CustomFieldValueDAO;
import jet.server.db.lc.AliasMappingKeyTable;
import jet.server.db.lc.AliasMappingTable;
import jet.server.db.paramlist.HistoryParamListTableImpl;
import jet.server.db.quartz.BlobTriggersTable;
import jet.server.db.quartz.CalendarsTable;
import jet.server.db.quartz.CronTriggersTable;
import jet.server.db.quartz.FiredTriggersTable;
import jet.server.db.quartz.JobDetailsTable;
import jet.server.db.quartz.JobListenersTable;
import jet.server.db.quartz.LocksTable;
import jet.server.db.quartz.PausedTriggerGrpsTable;
import jet.server.db.quartz.SchedulerStateTable;
import jet.server.db.quartz.SimpleTriggersTable;
import jet.server.db.quartz.TriggerListenersTable;
import jet.server.db.quartz.TriggersTable;
import jet.server.db.resource.AliasTable;
import jet.server.db.resource.AliasTableImpl;
import jet.server.db.resource.DynamicNodeTable;
import jet.server.db.resource.DynamicNodeTableImpl;
import jet.server.db.resource.FolderTableImpl;
import jet.server.db.resource.NodeTableImpl;
import jet.server.db.resource.ResourceMapTable;
import jet.server.db.resource.ResourceMapTableImpl;
import jet.server.db.resource.ResourceNodeTableImpl;
import jet.server.db.resource.VersionNodeTableImpl;
import jet.server.db.security2.AclEntryTable;
import jet.server.db.security2.AclEntryTableImpl;
import jet.server.db.security2.AclTable;
import jet.server.db.security2.AclTableImpl;
import jet.server.db.security2.AclsWithResourceTable;
import jet.server.db.security2.AclsWithResourceTableImpl;
import jet.server.db.security2.ExtendAclEntryTable;
import jet.server.db.security2.ExtendAclEntryTableImpl;
import jet.server.db.security2.GUProfileTable;
import jet.server.db.security2.GUProfileTableImpl;
import jet.server.db.security2.GroupProfileTable;
import jet.server.db.security2.GroupProfileTableImpl;
import jet.server.db.security2.GroupTable;
import jet.server.db.security2.GroupTableImpl;
import jet.server.db.security2.RGProfileTable;
import jet.server.db.security2.RGProfileTableImpl;
import jet.server.db.security2.RoleProfileTable;
import jet.server.db.security2.RoleProfileTableImpl;
import jet.server.db.security2.RoleTable;
import jet.server.db.security2.RoleTableImpl;
import jet.server.db.security2.UserProfileTable;
import jet.server.db.security2.UserProfileTableImpl;
import jet.server.db.security2.UserTable;
import jet.server.db.security2.UserTableImpl;
import jet.server.db.transfer.RealmDBTransferHelp;
import jet.server.db.version.CatalogVersionTableImpl;
import jet.server.db.version.DynamicResultVersionTableImpl;
import jet.server.db.version.LCVersionTableImpl;
import jet.server.db.version.ReportVersionTableImpl;
import jet.server.db.version.ResultVersionTableImpl;
import jet.server.intf.jrs.DataService;
import jet.server.intf.jrs.SchedulingService;
import jet.server.intf.version.CatalogVersionTable;
import jet.server.intf.version.DynamicResultVersionTable;
import jet.server.intf.version.LCVersionTable;
import jet.server.intf.version.ReportVersionTable;
import jet.server.intf.version.ResultVersionTableNew;
import jet.server.jrc.quartz.JRQuartzDataManagerImpl;
import jet.server.jrc.quartz.QuartzEnv;
import jet.server.jrserver.JRCompletedTaskTable;
import jet.server.jrserver.JRResourceManager;
import jet.server.log.ServiceLogger;
import jet.server.rmi.RemoteObjectFactory;
import jet.server.storage.StorageEnv;
import jet.server.trigger.TriggerTableImpl;

public class JRDataService implements DataService {
    private UpdateDetailsTableImpl updateDetailsTable = null;
    private NodeTableImpl nodeTable = null;
    private FolderTableImpl folderTable = null;
    private ResourceNodeTableImpl resourceNodeTable = null;
    private AliasTable aliasTable = null;
    private VersionNodeTableImpl versionNodeTable = null;
    private CompletedTaskTable completedTaskTable = null;
    private ResultVersionTable resultVersionTable = null;
    private VersionAmountLimitTable versionAmountLimitTable = null;
    private CompletedTable completedTable = null;
    private CatalogVersionTable catalogVersionTable = null;
    private LCVersionTable lcVersionTable = null;
    private ReportVersionTable reportVersionTable = null;
    private ResultVersionTableNew resultVersionTableNew = null;
    private UserTable userTable = null;
    private UserProfileTable userProfileTable = null;
    private RoleTable roleTable = null;
    private AclTable aclTable = null;
    private AclEntryTable aclEntryTable = null;
    private RoleProfileTable roleProfileTable = null;
    private GroupTable groupTable = null;
    private GroupProfileTable groupProfileTable = null;
    private RGProfileTable rgProfileTable = null;
    private GUProfileTable guProfileTable = null;
    private ExtendAclEntryTable extendAclEntryTable = null;
    private DynamicNodeTable dynamicNodeTable = null;
    private DynamicResultVersionTable dynamicResultVersionTable = null;
    private ResourceMapTable resourceMapTable = null;
    private SchdLastExeTimeTable schdLastExeTimeTable = null;
    private AclsWithResourceTable aclsWithResourceTable = null;
    private TriggersTable triggersTable = null;
    private LocksTable locksTable = null;
    private PropsTable propsTable = null;
    private AliasMappingKeyTable aliasMappingKeyTable = null;
    private AliasMappingTable aliasMappingTable = null;
    /**
     * Set true only as the last step of init's try block; init's finally tears the database down
     * when it is still false, and quit skips all closing while it is false.
     */
    private boolean initialized = false;
    /**
     * True when this instance owns the completed table locally: it gets the history dir and
     * scheduling service, is registered for the cluster, and is closed in quit. When false in a
     * licensed cluster, the completed table is looked up remotely instead. Set by the
     * three-argument constructor or setAdmin.
     */
    private boolean restore = false;
    /**
     * True when the realm equals the active realm, ignoring case; only then are StorageEnv, the
     * trigger table and QuartzEnv bound to this database, and StorageEnv closed in quit.
     */
    private boolean saveConfig = false;
    /**
     * Together with historyDir, passed to RemoteObjectFactory.getRemoteObject when the completed
     * table is fetched remotely.
     */
    private String database = null;
    private int historyDir;
    private Database databaseObj = null;
    private Connector connector;
    private String realmName = null;
  
	/**
	 * Leaves every table null and initialized false, so quit does nothing on such an instance.
	 */
	public JRDataService() {
		
	}
    
    /**
     * Opens the named realm at once; a failure in init is logged and rethrown after the database
     * has been closed.
     */
    public JRDataService(String realm) throws Exception {
        this.init(realm);
    }
    
    /**
     * Only when startCompletedTaskThread is true is the active realm opened; otherwise no tables
     * are built and just the remote lookup settings are kept.
     */
    public JRDataService(boolean startCompletedTaskThread,String database,int historyDir) throws Exception {
        this.restore = startCompletedTaskThread;
        this.database = database;
        this.historyDir = historyDir;
        if (startCompletedTaskThread)
        	this.init(ServerEnv.getActiveRealm());
    }
    
    /**
     * Null until init has run.
     */
    public String getRealmName(){
    	return this.realmName;
    }
    
    /**
     * Builds everything for one realm in dependency order; on any exception after the database is
     * opened, the finally block closes the database and destroys the connector.
     */
    private void init(String realm) throws Exception {
    	this.realmName = realm;
    	// For example, realm "Admin" with active realm "admin" gives true, so this instance also
    	// sets up the shared storage and Quartz environments.
    	this.saveConfig = realm.equalsIgnoreCase(ServerEnv.getActiveRealm());
        // Ensures the directory at ServerEnv.propertiesPath exists, creating parents too, before
        // the workspace manager is used.
        File properties = new File(ServerEnv.propertiesPath);
        if(!properties.exists()){
        	properties.mkdirs();
        }
    	
    	// Three cases: no workspace, so a new workspace and database are created, registered and
    	// saved; a workspace without "realmtables", so only the database is added and saved; or a
    	// workspace that already has it, which is reused without saving.
    	Workspace ws = WorkspaceManager.getInstance().workspaces(realm);
    	if(ws == null){
    		WorkspaceImpl newWs = new WorkspaceImpl(realm);
    		this.databaseObj = createDatabase(newWs);
    		WorkspaceManager.getInstance().append(newWs);
            ServiceLogger.logDebug("***will save Database configuration...invoked by JRDataService.init()");
            WorkspaceManager.getInstance().saveConfig();
    	}else{
    		this.databaseObj = ws.databases("realmtables");
    		if(this.databaseObj == null){
    			this.databaseObj = createDatabase(ws);
    			WorkspaceManager.getInstance().saveConfig();
    		}
    	}
    	
    	if(this.databaseObj instanceof DatabaseImpl){
    		((DatabaseImpl)databaseObj).setTransferHelp(new RealmDBTransferHelp());
    	}
    	// An SQLException from open is only logged, so init goes on to fetch the connector and
    	// build tables on that database.
    	try{
	    	((DatabaseImpl)this.databaseObj).open();
    	}catch(SQLException e){
    		ServiceLogger.logError(e);
    	}
    	this.connector = ((DatabaseImpl)this.databaseObj).getConnector();

    	 // Exceptions from here on are logged and rethrown; the finally below releases the
    	 // database because initialized is still false.
    	 try {
             if (saveConfig)
             	StorageEnv.init((DatabaseImpl)this.databaseObj);
              
         	// Built first because most of the tables below are constructed with it.
         	updateDetailsTable = UpdateDetailsTableImpl.newInstance(this.databaseObj);
         	propsTable = new PropsTable(this.databaseObj,updateDetailsTable);
             groupTable = GroupTableImpl.newInstance(this.databaseObj,updateDetailsTable);
             // Built before the folder, resource node and version node tables, which each receive
             // it.
             nodeTable = NodeTableImpl.newInstance(this.databaseObj,updateDetailsTable);
             folderTable = FolderTableImpl.newInstance(this.databaseObj,nodeTable,updateDetailsTable);
             resourceNodeTable = ResourceNodeTableImpl.newInstance(this.databaseObj,nodeTable,updateDetailsTable);
             versionNodeTable = VersionNodeTableImpl.newInstance(this.databaseObj,nodeTable,updateDetailsTable);
             aliasTable = AliasTableImpl.newInstance(this.databaseObj,updateDetailsTable);
             catalogVersionTable = CatalogVersionTableImpl.newInstance(this.databaseObj,updateDetailsTable);
             reportVersionTable = ReportVersionTableImpl.newInstance(this.databaseObj,updateDetailsTable);
             resultVersionTableNew = ResultVersionTableImpl.newInstance(this.databaseObj,updateDetailsTable);
             lcVersionTable = LCVersionTableImpl.newInstance(this.databaseObj,updateDetailsTable);
             dynamicNodeTable = DynamicNodeTableImpl.newInstance(this.databaseObj,updateDetailsTable);
             dynamicResultVersionTable = DynamicResultVersionTableImpl.newInstance(this.databaseObj,updateDetailsTable);
             resourceMapTable = ResourceMapTableImpl.newInstance(this.databaseObj,updateDetailsTable);
             userTable = UserTableImpl.newInstance(this.databaseObj,updateDetailsTable);
             userProfileTable = UserProfileTableImpl.newInstance(this.databaseObj,updateDetailsTable);
             roleTable = RoleTableImpl.newInstance(this.databaseObj,updateDetailsTable);
             aclTable = AclTableImpl.newInstance(this.databaseObj,updateDetailsTable);
             aclEntryTable = AclEntryTableImpl.newInstance(this.databaseObj,updateDetailsTable);
             roleProfileTable = RoleProfileTableImpl.newInstance(this.databaseObj,updateDetailsTable);
             groupProfileTable = GroupProfileTableImpl.newInstance(this.databaseObj);
             rgProfileTable = RGProfileTableImpl.newInstance(this.databaseObj);
             guProfileTable = GUProfileTableImpl.newInstance(this.databaseObj,updateDetailsTable);
             extendAclEntryTable = ExtendAclEntryTableImpl.newInstance(this.databaseObj,updateDetailsTable);
	         completedTable = CompletedTableImpl.newInstance(this.databaseObj,updateDetailsTable);
	         // Created only for the active realm; the returned instance is not kept.
	         if (saveConfig)
			     TriggerTableImpl.newInstance(this.databaseObj);
			 schdLastExeTimeTable = SchdLastExeTimeTableImpl.newInstance(this.databaseObj);
			 // Needs aclTable, which was built a few lines above.
			 aclsWithResourceTable = AclsWithResourceTableImpl.newInstance(this.databaseObj,updateDetailsTable,this.aclTable);
	         
			// The job details table comes first because the job listener and triggers tables take
			// it; the simple, cron, blob and listener trigger tables then take triggersTable. Only
			// triggersTable and locksTable are kept in fields.
			JobDetailsTable jobDetailsTable = JobDetailsTable.newInstance(this.databaseObj);
            JobListenersTable.newInstance(this.databaseObj, jobDetailsTable);
            triggersTable = TriggersTable.newInstance(this.databaseObj, jobDetailsTable);
            SimpleTriggersTable.newInstance(this.databaseObj, triggersTable);
            CronTriggersTable.newInstance(this.databaseObj, triggersTable);
            BlobTriggersTable.newInstance(this.databaseObj, triggersTable);
            TriggerListenersTable.newInstance(this.databaseObj, triggersTable);
            CalendarsTable.newInstance(this.databaseObj);
            PausedTriggerGrpsTable.newInstance(this.databaseObj);
            FiredTriggersTable.newInstance(this.databaseObj);
            SchedulerStateTable.newInstance(this.databaseObj);
            locksTable = LocksTable.newInstance(this.databaseObj);
            // QuartzEnv is bound only for the active realm, while the Quartz data manager is
            // initialized with the locks and triggers tables for any realm.
            if(saveConfig)
            	QuartzEnv.setDatabase((DatabaseImpl)this.databaseObj);
            new JRQuartzDataManagerImpl(locksTable,triggersTable).init();
            
	        // These DAOs and the history parameter list table are created here with the database
	        // and updateDetailsTable; their instances are not kept.
	        CustomFieldDAO.newInstance(this.databaseObj,updateDetailsTable);
	        CustomFieldValueDAO.newInstance(this.databaseObj,updateDetailsTable);
	        CompletedCRDInfoDAO.newInstance(this.databaseObj,updateDetailsTable);
	        CRDInfoDAO.newInstance(this.databaseObj,updateDetailsTable);
	        HistoryParamListTableImpl.newInstance(this.databaseObj,updateDetailsTable);
            
	        aliasMappingKeyTable = new AliasMappingKeyTable(this.databaseObj);
	        aliasMappingTable = new AliasMappingTable(this.databaseObj);
	        
	        // A restore runs only for the active realm and only when the restore.realmtables
	        // property is set to non-blank text; a restore-type property, when present, is copied
	        // onto the database before restoring.
	        if (realm.equalsIgnoreCase(ServerEnv.getActiveRealm())) {
	            String toBeRestore = System.getProperty("restore.realmtables");
	            if (toBeRestore != null && toBeRestore.trim().length() > 0) {
	                String restoreType = System.getProperty("restore-type");
	                if (restoreType != null) {
	                    this.databaseObj.setProperty("restore-type", restoreType);
	                }
	
	                try {
	                	// SQL and I/O failures are printed and not rethrown, so init still
	                	// completes and marks itself initialized.
	                	this.databaseObj.restore(toBeRestore);
	                    try {
	                        // Pauses one second after a successful restore; a failed sleep is only
	                        // logged.
	                        Thread.sleep(1000L);
	                    } catch (Exception e) {
	                        ServiceLogger.logError(e, 3);
	                    }
	                } catch (SQLException e) {
	                    e.printStackTrace();
	                } catch (IOException e) {
	                    e.printStackTrace();
	                }
	
	                // Removing the property means a later init of the active realm in the same JVM
	                // does not restore again.
	                System.getProperties().remove("restore.realmtables");
	            }
	        }
         
            
            initialized = true;
            
            // Logs message code 4640002 with the realm and the database name "realmtables".
            ServiceLogger.logDebug(4640002, new String[]{realm,"realmtables"}, 4);
	    } catch (Exception e) {
	        ServiceLogger.logError(e);
	        throw e;
	    } finally {
	    	// Reached after an exception before initialized was set; closing here leaves no open
	    	// database behind a failed init.
	    	if (!this.initialized) {
	    		if(this.databaseObj != null)
	    			((DatabaseImpl)this.databaseObj).close();
	            if(this.connector != null)
	            	this.connector.destroy();
            }
	    }
    }

    /**
     * Must follow init, since it reads completedTable. When restore is true, the local
     * CompletedTableImpl gets the history dir and scheduling service; in a licensed cluster the
     * local owner registers it under "CompletedTable", while a non-owner replaces completedTable
     * with the remote object found by database and historyDir. The result is then wrapped in
     * JRCompletedTaskTable.
     */
    public void setSchdulingService(SchedulingService schedulingService,JRResourceManager resourceManager) throws Exception {
        if (restore) {
            ((CompletedTableImpl) completedTable).setHistoryDir(resourceManager.getHistDir());
            ((CompletedTableImpl) completedTable).setSchedulingService(schedulingService);
		}

        if (ServerEnv.isClusterEnabled() && ServerEnv.hasClusterLicense()) {
            if (restore)
                RemoteObjectFactory.register("CompletedTable", completedTable);
            else
                completedTable = (CompletedTable) RemoteObjectFactory.getRemoteObject(database,historyDir, "CompletedTable");
        }
        completedTaskTable = new JRCompletedTaskTable(completedTable,resourceManager);
    
    }

    public VersionController getVersionController() {
        return null;
    }

    @Override
	public CompletedTaskTable getCompletedTaskTable() {
        return completedTaskTable;
    }

    @Override
	public ResultVersionTable getResultVersionTable() {
        return resultVersionTable;
    }

    @Override
	public VersionAmountLimitTable getVersionAmountLimitTable(){
        return versionAmountLimitTable;
    }

    /**
     * After setSchdulingService on a non-owner in a licensed cluster, this is the remote object
     * rather than the table built by init.
     */
    public CompletedTable getCompletedTable() {
        return completedTable;
    }

    /**
     * Closes tables only after a successful init, the local completed table only when restore is
     * true, StorageEnv only for the active realm, and finally shuts down an HSQL database. It
     * leaves databaseObj open and the connector alive and keeps initialized true; clearMem
     * releases those.
     */
    public void quit() {
        if (initialized) {
            if (restore)
            	((CompletedTableImpl) completedTable).close();
            // Tables built on nodeTable are closed before nodeTable itself.
            this.folderTable.close();
            this.resourceNodeTable.close();
            this.versionNodeTable.close();
            this.nodeTable.close();
            this.aclTable.close();
            this.aclEntryTable.close();
            this.userTable.close();
            this.userProfileTable.close();
            this.roleTable.close();
            this.roleProfileTable.close();
            this.extendAclEntryTable.close();
            ((AliasTableImpl)this.aliasTable).close();
            ((CatalogVersionTableImpl)this.catalogVersionTable).close();
            ((ReportVersionTableImpl)this.reportVersionTable).close();
            ((ResultVersionTableImpl)this.resultVersionTableNew).close();
            ((LCVersionTableImpl)this.lcVersionTable).close();
            ((DynamicNodeTableImpl)this.dynamicNodeTable).close();
            ((DynamicResultVersionTableImpl)this.dynamicResultVersionTable).close();
            ((ResourceMapTableImpl)this.resourceMapTable).close();
            ((SchdLastExeTimeTableImpl)this.schdLastExeTimeTable).close();
            this.aclsWithResourceTable.close();
            groupTable.close();
    		groupProfileTable.close();
    		rgProfileTable.close();
    		guProfileTable.close();
    		aliasMappingKeyTable.close();
    		aliasMappingTable.close();
            // Closed after the tables that were constructed with it.
            updateDetailsTable.close();
            if (saveConfig) {
	            StorageEnv.close();
            }
            shutdownHsqlDatabase();
        }
    }
    /**
     * Goes further than quit: removes this realm's database from its workspace and the workspace
     * from the manager, saves that configuration and clears fields. The workspace must still be
     * registered under realmName, since a null workspace would fail at the remove call.
     */
    public void destroy(){
    	this.quit();
    	WorkspaceManager wm = WorkspaceManager.getInstance();
    	WorkspaceImpl ws = (WorkspaceImpl)wm.workspaces(this.realmName);
    	ws.remove(this.databaseObj);
    	wm.remove(ws);
    	ServiceLogger.logDebug("***will save Database configuration...invoked by JRDataService.destroy()");
    	wm.saveConfig();
    	reset();
    }
    
    @Override
    public void publishResultToVersion(String updateDBTableName, String dataObjectName, String dataObjectVersion, String newDataTable, String authorName, Properties props, String comment)
            throws RptServerException {
    }

    /**
     * Borrows a connection waiting up to 10000 units of the connector's timeout; only when the
     * product name contains "HSQL" is SHUTDOWN COMPACT sent, otherwise the statement and
     * connection are just closed. SQL errors are logged and not thrown.
     */
    private void shutdownHsqlDatabase() {
        if (connector != null) {
            try {
                Connection correcterConnector = connector.getConnection(10000L);
                Statement corrector = correcterConnector.createStatement();
                //如果是hsql数据库，则关闭
                if (correcterConnector.getMetaData().getDatabaseProductName().indexOf("HSQL") != -1) {
                    corrector.execute("SHUTDOWN COMPACT");
                }
                corrector.close();
                correcterConnector.close();
            } catch (SQLException e) {
                ServiceLogger.logError(e);
            }
        }
    }

    public CatalogVersionTable getCatalogVersionTable() {
        return catalogVersionTable;
    }

    public ReportVersionTable getReportVersionTable() {
        return reportVersionTable;
    }

    public ResultVersionTableNew getResultVersionTableNew() {
        return resultVersionTableNew;
    }

    public LCVersionTable getLcVersionTable() {
        return lcVersionTable;
    }

    /**
     * @return Returns the aliasTable.
     */
    public AliasTable getAliasTable() {
        return aliasTable;
    }

    /**
     * @return Returns the dynamicNodeTable.
     */
    public DynamicNodeTable getDynamicNodeTable() {
        return dynamicNodeTable;
    }

    /**
     * @return Returns the dynamicResultVersionTable.
     */
    public DynamicResultVersionTable getDynamicResultVersionTable() {
        return dynamicResultVersionTable;
    }

    /**
     * @return Returns the resourceMapTable.
     */
    public ResourceMapTable getResourceMapTable() {
        return resourceMapTable;
    }

	/**
	 * @return Returns the updateDetailsTable.
	 */
	public UpdateDetailsTable getUpdateDetailsTable() {
		return updateDetailsTable;
	}

	/**
	 * @return Returns the folderTable.
	 */
	public FolderTableImpl getFolderTable() {
		return folderTable;
	}

	/**
	 * @return Returns the resourceNodeTable.
	 */
	public ResourceNodeTableImpl getResourceNodeTable() {
		return resourceNodeTable;
	}

	/**
	 * @return Returns the versionNodeTable.
	 */
	public VersionNodeTableImpl getVersionNodeTable() {
		return versionNodeTable;
	}

	/**
	 * @return Returns the nodeTable.
	 */
	public NodeTableImpl getNodeTable() {
		return nodeTable;
	}

	/**
	 * @return Returns the aclTable.
	 */
	public AclTable getAclTable() {
		return aclTable;
	}

	/**
	 * @return Returns the roleProfileTable.
	 */
	public RoleProfileTable getRoleProfileTable() {
		return roleProfileTable;
	}

	/**
	 * @return Returns the roleTable.
	 */
	public RoleTable getRoleTable() {
		return roleTable;
	}

	/**
	 * @return Returns the userProfileTable.
	 */
	public UserProfileTable getUserProfileTable() {
		return userProfileTable;
	}

	/**
	 * @return Returns the userTable.
	 */
	public UserTable getUserTable() {
		return userTable;
	}

	/**
	 * @return Returns the aclEntryTable.
	 */
	public AclEntryTable getAclEntryTable() {
		return aclEntryTable;
	}

	/**
	 * @return Returns the groupTable.
	 */
	public GroupTable getGroupTable() {
		return groupTable;
	}

	/**
	 * @return Returns the groupProfileTable.
	 */
	public GroupProfileTable getGroupProfileTable() {
		return groupProfileTable;
	}

	/**
	 * @return Returns the rgProfileTable.
	 */
	public RGProfileTable getRGProfileTable() {
		return rgProfileTable;
	}

	/**
	 * @return Returns the guProfileTable.
	 */
	public GUProfileTable getGUProfileTable() {
		return guProfileTable;
	}

	public TriggersTable getTriggersTable() {
		return triggersTable;
	}
	
	public LocksTable getLocksTable() {
		return locksTable;
	}

	public PropsTable getPropsTable() {
		return propsTable;
	}

	public AliasMappingKeyTable getAliasMappingKeyTable() {
		return aliasMappingKeyTable;
	}
	
	public AliasMappingTable getAliasMappingTable() {
		return aliasMappingTable;
	}

	/**
	 * Stores the same settings as the three-argument constructor without running init; they take
	 * effect in later calls to setSchdulingService and quit.
	 */
	public void setAdmin(boolean adminDone, String database, int jrHome){
		this.restore = adminDone;
		this.database = database;
		this.historyDir = jrHome;
	}
	/**
	 * Runs quit, clears the version, completed and resource map fields and the result version
	 * table's memory, marks the instance uninitialized, then closes the database and destroys the
	 * connector. Unlike destroy, it leaves the workspace registration and saved configuration as
	 * they are.
	 */
	public void clearMem(){
		quit();
		
        this.catalogVersionTable = null;
        this.reportVersionTable = null;
        if(this.resultVersionTableNew != null)
           ((ResultVersionTableImpl)this.resultVersionTableNew).clearMem();
        this.resultVersionTableNew = null;
        this.lcVersionTable = null;
        this.resultVersionTable = null;
        this.versionAmountLimitTable = null;
        this.completedTaskTable = null;
        this.completedTable = null;
        this.dynamicNodeTable = null;
        this.dynamicResultVersionTable = null;
        this.resourceMapTable = null;
        this.schdLastExeTimeTable = null;
        this.initialized = false;
        this.restore = false;
        
		if(this.databaseObj != null)
			((DatabaseImpl)this.databaseObj).close();
        if(this.connector != null)
        	this.connector.destroy();
	}
	/**
	 * Clears the same fields as clearMem but closes nothing; destroy calls it after quit and after
	 * the configuration has been saved.
	 */
	private void reset(){
        this.catalogVersionTable = null;
        this.reportVersionTable = null;
        if(this.resultVersionTableNew != null)
           ((ResultVersionTableImpl)this.resultVersionTableNew).clearMem();
        this.resultVersionTableNew = null;
        this.lcVersionTable = null;
        this.resultVersionTable = null;
        this.versionAmountLimitTable = null;
        this.completedTaskTable = null;
        this.completedTable = null;
        this.dynamicNodeTable = null;
        this.dynamicResultVersionTable = null;
        this.resourceMapTable = null;
        this.schdLastExeTimeTable = null;
        this.initialized = false;
        this.restore = false;
	}
	/**
	 * Configures a Derby network client database named after the workspace and adds it to that
	 * workspace; the caller saves the configuration. auto-start-derbyservice is set to "true".
	 */
	private Database createDatabase(Workspace ws1){
		Database database = new DatabaseImpl(ws1,"realmtables");
		database.setProperty("driver","org.apache.derby.jdbc.ClientDriver");
		database.setProperty("user","APP");
		database.setProperty("password","APP");
		database.setProperty("auto-start-derbyservice","true");
		StringBuffer sb = new StringBuffer();
			sb.append("jdbc:derby://localhost:1527").append("/realmtable.").append(ws1.getName()).append(";create=true");
		database.setProperty("url",sb.substring(0));
		
		((WorkspaceImpl)ws1).append(database);
		return database;
	}

    public ExtendAclEntryTable getExtendAclEntryTable() {
        return extendAclEntryTable;
    }

	@Override
	public SchdLastExeTimeTable getSchdLastExeTimeTable() {
		return schdLastExeTimeTable;
	}
	

	public AclsWithResourceTable getAclsWithResourceTable() {
		return aclsWithResourceTable;
	}

	/**
	 * Replaces the table built by init; quit then closes whichever instance is set here.
	 */
	public void setAclsWithResourceTable(
			AclsWithResourceTable aclsWithResourceTable) {
		this.aclsWithResourceTable = aclsWithResourceTable;
	}

	public Database getDatabase() {
		return databaseObj;
	}
	
}
