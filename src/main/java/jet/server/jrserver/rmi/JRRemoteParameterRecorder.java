package jet.server.jrserver.rmi;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import jet.cs.CSUtil;
import jet.server.ServerEnv;
import jet.server.api.ParameterRecorder;
import jet.server.api.rmi.RemoteParameterRecorder;

/**
 * The server side of the parameter recorder for RMI clients: each call goes to the object it wraps.
 */
public class JRRemoteParameterRecorder extends UnicastRemoteObject implements RemoteParameterRecorder {
	private ParameterRecorder delegate = null;

	public JRRemoteParameterRecorder(ParameterRecorder param) throws RemoteException {
		super(CSUtil.parseInt(ServerEnv.getRMIServerFixedPort(), 0));
		this.delegate = param;
	}

}
