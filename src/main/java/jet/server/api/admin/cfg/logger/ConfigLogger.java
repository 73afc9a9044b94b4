package jet.server.api.admin.cfg.logger;

/**
 * A logger of the server log settings.
 */
public interface ConfigLogger
{
	/**
	 * The name of this logger.
	 */
	public abstract String getName();
}
