package jet.datastream;

import java.util.Vector;

import jet.report.JRObjectTemplate;

/**
 * Stand-in for the report engine's crosstab result (not the engine): rows of grid cells; the
 * stand-in reports make none.
 */
public class DSCrossTab extends DSContainer
{
	private Vector gridInfos = new Vector();

	public DSCrossTab(JRObjectTemplate template, int objectType, int x, int y, int width, int height)
	{
		super(template, objectType, x, y, width, height);
	}

	/** A Vector for each row, of CTGridInfo cells. */
	public Vector getGridInfos()
	{
		return gridInfos;
	}
}
