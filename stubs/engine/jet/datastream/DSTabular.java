package jet.datastream;

import jet.report.JRObjectTemplate;

/**
 * Stand-in for the report engine's tabular result (not the engine).
 */
public class DSTabular extends DSContainer
{
	public DSTabular(JRObjectTemplate template, int objectType, int x, int y, int width, int height)
	{
		super(template, objectType, x, y, width, height);
	}
}
