package jet.formula;

import jet.controls.JetObject;

/**
 * Stand-in for the report engine's formula of a report (not the engine): a named expression text.
 */
public class JetRptFormula extends JetObject
{
	private String expression;

	public JetRptFormula(String name, String expression)
	{
		super(name);
		this.expression = expression;
	}
}
