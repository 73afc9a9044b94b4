package jet.api;

/**
 * A row or column field of a new crosstab: its name, format, sort order (0 ascending, 1
 * descending, 3 none), display name and the business view node it shows.
 */
public class CTRowColFieldInfo
{
	private String name;
	private String format;
	/**
	 * 0 ascending, 1 descending, 3 none; the value is kept as given, unchecked.
	 */
	private int sortOrder;
	private String displayName;
	/**
	 * Not taken by the constructor; null until setBlName.
	 */
	private String blName;

	public CTRowColFieldInfo(String name, String format, int sortOrder, String displayName)
	{
		this.name = name;
		this.format = format;
		this.sortOrder = sortOrder;
		this.displayName = displayName;
	}

	public void setBlName(String blName)
	{
		this.blName = blName;
	}

	public String getBlName()
	{
		return blName;
	}
}
