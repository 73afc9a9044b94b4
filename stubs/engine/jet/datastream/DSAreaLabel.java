package jet.datastream;

import jet.report.JRObjectTemplate;

/**
 * Stand-in for the report engine's label result (not the engine): the title and the column labels of a result page.
 */
public class DSAreaLabel extends DSField
{
	public DSAreaLabel(JRObjectTemplate template, String text, int x, int y, int width, int height)
	{
		super(template, text, x, y, width, height);
	}
}
