package jet.webreport;

import java.util.Iterator;

import jet.webreport.beans.Parameter;

/**
 * The parameters of a report as the web client shows them, in the order they were added.
 */
public interface ParametersInfo
{
	public Iterator getAllParameters();

	/**
	 * The names of the parameters getAllParameters iterates.
	 */
	public String[] getParameterNames();

	public Parameter getParameter(String name);

	public String getCountry();

	public String getLanguage();
}
