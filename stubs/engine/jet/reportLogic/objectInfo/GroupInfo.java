package jet.reportLogic.objectInfo;

import java.util.Vector;

/**
 * Stand-in for the report engine's group level of a table's structure (not the engine): the field
 * grouped by, its sort, its label settings, and what it holds (a deeper group or the detail).
 */
public class GroupInfo
{
	private String blName;
	private int sortType;
	private FieldInfo groupFieldInfo;
	private Vector children = new Vector();
	private int groupNameLocation = 0;
	private boolean indentGroupName = false;
	private int indentSize = 0;

	/**
	 * blName is the field grouped by; sortType 1 ascending, 2 descending.
	 */
	public GroupInfo(String blName, Object groupBy, int sortType, Object summaries, boolean showName)
	{
		this.blName = blName;
		this.sortType = sortType;
		this.groupFieldInfo = new FieldInfo(blName);
	}

	public String getBLName()
	{
		return blName;
	}

	public int getSortType()
	{
		return sortType;
	}

	public void setSortType(int sortType)
	{
		this.sortType = sortType;
	}

	public FieldInfo getGroupFieldInfo()
	{
		return groupFieldInfo;
	}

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

	public void setGroupNameLocation(int location)
	{
		this.groupNameLocation = location;
	}

	public void setIndentGroupName(boolean indent)
	{
		this.indentGroupName = indent;
	}

	public void setIndentSize(int size)
	{
		this.indentSize = size;
	}

	/** The label shown for the grouped field. */
	public static class FieldInfo
	{
		private String displayName;

		FieldInfo(String displayName)
		{
			this.displayName = displayName;
		}

		public void setDisplayName(String displayName)
		{
			this.displayName = displayName;
		}
	}
}
