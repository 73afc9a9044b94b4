/*
 * Makes a JRCRDManager reachable over RMI under both RemoteCRDManager and RemoteExtCRDManager.
 * Each method hands its arguments to the manager and returns its result, or lets a
 * CRDManageException reach the caller. getParamInfos is the only method that reshapes data: it
 * wraps each ParamInfo in a JRRemoteParamInfo. Calls on CRD definitions and completed CRDs carry
 * the caller's login name. Calls on results, expiry, recovery and the auto cache take only a key
 * or an info object.
 */
package jet.server.jrserver.rmi;

import com.mirevo.api.crd.CRDResult;
import com.mirevo.api.crd.QueryInformation;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import jet.cs.CSUtil;
import jet.dataservice.api.autocachekey.JAutoCacheKey;
import jet.server.ServerEnv;
import jet.server.api.ParamInfo;
import jet.server.api.crd.CRDInfo;
import jet.server.api.crd.CRDInfoKey;
import jet.server.api.crd.CRDManageException;
import jet.server.api.crd.CompletedCRDInfo;
import jet.server.api.rmi.crd.RemoteCRDManager;
import jet.server.crd.CRDResultKey;
import jet.server.crd.ExtCRDInfo;
import jet.server.crd.rmi.RemoteExtCRDManager;
import jet.server.jrserver.crd.JRCRDManager;

public class JRRemoteCRDManager extends UnicastRemoteObject implements
        RemoteCRDManager, RemoteExtCRDManager {

    /**
     * Fixed serialization version for this class; changing it makes earlier serialized forms
     * incompatible.
     */
    private static final long serialVersionUID = -1765197394391692986L;
    /**
     * Manager that does all CRD work; set once by the constructor.
     */
    private JRCRDManager delegate;

    public JRRemoteCRDManager(JRCRDManager mgr) throws RemoteException {
        // Export happens inside the superclass constructor, so the object accepts remote calls as
        // soon as it is built; a port of 0 lets RMI pick a free port.
        super(CSUtil.parseInt(ServerEnv.getRMIServerFixedPort(), 0));
        this.delegate = mgr;
    }

    public int getCacheSize() {
        return this.delegate.getCacheSize();
    }

    public void createCRD(String loginName, CRDInfo crdInfo) throws RemoteException, CRDManageException {
        this.delegate.createCRD(loginName, crdInfo);
    }

    public void deleteCRD(String loginName, CRDInfoKey crdInfoKey) throws RemoteException, CRDManageException {
        this.delegate.deleteCRD(loginName, crdInfoKey);
    }

    public void deleteCRDResult(CRDInfoKey crdInfoKey) throws RemoteException, CRDManageException {
        this.delegate.deleteCRDResult(crdInfoKey);
    }

    public CRDInfo getCRD(String loginName, CRDInfoKey crdInfoKey) throws RemoteException, CRDManageException {
        return this.delegate.getCRD(loginName, crdInfoKey);
    }

    /**
     * There are two getCRDResult overloads. This one looks up by query information and declares
     * only RemoteException; the next looks up by CRD key and may also throw CRDManageException.
     */
    public CRDResult getCRDResult(QueryInformation queryInformation) throws RemoteException {
        return this.delegate.getCRDResult(queryInformation);
    }

    public CRDResult getCRDResult(CRDInfoKey key) throws RemoteException, CRDManageException {
        return this.delegate.getCRDResult(key);
    }

    public boolean isExpired(CRDResultKey key) throws RemoteException, CRDManageException {
        return this.delegate.isExpired(key);
    }

    public Vector listCompletedCRDs(String loginName) throws RemoteException, CRDManageException {
        return this.delegate.listCompletedCRDs(loginName);
    }

    public Vector listRunningCRDs(String loginName) throws RemoteException, CRDManageException {
        return this.delegate.listRunningCRDs(loginName);
    }

    public Vector listCRDs(String loginName) throws RemoteException, CRDManageException {
        return this.delegate.listCRDs(loginName);
    }

    /**
     * Copies the manager's list into a new ArrayList in iteration order, wrapping each entry. A
     * null list is returned as null and an empty one as an empty list. A non-ParamInfo element
     * throws ClassCastException.
     */
    public List getParamInfos(String loginName, CRDInfoKey crdInfoKey) throws RemoteException, CRDManageException {
        List infos = this.delegate.getParamInfos(loginName, crdInfoKey);
        if (infos == null)
            return null;
        List result = new ArrayList();
        for (Iterator iter = infos.iterator(); iter.hasNext();)
            result.add(new JRRemoteParamInfo((ParamInfo) iter.next()));
        return result;
    }

    public void recoverCRDResult(ExtCRDInfo info) throws RemoteException, CRDManageException {
        this.delegate.recoverCRDResult(info);
    }

    public void recoverCRDs() throws RemoteException, CRDManageException {
        this.delegate.recoverCRDs();
    }

    public void updateCRD(String loginName, CRDInfo crdInfo) throws RemoteException, CRDManageException {
        this.delegate.updateCRD(loginName, crdInfo);
    }

    /**
     * Both updateCRDResult overloads return the manager's boolean unchanged; one picks the CRD by
     * key, the other by an ExtCRDInfo.
     */
    public boolean updateCRDResult(CRDInfoKey crdInfoKey) throws RemoteException, CRDManageException {
        return this.delegate.updateCRDResult(crdInfoKey);
    }

    public boolean updateCRDResult(ExtCRDInfo info) throws RemoteException, CRDManageException {
        return this.delegate.updateCRDResult(info);
    }

    public void upgradeCRD(String loginName) throws RemoteException, CRDManageException {
        this.delegate.upgradeCRD(loginName);
    }

	@Override
	public CRDResult getAutoCacheResult(JAutoCacheKey key) throws RemoteException {
		return this.delegate.getAutoCacheResult(key);
	}

    /**
     * The single-id and array-of-ids forms of deleteCompletedCRD both forward the login name and
     * ids unchanged; a null or empty array is passed on as is.
     */
    @Override
    public void deleteCompletedCRD(String loginName, int crdId) throws RemoteException, CRDManageException {
        this.delegate.deleteCompletedCRD(loginName,crdId);
        
    }

    @Override
    public void deleteCompletedCRD(String loginName, int[] refCrdIds) throws RemoteException, CRDManageException {
        this.delegate.deleteCompletedCRD(loginName, refCrdIds);
    }

    @Override
    public CompletedCRDInfo getCompletedCRD(String loginName, int crdId) throws RemoteException, CRDManageException {
        return this.delegate.getCompletedCRD(loginName, crdId);
    }

}
