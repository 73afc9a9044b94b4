/*
 * Keeps the server properties file in memory and maps each service setting to one key of it, with
 * a default for a key the file lacks. loadProperties fills the map at construction and again on
 * each later call; each setter goes through save, which changes one key and writes the whole
 * in-memory map back to the file, so edits made to the file since the last load are replaced by
 * what the map holds. Some setters check their value first and answer false, saving nothing, when
 * it is out of range. Realms and host addresses come from the workspace manager and the server
 * environment, not from the file.
 */
package jet.server.jrserver.cfg;

import java.io.File;
import java.net.InetAddress;
import java.util.Vector;

import jet.cs.ExProperties;
import jet.server.ServerEnv;
import jet.server.api.admin.cfg.ConfigurationService;
import jet.server.api.db.Workspace;
import jet.server.db.core.WorkspaceManager;
import jet.server.log.ServiceLogger;

/**
 * The service settings of the server (its ports, host, connections, SSL and active realm), read
 * from and written to the server properties file. A value set is saved at once and takes effect
 * when the server starts next; a setting the file does not hold reads as its default.
 */
public class JRConfigurationService implements ConfigurationService {

	/**
	 * The settings as last loaded plus the changes saved since; replaced whole by each
	 * loadProperties.
	 */
	private ExProperties properties = new ExProperties();

	/**
	 * The path of the server properties file, fixed when the object is made; every load and save
	 * uses it.
	 */
	private String servPropName = ServerEnv.getServPropName();

	/**
	 * Loading here lets the getters answer from the file right after construction.
	 */
	public JRConfigurationService() {
		loadProperties();
	}

	/**
	 * Reads the settings afresh from the file; a failed read is logged.
	 */
	public void loadProperties() {
		// A new map first, so keys gone from the file do not linger from the last load; when the
		// read fails the map stays empty and every getter answers its default.
		properties = new ExProperties();
		try {
			properties.load(servPropName);
		} catch (Exception e) {
			ServiceLogger.logError(e);
		}
	}

	/**
	 * Sets the key, or removes it for null, then writes the whole map; a failed write is only
	 * logged, the caller is not told and the map keeps the change.
	 */
	private void save(String key, String value) {
		try {
			if (value == null)
				properties.remove(key);
			else
				properties.setProperty(key, value);
			properties.save(servPropName, null);
		} catch (Exception e) {
			ServiceLogger.logError(e);
		}
	}

	/**
	 * Accepts 1 to 65535: 0 and 65536 fail, 8888 passes.
	 */
	private static boolean isPort(int port) {
		return port > 0 && port < 65536;
	}

	public String getActiveRealm() {
		// "defaultRealm" when the file names no active realm.
		return properties.getProperty("server.realm.active", "defaultRealm");
	}

	public void setActiveRealm(String activeRealm) {
		// A null realm removes the key, so the getter falls back to "defaultRealm".
		save("server.realm.active", activeRealm);
	}

	/**
	 * The HTTP port; 8888 when unset, while the admin and dashboard ports below default to 8889
	 * and 8887.
	 */
	public int getPort() {
		return properties.getProperty("httpserver.port", 8888);
	}

	/**
	 * @return false (nothing saved) for a number that is no port
	 */
	public boolean setPort(int port) {
		// Example: 70000 fails isPort and the file is left as it is.
		if (!isPort(port))
			return false;
		save("httpserver.port", String.valueOf(port));
		return true;
	}

	public int getAdminPort() {
		return properties.getProperty("httpserver.admin.port", 8889);
	}

	public void setAdminPort(int adminPort) {
		save("httpserver.admin.port", String.valueOf(adminPort));
	}

	public int getDashboardPort() {
		return properties.getProperty("httpserver.dashboard.port", 8887);
	}

	public void setDashboardPort(int dashboardPort) {
		save("httpserver.dashboard.port", String.valueOf(dashboardPort));
	}

	public int getConnectionTimeout() {
		return properties.getProperty("httpserver.timeout", 500);
	}

	/**
	 * @return false (nothing saved) for a timeout below 0
	 */
	public boolean setConnectionTimeout(int connectionTimeout) {
		// 0 passes and is saved; -1 is turned away.
		if (connectionTimeout < 0)
			return false;
		save("httpserver.timeout", String.valueOf(connectionTimeout));
		return true;
	}

	/**
	 * The addresses of this machine (InetAddress).
	 */
	public Vector getHostAddresses() {
		Vector v = new Vector();
		// When getHostAddrs gives null, the loop test stops before the first index and the list
		// comes back empty.
		InetAddress[] addrs = ServerEnv.getHostAddrs();
		for (int i = 0; addrs != null && i < addrs.length; i++)
			v.addElement(addrs[i]);
		return v;
	}

	public String getHostName() {
		// "*" when no host name is set.
		return properties.getProperty("httpserver.host.name", "*");
	}

	public void setHostName(String hostName) {
		// A null name removes the key, so the getter answers "*" again.
		save("httpserver.host.name", hostName);
	}

	public int getMaxNumberOfConnection() {
		return properties.getProperty("httpserver.max.connections", 1000);
	}

	/**
	 * @return false (nothing saved) for a number below 1
	 */
	public boolean setMaxNumberOfConnection(int maxNumberOfConnection) {
		// Example: 0 is turned away, 1 is saved.
		if (maxNumberOfConnection < 1)
			return false;
		save("httpserver.max.connections", String.valueOf(maxNumberOfConnection));
		return true;
	}

	public int getMaxNumberOfHandler() {
		return properties.getProperty("httpserver.max.handlers", 50);
	}

	/**
	 * @return false (nothing saved) for a number below 1
	 */
	public boolean setMaxNumberOfHandler(int maxNumberOfHandler) {
		if (maxNumberOfHandler < 1)
			return false;
		save("httpserver.max.handlers", String.valueOf(maxNumberOfHandler));
		return true;
	}

	/**
	 * The realms of the server: the workspaces of its database configuration but the system one.
	 */
	public Vector getRealms() {
		Vector v = new Vector();
		// With no workspace manager the list comes back empty.
		WorkspaceManager wm = WorkspaceManager.getInstance();
		if (wm != null) {
			Workspace[] ws = wm.workspaces().toArray();
			for (int i = 0; ws != null && i < ws.length; i++) {
				// The system workspace is left out, so it never shows as a realm.
				if (!WorkspaceManager.SYSTEM_WORKSPACE_NAME.equals(ws[i].getName()))
					v.addElement(ws[i].getName());
			}
		}
		return v;
	}

	public boolean getServiceOnAll() {
		// True when the file does not hold the key.
		return properties.getProperty("httpserver.host.all", true);
	}

	public void setServiceOnAll(boolean flag) {
		save("httpserver.host.all", String.valueOf(flag));
	}

	public String getServletPropertyFileName() {
		return properties.getProperty("httpserver.servlet.propfile");
	}

	/**
	 * @return false (nothing saved) when no such file exists
	 */
	public boolean setServletPropertyFileName(String servletPropertyFileName) {
		// The path must name an existing plain file at the time of the call; null, a directory or
		// a missing path fails.
		if (servletPropertyFileName == null || !new File(servletPropertyFileName).isFile())
			return false;
		save("httpserver.servlet.propfile", servletPropertyFileName);
		return true;
	}

	public boolean isEnableSSL() {
		return properties.getProperty("httpserver.ssl.enable", false);
	}

	public void setEnableSSL(boolean flag) {
		save("httpserver.ssl.enable", String.valueOf(flag));
	}

	public int getSSLPort() {
		// -1 when no SSL port is set; the SSL admin and dashboard ports below use -1 the same way.
		return properties.getProperty("httpserver.ssl.port", -1);
	}

	public void setSSLPort(int sslPort) {
		save("httpserver.ssl.port", String.valueOf(sslPort));
	}

	public int getSSLAdminPort() {
		return properties.getProperty("httpserver.ssl.admin.port", -1);
	}

	public void setSSLAdminPort(int sslAdminPort) {
		save("httpserver.ssl.admin.port", String.valueOf(sslAdminPort));
	}

	public int getSSLDashboardPort() {
		return properties.getProperty("httpserver.ssl.dashboard.port", -1);
	}

	public void setSSLDashboardPort(int sslDashboardPort) {
		save("httpserver.ssl.dashboard.port", String.valueOf(sslDashboardPort));
	}

	public String getSSLAlgorithm() {
		// Null when unset, as for each SSL string setting below; a null passed to their setters
		// removes the key.
		return properties.getProperty("httpserver.ssl.algorithm");
	}

	public void setSSLAlgorithm(String sslAlgorithm) {
		save("httpserver.ssl.algorithm", sslAlgorithm);
	}

	public String getSSLKeystoreFile() {
		return properties.getProperty("httpserver.ssl.keystore");
	}

	public void setSSLKeystoreFile(String sslKeystoreFile) {
		save("httpserver.ssl.keystore", sslKeystoreFile);
	}

	public String getSSLKeystorePassword() {
		return properties.getProperty("httpserver.ssl.keystore.password");
	}

	public void setSSLKeystorePassword(String sslKeystorePassword) {
		save("httpserver.ssl.keystore.password", sslKeystorePassword);
	}

	public String getSSLKeystoreType() {
		return properties.getProperty("httpserver.ssl.keystore.type");
	}

	public void setSSLKeystoreType(String sslKeystoreType) {
		save("httpserver.ssl.keystore.type", sslKeystoreType);
	}

	public String getSSLProtocol() {
		return properties.getProperty("httpserver.ssl.protocol");
	}

	public void setSSLProtocol(String sslProtocol) {
		save("httpserver.ssl.protocol", sslProtocol);
	}
}
