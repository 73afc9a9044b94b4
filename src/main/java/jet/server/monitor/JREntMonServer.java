package jet.server.monitor;

import jet.cs.ExProperties;
import jet.server.ServerEnvBuilder;
import jet.server.monitor.standalone.HttpMonitorServer;

/**
 * Starts the monitor server on its own: its HTTP server on the port of the settings of its home
 * (the system property monitor.home, bin/monitor.properties there), serving the monitor's pages
 * and watching the report server those settings name. This main on the call stack is what
 * ServerEnvBuilder takes for the standalone mode. The monitor checks no licence.
 */
public class JREntMonServer {

	public static void main(String[] args) {
		// Runs before the HTTP server is built, as ServerEnvBuilder reads the standalone mode from
		// this main on the call stack.
		ServerEnvBuilder.prepare(ServerEnvBuilder.servEnv);
		new HttpMonitorServer(new ExProperties(), false).start();
	}
}
