package jet.server.jrc.security;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.security.acl.Permission;
import java.util.Vector;

import jet.cs.CSUtil;
import jet.cs.jacl.JPermissionImpl;
import jet.server.ServerEnv;
import jet.server.api.exception.NoSuchUserException;
import jet.server.api.exception.UnknownResource;
import jet.server.intf.security.Group;
import jet.server.intf.security.Role;
import jet.server.intf.security.SecurityAdapter;
import jet.server.intf.security.SecurityService;
import jet.server.jrc.security.cache.CachedSecurityDataImpl;
import jet.server.log.ServiceLogger;

/**
 * Answers the security questions of other servers and of the scheduler from the realms of this
 * server. It is exported (on the fixed RMI port, if one is set), so that other servers reach it.
 */
public class SecurityAdapterImpl extends UnicastRemoteObject implements SecurityAdapter
{
    private static final long serialVersionUID = 1L;

    public SecurityAdapterImpl() throws RemoteException
    {
        // Port 0 lets RMI choose any free port.
        super(CSUtil.parseInt(ServerEnv.getRMIServerFixedPort(), 0));
    }

    public String getPassword(String realm, String userName) throws RemoteException
    {
        // One cache entry for each realm and user. For example, realm "r1" and user "admin" give
        // "r1$admin$password".
        String key = realm + "$" + userName + "$password";
        String password = (String)SecurityServiceImpl.getKey(key);
        // Only a cache miss asks the security service. A null password is never cached, so it is
        // looked up again on every call.
        if(password == null)
        {
            try
            {
                password = UserDataToolkit.getSecurityService(realm).getUser(userName).getPassword();
            }
            catch(NoSuchUserException e)
            {
                // An unknown user gives null rather than an exception.
                return null;
            }
            if(password != null)
                SecurityServiceImpl.putKey(key, password);
        }
        return password;
    }

    public boolean isAdminUser(String realm, String userName) throws RemoteException
    {
        SecurityService securityService = UserDataToolkit.getSecurityService(realm);
        // A realm with no security service gives false.
        return securityService != null && securityService.isAdminUser(userName);
    }

    /**
     * Scheduling commands ("jrs.submit_schedule", ...) need the schedule permission, any other
     * command the read permission, on the resource or on the given version of it.
     * A path that is no node of the tree is allowed to administrators only.
     */
    public boolean isPermissionOk(String realm, String userName, String path, int version, String command)
            throws RemoteException
    {
        // Any command containing "schedule", case-sensitive, needs SCHEDULE. A null command needs
        // READ.
        Permission permission = command != null && command.indexOf("schedule") != -1
                                ? JPermissionImpl.SCHEDULE : JPermissionImpl.READ;
        // UnknownResource is caught before Exception, so it is not logged. Any other failure is
        // logged and denies.
        try
        {
            // A version above 0 checks that version, while 0 or below checks the resource itself.
            // An unknown path with a version is denied even to administrators.
            if(version > 0)
                return UserDataToolkit.getResourceManager(realm).checkPermission(path, version, userName, permission);
            return UserDataToolkit.getResourceManager(realm).checkPermission(path, userName, permission);
        }
        catch(UnknownResource e)
        {
            // no node of the tree (a file the user deploys): only administrators pass
            return version <= 0 && isAdminUser(realm, userName);
        }
        catch(Exception e)
        {
            ServiceLogger.logError(e, 6);
            return false;
        }
    }

    /**
     * @return the users of the group and of its sub-groups
     */
    public Vector getAllContainedUserNamesByGroup(String realm, String groupName) throws RemoteException
    {
        Vector users = new Vector();
        // One seen list is shared through the whole walk, so each group is visited once even when
        // groups contain each other.
        addGroupUsers(UserDataToolkit.getSecurityData(realm), groupName, users, new Vector());
        return users;
    }

    /**
     * @return the users of the role, of its sub-roles and of the groups in them
     */
    public Vector getAllUserNamesByReferedRole(String realm, String roleName) throws RemoteException
    {
        Vector users = new Vector();
        addRoleUsers(UserDataToolkit.getSecurityData(realm), roleName, users, new Vector());
        return users;
    }

    private void addGroupUsers(CachedSecurityDataImpl data, String groupName, Vector users, Vector seen)
    {
        // The "g:" and "r:" prefixes keep a group and a role of the same name apart in the one
        // seen list.
        if(seen.contains("g:" + groupName))
            return;
        seen.addElement("g:" + groupName);
        Group group = (Group)data.getGroup(groupName);
        // A name with no group adds nothing, without an error.
        if(group == null)
            return;
        addNames(group.getUserNames(), users);
        Vector subGroups = group.getSubGroupNames();
        for(int i = 0; i < subGroups.size(); i ++)
            addGroupUsers(data, (String)subGroups.elementAt(i), users, seen);
    }

    private void addRoleUsers(CachedSecurityDataImpl data, String roleName, Vector users, Vector seen)
    {
        if(seen.contains("r:" + roleName))
            return;
        seen.addElement("r:" + roleName);
        Role role = (Role)data.getRole(roleName);
        if(role == null)
            return;
        // Direct users come first, then users of the role's groups, then those of sub-roles. This
        // order sets only the order of the result.
        addNames(role.getSubUserNames(), users);
        Vector groups = role.getGroupNames();
        for(int i = 0; i < groups.size(); i ++)
            addGroupUsers(data, (String)groups.elementAt(i), users, seen);
        Vector subRoles = role.getSubRoleNames();
        for(int i = 0; i < subRoles.size(); i ++)
            addRoleUsers(data, (String)subRoles.elementAt(i), users, seen);
    }

    private void addNames(Vector names, Vector users)
    {
        // Keeps the first-found order and drops duplicates. Each contains is a linear scan.
        for(int i = 0; i < names.size(); i ++)
        {
            if(!users.contains(names.elementAt(i)))
                users.addElement(names.elementAt(i));
        }
    }
}
