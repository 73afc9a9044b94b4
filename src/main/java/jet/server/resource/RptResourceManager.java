package jet.server.resource;

import java.io.File;
import java.util.StringTokenizer;

import jet.server.api.exception.UnknownMIMEType;
import jet.server.api.exception.UnknownResource;

/**
 * The legacy resource tree of a realm, as the path infos ask it: a path is a declared resource
 * node, or a file below the deepest declared node on its way.
 */
public class RptResourceManager
{
	private ResourceTreeMan treeMan;
	private String realm;

	public RptResourceManager(ResourceTreeMan treeMan, String realm)
	{
		this.treeMan = treeMan;
		this.realm = realm;
	}

	public String getRealm()
	{
		return realm;
	}

	/**
	 * @param cause gets the reason when the path is no declared node
	 */
	public RptResourceNode getResourceNode(String user, String path, StringBuffer cause)
	{
		RptResourceNode node = treeMan.getResourceNode(path);
		// cause must be non-null when the path is no declared node. The text is appended, so
		// earlier content stays.
		if(node == null)
			cause.append("no resource node " + path);
		return node;
	}

	/**
	 * @return the file the path stands for: a declared node's own file, else the file below the
	 *         deepest declared node on the way
	 */
	public String getRealPath(String user, String path) throws UnknownResource
	{
		RptResourceNode node = treeMan.getResourceNode(path);
		// A declared node wins over a file at the same path, and its real path may be null.
		if(node != null)
			return node.getRealPath();
		File file = getVirtualFile(path);
		if(file == null)
			throw new UnknownResource(path);
		return file.getPath();
	}

	/**
	 * @return the file of the report of that name in the catalog at the parent path
	 */
	public String getRptRealPath(String user, String parentPath, String reportName) throws UnknownResource
	{
		String catalogPath = getRealPath(user, parentPath);
		File parent = catalogPath == null ? null : new File(catalogPath).getAbsoluteFile().getParentFile();
		// The report must lie in the directory of the catalog file. Example: parent path real path
		// /data/x.cat with report r gives /data/r.
		if(parent == null || !JRptUtil.isRptBelongsToCat(new File(catalogPath), reportName, treeMan.getMIMETypeTable()))
			throw new UnknownResource(parentPath + "/" + reportName);
		return new File(parent, reportName).getPath();
	}

	/**
	 * @return the MIME type of the node followed by '1' when it has sub-nodes, else '0'
	 */
	public String getPathInfo(String user, String path) throws UnknownResource
	{
		RptResourceNode node = treeMan.getResourceNode(path);
		if(node != null)
			return treeMan.getRscNodeInfo(node);
		File file = getVirtualFile(path);
		if(file == null || !file.exists())
			throw new UnknownResource(path);
		if(file.isDirectory())
			return "1";
		String name = file.getName();
		int index = name.lastIndexOf(".");
		// The extension keeps its dot, so "a.b" looks up ".b"; a name without a dot looks up null.
		String type = treeMan.getMIMETypeTable().getMimeType(index == -1 ? null : name.substring(index));
		boolean hasSubNodes = false;
		try
		{
			// Only catalog files count as having sub-nodes.
			hasSubNodes = treeMan.getMIMETypeTable().mimeCheck("application/x-jrcatalog", name);
		}
		catch(UnknownMIMEType e)
		{
		}
		return type + (hasSubNodes ? "1" : "0");
	}

	/**
	 * @return two flags: what the path refers to ('0' nothing, '1' a directory, '2' a file) and
	 *         whether it has sub-nodes
	 */
	public String getReferInfo(String user, String path) throws UnknownResource
	{
		RptResourceNode node = treeMan.getResourceNode(path);
		if(node != null)
			return treeMan.getRscNodeReferInfo(node);
		File file = getVirtualFile(path);
		if(file == null || !file.exists())
			throw new UnknownResource(path);
		return file.isDirectory() ? "11" : "20";
	}

	/**
	 * @return true when the path names a report of the catalog its parent path is
	 */
	public boolean isReport(String user, String path)
	{
		int index = path.lastIndexOf("/");
		// A path with no parent other than the root, such as "/x" or "x", is never a report.
		if(index <= 0)
			return false;
		RptResourceNode parent = treeMan.getResourceNode(path.substring(0, index));
		return parent != null && parent.isCatNode()
			&& JRptUtil.isRptBelongsToCat(parent.getFile(), path.substring(index + 1), treeMan.getMIMETypeTable());
	}

	/**
	 * @return the file below the deepest declared node on the way, null when the path leaves
	 *         that node's directory
	 */
	private File getVirtualFile(String path)
	{
		// Only absolute tree paths are resolved.
		if(path == null || !path.startsWith("/"))
			return null;
		RptResourceNode node = treeMan.getResourceRoot();
		StringTokenizer tokens = new StringTokenizer(path, "/");
		File file = null;
		while(tokens.hasMoreTokens())
		{
			String token = tokens.nextToken();
			// Any ".." ends the lookup, so a path cannot climb out of the declared node's
			// directory.
			if(token.equals(".."))
				return null;
			if(file == null)
			{
				RptResourceNode sub = node.getRscByName(token);
				if(sub != null)
				{
					node = sub;
					continue;
				}
				if(node.getFile() == null)
					return null;
				// For a catalog node the files lie beside the catalog, in its directory.
				file = node.isCatNode() ? node.getFile().getAbsoluteFile().getParentFile() : node.getFile();
			}
			file = new File(file, token);
		}
		// For "/" or a path made only of declared nodes, this is null.
		return file;
	}
}
