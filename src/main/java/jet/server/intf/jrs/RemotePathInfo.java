/*
 * Lets a caller read one resource node over RMI: its user id, paths, name and description, and
 * tests of what kind of node it is. Each getter is a separate remote call.
 */
package jet.server.intf.jrs;

import java.rmi.Remote;
import java.rmi.RemoteException;
import jet.server.api.RptServerException;

/**
 * The path information of a resource node, read remotely.
 */
public interface RemotePathInfo extends Remote
{
	public String getUserID() throws RemoteException;

	public String getPath() throws RemoteException;

	public String getName() throws RemoteException;

	public String getParentPath() throws RemoteException;

	/**
	 * getRealPath, getFileInfo, getDisplayName and the three Rpt and Xml tests declare
	 * RptServerException, unlike the other getters.
	 */
	public String getRealPath() throws RptServerException, RemoteException;

	public String getDescription() throws RemoteException;

	public boolean isResourceNode() throws RemoteException;

	public boolean isShared() throws RemoteException;

	public boolean isDir() throws RemoteException;

	public boolean isFile() throws RemoteException;

	public boolean isCatalog() throws RemoteException;

	public boolean isSelfContainReport() throws RemoteException;

	public boolean isReport() throws RemoteException;

	public String[] getFileInfo() throws RptServerException, RemoteException;

	public String getDisplayName() throws RptServerException, RemoteException;

	public boolean isRptReport() throws RptServerException, RemoteException;

	public boolean isXmlReport() throws RptServerException, RemoteException;

	public boolean isXmlCatalog() throws RptServerException, RemoteException;
}
