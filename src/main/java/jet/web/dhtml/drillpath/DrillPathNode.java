package jet.web.dhtml.drillpath;

import jet.util.DbValueComparer;

/**
 * One step of a drill path: the group (or report) it stands for, the text shown for it, the value
 * drilled on and the script the viewer runs when it is clicked (none for the current step).
 */
public class DrillPathNode
{
	private String name;
	private String display;
	/**
	 * The text of the value drilled on, null until set.
	 */
	private String value = null;
	private DbValueComparer fullValue = null;
	/**
	 * Null for the current step, which the viewer shows without a script.
	 */
	private String link = null;

	public DrillPathNode(String name, String display)
	{
		this.name = name;
		this.display = display;
	}

	public String getName()
	{
		return name;
	}

	public String getDisplay()
	{
		return display;
	}

	public String getValue()
	{
		return value;
	}

	public void setValue(String value)
	{
		this.value = value;
	}

	public void setFullValue(DbValueComparer fullValue)
	{
		this.fullValue = fullValue;
	}

	public void setLink(String link)
	{
		this.link = link;
	}
}
