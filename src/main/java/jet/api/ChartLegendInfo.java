package jet.api;

/**
 * Legend settings read by ChartHandler. Layout 0 is Auto there, and 1 to 4 are the constants
 * below.
 */
public class ChartLegendInfo
{
	String name;
	boolean visible;
	int layout;
	/**
	 * legend At the top
	 * */
	public final static int TOP = 1;
	/**
	 * legend At the right
	 * */
	public final static int RIGHT = 2;
	/**
	 * legend At the bottom
	 * */
	public final static int BOTTOM = 3;
	/**
	 * legend At the left
	 * */
	public final static int LEFT = 4;

	/**
	 * @param name The instance name
	 * @param visible true or false
	 */
	public ChartLegendInfo( String name, boolean visible )
	{
		this.name = name;
		this.visible = visible;
		// Layout 0, which ChartHandler.layoutName maps to "Auto".
		this.layout = 0;
	}

	/**
	 * @param name The instance name
	 * @param visible true or false
	 * @param layout TOP, RIGHT, BOTTOM or LEFT
	 */
	public ChartLegendInfo( String name, boolean visible ,int layout)
	{
		this.name = name;
		this.visible = visible;
		this.layout = layout;
	}


	/**
	 * Get the string represent of ChartLegendInfo.
	 *
	 * @return String
	 */
	public String toString()
	{
		// layout is not part of the string.
		return "ChartLegendInfo["+name+','+visible+']';
	}
}
