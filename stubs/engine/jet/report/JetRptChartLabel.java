package jet.report;

import jet.controls.JetNumber;
import jet.controls.JetString;

/**
 * Stand-in for the report engine's chart label design object (not the engine): its properties; sizes
 * are in units of 1/4800 inch.
 */
public class JetRptChartLabel extends JetRptObject
{
	public JetString text = new JetString();
	public JetString location = new JetString();
	public JetNumber fontRotation = new JetNumber();
	public int iNX = -1;
	public int iNY = -1;
	public int iNWidth = -1;
	public int iNHeight = -1;
}
