package jet.datastream;

import jet.connect.DbValue;
import jet.report.JRObjectTemplate;

/**
 * Stand-in for the report engine's data field result (not the engine): the value shown and its
 * text.
 */
public class DSDBField extends DSField
{
	protected DbValue value;

	public DSDBField(JRObjectTemplate template, DbValue value, String text, int x, int y, int width, int height)
	{
		super(template, text, x, y, width, height);
		this.value = value;
	}

	public DbValue getValue()
	{
		return value;
	}
}
