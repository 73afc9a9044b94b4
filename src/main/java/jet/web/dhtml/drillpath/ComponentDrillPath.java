package jet.web.dhtml.drillpath;

import java.util.Vector;

/**
 * The drill path the viewer shows for a component (its instance name): one DrillPath a level.
 * Type 1 is a drill path, 2 the master/detail link chain, 3 the goto-detail chain, -1 one with
 * nothing to go back to.
 */
public class ComponentDrillPath
{
	private String instName;
	private int type;
	private String display = null;
	private Vector paths = new Vector();

	public ComponentDrillPath(String instName)
	{
		// -1 when no type is given.
		this(instName, -1);
	}

	public ComponentDrillPath(String instName, int type)
	{
		this.instName = instName;
		this.type = type;
	}

	public String getInstName()
	{
		return instName;
	}

	public int getType()
	{
		return type;
	}

	public void setType(int type)
	{
		this.type = type;
	}

	public String getDisplay()
	{
		return display;
	}

	public void setDisplay(String display)
	{
		this.display = display;
	}

	public void add(DrillPath path)
	{
		paths.addElement(path);
	}

	/**
	 * Inserts the level at index; an index past the end appends it.
	 */
	public void add(int index, DrillPath path)
	{
		if (index >= paths.size())
			paths.addElement(path);
		else
			paths.insertElementAt(path, index);
	}

	public DrillPath remove(int index)
	{
		// Unlike getDrillPath(int), an index out of range throws here.
		return (DrillPath) paths.remove(index);
	}

	public DrillPath getDrillPath(int index)
	{
		// Out-of-range indexes, negative ones too, give null instead of throwing.
		return index < 0 || index >= paths.size() ? null : (DrillPath) paths.elementAt(index);
	}

	/**
	 * The level of the group, or null.
	 */
	public DrillPath getDrillPath(String groupName)
	{
		for (int i = 0; i < paths.size(); i++)
		{
			DrillPath p = (DrillPath) paths.elementAt(i);
			// Levels without a group name never match, so a null groupName finds nothing. The
			// first match wins.
			if (p.getGroupName() != null && p.getGroupName().equals(groupName))
				return p;
		}
		return null;
	}

	public void setDrillPath(int index, DrillPath path)
	{
		// The index must already exist, because setElementAt never appends.
		paths.setElementAt(path, index);
	}

	public int indexOf(DrillPath path)
	{
		return paths.indexOf(path);
	}

	public int size()
	{
		return paths.size();
	}

	public boolean isEmpty()
	{
		return paths.isEmpty();
	}

	public void clear()
	{
		paths.clear();
	}
}
