package jet.rptservice.api;

import java.util.Map;

/**
 * The environment of a running report engine: the request's environment with the parameter
 * values the run uses and how the engine runs its queries.
 */
public interface EngineEnv extends RuntimeEnv
{
	/** The parameters of the run, by name (ParamDesc values). */
	public Map getParamBuf();

	/**
	 * Tells how the engine runs its queries. True means one thread.
	 */
	public boolean isSingleThread();
}
