package jet.server.jrc.security;

/**
 * The permissions one principal holds on a node, by code: 0 visible, 1 read, 2 write, 3 execute,
 * 4 schedule, 5 delete, 6 grant. As a string it is one '1' or '0' a code, in code order, the form
 * the web pages send ("1100000" is visible and read).
 */
public class PermissionSet
{
    public static final int PERMISSION_COUNT = 7;

    /**
     * The index is the permission code. Every permission starts off.
     */
    private boolean[] permissions = new boolean[PERMISSION_COUNT];

    public PermissionSet()
    {
    }

    /**
     * @param value another PermissionSet, a permission string, or an Integer of permission bits
     *        (bit n for code n)
     */
    public PermissionSet(Object value)
    {
        if(value instanceof PermissionSet)
        {
            // Copies the array, so later changes to either set leave the other alone.
            System.arraycopy(((PermissionSet)value).permissions, 0, permissions, 0, PERMISSION_COUNT);
        }
        else if(value instanceof Integer)
        {
            // Bits above 6 are ignored. For example, 3 sets visible and read, which is "1100000".
            int code = ((Integer)value).intValue();
            for(int i = 0; i < PERMISSION_COUNT; i ++)
                permissions[i] = (code & (1 << i)) != 0;
        }
        else if(value != null)
        {
            // A short string leaves the remaining codes off, and extra characters are ignored. Any
            // character but '1' means off, so "11" gives "1100000". A null value gives an empty
            // set.
            String str = value.toString();
            for(int i = 0; i < PERMISSION_COUNT && i < str.length(); i ++)
                permissions[i] = str.charAt(i) == '1';
        }
    }

    public void addPermission(int code)
    {
        // A code outside 0..6 is ignored without an error.
        if(code >= 0 && code < PERMISSION_COUNT)
            permissions[code] = true;
    }

    public void removePermission(int code)
    {
        if(code >= 0 && code < PERMISSION_COUNT)
            permissions[code] = false;
    }

    public boolean containsPermission(int code)
    {
        // A code outside 0..6 reads as not held.
        return code >= 0 && code < PERMISSION_COUNT && permissions[code];
    }

    public void setAllPermissions()
    {
        for(int i = 0; i < PERMISSION_COUNT; i ++)
            permissions[i] = true;
    }

    public String getPermissionStr()
    {
        StringBuffer buf = new StringBuffer(PERMISSION_COUNT);
        for(int i = 0; i < PERMISSION_COUNT; i ++)
            buf.append(permissions[i] ? '1' : '0');
        return buf.toString();
    }

    public String toString()
    {
        return getPermissionStr();
    }
}
