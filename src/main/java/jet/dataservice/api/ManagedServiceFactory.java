package jet.dataservice.api;

import jet.dataengine.api.DSException;
import jet.dataservice.impl.ManagedDataServiceImpl;
import jet.server.service.ManagedService;

/**
 * Makes the data service the service manager registers.
 */
public class ManagedServiceFactory
{
	/**
	 * Each call makes a new service, not a shared one.
	 */
	public static ManagedService createManagedDataService() throws DSException
	{
		return new ManagedDataServiceImpl();
	}
}
