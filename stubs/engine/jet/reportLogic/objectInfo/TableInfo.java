package jet.reportLogic.objectInfo;

import java.util.Vector;

/**
 * Stand-in for the report engine's structure of a table (not the engine): its top group (groups
 * nest one in the other) or its detail.
 */
public class TableInfo
{
	private Vector children = new Vector();

	public Vector getChildren()
	{
		return children;
	}

	public void addChild(Object child)
	{
		children.addElement(child);
	}

	public void removeChild(Object child)
	{
		children.removeElement(child);
	}

	/** The groups from the outermost in. */
	public Vector getGroupInfos()
	{
		Vector groups = new Vector();
		Vector level = children;
		boolean found = true;
		while (found)
		{
			found = false;
			for (int i = 0; i < level.size() && !found; i++)
			{
				if (level.elementAt(i) instanceof GroupInfo)
				{
					GroupInfo g = (GroupInfo)level.elementAt(i);
					groups.addElement(g);
					level = g.getChildren();
					found = true;
				}
			}
		}
		return groups;
	}
}
