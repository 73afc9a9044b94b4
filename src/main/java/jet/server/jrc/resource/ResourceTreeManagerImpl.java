/*
 * Keeps the server's resource tree of folders, resources (catalogs, reports, results, components)
 * and their versions as in-memory node objects, cached by id and by a case-folded path key and
 * backed by database tables and realm-wide cluster record maps. Each public add method runs its
 * private create method through transExecutor with a lock on the target path. The create method
 * checks the user's permission, writes table rows, links the new node into its parent and caches
 * it. Lookups go through resource aliases, then the path cache, then, for folders with dynamic
 * resources enabled, files under the folder's real directory, which become unsaved nodes.
 * loadDefaultTree or initTree must run before any lookup, since they set rootFolder and fill the
 * caches. Outside timer mode, setSchedulingService starts a thread that deletes expired versions
 * every hour.
 */
package jet.server.jrc.resource;

import com.mirevo.report.convert.Converter;
import com.mirevo.report.convert.ConverterFactory;

import java.io.File;
import java.nio.file.InvalidPathException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.acl.NotOwnerException;
import java.security.acl.Permission;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import jet.JSvrResource;
import jet.ReportEnv;
import jet.cs.CSUtil;
import jet.cs.ExProperties;
import jet.cs.jacl.JPermissionImpl;
import jet.jetc.JetRptReportIOException;
import jet.jetc.ReadFailureException;
import jet.jetc.ReportLoader;
import jet.jetc.WriteFailureException;
import jet.lc.LCObject;
import jet.server.ServerEnv;
import jet.server.api.ResultVersionRecord;
import jet.server.api.admin.ResourceAlias;
import jet.server.api.cluster.ClusterException;
import jet.server.api.crd.CRDManageException;
import jet.server.api.exception.NoLiveLicenseException;
import jet.server.api.exception.NoPrivilegeException;
import jet.server.api.exception.NoSuchAclException;
import jet.server.api.exception.NoSuchUserException;
import jet.server.api.exception.NodeExistsException;
import jet.server.api.exception.UnknownResource;
import jet.server.api.http.HttpRptServer;
import jet.server.api.http.HttpUtil;
import jet.server.cluster.blocks.ClusterMap;
import jet.server.cluster.blocks.MapAttr;
import jet.server.cluster.blocks.MapFactory;
import jet.server.cluster.util.ClusterInitLocker;
import jet.server.crd.ExtCRDManager;
import jet.server.db.UpdateDetailsTable;
import jet.server.db.core.DatabaseImpl;
import jet.server.db.core.trans.ExecuteCallbackEx;
import jet.server.db.core.trans.TransExecutor;
import jet.server.db.dao.CustomFieldDAO;
import jet.server.db.dao.CustomFieldValueDAO;
import jet.server.db.event.NodeEventListener;
import jet.server.db.event.RecordEventListenerManager;
import jet.server.db.event.VersionEventListener;
import jet.server.db.event.VersionNodeEventListener;
import jet.server.db.model.CustomFieldModel;
import jet.server.db.model.CustomFieldValueModel;
import jet.server.db.resource.DynamicNodeRecord;
import jet.server.db.resource.DynamicNodeTable;
import jet.server.db.resource.FolderRecord;
import jet.server.db.resource.FolderTable;
import jet.server.db.resource.NodeRecord;
import jet.server.db.resource.NodeTable;
import jet.server.db.resource.ResourceMapRecord;
import jet.server.db.resource.ResourceMapTable;
import jet.server.db.resource.ResourceNodeRecord;
import jet.server.db.resource.ResourceNodeTable;
import jet.server.db.resource.VersionNodeRecord;
import jet.server.db.resource.VersionNodeTable;
import jet.server.intf.jrs.SchedulingService;
import jet.server.intf.jrs.VersionService;
import jet.server.intf.resource.CatalogInfo;
import jet.server.intf.resource.Folder;
import jet.server.intf.resource.LCInfo;
import jet.server.intf.resource.Node;
import jet.server.intf.resource.ReportInfo;
import jet.server.intf.resource.Resource;
import jet.server.intf.resource.ResourceInfo;
import jet.server.intf.resource.ResourceTreeManager;
import jet.server.intf.resource.ResultInfo;
import jet.server.intf.resource.Version;
import jet.server.intf.security.SecurityService;
import jet.server.intf.security.User;
import jet.server.intf.security.UserFolderListener;
import jet.server.jrc.JRDataService;
import jet.server.jrc.JRVersionService;
import jet.server.jrc.resource.nls.NLSUtil;
import jet.server.jrc.security.AclExistException;
import jet.server.jrc.security.PermissionSet;
import jet.server.jrc.security.ResourceProtector;
import jet.server.jrc.security.Sorter;
import jet.server.log.ServiceLogger;
import jet.server.schedule.JRResultFiles;
import jet.server.util.RefResource;
import jet.server.util.ServerUtil;
import jet.server.util.ui.AliasTree;
import jet.server.util.ui.UINode;
import jet.server.util.ui.UITree;
import jet.universe.exception.FMLFileException;
import jet.universe.exception.UniverseFileException;
import jet.upgrade.JUpgradeNotSupportedException;
import jet.util.IntKeyHashtable;

/**
 * Serves as the tree service, registers itself in the constructor as the security service's user
 * folder listener, and is the Runnable that setSchedulingService hands to the background expiry
 * thread.
 */
public class ResourceTreeManagerImpl
implements ResourceTreeManager, UserFolderListener, Runnable
{
    /**
     * Name passed for the root folder in loadDefaultTree; createFolder gives a parentless folder
     * the path "/" whatever its name. Also the starting value in joinPath and the blank creator
     * and owner in createDynamicNode records.
     */
    private static final String EMPTY = "";
    
    /**
     * Display labels for the top entries that getUITree and getCompleteTree add to a UI tree. The
     * paths behind them are "/", /USERFOLDERPATH/<user>, /COMPONENT_LIB and
     * /COMPONENT_LIB/USERFOLDERPATH/<user>.
     */
    private static final String PUBLIC_REPORTS = "Public Reports";
    private static final String MY_REPORTS = "My Reports";
    private static final String PUBLIC_COMPONENTS = "Public Components";
    private static final String MY_COMPONENTS = "My Components";
    
    /**
     * Monitor for the second child check and record insert in createFolder. Within this instance,
     * two threads cannot both insert a folder with the same name under one parent.
     */
    private Object lock = new Object();

    /**
     * Stores and returns version entities (ResourceInfo objects) by resource id and version
     * number. Every add, replace, trim and delete of a version goes through it as well as through
     * versionNodeTable.
     */
    private VersionService versionService;
    /**
     * Resolves user names and evaluates ACLs; clearMem sets it to null when quit runs.
     */
    private SecurityService securityService;
    /**
     * Built per realm in the constructor and only handed out by getProtector.
     */
    private ResourceProtector protector = null;
    /**
     * Holds the per-user alias definitions consulted by path lookups, folder listings and UI tree
     * builds.
     */
    private ResourceAliasManagerImpl aliasManager = null;
    
    /**
     * Generic node rows shared by folders, resources and versions: names, descriptions, ACL ids,
     * linked catalog settings and deletes. It is a public field, as is versionNodeTable.
     */
    public NodeTable nodeTable = null;
    /**
     * Rows for nodes that exist only as files under a folder's real path, keyed by tree path. They
     * hold ACL, description, NLS, status and max version settings.
     */
    private DynamicNodeTable dynamicNodeTable = null;
    /**
     * Maps a dynamic resource path to an integer resource number, used as the resource id of
     * dynamic reports, catalogs and their results.
     */
    private ResourceMapTable resourceMapTable = null;
    private FolderTable folderTable = null;
    /**
     * Records one-time upgrade steps; see upgradeLinkedCatalogIDForLC.
     */
    private UpdateDetailsTable updateDetailsTable = null;
    private ResourceNodeTable resourceNodeTable = null;
    /**
     * One row per stored version, with resource id, version number and expiration time.
     */
    public VersionNodeTable versionNodeTable = null;
    
    /**
     * Each public add method passes its create call to executeInLockEx, together with a lock path
     * built from the target tree path.
     */
    private TransExecutor transExecutor;

    /**
     * Nodes by integer id. Filled by buildNodes and by the create methods, emptied by removeChild,
     * reloadTree and quit. The same map object is given to all three cluster event listeners.
     */
    private Map nodeIdMap;
    /**
     * Nodes keyed by toCacheKey(absolute path). It is a Hashtable because renameNodes enumerates
     * its keys; several lookups also read it directly with upper-cased strings. It is shared with
     * the node event listener and passed to the alias manager for alias trees.
     */
    private Hashtable nodePathMap;
    
    /**
     * Realm-wide cluster maps of folder/resource records, version node records and version
     * records, obtained in registerListeners; buildNodes creates nodes from nodeRecordMap.
     */
    private ClusterMap nodeRecordMap;
    private ClusterMap versionNodeRecordMap;
    private ClusterMap versionRecordMap;

    /**
     * Set by loadDefaultTree or found by buildNodes; it stays null until one of them runs.
     */
    private Folder rootFolder;

    /**
     * Started by setSchedulingService when not in timer mode; interrupted by quit.
     */
    private Thread syncThread = null;

    /**
     * Set by quit and read by run before each sweep and before each sleep.
     */
    private boolean quitting = false;
    
    /**
     * Names the realm's cluster maps, its init marker in ClusterInitLocker and the
     * ResourceProtector.
     */
    private String realmName;

    /**
     * Only wires tables, services and caches; the tree stays empty until loadDefaultTree or
     * initTree/reloadTree fills it.
     */
    public ResourceTreeManagerImpl(JRDataService jrds
                                   , VersionService versionService
                                   , SecurityService securityService
                                   , String realmName)
    {
        this.realmName = realmName;
        this.versionService = versionService;
        // Both caches start with room for 400 entries and grow as needed.
        nodeIdMap = new HashMap(400);
        nodePathMap = new Hashtable(400);
        this.securityService = securityService;
        aliasManager = new ResourceAliasManagerImpl(jrds, securityService);
        nodeTable = jrds.getNodeTable();
        dynamicNodeTable = jrds.getDynamicNodeTable();
        resourceMapTable = jrds.getResourceMapTable();
        folderTable = jrds.getFolderTable();
        resourceNodeTable = jrds.getResourceNodeTable();
        versionNodeTable = jrds.getVersionNodeTable();
        updateDetailsTable = jrds.getUpdateDetailsTable();

        // The resource transaction executor is reached by casting the data service's database to
        // DatabaseImpl.
        transExecutor = ((DatabaseImpl)jrds.getDatabase()).getResourceTransExecutor();
        protector = new ResourceProtector(realmName);
        // Registers this object with the security service as its UserFolderListener.
        securityService.addUserFolderListener(this);
    }
    
    public SecurityService getSecurityService()
    {
        return securityService;
    }

    
    /**
     * Public entry for creating a folder; a null parent creates the root. The create runs through
     * transExecutor under a lock on the new folder's path. Privilege and name-clash exceptions
     * propagate; any other failure is logged and returns null, and so does an invalid name.
     */
    public Folder addSubFolder(final Folder parent, final Hashtable htFolder, final String user)
    throws NoPrivilegeException, NodeExistsException
    {
        String folderName = (String)htFolder.get("jrs.node_name");
        if(folderName != null)
            folderName = folderName.trim();
        
        // Only the root may have a blank name. For any other folder, a null, blank or
        // CSUtil-invalid name is logged and returns null without taking the lock.
        if(parent!= null && 
           (folderName == null || folderName.trim().length() == 0 || !CSUtil.isValidNodeName(folderName)))
        {
            ServiceLogger.logError(JSvrResource.getMessage("RSC_ERROR4", (Object)folderName), 3);
            return null;
        }
        
        try
        {
            // The lock key is the future path of the folder: parent "/Sales" with name "Q1" gives
            // "/Sales/Q1". For the root the parent part is "/".
            String lockPath = (parent == null ? "/" : parent.getAbsolutePath());
            if(folderName != null)
                lockPath += "/" + folderName;
            
            // The callback runs createFolder with the original arguments. Its checked exceptions
            // come back out of executeInLockEx and are rethrown by type below.
            return (Folder)transExecutor.executeInLockEx(lockPath, new ExecuteCallbackEx()
            {
                public Object execute() throws Exception
                {
                    return createFolder(parent, htFolder, user);
                }
            });
        }
        catch(NoPrivilegeException e)
        {
            throw e;
        }
        catch(NodeExistsException e)
        {
            throw e;
        }
        catch(Exception e)
        {
            ServiceLogger.logError(e);
            return null;
        }
    }
    

    /**
     * Does the work for addSubFolder. It validates parent and name and reuses an existing folder
     * of that name. Otherwise it checks WRITE on the parent, creates the ACL, inserts the folder
     * record, links the new FolderImpl into the parent and caches it by id and by path. Last, it
     * stores custom field values; htFolder keys are the jrs.* request properties.
     */
    private Folder createFolder(Folder parent, Hashtable htFolder, String user) 
    throws NoPrivilegeException, NodeExistsException
    {
        ServiceLogger.logDebug(6620004, 6);
        ServiceLogger.logDebug(6620011
                              , new Object[]{(parent == null ? "" : parent.getAbsolutePath()), htFolder, user} 
                              , 6);
        

        // Folders read from disk cannot receive stored children; adding under one is refused as a
        // privilege error.
        if(parent != null && parent.isDynamic())
            throw new NoPrivilegeException(620010, new Object[]{parent.getAbsolutePath()}, null);
        
        
        // A true jrs.node_no_real_path removes jrs.node_real_path from the caller's table, so the
        // folder is created without a real directory; htFolder is edited in place.
        if(CSUtil.getBoolean((String)htFolder.get("jrs.node_no_real_path"), false))
        {
            htFolder.remove("jrs.node_real_path");
        }
        
        // An unknown user is only an error when security is on. With security off execuUser stays
        // null, and checkPermission(Node, User, ...) returns true for a null user.
        User execuUser = null;
        try 
        {
            execuUser = securityService.getUser(user);
        }
        catch (NoSuchUserException e)
        {
            if (ServerEnv.needSecurity())
                throw new NoPrivilegeException(e);
        }
    
        // The name check from addSubFolder is repeated here, inside the locked section.
        String folderName = (String)htFolder.get("jrs.node_name");
        if(folderName != null)
            folderName = folderName.trim();
        
        if(parent!= null && 
           (folderName == null || folderName.trim().length() == 0 || !CSUtil.isValidNodeName(folderName)))
        {
            ServiceLogger.logError(JSvrResource.getMessage("RSC_ERROR4", (Object)folderName), 3);
            return null;
        }
        
        // Set when the parent was a fake folder that gets replaced below.
        boolean fakeParent = false;
        
        if(parent != null)
        {
            // Creating an existing folder acts as an update: its properties are set from htFolder
            // through setNodeProperties, which checks WRITE on that folder, and the existing
            // folder is returned. An existing child that is not a folder raises
            // NodeExistsException instead.
            if(parent.hasChild(folderName))
            {
                if(parent.getChild(folderName).getNodeType() != 1)
                    throw new NodeExistsException(620001, new Object[]{folderName, parent.getAbsolutePath()}, null);
                else 
                {
                    // The permission array is removed from htFolder here and passed as
                    // setNodeProperties' own argument, so the table it receives has no
                    // jrs.permission_values entry.
                    Hashtable[] permissionValues = (Hashtable[])htFolder.remove("jrs.permission_values");
                    setNodeProperties(parent.getChild(folderName), htFolder, permissionValues, user);
                    return (Folder)parent.getChild(folderName);
                }
            }
            
            // A new child needs WRITE on the parent.
            if(!checkPermission(parent, execuUser, JPermissionImpl.WRITE))
            {
                throw new NoPrivilegeException(620008
                                              , new Object[]{user
                                                            , JPermissionImpl.WRITE
                                                            , parent.getAbsolutePath()}
                                              , null);
            }
            
            // upgradeFakeFolder stores a record for a fake parent and returns the stored
            // replacement. The new folder is created under that replacement, so its record gets a
            // real parent id.
            fakeParent = parent.isFakeFolder();
            
            if(fakeParent)
                parent = upgradeFakeFolder(parent); 
        }
        
        String desc = (String)htFolder.get("jrs.node_desc");
        boolean enableLinkedCatalog = CSUtil.getBoolean(
                (String)htFolder.get("jrs.enable.linked.catalog")
                , false);
        String linkedCatalog = (String)htFolder.get("jrs.linked.catalog");
        boolean useInherited = CSUtil.getBoolean(
                                (String)htFolder.get("jrs.is.use.inherited")
                                , false);
        // The owner defaults to the parent's owner; only the root can end up with no owner.
        String ownerName = (String)htFolder.get("jrs.owner_name");
        if(parent != null && (ownerName == null || ownerName.length() == 0))
            ownerName = parent.getOwnerName();

        // The real directory is only checked when createOnly is given and false; the default,
        // true, skips the check. A missing or non-directory path then returns null without
        // creating anything.
        String realPath = (String)htFolder.get("jrs.node_real_path");
        if(!CSUtil.getBoolean((String)htFolder.get("createOnly")
             , true) && realPath != null 
             && realPath.length() != 0)
        {     
            File rootDir = new File(realPath);
            
            if(!rootDir.exists() || !rootDir.isDirectory())
            {
                return null;
            }
        }
        
        // maxVersion is kept only when archiving is enabled and new versions are archived. With
        // enable=true, archive_new=true and maxversion "5" it is 5. With enable=true and
        // archive_new=false it is 0, and with enable=false it is 0 whatever maxversion says.
        boolean enableArchive = CSUtil.getBoolean(
                                (String)htFolder.get("jrs.enable_archive_policy")
                                , false);
        int maxVersion = 0;
        boolean archiveNew = true;
        if(enableArchive)
        {
            archiveNew = CSUtil.getBoolean(
                         (String)htFolder.get("jrs.archive_new_version"), true);

            if(archiveNew)
            {
                maxVersion = CSUtil.parseInt(
                    (String)htFolder.get("jrs.maxversion")
                    , 0);
            }
        }
        
        boolean share = CSUtil.getBoolean((String)htFolder.get("jrs.node_share")
                                       , false);
        
        // Lets this folder show files from its real path as dynamic nodes; read by getChildren,
        // getSubFolders, getResources and getDynamicNodeByPath.
        boolean enableDynamicResource = CSUtil.getBoolean(
                        (String)htFolder.get("jrs.enable_dynamic_resource"), false);
        
        Hashtable[] permissionValues = (Hashtable[])htFolder.get("jrs.permission_values");

        
        // Path of the new folder: no parent gives "/", parent "/" with name "Sales" gives
        // "/Sales", and parent "/Sales" with name "Q1" gives "/Sales/Q1".
        String absolutePath = (parent == null ? "/" : 
                               (parent.isRoot() ? parent.getAbsolutePath() : parent.getAbsolutePath() + "/")
                                + folderName);
        
        // The ACL is created before the folder record exists, against a FolderImpl that carries
        // only the path; its id is then stored in the record. When jrs.ignore_permissions is true
        // no ACL is created and the record gets -1.
        int aclID = -1;
        if(!CSUtil.getBoolean((String)htFolder.get("jrs.ignore_permissions"), false))
        {
            FolderImpl folder = new FolderImpl(absolutePath);
            aclID = setPermissions(folder, user, permissionValues);
        }
        
        Folder addFolder = null;

        // Checks again under the lock because another thread may have added the same name after
        // the first check. An existing folder found here is reused instead of a second record
        // being inserted.
        synchronized(lock)
        {
            if(parent != null)
            {
                if(((Folder)parent).getChild(folderName) != null)
                {
                    Node node = ((Folder)parent).getChild(folderName);
                    if(node.getNodeType() != 1)
                    {
                        throw new NodeExistsException(620001, new Object[]{folderName, parent.getAbsolutePath()}, null);
                    }
                    addFolder = (Folder)node;
                }
            }

            if(addFolder == null)
            {                
                // Root records get parent id -1. resolveNodeId turns the linked catalog path into
                // its node id, or -1 when the path is null or unknown.
                FolderRecord addRecord = folderTable.addRecord(folderName
                                         , user, new Date()
                                         , parent == null ? -1 : parent.getID()
                                         , aclID, desc, realPath, ownerName
                                         , maxVersion, archiveNew, enableArchive
                                         , share, enableDynamicResource
                                         , enableLinkedCatalog, linkedCatalog
                                         , useInherited
                                         , resolveNodeId(linkedCatalog));

                // The root is set as its own parent; any other folder gets the parent as parent
                // and is added to its child list before being cached.
                addFolder = new FolderImpl(addRecord);
                if(parent == null) {
                    ((FolderImpl)addFolder).setParent((FolderImpl)addFolder);
                }
                else
                {
                    ((FolderImpl)addFolder).setParent((FolderImpl)parent);
                    ((FolderImpl)parent).addChild(addFolder);
                }

                // Cached by id and by toCacheKey(path), so later lookups find the folder without
                // reading tables.
                cacheById(addRecord.getID(), addFolder);
                cacheByPath(toCacheKey(addFolder.getAbsolutePath()), addFolder);
            }
        }
        
        // Event log entry with the user and, for non-root folders, the folder name and parent
        // path.
        if(parent == null)
            ServiceLogger.logEvent(6620012, user, 5);
        else
        {
            ServiceLogger.logEvent(6620013
                  , new Object[]{user, addFolder.getName(), parent.getAbsolutePath()} 
                  , 5);
        }
        
        // Custom field values are saved once the node exists, because they are stored against its
        // id and path. This includes a folder reused in the locked re-check.
        saveCustomFieldValues(htFolder, addFolder);
        
        return addFolder;
    }


    /**
     * Turns a fake folder into a stored one. It inserts a record under the fake folder's parent,
     * created by the system user with no ACL. It then links and caches the new FolderImpl under
     * the same path and calls remove on the fake node. A folder that is not fake is returned as
     * is.
     */
    public Folder upgradeFakeFolder(Folder parent)
    {
        if(!parent.isFakeFolder())
            return parent;
        
        int aclID = -1;
        // Archive-new-version is true and the other flags are false. Real path, description and
        // linked catalog are null, and the linked catalog id is -1.
        FolderRecord addRecord = folderTable.addRecord(parent.getName(), "JReport_System_User" 
                                 , new Date(), parent.getParent().getID(), aclID
                                 , null, null, parent.getOwnerName(), 0, true, false, false, false, false, null, false, -1);
        Folder fakeParent = new FolderImpl(addRecord);

        // The owner is carried over from the fake folder; checkPermission lets owners through via
        // isOwnerOrCreator.
        Folder pp = (Folder)parent.getParent();
        ((FolderImpl)fakeParent).setOwnerName(parent.getOwnerName());
        ((FolderImpl)fakeParent).setParent((FolderImpl)pp);
        ((FolderImpl)pp).addChild(fakeParent);

        cacheById(addRecord.getID(), fakeParent);
        // The new folder has the same absolute path as the fake one, so this entry replaces the
        // fake folder in the path cache.
        cacheByPath(toCacheKey(fakeParent.getAbsolutePath()), fakeParent);
        
        parent.remove();
        
        return fakeParent;
    }

    
    /**
     * Public entry for storing a catalog, report, result or component under a folder. The create
     * runs under a lock on parent path plus trimmed name; a missing name locks just the parent
     * path. Returns the version created or replaced, or null after logging any failure other than
     * a privilege error or name clash.
     */
    public Version addResource(final Folder parent, Hashtable htResource
                             , ResourceInfo info, final String user)
    throws NoPrivilegeException, NodeExistsException
    {
        try
        {
            String absolutePath = parent.getAbsolutePath();
            // The name is trimmed only to build the lock key; createResource trims it again.
            final String resourceName = (String)htResource.get("jrs.node_name");
            if(resourceName != null)
            {
                String name = resourceName.trim();
                absolutePath += "/" + name;
            }
            return (Version)transExecutor.executeInLockEx(absolutePath, new ExecuteCallbackEx()
            {
                public Object execute() throws Exception
                {
                    return createResource(parent, htResource, info, user);
                }
            });
        }
        catch(NoPrivilegeException e)
        {
            throw e;
        }
        catch(NodeExistsException e)
        {
            throw e;
        }
        catch(Exception e)
        {
            ServiceLogger.logError(e);
            return null;
        }
    }
    

    /**
     * Does the work for addResource. If the name is already a resource of the same type, the new
     * content becomes a version of it, added or replacing the latest according to the archive
     * policy. Otherwise a resource record is inserted and its first version added. The resource is
     * then linked and cached, its version limit applied and custom fields stored.
     */
    private Version createResource(Folder parent, Hashtable htResource
                                 , ResourceInfo info, String user)
    throws NoPrivilegeException, NodeExistsException
    {
        
        ServiceLogger.logDebug(6620005, 6);
        ServiceLogger.logDebug(6620011
                              , new Object[]{parent.getAbsolutePath(), htResource, user} 
                              , 6);

        // Folders read from disk cannot hold stored resources.
        if(parent.isDynamic())
            throw new NoPrivilegeException(620010, new Object[]{parent.getAbsolutePath()}, null);
            
        
        User execuUser = null;
        try 
        {
            execuUser = securityService.getUser(user);
        }
        catch (NoSuchUserException e)
        {
            if (ServerEnv.needSecurity())
                throw new NoPrivilegeException(e);
        }
        
        String resourceName = (String)htResource.get("jrs.node_name");
        if(resourceName != null)
            resourceName = resourceName.trim();

        String desc = (String)htResource.get("jrs.node_desc");
        
        String author = "";
        String authorEmail = "";
        String buildinDescription = "";
        
        boolean enableLinkedCatalog = CSUtil.getBoolean(
                (String)htResource.get("jrs.enable.linked.catalog")
                , false);
        String linkedCatalog = (String)htResource.get("jrs.linked.catalog");
        boolean useInherited = CSUtil.getBoolean(
                                (String)htResource.get("jrs.is.use.inherited")
                                , false);
        // jrs.node_type maps to the resource type kept in the record: 0 gives a report (2), 2 a
        // catalog (1), 1 a result (3) and 4 a component (4). A missing or other value is logged
        // and returns null.
        byte nodeType = (byte)CSUtil.parseInt((String)htResource.get("jrs.node_type"), -1);
        // The sub type comes from the resource info object, not from the request table.
        byte subType = info.getResourceSubType();
        int resourceType = 1;
        boolean enableNls = false;
        // The initial status of 1 is replaced below, for new resources, by jrs.node_status, which
        // defaults to 0.
        int reportStatus = 1;
        String parentAbsolutePath = parent.getAbsolutePath();
        switch(nodeType)
        {
        case 0:
            resourceType = 2;
            break;
        // A folder under /COMPONENT_LIB may not take a second catalog. A catalog with the same
        // name as the incoming one is the one being updated and is skipped; any other catalog
        // raises NodeExistsException. At the root the check looks at the public children.
        case 2:
            
            resourceType = 1;
            
            if(parentAbsolutePath.startsWith("/COMPONENT_LIB"))
            {
                Vector nodes = null;

                if(!parent.isRoot())
                    nodes = parent.getChildren();
                else
                {
                    nodes = ((FolderImpl)parent).getPublicChildren();
                }

                if(nodes != null)
                {
                    for(Iterator iter = nodes.iterator(); iter.hasNext();)
                    {
                        Node node = (Node)iter.next();
                        if(node instanceof Resource)
                        {
                            Resource res = (Resource)node;
                            if(res.getResourceType() == 1)
                            {
                                if(res.getName().equals(info.getName()))
                                {
                                    continue;
                                }
                                else
                                {
                                    throw new NodeExistsException(620012);
                                }
                            }                        
                        }
                    }
                }
            }
            break;

        // A result needs ids for its catalog and report. Ids still at -1 are taken from the
        // jrs.catalog and jrs.report paths through getDynamicResourceID, which finds or adds a
        // resource map row for the path.
        case 1:
            resourceType = 3;
            ResultInfo result = (ResultInfo)info;
            if(result.getCatalogResourceId() == -1)
            {
                String catalogPath = (String)htResource.get("jrs.catalog");
                if(catalogPath != null && catalogPath.length() != 0)
                {
                    result.setCatalogReourceId(getDynamicResourceID(catalogPath, (byte)2));
                }
            }
            
            if(result.getReportResourceId() == -1)
            {
                String reportPath = (String)htResource.get("jrs.report");
                if(reportPath != null && reportPath.length() != 0)
                {
                    result.setReportResourceId(getDynamicResourceID(reportPath, (byte)1));
                }
            }
            break;

        // Components may only be stored under /COMPONENT_LIB. Their status entry is removed from
        // the request, and the author, e-mail and built-in description from the component info go
        // into the version record.
        case 4:
            resourceType = 4;
            
            if(!parentAbsolutePath.startsWith("/COMPONENT_LIB"))
                throw new NoPrivilegeException(620011, null);
                        
            htResource.remove("jrs.node_status");
            
            LCInfo lcInfo = (LCInfo)info;
            author = lcInfo.getAuthor();
            authorEmail = lcInfo.getAuthorEmail();
            buildinDescription = lcInfo.getBuildinDescription();
            break;

        default:
            ServiceLogger.logError(204806
                                   , resourceName, 6);
            return null;
        }
        
        // Under /COMPONENT_LIB only catalogs (1) and components (4) are accepted, so a report or
        // result there is refused; components elsewhere were already refused in the switch.
        if(4 != resourceType)
        {
            if(1 != resourceType)
            {
                if(parentAbsolutePath.startsWith("/COMPONENT_LIB"))
                {
                    throw new NoPrivilegeException(620011, null);
                }
            }
        }
        
        // Real path, archive policy and permissions are read as in createFolder; maxVersion stays
        // 0 unless archiving is enabled and archives new versions.
        String realPath = (String)htResource.get("jrs.node_real_path");
        
        boolean enableArchive = CSUtil.getBoolean(
                                (String)htResource.get("jrs.enable_archive_policy")
                                , false);
        int maxVersion = 0;
        boolean archiveNew = true;
        if(enableArchive)
        {
            archiveNew = CSUtil.getBoolean(
                         (String)htResource.get("jrs.archive_new_version"), true);

            if(archiveNew)
            {
                maxVersion = CSUtil.parseInt(
                    (String)htResource.get("jrs.maxversion")
                    , 0);
            }
        }

        
        Hashtable[] permissionValues = (Hashtable[])htResource.get("jrs.permission_values");
        
        
        ResourceImpl addResource = null;
        boolean firstVersion = true;
        // An existing child with the same name must be a resource of the same type. It then needs
        // WRITE on itself rather than on the parent, and firstVersion becomes false so the content
        // goes in as a further version.
        if(parent.hasChild(resourceName))
        {
            Node node = parent.getChild(resourceName);
            
            if(node.getNodeType() != 2 
               || ((Resource)node).getResourceType() != resourceType)
            {
                throw new NodeExistsException(620001, new Object[]{resourceName, parent.getAbsolutePath()}, null);
            }
            
            if(!checkPermission(node, execuUser, JPermissionImpl.WRITE))
            {
                throw new NoPrivilegeException(630014
                                              , new String[]{user
                                                            , node.getAbsolutePath()}
                                              , null);
            }
            
            addResource = (ResourceImpl)node;
            firstVersion = false;
        }
        else
        {
            // A new resource needs WRITE on the parent. A fake parent is then stored first, so the
            // record gets a real parent id.
            if(!checkPermission(parent, execuUser, JPermissionImpl.WRITE))
            {
                throw new NoPrivilegeException(630015
                                              , new String[]{user
                                                            , parent.getAbsolutePath()}
                                              , null);
            }

            if(parent.isFakeFolder())
                parent = upgradeFakeFolder(parent);
         
            // Path of the new resource: parent "/Sales" with name "r.cls" gives "/Sales/r.cls".
            // Under the root "/" no extra slash is added.
            String absolutePath = (parent.isRoot() ? parent.getAbsolutePath() 
                               : parent.getAbsolutePath() + "/")
                           + resourceName;
            
            // As for folders, the ACL is created against a path-only ResourceImpl before the
            // record exists; it stays -1 when permissions are ignored.
            int aclID = -1;
            if(!CSUtil.getBoolean((String)htResource.get("jrs.ignore_permissions"), false))
            {
                ResourceImpl res = new ResourceImpl(absolutePath);
                aclID = setPermissions(res, user, permissionValues);
            }
    
            String profile = (String)htResource.get("jrs.profile");
            
            // NLS support is read from the report file at info's real path; only reports (2) are
            // examined.
            if(resourceType == 2)
            {
                enableNls = NLSUtil.isReportNationalLanguageSupport(info.getRealPath());
            }
            
            reportStatus = CSUtil.parseInt((String)htResource.get("jrs.node_status"), 0);
               
            // The resource record is inserted before its first version exists; if that version
            // fails, the rows are deleted again further down.
            ResourceNodeRecord resRecord = resourceNodeTable.addRecord(resourceName
                                      , user, new Date(), parent.getID(), aclID, desc
                                      , (byte)resourceType, subType, realPath
                                      , maxVersion, archiveNew, enableArchive
                                      , enableLinkedCatalog, linkedCatalog
                                      , useInherited, profile, enableNls
                                      , (byte)reportStatus
                                      , resolveNodeId(linkedCatalog));
    
            addResource = new ResourceImpl(resRecord);
            addResource.setAbsolutePath(absolutePath);
        }
        
        // For an existing resource, the request's archive setting chooses between addVersion and
        // replaceVersion. Without one, isArchiveNewVersionFor looks at the resource's own policy
        // and then its ancestors. Example: no policy on the resource and a parent folder with
        // archive_new=false, so the latest version is replaced.
        Version version = null;
        if(!firstVersion)
        {
            if(enableArchive)
            {
                if(archiveNew)
                    version = addVersion(addResource, info, user, permissionValues
                                         , desc, author, authorEmail, buildinDescription);
                else
                    version = replaceVersion(addResource, info, user, permissionValues
                                         , desc, author, authorEmail, buildinDescription);
            }
            else
            {
                if(isArchiveNewVersionFor(addResource))
                    version = addVersion(addResource, info, user, permissionValues
                                         , desc, author, authorEmail, buildinDescription);
                else
                    version = replaceVersion(addResource, info, user, permissionValues
                                         , desc, author, authorEmail, buildinDescription);
            }
            
            // A nonblank version description that differs from the node's is copied to the node
            // and its row; a blank one leaves the node description alone. Example: version "fixed
            // totals" with node description "" updates the node.
            String versionDesc = version.getDescription();
            String nodeDesc = addResource.getDescription();
            if(versionDesc != null && versionDesc.trim().length() != 0
               && (nodeDesc == null || nodeDesc.trim().length() == 0 
                   || !versionDesc.equals(nodeDesc)))
            {
                addResource.setDescription(versionDesc);
                nodeTable.updateDescription(addResource.getID(), versionDesc);
                clearMem(addResource);
            }
            
            // Linked catalog and status settings from the request are applied to the existing
            // resource and written only when they changed; clearMem follows each write.
            if(applyLinkedCatalog(addResource, htResource))
            {
                nodeTable.updateLinkedCatalogProps(addResource.getID()
                    , addResource.isEnableLinkedCatalog()
                    , addResource.getLinkedCatalog()
                    , addResource.isUseInherited()
                    , addResource.getLinkedCatalogID());
                clearMem(addResource);
            }
            
            if(addResource.setStatusProps(htResource))
            {
                resourceNodeTable.updateStatus(
                    addResource.getID()
                    , addResource.getStatus());
                clearMem(addResource);
            }
        }
        else
            version = addVersion(addResource, info, user, permissionValues
                                 , desc, author, authorEmail, buildinDescription);
        
        // The id is kept so the rows can still be deleted below when the first version fails and
        // addResource is set to null.
        int resourceID = addResource.getID();
        
        // Custom field values go onto the resource here and onto the new version further below.
        saveCustomFieldValues(htResource, addResource);
                        
        if(version != null)
        {
            // On success the entity is set and the resource is cached, linked and added to the
            // parent. For an existing resource this puts the same object in again under the same
            // keys.
            addResource.setEntity(info);
            
            cacheById(resourceID, addResource);
            addResource.setParent((FolderImpl)parent);
            cacheByPath(toCacheKey(addResource.getAbsolutePath()), addResource);
            
            ((FolderImpl)parent).addChild(addResource);
            
            // Without an explicit policy in the request, the limit is inherited through
            // getMaxVersionAmountFor. With one, setProperties reports whether the stored
            // properties changed. If so, all settings are written, keeping the current real
            // directory of a resource that already existed.
            if(!enableArchive)
                maxVersion = getMaxVersionAmountFor(addResource);
            else if (((NodeImpl)addResource).setProperties(htResource))
            {
                if(!firstVersion)
                    realPath = addResource.getRealDir();
                
                String profile = (String)htResource.get("jrs.profile");
                resourceNodeTable.updateAll(addResource.getID()
                                            , realPath
                                            , maxVersion
                                            , archiveNew
                                            , enableArchive
                                            , profile
                                            , addResource.isEnableNLS()
                                            , (byte)addResource.getStatus());
            }

            // Stores the limit if it changed and trims older versions down to it; 0 means no
            // limit.
            setMaxVersionAmount(addResource, maxVersion);
            
            saveCustomFieldValues(htResource, version);
            
            // Event log entry with the user, resource, parent path and new version number.
            ServiceLogger.logEvent(6620014
                                  , new Object[]{user
                                                , addResource.getName()
                                                , parent.getAbsolutePath()
                                                , String.valueOf(
                                                   ((VersionImpl)version).getVersionNumber())}, 5);
        }
        else if(firstVersion)
        {
            // The first version failed, so both rows of the new resource are deleted; it was never
            // linked or cached. The catalog step below needs an existing resource and is not
            // reached with addResource null.
            addResource = null;
            resourceNodeTable.deleteRecord(resourceID);
            nodeTable.deleteRecord(resourceID);
        }

        
        // Only when an existing catalog (request type 2) was updated: the HTTP server's CRD
        // manager is asked to upgrade for the catalog path. A missing server or manager skips
        // this, and a CRDManageException is logged while the version is still returned.
        if(!firstVersion && nodeType == 2)
        {
            HttpRptServer httpServer = HttpUtil.getHttpRptServer();
            if(httpServer != null)
            {
                String catalogPath = addResource.getAbsolutePath();
                
                ExtCRDManager crdManager = (ExtCRDManager)httpServer.getCRDManager();
                try
                {
                    if(crdManager != null)
                        crdManager.upgradeCRD(catalogPath);
                }
                catch(CRDManageException e)
                {
                    ServiceLogger.logError(e, 3);
                    ServiceLogger.logError("upgrade CRD error! catalogPath=" + catalogPath + ", error: " + e);
                }
            }
        }

        return version;
    }
    

    
    /**
     * Makes sure a resource has its result child with the given version limit. The lock path is
     * the resource path plus "/result", e.g. "/Sales/r.cls/result". The other addResult uses the
     * same key, so both result writers for one resource take one lock.
     */
    public Resource addResult(final Resource resource
                              , final int maxVersionAmount
                              , final String user) throws NoPrivilegeException
    {
        try
        {
            String lockPath = resource.getAbsolutePath() + "/result";
            return (Resource)transExecutor.executeInLockEx(lockPath, new ExecuteCallbackEx()
            {                
                public Object execute() throws Exception
                {
                    return createResult(resource, maxVersionAmount, user);
                }
            });
        }
        catch(NoPrivilegeException e)
        {
            throw e;
        }
        catch(Exception e)
        {
            ServiceLogger.logError(e);
            return null;
        }
    }
    

    /**
     * Synchronized on this object as well as run under the path lock, and needs WRITE on the
     * resource. A missing result child is created (name "result", type 3, no ACL, status 0) and
     * linked both ways. An existing one only gets the new limit, which may delete older result
     * versions.
     */
    private synchronized Resource createResult(Resource resource
                                               , int maxVersionAmount
                                               , String user) 
    throws NoPrivilegeException
    {
        ServiceLogger.logDebug(6620015, new Object[]{resource.getAbsolutePath()
                                                              , String.valueOf(maxVersionAmount)
                                                              , user}, 6);
        
        User execuUser = null;
        try 
        {
            execuUser = securityService.getUser(user);
        }
        catch (NoSuchUserException e)
        {
            if (ServerEnv.needSecurity())
                throw new NoPrivilegeException(e);
        }
            
        if(!checkPermission(resource, execuUser, JPermissionImpl.WRITE))
        {
            throw new NoPrivilegeException(630017
                                          , new String[]{user
                                                        , resource.getAbsolutePath()}
                                          , null);
        }
        
        Resource result = (Resource)resource.getResult();

        byte status = 0; 
        int resourceType = 3;
        byte subType = 0; 
        if(result == null)
        {
            ResourceNodeRecord resultRecord = resourceNodeTable.addRecord("result"
                      , user, new Date(), resource.getID(), -1, null
                      , (byte)resourceType, subType, null, maxVersionAmount
                      , false, false, false, null, false, null, false, status, -1);
    
            result = new ResourceImpl(resultRecord);
            
            ((ResourceImpl)resource).setResult((ResourceImpl)result);
            ((ResourceImpl)result).setParent(resource);
            
            cacheById(result.getID(), result);
            cacheByPath(toCacheKey(result.getAbsolutePath()), result);
        }
        else
        {
            setMaxVersionAmount(result, maxVersionAmount);
        }

        ServiceLogger.logEvent(6620016
                                , new Object[]{user, resource.getAbsolutePath()}
                                , 5);
        
        return result;
    }
    

    /**
     * Stores one result version for a resource; the work runs in createResultVersion under the
     * resource's "/result" lock. Returns the new version, or null after logging any failure other
     * than a privilege error.
     */
    public Version addResult(final Resource resource, Hashtable htResult
                           , ResourceInfo result, final String user)
    throws NoPrivilegeException
    {
        try
        {
            String lockPath = resource.getAbsolutePath() + "/result";
            return (Version)transExecutor.executeInLockEx(lockPath, new ExecuteCallbackEx()
            {                
                public Object execute() throws Exception
                {
                    return createResultVersion(resource, htResult, result, user);
                }
            });
        }
        catch(NoPrivilegeException e)
        {
            throw e;
        }
        catch(Exception e)
        {
            ServiceLogger.logError(e);
            return null;
        }
    }
    

    /**
     * Needs WRITE on the resource. Stored resources keep results in a stored result child, created
     * here on first use. A resource read from disk gets its result node built in memory on each
     * call, and that node's versions live only in the version service. The version is then added,
     * a new result linked, and the version limit applied.
     */
    private synchronized Version createResultVersion(Resource resource
                                                     , Hashtable htResult
                                                     , ResourceInfo resultInfo
                                                     , String user) 
    throws NoPrivilegeException
    {
        ServiceLogger.logDebug(6620017, new Object[]{resource.getAbsolutePath()
                                                              , htResult, user}, 6);
        
        User execuUser = null;
        try 
        {
            execuUser = securityService.getUser(user);
        }
        catch (NoSuchUserException e)
        {
            if (ServerEnv.needSecurity())
                throw new NoPrivilegeException(e);
        }
            
        if(!checkPermission(resource, execuUser, JPermissionImpl.WRITE))
        {
            throw new NoPrivilegeException(630016
                                          , new String[]{user
                                                        , resource.getAbsolutePath()}
                                          , null);
        }
        
        String desc = (String)htResult.get("jrs.node_desc");

        String author = "";
        String authorEmail = "";
        String buildinDescription = "";
        
        int resourceType = 3;
        byte subType = 0; 
        
        ResourceImpl result = (ResourceImpl)resource.getResult();

        // Disk resource: report and catalog paths that are not cached nodes get resource map
        // numbers, with version 1 recorded for them. The result info is named after the resource
        // path. The result node built here has id -1 and the archive limit saved in the dynamic
        // node table for the path.
        if(resource.isDynamic())
        {
            String reportPath = (String)htResult.get("jrs.report");
            Node reportNode = (Node)nodePathMap.get(toCacheKey(reportPath));
            int reportResourceID;
            if(reportNode == null)
            {
                reportResourceID = getDynamicResourceID(reportPath, (byte)1);
                ((ResultInfo)resultInfo).setReportResourceId(reportResourceID);
                ((ResultInfo)resultInfo).setReportVerNum(1);
            }
                
            
            String catalogPath = (String)htResult.get("jrs.catalog");
            Node catNode = null;
            if(catalogPath != null)
            {
                catNode = (Node)nodePathMap.get(toCacheKey(catalogPath));
            }
            
            int catResourceID;
            if(catNode != null)                
                catResourceID = catNode.getID();
            else
            {
                catResourceID = getDynamicResourceID(catalogPath, (byte)2);
                ((ResultInfo)resultInfo).setCatalogReourceId(catResourceID);
                ((ResultInfo)resultInfo).setCatalogVerNum(1);
            }
            ((ResultInfo)resultInfo).setName(resource.getAbsolutePath());
            
            int archiveVersion = dynamicNodeTable.getMaxVersionAmount(resource.getAbsolutePath());
                        
            ResourceNodeRecord record = new ResourceNodeRecord(-1, resource.getName(), user
                     , new java.util.Date(System.currentTimeMillis()), -1
                     , -1, "result of report from real path"
                     , (byte)resourceType, subType, "", archiveVersion, true
                     , true, false, null, false, -1);
            record.setIsDynamic(true);
            result = new ResourceImpl(record);
            result.setAbsolutePath(resource.getAbsolutePath());
        }
        
        // The limit comes from jrs.maxversion. A missing or non-numeric value falls back to the
        // current result's limit, or to 0 when there is no result yet. Integer.parseInt(null)
        // throws NumberFormatException too, so an absent key also takes the fallback.
        int maxVersionAmount;
        try
        {
           maxVersionAmount = Integer.parseInt((String)htResult.get("jrs.maxversion"));
        }
        catch(NumberFormatException e)
        {
            if(result != null)
                maxVersionAmount = result.getMaxVersionAmount();
            else
                maxVersionAmount = 0;
        }
            
        byte status = 0; 
        // A stored resource without a result child gets one here, with the request's description
        // and limit.
        if(result == null && !resource.isDynamic())
        {
            ResourceNodeRecord resultRecord = resourceNodeTable.addRecord("result"
                      , user, new Date(), resource.getID(), -1, desc
                      , (byte)resourceType, subType, null, maxVersionAmount
                      , false, false, false, null, false, null, false, status, -1);
    
            result = new ResourceImpl(resultRecord);
        }
        
        Version version = null;
        // Result versions are stored with null permission values.
        version = addVersion(result, resultInfo, user, null
                             , desc, author, authorEmail, buildinDescription);
        
        int resultID = result.getID();
        if(version != null)
        {
            result.setEntity(resultInfo);
            
            // A newly created result is linked to its resource. Only stored results are cached; a
            // disk result has id -1 and is rebuilt on each call.
            if(resource.getResult() == null)
            {
                resource.setResult(result);
                result.setParent(resource);
                
                if(!resource.isDynamic())
                {
                    cacheById(resultID, result);
                    cacheByPath(toCacheKey(result.getAbsolutePath()), result);
                }
            }
            
            // Disk reports keep their result limit in the dynamic node table; stored results keep
            // it on their own record.
            if(resource.isDynamic())
            {
                setDynamicResultMaxVersionAmount(resource, maxVersionAmount);
            }
            else
            {
                setMaxVersionAmount(result, maxVersionAmount);
            }
            
            ServiceLogger.logEvent(6620018
                                  , new Object[]{user, resource.getAbsolutePath()
                                                , String.valueOf(
                                                   ((VersionImpl)version).getVersionNumber())
                                                }
                                  , 5);
        }
        else if(resource.getResult() == null)
        {
            // Only a result record created by this call is deleted when the version fails.
            resourceNodeTable.deleteRecord(resultID);
            nodeTable.deleteRecord(resultID);
        }

        return version;
    }

    
    /**
     * Id of the newest version row of the resource; replaceVersion treats -1 as no version yet.
     */
    private int getLatestVersionId(Resource resource)
    {
        return versionNodeTable.getLatestVersionID(resource.getID());
    }

    /**
     * Decides whether new content adds a version or replaces the latest. A resource with its own
     * policy answers itself. A folder with a policy, or the root, answers with its own flag; any
     * other node asks its parent, and unknown node types answer true. Example: /Sales/r.cls
     * without a policy in /Sales with archive_new=false gives false.
     */
    private boolean isArchiveNewVersionFor(Node node)
    {
        if(node.getNodeType() == 1)
        {
            Folder folder = (Folder)node;
            
            if(!folder.isEnableArchivePolicy() && !folder.isRoot())
                return (isArchiveNewVersionFor(folder.getParent()));
            else
                return (folder.isArchiveNewVersion());
        }
        else if(node.getNodeType() == 2)
        {
            Resource resource = (Resource)node;
            if(resource.isEnableArchivePolicy())
                return resource.isArchiveNewVersion();
            else
                return (isArchiveNewVersionFor(resource.getParent()));
        }
        else
        {
            return true;
        }
    }

    /**
     * Same walk as isArchiveNewVersionFor, but for the version limit. It stops at a resource or
     * folder with its own policy, or at the root. A non-root folder that is its own parent returns
     * 0 so the recursion ends, and other node types return 0.
     */
    private int getMaxVersionAmountFor(Node node)
    {
        if(node.getNodeType() == 1)
        {
            Folder folder = (Folder)node;
            
            if(!folder.isEnableArchivePolicy() && !folder.isRoot())
            {
                if(node.equals(folder.getParent()))
                    return 0;
                else
                    return (getMaxVersionAmountFor(folder.getParent()));
            }
            else
                return (folder.getMaxVersionAmount());
        }
        else if(node.getNodeType() == 2)
        {
            Resource resource = (Resource)node;
            if(resource.isEnableArchivePolicy())
                return resource.getMaxVersionAmount();
            else
                return (getMaxVersionAmountFor(resource.getParent()));
        }
        else
        {
            return 0;
        }
    }


    /**
     * Overwrites the latest version instead of adding one. The version service updates the entity
     * under the latest number, and the row is marked "replaced" with the new user, time and ACL;
     * expiring results also get their expiration time rewritten. A resource with no versions goes
     * to addVersion. Returns a VersionImpl built from the re-read row with the new description and
     * entity, or null when that row cannot be read.
     */
    public synchronized Version replaceVersion(Resource resource, ResourceInfo info, String user
                                               , Hashtable[] permissionValues, String desc
                                               , String comment, String commentEmail, String description) 
    {
        int latestVersionId = getLatestVersionId(resource);
        String updateBy = "replaced";
        
        if(latestVersionId == -1)
        {
            return addVersion(resource, info, user, permissionValues
                    , desc, comment, commentEmail, description);
        }
        
        // The version service overwrites the entity stored under the latest version number.
        versionService.updateVersion(info, resource.getID(), resource.getLatestVersionNumber(), user);
        long expirationTime;
        // Results marked to expire carry their own expiration time; everything else gets
        // Long.MAX_VALUE.
        if(info.getResourceType() == 3
           && ((ResultInfo)info).getExpire())
        {
            expirationTime = ((ResultInfo)info).getExpireationTime().getTime();
        }
        else
        {
            expirationTime = Long.MAX_VALUE;
        }
        
        info.setVersionNumber(resource.getLatestVersionNumber());

        Version version = null;
        try
        {
            // The current latest version is loaded without its entity so the new ACL can be
            // attached to it. An UnknownResource here is logged and leaves version null.
            version = getVersion(resource.getAbsolutePath(), resource.getLatestVersionNumber(), false, user);
        }
        catch(UnknownResource e)
        {
            ServiceLogger.logError(e, 6);
        }
        int aclID = setPermissions(version, user, permissionValues);

        // The expiration time is only rewritten when updateForReplace reports that the row was
        // updated.
        if (nodeTable.updateForReplace(latestVersionId, updateBy
                                              , user, new Date()
                                              , aclID))
        {
            versionNodeTable.updateExpirationTime(latestVersionId
                     , expirationTime);
        }
        
        VersionNodeRecord latestVersion;
        try
        {
            latestVersion = versionNodeTable.getRecord(latestVersionId);
        }
        catch(SQLException e)
        {
            ServiceLogger.logError(e, 6);
            return null;
        }
        if (latestVersion == null)
            return null;
        
        VersionImpl addVersion = new VersionImpl(latestVersion);
        addVersion.setDescription(desc);
        addVersion.setEntity(info);            
        addVersion.setParent(resource);
        return addVersion;
    }

    
    /**
     * Adds a new version. The version service stores the entity and returns the new number; -1
     * makes this return null with nothing else written. Stored resources get an ACL and an
     * inserted version row. Disk resources get a row object built in memory only, with the id the
     * version service gives the dynamic result. The returned version holds the entity and has the
     * resource as parent.
     */
    public synchronized Version addVersion(Resource resource, ResourceInfo info, String user
                                           , Hashtable[] permissionValues, String desc, String comment
                                           , String commentEmail, String description) 
    {
        
        int version = versionService.addVersion(info, resource.getID(), user);
        String versionNumber = String.valueOf(version);
        int resourceID = resource.getID();
        if(version != -1)
        {
            // The ACL is set on a path-and-number VersionImpl before the row exists, as for new
            // folders.
            VersionImpl v = new VersionImpl(resource.getAbsolutePath(), version);
            int aclID = setPermissions(v, user, permissionValues);
            
            long expirationTime;
            if(info.getResourceType() == 3
               && ((ResultInfo)info).getExpire())
            {
                expirationTime = ((ResultInfo)info).getExpireationTime().getTime();
            }
            else
            {
                expirationTime = Long.MAX_VALUE;
            }
            
            info.setVersionNumber(version);
            
            // A created time of 0 in the info means the current time.
            long createdTime = info.getCreatedTime();
            Date date = (createdTime == 0 ? new Date() : new Date(createdTime));
            VersionNodeRecord folderRecord = null;
            if(!resource.isDynamic())
            {
                folderRecord = versionNodeTable.addRecord(versionNumber
                                                    , user, date
                                                    , resourceID, aclID, desc
                                                    , resourceID, version
                                                    , expirationTime
                                                    , comment, commentEmail, description);
            }
            else 
            {
                // A negative created time is replaced by the current time. This branch treats the
                // info as a ResultInfo and needs the version service to be a JRVersionService.
                long dynamicResultTime = info.getCreatedTime();
                if(dynamicResultTime < 0)
                    dynamicResultTime = System.currentTimeMillis();
                
                int versionNodeID = ((JRVersionService)versionService).getDynamicResultVersionId(info.getName(), version);
                folderRecord = new VersionNodeRecord(versionNodeID, versionNumber
                                                    , info.getCreator(), new Date(dynamicResultTime)
                                                    , -1, resource.getAclID(),resource.getDescription()
                                                    , resource.getID(), version
                                                    , ((ResultInfo)info).getExpireationTime().getTime()
                                                    , comment, commentEmail, description);
            }

            VersionImpl addVersion = null;
            if(folderRecord != null)
            {
                addVersion = new VersionImpl(folderRecord);
                addVersion.setEntity(info);
                addVersion.setParent(resource);
            }

            return addVersion;
        }

        return null;
    }


    
    /**
     * Lists what a user may see in a folder. READ on the folder is required and each listed child
     * needs VISIBLE. In a dynamic-resource folder with a real path, the files found there are
     * listed after the stored children.
     */
    public Vector getChildren(Folder parent, String user) throws NoPrivilegeException
    {
        User execuUser = null;
        try 
        {
            execuUser = securityService.getUser(user);
        }
        catch (NoSuchUserException e)
        {
            if (ServerEnv.needSecurity())
                throw new NoPrivilegeException(e);
        }
        
        if(!checkPermission(parent, execuUser, JPermissionImpl.READ))
        {
            throw new NoPrivilegeException(630018
                                          , new String[]{user
                                                        , parent.getAbsolutePath()}
                                          , null);
        }

        // At the root, a non-admin user for whom getAliasChildrenByPath finds any node gets an
        // empty list here.
        if(parent.isRoot() && !securityService.isAdminUser(user))
        {
            Vector aliasNodes = getAliasChildrenByPath(parent.getAbsolutePath(), user);
            
            if(aliasNodes != null && aliasNodes.size() > 0)
            {
                return new Vector();
            }    
        }
        
        Vector nodes = null;
        // The root and /COMPONENT_LIB return getPublicChildren; every other folder returns
        // getChildren.
        if(!parent.isRoot() && parent != getLCRoot())
            nodes = parent.getChildren();
        else
        {
            nodes = ((FolderImpl)parent).getPublicChildren();
        }
        
        Vector children = new Vector();
        boolean isLcPath = false;
        boolean hasReportLC = false;
        String parentAbsolutePath = parent.getAbsolutePath();
        
        // Marks listings inside the component library, where only the first catalog met is shown.
        if(parentAbsolutePath.startsWith("/COMPONENT_LIB"))
        {
            isLcPath = true;
        }
        
        int count = 0;
        if(nodes != null)
            count = nodes.size();
        
        for(int i = 0; i < count; i ++)
        {
            Node node = (Node)nodes.elementAt(i);
            
            // a component library folder lists only its first catalog
            if(isLcPath && node.getNodeType() == 2 
                   && ((Resource)node).getResourceType() == 1)
            {
                if(hasReportLC)
                    continue;
                else
                    hasReportLC = true;
            }
            
            if(checkPermission(node, execuUser, JPermissionImpl.VISIBLE))
                children.addElement(node);
        }

        Vector realPathNodes = new Vector();
        // Disk files are listed only when dynamic resources are on server-wide and for this
        // folder, and the folder has a non-empty real path.
        if(ServerEnv.isEnableDynamicResource() && 
           parent.isEnableDynamicResource() &&
           (parent.getRealPath() != null && parent.getRealPath().length() != 0))
        {
            realPathNodes = getRealPathChildren(parent);
        }
        
        // hasReportLC carries over from the stored children, so a disk catalog is skipped when a
        // stored one was already listed.
        for(int i = 0; i < realPathNodes.size(); i ++)
        {
            Node node = (Node)realPathNodes.elementAt(i);
            
            if(isLcPath && node.getNodeType() == 2 
                   && ((Resource)node).getResourceType() == 1)
            {
                if(hasReportLC)
                    continue;
                else
                    hasReportLC = true;
            }
            
            if(checkPermission(node, execuUser, JPermissionImpl.VISIBLE))
                children.addElement(node);
        }
        
        return children;

    }


    /**
     * Lists a folder below an alias with its paths rewritten into alias space. The alias path is
     * mapped onto the alias target, that folder is read from the cache, and its children are
     * cloned and given new paths. Example: alias /Mine to /Sales, path /Mine/Q1 reads cache key
     * /SALES/Q1 and lists /Sales/Q1/a.cls as /Mine/Q1/a.cls. Returns null for a hidden alias, a
     * non-folder target or one without READ.
     */
    private Vector getSubAliasNodes(String path, User user)
    {
        
        Vector children = null;
        String userName = user.getName();
        ResourceAlias alias = aliasManager.getParentAlias(path, user.getName());
        String reporesourcePath = alias.resourcePath();
        if(!alias.hidden())
        {        
            // Joins target and remainder with exactly one slash: "/Sales" + "/Q1", "/Sales/" +
            // "/Q1" and "/Sales" + "Q1" all give "/Sales/Q1".
            String leftPart = path.substring(alias.aliasPath().length());
            
            String cachePath = null;
            String resourcePath = alias.resourcePath();
            if(resourcePath.endsWith("/") && leftPart.startsWith("/"))
                cachePath = resourcePath + leftPart.substring(1); 
 
            else if(!resourcePath.endsWith("/") && !leftPart.startsWith("/"))
                cachePath = resourcePath + "/" + leftPart;
            else
                cachePath = resourcePath + leftPart;
            // Upper-cased directly rather than through toCacheKey.
            cachePath = cachePath.toUpperCase();
            NodeImpl cachedNode = (NodeImpl)nodePathMap.get(cachePath);
            if(cachedNode != null && (cachedNode.getNodeType() == 1))
            {
                if(!checkPermission(cachedNode, user, JPermissionImpl.READ))
                    return null;
                        
                Vector aliasFolderChildren = ((FolderImpl)cachedNode).getChildren();
                int count = 0;
                if(aliasFolderChildren != null)
                {
                    count = aliasFolderChildren.size();
                    children = new Vector();
                }
                for(int i = 0; i < count; i ++)
                {
                    // Children are cloned, so setting the alias path below leaves the cached nodes
                    // untouched.
                    NodeImpl aliasNode = (NodeImpl)((NodeImpl)aliasFolderChildren.elementAt(i)).clone();
                    String hostPath = aliasNode.getAbsolutePath();
                    
                    // Part of the child path after the alias target: "/Sales/Q1/a.cls" minus
                    // "/Sales/" gives "Q1/a.cls".
                    String reportPath = hostPath.substring(reporesourcePath.length() + 1); 
                    String cachedAliasPath = null;
                    if(alias.aliasPath().endsWith("/"))
                        cachedAliasPath = alias.aliasPath() + reportPath;
                    else
                        cachedAliasPath = alias.aliasPath() + "/" + reportPath;
                    // A child is kept only if it is VISIBLE and its alias-space path is not itself
                    // an alias.
                    if(checkPermission(aliasNode, user, JPermissionImpl.VISIBLE) &&
                       !aliasManager.isAliasNode(cachedAliasPath, userName))
                    {
                        aliasNode.setAbsolutePath(cachedAliasPath); 
                        children.addElement(aliasNode);
                    }    
                }
            }
        }

        return children;
    }


    /**
     * Looks the user up by name; an unknown user is logged and gives null rather than an
     * exception.
     */
    public Vector getAliasChildrenByPath(String parentPath, String username)
    {
        User user;
        try
        {
            user = securityService.getUser(username);
        }
        catch (NoSuchUserException e)
        {
            ServiceLogger.logError(e.getMessage());
            return null;
        }
        
        return getAliasChildren(parentPath, user);
    }


    /**
     * Alias view of one path. Sub-aliases directly below it are listed under their alias paths,
     * then the target folder's own children are added with paths moved under the alias path. At
     * "/" without an alias only the sub-aliases are listed. A hidden alias gives null, and a
     * target missing from the cache or not visible adds no target children.
     */
    private Vector getAliasChildren(String aliasPath, User user)
    {
        Vector children = null;
        String userName = user.getName();
        ResourceAlias alias = aliasManager.getAlias(aliasPath, userName);
        NodeImpl resourceNode = null;
        String reporesourcePath = "";
        if(alias != null)
        {
            if(alias.hidden())
                return null;
            // Alias targets are looked up by the upper-cased target path.
            resourceNode = (NodeImpl)nodePathMap.get(alias.resourcePath().toUpperCase());
            // An alias to a path missing from the cache lists nothing from its target.
            if(resourceNode != null)
                reporesourcePath = resourceNode.getAbsolutePath();
        }
        // Sub-aliases are listed for the root without an alias, or for an alias whose target is a
        // visible folder.
        if((alias == null && aliasPath.equalsIgnoreCase("/"))
           || (alias != null && resourceNode != null && resourceNode.getNodeType() == 1
               && checkPermission(resourceNode, user, JPermissionImpl.VISIBLE)))
        {
            Vector subAliases = aliasManager.getSubAliases(aliasPath, userName);
             
            if(subAliases != null)
            {
                children = new Vector();
                for(int i = 0; i < subAliases.size(); i ++)
                {
                    ResourceAlias subAlias = (ResourceAlias)subAliases.elementAt(i);
                    
                    if(subAlias.hidden())
                        continue;
                    // A sub-alias whose target is not cached is left out. The others are cloned,
                    // need VISIBLE, and are renamed to the last segment of their alias path, e.g.
                    // /Mine/Sales shows as "Sales".
                    NodeImpl node = (NodeImpl)nodePathMap.get(subAlias.resourcePath().toUpperCase());
                    if(node != null)
                    {
                        node = (NodeImpl)node.clone();
                        if(checkPermission(node, user, JPermissionImpl.VISIBLE))
                        {
                            node.setAbsolutePath(subAlias.aliasPath());
                            node.rename(
                             subAlias.aliasPath().substring(
                                 subAlias.aliasPath().lastIndexOf("/") + 1));
                            children.addElement(node);
                        }
                    }
                }
            }
        }
        
        if(resourceNode != null && resourceNode.getNodeType() == 1
           && checkPermission(resourceNode, user, JPermissionImpl.VISIBLE))
        {
            Vector aliasNodes = ((FolderImpl)resourceNode).getChildren();
            
            int count = 0;
            if(aliasNodes != null) 
            {
                count = aliasNodes.size();
                if(children == null)
                    children = new Vector();
            }
            for(int i = 0; i < count; i ++)
            {
                NodeImpl node = (NodeImpl)((NodeImpl)aliasNodes.elementAt(i)).clone();
                String nodeFullPath = node.getAbsolutePath();
                if(checkPermission(node, user, JPermissionImpl.VISIBLE))
                {
                    String nodeHostPath;
                    
                    // Path relative to the target: target "/" with child "/X" gives "X", and
                    // target "/Sales" with child "/Sales/a" gives "a". The alias path is then put
                    // in front: "/" + "X", or "/Mine" + "/" + "a".
                    if(reporesourcePath.equalsIgnoreCase("/"))
                        nodeHostPath = nodeFullPath.substring(reporesourcePath.length());
                    else
                        nodeHostPath = nodeFullPath.substring(reporesourcePath.length() +1);
                    String aliasSubPath;
                    if(aliasPath.equalsIgnoreCase("/"))
                        aliasSubPath = aliasPath + nodeHostPath;
                    else
                        aliasSubPath = aliasPath + "/" + nodeHostPath;
                    node.setAbsolutePath(aliasSubPath);
                    // Moved children whose alias-space path is itself an alias are left out.
                    if(!aliasManager.isAliasNode(aliasSubPath, userName))
                        children.addElement(node);
                }
            }
        }
        
        return children;
    }


    /**
     * Builds an unsaved node for each entry of the folder's real directory. Entries
     * createRealPathNode rejects are skipped, and so are entries whose tree path is already
     * cached, so a stored node of the same name wins. Returns null when the folder has no real
     * path and an empty list when the directory is missing.
     */
    private Vector getRealPathChildren(Folder folder)
    {
        
        if(folder.getRealPath() == null)
            return null;
        
        Vector children = new Vector();
        File rootDir = new File(folder.getRealPath());
        if(rootDir.exists() && rootDir.isDirectory())
        {
            File[] files = rootDir.listFiles();
            String absolutePath = folder.getAbsolutePath();
            // An entry's tree path is the folder path plus "/" plus the file name, e.g. "/Sales/"
            // + "r.cls".
            if(!absolutePath.endsWith("/"))
                absolutePath += "/";
            for(int i = 0; i < files.length; i ++)
            {
                Node node = createRealPathNode(folder, absolutePath + files[i].getName()
                            , files[i].getPath());
                if(node != null && nodePathMap.get(toCacheKey(node.getAbsolutePath())) == null)
                {
                    children.addElement(node);
                }
            }
        }
        
        return children;

    }


    /**
     * Sub-folders a user may see: READ is needed on the folder and VISIBLE on each child folder.
     * Visible folders from the real directory follow when dynamic resources are enabled for it.
     */
    public Vector getSubFolders(Folder folder, String user) throws NoPrivilegeException
    {
        User execuUser = null;
        try 
        {
            execuUser = securityService.getUser(user);
        }
        catch (NoSuchUserException e)
        {
            if (ServerEnv.needSecurity())
                throw new NoPrivilegeException(e);
        }
        
        
        if(!checkPermission(folder, execuUser, JPermissionImpl.READ))
        {
            throw new NoPrivilegeException(630023
                                          , new String[]{user
                                                        , folder.getAbsolutePath()}
                                          , null);
        }
         
        // The root lists only its public children; other folders list all of them.
        Vector nodes = null;
        if(!folder.isRoot())
            nodes = folder.getChildren();
        else
        {
            nodes = ((FolderImpl)folder).getPublicChildren();
        }
        
        Vector children = new Vector();
        Node child;
        for(int i = 0; i < nodes.size(); i ++)
        {
            child = (NodeImpl)nodes.elementAt(i);
            if(child.getNodeType() == 1 &&
                    checkPermission(child, execuUser, JPermissionImpl.VISIBLE))
            {
                children.addElement(child);
            }
        }
        
        if(ServerEnv.isEnableDynamicResource() && 
           folder.isEnableDynamicResource() &&
           (folder.getRealPath() != null && folder.getRealPath().length() != 0))
        {
            Vector realPathNodes = new Vector();
            // The real path was checked non-empty above, so getRealPathChildren returns a list
            // here.
            realPathNodes = getRealPathChildren(folder);
            for(int i = 0; i < realPathNodes.size(); i ++)
            {
                child = (NodeImpl)realPathNodes.elementAt(i);
                if(child.getNodeType() == 1 &&
                        checkPermission(child, execuUser, JPermissionImpl.VISIBLE))
                {
                    children.addElement(child);
                }
            }
        }
        
        return children;

    }


    /**
     * Resources a user may see in a folder, stored ones first and then disk ones. READ is needed
     * on the folder and VISIBLE on each resource, and component library folders show only their
     * first catalog. Disk resources whose path is an alias for the user are left out.
     */
    public Vector getResources(Folder folder, String user) throws NoPrivilegeException
    {
        User execuUser = null;
        try 
        {
            execuUser = securityService.getUser(user);
        }
        catch (NoSuchUserException e)
        {
            if (ServerEnv.needSecurity())
                throw new NoPrivilegeException(e);
        }
         
        if(!checkPermission(folder, execuUser, JPermissionImpl.READ))
        {
            throw new NoPrivilegeException(630022
                                          , new String[]{user
                                                        , folder.getAbsolutePath()}
                                          , null);
        }

        if(folder.isRoot() && !securityService.isAdminUser(user))
        {
            Vector aliasNodes = getAliasChildrenByPath(folder.getAbsolutePath(), user);
            
            if(aliasNodes != null && aliasNodes.size() > 0)
            {
                return new Vector();
            }    
        }

        // Unlike getChildren, the stored children come from getChildren even at the root.
        Vector nodes = folder.getChildren();
        Vector children = new Vector();
        
        String parentAbsolutePath = folder.getAbsolutePath();
        boolean isLcPath = false;
        boolean hasReportLC = false;
        
        if(parentAbsolutePath.startsWith("/COMPONENT_LIB"))
        {
            isLcPath = true;
        }

        int count = 0;
        if(nodes != null)
            count = nodes.size();
        
        for(int i = 0; i < count; i ++)
        {
            Node node = (NodeImpl)nodes.elementAt(i);
            
            if(isLcPath && node.getNodeType() == 2 
                   && ((Resource)node).getResourceType() == 1)
            {
                if(hasReportLC)
                    continue;
                else
                    hasReportLC = true;
            }
            if(node.getNodeType() == 2 && 
                checkPermission(node, execuUser, JPermissionImpl.VISIBLE))
                children.addElement(node);
        }

        Vector realPathNodes = new Vector();
        if(ServerEnv.isEnableDynamicResource() && 
           folder.isEnableDynamicResource() &&
           (folder.getRealPath() != null && folder.getRealPath().length() != 0))
        {
            realPathNodes = getRealPathChildren(folder);
        }
        
        for(int i = 0; i < realPathNodes.size(); i ++)
        {
            Node node = (NodeImpl)realPathNodes.elementAt(i);
            
            if(isLcPath && node.getNodeType() == 2 
                   && ((Resource)node).getResourceType() == 1)
            {
                if(hasReportLC)
                    continue;
                else
                    hasReportLC = true;
            }
            
            if(node.getNodeType() == 2 &&  
               checkPermission(node, execuUser, JPermissionImpl.VISIBLE) &&
               !aliasManager.isAliasNode(node.getAbsolutePath(), user))
                children.addElement(node);
        }
        
        return children;

    }


    /**
     * Versions a user may see; READ on the resource is required. Disk resources get versions built
     * on the fly. For stored ones, versions over the limit are trimmed first. Then each version
     * row whose number the version service also holds is returned with that entity, if the user
     * has VISIBLE on it.
     */
    public Vector getVersions(Resource resource, String user) throws NoPrivilegeException
    {
        User execuUser = null;
        try 
        {
            execuUser = securityService.getUser(user);
        }
        catch (NoSuchUserException e)
        {
            if (ServerEnv.needSecurity())
                throw new NoPrivilegeException(e);
        }
        
        if(!checkPermission(resource, execuUser, JPermissionImpl.READ))
        {
            throw new NoPrivilegeException(630025, new String[]{user
                                                               , resource.getAbsolutePath()}
                                          , null);
        }

        if(resource.isDynamic())
        {
            return getDynamicVersions(resource);
        }
        else
        {
            int maxVersionAmount;
            // Result children of reports (parent not a folder) and resources whose own policy
            // archives new versions use their own limit; all others inherit. Precedence is (result
            // && parent not a folder) || (policy && archive new).
            if(resource.getResourceType() == 3
               && resource.getParent().getNodeType() != 1
               || (resource.isEnableArchivePolicy() 
                   && resource.isArchiveNewVersion()))
            {
                maxVersionAmount = resource.getMaxVersionAmount();
            }
            else
            {
                maxVersionAmount = getMaxVersionAmountFor(resource);
            }
            adjustVersion(resource, maxVersionAmount);
    
            try
            {
                Vector records = versionNodeTable.getRecordsByResource(resource.getID());
                IntKeyHashtable versions = versionService.getVersions(resource.getID()
                                                                  , resource.getResourceType());
                
                Vector versionNodes = new Vector();
                VersionNodeRecord record = null;
                Version version = null;
                int versionNumber = -1;
                int amount = records.size();
                
                for(int i = 0; i < amount; i ++)
                {
                    record = (VersionNodeRecord)records.elementAt(i);
                    versionNumber = record.getVersionNumber();
                    
                    version = new VersionImpl(record);
                    ((VersionImpl)version).setParent(resource);
                    
                    // Rows without a matching entity in the version service are left out.
                    if(versions.containsKey(versionNumber))
                    {
                        if(checkPermission(version, execuUser, JPermissionImpl.VISIBLE))
                        {
                            ((VersionImpl)version).setEntity((ResourceInfo)versions.get(versionNumber));
                            versionNodes.addElement(version);
                        }
                    }
                }
    
                return versionNodes;
            }
            catch(SQLException e)
            {
                ServiceLogger.logError(e, 5);
                return null;
            }
        }
    }

    /**
     * Versions of a disk resource. A catalog, report or component has one version, number 1, built
     * from the node's ACL and description; a component also reads author, e-mail and description
     * from its file. A result lists every version the version service holds under the resource map
     * number of its path, each with its expiration time.
     */
    private Vector getDynamicVersions(Resource resource)
    {
        Version version = null;
        Vector versionNodes = new Vector();
        
        if(resource.getResourceType() == 2
           || resource.getResourceType() == 1
           || resource.getResourceType() == 4)
        {
            String description = "";
            String comment = "";
            String commentemail = "";
            if(resource.getResourceType() == 4)
            {
                // A component file that cannot be read is logged, and its version keeps blank
                // author fields.
                ReportLoader loader = new ReportLoader(resource.getEntity().getRealPath(), true);
                try
                {
                    LCObject lc = (LCObject)loader.loadNoInit();
                    comment = lc.getAuthor();
                    commentemail = lc.getAuthorEMail();
                    description = lc.getDescription();
                }
                catch(ReadFailureException e)
                {
                    ServiceLogger.logError("read LC file error! " + e);
                }
            }
            
            VersionNodeRecord versionNodeRecord
                      = new VersionNodeRecord(-1, resource.getName(), resource.getCreatorName()
                                            , new Date(System.currentTimeMillis()), -1
                                            , resource.getAclID(), resource.getDescription(), -1
                                            , 1, 0L, comment, commentemail, description);
             
            versionNodeRecord.setIsDynamic(true);
            version = new VersionImpl(versionNodeRecord);
            version.setEntity(resource.getEntity());
            
            if(version != null)
                ((VersionImpl)version).setParent(resource);            
            
            versionNodes.addElement(version);
        }
        
        else if(resource.getResourceType() == 3)
        {
            String resourcePath = resource.getAbsolutePath();
            int resourceId = resourceMapTable.getResNumber(resourcePath);
            IntKeyHashtable resultVersions = versionService.getVersions(resourceId, 3);
            if(resultVersions != null)
            { 
                Vector versions = resultVersions.elements();
                if(versions != null && versions.size() > 0)
                {
                    ResultInfo resultInfo;
                    for(int i = 0; i < resultVersions.size(); i++)
                    {
                        resultInfo = (ResultInfo)versions.elementAt(i);
                        
                        VersionNodeRecord versionRecord = new VersionNodeRecord(resultInfo.getResID(), resultInfo.getName()
                                   , resultInfo.getCreator()
                                   , new java.util.Date(resultInfo.getCreatedTime()), -1, -1
                                   , "dynamic result version", -1, resultInfo.getVersionNumber()
                                   , resultInfo.getExpireationTime().getTime(), "", "", "");
                        
                        versionRecord.setIsDynamic(true);
                        version = new VersionImpl(versionRecord);
                        ((NodeImpl)version).setAbsolutePath(resourcePath);
                        version.setEntity(resultInfo);
                        
                        if(version != null)
                            ((VersionImpl)version).setParent(resource);            
                        
                        versionNodes.addElement(version);
                    }
                }
            }
        }
        
        return versionNodes;
    }

    
    /**
     * Same as the four-argument form, with the entity loaded.
     */
    public Version getVersion(String absolutePath, int versionNumber, String user)
    throws NoPrivilegeException, UnknownResource
    {
        return getVersion(absolutePath, versionNumber, user, true);
    }

    /**
     * Resolves the version for the path, which checks READ on the node while resolving. A missing
     * version becomes UnknownResource, and then READ on the version itself is required.
     */
    public Version getVersion(String absolutePath, int versionNumber
                              , String user, boolean loadEntity)
    throws NoPrivilegeException, UnknownResource
    {
        
        User execuUser = null;
        try 
        {
            execuUser = securityService.getUser(user);
        }
        catch (NoSuchUserException e)
        {
            if (ServerEnv.needSecurity())
                throw new NoPrivilegeException(e);
        }
        
        Version version = getVersion(absolutePath, versionNumber, loadEntity, user);
        if(version == null)
        {
            throw new UnknownResource(620009
                                     , new Object[]{absolutePath
                                                   , String.valueOf(versionNumber)}
                                     , null);
        }
        
        if(!checkPermission(version, execuUser, JPermissionImpl.READ))
            throw new NoPrivilegeException(630024
                                          , new String[]{user
                                                        , String.valueOf(versionNumber)
                                                        , absolutePath}
                                          , null);
        return version;
    }

    
    /**
     * Loads one version without permission checks. A number below 1 means the latest: 0 with
     * latest version 4 loads version 4. Returns null for non-resources, missing rows and SQL
     * errors. loadEntity controls whether the version service is asked for the entity.
     */
    public Version getVersion(Node node, int versionNumber, boolean loadEntity)
    {
        Version version = null;
        
        if(node != null && node.getNodeType() == 2)
        {
            if(!node.isDynamic())
            {
                try
                {
                    if(versionNumber < 1)
                    {
                        versionNumber = ((Resource)node).getLatestVersionNumber();
                    }            
                    VersionNodeRecord definition = versionNodeTable.getRecord(
                                  node.getID(), versionNumber);
                    if(definition == null)
                        return null;
        
                    VersionImpl impl = new VersionImpl(definition);
                    if(loadEntity)
                    {
                        ResourceInfo info = versionService.getVersion(node.getID(), versionNumber
                                                                  , ((Resource)node).getResourceType());
                        impl.setEntity(info);
                    }
                    impl.setParent(node);
                    version = impl;
                }
                catch(SQLException e)
                {
                    ServiceLogger.logError(e, 5);
                    return null;
                }
            }
            else
            {
                version = getDynamicVersion(node, versionNumber, loadEntity);
            }
        }
        
        return version;
    }


    /**
     * Builds a version for a disk resource. Catalogs, reports and components get version 1 made
     * from the node, whatever number was asked for. Results ask the version service for the
     * requested number under the resource map number of the path.
     */
    private Version getDynamicVersion(Node node, int versionNumber, boolean loadEntity)
    {
        VersionImpl version = null;
        
        if(((Resource)node).getResourceType() == 2
           || ((Resource)node).getResourceType() == 1                                  
           || ((Resource)node).getResourceType() == 4)
        {
            
            Resource dynamicReport = (Resource)node;
            String description = "";
            String comment = "";
            String commentemail = "";
            if(dynamicReport.getResourceType() == 4)
            {
                ReportLoader loader = new ReportLoader(dynamicReport.getEntity().getRealPath(), true);
                try
                {
                    LCObject lc = (LCObject)loader.loadNoInit();
                    comment = lc.getAuthor();
                    commentemail = lc.getAuthorEMail();
                    description = lc.getDescription();
                }
                catch(ReadFailureException e)
                {
                    ServiceLogger.logError("read LC file error! " + e);
                }
            }
            VersionNodeRecord versionNodeRecord
                      = new VersionNodeRecord(-1, node.getName(), node.getCreatorName()
                                            , new Date(System.currentTimeMillis()), -1
                                            , node.getAclID(),node.getDescription()
                                            , -1, 1, 0L, comment, commentemail, description);
            
          
            versionNodeRecord.setIsDynamic(true);
            version = new VersionImpl(versionNodeRecord);
            
            if(loadEntity)
                version.setEntity(((Resource)node).getEntity());
            version.setParent(dynamicReport);
            
        }
        else if(((Resource)node).getResourceType() == 3)
        {
            int resultNumber = resourceMapTable.getResNumber(node.getAbsolutePath());
            ResultInfo resultInfo = (ResultInfo)versionService.getVersion(resultNumber, versionNumber, 3);
            
            VersionNodeRecord versionNodeRecord = new VersionNodeRecord(resultInfo.getResID(), resultInfo.getName()
                       , resultInfo.getCreator()
                       , new java.util.Date(resultInfo.getCreatedTime()), -1, -1, "dynamic result version"
                       , resultNumber, versionNumber, resultInfo.getExpireationTime().getTime(), "", "", "");
            
            versionNodeRecord.setIsDynamic(true);
            version = new VersionImpl(versionNodeRecord);
            
            if(loadEntity)
                version.setEntity(resultInfo);
            version.setParent(node);
        }
        
        return version;
    }

    
    /**
     * Resolves the node with the user's permissions. A privilege failure is logged and gives null,
     * while an unknown path propagates as UnknownResource.
     */
    public Version getVersion(String absolutePath, int versionNumber
            , boolean loadEntity, String userName)
    throws UnknownResource
    {
        Node node = null;
        try
        {
            node = getNodeByPath(absolutePath, userName);
        }
        catch(NoPrivilegeException e)
        {
            ServiceLogger.logError(e);
            return null;
        }
        return getVersion(node, versionNumber, loadEntity);
    }

    
    /**
     * Only checks that the user exists when security is on; no permission check is made on the
     * resource.
     */
    public Version getVersion(Resource resource, int versionNumber, String username)
            throws NoPrivilegeException
    {
        try
        {
            securityService.getUser(username);
        }
        catch (NoSuchUserException e)
        {
            if (ServerEnv.needSecurity())
                throw new NoPrivilegeException(e);
        }
        
        return getVersion(resource, versionNumber, true);
    }

    
    /**
     * Builds a result version summary from an id string; "-1" or an unparseable string gives null.
     */
    public ResultVersionRecord getResultVersionRecord(String resultVersionID)
    throws NoPrivilegeException, UnknownResource
    {
        ResultInfo entity = null;

        ResultVersionRecordImpl resultRecord = null;
        try
        {
            int versionID = CSUtil.parseInt(resultVersionID, -1);
            String reportName = null;
            if(versionID != -1)
            {
                if(versionID < -1)
                {
                    // ids below -1 belong to dynamic results
                    entity = (ResultInfo)versionService.getVersionByID(versionID, 3);
                }
                else
                {
                    // Other ids are version rows. The path of the row's resource becomes the
                    // report name, and the entity comes from the version service under the row's
                    // resource id and number.
                    VersionNodeRecord versionNodeRecord = versionNodeTable.getRecord(versionID);
                    if(versionNodeRecord != null)
                    {
                        Node resultNode = getNodeByID(versionNodeRecord.getResourceID());
                        if(resultNode != null)
                            reportName = resultNode.getAbsolutePath();
                        entity = (ResultInfo)versionService.getVersion(versionNodeRecord.getResourceID(), versionNodeRecord.getVersionNumber(), 3);
                    }
                }
            }
            
            String catalogName = null;
            String jrxFile = null;
            
            // Catalog name and report file come from the exact catalog and report versions
            // recorded in the result entity. SQL errors are logged and give null.
            if(entity != null)
            {
                catalogName = ((CatalogInfo)versionService.getVersion(entity.getCatalogResourceId(), entity.getCatalogVerNum(), 1)).getCatalog();
                jrxFile = ((ReportInfo)versionService.getVersion(entity.getReportResourceId(), entity.getReportVerNum(), 2)).getReportFile();
                
                resultRecord = new ResultVersionRecordImpl(resultVersionID, entity.getName()
                                   , entity.getVersionNumber(), catalogName, jrxFile
                                   , entity.getParamFile(), entity.getResultFile(), entity.getTaskId()
                                   , entity.getCreator(), entity.getResultFormats()
                                   , new java.util.Date(entity.getCreatedTime()), entity.getExpireationTime()
                                   , new Long(entity.getLaunchType()).intValue(), reportName, entity.getExpireationMethod()
                                   , entity.getReportAmount(), entity.getSheetsResultDetails());
            }
        }
        catch(SQLException e)
        {
            ServiceLogger.logError(e, 5);
        }
        
        return resultRecord;
    }

    
    /**
     * Removes a node for a user who holds DELETE on it.
     */
    public void removeChild(Folder parent, Node node, String user)
    throws NoPrivilegeException
    {
        
        String absolutePath = node.getAbsolutePath();
        // The root, /USERFOLDERPATH, /COMPONENT_LIB and /COMPONENT_LIB/USERFOLDERPATH are written
        // to the error log here; the method then continues to the permission check.
        if(node == rootFolder || absolutePath.equals("/USERFOLDERPATH") 
            || absolutePath.equals("/COMPONENT_LIB")
            || absolutePath.equals("/COMPONENT_LIB/USERFOLDERPATH"))
        {
            ServiceLogger.logError(204807
                                   , node, 5);
        }

        User execUser = null;
        try 
        {
            execUser = securityService.getUser(user);
        }
        catch (NoSuchUserException e)
        {
            if (ServerEnv.needSecurity())
                throw new NoPrivilegeException(e);
        }
        
        
        if(!checkPermission(node, execUser, JPermissionImpl.DELETE))
        {
            throw new NoPrivilegeException(630026
                                          , new String[]{user
                                                        , node.getAbsolutePath()}
                                          , null);
        }

        // The User overload does the removal, children included, with no further permission
        // checks.
        removeChild(parent, node, execUser);
    }

    /**
     * Unlinks the node from its parent, then removes its data. A folder removes each child through
     * this method before deleting its own rows. A resource removes its result child's versions,
     * rows, ACL and cache entries, then its own versions and rows. Last come the node's
     * permissions, cache entries and custom field values, and an event is logged; nodes of other
     * types are only logged.
     */
    public void removeChild(Folder parent, Node node, User user)
    throws NoPrivilegeException
    {
        parent.removeChild(node);
        
        switch(((NodeImpl)node).getNodeType())
        {
        case 1:
            Vector children = ((Folder)node).getChildren();
            for(int i = 0; i < children.size(); i ++)
            {
                
                removeChild((Folder)node, (Node)children.elementAt(i), user);
            }

            folderTable.deleteRecord(node.getID());
            nodeTable.deleteRecord(node.getID());
            break;
            
        case 2:
            Resource result = ((Resource)node).getResult();
            if(result != null)
            {
                result.removeVersions();
                versionNodeTable.deleteRecordsByResource(result.getID());
                versionService.removeVersions(result.getID()
                                              , result.getResourceType());
    
                resourceNodeTable.deleteRecord(result.getID());
                nodeTable.deleteRecordAndChildren(result.getID());
                
                // The result's ACL is only cleared when it has one.
                if(result.getAclID() != -1)
                    securityService.clearPermissions(result);
                
                removeByPath(toCacheKey(result.getAbsolutePath()));
                removeById(result.getID());
            }
    
            ((Resource)node).removeVersions();
    
            versionNodeTable.deleteRecordsByResource(node.getID());
    
            versionService.removeVersions(node.getID()
                                          , ((Resource)node).getResourceType());
            
            resourceNodeTable.deleteRecord(node.getID());
            nodeTable.deleteRecordAndChildren(node.getID());
            
            break;
            
        default:
            ServiceLogger.logError(204807
                                   , node, 6);
            return;
        }
        
        // Reached only for folders and resources.
        securityService.clearPermissions(node);
        
        removeByPath(toCacheKey(node.getAbsolutePath()));
        removeById(node.getID());
        
        deleteCustomFieldValues(node);

        ServiceLogger.logEvent(6620019
                              , new Object[]{user == null ? "" : user.getName()
                                            , node.getAbsolutePath()}
                              , 5);
    }

    
    /**
     * Deletes one version by id. Ids below -1 are dynamic results and go to
     * removeDynamicResultVersion. Otherwise DELETE on the version is needed; its ACL, entity and
     * rows are removed, and the resource's entity becomes the latest remaining one. An unknown id
     * returns quietly, and SQL errors are rethrown as NoPrivilegeException.
     */
    public void removeVersion(int versionNumberID, String user) throws NoPrivilegeException
    {
        User execuUser = null;
        try 
        {
            execuUser = securityService.getUser(user);
        }
        catch (NoSuchUserException e)
        {
            if (ServerEnv.needSecurity())
                throw new NoPrivilegeException(e);
        }
        
        if(versionNumberID < -1)
        {
            removeDynamicResultVersion(versionNumberID, execuUser);
            return;
        }
        try
        {
            VersionNodeRecord definition = versionNodeTable.getVersionByID(versionNumberID);
            if(definition == null)
                return;
            Resource resource = (Resource)getNodeByID(definition.getResourceID());
            
            VersionImpl version = new VersionImpl(definition);
            version.setParent(resource);
            if(!checkPermission(version, execuUser, JPermissionImpl.DELETE))
            {
                throw new NoPrivilegeException(630027, new String[]{user 
                                              , String.valueOf(definition.getVersionNumber())
                                              , resource.getAbsolutePath()}
                                              , null);
            }
            
            if(version.getAclID() != -1)
                securityService.clearPermissions(version);
            
            versionService.removeVersion(resource.getID(), definition.getVersionNumber(), resource.getResourceType());
            
            versionNodeTable.deleteRecord(definition.getID());
            nodeTable.deleteRecord(definition.getID());
            
            ResourceInfo latestEntity = versionService.getLatestVersion(resource.getID()
                                                                        , resource.getResourceType());
            ((ResourceImpl)resource).setEntity(latestEntity);
            
            ServiceLogger.logEvent(6620020
                          , new Object[]{user, resource.getAbsolutePath()
                                        , String.valueOf(version.getVersionNumber())}
                          , 5);
        }
        catch(SQLException e)
        {
            throw new NoPrivilegeException(e);
        }
    }
    
    
    /**
     * A dynamic result is checked against DELETE on its report node and deleted from the version
     * service only; an unknown id does nothing.
     */
    private void removeDynamicResultVersion(int versionNumberID, User user)
    throws NoPrivilegeException
    {
        ResultInfo resultInfo = (ResultInfo)versionService.getVersionByID(versionNumberID, 3);
        
        if(resultInfo != null)
        {
            Node reportNode = getNodeByID(resultInfo.getReportResourceId());
            if(!checkPermission(reportNode, user, JPermissionImpl.DELETE))
            {
                throw new NoPrivilegeException(630027
                        , new String[]{user.getName()
                                      , String.valueOf(resultInfo.getVersionNumber())
                                      , reportNode.getAbsolutePath()}
                        , null);
            }
            
            versionService.removeVersionByID(versionNumberID, 3);
        }
    }

    /**
     * Applies the install property server.publicReportsRealPath to the root; without the property
     * nothing changes. A blank value, or one that is not an existing directory, keeps the stored
     * real path. Either way the root's row and object get the server-wide dynamic resource flag,
     * and its archive and share settings are rewritten unchanged.
     */
    private void updatePublicReportsRealPath() throws SQLException
    {
        if (rootFolder == null)
            return;
        
        boolean enableDynamicResource = ServerEnv.isEnableDynamicResource();
        ExProperties props = ServerEnv.getInstallProps();
        String publicReportsRealPath = null;
        if (props != null)
            publicReportsRealPath = props.getProperty("server.publicReportsRealPath");
        if (publicReportsRealPath == null)
            return;
        
        FolderRecord rootFolderInfo = folderTable.getFolderByID(rootFolder.getID());
        if (publicReportsRealPath.trim().length() == 0)
            publicReportsRealPath = rootFolderInfo.getRealPath();
        else
        {
            File f = new File(publicReportsRealPath);
            if (!f.exists() || !f.isDirectory())
                publicReportsRealPath = rootFolderInfo.getRealPath();
        }
        folderTable.updateAll(rootFolder.getID()
                             , publicReportsRealPath
                             , rootFolderInfo.getMaxVersionAmount()
                             , rootFolderInfo.isArchiveNewVersion()
                             , rootFolderInfo.isEnableArchivePolicy()
                             , rootFolderInfo.isShared()
                             , enableDynamicResource);
        ((FolderImpl)rootFolder).setRealPath(publicReportsRealPath);
        ((FolderImpl)rootFolder).setEnableDynamicResource(enableDynamicResource);

    }

    
    /**
     * Creates the fixed folders as the system user with permissions ignored: the root (empty name,
     * path "/"), /USERFOLDERPATH, /COMPONENT_LIB and /COMPONENT_LIB/USERFOLDERPATH. createFolder
     * updates folders that already exist instead of adding them again. Any failure becomes a
     * RuntimeException.
     */
    public void loadDefaultTree()
    {
        ServiceLogger.logDebug("loadDefaultTree ......");
        
        try {
            Hashtable ht = new Hashtable();
            ht.put("jrs.node_name", EMPTY);
            ht.put("jrs.ignore_permissions", "true");
            rootFolder = addSubFolder(null, ht, "JReport_System_User");
            // The root object gets the security service's default ACL id; its row keeps -1.
            rootFolder.setAclID(securityService.getDefaultAclID());
            updatePublicReportsRealPath();
            
            ht = new Hashtable();
            ht.put("jrs.node_name", "/USERFOLDERPATH".substring(1));
            ht.put("jrs.ignore_permissions", "true");
            this.addSubFolder(rootFolder, ht, "JReport_System_User");
            
            ht = new Hashtable();
            ht.put("jrs.node_name", "/COMPONENT_LIB".substring(1));
            ht.put("jrs.ignore_permissions", "true");
            Folder lckFolder = this.addSubFolder(rootFolder, ht, "JReport_System_User");
            
            ht = new Hashtable();
            ht.put("jrs.node_name", "/USERFOLDERPATH".substring(1));
            ht.put("jrs.ignore_permissions", "true");
            addSubFolder(lckFolder, ht, "JReport_System_User");
        }
        catch (Exception e)
        {
            throw new RuntimeException(e);
        }
    }

    /**
     * Drops the root and both caches, then builds the tree again through initTree.
     */
    public void reloadTree() throws SQLException
    {
        
        rootFolder = null;
        
        nodeIdMap.clear();
        nodePathMap.clear();
        
        initTree();
    }
    
    /**
     * Rebuilds nodes after a promotion. When ServerEnv.getShareMemoryNodeNumber() is 1, the caches
     * are emptied and all records are put into the cluster map again first. buildNodes runs in
     * both cases, and errors are logged, not thrown.
     */
    public void initTreeWhenPromote()
    {
        ServiceLogger.logDebug(6620031, 5);
        
        try
        {
            if (ServerEnv.getShareMemoryNodeNumber() == 1)
            {
                nodeIdMap.clear();
                nodePathMap.clear();

                loadNodeRecords();
            }
            
            buildNodes();
        }
        catch(Exception ex)
        {
            ServiceLogger.logError(ex, 1);
        }

        ServiceLogger.logEvent(6620021, 5);
    }

    
    /**
     * Fills the tree. The first initializer for the realm, as recorded by ClusterInitLocker under
     * the realm-specific name, loads all records into the shared cluster map; later ones only
     * register listeners. registerListeners must come first, since it obtains nodeRecordMap, which
     * loadNodeRecords and buildNodes use. Errors are logged.
     */
    public void initTree() throws SQLException
    {
        
        ServiceLogger.logDebug(6690059, 6);
        
        try
        {
            if(!ClusterInitLocker.hasInited(MapFactory.makeRealmMapName(getClass().getName(), realmName)))
            {
                registerListeners();
                loadNodeRecords();
                ClusterInitLocker.setInited(MapFactory.makeRealmMapName(getClass().getName(), realmName));
            }
            else
            {
                registerListeners();
            }
            
            buildNodes();
        }
        catch (Exception ex)
        {
            ServiceLogger.logError(ex, 1);
        }
        
        ServiceLogger.logEvent(6620021, 5);
    }
    
    /**
     * Gets the three realm maps. Each matching listener receives the id cache (the node listener
     * also the path cache), its map and the version service, and is then registered on that map.
     */
    private void registerListeners() throws ClusterException
    {
        nodeRecordMap = MapFactory.getMapForRealm(realmName
                                                  , MapAttr.RESOURCE_NODE_RECORD_MAP);
        
        NodeEventListener nodeEventListener = RecordEventListenerManager
                .getInstance(realmName).getNodeEventListener();
        nodeEventListener.setNodeIdMap(nodeIdMap);
        nodeEventListener.setNodePathMap(nodePathMap);
        nodeEventListener.setNodeRecordMap(nodeRecordMap);
        nodeEventListener.setVersionService(versionService);
        nodeRecordMap.addListener(nodeEventListener);
        
        versionNodeRecordMap = MapFactory.getMapForRealm(realmName
                                                          , MapAttr.RESOURCE_VERSION_NODE_RECORD_MAP);
        
        VersionNodeEventListener versionNodeEventListener = RecordEventListenerManager
            .getInstance(realmName).getVersionNodeEventListener();
        versionNodeEventListener.setNodeIdMap(nodeIdMap);
        versionNodeEventListener.setVersionNodeRecordMap(versionNodeRecordMap);
        versionNodeEventListener.setVersionService(versionService);
        versionNodeRecordMap.addListener(versionNodeEventListener);

        versionRecordMap = MapFactory.getMapForRealm(realmName
                                                     , MapAttr.RESOURCE_VERSION_RECORD_MAP);

        VersionEventListener versionEventListener = RecordEventListenerManager
            .getInstance(realmName).getVersionEventListener();
        versionEventListener.setNodeIdMap(nodeIdMap);
        versionEventListener.setVersionRecordMap(versionRecordMap);
        versionEventListener.setVersionService(versionService);
        versionRecordMap.addListener(versionEventListener);
        
    }
    
    
    /**
     * Attaches a node to its parent, looking the parent up by id when none is given. An unlinked
     * ancestor is linked first, so the node's absolute path is complete before it is cached by
     * path. A resource parent takes the node as its result; a folder parent adds it as a child. A
     * missing parent leaves the node unlinked and not cached by path.
     */
    private void linkNode(NodeImpl node, NodeImpl parent)
    {
        if(parent == null)
            parent = (NodeImpl)nodeIdMap.get(node.getParentID());
        if(parent == null)
            return;
        
        // The node != parent test stops the recursion for a node that is its own parent.
        if(parent.getParent() == null && node != parent)
            linkNode(parent, (FolderImpl)nodeIdMap.get(parent.getParentID()));
        
        node.setParent((NodeImpl)parent);
        cacheByPath(toCacheKey(node.getAbsolutePath()), node);
        
        // A node is never added to itself as a child.
        if(parent != node)
        {
            if(parent.getNodeType() == 2)
                ((ResourceImpl)parent).setResult((ResourceImpl)node);
            else
            {
                ((FolderImpl)parent).addChild(node);
            }
        }
    }

    
    /**
     * Adds a node's visible sub-folders to a UI tree, depth first. The first pass reads the stored
     * tree: it adds nothing for alias paths, non-folders or nodes without READ, and skips the
     * fixed user folder and component library roots. The second pass adds alias folders: below an
     * alias, the target's folders from getSubAliasNodes; at an alias itself, or at "/" for a named
     * user, those from getAliasChildren.
     */
    private void buildTree(Node node, UINode parent, User user)
    {
        String absolutePath = node.getAbsolutePath();
        String userName = null;
        if(user != null)
           userName = user.getName(); 
        
        if(aliasManager.isAliasNode(absolutePath, userName) 
           || aliasManager.isAliasSubNode(absolutePath, userName)
           || node.getNodeType() != 1
           || !checkPermission(node, user, JPermissionImpl.READ))
        {
        }
        else
        {
            Vector children = null;

            int count = 0;
            try
            {
                // getChildren applies the READ and VISIBLE checks; a privilege error leaves this
                // level empty.
                children = getChildren((FolderImpl)node, userName);
                count = children.size();
            }
            catch (NoPrivilegeException e)
            {
            }
            
            if(children != null)
            {
                // Children are sorted with NodeComparator before they are added.
                Sorter.sort(children, new NodeComparator());
                
                for(int i = 0; i < count; i ++)
                {
                    NodeImpl child = (NodeImpl)children.elementAt(i);
                    
                    
                    if(child.getNodeType() != 1 
                       || child.getAbsolutePath().equals("/COMPONENT_LIB") 
                       || child.getAbsolutePath().equals("/USERFOLDERPATH")
                       || !checkPermission(child, user, JPermissionImpl.VISIBLE))
                    {
                        continue;
                    }
                    
                    buildTree(child, parent.addChild(child.getAbsolutePath()
                                   , child.getName(), String.valueOf(child.getNodeType()), null), user);
                }
            }

        }
        
        if(!aliasManager.isAliasNode(absolutePath, userName) 
           && (userName == null || !absolutePath.equalsIgnoreCase("/")))
        {
            // Below an alias the target's sub-folders are added, and a hidden alias adds nothing.
            if(aliasManager.isAliasSubNode(absolutePath, userName))
            {
                Vector children = getSubAliasNodes(absolutePath, user);
                
                int count = 0;
                if(children != null)
                {
                    Sorter.sort(children, new NodeComparator());
                    count = children.size();
                }
                
                for(int i = 0; i < count; i ++)
                {
                    NodeImpl child = (NodeImpl)children.elementAt(i);
                    ResourceAlias alias = aliasManager.getParentAlias(absolutePath, userName);
                    
                    if(alias.hidden())
                        continue;
                    
                    if(child.getNodeType() == 1)
                    {
                        buildTree(child, parent.addChild(child.getAbsolutePath()
                                       , child.getName()
                                       , String.valueOf(child.getNodeType()), null), user);
                    }
                }
            }
        }
        
        else
        {
            Vector children = null;
            try
            {
                children = getAliasChildren(absolutePath, user);
            }
            catch(Exception e)
            {
                e.printStackTrace();
            }
            
            int count = 0;
            if(children != null)
            {
                Sorter.sort(children, new NodeComparator());
                count = children.size();
            }
            
            for(int i = 0; i < count; i ++)
            {
                NodeImpl child = (NodeImpl)children.elementAt(i);
                
                ResourceAlias alias = aliasManager.getAlias(absolutePath, userName);
                if(alias != null && alias.hidden())
                    continue;
                
                if(child.getNodeType() == 1)
                {
                    buildTree(child, parent.addChild(
                                      child.getAbsolutePath(), child.getName()
                                      , String.valueOf(child.getNodeType()), null), user);
                }
            }
        }
        
    }

    
    /**
     * Adds every sub-folder of a user's own folder to a UI tree, sorted and without permission
     * checks; the fixed root paths are skipped.
     */
    private void buildUserFolderTree(Node node, UINode parent)
    {
        if(node.getNodeType() != 1)
            return;
            
        Vector children = ((FolderImpl)node).getChildren();
        int count = children.size();
        
        
        Sorter.sort(children, new NodeComparator());
        
        for(int i = 0; i < count; i ++)
        {
            NodeImpl child = (NodeImpl)children.elementAt(i);
            if(child.getNodeType() != 1 
               || child.getAbsolutePath().equals("/COMPONENT_LIB") 
               || child.getAbsolutePath().equals("/USERFOLDERPATH")
               )
            {
                continue;
            }
            
            buildUserFolderTree(child, parent.addChild(child.getAbsolutePath()
                           , child.getName(), String.valueOf(child.getNodeType()), null));
        }

    }

    
    /**
     * Builds a UI tree for a user, with one top node per requested path. "/" gives Public Reports
     * with the visible public folders and /USERFOLDERPATH gives My Reports with the user's own
     * folders. /COMPONENT_LIB gives Public Components and /COMPONENT_LIB/USERFOLDERPATH gives My
     * Components. Other paths are ignored, and with security on an unknown user gets the bare
     * tree.
     */
    public UITree getUITree(String user, String... paths)
    {
        UITree tree = new UITree(user, user                                     
                                 , rootFolder.getName()
                                 , rootFolder.getAbsolutePath()
                                 , String.valueOf(rootFolder.getNodeType())                             
                                 , null);
        
        UINode node = tree.getRoot();
        
        User execuUser = null;
        try 
        {
            execuUser = securityService.getUser(user);
        }
        catch (NoSuchUserException e)
        {
            if (ServerEnv.needSecurity())
            {
                ServiceLogger.logError(e, 6);
                return tree;
            }
        }
        
        String path;
        for(int i = 0; i < paths.length; i ++)
        {
            path = paths[i];
            
            if(path.equals(rootFolder.getAbsolutePath()))
            {    
                    UINode child = node.addChild(rootFolder.getAbsolutePath()                                         
                                                  , PUBLIC_REPORTS
                                                  , String.valueOf(1)
                                                  , null);
                    buildTree(rootFolder, child, execuUser);
            }
        
            else if(path.equals("/USERFOLDERPATH"))
            {
                if(user != null && user.trim().length() != 0)
                {
                    // The user's own folder, e.g. user "u1" gives "/USERFOLDERPATH/u1". If it is
                    // not cached, the node is shown without sub-folders.
                    String path0 = "/USERFOLDERPATH" + "/" + user;
                    UINode child = node.addChild(path0
                                             , MY_REPORTS
                                             , String.valueOf(1)
                                             , null);
                    
                                           
                    Folder folder = (Folder)nodePathMap.get(toCacheKey(path0));
                    if(folder != null) 
                    {
                            buildUserFolderTree(folder, child);
                    }
                }
            }
            else if(path.equals("/COMPONENT_LIB"))
            {    
                    UINode child = node.addChild("/COMPONENT_LIB"                                         
                                                  , PUBLIC_COMPONENTS
                                                  , String.valueOf(1)
                                                  , null);
                    
                    buildTree(getLCRoot(), child, execuUser);
                
            }
            else if(path.equals("/COMPONENT_LIB/USERFOLDERPATH"))
            {
                if(user != null && user.trim().length() != 0)
                {
                    String path0 = "/COMPONENT_LIB/USERFOLDERPATH" + "/" + user;
                    UINode child = node.addChild(path0
                                             , MY_COMPONENTS
                                             , String.valueOf(1)
                                             , null);
                    
                    Folder folder = (Folder)nodePathMap.get(toCacheKey(path0));
                    if(folder != null) 
                        buildUserFolderTree(folder, child);
                }
            }
        }
        return tree;
    }


    /**
     * Delegates to the alias manager and hands it the path cache.
     */
    public AliasTree getAliasTreeByPrincipal(String principal, byte privalidgeType, String userName)
    {
        return aliasManager.getAliasTreeByPrincipal(principal, privalidgeType, nodePathMap, userName);
    }

    
    public Folder getRoot()
    {
        return rootFolder;
    }

    
    public VersionService getVersionService()
    {
        return versionService;
    }

    
    /**
     * True when getNodeByPath finds the node and the user may READ it; any exception, a privilege
     * error included, gives false.
     */
    public boolean isNodeExist(String path, String user)
    {
        boolean isExist = true;
        try
        {
            if(getNodeByPath(path, user) == null)
                isExist = false;
        }
        catch(Exception e)
        {
            isExist = false;
        }
        
        return isExist;
    }


    /**
     * Resolves a path for a user. An alias maps to its target and a path below an alias maps into
     * the target. Otherwise the plain lookup is tried, then the user's own folder roots are made
     * on demand, then disk lookups. A found node needs READ, and a live report needs a live
     * license. A null path returns null after the user check.
     */
    public Node getNodeByPath(String path, String user) 
    throws NoPrivilegeException, UnknownResource
    {    
        User execuUser = null;
        try 
        {
            execuUser = securityService.getUser(user);
        }
        catch (NoSuchUserException e)
        {
            if (ServerEnv.needSecurity())
                throw new NoPrivilegeException(e);
        }
        
        if(path == null)
        {
            return null;
        }
        
        // A trailing slash is dropped except on "/": "/Sales/" becomes "/Sales".
        if(path.length() > 1 && path.endsWith("/"))
            path = path.substring(0, path.length() - 1);
        
        Node node = null;
        if(aliasManager.isAliasNode(path, user))
        {
            ResourceAlias alias = aliasManager.getAlias(path, user);
            String resourcePath = alias.resourcePath();
            
            node = (Node)nodePathMap.get(toCacheKey(resourcePath));
        }
        else if(aliasManager.isAliasSubNode(path, user))
        {
            ResourceAlias parent = aliasManager.getParentAlias(path, user);
            // Below an alias, contentPath joins the remainder after the alias path to the target:
            // "/Mine/Q1" with alias /Mine to /Sales passes "/Sales" and "/Q1".
            String hostPath = ResourceAliasManagerImpl.contentPath(parent.resourcePath(), path.substring(parent.aliasPath().length()));
            
            node = (Node)nodePathMap.get(toCacheKey(hostPath));
        }
        else
        {
            node = getNodeByPath(path);
            
            // Reached when the plain lookup gives null; for unknown paths outside the user folder
            // trees it throws UnknownResource instead.
            if(node == null && path != null)
            {
                // A user folder root with no stored row is made as a fake FolderImpl named after
                // the user, owned by them and parented to the user folder root. It is cached by
                // path only. Only the requesting user's own root is made this way.
                if(path.equals("/USERFOLDERPATH" + "/" + user))
                {
                    FolderImpl userFolderRoot = new FolderImpl();
                    userFolderRoot.rename(user);
                    userFolderRoot.setOwnerName(user);
                    userFolderRoot.setParent(getUserFolderRoot());
                    
                    cacheByPath(toCacheKey(path), userFolderRoot);
                    node = userFolderRoot;
                }
                else if(path.equals("/COMPONENT_LIB/USERFOLDERPATH" + "/" + user))
                {
                    FolderImpl componentFolderRoot = new FolderImpl();
                    componentFolderRoot.rename(user);
                    componentFolderRoot.setOwnerName(user);
                    componentFolderRoot.setParent(getComponentUserFolder());
                    
                    cacheByPath(toCacheKey(path), componentFolderRoot);
                    node = componentFolderRoot;
                }
                else
                {
                    // A ".cls" path whose parent is a catalog resource is looked up next to that
                    // catalog: "/A/cat1/x.cls" becomes "/A/x.cls". A parent that is not found goes
                    // to getDynamicNodeByPath.
                    if(path.lastIndexOf(".cls") != -1)
                    {
                        int index = path.lastIndexOf("/");
                        String path0 = path.substring(0, index);
                        
                        String name0 = path.substring(index);
                        Node nd0 = getNodeByPath(path0);
                        if(nd0 == null)
                            node = getDynamicNodeByPath(path0, name0);
                        else if(nd0.getNodeType() == 2)
                        {
                            if(((Resource)nd0).getResourceType() == 1)
                            {
                                path = path0.substring(0, path0.lastIndexOf("/"))
                                                   + path.substring(index);
                                node = getNodeByPath(path);
                            }
                        }
                    }
                    else if(path.lastIndexOf("/") != -1)
                    {
                        // Any other path is split at the last slash: "/USERFOLDERPATH/u1/r.cls"
                        // gives "/USERFOLDERPATH/u1" and "/r.cls" for the disk lookup.
                        int index = path.lastIndexOf("/");
    
                        String path0 = path.substring(0, index);
                        String name0 = path.substring(index);

                        node = getDynamicNodeByPath(path0, name0);
                    }
                }
            }
        }
        
        if(node == null)
        {
            throw new UnknownResource(620002
                                  , new Object[]{path}
                                  , null);
        }
        
        if(!checkPermission(node, execuUser, JPermissionImpl.READ))
        {
            throw new NoPrivilegeException(630020
                                          , new String[]{user
                                                        , node.getAbsolutePath()}
                                          , null);
        }
        
        // When ReportEnv.isLive() is false, live reports are reported as unknown resources, with a
        // NoLiveLicenseException as the cause.
        if (!ReportEnv.isLive() &&
            node.toPathInfo(user).isLiveReport())
        {
            throw new UnknownResource(620002
                    , new Object[]{path}
                    , new NoLiveLicenseException(670022));
        }
        return node;
    }

    /**
     * Node id for a path, or -1 when the path is null or unknown (the unknown case is logged);
     * used for linked catalog ids.
     */
    private int resolveNodeId(String path)
    {
        int linkCatalogID = -1;
        if(path != null)
        {
             try
             {
                 linkCatalogID = getNodeByPath(path).getID();
             }
             catch(UnknownResource e)
             {
                 ServiceLogger.logError(e, 3);
             }
        }
        return linkCatalogID;
    }

    private String getAbsolutePathById(int id)
    {
        String absolutePath = null;
        Node node = getNodeByID(id);
        if(node != null)
        {
            absolutePath = node.getAbsolutePath();
        }
        return absolutePath;
    }
   
    /**
     * Resolves a path without permission checks: the path cache first, then a disk lookup split
     * after the last slash, then the component library root, made on demand. Unresolved paths
     * throw UnknownResource, except under /USERFOLDERPATH and /COMPONENT_LIB/USERFOLDERPATH, where
     * null is returned.
     */
    public Node getNodeByPath(String path) throws UnknownResource
    {
        
        Node node = null;
        
        if(path == null)
        {
            throw new UnknownResource(620002
                                  , new Object[]{path}
                                  , null);
        }
        
        node = (Node)nodePathMap.get(toCacheKey(path));
        if(node == null)
        {
            int index;
            
            if(path.lastIndexOf("/") != -1)
            {
                // The split keeps the slash with the folder part: "/Sales/r.cls" gives "/Sales/"
                // and "r.cls".
                index = path.lastIndexOf("/");
                String path0 = path.substring(0, index + 1);
                String name0 = path.substring(index + 1);
                    
                node = getDynamicNodeByPath(path0, name0);
            }
            
            if(node == null && path.equals("/COMPONENT_LIB"))
            {
                node = getLCRoot();
            }
            if(node == null 
                   && !(path.startsWith("/USERFOLDERPATH") )
                   && !(path.startsWith("/COMPONENT_LIB/USERFOLDERPATH") ))
            {
                throw new UnknownResource(620002
                                      , new Object[]{path}
                                      , null);
            }
       }
       
       return node;
    }


    
    /**
     * Resolves a path below a dynamic-resource folder; path is the part looked up in the cache and
     * path1 the rest. A cached folder with dynamic resources and a real path joins path1 to its
     * real directory and builds an unsaved node if the file lies inside it. An uncached path moves
     * its last segment into path1 and tries one level up. Example: ("/Sales/Q1", "r.cls") with
     * only /Sales cached becomes ("/Sales/", "Q1/r.cls"), giving /Sales/Q1/r.cls for <real
     * dir>/Q1/r.cls.
     */
    public Node getDynamicNodeByPath(String path, String path1)
    {
        if(!ServerEnv.isEnableDynamicResource())
            return null;
        
        if(path == null || path.length() == 0)
            return null;
            
        String path0 = path;
        
        String name0 = path;
        if(!name0.endsWith("/"))
            name0 += "/";
        
        // name1 is the full tree path of the target: "/Sales/" + "Q1/r.cls" gives
        // "/Sales/Q1/r.cls".
        String name1;
        if(path1.startsWith("/"))
            name1 = name0 + path1.substring(1);
        else
            name1 = name0 + path1;
        
        if(path.length() > 1 && path.endsWith("/"))
            path = path.substring(0, path.length() - 1);
        
        Node parent = null;
        Node node = null;
        
        parent = (Node)nodePathMap.get(toCacheKey(path));
        if(parent != null)
        {
            if(parent.getNodeType() == 1)
            {
                if(((Folder)parent).isEnableDynamicResource())
                {
                    String rootDirPath = ((Folder)parent).getRealPath();
                    if(rootDirPath != null && rootDirPath.length() != 0)
                    {
                        String realPath = joinPath(rootDirPath, path1);
                        // isInsideDir compares normalized paths, so a remainder whose ".."
                        // segments lead out of the real directory gives no node.
                        if(isInsideDir(rootDirPath, realPath))
                            node = createRealPathNode(((Folder)parent), name1, realPath);
                    }
                }
            }
            else
            {
                // A cached non-folder is returned only when nothing is left to resolve below it.
                if(path1 == null || path1.length() == 0)
                    node = parent;
            }
        }
        else
        {
            int index;
            String subPath;
            // walk up until a cached folder is found, carrying the remainder along
            if(path.lastIndexOf("/") != -1)
            {
                index = path.lastIndexOf("/");
                String path_0 = path.substring(0, index + 1);
                String name_0 = path.substring(index + 1);
                if(name_0.endsWith("/"))
                    name_0 = name_0.substring(0, name_0.length() - 1);
                
                if(path1.startsWith("/"))
                    subPath = name_0 + path1;
                else
                    subPath = name_0 + "/" + path1;
                
                // The recursion stops when moving a segment changes neither argument, e.g. an
                // uncached "/". The miss is logged at debug level and null is returned.
                if(!path_0.equals(path0) || !subPath.equals(path1))
                    node = getDynamicNodeByPath(path_0, subPath);
                else
                {
                    ServiceLogger.logDebug(
                    String.format("getDynamicNodeByPath failed: path='%s', rightStr='%s', "
                                     , path0, path1));
                }
            }
        }
        
        return node;
    }


    /**
     * Builds an unsaved node for a file or directory under a dynamic folder; path is its tree path
     * and realPath the file. Directories become folders and catalog files catalogs. Ordinary
     * report files become reports except under /COMPONENT_LIB, component files become components
     * only under /COMPONENT_LIB, and other files give null. Settings saved in the dynamic node
     * table for the path override the defaults, and the parent is looked up by path. Returns null
     * when dynamic resources are off.
     */
    private Node createRealPathNode(Folder parent, String path, String realPath)
    {
        if(!ServerEnv.isEnableDynamicResource())
            return null;
            
        Node node = null;
        String name1;
        String path00 = "";
        
        // Splits the tree path: "/Sales/r.cls" gives name "r.cls" and parent "/Sales", and
        // "/r.cls" gives parent "/".
        int index = path.lastIndexOf("/");
        if(index >= 0)
        {
            name1 = path.substring(index + 1);
            
            if(index == 0)
                path00 = "/";
            else
                path00 = path.substring(0, index);
        }
        else
        {
            name1 = path;
         
        }
        
        
        if(parent != null && 
           (name1 == null || name1.trim().length() == 0 || !CSUtil.isValidNodeName(name1)))
        {
            ServiceLogger.logError(JSvrResource.getMessage("RSC_ERROR4", (Object)name1), 3);
            return null;
        }
        
        
        File file = new File(realPath);
        if(file.exists())
        {
            if(file.isDirectory())
            {                
                // Disk folders take creator, owner and share flag from the parent folder.
                FolderRecord record = new FolderRecord(-1, name1, parent.getCreatorName(), null, -1, -1
                                     , "folder from real path", realPath, parent.getOwnerName(), 0, true
                                     , true, ((FolderImpl)parent).isShared(), true,
                                     false, null, false, -1);

                record.setIsDynamic(true);
                node = new FolderImpl(record);
            }
            else
            {
                boolean nodeIsCatalog = false;
                boolean nodeIsReport = false;
                boolean nodeIsLC = false;
                
                boolean parentIsLcPath = path.startsWith("/COMPONENT_LIB");
                
                if(CSUtil.isCatalogFile(realPath))
                {
                    nodeIsCatalog = true;
                }
                else if(CSUtil.isOrdinaryReportFile(realPath))
                {
                    if(parentIsLcPath)
                        return null;
                    nodeIsReport = true;
                }
                else if(CSUtil.isLCFile(realPath))
                {
                    if(!parentIsLcPath)
                        return null;
                    
                    nodeIsLC = true;
                }
                
                ResourceImpl catalog = null;
                byte subType = 0;
                if(nodeIsCatalog || nodeIsReport || nodeIsLC)
                {
                    ResourceNodeRecord record = null;
                    ResourceInfo entity = null;
                    if(nodeIsCatalog)
                    {
                        // Disk catalogs and components point their entity at the file itself.
                        record = new ResourceNodeRecord(-1, name1, parent.getCreatorName(), null, -1, -1, "catalog from real path"
                                 , (byte)1, subType, realPath, 0
                                 , false, true, false, null, false, -1);
                        entity = new CatalogInfoImpl();
                        ((CatalogInfo)entity).setCatalog(realPath);
                    }
                    else if(nodeIsLC)
                    {
                        record = new ResourceNodeRecord(-1, name1, parent.getCreatorName(), null, -1, -1, "LC from real path"
                                 , (byte)4, subType, realPath, 0
                                 , false, true, false, null, false, -1);
                        entity = new LCInfoImpl();
                        ((LCInfo)entity).setLc(realPath);
                    }
                    else
                    {
                        // Disk reports take their sub type from the report info, inherit the
                        // parent folder's linked catalog settings and default to status 1. They
                        // also get a result child with an empty real path at the same tree path.
                        entity = new ReportInfoImpl();
                        ((ReportInfo)entity).setReportFile(realPath);
                        subType = entity.getResourceSubType();
                        record = new ResourceNodeRecord(-1, name1, parent.getCreatorName(), null, -1, -1, "report from real path"
                                 , (byte)2, subType, realPath, 0
                                 , false, true, parent.isEnableLinkedCatalog(), parent.getLinkedCatalog(), parent.isUseInherited(),
                                 null, true, (byte)1, -1);
                        
                        ResourceNodeRecord catalogRecord = new ResourceNodeRecord(-1, name1, null, null, -1, -1, "result of report from realpath",
                                (byte)3, subType, "", 0, false, true, false, null, false, -1);
                        catalogRecord.setIsDynamic(true);
                        catalog = new ResourceImpl(catalogRecord);
                    }
                    record.setIsDynamic(true);
                    node = new ResourceImpl(record);
                    // The entity gets version 1 and the current time, matching the single version
                    // getDynamicVersions reports.
                    entity.setCreatedTime(System.currentTimeMillis());
                    entity.setName(name1);
                    entity.setVersionNumber(1);
                    ((ResourceImpl)node).setEntity(entity);
                    if(nodeIsReport)
                    {
                        ((ResourceImpl)catalog).setParent((ResourceImpl)node);
                        ((ResourceImpl)node).setResult((ResourceImpl)catalog);
                        ((NodeImpl)catalog).setAbsolutePath(path);
                    }
                }
            }
        }

        if(node != null)
        {
            ((NodeImpl)node).setAbsolutePath(path);
            
            // A dynamic node row for the path supplies ACL, description and linked catalog
            // settings, plus NLS and status for reports and components.
            DynamicNodeRecord nodeProperties = (DynamicNodeRecord)dynamicNodeTable.getRecord(path);
            if(nodeProperties != null)
            {
                node.setAclID(nodeProperties.getAclID());
                ((NodeImpl)node).setDescription(nodeProperties.getDescription());
                node.setLinkedCatalog(nodeProperties.getDefaultLinkedCatalog(),
                                      nodeProperties.getDefaultLinkedCatalogID());
                node.setEnableLinkedCatalog(nodeProperties.getEnableDefaultLinkedCatalog());
                node.setUseInherited(nodeProperties.getUsingInherited());
                
                if(node.getNodeType() == 2)
                {
                    if(((Resource)node).getResourceType() == 2 || 
                        ((Resource)node).getResourceType() == 4)
                    {
                        ((Resource)node).setIsEnableNLS(nodeProperties.isEnableNLS());
                        ((Resource)node).setStatus(nodeProperties.getStatus());
                    }
                }
            }
            else
            {
                // Without a row, reports and components detect NLS from the file, and reports get
                // status 1.
                if(node.getNodeType() == 2)
                {
                    if(((Resource)node).getResourceType() == 2 || 
                        ((Resource)node).getResourceType() == 4)
                    {
                        boolean enableNls = NLSUtil.isReportNationalLanguageSupport(realPath);

                        ((Resource)node).setIsEnableNLS(enableNls);
                        if(((Resource)node).getResourceType() == 2)
                        {
                            ((Resource)node).setStatus((byte)1);
                        }
                    }
                }
            }
            
            // The parent is looked up by tree path; if that fails, the error is logged and the
            // node is returned without a parent.
            if(path00 .length() > 0)
            {
                try
                {
                    ((NodeImpl)node).setParent(getNodeByPath(path00));
                }
                catch (UnknownResource uks) {
                    ServiceLogger.logError(uks);
                }
            }
        }
        
        return node;
    }

    
    /**
     * Tests whether path lies inside rootPath once both are made absolute and normalized.
     * Path.startsWith compares whole name elements, so /d/root2 is not inside /d/root, while
     * /d/root/a/../b is. Invalid path strings count as outside.
     */
    private boolean isInsideDir(String rootPath, String path)
    {
        try
        {
            Path root = Paths.get(rootPath).toAbsolutePath().normalize();
            Path target = Paths.get(path).toAbsolutePath().normalize();
            return target.startsWith(root);
        }
        catch(InvalidPathException e)
        {
            return false;
        }
    }

    /**
     * Joins a root directory and a '/'-separated tree remainder with a single separator,
     * converting '/' to the platform separator. On a '/' platform, "/data/" + "Q1/r.cls" and
     * "/data" + "/Q1/r.cls" both give "/data/Q1/r.cls".
     */
    private String joinPath(String rootPath, String path)
    {
        String theRealPath = path.replace('/', File.separatorChar);
        String theRootPath = rootPath;
        String rightPath = EMPTY;
        
        if(theRootPath.endsWith(File.separator))
            theRootPath = theRootPath.substring(0, theRootPath.length() - 1);
        
        if(theRealPath.startsWith(File.separator))
            rightPath = theRootPath + theRealPath;
        else
            rightPath = theRootPath + File.separator + theRealPath;
        
        return rightPath;
    }

    
    /**
     * Looks only in the id cache, then requires READ on the node.
     */
    public Node getNodeByID(int nodeID, String user) throws NoPrivilegeException
    {
        
        User execuUser = null;
        try 
        {
            execuUser = securityService.getUser(user);
        }
        catch (NoSuchUserException e)
        {
            if (ServerEnv.needSecurity())
                throw new NoPrivilegeException(e);
        }
        
        Node node = (Node)nodeIdMap.get(nodeID);
        if(!checkPermission(node, execuUser, JPermissionImpl.READ))
        {        
            throw new NoPrivilegeException(630019
                                  , new String[]{user, node.getAbsolutePath(), String.valueOf(nodeID)}
                                  , null);
        }

        return node;
    }

    
    /**
     * Cache first; an id that is not cached is read as a resource map number, whose path is then
     * resolved. Unknown ids and paths give null.
     */
    public Node getNodeByID(int nodeID)
    {
        Node node = (Node)nodeIdMap.get(nodeID);
        if(node == null)
        {
            String resourcePath = resourceMapTable.getResource(nodeID);
            if(resourcePath != null && resourcePath.length() > 0)
            {
                try
                {
                    node = getNodeByPath(resourcePath);
                }
                catch(UnknownResource unknowResource)
                {
                }
            }
        }
        
        return node;
    }

    
    /**
     * Limits of 0 or less become 0, which means no limit. The row and object are updated only when
     * the limit changes, while adjustVersion runs every time and deletes the oldest versions
     * beyond a positive limit.
     */
    public void setMaxVersionAmount(Resource resource, int maxVersionAmount)
    {
        if(maxVersionAmount <= 0)
            maxVersionAmount = 0;
        if(resource.getMaxVersionAmount() != maxVersionAmount)
        {
            resourceNodeTable.updateMaxVersionAmount(resource.getID(), maxVersionAmount);
            resource.setMaxVersionAmount(maxVersionAmount);
        }
        
        adjustVersion(resource, maxVersionAmount);
    }

    /**
     * The key "/USERFOLDERPATH" is unchanged by toCacheKey. A missing folder is created under the
     * root as the system user.
     */
    private Folder getUserFolderRoot()
    {
        Folder userFolderRoot = (Folder)nodePathMap.get("/USERFOLDERPATH");
        
        if(userFolderRoot == null)
        {
            Hashtable ht = new Hashtable();
            ht.put("jrs.node_name", "/USERFOLDERPATH".substring(1));
            ht.put("jrs.ignore_permissions", "true");
            try
            {
                userFolderRoot = addSubFolder(rootFolder, ht, "JReport_System_User");
            }
            catch (NoPrivilegeException e)
            {
                ServiceLogger.logError(e);
            }
            catch (NodeExistsException e)
            {
                ServiceLogger.logError(e);
            }
        }
        
        return userFolderRoot;
    }

    /**
     * Same for the component library's user folder root, created under getLCRoot when missing.
     */
    private Folder getComponentUserFolder()
    {
        Folder userFolderRoot = (Folder)nodePathMap.get("/COMPONENT_LIB/USERFOLDERPATH");
        
        if(userFolderRoot == null)
        {
            Hashtable ht = new Hashtable();
            ht.put("jrs.node_name", "/USERFOLDERPATH".substring(1));
            ht.put("jrs.ignore_permissions", "true");
            try
            {
                userFolderRoot = addSubFolder(getLCRoot(), ht, "JReport_System_User");
            }
            catch (NoPrivilegeException e)
            {
                ServiceLogger.logError(e);
            }
            catch (NodeExistsException e)
            {
                ServiceLogger.logError(e);
            }
        }
        
        return userFolderRoot;
    }

    /**
     * Component library root, created under the root when missing; its key needs no conversion
     * because the path is already upper-case.
     */
    public Folder getLCRoot()
    {
        Folder lckFolder = (Folder)nodePathMap.get("/COMPONENT_LIB");
        
        if(lckFolder == null)
        {
            Hashtable ht = new Hashtable();
            ht.put("jrs.node_name", "/COMPONENT_LIB".substring(1));
            ht.put("jrs.ignore_permissions", "true");
            try
            {
                lckFolder = addSubFolder(rootFolder, ht, "JReport_System_User");
            }
            catch (NoPrivilegeException e)
            {
                ServiceLogger.logError(e);
            }
            catch (NodeExistsException e)
            {
                ServiceLogger.logError(e);
            }
        }
        
        return lckFolder;
    }

    
    /**
     * Shuts down: clears RefResource, sets quitting and interrupts the expiry thread, and empties
     * both caches. clearMem then clears the version service's memory and drops the security
     * service.
     */
    public void quit()
    {
        RefResource.clear();
        quitting = true;

        if(syncThread != null)
        {
            try
            {
                syncThread.interrupt();
            }
            catch(SecurityException e)
            {
                ServiceLogger.logError(e, 3);
            }
        }

        nodeIdMap.clear();
        nodePathMap.clear();

        clearMem();
    }

    /**
     * Moves every cached path equal to or under the old path to the new one and rewrites each
     * node's absolutePath. Keys are collected first and moved afterwards, so the map is not
     * changed while it is being enumerated. Example: /A/B to /A/C moves /A/B and /A/B/x but not
     * /A/BX.
     */
    private synchronized void renameNodes(String oldAbsolutePath, String newAbsolutePath)
    {
        oldAbsolutePath = toCacheKey(oldAbsolutePath);
        String newKeyPrefix = toCacheKey(newAbsolutePath);
        
        Vector oldKeys = new Vector(nodePathMap.size() / 10);
        int oldLength = oldAbsolutePath.length();
        Enumeration keys = nodePathMap.keys();
        String key;

        while(keys.hasMoreElements())
        {
            key = (String)keys.nextElement();
            
            if(key.equals(oldAbsolutePath) || key.startsWith(oldAbsolutePath + "/"))
                oldKeys.addElement(key);
        }
        
        String newKey;
        int amount = oldKeys.size();
        for(int i = 0; i < amount; i ++)
        {
            key = (String)oldKeys.elementAt(i);
            NodeImpl node = (NodeImpl)removeByPath(key);
            
            newKey = newKeyPrefix + key.substring(oldLength);
            // The node keeps the rest of its own path after the new prefix, so /A/B/x becomes
            // /A/C/x; oldLength is the length of the old cache key.
            node.setAbsolutePath(newAbsolutePath + node.getAbsolutePath().substring(oldLength));
            cacheByPath(newKey, node);
        }
    }

    
    /**
     * Applies edits from htNode to a node after checking WRITE. In order: result expiry for result
     * versions, rename with cache and alias updates, description, linked catalog, NLS and status
     * for disk reports, archive and real path settings, and custom fields. The ACL comes last, if
     * the user also holds GRANT. Stored nodes are written through the node, folder and resource
     * tables; disk nodes go to the dynamic node table, whose row convertRptSchema creates when
     * missing.
     */
    public void setNodeProperties(Node nodeInfo, Hashtable htNode
                          , Hashtable[] permissionValues, String user)
    throws NoPrivilegeException, NodeExistsException
    {
        ServiceLogger.logDebug(6620006
                              , new Object[]{nodeInfo.getAbsolutePath(), htNode, permissionValues, user}
                              , 6);

        if(permissionValues != null)
        {
            for (int i = 0; i < permissionValues.length; i ++)
                ServiceLogger.logDebug(6620010
                              , new Object[]{new Integer(i), permissionValues[i]}
                              , 6);
        }
        
        User execuUser = null;
        try
        {
            execuUser = securityService.getUser(user);
        }
        catch (NoSuchUserException e)
        {
            if (ServerEnv.needSecurity())
                throw new NoPrivilegeException(e);
        }
          
        if(!checkPermission(nodeInfo, execuUser, JPermissionImpl.WRITE))
        {        
            throw new NoPrivilegeException(630028
                                          , new String[]{user
                                                        , nodeInfo.getAbsolutePath()}
                                          , null);
        }
        // A component request outside /COMPONENT_LIB is refused, and its status entry is removed
        // from htNode.
        if((byte)CSUtil.parseInt((String)htNode.get("jrs.node_type"), -1) == 4)
        {
            
            if(!nodeInfo.getAbsolutePath().startsWith("/COMPONENT_LIB"))
                throw new NoPrivilegeException(620011, null);
                        
            
            htNode.remove("jrs.node_status");
        }
        
        // A result version with jrs.expired_time gets that expiration with expire on, and the
        // deletion method from jrs.auto_delete_method (default 0). Without it the expiration is
        // set 100 years ahead and the expire flag is left as it was. The entity is stored again,
        // and stored versions also get the new time on their row.
        if(nodeInfo.getNodeType() == 3)
        {
            Version version = (Version)nodeInfo;
            if(((Resource)version.getParent()).getResourceType() == 3)
            {
                ResultInfoImpl entity = (ResultInfoImpl)version.getEntity();
                
                Date expiredTime = (Date)htNode.get("jrs.expired_time");
                if(expiredTime != null)
                {    
                    entity.setExpire(true);
                    entity.setExpireationTime(expiredTime);
                    entity.setExpireationMethod(CSUtil.parseInt((String)htNode.get("jrs.auto_delete_method"), 0));
                }
                else
                {
                    GregorianCalendar calendar = new GregorianCalendar();
                    calendar.add(Calendar.YEAR, 100);
                    entity.setExpireationTime(calendar.getTime());
                }
    
                versionService.updateVersion(entity, version.getResourceID(), version.getVersionNumber(), user);
                if (!version.isDynamic())
                    versionNodeTable.updateExpirationTime(nodeInfo.getID(), entity.getExpireationTime().getTime());
                
            }
        }       

        String oldAbsolutePath = nodeInfo.getAbsolutePath();
        String oldName = nodeInfo.getName();
        String oldAbsolutePath0 = nodeInfo.getAbsolutePath();
        String newName = (String)htNode.get("jrs.node_name");
        // A blank or missing name keeps the old one.
        if(newName == null || newName.trim().length() == 0)
        {  
            newName = oldName;
        }
        else
            newName = newName.trim();
        
        // Names are compared ignoring case, so changing "sales" to "Sales" is not a rename; the
        // sibling check and the cache moves are skipped for it.
        boolean rename = !newName.equalsIgnoreCase(oldName);
        
        // the root, component library and user folder roots cannot be renamed
        if(oldAbsolutePath.equals("/")
           || oldAbsolutePath.equals("/USERFOLDERPATH" + "/" + user)
           || oldAbsolutePath.equals("/COMPONENT_LIB")
           || oldAbsolutePath.equals("/COMPONENT_LIB/USERFOLDERPATH" + "/" + user)
           )
        {
            // Other property edits on these folders go ahead; only a rename is refused.
            if(rename)
                throw new NoPrivilegeException(630029
                                          , new String[]{user
                                                        , oldAbsolutePath}
                                          , null);
        }

        // The new name must not already be a child of the parent folder.
        Node parent0 = nodeInfo.getParent();
        if(newName.length() > 0
           && rename 
           && parent0.getNodeType() == 1)
        {
            if(((Folder)parent0).hasChild(newName))
            {
                throw new NodeExistsException(620001
                                  , new Object[]{newName, parent0.getAbsolutePath()}
                                  , null);
            }
        }
        
        // A fake folder is stored first, so it has an id for the row updates below.
        if(nodeInfo.getNodeType() == 1
           && ((Folder)nodeInfo).isFakeFolder())
        {
            nodeInfo = upgradeFakeFolder((Folder)nodeInfo);
        }
        
        Hashtable[] secParam = null;
        // With permissions ignored, a rename first saves and clears the node's ACL entries; they
        // are put back after the rename.
        boolean ignorePermissions = CSUtil.getBoolean((String)htNode.get("jrs.ignore_permissions"), false);
        if(ignorePermissions && rename)
        {            
            try
            {
                secParam = securityService.getPermissions(nodeInfo);
                securityService.setPermissions(nodeInfo, user, null);
            }
            catch (NoSuchAclException e)
            {
                ServiceLogger.logError(e, 6);
            }
            catch (NotOwnerException e)
            {
                ServiceLogger.logError(e, 6);
            }
            catch (AclExistException e)
            {
                ServiceLogger.logError(e, 6);
            }
        }
        
        String nodePath = (String)htNode.get("jrs.node_path");
        
        boolean isAlias;
        if(nodePath == null)
            isAlias = false;
        else
            isAlias = aliasManager.isAliasNode(nodePath, user);
        // The alias flag reaches the node's own setNodeProperties as jrs.is_alias in htNode.
        htNode.put("jrs.is_alias", new Boolean(isAlias).toString());
        boolean isChanged = nodeInfo.setNodeProperties(htNode);

        
        
        // Writes happen when the node reports a change, for aliases, or for disk nodes whose
        // linked catalog changed.
        if(isChanged || isAlias || (nodeInfo.isDynamic() && applyLinkedCatalog(nodeInfo, htNode)))
        {
            String desc = nodeInfo.getDescription();
            if(!nodeInfo.isDynamic())
            { 
                if(newName.length() > 0)
                {
                    // Renaming an alias renames the alias only: "/Mine/Old" becomes "/Mine/" +
                    // newName, and the target keeps its name.
                    if(isAlias)
                    {
                        aliasManager.upgradeAliasPath(nodePath, nodePath.substring(0, 
                                      nodePath.lastIndexOf("/") + 1) + newName, user); 
                    }
                    else
                    {
                        // A stored rename updates the row, moves the cached paths of the node and
                        // its descendants, and repoints aliases that target the old path.
                        nodeTable.updateNameAndDesc(nodeInfo.getID(), newName, desc);
                        clearMem(nodeInfo);
    
                        if(!newName.equalsIgnoreCase(oldName))
                        {
                            renameNodes(oldAbsolutePath0, oldAbsolutePath0.substring(0,
                                oldAbsolutePath0.lastIndexOf("/") + 1) + newName); 
                            aliasManager.upgradeAbsolutePathForAlias(oldAbsolutePath0, oldAbsolutePath0.substring(0,
                                oldAbsolutePath0.lastIndexOf("/") + 1) + newName);
                        }
                    }
                }
                else
                {
                    nodeTable.updateDescription(nodeInfo.getID(), desc);
                    clearMem(nodeInfo);
                }
            }
            else
            {
                // Disk nodes write description and linked catalog to their dynamic row, or create
                // that row from the node.
                applyLinkedCatalog(nodeInfo, htNode);
                
                if(dynamicNodeTable.isNodeExists(nodeInfo.getAbsolutePath()))
                {
                    dynamicNodeTable.updateDescriptionAndLinkedCatProp(nodeInfo.getAbsolutePath(), desc, 
                            nodeInfo.isEnableLinkedCatalog(), nodeInfo.getLinkedCatalog(), nodeInfo.isUseInherited(),
                            nodeInfo.getLinkedCatalogID());
                }
                else
                {
                    convertRptSchema(nodeInfo);
                }
            }
        }
        
        // The linked catalog is compared again and written. For aliases, the target node's current
        // settings are written.
        if(applyLinkedCatalog(nodeInfo, htNode))
        {
            if(isAlias)
            {
                Node aliasNode = null;
                try
                {
                    aliasNode = getNodeByPath(aliasManager.getAlias(nodeInfo.getAbsolutePath(), execuUser.getName()).resourcePath());
                    
                    if(aliasNode != null)
                    {
                        nodeTable.updateLinkedCatalogProps(aliasNode.getID(), aliasNode.isEnableLinkedCatalog()
                                , aliasNode.getLinkedCatalog(), aliasNode.isUseInherited(), aliasNode.getLinkedCatalogID());
                        clearMem(aliasNode);
                    }
                }
                catch (UnknownResource e)
                {
                    ServiceLogger.logError(e, 6);
                }
            }
            else
            {
                nodeTable.updateLinkedCatalogProps(nodeInfo.getID(), nodeInfo.isEnableLinkedCatalog()
                        , nodeInfo.getLinkedCatalog(), nodeInfo.isUseInherited(), nodeInfo.getLinkedCatalogID());
                clearMem(nodeInfo);
            }
        }
        
        // Disk reports keep NLS and status changes in their dynamic row, or create it.
        if(nodeInfo.isDynamic() && nodeInfo instanceof Resource)
        {
            Resource report = (Resource)nodeInfo;
            boolean enableNLS = CSUtil.getBoolean((String)htNode.get("jrs.enable_nls"), false);
            if(report.getResourceType() == 2 && report.isEnableNLS() != enableNLS)
            {
                
                report.setIsEnableNLS(enableNLS);
                
                if(dynamicNodeTable.isNodeExists(nodeInfo.getAbsolutePath()))
                {
                    dynamicNodeTable.updateEnableNLS(nodeInfo.getAbsolutePath(), enableNLS);
                }
                else
                {
                    convertRptSchema(nodeInfo);
                }
            }
            
            byte status = (byte)CSUtil.parseInt((String)htNode.get("jrs.node_status"), 0);
            if(report.getResourceType() == 2 && report.getStatus() != status)
            {
                
                report.setStatus(status);
                
                if(dynamicNodeTable.isNodeExists(nodeInfo.getAbsolutePath()))
                {
                    dynamicNodeTable.updateStatus(nodeInfo.getAbsolutePath(), status);
                }
                else
                {
                    convertRptSchema(nodeInfo);
                }
            }
        }
        
        // Stored nodes whose properties changed get all archive, real path and profile settings
        // rewritten; maxVersion is 0 unless archiving of new versions is enabled.
        if(!nodeInfo.isDynamic() && nodeInfo.setProperties(htNode))
        {
            boolean enableNLS = CSUtil.getBoolean((String)htNode.get("jrs.enable_nls"), false);
            
            int maxVersion = 0;
            boolean archiveNew = true;

            String realPath = (String)htNode.get("jrs.node_real_path");
            boolean enableArchive = CSUtil.getBoolean((String)htNode.get("jrs.enable_archive_policy")
                                                   , false);
            if(enableArchive)
            {
                archiveNew = CSUtil.getBoolean((String)htNode.get("jrs.archive_new_version"), true);

                if(archiveNew)
                {
                    maxVersion = CSUtil.parseInt((String)htNode.get("jrs.maxversion"), 0);
                }
            }
            
            String profile = (String)htNode.get("jrs.profile");
            
            if(nodeInfo.getNodeType() == 1)
            {
                boolean share = CSUtil.getBoolean((String)htNode.get("jrs.node_share")
                                                  , false);
                boolean enableDynamicResource =CSUtil.getBoolean(
                                    (String)htNode.get("jrs.enable_dynamic_resource"), false);
                
                folderTable.updateAll(nodeInfo.getID(), realPath, maxVersion, archiveNew
                                  , enableArchive, share, enableDynamicResource);
            }
            else
            {
                byte status = (byte)CSUtil.parseInt((String)htNode.get("jrs.node_status"), 0);
                resourceNodeTable.updateAll(nodeInfo.getID(), realPath, maxVersion, archiveNew
                                            , enableArchive, profile, enableNLS, status);
            }
        }
        
        // Puts back the ACL entries saved before the rename.
        if(ignorePermissions && rename)
        {
            setPermissions(nodeInfo, user, secParam);
        }
        
        saveCustomFieldValues(htNode, nodeInfo);
        
        // Without GRANT the ACL stays as it is, and the method returns quietly after the other
        // changes.
        if(!checkPermission(nodeInfo, execuUser, JPermissionImpl.GRANT))
        {
            return;
        }

        // When the ACL id changes, the new id is written to the node row, or for disk nodes to the
        // dynamic row.
        if(!ignorePermissions)
        {
            int oldID = nodeInfo.getAclID();
            int newID = setPermissions(nodeInfo, user, permissionValues);
            
            if(oldID != newID)
            {
                nodeInfo.setAclID(newID);
                if(!nodeInfo.isDynamic())
                {
                    nodeTable.updateAcl(nodeInfo.getID(), newID);
                    clearMem(nodeInfo);
                }
                else
                {
                    if(dynamicNodeTable.isNodeExists(nodeInfo.getAbsolutePath()))
                    {
                        dynamicNodeTable.updateAcl(nodeInfo.getAbsolutePath(), newID);
                    }
                    else
                    {
                        convertRptSchema(nodeInfo);
                    }
                }
            }
        }
    }

    /**
     * Calls updateNodeRecord with null on the folder table for folders and on the resource table
     * for resources, after a row of the node was written. Other node types are skipped, and SQL
     * errors are logged.
     */
    private void clearMem(Node node)
    {
        byte nodeType = node.getNodeType();
        try
        {
            if(nodeType == 1)
                folderTable.updateNodeRecord(node.getID(), null);
            else if(nodeType == 2)
                resourceNodeTable.updateNodeRecord(node.getID(), null);
        }
        catch (SQLException e)
        {
            ServiceLogger.logError(e);
        }
    }

    /**
     * Expiry loop: runs expireDelete, then sleeps one hour (1000*60*60 = 3,600,000 ms). quitting
     * is checked before each sweep and before each sleep. quit's interrupt ends a sleep with a
     * logged exception, and the next check returns.
     */
    public void run()
    {
        long s = 1000 * 60 * 60;

        while(true)
        {
            if(quitting)
                return;

            try
            {
                expireDelete();
            }
            catch(Exception e)
            {
                ServiceLogger.logError(e);
            }

            Thread.yield();

            try
            {
                if(!quitting)
                    Thread.sleep(s);
            }
            catch(Exception e)
            {
                ServiceLogger.logError(e, 3);
            }
        }
    }

    
    /**
     * Deletes version rows past their expiration together with their result entities (type 3),
     * then asks the version service to expire dynamic results; SQL errors are logged.
     */
    public void expireDelete()
    {
        try
        {
            Vector overdueVersions = versionNodeTable.getExpiredVersions();
            VersionNodeRecord overdueVersion = null;
            for(int i = 0; i < overdueVersions.size(); i ++)
            {
                overdueVersion = (VersionNodeRecord)overdueVersions.elementAt(i);

                versionNodeTable.deleteRecord(overdueVersion.getID());
                nodeTable.deleteRecord(overdueVersion.getID());
                versionService.removeVersion(overdueVersion.getResourceID(), overdueVersion.getVersionNumber(),
                                             3);
            }
            
            versionService.expireDynamicResultDelete();
        }
        catch(SQLException e)
        {
            ServiceLogger.logError(e);
        }
    }

    
    /**
     * Deletes the oldest versions until the resource has at most maxVersion; 0 or less means no
     * limit. Example: 7 versions with limit 5 removes the two earliest rows and entities.
     */
    public void adjustVersion(Resource resource, int maxVersion)
    {
        if(maxVersion > 0)
        {
            int versionAmount = versionNodeTable.getVersionNodeAmount(resource.getID());
            while(versionAmount > maxVersion)
            {
                VersionNodeRecord earliestVersion = versionNodeTable.getEarliestVersion(resource.getID());
                if(earliestVersion != null)
                {
                    versionNodeTable.deleteRecord(earliestVersion.getID());
                    nodeTable.deleteRecord(earliestVersion.getID());
                    versionService.removeVersion(earliestVersion.getResourceID(), earliestVersion.getVersionNumber(),
                                                 resource.getResourceType());
                    versionAmount --;
                }
            }
        }
    }

    
    /**
     * Path-based check. With security off only paths are looked at: under /USERFOLDERPATH/ or
     * /COMPONENT_LIB/USERFOLDERPATH, a path not starting with the user's own prefix is refused, so
     * user u1 may not use /USERFOLDERPATH/u2/x. With security on, the node is resolved (READ
     * checked) and then checked by node, and a privilege error gives false.
     */
    public boolean checkPermission(String absolutePath, String userName
                                   , Permission permission)
    throws NoSuchUserException, UnknownResource
    {
        Node node = null;
        
        boolean hasPermission = false;
        
        if(!ServerEnv.needSecurity())
        {
            String resourceUserFolderPath = "/COMPONENT_LIB/USERFOLDERPATH";
            
            if(absolutePath.startsWith("/USERFOLDERPATH" + "/")
               && !absolutePath.startsWith("/USERFOLDERPATH" + "/" + userName)
               || absolutePath.startsWith(resourceUserFolderPath) 
               &&  !absolutePath.startsWith(resourceUserFolderPath + "/" + userName))
            {
                hasPermission = false;
            }
            else
                hasPermission = true;
        }
        else
        {
            try
            {
                node = getNodeByPath(absolutePath, userName);
                hasPermission = checkPermission(node, securityService.getUser(userName), permission);
            }
            catch(NoPrivilegeException e)
            {
                ServiceLogger.logError(e.getMessage(), 6);
                hasPermission = false;
            }
        }

        return hasPermission;
    }


    
    /**
     * Same rules for one version; with security on, a missing version throws UnknownResource.
     */
    public boolean checkPermission(String absolutePath, int versionNumber, String userName
                                   , Permission permission)
    throws NoSuchUserException, UnknownResource
    {
        Version version = null;
        
        boolean hasPermission = false;
        
        if(!ServerEnv.needSecurity())
        {
            String resourceUserFolderPath = "/COMPONENT_LIB/USERFOLDERPATH";
            
            if(absolutePath.startsWith("/USERFOLDERPATH" + "/")
               && !absolutePath.startsWith("/USERFOLDERPATH" + "/" + userName)
               || absolutePath.startsWith(resourceUserFolderPath) 
               &&  !absolutePath.startsWith(resourceUserFolderPath + "/" + userName))
            {
                hasPermission = false;
            }
            else
                hasPermission = true;
        }
        else
        {
            version = getVersion(absolutePath, versionNumber, false, userName);
            if(version != null)
                hasPermission = checkPermission(version, securityService.getUser(userName), permission);
            else
                throw new UnknownResource(620009
                                    , new Object[]{absolutePath, String.valueOf(versionNumber)}
                                    , null);
        }

        return hasPermission;
    }


    
    /**
     * Node-level check used throughout this class. A non-system user is refused anything in
     * another user's folder; unlike the path-based checks this compares whole segments, so u1 is
     * refused /USERFOLDERPATH/u1x. With security on, system users, admins, the owner or creator
     * and the user's own folders pass, and everyone else goes to the security service. With
     * security off everything else passes, a null user included.
     */
    public boolean checkPermission(Node node, User user
                                   , Permission permission)
    {
        
        ServiceLogger.logDebug(6620008, 
                               new Object[]{node.getAbsolutePath(), user == null ? null : user.getName(), permission} 
                               , 6);
        
        boolean hasPermission = false;
        
        String absolutePath = node.getAbsolutePath();
        
        String resourceUserFolderPath = "/COMPONENT_LIB/USERFOLDERPATH";

        // other users' personal folders are never accessible
        if(user != null && !user.isSystemUser() 
           && ((absolutePath.startsWith("/USERFOLDERPATH" + "/")
              && !isOwnFolderPath(absolutePath, "/USERFOLDERPATH" + "/" + user.getName()))
           || absolutePath.startsWith(resourceUserFolderPath) 
           &&  !isOwnFolderPath(absolutePath, resourceUserFolderPath + "/" + user.getName()))
           )
        {
            hasPermission = false;
            
            ServiceLogger.logDebug(6620009, ""+hasPermission, 6);
            
            return hasPermission;
        }

        
        if(ServerEnv.needSecurity() 
            && !(user.isSystemUser() || securityService.isAdminUser(user.getName()))
            && !node.isOwnerOrCreator(user.getName())                           
            && !(absolutePath.equals("/USERFOLDERPATH" + "/" + user.getName()))
            && !(absolutePath.startsWith("/USERFOLDERPATH" + "/" + user.getName() + "/")) 
            && !(absolutePath.equals(resourceUserFolderPath + "/" + user.getName()))
            && !(absolutePath.startsWith(resourceUserFolderPath + "/" + user.getName() + "/"))
            )
        {
            hasPermission = securityService.checkPermission(node, user.getName(), permission);
            // In the component library a user who holds only VISIBLE still gets READ.
            if(!hasPermission && permission.equals(JPermissionImpl.READ) && isComponentLib(node))
            {
               hasPermission = securityService.checkPermission(node, user.getName(), JPermissionImpl.VISIBLE);
            }
        }
        else
        {
            hasPermission = true;
        }
        
        ServiceLogger.logDebug(6620009, ""+hasPermission, 6);

        return hasPermission;
    }

    /**
     * Exact match or a path below it: "/USERFOLDERPATH/u1" matches "/USERFOLDERPATH/u1/a" but not
     * "/USERFOLDERPATH/u1x".
     */
    private boolean isOwnFolderPath(String absolutePath, String folderPath)
    {
        return absolutePath.equals(folderPath) || absolutePath.startsWith(folderPath + "/");
    }

    private boolean isComponentLib(Node node)
    {
        return node.getAbsolutePath().equals("/COMPONENT_LIB") || node.getAbsolutePath().startsWith("/COMPONENT_LIB/");
    }
    
    /**
     * Real directory of a folder or resource the user may read; null for other nodes and for any
     * failure.
     */
    public String getRealPath(String user, String treePath)
    {
        try
        {
            Node node = getNodeByPath(treePath, user);
            
            if(node.getNodeType() == 1) 
            {
                return ((Folder)node).getRealPath();
            }
            else if(node.getNodeType() == 2)
            {
                return ((Resource)node).getRealDir();
            }
        }
        catch(Exception e)
        {
        }
        
        return null;
    }
    
    /**
     * Sets the ACL of a node or of one of its versions; GRANT on the node is required. A positive
     * version number on a stored resource targets that version, which also needs READ. When the
     * ACL id changes, it is written to the row or to the dynamic row.
     */
    public void setPermissions(String absolutePath, int versionNumber
                               , Hashtable[] permissionValues, String user)
    throws NoPrivilegeException, UnknownResource
    {
        
        ServiceLogger.logDebug(6620007
                              , new Object[]{absolutePath, new Integer(versionNumber), user} 
                              , 6);
        if(permissionValues != null)
        {
            for(int i = 0; i < permissionValues.length; i ++)
                ServiceLogger.logDebug(6620010
                              , new Object[]{new Integer(i), permissionValues[i]}
                              , 6);
        }

        User execuUser = null;
        try 
        {
            execuUser = securityService.getUser(user);
        }
        catch (NoSuchUserException e)
        {
            if (ServerEnv.needSecurity())
                throw new NoPrivilegeException(e);
        }      
        
        Node nodeInfo = getNodeByPath(absolutePath, user);
        
        if(!checkPermission(nodeInfo, execuUser, JPermissionImpl.GRANT))
        {        
            throw new NoPrivilegeException(630021, new String[]{user
                                                              , JPermissionImpl.GRANT.toString()
                                                              , absolutePath
                                                              , String.valueOf(versionNumber)}
                                          , null);
        }

        if(nodeInfo.getNodeType() == 2)
        {
            if(versionNumber > 0 && !nodeInfo.isDynamic())
            {
                nodeInfo = (Version)getVersion(absolutePath, versionNumber, user);
            }
        }
        
        int oldID = nodeInfo.getAclID();
        int newID = setPermissions(nodeInfo, user, permissionValues);
        
        if(oldID != newID)
        {
            nodeInfo.setAclID(newID);
            
            if(!nodeInfo.isDynamic())
            {
                nodeTable.updateAcl(nodeInfo.getID(), newID);
                clearMem(nodeInfo);
            }
            else
            {
                if(dynamicNodeTable.isNodeExists(nodeInfo.getAbsolutePath()))
                {
                    dynamicNodeTable.updateAcl(nodeInfo.getAbsolutePath(), newID);
                }
                else
                {
                    convertRptSchema(nodeInfo);
                }
            }
        }
    }

    /**
     * Prepares the values and stores them through the security service. Returns the new ACL id, or
     * -1 after logging a failure.
     */
    private int setPermissions(Node node, String user, Hashtable[] permissionValues)
    {
        int permissionId = -1;
        Hashtable[] permissionSets = clonePermissionValues(permissionValues, user);
        try
        {
            permissionId = securityService.setPermissions(node, user, permissionSets);
        }
        catch(Exception e)
        {
            ServiceLogger.logError(e, 6);
        }
        return permissionId;
    }

    
    /**
     * Prepares permission values for the security service. Arrays shorter than 3 are padded with
     * nulls to 3 slots, and each entry is wrapped in a new PermissionSet in a new table. If any of
     * the first three slots is set, a non-admin setter loses permission 6 everywhere and gets
     * every permission in slot 0 under its own name, and derived permissions are added. Principals
     * are finally mapped to permission strings; null input gives null.
     */
    private Hashtable[] clonePermissionValues(Hashtable[] permissionValues, String user)
    {
        Hashtable[] permissionSets = null;

        Hashtable[] tmp_permissionValues = permissionValues;
        if (tmp_permissionValues != null && tmp_permissionValues.length < 3)
        {
            Hashtable[] newPermissionSets = new Hashtable[3];
            System.arraycopy(tmp_permissionValues, 0, newPermissionSets, 0, tmp_permissionValues.length);
            tmp_permissionValues = newPermissionSets;
        }

        permissionSets = clonePermissionSets(tmp_permissionValues);
        
        if(permissionSets != null)
        {
            if(permissionSets[0] != null || permissionSets[1] != null || permissionSets[2] != null)
            {
                // a non-admin user keeps full rights on what it sets
                if(!securityService.isAdminUser(user))
                {
                    if(permissionSets[0] == null)
                        permissionSets[0] = new Hashtable();
                    
                    removeSpecialPermission(permissionSets);
                    PermissionSet permission = new PermissionSet();
                    permission.setAllPermissions();
                    permissionSets[0].put(user, permission);
                }
                
                addDerivedPermissions(permissionSets);
            }
            
            permissionSets = toPermissionStrings(permissionSets);
        }
        
        return permissionSets;
    }
    
    
    
    /**
     * New array and tables of the same size with each value wrapped in a new PermissionSet; null
     * slots stay null.
     */
    private Hashtable[] clonePermissionSets(Hashtable[] permissionValues)
    {
        if(permissionValues == null)
            return null;
        
        Hashtable[] clonedArray = new Hashtable[permissionValues.length];
        for(int i = 0; i < permissionValues.length; i ++)
        {
            if(permissionValues[i] != null)
            {
                clonedArray[i] = new Hashtable();
                for(Enumeration keys = permissionValues[i].keys(); keys.hasMoreElements();)
                {
                    Object principle = keys.nextElement();
                    clonedArray[i].put(principle, new PermissionSet(permissionValues[i].get(principle)));
                }
            }
        }
        
        return clonedArray;
    }
    
    /**
     * Same shape, with each PermissionSet replaced by its getPermissionStr().
     */
    private Hashtable[] toPermissionStrings(Hashtable[] permissionValues)
    {
        if(permissionValues == null)
            return null;
        
        Hashtable[] stringArray = new Hashtable[permissionValues.length];
        for(int i = 0; i < permissionValues.length; i ++)
        {
            if(permissionValues[i] != null)
            {
                stringArray[i] = new Hashtable();
                for(Enumeration keys = permissionValues[i].keys(); keys.hasMoreElements();)
                {
                    Object principle = keys.nextElement();
                    stringArray[i].put(principle, ((PermissionSet)permissionValues[i].get(principle)).getPermissionStr());
                }
            }
        }
        
        return stringArray;
    }
    
    
    /**
     * Removes permission 6 from every set in every slot.
     */
    private void removeSpecialPermission(Hashtable[] permissions)
    {
        for(int i = 0; i < permissions.length; i ++)
        {
            if(permissions[i] != null)
            {
                PermissionSet permission;
                for(Enumeration keys = permissions[i].elements(); keys.hasMoreElements();)
                {
                    permission = (PermissionSet)keys.nextElement();
                    permission.removePermission(6);
                }
            }
        }
    }
    
    /**
     * A set holding permission 6 gets all permissions, and one holding 2, 3 or 4 also gets 1.
     * Example: {3} becomes {1, 3}.
     */
    private void addDerivedPermissions(Hashtable[] permissions)
    {
        for(int i = 0; i < permissions.length; i ++)
        {
            if(permissions[i] != null)
            {
                PermissionSet permissionSet;
                for(Enumeration keys = permissions[i].elements(); keys.hasMoreElements();)
                {
                    permissionSet = (PermissionSet)keys.nextElement();
                    if(permissionSet.containsPermission(6))
                        permissionSet.setAllPermissions();
                    else if(permissionSet.containsPermission(3)
                            || permissionSet.containsPermission(4)
                            || permissionSet.containsPermission(2))
                        permissionSet.addPermission(1);
                }
            }
        }
    }

    
    /**
     * ACL entries of a node or version; READ is required. A nonzero version number on a stored
     * resource targets that version. A node without an ACL (id -1) gives null.
     */
    public Hashtable[] getPermissions(String absolutePath, int versionNumber
                                   , String user)
    throws NoPrivilegeException, UnknownResource
    {
        User execuUser = null;
        try 
        {
            execuUser = securityService.getUser(user);
        }
        catch (NoSuchUserException e)
        {
            if (ServerEnv.needSecurity())
                throw new NoPrivilegeException(e);
        }
        
        Hashtable[] permissionValues = null;
         
        Node nodeInfo = getNodeByPath(absolutePath, user);
        
        if(!checkPermission(nodeInfo, execuUser, JPermissionImpl.READ))
        {        
            throw new NoPrivilegeException(630021
                                          , new String[]{user
                                                        , JPermissionImpl.READ.toString()
                                                        , absolutePath
                                                        , String.valueOf(versionNumber)}
                                          , null);
        }
        
        if(nodeInfo.getNodeType() == 2)
        {
            if(versionNumber != 0 && !nodeInfo.isDynamic())
            {
                nodeInfo = (Version)getVersion(absolutePath, versionNumber, user);
            }
        }
        
        if(nodeInfo.getAclID() == -1)
            return null;
        
        permissionValues = securityService.getPermissions(nodeInfo);
        
        return permissionValues;
    }

    
    public ResourceProtector getProtector()
    {
        return protector;
    }

    
    /**
     * Passes the scheduler to the version service. Outside timer mode it also starts the daemon
     * thread that runs the hourly expiry loop in run.
     */
    public void setSchedulingService(SchedulingService schedulingService, boolean isTimer)
    {
        versionService.setSchedulingService(schedulingService);

        if(!isTimer)
        {
            syncThread = new Thread(this);
            syncThread.setDaemon(true);
            syncThread.start();
        }
    }

    /**
     * Clears the version service's memory when it is a JRVersionService and drops the security
     * service reference.
     */
    public void clearMem()
    {
        if(versionService != null && versionService instanceof JRVersionService)
        {
            ((JRVersionService)versionService).clearMem();
        }

        securityService = null;
    }

    
    /**
     * Removes a user's folder under /USERFOLDERPATH. A fake one is first unlinked and its path
     * removed from the cache. removeChild then runs as userLoggedName, and a privilege error is
     * logged.
     */
    public void removeUserFolder(String userName, String userLoggedName)
    {
        ServiceLogger.logDebug(6620001, userName, 6);

        Folder userFolderRoot = getUserFolderRoot();
        Node userFolder = userFolderRoot.getChild(userName);
        if(null != userFolder)
        {
            if(((Folder)userFolder).isFakeFolder())
            {
                userFolderRoot.removeChild(userFolder);
                removeByPath(userFolder.getAbsolutePath());
            }
            
            try
            {
                removeChild(userFolderRoot, userFolder, userLoggedName);

                ServiceLogger.logDebug(6620002, userName, 6);
            }
            catch (NoPrivilegeException e)
            {
                ServiceLogger.logError(e, 5);
                ServiceLogger.logDebug(6620003, userName, 6);
            }
        }
    }

    // Paths are cached upper-cased; in user folder paths the user name segment keeps its case.
    private String toCacheKey(String absolutePath)
    {
        String cacheKey = null;
        
        if(absolutePath.startsWith("/USERFOLDERPATH") 
           || absolutePath.startsWith("/COMPONENT_LIB/USERFOLDERPATH"))
        {
            // Position of the slash after the user name. "/USERFOLDERPATH/u1/Sales/a" gives
            // "/USERFOLDERPATH/u1/SALES/A", and "/USERFOLDERPATH/u1" has no such slash and stays
            // as is. "/Sales/a" gives "/SALES/A".
            int index = absolutePath.indexOf("/"
                                             , absolutePath.indexOf("/USERFOLDERPATH") 
                                               + "/USERFOLDERPATH".length() + 1);
            if(index > -1)
            {
                String userName = absolutePath.substring(index);
                String basePart = absolutePath.substring(0, index);
                
                userName = userName.toUpperCase();
                cacheKey = basePart + userName;
            }
            else
            {
                cacheKey = absolutePath;
            }
        }
        else
            cacheKey = absolutePath.toUpperCase();
        
        return cacheKey;
    }
    
    /**
     * Limit saved for a disk report's results; 0 when it has no row (-1).
     */
    public int getDynamicResultMaxVersionAmount(String reportPath)
    {
        int maxVersionAmount = dynamicNodeTable.getMaxVersionAmount(reportPath);
        if(maxVersionAmount == -1)
            maxVersionAmount = 0;
        
        return maxVersionAmount;
    }
    
    /**
     * Sets the result limit of a disk report; non-reports and reports without a content root are
     * ignored. Limits of 0 or less become 0. A changed limit updates the dynamic row, or creates
     * it from the report's settings. A positive limit then trims the report's result versions in
     * the version service.
     */
    public void setDynamicResultMaxVersionAmount(Resource report, int maxVersionCount)
    {
        if(report.getResourceType() != 2)
            return;
        
        String reportPath = report.getAbsolutePath();
        String reportRootPath = getContentPath(reportPath);
        if(reportRootPath == null || reportRootPath.length() == 0)
            return;
        
        if(maxVersionCount <= 0)
            maxVersionCount = 0;
        
        int originVersionCount = dynamicNodeTable.getMaxVersionAmount(report.getAbsolutePath());
        
        if(originVersionCount != maxVersionCount)
        {
            if (originVersionCount == -1)
            {
                dynamicNodeTable.addRecord(reportPath, reportRootPath, report.getRealDir(), (byte)1
                                   , report.isEnableArchivePolicy(), false, report.getAclID(), report.getDescription()
                                   , maxVersionCount, report.isEnableLinkedCatalog(), report.getLinkedCatalog()
                                   , report.isUseInherited(), report.isEnableNLS(), report.getStatus(),
                                   report.getLinkedCatalogID());
            }
            else
            {
                dynamicNodeTable.updateMaxVersionAmount(reportPath, maxVersionCount);
            }
            
            report.setMaxVersionAmount(maxVersionCount);            
        }     
        
        if(maxVersionCount > 0)
        {
            versionService.adjustVersion(getDynamicResourceID(report.getAbsolutePath(), (byte)1)
                       , 3, maxVersionCount);
        }    
    }
    
    /**
     * Resource map number for a path, adding a row with the given type when none exists.
     */
    public int getDynamicResourceID(String resourcePath, byte resourceType)
    {
        int resourceID = resourceMapTable.getResNumber(resourcePath);
        if(resourceID == -1)
        {
            resourceID = resourceMapTable.addRecord(resourcePath, resourceType);
        }
        
        return resourceID;
    }
    
    /**
     * Finds the tree path of the folder whose real directory holds a dynamic node by walking up to
     * the nearest cached ancestor. Returns that path if the ancestor is a folder with a real path,
     * "/" when the walk reaches a top-level name, and null otherwise. Example: "/Sales/Q1/r.cls"
     * with only /Sales cached, having a real path, gives "/Sales"; "/r.cls" gives "/".
     */
    private String getContentPath(String realPath)
    {
        if(realPath == null || realPath.length() == 0)
            return null;
        
        int index = realPath.lastIndexOf("/");
        if(index > 0)
        {
            String path = realPath.substring(0, index);
            Node node = (Node)nodePathMap.get(toCacheKey(path));
            if(node == null)
                return getContentPath(path);
            else if(node.getNodeType() == 1)
            {
                String rootDirPath = ((Folder)node).getRealPath();
                if(rootDirPath != null && rootDirPath.length() != 0)
                    return path;
            }
        }
        else if(index == 0)
            return "/";
        
        return null;
    }
    
    /**
     * Saves a disk node's current settings as a new dynamic row under its content root; callers
     * use it when isNodeExists finds no row. Row types are 0 for a folder, 2 for a catalog and 1
     * for any other resource. Nothing is saved without a content root.
     */
    private void convertRptSchema(Node node)
    {
        String absolutePath = node.getAbsolutePath();
        String rootPath = getContentPath(absolutePath);
        if(rootPath == null || rootPath.length() == 0)
            return;
        
        if (node.getNodeType() == 1)
        {
            dynamicNodeTable.addRecord(absolutePath, rootPath, ((Folder)node).getRealPath(), (byte)0
                   , ((Folder)node).isEnableArchivePolicy(), false, node.getAclID(), node.getDescription()
                   , 0, node.isEnableLinkedCatalog(), node.getLinkedCatalog(), node.isUseInherited(), false, (byte)0,
                   node.getLinkedCatalogID());
        }
        else
        {
            int resourceType;
            if(((Resource)node).getResourceType() == 1)
                resourceType = 2;
            else
                resourceType = 1;
            
            dynamicNodeTable.addRecord(absolutePath, rootPath, ((Resource)node).getRealDir(), (byte)resourceType
                       , ((Resource)node).isEnableArchivePolicy(), false, node.getAclID(), node.getDescription(), 0
                       , node.isEnableLinkedCatalog(), node.getLinkedCatalog(), node.isUseInherited()
                       , ((Resource)node).isEnableNLS(), ((Resource)node).getStatus(), node.getLinkedCatalogID());
        }
    }

    /**
     * Lists dynamic paths to clean up: resource map paths that are now cached as stored nodes or
     * no longer resolve. Added to them are dynamic rows not yet listed whose content root is not
     * cached or not a folder, or whose directory or file is missing or lies outside the root's
     * real path by string prefix.
     */
    public Vector getAllInvalidDynamicNodes(String user) throws NoPrivilegeException
    {
        try 
        {
            securityService.getUser(user);
        }
        catch (NoSuchUserException e)
        {
            if (ServerEnv.needSecurity())
                throw new NoPrivilegeException(e);
        }
       
        Vector invalidNodes = new Vector();
        Vector allResourcePaths = resourceMapTable.getAllResources();
        String resourcePath;
        for(int i = 0; i < allResourcePaths.size(); i ++)
        {
            resourcePath = (String)allResourcePaths.elementAt(i);
            if(nodePathMap.get(toCacheKey(resourcePath)) != null)
            {
                invalidNodes.addElement(resourcePath);
            }
            else
            {
                try
                {
                    // getNodeByPath throws for unknown paths outside the user folder trees; both a
                    // null result and UnknownResource mark the path.
                    if(getNodeByPath(resourcePath, user) == null)
                        invalidNodes.addElement(resourcePath);
                }
                catch (UnknownResource e)
                {
                    invalidNodes.addElement(resourcePath);
                }
            }
        }
        
        Vector allInvalidNodes = dynamicNodeTable.getAllRecords();
        for(int i = 0; i < allInvalidNodes.size(); i ++)
        {
            DynamicNodeRecord record = (DynamicNodeRecord)allInvalidNodes.elementAt(i);
            String nodePath = record.getName();
            
            if(invalidNodes.contains(nodePath))
                continue;
            
            String rootPath = record.getRoot();
            if(nodePathMap.get(toCacheKey(rootPath)) == null)
            {
                invalidNodes.addElement(nodePath);
            }
            else
            {
                Node node = (Node)nodePathMap.get(toCacheKey(rootPath));
                if(node.getNodeType() != 1)
                    invalidNodes.addElement(nodePath);
                else
                {
                    String reportRootRealPath = ((Folder)node).getRealPath();
                    File rootFile = new File(reportRootRealPath);
                    
                    String nodePathRealPath = record.getrealPath();
                    File nodePathFile = new File(nodePathRealPath);
                    if(!rootFile.exists() || !nodePathFile.exists() || !nodePathRealPath.startsWith(reportRootRealPath))
                    {
                        invalidNodes.addElement(nodePath);
                    }
                }
            }
        }
        
        return invalidNodes;
    }
    
    /**
     * Cleans up only those requested paths that are still reported invalid; other paths are
     * ignored, and empty lists do nothing.
     */
    public void deleteInvalidDynamicNodes(String user, Vector resourcePaths) throws NoPrivilegeException
    {
        try 
        {
            securityService.getUser(user);
        }
        catch (NoSuchUserException e)
        {
            if (ServerEnv.needSecurity())
                throw new NoPrivilegeException(e);
        }
        
        Vector invalidDynamicResourcePaths =  getAllInvalidDynamicNodes(user);
        
        if(invalidDynamicResourcePaths == null || invalidDynamicResourcePaths.size() == 0
           || resourcePaths == null || resourcePaths.size() == 0)
            return;
        
        String resourcePath;
        for(int i = 0; i < resourcePaths.size(); i ++)
        {
            resourcePath = (String)resourcePaths.elementAt(i);
            if(invalidDynamicResourcePaths.contains(resourcePath))
            {
                createResourceInfo(resourcePath, user);
            }
        }
    }
    
    /**
     * Removes the data kept for one invalid dynamic path. For a mapped catalog its results are
     * removed by catalog, otherwise the results and versions of the mapped report. Each result
     * version row goes through removeVersion as this user, and then the map row is deleted. Last,
     * the dynamic row and its ACL go.
     */
    private void createResourceInfo(String resourcePath, String user) throws NoPrivilegeException
    {
        ResourceMapRecord record = (ResourceMapRecord)resourceMapTable.getRecord(resourcePath);
        if(record != null)
        {
            Vector results = null;
            if(record.getResourceType() == 2)
            {
                results = versionService.getResultByCatalog(record.getResNumber());
                versionService.removeResultsByCatalog(record.getResNumber());
            }
            else
            {
                results = versionService.getResultByReport(record.getResNumber());
                versionService.removeVersions(record.getResNumber(), 3);
            }
            
            ResultInfo result;
            int resultID;
            int resultVerNum; 
            for(int i = 0; i < results.size(); i++)
            {
                result = (ResultInfo)results.elementAt(i);
                resultID = result.getResID();
                resultVerNum = result.getVersionNumber();
                try
                {
                    removeVersion(versionNodeTable.getRecord(resultID, resultVerNum).getID(), user);
                }
                catch (SQLException e)
                {
                    ServiceLogger.logError(e.getMessage());
                }
                catch (NoPrivilegeException e)
                {
                    throw new NoPrivilegeException(e);
                }
            }
            
            resourceMapTable.deleteRecord(record.getResNumber());
        }
        
        Node invalidNode = createDynamicNode(resourcePath);
        if(invalidNode != null)
        {
            
            securityService.clearPermissions(invalidNode);
            
            dynamicNodeTable.deleteRecord(resourcePath);
        }
    }
    
    /**
     * Rebuilds an unsaved node from the dynamic row for a path: type 0 as a folder, 2 as a
     * catalog, anything else as a report with a result child. Null when no row exists.
     */
    private Node createDynamicNode(String resourcePath)
    {
        NodeImpl node = null;
        DynamicNodeRecord record = (DynamicNodeRecord)dynamicNodeTable.getRecord(resourcePath);
        
        if(record != null)
        {
            if(record.getNodeType() == 0)
            {
                FolderRecord folderRecord = new FolderRecord(-1, record.getName(), EMPTY, null, -1, record.getAclID()
                                                             , record.getDescription(), record.getrealPath(), EMPTY, record.getMaxVersionAmount()
                                                             , true, record.isEnableArchivePolicy(), false, true,
                                                             record.getEnableDefaultLinkedCatalog(), record.getDefaultLinkedCatalog(), record.getUsingInherited(),
                                                             record.getDefaultLinkedCatalogID());
    
                folderRecord.setIsDynamic(true);
                node = new FolderImpl(folderRecord);
            }
            else
            {
                byte subType = 0;
                
                ResourceImpl catalog = null;
                ResourceNodeRecord resourceRecord;
                ResourceInfo entity;
                
                if(record.getNodeType() == 2)
                {
                    resourceRecord = new ResourceNodeRecord(-1, record.getName(), EMPTY, null, -1, record.getAclID(),
                                                        record.getDescription(), (byte)1, subType, record.getrealPath(),
                                                        record.getMaxVersionAmount(), true, record.isEnableArchivePolicy(), false, 
                                                        null, false, -1);
                    entity = new CatalogInfoImpl();
                    ((CatalogInfo)entity).setCatalog(record.getrealPath());
                }
                else
                {
                    entity = new ReportInfoImpl();
                    ((ReportInfo)entity).setReportFile(record.getrealPath());
                    
                    subType = entity.getResourceSubType();
                    resourceRecord = new ResourceNodeRecord(-1, record.getName(), EMPTY, null, -1, record.getAclID(),
                                                        record.getDescription(), (byte)2, subType, record.getrealPath(),
                                                        record.getMaxVersionAmount(), true, record.isEnableArchivePolicy(), 
                            record.getEnableDefaultLinkedCatalog(), record.getDefaultLinkedCatalog(), 
                            record.getUsingInherited(), null, record.isEnableNLS(), record.getStatus(), record.getDefaultLinkedCatalogID());
                    
                    ResourceNodeRecord catalogRecord = new ResourceNodeRecord(-1, record.getName(), null, null, -1, -1,
                                                          "result of report from real path", (byte)3
                                                          , subType, EMPTY, 0
                                                          , false, true, false, null, false, -1);
                    catalogRecord.setIsDynamic(true);
                    catalog = new ResourceImpl(catalogRecord);
                    ((NodeImpl)catalog).setAbsolutePath(resourcePath);
                }
                resourceRecord.setIsDynamic(true);
                node = (NodeImpl)new ResourceImpl(resourceRecord);
                
                entity.setCreatedTime(System.currentTimeMillis());
                entity.setName(record.getName());
                entity.setVersionNumber(1);
                ((NodeImpl)node).setAbsolutePath(resourcePath);
                ((ResourceImpl)node).setEntity(entity);
                
                if(record.getNodeType() == 1)
                    ((Resource)node).setResult(catalog);
            }
        }
        return node;
    }
    
    public ResourceAliasManagerImpl getResourceAliasManager()
    {
        return aliasManager;
    }
    
    
    /**
     * Returns a copy of the node. When the given path is an alias or lies below one, the copy
     * takes that path and its last segment as name: "/Mine/Q1/" gives "/Mine/Q1" and name "Q1".
     */
    public Node checkNode(Node parentNode, String parentPath, String userName)
    {
        if(parentPath.length() > 1 && parentPath.endsWith("/"))
            parentPath = parentPath.substring(0, parentPath.length() - 1);
        NodeImpl node0 = (NodeImpl)((NodeImpl)parentNode).clone();
        if(aliasManager.isAliasNode(parentPath, userName) 
           || aliasManager.isAliasSubNode(parentPath, userName))
        {
            node0.setAbsolutePath(parentPath);
            node0.rename(parentPath.substring(parentPath.lastIndexOf("/") + 1));
        }
        return node0;
    }

    /**
     * Admins only; others get null. Builds a UI tree of every stored node below the root without
     * permission checks, leaving out /USERFOLDERPATH and /COMPONENT_LIB.
     */
    public UITree getCompleteTree(String user)
    {
        
        if(!securityService.isAdminUser(user))
            return null;
        UITree tree = new UITree(null, null                                     
                                  , "/Public Reports"
                                  , PUBLIC_REPORTS
                                  , String.valueOf(rootFolder.getNodeType())                             
                                  , null);
        
        UINode node = tree.getRoot();
        buildCompleteTree(rootFolder, node);
        
        return tree;

    }


    /**
     * Adds every child, folder or resource, recursively; a non-folder ends the recursion.
     */
    private void buildCompleteTree(Node parentNode, UINode parent)
    {
        if(parentNode.getNodeType() != 1)
            return;
        Vector children = ((FolderImpl)parentNode).getChildren();
        int count = children.size();
        for(int i = 0; i < count; i ++)
        {
            NodeImpl child = (NodeImpl)children.elementAt(i);
            if(child.getAbsolutePath().equals("/USERFOLDERPATH") 
               || child.getAbsolutePath().equals("/COMPONENT_LIB"))
            {
                continue;
            }
            
            buildCompleteTree(child, parent.addChild(child.getAbsolutePath()
                           , child.getName(), String.valueOf(child.getNodeType()), null));
        }
    }

    
    /**
     * When enabled, removes as the system user the personal folder of every name the security
     * service no longer knows.
     */
    public void cleanupUserFolder()
    {
        if (ServerEnv.isAutoCleanupUserFolder())
        {
            for (Enumeration userFolders = getUserFolderRoot().getChildren().elements(); userFolders.hasMoreElements();)
            {
                String userName = ((Node)userFolders.nextElement()).getName();
                try
                {
                    securityService.getUser(userName);
                }
                catch (NoSuchUserException e)
                {
                    removeUserFolder(userName, "JReport_System_User");
                }
            }
        }
    }

    
    /**
     * Converts reports still in a previous schema. A cached report qualifies if its file ends in
     * ".cls", ".cls.xml", ".rpt" or ".clx" and its folder holds a catalog. Personal reports (under
     * /USERFOLDERPATH) convert when convertPersonal is set, others when convertPublic is set,
     * using that catalog. With overwrite the file is rewritten in place; otherwise the output goes
     * to a temp folder and is added as a new version. Failures skip the node, and the method
     * returns null.
     */
    public String convertReports(String user, boolean convertPublic, boolean convertPersonal, boolean overwrite)
    {
        Converter converter = ConverterFactory.getConverter();
        
        String convertedFilesFolderPath = ServerEnv.getReportHome();   
        // The output folder is <report home>/temp/convertFilesInWebUI, created when missing.
        if(!convertedFilesFolderPath.endsWith(File.separator))
            convertedFilesFolderPath += File.separator + "temp" + File.separator + "convertFilesInWebUI"; 
        else
            convertedFilesFolderPath += "temp" + File.separator + "convertFilesInWebUI";
        
        File convertedFilesFolder = new File(convertedFilesFolderPath);
        if(!convertedFilesFolder.exists())
            convertedFilesFolder.mkdirs();
        
        for(Enumeration paths = nodePathMap.elements(); paths.hasMoreElements(); )
        {
            Resource resource = null;
            
            Node node = (Node)paths.nextElement();
            if(node.getNodeType() == 2)
            {
                resource = (Resource)node;
         
                String nodePath = node.getAbsolutePath();
                ResourceInfo resourceInfo = resource.getEntity();
                if(resourceInfo.getResourceType() == 2)
                {
                    String jrxFilePath = resourceInfo.getRealPath();
                    
                    // Reports without a catalog in their folder are skipped.
                    String catalogPath = getFirstCatalogRealPath(resource);
                    if(catalogPath == null)
                        continue;
                    
                    boolean isPreviousRptSchema = false;
                    try
                    {
                        if(jrxFilePath.endsWith(".cls") || jrxFilePath.endsWith(".cls.xml")
                            || jrxFilePath.endsWith(".rpt") || jrxFilePath.endsWith(".clx"))
                            isPreviousRptSchema = converter.isPreviousReportSchema(jrxFilePath);
                    }
                    catch(ReadFailureException e)
                    {
                        ServiceLogger.logError(e);
                        continue;
                    }
                    catch(JetRptReportIOException e)
                    {
                        ServiceLogger.logError(e);
                        continue;
                    }
                    
                    if(isPreviousRptSchema)
                    {
                        if(nodePath.startsWith("/USERFOLDERPATH") && convertPersonal)
                        {
                            if(!overwrite)
                            {
                                // The converted copy is named after the node: node "/Sales/r.cls"
                                // writes <temp folder>/r.cls.
                                String fileName = new File(nodePath).getName();
                                String outputFilePath = convertedFilesFolderPath + File.separator + fileName;

                                try
                                {
                                    converter.convertRptSchema(catalogPath, jrxFilePath, outputFilePath);
                                }
                                catch(ReadFailureException e)
                                {
                                    ServiceLogger.logError(e);
                                    continue;
                                }
                                catch(UniverseFileException e)
                                {
                                    ServiceLogger.logError(e);
                                    continue;
                                }
                                catch(JUpgradeNotSupportedException e)
                                {
                                    ServiceLogger.logError(e);
                                    continue;
                                }
                                catch(WriteFailureException e)
                                {
                                    ServiceLogger.logError(e);
                                    continue;
                                }
                                
                                
                                // The copy becomes report resource info (node type "0") and is
                                // added as a new version described "converted report".
                                Hashtable htReport = new Hashtable();
                                htReport.put("jrs.node_name", resource.getName());
                                htReport.put("jrs.deploy_from_file", outputFilePath);
                                htReport.put("jrs.node_type", String.valueOf(0));
                                ResourceInfo info = null;
                                try
                                {
                                    info = ResourceToolkit.createResourceInfo(htReport, user, null, false, this);
                                }
                                catch (UnknownResource e)
                                {
                                    ServiceLogger.logError(e);
                                    continue;
                                }
                                
                                addVersion(resource, info, user, null, "converted report", "", "", "");
                            }
                            else
                            {
                                try
                                {
                                    converter.convertRptSchema(catalogPath, jrxFilePath, jrxFilePath);
                                }
                                catch(ReadFailureException e)
                                {
                                    ServiceLogger.logError(e);
                                    continue;
                                }
                                catch(UniverseFileException e)
                                {
                                    ServiceLogger.logError(e);
                                    continue;
                                }
                                catch(JUpgradeNotSupportedException e)
                                {
                                    ServiceLogger.logError(e);
                                    continue;
                                }
                                catch(WriteFailureException e)
                                {
                                    ServiceLogger.logError(e);
                                    continue;
                                }
                            }
                        }
                        else
                        {
                            if(convertPublic)
                            {
                                if(!overwrite)
                                {
                                    String fileName = new File(nodePath).getName();
                                    String outputFilePath = convertedFilesFolderPath + File.separator + fileName;
    
                                    try
                                    {
                                        converter.convertRptSchema(catalogPath, jrxFilePath, outputFilePath);
                                    }
                                    catch(ReadFailureException e)
                                    {
                                        ServiceLogger.logError(e);
                                        continue;
                                    }
                                    catch(UniverseFileException e)
                                    {
                                        ServiceLogger.logError(e);
                                        continue;
                                    }
                                    catch(JUpgradeNotSupportedException e)
                                    {
                                        ServiceLogger.logError(e);
                                        continue;
                                    }
                                    catch(WriteFailureException e)
                                    {
                                        ServiceLogger.logError(e);
                                        continue;
                                    }
                                    
                                    
                                    
                                    Hashtable htReport = new Hashtable();
                                    htReport.put("jrs.node_name", resource.getName());
                                    htReport.put("jrs.deploy_from_file", outputFilePath);
                                    htReport.put("jrs.node_type", String.valueOf(0));
                                    ResourceInfo info = null;
                                    try
                                    {
                                        info = ResourceToolkit.createResourceInfo(htReport, user, null, false, this);
                                    }
                                    catch (UnknownResource e)
                                    {
                                        ServiceLogger.logError(e);
                                        continue;
                                    }
                                    
                                    addVersion(resource, info, user, null, "converted report", "", "", "");
                                }
                                else
                                {
                                    try
                                    {
                                        converter.convertRptSchema(catalogPath, jrxFilePath, jrxFilePath);
                                    }
                                    catch(ReadFailureException e)
                                    {
                                        ServiceLogger.logError(e);
                                        continue;
                                    }
                                    catch(UniverseFileException e)
                                    {
                                        ServiceLogger.logError(e);
                                        continue;
                                    }
                                    catch(JUpgradeNotSupportedException e)
                                    {
                                        ServiceLogger.logError(e);
                                        continue;
                                    }
                                    catch(WriteFailureException e)
                                    {
                                        ServiceLogger.logError(e);
                                        continue;
                                    }
                                }
                            }
                        }
                    }
                }
                else if(resourceInfo.getResourceType() == 1)
                {
                    String catalogFilePath = resourceInfo.getRealPath();
                    
                    // Splits the file path at the last platform separator into the folder,
                    // separator included, and the file name; ServerUtil.saveCatFml runs when
                    // ServerUtil.needCompileFml says so.
                    int index = catalogFilePath.lastIndexOf(File.separator);
                    String folder = catalogFilePath.substring(0, index + 1);
                    String catalogName = catalogFilePath.substring(index + 1);
                    
                    try
                    {
                        if(ServerUtil.needCompileFml(folder, catalogName))
                            ServerUtil.saveCatFml(folder, catalogName);
                    }
                    catch(ReadFailureException e)
                    {
                        ServiceLogger.logError(e);
                    }
                    catch(UniverseFileException e)
                    {
                        ServiceLogger.logError(e);
                    }
                    catch(FMLFileException e)
                    {
                        ServiceLogger.logError(e);
                    }
                    catch(WriteFailureException e)
                    {
                        ServiceLogger.logError(e);
                    }
                }
            }
        }
        
        return null;
    }
    
    /**
     * Real path of the first catalog among the report's siblings, or null.
     */
    private String getFirstCatalogRealPath(Resource report)
    {
        Node node= report.getParent();
        Folder parent = null;
        
        if(node.getNodeType() == 1)
            parent = (Folder)node;
        
        Vector children = parent.getChildren();
        for(int i = 0; i < children.size(); i ++)
        {
            Node child = (Node)children.elementAt(i);
            if(child.getNodeType() == 2)
            {
                ResourceInfo info = ((Resource)child).getEntity();
                if(info.getResourceType() == 1)
                    return info.getRealPath();
            }
        }
        
        return null;
    }

    /**
     * Linked catalog a node inherits. At the root, at the user's own folder, or with no parent,
     * the server-wide linked catalog applies when it is enabled. Otherwise a parent with linking
     * enabled gives its own catalog, or the walk goes on upward when that parent inherits. A
     * parent without linking gives null.
     */
    public String getInheritedLinkedCatalog(Node parent, String user)
    {
        String linkedCatalog = null;
        
        // The user folder path is compared, ignoring case, in its cache key form.
        String userFolderPath = toCacheKey("/USERFOLDERPATH" + "/" + user);
        Node parentNode = parent.getParent();
        
        if(parent.isRoot() || parent.getAbsolutePath().equalsIgnoreCase(userFolderPath) 
                || parentNode == null)
        {
            if(ServerEnv.isEnableLinkedCatalog())
                linkedCatalog = ServerEnv.getLinkedCatalog();
        }
        else if(parentNode.isEnableLinkedCatalog())
        {
            if(!parentNode.isUseInherited())
                linkedCatalog = parentNode.getLinkedCatalog();
            else
                linkedCatalog = getInheritedLinkedCatalog(parentNode, user);
        }

        return linkedCatalog;
    }
    
    /**
     * True when the path matches the server-wide linked catalog, or names a catalog resource that
     * at least one node row links to by id.
     */
    public boolean isCatalogLinked(String user, String catalogPath)
    {
        if(ServerEnv.isEnableLinkedCatalog())
        {
           String linkedCatalog = ServerEnv.getLinkedCatalog();
           if(linkedCatalog.equalsIgnoreCase(catalogPath))
           {
               return true;
           }
        }
        
        Node catalog = null;
        try
        {
           catalog = getNodeByPath(catalogPath);
           
           if(catalog == null)
               return false;
           if(catalog.getNodeType() != 2)
               return false;
           if(((Resource)catalog).getResourceType() != 1)
               return false;
        }
        catch (UnknownResource e)
        {
           return false;
        }
        
        try
        {
            Vector nodeIds = nodeTable.getAllNodeIDsByLinkCatalogID(catalog.getID());
            if(nodeIds == null || nodeIds.size() <= 0)
                return false;
            
            return true;
        }
        catch (SQLException e)
        {
            ServiceLogger.logError(e.getMessage(), 3);
            return false;
        }
    }
    
    /**
     * Refreshes a node's linked catalog path from its stored id when the catalog is now found
     * under another path, then writes it.
     */
    public void checkLinkedCatalog(NodeImpl node)
    {
        if(!node.isEnableLinkedCatalog() || node.isUseInherited())
            return;
        
        int catalogID = node.getLinkedCatalogID();
        if(catalogID == -1)
            return;
        
        String linkedCatalog = getAbsolutePathById(catalogID);
        if(linkedCatalog == null || linkedCatalog.equalsIgnoreCase(node.getLinkedCatalog()))
            return;
        
        node.setLinkedCatalog(linkedCatalog, catalogID);
        nodeTable.updateLinkedCatalogProps(node.getID(), node.isEnableLinkedCatalog()
          , linkedCatalog, node.isUseInherited(), catalogID);
        clearMem(node);

    }
    
    /**
     * One-time step flagged "linkedcatalog_usingid": links each unlinked resource in the component
     * library to its folder's catalog by id.
     */
    public void upgradeLinkedCatalogIDForLC()
    {
        boolean isUpgraded = updateDetailsTable.isUpdating("linkedcatalog_usingid");
        
        if(!isUpgraded)
        {            
            linkDefaultCatalog(getLCRoot());
            
            updateDetailsTable.setUpdateDetails("linkedcatalog_usingid", true);
        }
    }
    
    
    /**
     * The first catalog in each folder is its default. Every other resource without linking
     * enabled is linked to it, and sub-folders are processed with their own defaults. In a folder
     * without a catalog, an error is logged and the link gets a null path and id -1.
     */
    private void linkDefaultCatalog(Folder folder)
    {
        Vector children = folder.getChildren();
        Node defaultLinkedCatalog = null;
        
        for(int i = 0; i < children.size(); i ++)
        {
            Node child = (Node)children.elementAt(i);
            if(child.getNodeType() == 2 && 
               ((Resource)child).getResourceType() == 1)
            {
                defaultLinkedCatalog = child;
                break;
            }
        }
        
        for(int i = 0; i < children.size(); i ++)
        {
            Node child = (Node)children.elementAt(i);
            if(child == defaultLinkedCatalog)
                continue;

            if(child.getNodeType() == 1)
            {
                linkDefaultCatalog((Folder)child);
            }
            else
            {
                if(!child.isEnableLinkedCatalog())
                {
                    child.setEnableLinkedCatalog(true);
                    
                    String linkedCatalogAbsPath = null;
                    int linkedCatalogID = -1;
                    if(defaultLinkedCatalog != null)
                    {
                        linkedCatalogAbsPath = defaultLinkedCatalog.getAbsolutePath();
                        linkedCatalogID = defaultLinkedCatalog.getID();
                    }
                    else
                    {
                        ServiceLogger.logError(3620032, new Object[]{child.getAbsolutePath()}, 3);
                    }
                    
                    child.setLinkedCatalog(linkedCatalogAbsPath, linkedCatalogID);
                    child.setUseInherited(false);
                    
                    nodeTable.updateLinkedCatalogProps(child.getID(), true, linkedCatalogAbsPath, false, linkedCatalogID);
                }
            }
        }
    }
    
    /**
     * Copies the linked catalog settings from htNode onto the node when any of them differ,
     * resolving the path to an id, and returns whether anything changed. Nothing is written to
     * tables here.
     */
    private boolean applyLinkedCatalog(Node node, Hashtable htNode)
    {
        boolean isChanged = false;
        
        boolean enableLinkedCatalog = CSUtil.getBoolean(
                (String)htNode.get("jrs.enable.linked.catalog")
                , false);
        String linkedCatalog = (String)htNode.get("jrs.linked.catalog");
        boolean useInherited = CSUtil.getBoolean(
                                (String)htNode.get("jrs.is.use.inherited")
                                , false);
        int linkedCatalogID = resolveNodeId(linkedCatalog);
        if(enableLinkedCatalog != node.isEnableLinkedCatalog()
            || linkedCatalogID != node.getLinkedCatalogID() 
            || linkedCatalog != null && !linkedCatalog.equalsIgnoreCase(node.getLinkedCatalog())
            || useInherited != node.isUseInherited())
        {
            isChanged = true;
            
            node.setEnableLinkedCatalog(enableLinkedCatalog);
            node.setLinkedCatalog(linkedCatalog, linkedCatalogID);
            node.setUseInherited(useInherited);
        }
        
        return isChanged;
    }

    /**
     * Marks one format of a result version as viewed. Reports use their result child, stored or
     * from disk, and results use themselves; other nodes change nothing. JRResultFiles.getFormat
     * turns the state into a format. viewedType selects that template's files, and null selects
     * all result files.
     */
    public void setResultVersionViewed(String user, String reportName, int versionNumber
            , String viewedType, int state) throws NoPrivilegeException, UnknownResource
    {
        Node reportNode = getNodeByPath(reportName, user);
        if(reportNode == null || reportNode.getNodeType() != 2)
            return;
        
        Resource report = (Resource)reportNode;
        Version version = null;
        int resourceID = 0;
        
        if(report.getResourceType() == 2 && report.getResult() != null)
        {
            Resource result =  report.getResult();
            String resultPath = result.getAbsolutePath();
            
            // Through an alias the result path is rebuilt under the alias: report "/Mine/r.cls"
            // for target "/Sales/r.cls" with result "/Sales/r.cls/result" gives
            // "/Mine/r.cls/result".
            if (getResourceAliasManager().isAliasNode(reportName, user)
                    || getResourceAliasManager().isAliasSubNode(reportName, user))
                resultPath = reportName + resultPath.substring(report.getAbsolutePath().length());
            
            if(!report.isDynamic())
            {
                version = getVersion(resultPath, versionNumber, user);
                resourceID = result.getID();
            }
            else
            {
                version = getVersion(report.getResult(), versionNumber, user);
                resourceID = -1;
            }
        }
        else if(report.getResourceType() == 3)
        {
            version = getVersion(reportName, versionNumber, user);
            resourceID = report.getID();
        }
            
        // 0 means no branch above applied; disk results use -1.
        if(resourceID != 0)
        {
            ResultVersionRecord resultVersionRecord = (ResultVersionRecord)((Version)version).toVersionRecord(this, user);
            
            Hashtable allTemplateAndFormatFiles = resultVersionRecord.getAllReportResultFiles();
            
            JRResultFiles reportResultFiles;
            if(viewedType != null)
                 reportResultFiles = (JRResultFiles)allTemplateAndFormatFiles.get(viewedType);
            else
                 reportResultFiles = (JRResultFiles)resultVersionRecord.getAllResultFiles();
            
            if(reportResultFiles != null)
            {
                reportResultFiles.setFormatViewed(JRResultFiles.getFormat(state));
                versionService.updateViewedFormats(resourceID, report.getAbsolutePath(), versionNumber
                        , viewedType, reportResultFiles.getFormatViewedStatus());
            }
        }
    }
    

    /**
     * Stores custom field values from htCustom in one transaction. For each enabled field the
     * value is read from the key "CUSTOM_FIELD_" plus the escaped field name, and fields without a
     * key are left alone. Values are stored against the node's id and path, and any failure rolls
     * back.
     */
    public void saveCustomFieldValues(Hashtable htCustom, Node node)
    {
        final CustomFieldValueDAO va = CustomFieldValueDAO.getInstance();
        final CustomFieldDAO fd = CustomFieldDAO.getInstance();
        
        Connection connection = null;
        try
        {
            connection = va.getConnection();
            connection.setAutoCommit(false);
            
            List fieldList = fd.getEnabledFieldNames(connection);
            int nameCount = 0;
            if (fieldList != null) {
                nameCount = fieldList.size();
            }
            String fieldName = null;
            CustomFieldValueModel model = new CustomFieldValueModel();
            for (int i = 0; i < nameCount; i++)
            {
                fieldName = (String)fieldList.get(i);
                String fieldValue = (String)htCustom.get("CUSTOM_FIELD_" 
                                                         + HttpUtil.encodeEsc(fieldName));
                if(fieldValue != null)
                {
                    model.setNodeId(node.getID());
                    model.setNodeRealPath(node.getAbsolutePath());
                    CustomFieldModel field = fd.getFieldByName(connection, fieldName);
                    if(field != null)
                        model.setFieldId(field.getId());

                    model.setValue(fieldValue);
                    va.save(connection, model);
                }
            }
            connection.commit();
        }
        catch(Exception e)
        {
            try
            {
                connection.rollback();
            }
            catch (SQLException e1)
            {
                ServiceLogger.logError(e1, 3);
            }
        }
        finally
        {
            if(connection != null)
            {
                try
                {
                    connection.close();
                }
                catch(SQLException e1)
                {
                    ServiceLogger.logError(e1, 3);
                }
            }
        }
    }
    
    /**
     * Deletes a node's custom field values in one transaction: by path for disk nodes (id -1), by
     * id otherwise.
     */
    public void deleteCustomFieldValues(Node node)
    {
        CustomFieldValueDAO va = CustomFieldValueDAO.getInstance();

        Connection connection = null;
        try
        {
            connection = va.getConnection();
            connection.setAutoCommit(false);
            
            int nodeId = node.getID();
            if(nodeId == -1)
            {
                va.deleteByNodeRealPath(connection, node.getAbsolutePath());
            }
            else
            {
                va.deleteByNodeId(connection, nodeId);
            }
            
            connection.commit();
        }
        catch(Exception e)
        {
            try
            {
                connection.rollback();
            }
            catch (SQLException e1)
            {
                ServiceLogger.logError(e1, 3);
            }
        }
        finally
        {
            if(connection != null)
            {
                try
                {
                    connection.close();
                }
                catch(SQLException e1)
                {
                    ServiceLogger.logError(e1, 3);
                }
            }
        }
    }

    /**
     * Enabled field names, or null after logging a failure.
     */
    public Vector getEnabledCustomFieldNames()
    {
        CustomFieldDAO fd = CustomFieldDAO.getInstance();
        
        Connection connection = null;
        try
        {
            connection = fd.getConnection();
            return fd.getEnabledFieldNames(connection);
        }
        catch (Exception e)
        {
            ServiceLogger.logError(e, 3);
            return null;
        }
        finally
        {
            if(connection != null)
            {
                try
                {
                    connection.close();
                }
                catch(SQLException e1)
                {
                    ServiceLogger.logError(e1, 3);
                }
            }
        }
    }

    /**
     * Returns the live id cache itself.
     */
    public Map getNodeIdMap()
    {
        return nodeIdMap;
    }

    /**
     * Cache helpers; each returns the previous entry for the key.
     */
    private Node cacheByPath(String key, Node node)
    {
        return (Node)nodePathMap.put(key, node);
    }

    private Node cacheById(Integer key, Node node)
    {
        return (Node)nodeIdMap.put(key, node);
    }
    
    private Node removeByPath(String key)
    {
        return (Node)nodePathMap.remove(key);
    }
    
    private Node removeById(Integer key)
    {
        return (Node)nodeIdMap.remove(key);
    }

    /**
     * Puts every folder record, then every resource record, into the realm's cluster map keyed by
     * id; nodeRecordMap must already be set by registerListeners.
     */
    private void loadNodeRecords() throws SQLException, ClusterException
    {
        ServiceLogger.logDebug(6690054, 6);
        
        NodeRecord record;
        Vector folders = folderTable.getAllFolders();
        for(int i = 0; i < folders.size(); i ++)
        {
            record = (NodeRecord)folders.elementAt(i);
            
            ServiceLogger.logDebug(6690055, new Object[]{record}, 6);
            
            nodeRecordMap.put(Integer.valueOf(record.getID()), record);
        }
        
        Vector resourceNodes = (Vector)resourceNodeTable.getAllResources();
        for(int i = 0; i < resourceNodes.size(); i ++)
        {
            record = (NodeRecord)resourceNodes.elementAt(i);
            
            ServiceLogger.logDebug(6690055, new Object[]{record}, 6);
            
            nodeRecordMap.put(Integer.valueOf(record.getID()), record);
        }
        
        ServiceLogger.logDebug(6690055, 6);
    }
    
    /**
     * Makes two passes over the cluster map. The first builds a node per record, resources with
     * their latest entity from the version service, caches each by id and keeps the first root
     * folder found as rootFolder. The second links each unlinked node to its parent, which also
     * caches it by path; it needs all nodes in place because parents are looked up in the id
     * cache. Last, the root gets the public reports real path and the default ACL if it has none.
     */
    private void buildNodes() throws SQLException
    {
        ServiceLogger.logDebug(6690057, 6);

        NodeImpl node;
        
        Set<Integer> nodeRecordKeys = nodeRecordMap.keySet();
        for(Integer nodeRecordKey : nodeRecordKeys)
        {
            NodeRecord record = (NodeRecord)nodeRecordMap.get(nodeRecordKey);
            if(record instanceof ResourceNodeRecord)
            {
                ResourceNodeRecord resourceRecord = (ResourceNodeRecord)record;
                
                ResourceImpl report = new ResourceImpl(resourceRecord);
                
                ResourceInfo latestVersion = versionService.getLatestVersion(nodeRecordKey, resourceRecord.getResourceType());
                report.setEntity(latestVersion);
                
                cacheById(nodeRecordKey, report);
            }
            else if(record instanceof FolderRecord)
            {
                FolderRecord folderRecord = (FolderRecord)record;
                
                node = new FolderImpl(folderRecord);
                cacheById(nodeRecordKey, node);
                
                if(rootFolder == null)
                {
                    if(((FolderImpl)node).isRoot())
                        rootFolder = (Folder)node;
                }
            }
        }

        Set<Integer> nodeIdKeys = nodeIdMap.keySet();
        for(Integer nodeIdKey : nodeIdKeys)
        {
            node = (NodeImpl)nodeIdMap.get(nodeIdKey);
            // Nodes already linked as ancestors in earlier linkNode calls have a parent and are
            // skipped.
            if(node.getParent() == null)
                linkNode(node, (NodeImpl)nodeIdMap.get(node.getParentID()));
        }
            
        if (rootFolder != null)
        {
            updatePublicReportsRealPath();
        }
        if(rootFolder != null)
        {
            if(rootFolder.getAclID() == -1)
                rootFolder.setAclID(securityService.getDefaultAclID());
        }

        ServiceLogger.logDebug(6690058, 6);
    }
}
