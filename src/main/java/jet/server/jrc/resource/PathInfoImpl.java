/*
 * Holds the properties of one node as plain fields that callers set one by one, with a few derived
 * answers on top. The kind checks combine nodeType with resourceType and, for catalogs and
 * reports, the lowercased suffix of realPath. File size, date and modification time are read from
 * disk on each call, and isLiveReport asks RefResource each time. Custom field values come from
 * the database only when initCustomFieldValue runs; after that, getCustomFieldValue serves them
 * from memory.
 */
package jet.server.jrc.resource;

import java.io.File;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.Date;
import java.util.Hashtable;
import java.util.Vector;

import jet.cs.CSUtil;
import jet.server.api.PathInfo;
import jet.server.api.http.HttpUtil;
import jet.server.db.dao.CustomFieldValueDAO;
import jet.server.db.model.CustomFieldModel;
import jet.server.db.model.CustomFieldValueModel;
import jet.server.intf.resource.Node;
import jet.server.intf.resource.ResourceInfo;
import jet.server.log.ServiceLogger;
import jet.server.util.RefResource;

/**
 * A copy of the properties of one node of the resource tree, as the user asked for it. The nodes
 * fill it in toPathInfo; what it tells of the file (kind, size, date) is read from the real path.
 */
public class PathInfoImpl implements PathInfo
{
    private static final long serialVersionUID = 1L;

    /**
     * Stays -1 for a node that has no stored ID, which steers initCustomFieldValue to look its
     * values up by path.
     */
    private int id = -1;
    private String userID;
    private String path;
    private String name;
    private String parentPath;
    private String realPath;
    private String description;
    /**
     * Starts as a folder, so isDir is true and every file and report check is false until
     * setNodeType changes it.
     */
    private byte nodeType = Node.FOLDER;
    private int resourceType = 0;
    private boolean dynamic = false;
    private boolean fakeNode = false;
    private boolean enableLinkedCatalog = false;
    private String linkedCatalog;
    /**
     * Set only together with linkedCatalog through setLinkedCatalog, so the name and the ID stay
     * paired; it is -1 until then.
     */
    private int linkedCatalogID = -1;
    private boolean useInherited = false;
    private boolean archiveNewVersion = true;
    private boolean enableArchivePolicy = false;
    private int maxVersionAmount = 0;
    private boolean shared = false;
    private boolean enableDynamicResource = false;
    private int latestVersionNumber = -1;
    private boolean enableNLS = false;
    private String profileName;
    private byte status = 0;
    /**
     * Maps field name to value and is filled only by initCustomFieldValue; as a Hashtable it
     * cannot hold null keys or values.
     */
    private Hashtable customFieldValues = new Hashtable();

    public PathInfoImpl()
    {
    }

    public int getID()
    {
        return id;
    }

    public void setID(int id)
    {
        this.id = id;
    }

    public String getUserID()
    {
        return userID;
    }

    public void setUserID(String userID)
    {
        this.userID = userID;
    }

    public String getPath()
    {
        return path;
    }

    public void setPath(String path)
    {
        this.path = path;
    }

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public String getParentPath()
    {
        return parentPath;
    }

    public void setParentPath(String parentPath)
    {
        this.parentPath = parentPath;
    }

    public String getRealPath()
    {
        return realPath;
    }

    public void setRealPath(String realPath)
    {
        this.realPath = realPath;
    }

    public String getDescription()
    {
        return description;
    }

    public void setDescription(String description)
    {
        this.description = description;
    }

    public byte getNodeType()
    {
        return nodeType;
    }

    public void setNodeType(byte nodeType)
    {
        this.nodeType = nodeType;
    }

    public int getResourceType()
    {
        return resourceType;
    }

    public void setResourceType(int resourceType)
    {
        this.resourceType = resourceType;
    }

    public boolean isResourceNode()
    {
        // Narrower than isFile: only Node.RESOURCE counts here.
        return nodeType == Node.RESOURCE;
    }

    public boolean isDir()
    {
        return nodeType == Node.FOLDER;
    }

    public boolean isFile()
    {
        // Anything but a folder counts as a file, including node types other than Node.RESOURCE.
        return nodeType != Node.FOLDER;
    }

    public boolean isCatalog()
    {
        // These type checks need both a non-folder node and the matching resource type, so a
        // folder whose resourceType is CATALOG is not a catalog.
        return nodeType != Node.FOLDER && resourceType == ResourceInfo.CATALOG;
    }

    public boolean isLC()
    {
        return nodeType != Node.FOLDER && resourceType == ResourceInfo.LC;
    }

    public boolean isReport()
    {
        return nodeType != Node.FOLDER && resourceType == ResourceInfo.REPORT;
    }

    public boolean isResult()
    {
        return nodeType != Node.FOLDER && resourceType == ResourceInfo.RESULT;
    }

    public boolean isXmlCatalog()
    {
        // The suffix test lowercases the real path first, so sales.CAT.XML matches while sales.xml
        // does not.
        return isCatalog() && realPathEndsWith(".cat.xml");
    }

    public boolean isSelfContainReport()
    {
        return isReport() && realPathEndsWith(".clx");
    }

    public boolean isRptReport()
    {
        return isReport() && realPathEndsWith(".rpt");
    }

    public boolean isXmlReport()
    {
        return isReport() && realPathEndsWith(".cls.xml");
    }

    /**
     * A web report (.wls).
     */
    public boolean isStudioReport()
    {
        return isReport() && realPathEndsWith(".wls");
    }

    /**
     * Reports made with the ad hoc tool are web reports.
     */
    public boolean isAdhocReport()
    {
        return isStudioReport();
    }

    public boolean isJDashboard()
    {
        return isReport() && realPathEndsWith(".dsh");
    }

    /**
     * A report file that the engine marks as live; a report that can not be read is not live.
     */
    public boolean isLiveReport()
    {
        // A missing or empty real path returns false before RefResource is asked, so nothing is
        // logged for it.
        if(!isReport() || realPath == null || realPath.length() == 0)
            return false;
        try
        {
            return RefResource.isLiveReport(realPath);
        }
        catch(Exception e)
        {
            ServiceLogger.logError(e, 6);
            return false;
        }
    }

    private boolean realPathEndsWith(String ext)
    {
        // Null-safe and case-insensitive; ext must be given in lower case, as every caller here
        // does.
        return realPath != null && realPath.toLowerCase().endsWith(ext);
    }

    /**
     * The name, without ".cat" or ".cls" when the server is set not to show them.
     */
    public String getDisplayName()
    {
        String displayName = name;
        // Only catalogs and reports lose their extension, and only when HttpUtil says names are
        // shown without postfix; folders and other resources keep the full name.
        if((isCatalog() || isReport()) && !HttpUtil.isShowNameWithPostfix())
            displayName = CSUtil.getNameWithoutExt(name, true);
        return displayName;
    }

    /**
     * @return the size and the date of a catalog or report file, or two empty strings
     */
    public String[] getFileInfo()
    {
        // Both entries stay empty for folders, other resource types, an empty path, or a file that
        // does not exist.
        String[] fileInfo = new String[] {"", ""};
        if(realPath != null && realPath.length() > 0 && (isCatalog() || isReport()))
        {
            File f = new File(realPath);
            if(f.exists())
            {
                // The first entry is the length in bytes as text, and the second is the
                // modification time formatted by CSUtil.getWinDate.
                fileInfo[0] = String.valueOf(f.length());
                fileInfo[1] = CSUtil.getWinDate(new Date(f.lastModified()));
            }
        }
        return fileInfo;
    }

    public long getLastModified()
    {
        // An empty path gives 0, and File.lastModified also returns 0 for a file that does not
        // exist, so the two cases look alike.
        if(realPath == null || realPath.length() == 0)
            return 0L;
        return new File(realPath).lastModified();
    }

    public boolean isShared()
    {
        return shared;
    }

    public void setShared(boolean shared)
    {
        this.shared = shared;
    }

    public boolean isInUserDir()
    {
        // Both prefixes end in a slash, so the user folder roots themselves are not counted, only
        // paths below them; the check does not look at any user ID.
        return path != null && (path.startsWith("/USERFOLDERPATH/") || path.startsWith("/COMPONENT_LIB/USERFOLDERPATH/"));
    }

    /**
     * @return true when the node lies in the user's own folder
     */
    public boolean isOwner(String userID)
    {
        if(path == null || userID == null)
            return false;
        // For userID u1, both /USERFOLDERPATH/u1 and /USERFOLDERPATH/u1/a.cls match, while
        // /USERFOLDERPATH/u10 does not, because a longer path must go on with a slash.
        String[] roots = new String[] {"/USERFOLDERPATH/" + userID, "/COMPONENT_LIB/USERFOLDERPATH/" + userID};
        for(int i = 0; i < roots.length; i ++)
        {
            if(path.equals(roots[i]) || path.startsWith(roots[i] + "/"))
                return true;
        }
        return false;
    }

    public int getMaxVersionAmount()
    {
        return maxVersionAmount;
    }

    public void setMaxVersionAmount(int maxVersionAmount)
    {
        this.maxVersionAmount = maxVersionAmount;
    }

    public int getLatestVersionNumber()
    {
        return latestVersionNumber;
    }

    public void setLatestVersionNumber(int latestVersionNumber)
    {
        this.latestVersionNumber = latestVersionNumber;
    }

    public boolean isArchiveNewVersion()
    {
        return archiveNewVersion;
    }

    public void setArchiveNewVersion(boolean archiveNewVersion)
    {
        this.archiveNewVersion = archiveNewVersion;
    }

    public boolean isEnableArchivePolicy()
    {
        return enableArchivePolicy;
    }

    public void setEnableArchivePolicy(boolean enableArchivePolicy)
    {
        this.enableArchivePolicy = enableArchivePolicy;
    }

    public boolean isDynamic()
    {
        return dynamic;
    }

    public void setIsDynamic(boolean dynamic)
    {
        this.dynamic = dynamic;
    }

    public void setIsFakeNode(boolean fakeNode)
    {
        this.fakeNode = fakeNode;
    }

    public boolean isEnableDynamicResource()
    {
        return enableDynamicResource;
    }

    public void setEnableDynamicResource(boolean enableDynamicResource)
    {
        this.enableDynamicResource = enableDynamicResource;
    }

    public boolean isEnableLinkedCatalog()
    {
        return enableLinkedCatalog;
    }

    public void setEnableLinkedCatalog(boolean enableLinkedCatalog)
    {
        this.enableLinkedCatalog = enableLinkedCatalog;
    }

    public String getLinkedCatalog()
    {
        return linkedCatalog;
    }

    public int getLinkedCatalogID()
    {
        return linkedCatalogID;
    }

    public void setLinkedCatalog(String linkedCatalog, int linkedCatalogID)
    {
        this.linkedCatalog = linkedCatalog;
        this.linkedCatalogID = linkedCatalogID;
    }

    public boolean isUseInherited()
    {
        return useInherited;
    }

    public void setUseInherited(boolean useInherited)
    {
        this.useInherited = useInherited;
    }

    public String getProfileName()
    {
        return profileName;
    }

    public void setProfileName(String profileName)
    {
        this.profileName = profileName;
    }

    public boolean isEnableNLS()
    {
        return enableNLS;
    }

    public void setEnableNLS(boolean enableNLS)
    {
        this.enableNLS = enableNLS;
    }

    public byte getStatus()
    {
        return status;
    }

    public void setStatus(byte status)
    {
        this.status = status;
    }

    /**
     * Reads the custom field values of the node: by ID for a stored node, by path for a node from
     * a real directory. The values are kept by field name.
     */
    public void initCustomFieldValue()
    {
        // Clearing first means a second call drops the values of the first; with no DAO the map
        // simply stays empty.
        customFieldValues.clear();
        CustomFieldValueDAO dao = CustomFieldValueDAO.getInstance();
        if(dao == null)
            return;

        Connection connection = null;
        try
        {
            connection = dao.getConnection();
            Vector values;
            // Chooses the lookup key: the stored ID when one was set, otherwise the path string.
            if(id != -1)
                values = dao.getFieldValues(connection, id);
            else
                values = dao.getFieldValues(connection, path);

            // A null result is treated like an empty list.
            for(int i = 0; values != null && i < values.size(); i ++)
            {
                CustomFieldValueModel value = (CustomFieldValueModel)values.elementAt(i);
                CustomFieldModel field = value.getField();
                // Values with no field or with a null value are skipped, since the Hashtable would
                // reject a null; if two values share a field name, the later one wins.
                if(field != null && value.getValue() != null)
                    customFieldValues.put(field.getName(), value.getValue());
            }
        }
        catch(SQLException e)
        {
            // SQL errors are logged at level 3 and not rethrown, so the method returns normally
            // with whatever the map holds.
            ServiceLogger.logError(e, 3);
        }
        finally
        {
            // The connection was opened here through the DAO, so it is closed here on every path;
            // a failed close is only logged.
            if(connection != null)
            {
                try
                {
                    connection.close();
                }
                catch(SQLException e)
                {
                    ServiceLogger.logError(e, 3);
                }
            }
        }
    }

    public Object getCustomFieldValue(String fieldName)
    {
        // Returns null for an unknown field name, and for every name until initCustomFieldValue
        // has been called.
        return customFieldValues.get(fieldName);
    }

    public String toString()
    {
        // Leaves out the name, the flags and the custom field values.
        return "PathInfoImpl[path=" + path + ", id=" + id + ", nodeType=" + nodeType
               + ", resourceType=" + resourceType + ", realPath=" + realPath + "]";
    }
}
