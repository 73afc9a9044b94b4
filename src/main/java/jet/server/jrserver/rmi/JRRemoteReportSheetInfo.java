package jet.server.jrserver.rmi;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import jet.cs.CSUtil;
import jet.server.ServerEnv;
import jet.server.api.ReportSheetInfo;
import jet.server.api.rmi.RemoteReportSheetInfo;

/**
 * The server side of a report sheet's information for RMI clients: each call goes to the sheet it wraps.
 */
public class JRRemoteReportSheetInfo extends UnicastRemoteObject implements RemoteReportSheetInfo {
	/**
	 * Calls run on this server-side sheet; a client holds only the stub.
	 */
	private ReportSheetInfo delegate = null;

	public JRRemoteReportSheetInfo(ReportSheetInfo param) throws RemoteException {
		// Exported on the fixed RMI port setting, or any free port for 0.
		super(CSUtil.parseInt(ServerEnv.getRMIServerFixedPort(), 0));
		this.delegate = param;
	}

	public String getName() throws RemoteException {
		return delegate.getName();
	}

	public boolean isBurstingReport() throws RemoteException {
		return delegate.isBurstingReport();
	}
}
