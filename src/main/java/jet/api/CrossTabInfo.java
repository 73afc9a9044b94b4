package jet.api;

import java.util.Vector;

/**
 * A new crosstab: its data set, its column, row and aggregate fields (CTRowColFieldInfo,
 * CTAggFieldInfo), its style (-1 for none), whether the aggregates lie across, whether it takes
 * its parent's data set and whether it takes its parent's style.
 */
public class CrossTabInfo
{
	private String dataSet;
	/**
	 * The vectors are held as given, not copied. Designer reads aggregate entries as
	 * CTAggFieldInfo and the rest as CTRowColFieldInfo.
	 */
	private Vector columnFields;
	private Vector rowFields;
	private Vector aggFields;
	private int style;
	private boolean horizontal;
	/**
	 * Both inherit flags start true, so the parent's data set and style apply unless a setter
	 * turns them off.
	 */
	private boolean inheritDataSet = true;
	private boolean styleInherit = true;

	public CrossTabInfo(String dataSet, Vector columnFields, Vector rowFields, Vector aggFields, int style, boolean horizontal)
	{
		this.dataSet = dataSet;
		this.columnFields = columnFields;
		this.rowFields = rowFields;
		this.aggFields = aggFields;
		this.style = style;
		this.horizontal = horizontal;
	}

	public void setInheritDataSet(boolean inheritDataSet)
	{
		this.inheritDataSet = inheritDataSet;
	}

	public void setStyleInherit(boolean styleInherit)
	{
		this.styleInherit = styleInherit;
	}

	public Vector getColumnFields()
	{
		return columnFields;
	}

	public Vector getRowFields()
	{
		return rowFields;
	}

	public Vector getAggFields()
	{
		return aggFields;
	}
}
