package jet.datastream;

import jet.report.JRObjectTemplate;

/**
 * Stand-in for the report engine's page body result (not the engine).
 */
public class DSBody extends DSContainer
{
	public DSBody(JRObjectTemplate template, int objectType, int x, int y, int width, int height)
	{
		super(template, objectType, x, y, width, height);
	}
}
