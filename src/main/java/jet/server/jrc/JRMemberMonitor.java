package jet.server.jrc;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;

import jet.cs.CSUtil;
import jet.server.ServerEnv;
import jet.server.intf.jrs.MemberMonitor;
import jet.server.jrserver.JRRptServer;

/**
 * What the other members of the cluster ask a member: the realms folder it holds (the admin
 * server's is the cluster's) and how many reports it runs now. Registered as "MemberMonitor".
 */
public class JRMemberMonitor extends UnicastRemoteObject implements MemberMonitor {

	private static final long serialVersionUID = 1L;

	private transient JRRptServer server;

	public JRMemberMonitor(JRRptServer server) throws RemoteException {
		super(CSUtil.parseInt(ServerEnv.getRMIServerFixedPort(), 0));
		this.server = server;
	}

	public String getRemoteRealmsPath() throws RemoteException {
		return ServerEnv.realmsPath;
	}

	public int getConcurrentReports() throws RemoteException {
		return server.getConCurrentReports();
	}
}
