package jet.web.dhtml.drillpath;

import java.util.Vector;

/**
 * The steps of one drill level (a group of a component, or a report of a link chain), the last
 * one the current step.
 */
public class DrillPath
{
	private String groupName;
	private Vector nodes = new Vector();

	public DrillPath(String groupName)
	{
		this.groupName = groupName;
	}

	public String getGroupName()
	{
		return groupName;
	}

	public void setGroupName(String groupName)
	{
		this.groupName = groupName;
	}

	public void addNode(DrillPathNode node)
	{
		// The step added last becomes the current one.
		nodes.addElement(node);
	}

	public void addNode(int index, DrillPathNode node)
	{
		// Unlike ComponentDrillPath.add(int, ...), an index past the end throws here rather than
		// appending.
		nodes.insertElementAt(node, index);
	}

	/**
	 * Adds a step and answers it.
	 */
	public DrillPathNode addNode(String name, String display)
	{
		DrillPathNode node = new DrillPathNode(name, display);
		nodes.addElement(node);
		return node;
	}

	public DrillPathNode getNode(int index)
	{
		// Throws for an index out of range, as removeNode does.
		return (DrillPathNode) nodes.elementAt(index);
	}

	public void removeNode(int index)
	{
		nodes.removeElementAt(index);
	}

	/**
	 * The last step, or null for none.
	 */
	public DrillPathNode getCurrentNode()
	{
		return nodes.size() == 0 ? null : (DrillPathNode) nodes.lastElement();
	}

	public int size()
	{
		return nodes.size();
	}
}
