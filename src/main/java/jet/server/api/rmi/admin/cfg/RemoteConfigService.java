/*
 * Declares the RMI entry point from which an admin client reaches the remote view of each part of
 * the server configuration. Every getter except the last has a declared return type that itself
 * extends Remote, so a client first asks this service for a view and then calls that view.
 * isLocalRequest is the only call that is not such a getter.
 */
package jet.server.api.rmi.admin.cfg;

import java.rmi.Remote;
import java.rmi.RemoteException;

import jet.server.api.rmi.admin.cfg.custom.RemoteCustomFieldManager;

/**
 * Remote view of the configuration service: it hands out the remote view of each part of the
 * server configuration.
 */
public interface RemoteConfigService extends Remote
{
	public RemoteConfigurationAdhocUpload getConfigurationAdhocUpload() throws RemoteException;

	public RemoteConfigurationAdvanced getConfigurationAdvanced() throws RemoteException;

	public RemoteConfigurationCache getConfigurationCache() throws RemoteException;

	public RemoteConfigurationCluster getConfigurationCluster() throws RemoteException;

	public RemoteConfigurationFax getConfigurationFax() throws RemoteException;

	public RemoteConfigurationLDAP getConfigurationLDAP() throws RemoteException;

	public RemoteConfigurationLDAPServer getConfigurationLDAPServer() throws RemoteException;

	public RemoteConfigurationLog getConfigurationLog() throws RemoteException;

	public RemoteConfigurationMail getConfigurationMail() throws RemoteException;

	public RemoteConfigurationPerformance getConfigurationPerformance() throws RemoteException;

	public RemoteConfigurationPrecisionMapping getConfigurationPrecisionMapping() throws RemoteException;

	public RemoteConfigurationRMI getConfigurationRMI() throws RemoteException;

	public RemoteConfigurationService getConfigurationService() throws RemoteException;

	/**
	 * The custom field view lives in its own subpackage, unlike the other views returned here.
	 */
	public RemoteCustomFieldManager getCustomFieldManager() throws RemoteException;

	/**
	 * Takes a host string from the caller and answers with a boolean.
	 */
	public boolean isLocalRequest(String host) throws RemoteException;
}
