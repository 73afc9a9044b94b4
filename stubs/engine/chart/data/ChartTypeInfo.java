package chart.data;

/**
 * Stand-in for the report engine's chart type facts (not the engine).
 */
public class ChartTypeInfo
{
	/** 4096 for a 3D chart type, 0 for a flat one. */
	public static int getEffect(int type)
	{
		return type & 4096;
	}
}
