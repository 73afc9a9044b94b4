package jet.server.jrserver.rmi.dhtml;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;

import jet.cs.CSUtil;
import jet.server.ServerEnv;
import jet.server.intf.dhtml.RemoteDHTMLClientService;
import jet.web.dhtml.DHTMLClientService;

/**
 * The server side of the DHTML client service for RMI clients: each call goes to the service it wraps.
 */
public class JRRemoteDHTMLClientService extends UnicastRemoteObject implements RemoteDHTMLClientService {

	private static final long serialVersionUID = 1L;

	/**
	 * Transient keeps the service out of Java serialization; remote clients reach this object
	 * through its exported stub, not a copy.
	 */
	private transient DHTMLClientService delegate;

	public JRRemoteDHTMLClientService(DHTMLClientService delegate) throws RemoteException {
		super(CSUtil.parseInt(ServerEnv.getRMIServerFixedPort(), 0));
		this.delegate = delegate;
	}
}
