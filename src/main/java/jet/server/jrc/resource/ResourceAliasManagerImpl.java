package jet.server.jrc.resource;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import jet.server.api.admin.ResourceAlias;
import jet.server.db.resource.AliasTable;
import jet.server.intf.resource.Node;
import jet.server.intf.security.SecurityService;
import jet.server.jrc.JRDataService;
import jet.server.util.ui.AliasTree;
import jet.server.util.ui.UINode;

/**
 * The aliases of a realm's resource tree: an alias path (such as "/Sales") that shows the folder
 * or resource at another path. They are kept in the realm's alias table; paths are compared
 * without regard to case, as the tree compares them.
 */
public class ResourceAliasManagerImpl
{
    /**
     * May be null; then there are no aliases, and the rename methods change nothing.
     */
    private AliasTable aliasTable;
    private SecurityService securityService;

    public ResourceAliasManagerImpl(JRDataService jrds, SecurityService securityService)
    {
        this.aliasTable = jrds.getAliasTable();
        this.securityService = securityService;
    }

    /**
     * Joins a path and a remainder with exactly one slash: "/R/" and "/x" give "/R/x", "/R" and
     * "x" give "/R/x".
     */
    public static String contentPath(String path, String leftPart)
    {
        // A null or empty remainder gives the path unchanged; otherwise the path must not be null.
        if(leftPart == null || leftPart.length() == 0)
            return path;
        if(path.endsWith("/") && leftPart.startsWith("/"))
            return path + leftPart.substring(1);
        if(!path.endsWith("/") && !leftPart.startsWith("/"))
            return path + "/" + leftPart;
        return path + leftPart;
    }

    /**
     * @return all aliases, by alias path
     */
    private Hashtable getAliases()
    {
        Hashtable aliases = null;
        if(aliasTable != null)
            aliases = aliasTable.getAllAliases();
        // Callers enumerate the result directly, so a missing table or a null answer gives an
        // empty table.
        return aliases == null ? new Hashtable() : aliases;
    }

    public boolean isAliasNode(String path, String user)
    {
        return getAlias(path, user) != null;
    }

    /**
     * @return true for a path inside an alias, such as "/Sales/2024" under the alias "/Sales"
     */
    public boolean isAliasSubNode(String path, String user)
    {
        return getParentAlias(path, user) != null;
    }

    public ResourceAlias getAlias(String path, String user)
    {
        if(path == null)
            return null;
        Hashtable aliases = getAliases();
        // If two alias paths differ only in case, which one is returned follows the table's
        // enumeration order.
        for(Enumeration keys = aliases.keys(); keys.hasMoreElements();)
        {
            String aliasPath = (String)keys.nextElement();
            if(aliasPath.equalsIgnoreCase(path))
                return new ResourceAliasImpl(aliasPath, (String)aliases.get(aliasPath));
        }
        return null;
    }

    /**
     * @return the alias the path lies inside (the longest one), or null
     */
    public ResourceAlias getParentAlias(String path, String user)
    {
        if(path == null)
            return null;
        String upperPath = path.toUpperCase();
        Hashtable aliases = getAliases();
        String found = null;
        for(Enumeration keys = aliases.keys(); keys.hasMoreElements();)
        {
            String aliasPath = (String)keys.nextElement();
            String prefix = aliasPath.toUpperCase();
            // The slash stops "/Sales" from matching "/SalesOld/x", and it keeps the alias path
            // itself from counting as a path inside it.
            if(!prefix.endsWith("/"))
                prefix += "/";
            // With the nested aliases "/A" and "/A/B", the path "/A/B/c" gets "/A/B".
            if(upperPath.startsWith(prefix) && (found == null || aliasPath.length() > found.length()))
                found = aliasPath;
        }
        return found == null ? null : new ResourceAliasImpl(found, (String)aliases.get(found));
    }

    /**
     * @return the aliases that sit directly in the given path
     */
    public Vector getSubAliases(String path, String user)
    {
        Vector subAliases = new Vector();
        Hashtable aliases = getAliases();
        for(Enumeration keys = aliases.keys(); keys.hasMoreElements();)
        {
            String aliasPath = (String)keys.nextElement();
            int index = aliasPath.lastIndexOf("/");
            // "/Sales" has its slash at index 0 and "Sales" has none, so both sit in "/". "/A/B"
            // sits in "/A". A null path matches nothing.
            String parent = index <= 0 ? "/" : aliasPath.substring(0, index);
            if(parent.equalsIgnoreCase(path))
                subAliases.addElement(new ResourceAliasImpl(aliasPath, (String)aliases.get(aliasPath)));
        }
        return subAliases;
    }

    /**
     * Lists the aliases under the root, each with the type of the node it shows.
     */
    public AliasTree getAliasTreeByPrincipal(String principal, byte privilegeType, Hashtable nodePathMap, String user)
    {
        AliasTree tree = new AliasTree(user, principal, "/", "/", String.valueOf(Node.FOLDER), null);
        UINode root = tree.getRoot();
        Vector aliases = getSubAliases("/", user);
        for(int i = 0; i < aliases.size(); i ++)
        {
            ResourceAlias alias = (ResourceAlias)aliases.elementAt(i);
            // The map is keyed by upper-cased path. An alias whose target is not in it is left out
            // of the tree.
            Node node = (Node)nodePathMap.get(alias.resourcePath().toUpperCase());
            if(node == null)
                continue;
            String aliasPath = alias.aliasPath();
            // The label is the last segment, "Sales" for "/Sales".
            root.addChild(aliasPath, aliasPath.substring(aliasPath.lastIndexOf("/") + 1)
                          , String.valueOf(node.getNodeType()), null);
        }
        return tree;
    }

    /**
     * Renames an alias.
     */
    public void upgradeAliasPath(String oldAliasPath, String newAliasPath, String user)
    {
        ResourceAlias alias = getAlias(oldAliasPath, user);
        if(alias == null || aliasTable == null)
            return;
        // Only the key changes; the new record keeps the resource path of the old one.
        aliasTable.deleteRecord(alias.aliasPath());
        aliasTable.addRecord(newAliasPath, alias.resourcePath());
    }

    /**
     * Moves the aliases that show the renamed path, or a path inside it, to the new path.
     */
    public void upgradeAbsolutePathForAlias(String oldAbsolutePath, String newAbsolutePath)
    {
        if(aliasTable == null)
            return;
        // oldAbsolutePath must not be null.
        String oldUpper = oldAbsolutePath.toUpperCase();
        Hashtable aliases = getAliases();
        for(Enumeration keys = aliases.keys(); keys.hasMoreElements();)
        {
            String aliasPath = (String)keys.nextElement();
            String resourcePath = (String)aliases.get(aliasPath);
            String upper = resourcePath.toUpperCase();
            // The slash keeps "/A" from matching a resource under "/AB".
            if(upper.equals(oldUpper) || upper.startsWith(oldUpper + "/"))
            {
                aliasTable.deleteRecord(aliasPath);
                // Old "/A", new "/B" and resource "/a/x/r" give "/B/x/r". The tail is cut by
                // length, so it keeps its own case.
                aliasTable.addRecord(aliasPath, newAbsolutePath + resourcePath.substring(oldAbsolutePath.length()));
            }
        }
    }

    private static class ResourceAliasImpl implements ResourceAlias
    {
        private String aliasPath;
        private String resourcePath;

        ResourceAliasImpl(String aliasPath, String resourcePath)
        {
            this.aliasPath = aliasPath;
            this.resourcePath = resourcePath;
        }

        public String aliasPath()
        {
            return aliasPath;
        }

        public String resourcePath()
        {
            return resourcePath;
        }

        /**
         * An alias built here is never hidden.
         */
        public boolean hidden()
        {
            return false;
        }
    }
}
