package jet.report.tabular;

import jet.controls.JetBoolean;
import jet.controls.JetNumber;
import jet.report.JetRptDataContainer;

/**
 * Stand-in for the report engine's tabular component (not the engine): its width in units of
 * 1/4800 inch and whether it takes its parent's data.
 */
public class JetRptTabular extends JetRptDataContainer
{
	public JetNumber width = new JetNumber(6 * 4800);
	public JetBoolean dataInherit = new JetBoolean(true);
}
