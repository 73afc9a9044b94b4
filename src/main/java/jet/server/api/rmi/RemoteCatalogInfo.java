/*
 * Remote view of a catalog over RMI: its connection infos, data source names, report-creation
 * flags and, per data source, queries, a parameter manager and BV, RC and alias-field resources.
 * Every method declares RemoteException as RMI requires, and the three resource listings also
 * declare RptServerException.
 */
package jet.server.api.rmi;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.List;
import java.util.Vector;

import jet.server.api.RptServerException;

public abstract interface RemoteCatalogInfo extends Remote {
	public abstract Vector getCatConnectionInfos() throws RemoteException;

	public abstract String[] getAllDataSource() throws RemoteException;

	public abstract boolean canCreateReport() throws RemoteException;

	public abstract boolean canCreateStudioReport() throws RemoteException;

	/**
	 * Returns an array of Vectors, not a single Vector, for one data source name.
	 */
	public abstract Vector[] getAllQueriesByDataSource(String dataSource)
			throws RemoteException;

	/**
	 * Hands back another remote object, so a parameter manager for a data source and set of query
	 * names is reached through this one.
	 */
	public abstract RemoteParameterManager getParameterManager(String dataSource, String[] queryNames)
			throws RemoteException;

	public abstract List getAllBVResourceByDataSource(String dataSource)
			throws RptServerException, RemoteException;

	public abstract List getAllRCResourceByDataSource(String dataSource)
			throws RptServerException, RemoteException;

	public abstract List getAllAliasFieldsByDataSource(String dataSource)
			throws RptServerException, RemoteException;
}
