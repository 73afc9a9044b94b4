/*
 * Serves cached report data over RMI in four groups: folder and cache settings, CRD definitions
 * acted on for a login user, CRD results looked up by several kinds of key, and auto cache results
 * kept under a JAutoCacheKey. Definitions are named by a CRDInfoKey, and completed runs by an int
 * id. The Vector and List results are raw, so callers cast their items.
 */
package jet.server.intf.jrs;

import com.mirevo.api.crd.CRDResult;
import com.mirevo.api.crd.DataResult;
import com.mirevo.api.crd.QueryInformation;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.List;
import java.util.Vector;
import jet.dataservice.api.autocachekey.JAutoCacheKey;
import jet.server.api.crd.CRDInfo;
import jet.server.api.crd.CRDInfoKey;
import jet.server.api.crd.CRDManageException;
import jet.server.api.crd.CompletedCRDInfo;
import jet.server.crd.AutoCacheResult;
import jet.server.crd.CRDResultKey;
import jet.server.crd.ExtCRDInfo;

/**
 * The CRDs (cached report data) of the server that keeps the shared data of a cluster: their definitions, results and completed runs.
 */
public interface RemoteCRDManager extends Remote
{
	public int getCacheSize() throws RemoteException;

	public String getHomePath() throws RemoteException;

	public long getAutoCacheExpired() throws RemoteException;

	public String getAutoCacheResultFile() throws RemoteException;

	public String getCRDCacheDir() throws RemoteException;

	public String getAutoCacheDir() throws RemoteException;

	/**
	 * Create, update and delete take the login user along with the definition or its key, and
	 * report a failure as CRDManageException.
	 */
	public void createCRD(String loginUser, CRDInfo crdInfo) throws CRDManageException, RemoteException;

	public void updateCRD(String loginUser, CRDInfo crdInfo) throws CRDManageException, RemoteException;

	public void deleteCRD(String loginUser, CRDInfoKey crdKey) throws CRDManageException, RemoteException;

	public CRDInfo getCRD(String loginUser, CRDInfoKey key) throws CRDManageException, RemoteException;

	public Vector listCompletedCRDs(String loginUser) throws CRDManageException, RemoteException;

	public Vector listRunningCRDs(String loginUser) throws CRDManageException, RemoteException;

	public Vector listCRDs(String loginUser) throws CRDManageException, RemoteException;

	/**
	 * This overload takes a login user with the key; the one below takes the key alone.
	 */
	public List getParamInfos(String loginUser, CRDInfoKey crdKey) throws RemoteException, CRDManageException;

	public List getParamInfos(CRDInfoKey crdKey) throws RemoteException, CRDManageException;

	public void recoverCRDs() throws RemoteException, CRDManageException;

	/**
	 * updateCRDResult takes a CRDInfoKey here and an ExtCRDInfo in its second form, and both
	 * return a boolean.
	 */
	public boolean updateCRDResult(CRDInfoKey crdKey) throws CRDManageException, RemoteException;

	public void upgradeCRD(String catalogPath) throws CRDManageException, RemoteException;

	/**
	 * getCRDResult is looked up either from a QueryInformation or, below, from a CRDInfoKey;
	 * unlike the definition calls, neither form declares CRDManageException.
	 */
	public CRDResult getCRDResult(QueryInformation queryInfo) throws RemoteException;

	public void deleteCRDResult(CRDInfoKey crdKey) throws RemoteException, CRDManageException;

	public CRDResult getCRDResult(CRDInfoKey crdKey) throws RemoteException;

	/**
	 * isExpired takes a CRDResultKey here and a JAutoCacheKey in its second form; only this form
	 * declares CRDManageException.
	 */
	public boolean isExpired(CRDResultKey resultKey) throws RemoteException, CRDManageException;

	public void recoverCRDResult(ExtCRDInfo crdInfo) throws RemoteException, CRDManageException;

	public boolean updateCRDResult(ExtCRDInfo crdInfo) throws RemoteException, CRDManageException;

	/**
	 * Auto cache results are read, registered and checked for expiry by the same JAutoCacheKey;
	 * registering takes either a DataResult or an AutoCacheResult.
	 */
	public AutoCacheResult getAutoCacheResult(JAutoCacheKey queryKey) throws RemoteException;

	public void registerDataResult(JAutoCacheKey queryKey, DataResult sourceResult) throws RemoteException;

	public void registerAutoCacheResult(JAutoCacheKey queryKey, AutoCacheResult autoCacheResult) throws RemoteException;

	public boolean isExpired(JAutoCacheKey queryKey) throws RemoteException;

	public void deleteCompletedCRD(String loginUser, int id) throws RemoteException, CRDManageException;

	/**
	 * Deletes several completed CRDs by id in one call; the overload above takes a single id.
	 */
	public void deleteCompletedCRD(String loginUser, int[] ids) throws RemoteException, CRDManageException;

	public CompletedCRDInfo getCompletedCRD(String loginUser, int id) throws RemoteException, CRDManageException;
}
