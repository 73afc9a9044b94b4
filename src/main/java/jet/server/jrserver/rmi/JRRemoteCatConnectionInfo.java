/*
 * Gives RMI clients read-only access to a CatConnectionInfo. Each getter returns the matching
 * value from the wrapped connection info, and the object is exported on the configured RMI port
 * when it is constructed.
 */
package jet.server.jrserver.rmi;

import java.rmi.server.UnicastRemoteObject;

import jet.cs.CSUtil;
import jet.server.ServerEnv;
import jet.server.api.CatConnectionInfo;

public class JRRemoteCatConnectionInfo extends UnicastRemoteObject implements jet.server.api.rmi.RemoteCatConnectionInfo {
    /**
     * Source of every returned value; nothing is cached here, so each call reads the delegate
     * afresh.
     */
    private CatConnectionInfo delegate = null;

    public JRRemoteCatConnectionInfo(CatConnectionInfo param) throws java.rmi.RemoteException {
        // Exported by the superclass constructor on the fixed RMI port setting; a port of 0 lets
        // RMI choose a free port.
        super(CSUtil.parseInt(ServerEnv.getRMIServerFixedPort(), 0));
        this.delegate = param;
    }

    public String getType() throws java.rmi.RemoteException {
        return delegate.getType();
    }

    public String getName() throws java.rmi.RemoteException {
        return delegate.getName();
    }

    public String getDesc() throws java.rmi.RemoteException {
        return delegate.getDesc();
    }

    public String getURL() throws java.rmi.RemoteException {
        return delegate.getURL();
    }

    public String getJdbcDriver() throws java.rmi.RemoteException {
        return delegate.getJdbcDriver();
    }

    public String getUser() throws java.rmi.RemoteException {
        return delegate.getUser();
    }

    /**
     * The password is returned exactly as the delegate supplies it, so it reaches the remote
     * caller in whatever form the delegate holds.
     */
    public String getPassword() throws java.rmi.RemoteException {
        return delegate.getPassword();
    }

    public String getClassName() throws java.rmi.RemoteException {
        return delegate.getClassName();
    }

    public String getURIValue() throws java.rmi.RemoteException {
        return delegate.getURIValue();
    }

    public String getXSDValue() throws java.rmi.RemoteException {
        return delegate.getXSDValue();
    }

    public String getRootName() throws java.rmi.RemoteException {
        return delegate.getRootName();
    }
}
