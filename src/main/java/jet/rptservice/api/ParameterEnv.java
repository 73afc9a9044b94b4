package jet.rptservice.api;

import jet.exception.InvalidParameterException;
import jet.formula.ParamDesc;
import jet.util.ParameterValueDesc;

/**
 * The parameters of a report or catalog query while their values are asked: a value given to
 * one of them is applied, and the parameters are returned as they then stand.
 */
public interface ParameterEnv
{
	/**
	 * Every form returns all the parameters as they stand after the change, not only the one
	 * named.
	 */
	public ParamDesc[] paramValueChanged(String name, String value) throws InvalidParameterException;

	public ParamDesc[] paramValueChanged(String name, String[] values) throws InvalidParameterException;

	public ParamDesc[] paramValueChanged(String name, ParameterValueDesc value) throws InvalidParameterException;
}
