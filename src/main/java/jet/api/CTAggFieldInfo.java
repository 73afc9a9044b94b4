package jet.api;

/**
 * An aggregate field of a new crosstab: its name, format, aggregate function (-1 for the
 * measure's own), its position among the aggregates, display name and the business view node it
 * sums.
 */
public class CTAggFieldInfo
{
	private String name;
	private String format;
	/**
	 * -1 takes the measure's own aggregate function.
	 */
	private int function;
	private int index;
	private String displayName;
	/**
	 * Not taken by the constructor; null until setBlName.
	 */
	private String blName;

	public CTAggFieldInfo(String name, String format, int function, int index, String displayName)
	{
		this.name = name;
		this.format = format;
		this.function = function;
		this.index = index;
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
