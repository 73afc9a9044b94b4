package jet.server.resource;

import guitools.tree.TreeNode;

/**
 * A node of the legacy resource tree: a declared resource node or a file under one.
 */
public interface RscNodeInterface extends TreeNode
{
	/**
	 * @return true if the node refers to a catalog file
	 */
	public boolean isCatNode();
}
