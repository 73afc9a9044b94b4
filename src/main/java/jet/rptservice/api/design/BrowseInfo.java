package jet.rptservice.api.design;

import jet.connect.DbValue;

/**
 * A node of a crosstab's browse tree: the group it is of (name and index), the index of the
 * branch it is on, its place in the crosstab's group tree and its value.
 */
public class BrowseInfo
{
	private String groupName;
	private int groupIndex;
	private int branchIndex;
	/**
	 * The node's place in the group tree, in the same int[][] form the design service takes back
	 * to go down a branch.
	 */
	private int[][] groupNodeIndex;
	private DbValue value;

	public BrowseInfo(String groupName, int groupIndex, int branchIndex, int[][] groupNodeIndex, DbValue value)
	{
		this.groupName = groupName;
		this.groupIndex = groupIndex;
		this.branchIndex = branchIndex;
		this.groupNodeIndex = groupNodeIndex;
		this.value = value;
	}

	public String getGroupName()
	{
		return groupName;
	}

	public int getGroupIndex()
	{
		return groupIndex;
	}

	public int getBranchIndex()
	{
		return branchIndex;
	}

	/**
	 * Returned as held, not copied, so a change to the array changes this node.
	 */
	public int[][] getGroupNodeIndex()
	{
		return groupNodeIndex;
	}

	/** The node's value, or null for a node of no value (the root). */
	public DbValue getValue()
	{
		return value;
	}
}
