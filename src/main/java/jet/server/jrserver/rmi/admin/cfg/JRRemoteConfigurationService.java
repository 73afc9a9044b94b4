/*
 * Makes the server's service settings (ports, host, realms, connection limits and SSL values)
 * reachable by RMI clients. The constructor exports the object and keeps the ConfigurationService
 * it is given. Every remote method then forwards to the method of the same name on it and returns
 * that result unchanged. Arguments and results cross the wire by serialization, so a client works
 * on copies, and changes reach the server only through the setters.
 */
package jet.server.jrserver.rmi.admin.cfg;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.util.Vector;
import jet.cs.CSUtil;
import jet.server.ServerEnv;
import jet.server.api.admin.cfg.ConfigurationService;
import jet.server.api.rmi.admin.cfg.RemoteConfigurationService;

/**
 * The server side of the Service settings for RMI clients: each call goes to the settings it wraps.
 */
public class JRRemoteConfigurationService extends UnicastRemoteObject implements RemoteConfigurationService {
	/**
	 * The settings all calls go to. The constructor sets it once, and the object keeps no other
	 * state.
	 */
	private ConfigurationService delegate = null;

	public JRRemoteConfigurationService(ConfigurationService param) throws RemoteException {
		// This is the same export as the other remote settings objects: the fixed RMI server port
		// from ServerEnv, or a free port chosen by RMI when that comes to 0.
		super(CSUtil.parseInt(ServerEnv.getRMIServerFixedPort(), 0));
		this.delegate = param;
	}

	public String getActiveRealm() throws RemoteException {
		return delegate.getActiveRealm();
	}

	public int getAdminPort() throws RemoteException {
		return delegate.getAdminPort();
	}

	public int getConnectionTimeout() throws RemoteException {
		return delegate.getConnectionTimeout();
	}

	public int getDashboardPort() throws RemoteException {
		return delegate.getDashboardPort();
	}

	/**
	 * The Vector is serialized back to the client, so editing it there changes nothing on the
	 * server, and each element must be serializable for the call to succeed.
	 */
	public Vector getHostAddresses() throws RemoteException {
		return delegate.getHostAddresses();
	}

	public String getHostName() throws RemoteException {
		return delegate.getHostName();
	}

	public int getMaxNumberOfConnection() throws RemoteException {
		return delegate.getMaxNumberOfConnection();
	}

	public int getMaxNumberOfHandler() throws RemoteException {
		return delegate.getMaxNumberOfHandler();
	}

	public int getPort() throws RemoteException {
		return delegate.getPort();
	}

	/**
	 * As with getHostAddresses, the client gets a copy of the realm list; editing that copy
	 * changes nothing on the server.
	 */
	public Vector getRealms() throws RemoteException {
		return delegate.getRealms();
	}

	public int getSSLAdminPort() throws RemoteException {
		return delegate.getSSLAdminPort();
	}

	public String getSSLAlgorithm() throws RemoteException {
		return delegate.getSSLAlgorithm();
	}

	public int getSSLDashboardPort() throws RemoteException {
		return delegate.getSSLDashboardPort();
	}

	public String getSSLKeystoreFile() throws RemoteException {
		return delegate.getSSLKeystoreFile();
	}

	public String getSSLKeystorePassword() throws RemoteException {
		return delegate.getSSLKeystorePassword();
	}

	public String getSSLKeystoreType() throws RemoteException {
		return delegate.getSSLKeystoreType();
	}

	public int getSSLPort() throws RemoteException {
		return delegate.getSSLPort();
	}

	public String getSSLProtocol() throws RemoteException {
		return delegate.getSSLProtocol();
	}

	public boolean getServiceOnAll() throws RemoteException {
		return delegate.getServiceOnAll();
	}

	public String getServletPropertyFileName() throws RemoteException {
		return delegate.getServletPropertyFileName();
	}

	public boolean isEnableSSL() throws RemoteException {
		return delegate.isEnableSSL();
	}

	/**
	 * Asks the wrapped settings to read their properties again; nothing in this object is
	 * refreshed or cached.
	 */
	public void loadProperties() throws RemoteException {
		delegate.loadProperties();
	}

	public void setActiveRealm(String activeRealm) throws RemoteException {
		delegate.setActiveRealm(activeRealm);
	}

	public void setAdminPort(int adminPort) throws RemoteException {
		delegate.setAdminPort(adminPort);
	}

	/**
	 * Some setters return a flag instead of void; it is the wrapped settings' answer, passed back
	 * unchanged.
	 */
	public boolean setConnectionTimeout(int connectionTimeout) throws RemoteException {
		return delegate.setConnectionTimeout(connectionTimeout);
	}

	public void setDashboardPort(int dashboardPort) throws RemoteException {
		delegate.setDashboardPort(dashboardPort);
	}

	public void setEnableSSL(boolean flag) throws RemoteException {
		delegate.setEnableSSL(flag);
	}

	public void setHostName(String hostName) throws RemoteException {
		delegate.setHostName(hostName);
	}

	public boolean setMaxNumberOfConnection(int maxNumberOfConnection) throws RemoteException {
		return delegate.setMaxNumberOfConnection(maxNumberOfConnection);
	}

	public boolean setMaxNumberOfHandler(int maxNumberOfHandler) throws RemoteException {
		return delegate.setMaxNumberOfHandler(maxNumberOfHandler);
	}

	/**
	 * Port numbers are passed as given, with no range check here, so 0 or 70000 reaches the
	 * wrapped settings as it is.
	 */
	public boolean setPort(int port) throws RemoteException {
		return delegate.setPort(port);
	}

	public void setSSLAdminPort(int sslAdminPort) throws RemoteException {
		delegate.setSSLAdminPort(sslAdminPort);
	}

	public void setSSLAlgorithm(String sslAlgorithm) throws RemoteException {
		delegate.setSSLAlgorithm(sslAlgorithm);
	}

	public void setSSLDashboardPort(int sslDashboardPort) throws RemoteException {
		delegate.setSSLDashboardPort(sslDashboardPort);
	}

	public void setSSLKeystoreFile(String sslKeystoreFile) throws RemoteException {
		delegate.setSSLKeystoreFile(sslKeystoreFile);
	}

	public void setSSLKeystorePassword(String sslKeystorePassword) throws RemoteException {
		delegate.setSSLKeystorePassword(sslKeystorePassword);
	}

	public void setSSLKeystoreType(String sslKeystoreType) throws RemoteException {
		delegate.setSSLKeystoreType(sslKeystoreType);
	}

	public void setSSLPort(int sslPort) throws RemoteException {
		delegate.setSSLPort(sslPort);
	}

	public void setSSLProtocol(String sslProtocol) throws RemoteException {
		delegate.setSSLProtocol(sslProtocol);
	}

	public void setServiceOnAll(boolean flag) throws RemoteException {
		delegate.setServiceOnAll(flag);
	}

	public boolean setServletPropertyFileName(String servletPropertyFileName) throws RemoteException {
		return delegate.setServletPropertyFileName(servletPropertyFileName);
	}
}
