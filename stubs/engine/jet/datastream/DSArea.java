package jet.datastream;

import jet.report.JRObjectTemplate;

/**
 * Stand-in for the report engine's area result (not the engine).
 */
public class DSArea extends DSContainer
{
	public DSArea(JRObjectTemplate template, int objectType, int x, int y, int width, int height)
	{
		super(template, objectType, x, y, width, height);
	}
}
