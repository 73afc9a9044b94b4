package jet.rptservice.design;

import jet.rptservice.api.ParameterEnv;

/**
 * The parameters related to one whose value was refused (those whose values depend on it), as a
 * parameter environment the caller can ask again; released when no longer needed.
 */
public class RelatedParamManager
{
	private ParameterEnv env;

	public RelatedParamManager(ParameterEnv env)
	{
		this.env = env;
	}

	public void release()
	{
		// After release, the environment can no longer be reached through this manager.
		env = null;
	}
}
