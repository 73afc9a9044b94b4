package jet.server.jrc.security;

import java.security.acl.Permission;

import jet.cs.jacl.JAclEntry;
import jet.cs.jacl.JPermissionImpl;

/**
 * Turns permission and privilege codes into the permissions of an ACL entry. Bit n of a
 * permission code stands for PERMISSIONS[n] (the codes of PermissionSet); bit n of a privilege
 * code for PRIVILEGES[n].
 */
public class PermissionUtil
{
    /**
     * Index n must stay the permission of PermissionSet code n, because bit n of a code picks
     * entry n. Reordering changes what existing codes grant.
     */
    public static final Permission[] PERMISSIONS = new Permission[] {
        JPermissionImpl.VISIBLE, JPermissionImpl.READ, JPermissionImpl.WRITE, JPermissionImpl.EXECUTE
        , JPermissionImpl.SCHEDULE, JPermissionImpl.DELETE, JPermissionImpl.GRANT};

    /**
     * Bit j picks entry j, so code 4 is DEPLOY_REPORT and code 5 is UPDATE_STATUS with
     * DEPLOY_REPORT.
     */
    public static final Permission[] PRIVILEGES = new Permission[] {
        JPermissionImpl.UPDATE_STATUS, JPermissionImpl.CREATE_ANALYSIS_REPORT, JPermissionImpl.DEPLOY_REPORT
        , JPermissionImpl.ACCESS_ADVANCED_PROPERTIES};

    public static JAclEntry addPermissionToAclEntry(JAclEntry entry, int permissionCode)
    {
        return addToAclEntry(entry, permissionCode, PERMISSIONS);
    }

    public static JAclEntry addPrivilegeToAclEntry(JAclEntry entry, int privilegeCode)
    {
        return addToAclEntry(entry, privilegeCode, PRIVILEGES);
    }

    private static JAclEntry addToAclEntry(JAclEntry entry, int code, Permission[] table)
    {
        for(int i = 0; i < table.length; i ++)
        {
            // Bits beyond the table are ignored. The entry is changed in place and returned.
            if((code & (1 << i)) != 0)
                entry.addPermission(table[i]);
        }
        return entry;
    }

    /**
     * @param names privilege names as JPermissionImpl names them ("Deploy Report"); unknown names
     *        are left out
     */
    public static int getPrivilegesCodeFromPrivilegeNames(String[] names)
    {
        int code = 0;
        for(int i = 0; names != null && i < names.length; i ++)
        {
            for(int j = 0; j < PRIVILEGES.length; j ++)
            {
                // The match is case-insensitive, so {"deploy report"} gives 4. A null name or a
                // null array matches nothing.
                if(PRIVILEGES[j].toString().equalsIgnoreCase(names[i]))
                    code |= 1 << j;
            }
        }
        return code;
    }
}
