package jet.rptservice.api.design;

import java.util.Map;

/**
 * A drill action taken on a component: its operation, the group levels it went through (their
 * panels, group names and display names) and the values drilled on, by level index.
 */
public class DrillPathInfo
{
	private int actionOp;
	private String[] groupPanelNames;
	private String[] groupNames;
	private String[] displayNames;
	/**
	 * Keys are Integer level indexes 0, 1, ... matching the entries of the name arrays.
	 */
	private Map actionValue;

	/**
	 * The three name arrays are index-matched: entry i of each belongs to drill level i.
	 */
	public DrillPathInfo(int actionOp, String[] groupPanelNames, String[] groupNames, String[] displayNames, Map actionValue)
	{
		this.actionOp = actionOp;
		this.groupPanelNames = groupPanelNames;
		this.groupNames = groupNames;
		this.displayNames = displayNames;
		this.actionValue = actionValue;
	}

	/**
	 * One of the viewer's drill operation codes.
	 */
	public int getActionOp()
	{
		return actionOp;
	}

	public String[] getGroupPanelNames()
	{
		return groupPanelNames;
	}

	public String[] getGroupNames()
	{
		return groupNames;
	}

	public String[] getDisplayNames()
	{
		return displayNames;
	}

	/** The values drilled on (DbValueComparer or DbValue), by Integer level index. */
	public Map getActionValue()
	{
		return actionValue;
	}
}
