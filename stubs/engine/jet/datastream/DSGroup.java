package jet.datastream;

import jet.report.JRObjectTemplate;

/**
 * Stand-in for the report engine's group result (not the engine).
 */
public class DSGroup extends DSContainer
{
	public DSGroup(JRObjectTemplate template, int objectType, int x, int y, int width, int height)
	{
		super(template, objectType, x, y, width, height);
	}
}
