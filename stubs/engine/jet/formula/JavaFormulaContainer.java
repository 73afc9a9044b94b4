package jet.formula;

import java.util.Vector;

/**
 * Stand-in for the report engine's formula sets of a query (not the engine); it takes the run settings
 * (user, dates, language) for all of them.
 */
public class JavaFormulaContainer extends JavaFormula
{
	private Vector formulas = new Vector();

	public JavaFormulaContainer()
	{
		super(null, new Vector());
	}

	public void addJavaFormula(ExecutableJavaFormula formula)
	{
		formulas.addElement(formula);
	}
}
