package jet.api;

import java.awt.Font;

/**
 * A title of a new chart: its text, its font and its type, which says where it is
 * laid out (see getType).
 */
public class TitleInfo
{
	private static final String[] TYPES = {"Title", "Subtitle", "XAxisTitle", "Footnote", "YAxisTitle",
		"Y2AxisTitle", "ZAxisTitle"};

	public String text;
	public Font font;
	public int type;

	public TitleInfo(int type, String text, Font font)
	{
		this.type = type;
		this.text = text;
		this.font = font;
	}

	/** The instance name of a title of the type: 0 title, 1 subtitle, 2 x axis, 3 foot note, 4 y axis, 5 second y axis, 6 z axis. */
	public static String getType(int type)
	{
		// The index is the type number, so an index outside 0 to 6 throws
		// ArrayIndexOutOfBoundsException, and TYPES must keep this order.
		return TYPES[type];
	}
}
