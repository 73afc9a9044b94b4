package jet.server.jrserver.rmi.ui;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import jet.cs.CSUtil;
import jet.server.ServerEnv;
import jet.server.api.rmi.ui.RemoteWebUIConfig;
import jet.server.api.ui.WebUIConfig;

/**
 * The server side of the web UI settings for RMI clients.
 */
public class JRRemoteWebUIConfig extends UnicastRemoteObject implements RemoteWebUIConfig {

	/**
	 * Constructing exports this object for RMI at once, on the fixed server port, or any free port
	 * for 0.
	 */
	public JRRemoteWebUIConfig(WebUIConfig param) throws RemoteException {
		super(CSUtil.parseInt(ServerEnv.getRMIServerFixedPort(), 0));
	}

}
