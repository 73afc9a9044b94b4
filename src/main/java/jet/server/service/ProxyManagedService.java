package jet.server.service;

import jet.server.service.rmi.RemoteManagedService;

/**
 * A managed service on a remote server that forwards its calls to the managed service of the
 * server it serves.
 */
public interface ProxyManagedService extends ManagedService
{
	/**
	 * The RMI wrapper on the served server that calls are forwarded to.
	 */
	public void setRemoteManagedService(RemoteManagedService remote);
}
