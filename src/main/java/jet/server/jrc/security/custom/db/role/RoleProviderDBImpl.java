/*
 * Serves a realm's roles to the custom security layer from the tables of one JRDataService. The
 * role table gives names and records, the role profile table gives sub-roles, the user profile
 * table gives a role's users, and the RG profile table gives its groups; role permissions come
 * from the ACL entry table through SecurityUtil.getPermissions. Nothing is cached, so each call
 * reads the tables through the data service passed to the constructor. Every method taking a role
 * name first resolves it with getRole, so an unknown role fails with NoSuchRoleException before
 * any relation table is consulted, and a missing relation list comes back as an empty iterator.
 */
package jet.server.jrc.security.custom.db.role;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.Properties;
import java.util.Vector;

import jet.server.api.custom.JRCustomerException;
import jet.server.api.custom.security.relation.RoleGroupRelationProvider;
import jet.server.api.custom.security.relation.RoleUserRelationProvider;
import jet.server.api.custom.security.role.RolePermissionProvider;
import jet.server.api.custom.security.role.RolePrivilegeProvider;
import jet.server.api.custom.security.role.RoleProvider;
import jet.server.api.exception.NoSuchRoleException;
import jet.server.db.security2.RoleRecord;
import jet.server.db.security2.UserProfileRecord;
import jet.server.jrc.JRDataService;
import jet.server.jrc.security.custom.SecurityUtil;

/**
 * The roles of a realm read from its role tables: the roles, their sub-roles, the users and groups
 * in them, and their permissions from the ACL entry table.
 */
public class RoleProviderDBImpl
implements RoleProvider, RolePermissionProvider, RolePrivilegeProvider, RoleUserRelationProvider, RoleGroupRelationProvider
{
    /**
     * Property keys of a role: "true" when the role's type is 1, and when it is built in.
     */
    public static final String TAG_ROLE_DB_TYPE = "role_db_type";
    public static final String TAG_ROLE_DB_BUILDIN = "role_db_buildin";

    /**
     * The only state of the provider, shared by all calls and assigned only in the constructor.
     */
    private JRDataService dataService;

    public RoleProviderDBImpl(JRDataService dataService)
    {
        this.dataService = dataService;
    }

    public Iterator getAllRoles(String realm) throws JRCustomerException
    {
        Vector names = dataService.getRoleTable().getAllRolesName();
        // Null means the table could not be read and is reported with the realm's name; an empty
        // list is simply a realm with no roles.
        if(names == null)
            throw new JRCustomerException("Cannot read the roles of realm " + realm);
        return names.iterator();
    }

    private RoleRecord getRole(String roleName) throws NoSuchRoleException
    {
        RoleRecord record = dataService.getRoleTable().getRole(roleName);
        if(record == null)
            throw new NoSuchRoleException(630002);
        return record;
    }

    public Iterator getSubRoles(String realm, String roleName) throws JRCustomerException, NoSuchRoleException
    {
        // Run only for its existence check; the record itself is not used.
        getRole(roleName);
        Vector names = dataService.getRoleProfileTable().getSubRoles(roleName);
        return names == null ? new Vector().iterator() : names.iterator();
    }

    public Properties getRoleProperties(String realm, String roleName) throws JRCustomerException, NoSuchRoleException
    {
        RoleRecord record = getRole(roleName);
        Properties prop = new Properties();
        // Properties cannot hold null, so a missing description becomes an empty string.
        prop.setProperty("role_description", record.getDescription() == null ? "" : record.getDescription());
        prop.setProperty(TAG_ROLE_DB_TYPE, String.valueOf(record.getType() == 1));
        // Stored as the text "true" or "false", the form Properties needs.
        prop.setProperty(TAG_ROLE_DB_BUILDIN, String.valueOf(record.isBuiltin()));
        return prop;
    }

    public Hashtable getRolePermissions(String realm, String resourceName, int securityType) throws JRCustomerException
    {
        // Keeps only entries with principal type PRINCIPAL_ROLE (1); a non-numeric resource name
        // gives null.
        return SecurityUtil.getPermissions(dataService.getAclEntryTable(), resourceName, SecurityUtil.PRINCIPAL_ROLE);
    }

    /**
     * The realm's tables keep no privileges.
     * @return null
     */
    public Hashtable getRolePrivileges(String realm) throws JRCustomerException
    {
        return null;
    }

    public Iterator getUsersByRole(String realm, String roleName) throws JRCustomerException, NoSuchRoleException
    {
        getRole(roleName);
        Vector users = new Vector();
        // This table returns UserProfileRecord objects rather than names, so each record is
        // reduced to its user name; a null result leaves the list empty.
        Vector records = dataService.getUserProfileTable().getSubUsers(roleName);
        for(int i = 0; records != null && i < records.size(); i ++)
            users.addElement(((UserProfileRecord)records.elementAt(i)).getUserName());
        return users.iterator();
    }

    public Iterator getGroupsByRole(String realm, String roleName) throws JRCustomerException, NoSuchRoleException
    {
        getRole(roleName);
        // Unlike getUsersByRole, this table already returns names, so its list is handed out
        // directly.
        Vector names = dataService.getRGProfileTable().getGroupsByRole(roleName);
        return names == null ? new Vector().iterator() : names.iterator();
    }
}
