package jet.server.service;

import jet.JException;

/**
 * A service the server's ServiceManager creates, initialises with its environment, starts, lists
 * by type and stops.
 */
public interface ManagedService
{
	/**
	 * The type under which the manager lists the service, commonly the name of its interface.
	 */
	public String getType();

	public ServiceSummary getSummary();

	/**
	 * Called before start; env gives the configuration, the report server, the temporary path and
	 * the report home.
	 */
	public void init(ServiceEnv env) throws JException;

	public void start();

	public void stop();
}
