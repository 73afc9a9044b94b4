package jet.rptservice.api;

import java.util.ArrayList;
import java.util.Collection;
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
	private Map reportParamNames;

	/** The parameters by name, and for each report of the engine the names of the parameters it asks. */
	public ParameterEnvAdapter(Map parameters, Map reportParamNames)
	{
		this.parameters = parameters;
		this.reportParamNames = reportParamNames;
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
	 * The parameters that the named reports ask, in the order they are asked.
	 */
	public List getReportParameters(String[] reportNames)
	{
		List list = new ArrayList();
		if (parameters != null)
		{
			for (Iterator it = parameters.entrySet().iterator(); it.hasNext();)
			{
				Map.Entry e = (Map.Entry)it.next();
				if (asked(reportNames, (String)e.getKey()))
					list.add(e.getValue());
			}
		}
		return list;
	}

	/** Whether one of the reports asks the parameter of that name (names match ignoring case). */
	private boolean asked(String[] reportNames, String name)
	{
		for (int i = 0; reportNames != null && reportParamNames != null && i < reportNames.length; i++)
		{
			Collection names = (Collection)reportParamNames.get(reportNames[i]);
			if (names == null)
				continue;
			for (Iterator it = names.iterator(); it.hasNext();)
			{
				if (name.equalsIgnoreCase((String)it.next()))
					return true;
			}
		}
		return false;
	}

	/** Lets go of the parameters (the engine's own map is left as it is). */
	public void clear()
	{
		parameters = null;
	}

	private ParamDesc find(String name) throws InvalidParameterException
	{
		ParamDesc pd = parameters == null ? null : (ParamDesc)parameters.get(name);
		if (pd == null)
			throw new InvalidParameterException("No parameter " + name);
		return pd;
	}

	private ParamDesc[] all()
	{
		return (ParamDesc[])parameters.values().toArray(new ParamDesc[parameters.size()]);
	}

	public ParamDesc[] paramValueChanged(String name, String value) throws InvalidParameterException
	{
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
