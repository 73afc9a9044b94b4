package jet.web.dhtml;

import java.util.Arrays;
import java.util.Hashtable;

/**
 * A node of the browse tree of a crosstab dimension (DHTMLRptSheet.loadBrowseInfo): its value
 * (a BrowseInfo of the report service), and its children by branch index, each branch a group
 * with its children by group index. The root is a virtual node without a value.
 */
public class BrowseInfoNode
{
	private BrowseInfoNode parent;
	private Object value;
	/** branch index to its group name */
	private Hashtable branchNames = new Hashtable();
	/** branch index to (group index to node) */
	private Hashtable branches = new Hashtable();

	/**
	 * A node at the group index under the parent (the root: 0, null, null).
	 */
	public BrowseInfoNode(int index, BrowseInfoNode parent, Object value)
	{
		// index is not kept: a node is known only by its key in the parent's branch.
		this.parent = parent;
		this.value = value;
	}

	/**
	 * Adds the branch of the index with its group name (a branch already there keeps its nodes).
	 */
	public void addBranch(int branchIndex, String groupName)
	{
		// Hashtable rejects null values, so a null group name is stored as "".
		Integer key = new Integer(branchIndex);
		branchNames.put(key, groupName == null ? "" : groupName);
		// Adding a branch again only renames it, and its nodes stay.
		if (branches.get(key) == null)
			branches.put(key, new Hashtable());
	}

	/**
	 * The child at the group index of the branch, or null.
	 */
	public BrowseInfoNode getChild(int branchIndex, int groupIndex)
	{
		Hashtable branch = (Hashtable) branches.get(new Integer(branchIndex));
		return branch == null ? null : (BrowseInfoNode) branch.get(new Integer(groupIndex));
	}

	/**
	 * The node at the path {branch indexes, group indexes} below this one, made with its missing
	 * branches and nodes.
	 */
	public BrowseInfoNode getOrCreateNode(int[][] path)
	{
		BrowseInfoNode node = this;
		// path[1] must be at least as long as path[0]. Example: {{0, 2}, {1, 0}} is group 1 of
		// branch 0, then group 0 of branch 2 below it.
		for (int i = 0; i < path[0].length; i++)
		{
			Integer b = new Integer(path[0][i]);
			Hashtable branch = (Hashtable) node.branches.get(b);
			if (branch == null)
			{
				branch = new Hashtable();
				node.branches.put(b, branch);
				// A branch made here has an empty group name until addBranch names it.
				node.branchNames.put(b, "");
			}
			Integer g = new Integer(path[1][i]);
			BrowseInfoNode child = (BrowseInfoNode) branch.get(g);
			if (child == null)
			{
				// New nodes have no value until setValue is called.
				child = new BrowseInfoNode(path[1][i], node, null);
				branch.put(g, child);
			}
			node = child;
		}
		return node;
	}

	/**
	 * The branch indexes of the node in ascending order.
	 */
	public Integer[] getBranchIndexes()
	{
		// Sorted, because Hashtable key order is not fixed.
		Integer[] keys = (Integer[]) branches.keySet().toArray(new Integer[branches.size()]);
		Arrays.sort(keys);
		return keys;
	}

	/**
	 * The number of branches.
	 */
	public int size()
	{
		// Counts branches, not the child nodes in them.
		return branches.size();
	}

	public BrowseInfoNode getParent()
	{
		return parent;
	}

	public Object getValue()
	{
		return value;
	}

	public void setValue(Object value)
	{
		this.value = value;
	}

	/**
	 * Drops the node's branches and their nodes.
	 */
	public void clear()
	{
		// The node's own value and parent stay; only what hangs below goes.
		branches.clear();
		branchNames.clear();
	}
}
