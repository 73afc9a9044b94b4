package jet.server.monitor.jrmon;

import jet.server.intf.jrs.RemoteMonitorService;
import jet.server.log.ServiceLogger;
import jet.server.monitor.api.MonitorService;
import jet.server.rmi.RemoteObjectFactory;

/**
 * The monitor's link to one report server: its remote monitor service, looked up on the server's
 * RMI port (the name the server registers it under: monitor.remote.name, RemoteMonitorService by
 * default).
 */
public class JRMonitorService implements MonitorService {

	private JRMonitorServer monitorServer;

	private String host;

	private int port;

	private RemoteMonitorService remote = null;

	JRMonitorService(JRMonitorServer monitorServer, String host, int port) {
		this.monitorServer = monitorServer;
		this.host = host;
		this.port = port;
	}

	public String getHost() {
		return host;
	}

	public int getPort() {
		return port;
	}

	public int getDefaultInterval() {
		return MonitorEnv.getDefaultRefreshInterval();
	}

	public JRMonitorServer getJRMonitorServer() {
		return monitorServer;
	}

	/**
	 * The server's remote monitor service; null when it can't be reached.
	 */
	public synchronized RemoteMonitorService getRemoteMonitorService() {
		if (remote == null) {
			try {
				RemoteObjectFactory.initAuthInfo(MonitorEnv.getHomePath());
				remote = (RemoteMonitorService) RemoteObjectFactory.getRemoteObject(host, port,
						MonitorEnv.getProperties().getProperty("monitor.remote.name",
								"RemoteMonitorService"));
			} catch (Exception e) {
				ServiceLogger.logError(e);
			}
		}
		return remote;
	}

	/**
	 * Drops the remote service, so that the next use looks it up again.
	 */
	public synchronized void reset() {
		remote = null;
	}
}
