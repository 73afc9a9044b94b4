package jet.server.profiling.net;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;

import jet.cs.CSUtil;
import jet.server.ServerEnv;

/**
 * The files of the profiling service that a profiling client reaches remotely (the results of
 * its reports).
 */
public class RemoteFileSystemImpl extends UnicastRemoteObject
{
	private static final long serialVersionUID = 1L;

	public RemoteFileSystemImpl() throws RemoteException
	{
		// When the port setting parses to 0, RMI chooses an anonymous port.
		super(CSUtil.parseInt(ServerEnv.getRMIServerFixedPort(), 0));
	}
}
