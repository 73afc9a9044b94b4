package jet.api;

import java.util.Vector;

/**
 * One table in a template: its data set, header and footer, children, layout flags and table type.
 */
public class TableTemplateInfo
{
	private double					height, width;

	private String					dataSet;

	private TableHeaderFooterInfo		headerInfo, footerInfo;
	private Vector					children;

	private boolean					horizontal;
	/**
	 * Styles are inherited and not cleared by default. The other flags default to false.
	 */
	private boolean					styleInherit		= true;
	private boolean					clearCurStyle		= false;
	private boolean					alignSummaryVertically;
	private boolean					inheritDataSet;

	/**
	 * Table types; GROUP_LEFT_ABOVE is the default.
	 */
	public static final int			GROUP_ABOVE			= 0;
	public static final int			GROUP_LEFT			= 1;
	public static final int			GROUP_LEFT_ABOVE	= 2;
	public static final int			SUMMARY_TABLE		= 3;
	
	private int tableType = GROUP_LEFT_ABOVE;

	/**
	 * Creats an instance of <code>TableTemplateInfo</code>.
	 * 
	 * @param dataSet
	 *            dataSet that this table based on.
	 * @param headers
	 *            Table headers.
	 * @param footers
	 *            Table footers.
	 * @param children
	 *            the children of this template table.
	 * @param horizontal
	 *            Is the table layed out horizontally(such as columnar mode).
	 */
	public TableTemplateInfo(String dataSet, TableHeaderFooterInfo headers, TableHeaderFooterInfo footers,
			Vector children, boolean horizontal)
	{
		// Everything is stored as given, so null headers, footers or children are accepted. The
		// children vector is shared with the caller.
		this.dataSet = dataSet;
		headerInfo = headers;
		footerInfo = footers;
		this.children = children;
		this.horizontal = horizontal;
	}

	/**
	 * Gets the dataSet that this table based on.
	 * 
	 * @return dataSet that this table based on.
	 */
	public String getDataSet()
	{
		return dataSet;
	}

	/**
	 * Sets the dataSet that this table based on.
	 * 
	 * @param dataSet
	 *            dataSet that this table based on.
	 */
	public void setDataSet(String dataSet)
	{
		this.dataSet = dataSet;
	}

	/**
	 * Returns the children of this template table.
	 * 
	 * @return the children of this template table.
	 */
	public Vector getChildren()
	{
		return children;
	}

	/**
	 * Sets the children of this template table.
	 * 
	 * @param children
	 *            the children of this template table.
	 */
	public void setChildren(Vector children)
	{
		this.children = children;
	}

	/**
	 * Gets the template width
	 * 
	 * @return the template width
	 */
	public double getWidth()
	{
		return width;
	}

	/**
	 * Sets the template width
	 * 
	 * @param d
	 *            template width
	 */
	public void setWidth(double d)
	{
		width = d;
	}

	/**
	 * Gets template height.
	 * 
	 * @return template height
	 */
	public double getHeight()
	{
		return height;
	}

	/**
	 * Sets template height.
	 * 
	 * @param d
	 *            a double variable indicates this template height.
	 */
	public void setHeight(double d)
	{
		height = d;
	}

	/**
	 * Gets the table footers.
	 * 
	 * @return the table footers.
	 */
	public TableHeaderFooterInfo getFooterInfo()
	{
		return footerInfo;
	}

	/**
	 * Sets the table footers.
	 * 
	 * @param info
	 *            footers of this table
	 */
	public void setFooterInfo(TableHeaderFooterInfo info)
	{
		footerInfo = info;
	}

	/**
	 * Gets the table headers.
	 * 
	 * @return the table headers.
	 */
	public TableHeaderFooterInfo getHeaderInfo()
	{
		return headerInfo;
	}

	/**
	 * Sets the table headers.
	 * 
	 * @param info
	 *            headers of this table
	 */
	public void setHeaderInfo(TableHeaderFooterInfo info)
	{
		headerInfo = info;
	}

	/**
	 * Gets whether the table is layed out horizontally(such as columnar mode).
	 * 
	 * @return whether the table is layed out horizontally(such as columnar
	 *         mode).
	 */
	public boolean isHorizontal()
	{
		return horizontal;
	}

	/**
	 * Sets whether the table is layed out horizontally(such as columnar mode).
	 * 
	 * @param b
	 *            whether the table is layed out horizontally(such as columnar
	 *            mode).
	 */
	public void setHorizontal(boolean b)
	{
		horizontal = b;
	}

	/**
	 * Gets if the style is inherited.
	 * 
	 * @return if the style is inherited
	 */
	public boolean isStyleInherit()
	{
		return styleInherit;
	}

	/**
	 * Sets if the style is inherited.
	 * 
	 * @param b
	 *            if the style is inherited
	 */
	public void setStyleInherit(boolean b)
	{
		styleInherit = b;
	}

	/**
	 * Gets if the current style is cleared.
	 * 
	 * @return if the current style is cleared.
	 */
	public boolean isClearCurStyle()
	{
		return clearCurStyle;
	}

	/**
	 * Sets if the current style is cleared.
	 * 
	 * @param b
	 *            if the current style is cleared.
	 */
	public void setClearCurStyle(boolean b)
	{
		clearCurStyle = b;
	}

	public boolean isAlignSummaryVertically()
	{
		return alignSummaryVertically;
	}

	public void setAlignSummaryVertically(boolean b)
	{
		alignSummaryVertically = b;
	}

	public boolean isInheritDataSet()
	{
		return inheritDataSet;
	}

	public void setInheritDataSet(boolean b)
	{
		inheritDataSet = b;
	}
	
	/**
	 * For internal use only.
	 * @param type the table type
	 */
	public void setTableType(int type){
		// Public, while the getter is package-private. No range check is made, so values outside 0
		// to 3 are stored unchanged.
		this.tableType = type;
	}
	
	/**
	 * For internal use only.
	 */
	int getTableType(){
		return tableType;
	}
}
