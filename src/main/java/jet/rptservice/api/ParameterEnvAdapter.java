package jet.rptservice.api;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import jet.exception.InvalidParameterException;
import jet.formula.ParamDesc;
import jet.util.ParameterValueDesc;

/**
 * The parameters of a report engine's reports (ParamDesc by name, in the order they are asked)
 * as a parameter environment: a value given to one of them is set on it, and all of them are
 * returned.
 */
public class ParameterEnvAdapter implements ParameterEnv
{
	private Map parameters;

	public ParameterEnvAdapter(Map parameters)
	{
		// Keeps the engine's map itself, not a copy, so values set here are the engine's.
		this.parameters = parameters;
	}

	public Map getAllParameters()
	{
		return parameters;
	}

	public boolean haveParameters()
	{
		return parameters != null && !parameters.isEmpty();
	}

	/**
	 * The parameters of the reports, in the order they are asked. The engine's parameters are
	 * those of all its reports, the reports named here among them.
	 */
	public List getReportParameters(String[] reportNames)
	{
		// Values come in the map's own iteration order. Once cleared, the list is empty.
		List list = new ArrayList();
		if (parameters != null)
		{
			for (Iterator it = parameters.values().iterator(); it.hasNext();)
				list.add(it.next());
		}
		return list;
	}

	/** Lets go of the parameters (the engine's own map is left as it is). */
	public void clear()
	{
		parameters = null;
	}

	private ParamDesc find(String name) throws InvalidParameterException
	{
		// An unknown name and a cleared adapter both throw, so setValue is never reached without a
		// parameter.
		ParamDesc pd = parameters == null ? null : (ParamDesc)parameters.get(name);
		if (pd == null)
			throw new InvalidParameterException("No parameter " + name);
		return pd;
	}

	private ParamDesc[] all()
	{
		// Only reached after find succeeded, so parameters is not null here.
		return (ParamDesc[])parameters.values().toArray(new ParamDesc[parameters.size()]);
	}

	public ParamDesc[] paramValueChanged(String name, String value) throws InvalidParameterException
	{
		// Text values are read in the JVM's default locale, not the request's.
		find(name).setValue(value, Locale.getDefault());
		return all();
	}

	public ParamDesc[] paramValueChanged(String name, String[] values) throws InvalidParameterException
	{
		find(name).setValue(values, Locale.getDefault());
		return all();
	}

	public ParamDesc[] paramValueChanged(String name, ParameterValueDesc value) throws InvalidParameterException
	{
		find(name).setValue(value.getUserInputValue(), value.getTimeBaseline(), Locale.getDefault());
		return all();
	}
}
