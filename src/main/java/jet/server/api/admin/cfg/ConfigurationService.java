/*
 * Getter and setter pairs for the server's general settings: host name and addresses, plain and
 * SSL ports, SSL keystore and protocol, connection and handler limits, the servlet property file
 * and the active realm. Host addresses and realms come back as raw Vectors, and loadProperties is
 * declared beside the pairs.
 */
package jet.server.api.admin.cfg;

import java.util.Vector;

/**
 * The general settings of the server: its host and ports, SSL, connections and the active realm.
 */
public interface ConfigurationService
{
	/**
	 * SecurityAdminService also declares getActiveRealm.
	 */
	public abstract String getActiveRealm();

	public abstract int getAdminPort();

	public abstract int getConnectionTimeout();

	public abstract int getDashboardPort();

	/**
	 * Returns a raw Vector, as getRealms does, with the element type left to the implementation.
	 */
	public abstract Vector getHostAddresses();

	public abstract String getHostName();

	public abstract int getMaxNumberOfConnection();

	public abstract int getMaxNumberOfHandler();

	public abstract int getPort();

	public abstract Vector getRealms();

	/**
	 * Each plain port (admin, dashboard, main) has an SSL counterpart with its own getter and
	 * setter.
	 */
	public abstract int getSSLAdminPort();

	public abstract String getSSLAlgorithm();

	public abstract int getSSLDashboardPort();

	public abstract String getSSLKeystoreFile();

	/**
	 * The keystore password is handed back as a plain String.
	 */
	public abstract String getSSLKeystorePassword();

	public abstract String getSSLKeystoreType();

	public abstract int getSSLPort();

	public abstract String getSSLProtocol();

	public abstract boolean getServiceOnAll();

	public abstract String getServletPropertyFileName();

	public abstract boolean isEnableSSL();

	public abstract void loadProperties();

	public abstract void setActiveRealm(String activeRealm);

	public abstract void setAdminPort(int adminPort);

	/**
	 * One of five setters here that return a boolean, with setMaxNumberOfConnection,
	 * setMaxNumberOfHandler, setPort and setServletPropertyFileName; the rest return nothing.
	 */
	public abstract boolean setConnectionTimeout(int connectionTimeout);

	public abstract void setDashboardPort(int dashboardPort);

	public abstract void setEnableSSL(boolean flag);

	public abstract void setHostName(String hostName);

	public abstract boolean setMaxNumberOfConnection(int maxNumberOfConnection);

	public abstract boolean setMaxNumberOfHandler(int maxNumberOfHandler);

	public abstract boolean setPort(int port);

	public abstract void setSSLAdminPort(int sslAdminPort);

	public abstract void setSSLAlgorithm(String sslAlgorithm);

	public abstract void setSSLDashboardPort(int sslDashboardPort);

	public abstract void setSSLKeystoreFile(String sslKeystoreFile);

	public abstract void setSSLKeystorePassword(String sslKeystorePassword);

	public abstract void setSSLKeystoreType(String sslKeystoreType);

	public abstract void setSSLPort(int sslPort);

	public abstract void setSSLProtocol(String sslProtocol);

	public abstract void setServiceOnAll(boolean flag);

	public abstract boolean setServletPropertyFileName(String servletPropertyFileName);
}
