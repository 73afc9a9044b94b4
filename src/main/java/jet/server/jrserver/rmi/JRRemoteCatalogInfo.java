/*
 * Exposes a CatalogInfo over RMI. Most methods forward to the delegate and turn a
 * RptServerException into a RemoteException that carries it as the cause. The three resource-list
 * getters instead let RptServerException pass through. Connection infos and the parameter manager
 * come back wrapped in JRRemoteCatConnectionInfo and JRRemoteParameterManager rather than as the
 * delegate's own objects.
 */
package jet.server.jrserver.rmi;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.util.List;

import jet.cs.CSUtil;
import jet.server.ServerEnv;
import jet.server.api.CatConnectionInfo;
import jet.server.api.CatalogInfo;
import jet.server.api.RptServerException;
import jet.server.api.rmi.RemoteParameterManager;

public class JRRemoteCatalogInfo extends UnicastRemoteObject implements jet.server.api.rmi.RemoteCatalogInfo {
    private CatalogInfo delegate = null;

    public JRRemoteCatalogInfo(CatalogInfo param) throws java.rmi.RemoteException {
        super(CSUtil.parseInt(ServerEnv.getRMIServerFixedPort(), 0));
        this.delegate = param;
    }

    public java.util.Vector getCatConnectionInfos() throws java.rmi.RemoteException {
        try {
            // Starting from an empty Vector means a null result from the delegate reaches the
            // client as an empty Vector, not null. The bursting and CRD wrappers return null in
            // that case.
            java.util.Vector result = new java.util.Vector();
            java.util.Vector vtResult = delegate.getCatConnectionInfos();
            if (vtResult != null) {
                int nSize = vtResult.size();
                for (int i = 0; i < nSize; i++) {
                    // Wrapping keeps the delegate's order; an element that is not a
                    // CatConnectionInfo throws ClassCastException, which is not caught here.
                    JRRemoteCatConnectionInfo element = new JRRemoteCatConnectionInfo((CatConnectionInfo) vtResult
                            .elementAt(i));
                    result.addElement(element);
                }
            }
            return result;
        }
        catch (RptServerException e) {
            // The message is empty; the original RptServerException is kept as the cause for the
            // client to inspect.
            throw new RemoteException("", e);
        }
    }

    public String[] getAllDataSource() throws java.rmi.RemoteException {

        try {
            return delegate.getAllDataSource();
        }
        catch (RptServerException e) {
            throw new RemoteException("", e);
        }
    }

    public boolean canCreateReport() throws java.rmi.RemoteException {
        int count = 0;
        try {
            return delegate.canCreateReport();
        }
        catch (RptServerException e) {
            throw new RemoteException("", e);
        }
    }

    public boolean canCreateStudioReport() throws java.rmi.RemoteException {
        int count = 0;
        try {
            return delegate.canCreateStudioReport();
        }
        catch (RptServerException e) {
            throw new RemoteException("", e);
        }
    }

    public java.util.Vector[] getAllQueriesByDataSource(String paramString) throws java.rmi.RemoteException {
        try {
            // The Vector array is returned without wrapping, null included.
            java.util.Vector[] result = delegate.getAllQueriesByDataSource(paramString);
            return result;
        }
        catch (RptServerException e) {
            throw new RemoteException("", e);
        }
    }

    public RemoteParameterManager getParameterManager(String dataSource, String[] reportNames)
            throws java.rmi.RemoteException {
        try {
            // A new JRRemoteParameterManager is made on each call, and whatever the delegate
            // returns, null included, goes into its constructor.
            return new JRRemoteParameterManager(delegate.getParameterManager(dataSource, reportNames));
        }
        catch (RptServerException ex) {
            throw new RemoteException("", ex);
        }
    }

    /**
     * The returned list and any RptServerException pass through untouched.
     */
    public List getAllBVResourceByDataSource(String strGroupId) throws RptServerException {
        return delegate.getAllBVResourceByDataSource(strGroupId);
    }

    public List getAllRCResourceByDataSource(String strGroupId) throws RptServerException {
        return delegate.getAllRCResourceByDataSource(strGroupId);
    }

    public List getAllAliasFieldsByDataSource(String dataSource) throws RptServerException, RemoteException {
        return delegate.getAllAliasFieldsByDataSource(dataSource);
    }

}
