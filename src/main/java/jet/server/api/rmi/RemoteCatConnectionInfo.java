/*
 * Each field of one catalog connection has its own remote getter (URL, JDBC driver, user,
 * password, class name, URI, XSD and root name values), so reading all of them costs one network
 * round trip per field.
 */
package jet.server.api.rmi;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * Remote view of one connection of a catalog.
 */
public interface RemoteCatConnectionInfo extends Remote
{
	public String getType() throws RemoteException;

	public String getName() throws RemoteException;

	public String getDesc() throws RemoteException;

	public String getURL() throws RemoteException;

	public String getJdbcDriver() throws RemoteException;

	public String getUser() throws RemoteException;

	public String getPassword() throws RemoteException;

	public String getClassName() throws RemoteException;

	public String getURIValue() throws RemoteException;

	public String getXSDValue() throws RemoteException;

	public String getRootName() throws RemoteException;
}
