package jet.datastream;

import jet.report.JRObjectTemplate;

/**
 * Stand-in for the report engine's map text result (not the engine); the stand-in reports make none.
 */
public class DSMapTextField extends DSField
{
	public DSMapTextField(JRObjectTemplate template, String text, int x, int y, int width, int height)
	{
		super(template, text, x, y, width, height);
	}
}
