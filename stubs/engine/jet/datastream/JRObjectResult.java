package jet.datastream;

import jet.report.JRObjectTemplate;

/**
 * Stand-in for the report engine's result object (not the engine): one object of a result page,
 * made from a design object (its template).
 */
public class JRObjectResult
{
	protected JRObjectTemplate template;

	public JRObjectResult(JRObjectTemplate template)
	{
		this.template = template;
	}

	public JRObjectTemplate getTemplate()
	{
		return template;
	}

	public String getJetObjInstName()
	{
		return template.getInstName();
	}
}
