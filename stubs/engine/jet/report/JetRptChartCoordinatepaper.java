package jet.report;

import jet.controls.JetNumber;

/**
 * Stand-in for the report engine's 3D chart coordinate paper design object (not the engine): its properties; sizes
 * are in units of 1/4800 inch.
 */
public class JetRptChartCoordinatepaper extends JetRptObject
{
	public JetNumber x = new JetNumber();
	public JetNumber y = new JetNumber();
	public JetNumber width = new JetNumber();
	public JetNumber height = new JetNumber();
	public JetNumber xscale = new JetNumber();
	public JetNumber yscale = new JetNumber();
	public JetNumber zscale = new JetNumber();
	public JetNumber perspective = new JetNumber();
}
