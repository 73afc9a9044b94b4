package jet.server.jrserver.rmi;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import jet.cs.CSUtil;
import jet.server.ServerEnv;
import jet.server.api.ReportSheetInfo;
import jet.server.api.rmi.RemoteReportSheetInfo;

/**
 * The server side of a report sheet's information for RMI clients.
 */
public class JRRemoteReportSheetInfo extends UnicastRemoteObject implements RemoteReportSheetInfo {

	public JRRemoteReportSheetInfo(ReportSheetInfo param) throws RemoteException {
		super(CSUtil.parseInt(ServerEnv.getRMIServerFixedPort(), 0));
	}

}
