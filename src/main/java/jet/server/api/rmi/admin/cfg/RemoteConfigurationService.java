/*
 * Declares RMI getters and setters for a server's service settings. These cover the host name and
 * addresses, the plain and SSL ports for the main, admin and dashboard services, the connection
 * and handler limits, the timeout, the SSL keystore and protocol, the servlet property file and
 * the realms. loadProperties takes no value and returns nothing.
 */
package jet.server.api.rmi.admin.cfg;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.Vector;

/**
 * Remote view of the service configuration of a server: host, ports, connections, SSL and
 * realms.
 */
public interface RemoteConfigurationService extends Remote
{
	/**
	 * The active realm is one String, while getRealms returns a raw Vector of them.
	 */
	public String getActiveRealm() throws RemoteException;

	public int getAdminPort() throws RemoteException;

	public int getConnectionTimeout() throws RemoteException;

	public int getDashboardPort() throws RemoteException;

	/**
	 * Host addresses come back as a raw Vector, so the element type is not fixed by this
	 * interface.
	 */
	public Vector getHostAddresses() throws RemoteException;

	public String getHostName() throws RemoteException;

	public int getMaxNumberOfConnection() throws RemoteException;

	public int getMaxNumberOfHandler() throws RemoteException;

	public int getPort() throws RemoteException;

	public Vector getRealms() throws RemoteException;

	/**
	 * The SSL ports are separate ints from the plain ports for the same three services.
	 */
	public int getSSLAdminPort() throws RemoteException;

	public String getSSLAlgorithm() throws RemoteException;

	public int getSSLDashboardPort() throws RemoteException;

	public String getSSLKeystoreFile() throws RemoteException;

	/**
	 * The keystore password is read and written as a plain String through these calls.
	 */
	public String getSSLKeystorePassword() throws RemoteException;

	public String getSSLKeystoreType() throws RemoteException;

	public int getSSLPort() throws RemoteException;

	public String getSSLProtocol() throws RemoteException;

	/**
	 * This boolean getter is named getServiceOnAll rather than isServiceOnAll, unlike isEnableSSL.
	 */
	public boolean getServiceOnAll() throws RemoteException;

	public String getServletPropertyFileName() throws RemoteException;

	public boolean isEnableSSL() throws RemoteException;

	public void loadProperties() throws RemoteException;

	public void setActiveRealm(String activeRealm) throws RemoteException;

	public void setAdminPort(int adminPort) throws RemoteException;

	/**
	 * Of all the setters here, exactly five return a boolean: connection timeout, max connections,
	 * max handlers, port and servlet property file name. The rest are void.
	 */
	public boolean setConnectionTimeout(int connectionTimeout) throws RemoteException;

	public void setDashboardPort(int dashboardPort) throws RemoteException;

	public void setEnableSSL(boolean flag) throws RemoteException;

	public void setHostName(String hostName) throws RemoteException;

	public boolean setMaxNumberOfConnection(int maxNumberOfConnection) throws RemoteException;

	public boolean setMaxNumberOfHandler(int maxNumberOfHandler) throws RemoteException;

	/**
	 * setPort returns a boolean, while setSSLPort, setAdminPort and setDashboardPort return
	 * nothing.
	 */
	public boolean setPort(int port) throws RemoteException;

	public void setSSLAdminPort(int sslAdminPort) throws RemoteException;

	public void setSSLAlgorithm(String sslAlgorithm) throws RemoteException;

	public void setSSLDashboardPort(int sslDashboardPort) throws RemoteException;

	public void setSSLKeystoreFile(String sslKeystoreFile) throws RemoteException;

	public void setSSLKeystorePassword(String sslKeystorePassword) throws RemoteException;

	public void setSSLKeystoreType(String sslKeystoreType) throws RemoteException;

	public void setSSLPort(int sslPort) throws RemoteException;

	public void setSSLProtocol(String sslProtocol) throws RemoteException;

	public void setServiceOnAll(boolean flag) throws RemoteException;

	/**
	 * Returns a boolean like the other four non-void setters.
	 */
	public boolean setServletPropertyFileName(String servletPropertyFileName) throws RemoteException;
}
