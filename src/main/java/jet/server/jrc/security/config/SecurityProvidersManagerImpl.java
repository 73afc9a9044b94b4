/*
 * Supplies a realm's security providers backed by its own database tables and makes sure the realm
 * has its built-in principals. The constructor builds one user, one role and one group provider
 * over the same data service. It then writes the role "everyone" and the user named by
 * UserProviderDBImpl.ADMIN_USER into the tables when they are missing. Every getter returns one of
 * those three objects, so each instance answers for several interfaces at once, and the relation
 * getters are split between the role and group providers.
 */
package jet.server.jrc.security.config;

import jet.server.api.custom.security.AuthenticationProvider;
import jet.server.api.custom.security.AuthorizationProvider;
import jet.server.api.custom.security.group.GroupPermissionProvider;
import jet.server.api.custom.security.group.GroupPrivilegeProvider;
import jet.server.api.custom.security.group.GroupProvider;
import jet.server.api.custom.security.relation.GroupUserRelationProvider;
import jet.server.api.custom.security.relation.RoleGroupRelationProvider;
import jet.server.api.custom.security.relation.RoleUserRelationProvider;
import jet.server.api.custom.security.role.RolePermissionProvider;
import jet.server.api.custom.security.role.RolePrivilegeProvider;
import jet.server.api.custom.security.role.RoleProvider;
import jet.server.api.custom.security.user.UserPermissionProvider;
import jet.server.api.custom.security.user.UserPrivilegeProvider;
import jet.server.api.custom.security.user.UserProvider;
import jet.server.db.security2.RoleTable;
import jet.server.db.security2.UserProfileTable;
import jet.server.db.security2.UserTable;
import jet.server.jrc.JRDataService;
import jet.server.jrc.security.config.intf.SecurityProvidersManager;
import jet.server.jrc.security.custom.db.group.GroupProviderDBImpl;
import jet.server.jrc.security.custom.db.role.RoleProviderDBImpl;
import jet.server.jrc.security.custom.db.user.UserProviderDBImpl;
import jet.server.log.ServiceLogger;

/**
 * The providers of a realm whose users, roles and groups live in its own database. A realm
 * without users gets its built-in principals: the role "everyone" and the administrator "admin"
 * in it.
 */
public class SecurityProvidersManagerImpl implements SecurityProvidersManager
{
    /**
     * Name of the built-in role that addBuiltinPrincipals creates and links the built-in
     * administrator to.
     */
    public static final String EVERYONE_ROLE = "everyone";

    private UserProviderDBImpl userProvider;
    private RoleProviderDBImpl roleProvider;
    private GroupProviderDBImpl groupProvider;

    /**
     * Constructing an instance writes to the database as a side effect. A null dataService throws
     * NullPointerException at the latest when addBuiltinPrincipals calls getRoleTable.
     */
    public SecurityProvidersManagerImpl(String realmName, JRDataService dataService)
    {
        userProvider = new UserProviderDBImpl(dataService);
        roleProvider = new RoleProviderDBImpl(dataService);
        groupProvider = new GroupProviderDBImpl(dataService);
        addBuiltinPrincipals(realmName, dataService);
    }

    /**
     * Each insert is checked first, so building the manager again for the same realm adds no
     * duplicate rows. The role is written before the user, so the profile row that links the
     * administrator to "everyone" names a role already in the table.
     */
    private void addBuiltinPrincipals(String realmName, JRDataService dataService)
    {
        RoleTable roleTable = dataService.getRoleTable();
        if(roleTable.getRole(EVERYONE_ROLE) == null)
            roleTable.addRecord(EVERYONE_ROLE, true, "", 1);

        UserTable userTable = dataService.getUserTable();
        // The profile link is only attempted when the administrator row is created here; an
        // administrator that already exists without a link to "everyone" is left without it.
        if(userTable.getUser(UserProviderDBImpl.ADMIN_USER) == null)
        {
            userTable.addRecord(UserProviderDBImpl.ADMIN_USER, UserProviderDBImpl.ADMIN_USER, true, "", 0);
            UserProfileTable userProfileTable = dataService.getUserProfileTable();
            // Checked on its own because the profile table may already hold this user-role pair
            // even though the user row was absent.
            if(userProfileTable.getRecord(UserProviderDBImpl.ADMIN_USER, EVERYONE_ROLE) == null)
                userProfileTable.addRecord(UserProviderDBImpl.ADMIN_USER, EVERYONE_ROLE);
            ServiceLogger.logDebug("built-in user " + UserProviderDBImpl.ADMIN_USER + " added to realm " + realmName);
        }
    }

    /**
     * Authentication and authorization come from the same user provider object, so its class must
     * implement both interfaces as well as the three user provider interfaces below.
     */
    public AuthenticationProvider getAuthenticationProvider()
    {
        return userProvider;
    }

    public AuthorizationProvider getAuthorizationProvider()
    {
        return userProvider;
    }

    public UserProvider getUserProvider()
    {
        return userProvider;
    }

    public UserPermissionProvider getUserPermissionProvider()
    {
        return userProvider;
    }

    public UserPrivilegeProvider getUserPrivilegeProvider()
    {
        return userProvider;
    }

    /**
     * The same role provider also serves as the role-group and role-user relation provider further
     * down.
     */
    public RoleProvider getRoleProvider()
    {
        return roleProvider;
    }

    public RolePermissionProvider getRolePermissionProvider()
    {
        return roleProvider;
    }

    public RolePrivilegeProvider getRolePrivilegeProvider()
    {
        return roleProvider;
    }

    /**
     * The same group provider likewise answers for group permissions, group privileges and the
     * group-user relation.
     */
    public GroupProvider getGroupProvider()
    {
        return groupProvider;
    }

    public GroupPermissionProvider getGroupPermissinProvider()
    {
        return groupProvider;
    }

    public GroupPrivilegeProvider getGroupPrivilegeProvider()
    {
        return groupProvider;
    }

    public RoleGroupRelationProvider getRoleGroupRelationProvider()
    {
        return roleProvider;
    }

    public RoleUserRelationProvider getRoleUserRelationProvider()
    {
        return roleProvider;
    }

    public GroupUserRelationProvider getGroupUserRelationProvider()
    {
        return groupProvider;
    }
}
