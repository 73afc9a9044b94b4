package jet.report;

import jet.controls.JetBoolean;
import jet.controls.JetEnumeration;

/**
 * Stand-in for the report engine's chart legend design object (not the engine): its properties; sizes
 * are in units of 1/4800 inch.
 */
public class JetRptChartLegend extends JetRptObject
{
	public JetBoolean showlegend = new JetBoolean(true);
	public JetEnumeration layout = new JetEnumeration(new String[]{"Auto", "Top", "Right", "Bottom", "Left"}, 0);
	public int iNX = -1;
	public int iNY = -1;
	public int iNWidth = -1;
	public int iNHeight = -1;
}
