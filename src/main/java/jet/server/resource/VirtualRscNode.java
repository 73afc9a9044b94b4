/*
 * Mirrors a file-system path as a node in a GUI resource tree, beneath a report-resource node
 * (RptResourceNode) or beneath another virtual node. Children load lazily on the first getSubNodes
 * call. A directory's children come from its listing, and a catalog file's children are its report
 * files, resolved in the catalog's own directory. Reachability and overlap are asked of the
 * nearest RptResourceNode ancestor. addToResource climbs the chain of virtual parents and turns
 * each level into a real RptResourceNode. Parent links are set and cleared only through addSubNode
 * and detachSubNode, so they stay in step with the children list.
 */
package jet.server.resource;

import guitools.GuiUtil;
import guitools.UIResource;
import guitools.tree.TreeNode;

import java.awt.Color;
import java.awt.Image;
import java.io.File;
import java.io.IOException;
import java.util.Vector;

import jet.JSvrResource;
import jet.server.api.exception.UnknownMIMEType;
import jet.server.util.MIMETypeTable;

public class VirtualRscNode implements RscNodeInterface
{
	/**
	 * Icons are loaded on first use by getImage and then shared by every node of this class.
	 */
	private static Image dirImage = null;
	private static Image catImage = null;
	private static Image rptImage = null;
	private static Image fileImage = null;

	private String realPath = null;
	private String name = null;
	private TreeNode parent = null;
	private Vector subNodes = null;
	private File file = null;
	/**
	 * getSubNodes runs refreshSubNodes only while this is false, so later disk changes show up
	 * only when refreshSubNodes is called directly.
	 */
	private boolean subNodesLoaded = false;


	public VirtualRscNode(String realPath, String name)
	{
		file = new File(realPath);
		this.realPath = realPath;
		this.name = name;
	}

	public String getRealPath()
	{
		return realPath;
	}

	public File getFile()
	{
		return file;
	}

	public String getName()
	{
		return name;
	}

	/**
	 * The root's text is put in front with no separator after it. For root "R", child "b" and this
	 * node "c", the loop gives "/c", then "b/c", then "Rb/c".
	 */
	public String getFullName()
	{
		StringBuffer buffer = new StringBuffer(name);
		TreeNode node = parent;
		while (node != null)
		{
			if ( node.getParent() != null)
				buffer.insert(0, '/');
			buffer.insert(0, node.getText());
			node = node.getParent();
		}

		return buffer.toString();
	}

	/**
	 * Returns null if the ancestor is not above this node, and "" if it is this node. The
	 * ancestor's own text is left out: with ancestor A, child "b" and this node "c", the result is
	 * "b/c".
	 */
	public String getRelativeName(RscNodeInterface ancestor)
	{
		if ( ancestor == this )
			return "";

		StringBuffer buffer = new StringBuffer(name);
		TreeNode node = parent;
		while (node != null && node != ancestor)
		{
			if ( node.getParent() != null && node != ancestor)
				buffer.insert(0, '/');
			buffer.insert(0, node.getText());
			node = node.getParent();
		}

		if ( node == null )
			return null;
		else
			return buffer.toString();
	}

	/**
	 * Searches only children that are already loaded and does not trigger a load; the first child
	 * whose displayed text matches wins.
	 */
	public RscNodeInterface getSubNodeByName(String name)
	{
		if ( subNodes != null )
		{
			int count = subNodes.size();
			for ( int i = 0; i < count; i++ )
			{
				VirtualRscNode node = (VirtualRscNode)subNodes.elementAt(i);
				if ( node.getText().equals(name))
					return node;
			}
		}
		return null;
	}

	/**
	 * Recurses up through the virtual parents until it reaches the RptResourceNode, so every
	 * virtual level gets a fresh RptResourceNode inserted. The parent must be one of those two
	 * types, or a cast fails.
	 */
	public RptResourceNode addToResource(boolean reachableOverlapping)
	{
		RptResourceNode node = null;
		if ( parent instanceof VirtualRscNode )
			node = ((VirtualRscNode)parent).addToResource(reachableOverlapping);
		else
			node = (RptResourceNode)parent;

		return insertedToBeRscNode(node, reachableOverlapping);
	}

	/**
	 * A taken name gets digits appended, and each try keeps the earlier digits. For name "a", the
	 * tries run "a", "a0", "a01", "a012". The new node goes at position -1 in the parent.
	 */
	public RptResourceNode insertedToBeRscNode(RptResourceNode parent, boolean reachableOverlapping)
	{
		String rnodeName = name;
		if ( parent.getRscByName(name) != null )
		{
			int i = 0;
			rnodeName = name + i;
			while ( parent.getRscByName(rnodeName) != null )
			{
				i = i + 1;
				rnodeName = rnodeName + i;
			}
		}

		RptResourceNode node = new RptResourceNode(rnodeName, realPath, file, reachableOverlapping);
		parent.insert(node, -1);

		return node;
	}

	public boolean refersTo(String resPath)
	{
		return GuiUtil.areEqual(realPath, resPath);
	}

	/**
	 * Only the top virtual node, the one directly under the RptResourceNode, asks about its own
	 * name, so every node below it shares that answer. The node must be attached, or the cast of a
	 * null parent fails.
	 */
	public boolean isReachable()
	{
		if ( parent instanceof RptResourceNode )
			return ((RptResourceNode)parent).isVrtFileReachableAtLast(name);
		else
			return ((VirtualRscNode)parent).isReachable();
	}

	/**
	 * Only a direct child of an RptResourceNode can be overlapped; nodes deeper in the virtual
	 * tree always report false.
	 */
	public boolean isOverlapped()
	{
		return (parent instanceof RptResourceNode) &&
                ((RptResourceNode)parent).isVrtFileOverlapped(name);
	}

	private void addSubNode(VirtualRscNode node)
	{
		if ( subNodes == null )
			subNodes = new Vector(1);

		subNodes.addElement(node);
		node.setParent(this);
	}

	private void removeAllSubNodes()
	{
		if ( subNodes != null )
		{
			int count = subNodes.size();
			// detaching removes the node from the list, so walk from the end
			for ( int i = count - 1; i >= 0; i-- )
				detachSubNode((VirtualRscNode)subNodes.elementAt(i));
		}
		subNodes = null;
	}

	private void detachSubNode(VirtualRscNode node)
	{
		node.setParent(null);
		subNodes.removeElement(node);
	}

	/**
	 * With no current children, adds one node per name. Otherwise it keeps each existing child
	 * whose real path equals prefix plus a still-unclaimed new name, detaches the rest and appends
	 * nodes for the names nobody claimed. For example, children [x, y] and new names [y, z] become
	 * [y, z].
	 */
	private void updateSubNodes(Vector newSubNodeList, String prefix, MIMETypeTable mimeTable)
	{
		int count = newSubNodeList.size();
		if ( subNodes == null )
		{
			for ( int i = 0; i < count; i++ )
			{
				String subNodeName = (String)newSubNodeList.elementAt(i);
				addSubNode(new VirtualRscNode(prefix + subNodeName, subNodeName));
			}
		}
		else
		{
			int oldCount = subNodes.size();
			int istep = 1;
			String[] paths = new String[count];
			Vector keepedNodeNames = new Vector(count);
			// Walks backwards so that detaching a child does not shift the indices still to be
			// visited.
			for ( int i = oldCount - 1; i >=0 ; i = i - istep )
			{
				VirtualRscNode node = (VirtualRscNode)subNodes.elementAt(i);
				boolean needDetach = true;
				for ( int j = 0; j < count; j++ )
				{
					String subNodeName = (String)newSubNodeList.elementAt(j);
					if ( !keepedNodeNames.contains(subNodeName))
					{
						// Each path is built only once, on first need, and reused across the outer
						// loop.
						if ( paths[j] == null )
							paths[j] = prefix + subNodeName;

						if ( node.refersTo(paths[j]) )
						{
							// A claimed name cannot match a second old child and is not added
							// again below.
							keepedNodeNames.addElement(subNodeName);
							needDetach = false;
							break;
						}
					}
				}

				if ( needDetach )
					detachSubNode(node);
			}

			for ( int i = 0; i < count; i++ )
			{
				String subNodeName = (String)newSubNodeList.elementAt(i);
				if ( !keepedNodeNames.contains(subNodeName))
				{
					String path = prefix + subNodeName;
					addSubNode(new VirtualRscNode(path, subNodeName));
				}
			}
		}
	}

	/**
	 * Callers dereference the result without a null check, so a node must sit under an
	 * RptResourceRoot before any MIME test.
	 */
	private MIMETypeTable getMimeTypeTable()
	{
		TreeNode node = getParent();
		while ( node != null && !(node instanceof RptResourceRoot))
			node = node.getParent();

		if ( node != null )
			return ((RptResourceRoot)node).getMimeTypeTable();
		else
			return null;
	}

	private int typeRank(TreeNode node)
	{
		final int CATEGORY_RANK = 0;
		final int DIRECTORY_RANK = 1;
		final int JRPT_FILE_RANK = 2;

		if ( ((VirtualRscNode)node).isCatNode() )
			return CATEGORY_RANK;
		else if ( ((VirtualRscNode)node).isDirectory() )
			return DIRECTORY_RANK;
		else
			return JRPT_FILE_RANK;
	}

	/**
	 * An unknown MIME type counts as not a catalog.
	 */
	public boolean isCatNode()
	{
		if ( file == null )
			return false;

		MIMETypeTable mimeTable = getMimeTypeTable();
		try
		{
			return mimeTable.mimeCheck("application/x-jrcatalog", file.getName());
		}
		catch (UnknownMIMEType error)
		{
			return false;
		}
	}

	public boolean isJRptNode()
	{
		if ( file == null )
			return false;

		MIMETypeTable mimeTable = getMimeTypeTable();
		try
		{
			// A report file counts as a report node only when its parent is a catalog node.
			return mimeTable.mimeCheck("application/x-jrreport", file.getName()) && ((RscNodeInterface)parent).isCatNode();
		}
		catch (UnknownMIMEType error)
		{
			return false;
		}
	}

	public boolean isDirectory()
	{
		return file.isDirectory();
	}

	public void refreshSubNodes()
	{
		if ( file.exists() )
		{
			MIMETypeTable mimeTable = getMimeTypeTable();
			if ( file.isDirectory() )
			{
				String[] subNodeNames = file.list();
				if ( subNodeNames == null || subNodeNames.length == 0 )
				{
					if ( subNodes != null )
						removeAllSubNodes();
				}
				else
				{
					int count = subNodeNames.length;
					Vector newSubNodeList = new Vector(count);
					for ( int i = 0; i < count; i++ )
						newSubNodeList.addElement(subNodeNames[i]);

					// Makes sure exactly one separator comes between the directory path and each
					// entry name.
					String prefix = realPath.endsWith(File.separator) ? realPath : realPath + File.separator;
					updateSubNodes(newSubNodeList, prefix, mimeTable);
				}
			}
			else
			{
				boolean noSubNode = false;
				try
				{
					if ( mimeTable.mimeCheck("application/x-jrcatalog", file.getName()) )
					{
						try
						{
							// Report files named by a catalog are resolved in the directory that
							// holds the catalog file.
							String currentDirPath = new File(realPath).getParent();
							Vector newSubNodeNameList = JRptUtil.getRptFiles(file, mimeTable);
							if ( newSubNodeNameList.size() <= 0 )
								noSubNode = true;
							else
							{
								String prefix = currentDirPath.endsWith(File.separator) ? currentDirPath : currentDirPath + File.separator;
								updateSubNodes(newSubNodeNameList, prefix, mimeTable);
							}
						}
						catch (IOException error)
						{
						}
					}
					else
						noSubNode = true;
				}
				catch (UnknownMIMEType error)
				{
					noSubNode = true;
				}

				if ( noSubNode && subNodes != null )
					removeAllSubNodes();
			}
		}
		else if ( subNodes != null )
			removeAllSubNodes();
	}

	/**
	 * May return null when the node has no children.
	 */
	public Vector getSubNodes()
	{
		if (!subNodesLoaded)
		{
			refreshSubNodes();
			subNodesLoaded = true;
		}
		return subNodes;
	}

	public int numberOfSubNodes()
	{
		return subNodes == null ? 0 : subNodes.size();
	}

	public int indexOfSubNode(TreeNode subNode)
	{
		return subNodes == null ? -1 : subNodes.indexOf(subNode);
	}

	public TreeNode getSubNode(int index)
	{
		// An index out of range throws from Vector.elementAt.
		return subNodes == null ? null : (TreeNode)subNodes.elementAt(index);
	}

	public String getText()
	{
		return name;
	}

	public boolean isVisible()
	{
		return false;
	}

	public boolean isSelectable()
	{
		return true;
	}

	public Color getFontColor()
	{
		if ( isReachable() )
			return UIResource.getColor("Text Color");
		else
			return UIResource.getColor("Inactive Text");
	}

	public Image getImage()
	{
		// The order of tests decides the icon: catalog first, then report, then directory, then
		// plain file.
		if ( isCatNode() )
		{
			if ( catImage == null )
				catImage = JSvrResource.getImage("cat");
			return catImage;
		}
		else if ( isJRptNode() )
		{
			if ( rptImage == null )
				rptImage = JSvrResource.getImage("RptPanel");
			return rptImage;
		}
		else if ( isDirectory() )
		{
			if ( dirImage == null )
				dirImage = JSvrResource.getImage("dir");
			return dirImage;
		}
		else
		{
			if ( fileImage == null )
				fileImage = JSvrResource.getImage("file");
			return fileImage;
		}
	}

	public boolean isEditable()
	{
		return false;
	}

	public boolean isTextValid(String str)
	{
		return false;
	}

	public TreeNode getParent()
	{
		return parent;
	}

	public void setText(String value)
	{
	}

	public boolean needSort()
	{
		return true;
	}

	/**
	 * Orders by typeRank first, then by name ignoring case; a catalog named "z" sorts before a
	 * directory named "a".
	 */
	public int compare(TreeNode node1, TreeNode node2)
	{
		//sort category, folder, rpt file in turn
		int rank1 = typeRank(node1);
		int rank2 = typeRank(node2);
		if ( rank1 == rank2 )
			return node1.getText().toUpperCase().compareTo(node2.getText().toUpperCase());
		else
			return rank1 - rank2;
	}

	public void deleted()
	{
	}

	/**
	 * Only addSubNode and detachSubNode call this, which keeps the parent link matching the
	 * children list.
	 */
	protected void setParent(TreeNode parent)
	{
		this.parent = parent;
	}
}
