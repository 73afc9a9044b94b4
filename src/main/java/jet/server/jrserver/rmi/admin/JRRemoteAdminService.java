/*
 * Exports a remote object for the admin service on the server's configured RMI port; the
 * constructor's super call does the UnicastRemoteObject export that lets clients reach it.
 */
package jet.server.jrserver.rmi.admin;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import jet.cs.CSUtil;
import jet.server.ServerEnv;
import jet.server.api.admin.AdminService;
import jet.server.api.rmi.admin.RemoteAdminService;

/**
 * The server side of the admin service for RMI clients.
 */
public class JRRemoteAdminService extends UnicastRemoteObject implements RemoteAdminService {

	public JRRemoteAdminService(AdminService param) throws RemoteException {
		super(CSUtil.parseInt(ServerEnv.getRMIServerFixedPort(), 0));
	}

}
