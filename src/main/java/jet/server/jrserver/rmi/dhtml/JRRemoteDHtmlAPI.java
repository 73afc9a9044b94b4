package jet.server.jrserver.rmi.dhtml;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;

import jet.cs.CSUtil;
import jet.server.ServerEnv;
import jet.server.intf.dhtml.RemoteDHtmlAPI;
import jet.web.dhtml.SimpleDHtmlAPI;

/**
 * The server side of the DHTML service for RMI clients: each call goes to the service it wraps.
 */
public class JRRemoteDHtmlAPI extends UnicastRemoteObject implements RemoteDHtmlAPI {

	private static final long serialVersionUID = 1L;

	/**
	 * Transient keeps the API object out of Java serialization; clients call it through the
	 * exported stub.
	 */
	private transient SimpleDHtmlAPI delegate;

	public JRRemoteDHtmlAPI(SimpleDHtmlAPI delegate) throws RemoteException {
		super(CSUtil.parseInt(ServerEnv.getRMIServerFixedPort(), 0));
		this.delegate = delegate;
	}
}
