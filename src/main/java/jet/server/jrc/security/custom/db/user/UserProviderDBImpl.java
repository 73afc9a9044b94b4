/*
 * Serves a realm's users to the custom security layer from the user table and ACL entry table of
 * one JRDataService, and decides who administers the realm. User properties are built from the
 * stored UserRecord: its password, built-in flag, description and a flag for type 1. Permissions
 * go through SecurityUtil.getPermissions with principal type PRINCIPAL_USER. Administration is
 * decided by the name alone, without reading any table.
 */
package jet.server.jrc.security.custom.db.user;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.Properties;
import java.util.Vector;

import jet.server.api.custom.JRCustomerException;
import jet.server.api.custom.security.AuthenticationProvider;
import jet.server.api.custom.security.AuthorizationProvider;
import jet.server.api.custom.security.user.UserPermissionProvider;
import jet.server.api.custom.security.user.UserPrivilegeProvider;
import jet.server.api.custom.security.user.UserProvider;
import jet.server.api.exception.NoSuchUserException;
import jet.server.db.security2.UserRecord;
import jet.server.jrc.JRDataService;
import jet.server.jrc.security.custom.SecurityUtil;

/**
 * The users of a realm read from its user table, their permissions from its ACL entry table. The
 * realm's administrator is its built-in user "admin".
 */
public class UserProviderDBImpl
implements UserProvider, UserPermissionProvider, UserPrivilegeProvider, AuthenticationProvider, AuthorizationProvider
{
    public static final String ADMIN_USER = "admin";

    private JRDataService dataService;

    public UserProviderDBImpl(JRDataService dataService)
    {
        this.dataService = dataService;
    }

    public Iterator getAllUsers(String realm) throws JRCustomerException
    {
        // A null list means the table could not be read, raised as JRCustomerException naming the
        // realm.
        Vector names = dataService.getUserTable().getAllUsersName();
        if(names == null)
            throw new JRCustomerException("Cannot read the users of realm " + realm);
        return names.iterator();
    }

    public Properties getUserProperties(String realm, String userName) throws JRCustomerException, NoSuchUserException
    {
        UserRecord record = dataService.getUserTable().getUser(userName);
        // The lookup is done here inline; an unknown name raises NoSuchUserException.
        if(record == null)
            throw new NoSuchUserException(630001);

        Properties prop = new Properties();
        // A null password or description becomes an empty string, since Properties rejects null
        // values.
        prop.setProperty("user_password", record.getPassword() == null ? "" : record.getPassword());
        prop.setProperty("user_db_buildin", String.valueOf(record.isBuildin()));
        prop.setProperty("user_description", record.getDescription() == null ? "" : record.getDescription());
        // "true" only when the record's type is 1; any other type gives "false".
        prop.setProperty("user_db_ldapType", String.valueOf(record.getType() == 1));
        return prop;
    }

    public Hashtable getUserPermissions(String realm, String resourceName, int securityType) throws JRCustomerException
    {
        return SecurityUtil.getPermissions(dataService.getAclEntryTable(), resourceName, SecurityUtil.PRINCIPAL_USER);
    }

    /**
     * The realm's tables keep no privileges.
     * @return null
     */
    public Hashtable getUserPrivileges(String realm) throws JRCustomerException
    {
        return null;
    }

    public boolean isAdminUser(String realm, String userName)
    {
        // Compared case-sensitively with "admin"; a null name gives false, and the realm argument
        // is not consulted.
        return ADMIN_USER.equals(userName);
    }
}
