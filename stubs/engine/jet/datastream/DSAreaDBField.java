package jet.datastream;

import jet.connect.DbValue;
import jet.report.JRObjectTemplate;

/**
 * Stand-in for the report engine's data field result inside an area (not the engine).
 */
public class DSAreaDBField extends DSDBField
{
	public DSAreaDBField(JRObjectTemplate template, DbValue value, String text, int x, int y, int width, int height)
	{
		super(template, value, text, x, y, width, height);
	}
}
