package jet.datastream;

import jet.report.JRObjectTemplate;

/**
 * Stand-in for the report engine's text result (not the engine): a label or field with its text.
 */
public class DSField extends JRVisiableResult
{
	protected String text;

	public DSField(JRObjectTemplate template, String text, int x, int y, int width, int height)
	{
		super(template, x, y, width, height);
		this.text = text;
	}

	public String getText()
	{
		return text;
	}
}
