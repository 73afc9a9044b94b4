package jet.server.resource;

import guitools.tree.TreeNode;

import java.io.File;
import java.util.Vector;

import jet.server.api.exception.UnknownMIMEType;
import jet.server.util.MIMETypeTable;

/**
 * A declared node of the legacy resource tree. It may refer to a real directory or file (its real
 * path); the files under a directory node are its virtual sub-nodes, reachable by default or not
 * (DefReachableOfSubnodes 0 or 1), except the exception files, whose reachability is the other
 * one. A virtual file overlapped by a declared sub-node referring to it is reachable as that
 * sub-node says.
 */
public class RptResourceNode implements RscNodeInterface
{
	private String name;
	private String realPath;
	private File file;
	private boolean isFinal;
	/**
	 * True unless set by the second constructor.
	 */
	private boolean reachableOverlapping = true;
	private TreeNode parent = null;
	private Vector rscNodes = null;
	private String description = null;
	private int defReachableOfSubnodes = 0;
	private boolean mapSharedDisk = false;
	private Vector excpFiles = null;
	private boolean excpFilesReachable = false;
	private boolean needSort = true;
	private int order = -1;

	/**
	 * The file is derived from the real path.
	 */
	public RptResourceNode(String name, String realPath, boolean isFinal)
	{
		this.name = name;
		this.isFinal = isFinal;
		setRealPath(realPath);
	}

	/**
	 * The file is taken as given and is not derived from realPath, so the two may differ.
	 */
	public RptResourceNode(String name, String realPath, File file, boolean reachableOverlapping)
	{
		this.name = name;
		this.realPath = realPath;
		this.file = file;
		this.reachableOverlapping = reachableOverlapping;
	}

	public String getName()
	{
		return name;
	}

	public String getText()
	{
		return name;
	}

	public TreeNode getParent()
	{
		return parent;
	}

	/**
	 * @return "/" for the root, else the names from the root joined by "/"
	 */
	public String getFullName()
	{
		if(parent == null)
			return "/";
		String parentName = ((RptResourceNode)parent).getFullName();
		// Example: under the root, "a" gives "/a", and its child "b" gives "/a/b". Every ancestor
		// must be an RptResourceNode.
		return parentName.equals("/") ? "/" + name : parentName + "/" + name;
	}

	public String getRealPath()
	{
		return realPath;
	}

	public void setRealPath(String realPath)
	{
		this.realPath = realPath;
		this.file = realPath == null ? null : new File(realPath);
	}

	public File getFile()
	{
		return file;
	}

	public boolean isDirectory()
	{
		// Checked on disk on each call.
		return file != null && file.isDirectory();
	}

	public boolean isCatNode()
	{
		// A directory is never a catalog, even when its name matches the catalog type.
		if(file == null || file.isDirectory())
			return false;
		try
		{
			return getMimeTable().mimeCheck("application/x-jrcatalog", file.getName());
		}
		catch(UnknownMIMEType e)
		{
			return false;
		}
	}

	private MIMETypeTable getMimeTable()
	{
		TreeNode node = this;
		// A node not yet under a root uses the default table.
		while(node != null && !(node instanceof RptResourceRoot))
			node = node.getParent();
		MIMETypeTable table = node == null ? null : ((RptResourceRoot)node).getMimeTypeTable();
		return table == null ? MIMETypeTable.getDefaultMIMETypeTable() : table;
	}

	public RptResourceNode getRscByName(String subName)
	{
		for(int i = 0; rscNodes != null && i < rscNodes.size(); i++)
		{
			RptResourceNode node = (RptResourceNode)rscNodes.elementAt(i);
			// The first sub-node with exactly that name, searched in order.
			if(node.getName().equals(subName))
				return node;
		}
		return null;
	}

	public Vector getRscNodes()
	{
		return rscNodes;
	}

	public boolean hasRscSubNodes()
	{
		return rscNodes != null && rscNodes.size() > 0;
	}

	/**
	 * @param index the position, -1 for the end
	 */
	public void insert(RptResourceNode node, int index)
	{
		if(rscNodes == null)
			rscNodes = new Vector();
		// Any index out of range, not only -1, appends.
		if(index < 0 || index > rscNodes.size())
			rscNodes.addElement(node);
		else
			rscNodes.insertElementAt(node, index);
		// The node is not removed from a former parent's list.
		node.parent = this;
	}

	public String getDescription()
	{
		return description;
	}

	public void setDescription(String description)
	{
		this.description = description;
	}

	public int getDefReachableOfSubnodes()
	{
		return defReachableOfSubnodes;
	}

	public void setDefReachableOfSubnodes(int defReachable)
	{
		this.defReachableOfSubnodes = defReachable;
	}

	public boolean isMapSharedDisk()
	{
		return mapSharedDisk;
	}

	public void setMapSharedDisk(boolean mapSharedDisk)
	{
		this.mapSharedDisk = mapSharedDisk;
	}

	public Vector getExcpFiles()
	{
		return excpFiles;
	}

	public boolean isExcpFilesReachable()
	{
		return excpFilesReachable;
	}

	public void setReachableFiles(Vector excpFiles, boolean excpFilesReachable)
	{
		// Keeps the vector itself, so later changes to it take effect.
		this.excpFiles = excpFiles;
		this.excpFilesReachable = excpFilesReachable;
	}

	public boolean needSort()
	{
		return needSort;
	}

	public void setNeedSort(boolean needSort)
	{
		this.needSort = needSort;
	}

	public int getOrder()
	{
		return order;
	}

	public void setOrder(int order)
	{
		this.order = order;
	}

	/**
	 * @return whether the file of the given name under this node is reachable by the node's own
	 *         settings
	 */
	public boolean isVrtFileReachable(String fileName)
	{
		if(excpFiles != null && excpFiles.contains(fileName))
			return excpFilesReachable;
		// 0 means reachable by default; any other value means not reachable.
		return defReachableOfSubnodes == 0;
	}

	/**
	 * @return true when a declared sub-node refers to the file of the given name
	 */
	public boolean isVrtFileOverlapped(String fileName)
	{
		return getOverlappingNode(fileName) != null;
	}

	/**
	 * Reachability after overlapping: a file a declared sub-node refers to is reachable as that
	 * sub-node says, any other as the node's settings say.
	 */
	public boolean isVrtFileReachableAtLast(String fileName)
	{
		RptResourceNode node = getOverlappingNode(fileName);
		if(node != null)
			return node.reachableOverlapping;
		return isVrtFileReachable(fileName);
	}

	private RptResourceNode getOverlappingNode(String fileName)
	{
		if(file == null || rscNodes == null)
			return null;
		// Example: for a catalog node on /d/main, the name resolves in /d.
		File dir = isCatNode() ? file.getAbsoluteFile().getParentFile() : file;
		File virtual = new File(dir, fileName).getAbsoluteFile();
		for(int i = 0; i < rscNodes.size(); i++)
		{
			RptResourceNode node = (RptResourceNode)rscNodes.elementAt(i);
			// Absolute files are compared without canonical resolution, so a link or a differently
			// spelled path does not overlap.
			if(node.getFile() != null && node.getFile().getAbsoluteFile().equals(virtual))
				return node;
		}
		return null;
	}

	public String toString()
	{
		return "RptResourceNode[" + getFullName() + ", realPath=" + realPath + "]";
	}
}
