package jet.rptservice.impl;

import java.sql.Timestamp;
import java.util.Locale;
import java.util.Vector;

import jet.exception.InvalidParameterException;
import jet.formula.ParamDesc;
import jet.rptservice.api.ReportSetParameterEnv;
import jet.universe.JetUParameter;
import jet.util.ParameterValueDesc;

/**
 * The parameters named in the information, described from the catalog's parameters of those
 * names (a name the catalog does not hold is left out). A value given to one of them is set on it
 * in the request's locale, and all of them are returned in the order named.
 */
public class ReportSetParameterEnvImpl implements ReportSetParameterEnv
{
	private ReportSetParameterEnvInfo info;
	private ParamDesc[] params;

	public ReportSetParameterEnvImpl(ReportSetParameterEnvInfo info)
	{
		this.info = info;
		Vector descs = new Vector();
		Vector all = info.universe.getParameters();
		// A null name list gives no parameters. Each name takes the first catalog parameter equal
		// to it regardless of case. A name given twice is described twice.
		for (int i = 0; info.params != null && i < info.params.length; i++)
		{
			for (int k = 0; k < all.size(); k++)
			{
				JetUParameter p = (JetUParameter)all.elementAt(k);
				if (p.getResourceName().equalsIgnoreCase(info.params[i]))
				{
					descs.addElement(p.getParamDesc());
					break;
				}
			}
		}
		params = (ParamDesc[])descs.toArray(new ParamDesc[descs.size()]);
	}

	private Locale getLocale()
	{
		// With no environment, or an environment with no locale, values are read in the JVM's
		// default locale.
		Locale locale = info.runtimeEnv == null ? null : info.runtimeEnv.getLocale();
		return locale == null ? Locale.getDefault() : locale;
	}

	/**
	 * The match is case-insensitive and the first match wins. A name not kept here, because it was
	 * never named or the catalog lacks it, throws.
	 */
	private ParamDesc find(String name) throws InvalidParameterException
	{
		for (int i = 0; i < params.length; i++)
		{
			if (params[i].getName().equalsIgnoreCase(name))
				return params[i];
		}
		throw new InvalidParameterException("No parameter " + name);
	}

	public ParamDesc[] paramValueChanged(String name, String value) throws InvalidParameterException
	{
		find(name).setValue(value, getLocale());
		// The whole array is returned, not only the changed parameter, in the order the names were
		// given.
		return params;
	}

	public ParamDesc[] paramValueChanged(String name, String[] values) throws InvalidParameterException
	{
		find(name).setValue(values, getLocale());
		return params;
	}

	public ParamDesc[] paramValueChanged(String name, ParameterValueDesc value) throws InvalidParameterException
	{
		// The value's time baseline is handed on with the user input.
		Timestamp timeLine = value.getTimeBaseline();
		find(name).setValue(value.getUserInputValue(), timeLine, getLocale());
		return params;
	}
}
