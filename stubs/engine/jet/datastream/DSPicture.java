package jet.datastream;

import jet.report.JRObjectTemplate;

/**
 * Stand-in for the report engine's picture result (not the engine); the stand-in reports make
 * none.
 */
public class DSPicture extends JRVisiableResult
{
	public DSPicture(JRObjectTemplate template, int x, int y, int width, int height)
	{
		super(template, x, y, width, height);
	}
}
