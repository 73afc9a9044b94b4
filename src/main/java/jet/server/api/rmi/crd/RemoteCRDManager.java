package jet.server.api.rmi.crd;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.List;
import java.util.Vector;

import jet.server.api.crd.CRDInfo;
import jet.server.api.crd.CRDInfoKey;
import jet.server.api.crd.CRDManageException;
import jet.server.api.crd.CompletedCRDInfo;

/**
 * The Interface RemoteCRDManager.
 */
public interface RemoteCRDManager extends Remote
{
	/**
	 * Register a new CRD information to the report.
	 * @param catalog
	 * 			The catalog that belonged to the report.
	 * @param crd The crd to register.
	 * @throws RemoteException
	 * @throws CRDManageException
	 */
	void createCRD( String catalog, CRDInfo crd ) throws RemoteException,
			CRDManageException;

	/**
	 * Get a registered CRD information
	 * @param catalog
	 * 			The catalog that belonged to the report.
	 * @param key The key.
	 * @return the CRD information
	 * @throws RemoteException
	 * @throws CRDManageException
	 */
	CRDInfo getCRD( String catalog, CRDInfoKey key ) throws RemoteException,
			CRDManageException;

	/**
	 * Delete a registered CRD information
	 * @param catalog
	 * 			The catalog that belonged to the report.
	 * @param key The key of the crd to be deleted.
	 * @throws RemoteException
	 * @throws CRDManageException
	 */
	void deleteCRD( String catalog, CRDInfoKey key ) throws RemoteException,
			CRDManageException;

	/**
	 * Update a registered CRD information
	 * @param catalog
	 * 			The catalog that belonged to the report.
	 * @param crd The crd to be updated.
	 * @throws RemoteException
	 * @throws CRDManageException
	 */
	void updateCRD( String catalog, CRDInfo crd ) throws RemoteException,
			CRDManageException;

	/**
	 * Load all CRD information
	 * @param catalog
	 * 			The catalog that belonged to the report.
	 * @return the all CRD information.
	 * @throws RemoteException
	 * @throws CRDManageException
	 */
	Vector listCRDs( String catalog ) throws RemoteException,
			CRDManageException;

	/**
	 * Load all running CRD information.
	 * @param catalog
	 * 			The catalog that belonged to the report.
	 * @return the all running CRD information.
	 * @throws RemoteException
	 * @throws CRDManageException
	 */
	Vector listRunningCRDs( String catalog ) throws RemoteException,
			CRDManageException;

	/**
	 * Delete an completed CRD with specified key.
	 * @param catalog
	 * 			The catalog that belonged to the report.
	 * @param completedCRDKey The key.
	 * @throws RemoteException
	 * @throws CRDManageException
	 */
	void deleteCompletedCRD( String catalog, int completedCRDKey )
			throws RemoteException, CRDManageException;

	/**
	 * Delete a completed CRDs with specified keys.
	 * @param catalog
	 * 			The catalog that belonged to the report.
	 * @param completedCRDKeys The keys.
	 * @throws RemoteException
	 * @throws CRDManageException
	 */
	void deleteCompletedCRD( String catalog, int[] completedCRDKeys )
			throws RemoteException, CRDManageException;

	/**
	 * Get a completed CRD with specified key.
	 * @param catalog
	 * 			The catalog that belonged to the report.
	 * @param completedCRDKey The key.
	 * @return the completed CRD.
	 * @throws RemoteException
	 * @throws CRDManageException
	 */
	CompletedCRDInfo getCompletedCRD( String catalog, int completedCRDKey )
			throws RemoteException, CRDManageException;

	/**
	 * Load all completed CRD information
	 * @param catalog
	 * 			The catalog that belonged to the report.
	 * @return the all completed CRD information.
	 * @throws RemoteException
	 * @throws CRDManageException
	 */
	Vector listCompletedCRDs( String catalog ) throws RemoteException,
			CRDManageException;

	/**
	 * Gets the CRD param information.
	 * @param catalog
	 * 			The catalog that belonged to the report.
	 * @param key The key.
	 * @return the param infos
	 * @throws RemoteException
	 * @throws CRDManageException
	 */
	List getParamInfos( String catalog, CRDInfoKey key ) throws RemoteException, CRDManageException;

}
