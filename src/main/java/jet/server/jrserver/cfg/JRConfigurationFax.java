package jet.server.jrserver.cfg;

import jet.cs.ExProperties;
import jet.server.ServerEnv;
import jet.server.api.admin.cfg.ConfigurationFax;
import jet.server.log.ServiceLogger;

/**
 * The fax settings of the server: whether faxes go through an internet fax server (fax.server.use)
 * and that server's address, account and limits (fax.server.*); else the fax device sends them.
 */
public class JRConfigurationFax implements ConfigurationFax {

	/**
	 * A failed read is logged and gives empty properties, so every setting reads as its default.
	 */
	private ExProperties props() {
		try {
			return ServerEnv.getServerProps();
		} catch (Exception e) {
			ServiceLogger.logError(e);
			return new ExProperties();
		}
	}

	public boolean viaFaxServer() {
		// False when not set, so the fax device sends the faxes.
		return props().getProperty("fax.server.use", false);
	}

	public String getServerIP() {
		// The string settings have no default: null when not set.
		return props().getProperty("fax.server.host");
	}

	public int getServerPort() {
		// 0 when not set.
		return props().getProperty("fax.server.port", 0);
	}

	public String getUserID() {
		return props().getProperty("fax.server.userid");
	}

	public String getPassword() {
		return props().getProperty("fax.server.password");
	}

	public String getUserName() {
		return props().getProperty("fax.server.username");
	}

	/**
	 * The time (s) a fax may take.
	 */
	public int getTimeOut() {
		return props().getProperty("fax.server.timeout", 60);
	}

	public int getMaxRetries() {
		// 0 when not set.
		return props().getProperty("fax.server.retries", 0);
	}

	/**
	 * Settings of the fax server of its own kind, passed on as they are.
	 */
	public String getSpecParameters() {
		return props().getProperty("fax.server.parameters");
	}

	/**
	 * The class that talks to the fax server.
	 */
	public String getConnector() {
		return props().getProperty("fax.server.connector");
	}
}
