package jet.report;

import jet.controls.JetProperty;
import jet.controls.JetBoolean;
import jet.controls.JetNumber;
import jet.controls.JetVector;

/**
 * Stand-in for the report engine's chart design object (not the engine): its properties; sizes
 * are in units of 1/4800 inch.
 */
public class JetRptChartPlatform extends JetRptObject
{
	public JetProperty dataSource = new JetProperty();
	public JetBoolean isCombo = new JetBoolean();
	public JetNumber primaryType = new JetNumber();
	public JetNumber secondType = new JetNumber();
	public JetVector catGroup = new JetVector();
	public JetVector group1 = new JetVector();
	public JetVector group2 = new JetVector();
	public JetVector value = new JetVector();
	public JetNumber width = new JetNumber(4 * 4800);
	public JetNumber height = new JetNumber(3 * 4800);
	public int iNWidth = 4 * 4800;
	public int iNHeight = 3 * 4800;
}
