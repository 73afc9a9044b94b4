package jet.datastream;

import jet.report.JRObjectTemplate;

/**
 * Stand-in for the report engine's crosstab field result (not the engine); the stand-in reports make none.
 */
public class DSCTField extends DSField
{
	public DSCTField(JRObjectTemplate template, String text, int x, int y, int width, int height)
	{
		super(template, text, x, y, width, height);
	}
}
