package jet.server.jrserver.rmi.dhtml;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;

import jet.cs.CSUtil;
import jet.server.ServerEnv;
import jet.server.intf.dhtml.RemoteHelpAPI;
import jet.web.dhtml.HelpAPI;

/**
 * The server side of the help service for RMI clients: each call goes to the service it wraps.
 */
public class JRRemoteHelpAPI extends UnicastRemoteObject implements RemoteHelpAPI {

	private static final long serialVersionUID = 1L;

	/**
	 * Transient keeps the help API out of Java serialization; clients call it through the exported
	 * stub.
	 */
	private transient HelpAPI delegate;

	public JRRemoteHelpAPI(HelpAPI delegate) throws RemoteException {
		super(CSUtil.parseInt(ServerEnv.getRMIServerFixedPort(), 0));
		this.delegate = delegate;
	}
}
