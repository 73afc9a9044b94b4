package jet.server.jrc.security;

import java.security.acl.Permission;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import jet.cs.jacl.BaseUser;
import jet.cs.jacl.JAcl;
import jet.server.api.exception.NoSuchUserException;
import jet.server.db.security2.AclEntryRecord;
import jet.server.db.security2.AclEntryTable;
import jet.server.db.security2.AclTable;
import jet.server.intf.resource.Node;
import jet.server.intf.security.SecurityService;
import jet.server.intf.security.User;
import jet.server.intf.security.UserFolderListener;
import jet.server.jrc.JRDataService;
import jet.server.jrc.security.cache.CachedSecurityDataImpl;
import jet.server.jrc.security.config.SecurityProvidersManagerImpl;
import jet.server.jrc.security.custom.SecurityUtil;
import jet.server.log.ServiceLogger;

/**
 * The security of one realm's resource tree. Users come from the realm's security data; the ACL
 * of a node is kept in the realm's ACL tables under the ID the node holds (its ACL ID), and a node
 * without one takes the ACL of its parent, up to the root, which takes the realm's default ACL.
 * Setting permissions gives a node a new ACL and drops the old one, so an ACL read before never
 * stands for the new permissions.
 */
public class SecurityServiceImpl implements SecurityService
{
    /**
     * getUser answers this name with the shared system user and never asks the realm's security
     * data, so the name works in every realm.
     */
    public static final String SYSTEM_USER = "JReport_System_User";

    /**
     * Owner under which the realm's default ACL is kept.
     */
    private static final String DEFAULT_ACL_OWNER = "$default";

    /**
     * Permissions of the role everyone in the default ACL: visible, read, execute and schedule.
     */
    private static final String DEFAULT_PERMISSIONS = "1101100";

    /**
     * The users looked up for logged-in users, by user name and then by realm name (and the
     * passwords looked up, by realm name, user name and "$password"); a user's keys go when the
     * user logs out.
     */
    private static Hashtable keys = new Hashtable();

    /**
     * One instance serves every realm and every instance of this class; it is built with the
     * system-user flag set.
     */
    private static User systemUser = new UserImpl(SYSTEM_USER, true);

    private String realmName;
    private JRDataService dataService;
    private CachedSecurityDataImpl securityData;
    /**
     * -1 means not looked up yet. getDefaultAclID fills it in. If the ACL table cannot add the
     * record, it stays -1 and the next call tries again.
     */
    private int defaultAclID = -1;

    public SecurityServiceImpl(String realmName, JRDataService dataService, CachedSecurityDataImpl securityData)
    {
        this.realmName = realmName;
        this.dataService = dataService;
        this.securityData = securityData;
    }

    /**
     * Drops everything kept under the key. For a user name, that is the user's cached entries in
     * all realms at once.
     */
    public static void removeKey(String key)
    {
        keys.remove(key);
    }

    static Object getKey(String key)
    {
        return keys.get(key);
    }

    static void putKey(String key, Object value)
    {
        keys.put(key, value);
    }

    /**
     * Throws for a null name and for a name the security data does not know. A found user is kept
     * under its user name and this realm's name, so later calls skip the security data. A miss is
     * not kept, so the next call asks again.
     */
    public User getUser(String userName) throws NoSuchUserException
    {
        if(userName == null)
            throw new NoSuchUserException(630001);
        if(SYSTEM_USER.equals(userName))
            return systemUser;

        Hashtable realmUsers;
        // The lock covers only making a user's table, so two threads asking for the same name
        // share one table rather than each putting its own.
        synchronized(keys)
        {
            realmUsers = (Hashtable)keys.get(userName);
            if(realmUsers == null)
            {
                realmUsers = new Hashtable();
                keys.put(userName, realmUsers);
            }
        }
        User user = (User)realmUsers.get(realmName);
        if(user == null)
        {
            BaseUser baseUser = securityData.getUser(userName);
            if(baseUser == null)
                throw new NoSuchUserException(630001);
            // The security data's users must also be Users; any other BaseUser fails this cast
            // with a ClassCastException.
            user = (User)baseUser;
            realmUsers.put(realmName, user);
        }
        return user;
    }

    public boolean isAdminUser(String userName)
    {
        return securityData.getAuthenticationProvider().isAdminUser(realmName, userName);
    }

    /**
     * Every failure denies rather than throws: an unknown user, no ACL at all (not even a
     * default), or an ACL ID the security data has no ACL for.
     */
    public boolean checkPermission(Node node, String userName, Permission permission)
    {
        User user;
        try
        {
            user = getUser(userName);
        }
        catch(NoSuchUserException e)
        {
            return false;
        }

        int aclID = getEffectiveAclID(node);
        if(aclID == -1)
            return false;

        JAcl acl = securityData.getAcl(String.valueOf(aclID), SecurityUtil.RESOURCE_SECURITY);
        return acl != null && acl.checkPermission(user, permission);
    }

    /**
     * The ACL of the node, else of its nearest ancestor that has one, else the default ACL.
     */
    private int getEffectiveAclID(Node node)
    {
        Node n = node;
        while(n != null)
        {
            if(n.getAclID() != -1)
                return n.getAclID();
            Node parent = n.getParent();
            // A node that is its own parent ends the walk here, which would otherwise never stop;
            // the default ACL is then used.
            if(parent == n)
                break;
            n = parent;
        }
        return getDefaultAclID();
    }

    /**
     * The node's old ACL is removed before anything else, so empty values leave the node with none
     * of its own and it inherits again. The node's ACL ID is not changed here; the caller stores
     * the returned ID, where -1 means none.
     */
    public int setPermissions(Node node, String userName, Hashtable[] permissionValues)
    {
        removeAcl(node.getAclID());

        if(isEmpty(permissionValues))
            return -1;

        AclTable aclTable = dataService.getAclTable();
        // The new ACL is owned by the given user. If adding it fails, no entries are written, and
        // the old ACL is already gone.
        int aclID = aclTable.addRecord(userName);
        if(aclID == -1)
            return -1;
        addEntries(aclID, permissionValues);
        return aclID;
    }

    /**
     * A null array, null tables and tables with no entries all count as empty.
     */
    private boolean isEmpty(Hashtable[] permissionValues)
    {
        if(permissionValues == null)
            return true;
        for(int i = 0; i < permissionValues.length; i ++)
        {
            if(permissionValues[i] != null && permissionValues[i].size() > 0)
                return false;
        }
        return true;
    }

    /**
     * Table i of the values holds the principals of type i (users, roles, groups).
     */
    private void addEntries(int aclID, Hashtable[] permissionValues)
    {
        AclEntryTable aclEntryTable = dataService.getAclEntryTable();
        // Only types 0 up to PRINCIPAL_GROUP are read; further tables are ignored. Every entry is
        // written as a positive one.
        for(byte type = 0; type < permissionValues.length && type <= SecurityUtil.PRINCIPAL_GROUP; type ++)
        {
            if(permissionValues[type] == null)
                continue;
            for(Enumeration names = permissionValues[type].keys(); names.hasMoreElements();)
            {
                String name = (String)names.nextElement();
                int code;
                try
                {
                    // The stored value is read through toString. A value that does not parse is
                    // logged with the principal's name and skipped, and the other entries are
                    // still written.
                    code = SecurityUtil.getPermissionCodeFromString(permissionValues[type].get(name).toString());
                }
                catch(NumberFormatException e)
                {
                    ServiceLogger.logError(3630091, new Object[]{permissionValues[type].get(name), name}, 3);
                    continue;
                }
                aclEntryTable.addRecord(aclID, type, name, true, code);
            }
        }
    }

    /**
     * @return null for a node without an ACL
     */
    public Hashtable[] getPermissions(Node node)
    {
        int aclID = node.getAclID();
        if(aclID == -1)
            return null;

        // Always three tables indexed by principal type, so an ACL without entries gives three
        // empty tables, not null. Negative entries and unknown types are left out.
        Hashtable[] permissionValues = new Hashtable[] {new Hashtable(), new Hashtable(), new Hashtable()};
        Vector records = dataService.getAclEntryTable().getAclEntryRecords(aclID);
        for(int i = 0; records != null && i < records.size(); i ++)
        {
            AclEntryRecord record = (AclEntryRecord)records.elementAt(i);
            byte type = record.getPrincipalType();
            if(record.isPositive() && type >= 0 && type < permissionValues.length)
                permissionValues[type].put(record.getPrincipalName()
                                           , new PermissionSet(Integer.valueOf(record.getPermissions())).getPermissionStr());
        }
        return permissionValues;
    }

    public void clearPermissions(Node node)
    {
        removeAcl(node.getAclID());
    }

    /**
     * Drops an ACL and its entries; the default ACL stays.
     */
    private void removeAcl(int aclID)
    {
        if(aclID == -1 || aclID == getDefaultAclID())
            return;
        // Entries go before the ACL record they belong to.
        dataService.getAclEntryTable().deleteRecord(aclID);
        dataService.getAclTable().deleteRecord(aclID);
    }

    /**
     * The ACL the root takes: made on first use, it lets the role everyone see, read, run and
     * schedule.
     */
    public synchronized int getDefaultAclID()
    {
        // Synchronized so that two first calls cannot both create a default. The owner is looked
        // up first, so a default ACL already in the table is reused. Only a new one gets the
        // single entry for the role everyone.
        if(defaultAclID == -1)
        {
            AclTable aclTable = dataService.getAclTable();
            defaultAclID = aclTable.getAclID(DEFAULT_ACL_OWNER);
            if(defaultAclID == -1)
            {
                defaultAclID = aclTable.addRecord(DEFAULT_ACL_OWNER);
                if(defaultAclID != -1)
                    dataService.getAclEntryTable().addRecord(defaultAclID, SecurityUtil.PRINCIPAL_ROLE
                            , SecurityProvidersManagerImpl.EVERYONE_ROLE, true
                            , SecurityUtil.getPermissionCodeFromString(DEFAULT_PERMISSIONS));
            }
        }
        return defaultAclID;
    }

    public void addUserFolderListener(UserFolderListener listener)
    {
        securityData.addUserFolderListener(listener);
    }
}
