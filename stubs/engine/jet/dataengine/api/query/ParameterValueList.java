package jet.dataengine.api.query;

import java.util.Vector;

import jet.formula.ParamDesc;

/**
 * Stand-in for the report engine's parameter values of a query (not the engine).
 */
public class ParameterValueList
{
	private Vector values = new Vector();

	public void addParameterValue(ParamDesc desc)
	{
		values.addElement(desc);
	}

	/** The parameter descriptions with their values, in the order added. */
	public Vector getParameterValues()
	{
		return values;
	}
}
