package jet.universe;

import jet.controls.JetObject;
import jet.formula.JetRptFormula;

/**
 * Stand-in for the report engine's catalog formula (not the engine): a named expression text.
 */
public class JetUFormula extends JetObject
{
	private String expression;

	public JetUFormula(String name, String expression)
	{
		super(name);
		this.expression = expression;
	}

	public String getResourceName()
	{
		return instName;
	}

	public String getResourceNameInUpperCase()
	{
		return instName.toUpperCase();
	}

	public String getExpression()
	{
		return expression;
	}

	public JetRptFormula createNewJetRptFmlInstance()
	{
		return new JetRptFormula(instName, expression);
	}
}
