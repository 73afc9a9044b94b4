/*
 * Declares the calls one server makes on another server's CRD manager. They fetch CRD and auto
 * cache results, check whether a stored result has expired, and refresh, delete, recover and
 * upgrade CRD results. Every method may throw RemoteException, most of them CRDManageException
 * too.
 */
package jet.server.crd.rmi;

import com.mirevo.api.crd.CRDResult;
import com.mirevo.api.crd.QueryInformation;

import java.rmi.Remote;
import java.rmi.RemoteException;

import jet.dataservice.api.autocachekey.JAutoCacheKey;
import jet.server.api.crd.CRDInfoKey;
import jet.server.api.crd.CRDManageException;
import jet.server.crd.CRDResultKey;
import jet.server.crd.ExtCRDInfo;

/**
 * The server's own calls on the CRD manager of another server: the results of the CRDs and of the
 * auto cache.
 */
public interface RemoteExtCRDManager extends Remote
{
    public int getCacheSize() throws RemoteException;

    public CRDResult getCRDResult(QueryInformation queryInformation) throws RemoteException;

    public CRDResult getCRDResult(CRDInfoKey key) throws RemoteException, CRDManageException;

    public CRDResult getAutoCacheResult(JAutoCacheKey key) throws RemoteException;

    /**
     * Takes a CRDResultKey, which names a result version and a stored result ID as well as the
     * CRD.
     */
    public boolean isExpired(CRDResultKey key) throws RemoteException, CRDManageException;

    public void deleteCRDResult(CRDInfoKey key) throws RemoteException, CRDManageException;

    public boolean updateCRDResult(CRDInfoKey key) throws RemoteException, CRDManageException;

    /**
     * Overload that passes the full ExtCRDInfo instead of only naming the CRD by key.
     */
    public boolean updateCRDResult(ExtCRDInfo info) throws RemoteException, CRDManageException;

    public void recoverCRDResult(ExtCRDInfo info) throws RemoteException, CRDManageException;

    public void recoverCRDs() throws RemoteException, CRDManageException;

    public void upgradeCRD(String loginName) throws RemoteException, CRDManageException;
}
