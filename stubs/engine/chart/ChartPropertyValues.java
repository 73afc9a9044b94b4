package chart;

/**
 * Stand-in for the report engine's chart property names (not the engine): the names of the chart
 * types by number; a number with bit 4096 set is the 3D form of the type.
 */
public class ChartPropertyValues
{
	public static final String[] TYPE_NAMES = {"Bar", "Line", "Pie", "Area", "Scatter", "Bubble", "Radar", "Stock", "Gauge", "Column"};

	/** The type's name ("3D" in front for a 3D type), or null for an unknown number. */
	public static String mapTypeFromIntToStr(int type)
	{
		int base = type & ~4096;
		if (base < 0 || base >= TYPE_NAMES.length)
			return null;
		return ((type & 4096) != 0 ? "3D" : "") + TYPE_NAMES[base];
	}

	public static String mapTypeFromIntToStr(Integer type)
	{
		return type == null ? null : mapTypeFromIntToStr(type.intValue());
	}
}
