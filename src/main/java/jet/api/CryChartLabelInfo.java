package jet.api;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * The titles of a new chart, by type (Integer to TitleInfo), and whether the chart lies
 * horizontally (its x axis then runs up the left side).
 */
public class CryChartLabelInfo extends ChartLabelInfo
{
	private Hashtable htTable;
	private boolean horizontal;

	public CryChartLabelInfo(Hashtable htTable, boolean horizontal)
	{
		this.htTable = htTable;
		this.horizontal = horizontal;
	}

	public Hashtable getHtTable()
	{
		return htTable;
	}

	public boolean isHorizontal()
	{
		return horizontal;
	}

	/** The titles. */
	public Enumeration getTitles()
	{
		// Titles come in the hashtable's order, not sorted by type. A null table fails here.
		return htTable.elements();
	}
}
