package jet.server.service;

import java.util.List;

/**
 * Lists the managed services of the server by type.
 */
public interface ServiceManager
{
	/**
	 * @return the services of the type in the order they were registered, or null when there is
	 *         none of the type
	 */
	public List listServices(String type);
}
