/*
 * Serves a realm's groups to the custom security layer from the tables of one JRDataService. The
 * group table gives names and records, the group profile table gives sub-groups, and the GU
 * profile table gives member users; group permissions come from the ACL entry table through
 * SecurityUtil.getPermissions. Nothing is cached, so each call reads the tables afresh. Methods
 * taking a group name first resolve it with getGroup, so an unknown name fails before any relation
 * table is read.
 */
package jet.server.jrc.security.custom.db.group;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.Properties;
import java.util.Vector;

import jet.server.api.custom.JRCustomerException;
import jet.server.api.custom.security.group.GroupPermissionProvider;
import jet.server.api.custom.security.group.GroupPrivilegeProvider;
import jet.server.api.custom.security.group.GroupProvider;
import jet.server.api.custom.security.relation.GroupUserRelationProvider;
import jet.server.api.exception.NoSuchGroupException;
import jet.server.db.security2.GroupRecord;
import jet.server.jrc.JRDataService;
import jet.server.jrc.security.custom.SecurityUtil;

/**
 * The groups of a realm read from its group tables: the groups, their sub-groups, their users, and
 * their permissions from the ACL entry table.
 */
public class GroupProviderDBImpl
implements GroupProvider, GroupPermissionProvider, GroupPrivilegeProvider, GroupUserRelationProvider
{
    /**
     * Property key of a group: "true" when the group's type is 1.
     */
    public static final String TAG_GROUP_DB_TYPE = "group_db_type";

    /**
     * Source of every table this provider reads; it is assigned only in the constructor.
     */
    private JRDataService dataService;

    public GroupProviderDBImpl(JRDataService dataService)
    {
        this.dataService = dataService;
    }

    public Iterator getAllGroups(String realm) throws JRCustomerException
    {
        // A null list means the table could not be read and becomes a JRCustomerException, while
        // an empty list passes through as an empty iterator.
        Vector names = dataService.getGroupTable().getAllGroupsName();
        if(names == null)
            throw new JRCustomerException("Cannot read the groups of realm " + realm);
        return names.iterator();
    }

    private GroupRecord getGroup(String groupName) throws NoSuchGroupException
    {
        GroupRecord record = dataService.getGroupTable().getGroup(groupName);
        if(record == null)
            throw new NoSuchGroupException(630003);
        return record;
    }

    public Iterator getSubGroups(String realm, String groupName) throws JRCustomerException, NoSuchGroupException
    {
        // Called only for its check, so an unknown group throws NoSuchGroupException instead of
        // giving an empty list.
        getGroup(groupName);
        Vector names = dataService.getGroupProfileTable().getSubGroups(groupName);
        // A group with no recorded sub-groups gives an empty iterator, never null.
        return names == null ? new Vector().iterator() : names.iterator();
    }

    public Properties getGroupProperties(String realm, String groupName) throws JRCustomerException, NoSuchGroupException
    {
        GroupRecord record = getGroup(groupName);
        Properties prop = new Properties();
        // Properties rejects null values, so a missing description is stored as an empty string.
        prop.setProperty("group_description", record.getDescription() == null ? "" : record.getDescription());
        prop.setProperty(TAG_GROUP_DB_TYPE, String.valueOf(record.getType() == 1));
        return prop;
    }

    public Hashtable getGroupPermissions(String realm, String resourceName, int securityType) throws JRCustomerException
    {
        // Keeps only entries with principal type PRINCIPAL_GROUP (2); a resource name that is not
        // a number gives null.
        return SecurityUtil.getPermissions(dataService.getAclEntryTable(), resourceName, SecurityUtil.PRINCIPAL_GROUP);
    }

    /**
     * The realm's tables keep no privileges.
     * @return null
     */
    public Hashtable getGroupPrivileges(String realm) throws JRCustomerException
    {
        return null;
    }

    public Iterator getSubUsers(String realm, String groupName) throws JRCustomerException, NoSuchGroupException
    {
        getGroup(groupName);
        Vector names = dataService.getGUProfileTable().getSubUsers(groupName);
        return names == null ? new Vector().iterator() : names.iterator();
    }
}
