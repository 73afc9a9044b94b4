package jet.server.api.rmi;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.Vector;

import jet.server.api.BurstingRecipientInfo;
import jet.server.api.RptServerException;

/**
 * Remote view of one bursting schema of a report. The parameter infos it returns are
 * RemoteParamInfo objects.
 */
public interface RemoteBurstingSchemaInfo extends Remote
{
	public String getName() throws RemoteException;

	/**
	 * Only this variant takes login details and may throw RptServerException.
	 */
	public Vector getParamInfosByValueForRecipient(String loginName, String password, String role) throws RptServerException, RemoteException;

	/**
	 * The Vector is a copy; its RemoteParamInfo elements are remote objects, so calls on them go
	 * back to the server.
	 */
	public Vector getParamInfosForRecipient() throws RemoteException;

	public BurstingRecipientInfo getRecipientInfo() throws RemoteException;
}
