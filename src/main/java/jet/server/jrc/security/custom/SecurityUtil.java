package jet.server.jrc.security.custom;

import java.util.Hashtable;
import java.util.Vector;

import jet.server.db.security2.AclEntryRecord;
import jet.server.db.security2.AclEntryTable;
import jet.server.jrc.security.PermissionSet;
import jet.server.log.ServiceLogger;

/**
 * Names and codes shared by the security data and its providers.
 */
public class SecurityUtil
{
    /**
     * The security type of the ACLs of the resource tree's nodes.
     */
    public static final int RESOURCE_SECURITY = 0;

    /**
     * Principal types of ACL entries; they are also the indexes of the permission value tables.
     */
    public static final byte PRINCIPAL_USER = 0;
    public static final byte PRINCIPAL_ROLE = 1;
    public static final byte PRINCIPAL_GROUP = 2;

    /**
     * @return the name an ACL is cached under, e.g. "JAcl{0:12}" for ACL 12 of the resource tree
     */
    public static String createAclName(String resourceName, int securityType)
    {
        // The type comes before the name, so the same resource name under two security types gives
        // two cache names.
        return "JAcl{" + securityType + ":" + resourceName + "}";
    }

    /**
     * Reads a permission string ("1101000") into permission bits: bit n is set when character n
     * is '1'.
     * @throws NumberFormatException when the string holds anything but '0' and '1'
     */
    public static int getPermissionCodeFromString(String permission)
    {
        // A null string is reported as a bad number, so callers catch one exception type for every
        // bad input.
        if(permission == null)
            throw new NumberFormatException("null");
        int code = 0;
        // Character 0 is the lowest bit: "101" gives 1 + 4 = 5. The shift count is taken mod 32,
        // so a character at index 32 sets bit 0 again.
        for(int i = 0; i < permission.length(); i ++)
        {
            char c = permission.charAt(i);
            if(c == '1')
                code |= 1 << i;
            else if(c != '0')
                throw new NumberFormatException(permission);
        }
        return code;
    }

    /**
     * Reads the permissions one kind of principal holds in an ACL of the realm's ACL entry table;
     * the resource name of an ACL of the resource tree is its ID.
     * @return principal name to permission string, for the positive entries of the given type;
     *         null when the name is not an ACL ID
     */
    public static Hashtable getPermissions(AclEntryTable aclEntryTable, String resourceName, byte principalType)
    {
        int aclID;
        try
        {
            // Only a numeric name is an ACL ID. Any other name is logged and gives null, not an
            // empty table, so callers must tell the two apart.
            aclID = Integer.parseInt(resourceName);
        }
        catch(NumberFormatException e)
        {
            ServiceLogger.logError(e, 6);
            return null;
        }

        Hashtable permissions = new Hashtable();
        Vector records = aclEntryTable.getAclEntryRecords(aclID);
        // A null record list gives an empty table, so an ACL with no entries is never reported as
        // null.
        for(int i = 0; records != null && i < records.size(); i ++)
        {
            AclEntryRecord record = (AclEntryRecord)records.elementAt(i);
            // Negative entries are skipped, so a denied permission shows only as a missing
            // principal.
            if(record.getPrincipalType() == principalType && record.isPositive())
                permissions.put(record.getPrincipalName()
                                , new PermissionSet(Integer.valueOf(record.getPermissions())).getPermissionStr());
        }
        return permissions;
    }
}
