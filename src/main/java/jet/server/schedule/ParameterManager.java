package jet.server.schedule;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import jet.server.api.custom.schedule.ExtParameterGenerator;
import jet.server.api.custom.schedule.ParameterGenerator;
import jet.server.api.exception.GenerateParameterException;
import jet.server.log.ServiceLogger;

/**
 * The parameter values of a scheduled task that are not given but generated: a value
 * "jrs.param_gen$&lt;class&gt;" names the generator class (a ParameterGenerator or an
 * ExtParameterGenerator) that gives the value when the task runs.
 */
public class ParameterManager
{
	public static final String GEN_PREFIX = "jrs.param_gen$";

	/** Whether a parameter value of the task is generated. */
	public static boolean usedParamGen(Properties p)
	{
		for (Enumeration e = p.keys(); e.hasMoreElements();) {
			Object key = e.nextElement();
			Object v = p.get(key);
			if (key instanceof String && ((String)key).startsWith("jrs.param$") && v instanceof String
				&& ((String)v).startsWith(GEN_PREFIX))
				return true;
		}
		return false;
	}

	/**
	 * The values of "jrs.param_values": "name=value" pairs separated by ',' (a value is what
	 * follows the first '=').
	 */
	public static Properties convertParamValuesToProp(String paramValues)
	{
		Properties p = new Properties();
		if (paramValues == null)
			return p;
		String[] pairs = paramValues.split(",");
		for (int i = 0; i < pairs.length; i++) {
			int eq = pairs[i].indexOf('=');
			if (eq <= 0)
				continue;
			p.setProperty(pairs[i].substring(0, eq).trim(), pairs[i].substring(eq + 1));
		}
		return p;
	}

	/**
	 * Runs the generators.
	 * @param gens parameter name -> "jrs.param_gen$&lt;class&gt;"
	 * @return parameter name -> the value generated
	 */
	public static Map generateParameterValue(Properties gens, JRServerInfo serverInfo) throws GenerateParameterException
	{
		Map values = new HashMap();
		for (Enumeration e = gens.keys(); e.hasMoreElements();) {
			String name = (String)e.nextElement();
			String gen = gens.getProperty(name);
			String className = gen.startsWith(GEN_PREFIX) ? gen.substring(GEN_PREFIX.length()) : gen;
			Object value = null;
			try {
				Object g = Class.forName(className.trim()).newInstance();
				if (g instanceof ExtParameterGenerator)
					value = ((ExtParameterGenerator)g).getParameterValue(name, serverInfo);
				else if (g instanceof ParameterGenerator)
					value = ((ParameterGenerator)g).getParameterValue(name, serverInfo);
				else
					throw new GenerateParameterException(600071);
			} catch (GenerateParameterException ex) {
				throw ex;
			} catch (Exception ex) {
				ServiceLogger.logError(ex);
				throw new GenerateParameterException(600071);
			}
			if (value != null)
				values.put(name, value);
		}
		return values;
	}
}
