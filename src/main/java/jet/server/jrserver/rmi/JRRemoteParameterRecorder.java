/*
 * Exports a remote parameter-recorder object for RMI clients on the port taken from the server's
 * fixed RMI port setting; it declares no methods beyond its constructor.
 */
package jet.server.jrserver.rmi;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import jet.cs.CSUtil;
import jet.server.ServerEnv;
import jet.server.api.ParameterRecorder;
import jet.server.api.rmi.RemoteParameterRecorder;

/**
 * The server side of the parameter recorder for RMI clients.
 */
public class JRRemoteParameterRecorder extends UnicastRemoteObject implements RemoteParameterRecorder {

	public JRRemoteParameterRecorder(ParameterRecorder param) throws RemoteException {
		super(CSUtil.parseInt(ServerEnv.getRMIServerFixedPort(), 0));
	}

}
