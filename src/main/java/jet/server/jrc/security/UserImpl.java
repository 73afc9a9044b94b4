/*
 * Holds one user's account record as plain mutable state: identity, contact details, timestamps,
 * password rules, audit flags, type codes, and the names of the roles and groups the user belongs
 * to. Fields go through plain accessors with no checks, so validation is up to the callers. The
 * role and group lists are only appended to, never replaced, and they skip names already present.
 * The default constructor leaves the name null, while the two-argument one sets the name and the
 * system-user flag, which has no setter afterward.
 */
package jet.server.jrc.security;

import java.util.Date;
import java.util.Vector;

import jet.server.intf.security.User;

/**
 * A user of a realm as the security data builds it from its providers.
 */
public class UserImpl implements User
{
    private String name;
    /**
     * Fixed at construction; with no setter, only UserImpl(String, boolean) can make it true.
     */
    private boolean systemUser = false;
    private String password;
    private String fullName;
    private String description;
    private String email;
    private Date createTime;
    private Date lastModifyTime;
    private boolean buildin = false;
    private boolean enableNullPS = false;
    /**
     * Starts at 6 until setMinPSLength replaces it; the setter stores any int, zero and negative
     * values included.
     */
    private int minPSLength = 6;
    private boolean neverExpire = false;
    /**
     * Starts at 30; setExpireTime stores any int without a range check, and nothing in this class
     * ties it to neverExpire.
     */
    private int expireTime = 30;
    private boolean accountDisable = false;
    private boolean accessEventSuc = false;
    private boolean accessEventFail = false;
    private boolean managementEventSuc = false;
    private boolean managementEventFail = false;
    private boolean noAudit = false;
    /**
     * Both type codes start at -1, which is what a user holds until the matching setter is called.
     */
    private int authType = -1;
    private int ldapType = -1;
    /**
     * Created eagerly and never reassigned, so getParentRoleNames and getGroupNames never return
     * null. They hand out these same Vector objects, so a caller that changes a returned list
     * changes this user.
     */
    private Vector parentRoleNames = new Vector();
    private Vector groupNames = new Vector();

    /**
     * Leaves name null and every other field at its declared default; callers fill the fields
     * through the setters.
     */
    public UserImpl()
    {
    }

    /**
     * @param systemUser true for the server's own system user
     */
    public UserImpl(String name, boolean systemUser)
    {
        this.name = name;
        this.systemUser = systemUser;
    }

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public boolean isSystemUser()
    {
        return systemUser;
    }

    public String getPassword()
    {
        return password;
    }

    public void setPassword(String password)
    {
        this.password = password;
    }

    public String getFullName()
    {
        return fullName;
    }

    public void setFullName(String fullName)
    {
        this.fullName = fullName;
    }

    public String getDescription()
    {
        return description;
    }

    public void setDescription(String description)
    {
        this.description = description;
    }

    public String getEmail()
    {
        return email;
    }

    public void setEmail(String email)
    {
        this.email = email;
    }

    public Date getCreateTime()
    {
        return createTime;
    }

    public void setCreateTime(Date createTime)
    {
        this.createTime = createTime;
    }

    public Date getLastModifyTime()
    {
        return lastModifyTime;
    }

    public void setLastModifyTime(Date lastModifyTime)
    {
        this.lastModifyTime = lastModifyTime;
    }

    public boolean isBuildin()
    {
        return buildin;
    }

    public void setBuildin(boolean buildin)
    {
        this.buildin = buildin;
    }

    public boolean isEnableNullPS()
    {
        return enableNullPS;
    }

    public void setEnableNullPS(boolean enableNullPS)
    {
        this.enableNullPS = enableNullPS;
    }

    public int getMinPSLength()
    {
        return minPSLength;
    }

    public void setMinPSLength(int minPSLength)
    {
        this.minPSLength = minPSLength;
    }

    public boolean isNeverExpire()
    {
        return neverExpire;
    }

    public void setNeverExpire(boolean neverExpire)
    {
        this.neverExpire = neverExpire;
    }

    public int getExpireTime()
    {
        return expireTime;
    }

    public void setExpireTime(int expireTime)
    {
        this.expireTime = expireTime;
    }

    public boolean isAccountDisable()
    {
        return accountDisable;
    }

    public void setAccountDisable(boolean accountDisable)
    {
        this.accountDisable = accountDisable;
    }

    public boolean isAccessEventSuc()
    {
        return accessEventSuc;
    }

    public void setAccessEventSuc(boolean accessEventSuc)
    {
        this.accessEventSuc = accessEventSuc;
    }

    public boolean isAccessEventFail()
    {
        return accessEventFail;
    }

    public void setAccessEventFail(boolean accessEventFail)
    {
        this.accessEventFail = accessEventFail;
    }

    public boolean isManagementEventSuc()
    {
        return managementEventSuc;
    }

    public void setManagementEventSuc(boolean managementEventSuc)
    {
        this.managementEventSuc = managementEventSuc;
    }

    public boolean isManagementEventFail()
    {
        return managementEventFail;
    }

    public void setManagementEventFail(boolean managementEventFail)
    {
        this.managementEventFail = managementEventFail;
    }

    public boolean isNoAudit()
    {
        return noAudit;
    }

    public void setNoAudit(boolean noAudit)
    {
        this.noAudit = noAudit;
    }

    public int getAuthType()
    {
        return authType;
    }

    public void setAuthType(int authType)
    {
        this.authType = authType;
    }

    public void setLdapType(int ldapType)
    {
        this.ldapType = ldapType;
    }

    public Vector getParentRoleNames()
    {
        return parentRoleNames;
    }

    /**
     * Appends only when Vector.contains finds no equal name, so adding "sales" twice leaves one
     * entry. Insertion order is kept, and a null name is stored at most once.
     */
    public void addParentRole(String roleName)
    {
        if(!parentRoleNames.contains(roleName))
            parentRoleNames.addElement(roleName);
    }

    public Vector getGroupNames()
    {
        return groupNames;
    }

    /**
     * Same duplicate rule as addParentRole, applied to group names: an existing equal name stops
     * the append.
     */
    public void addGroup(String groupName)
    {
        if(!groupNames.contains(groupName))
            groupNames.addElement(groupName);
    }

    /**
     * Builds text such as UserImpl[admin, roles=[everyone], groups=[]] from the Vectors' own
     * toString; the password and all other fields are left out.
     */
    public String toString()
    {
        return "UserImpl[" + name + ", roles=" + parentRoleNames + ", groups=" + groupNames + "]";
    }
}
