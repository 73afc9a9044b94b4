package jet.dataengine.api.query;

import jet.dataengine.api.DSException;
import jet.formula.JetRptFormula;

/**
 * Stand-in for the report engine's query over rows described at run time (not the engine); see
 * DataDescription. A data holder the data service runs.
 */
public class JDynamicQuery extends JRawDataQuery
{
	private DataDescription dataDescription = null;
	private JetRptFormula[] pass1Formulas = null;

	public DataDescription getDataDescription()
	{
		return dataDescription;
	}

	public void setDataDescription(DataDescription dataDescription) throws DSException
	{
		this.dataDescription = dataDescription;
	}

	public void setPass1Formulas(JetRptFormula[] pass1Formulas) throws DSException
	{
		this.pass1Formulas = pass1Formulas;
	}
}
