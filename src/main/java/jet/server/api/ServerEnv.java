package jet.server.api;

/**
 * The environment of a report server.
 */
public interface ServerEnv
{
	public abstract String getHomePath();

	public abstract WebPageOptions getWebPageOptions();
}
