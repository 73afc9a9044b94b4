/*
 * Exposes an Authenticator to RMI clients. The constructor exports the object on the configured
 * port, and each remote method passes its arguments unchanged to the wrapped authenticator and
 * returns that answer as is.
 */
package jet.server.jrserver.rmi;

import java.rmi.RemoteException;

import jet.cs.CSUtil;
import jet.server.ServerEnv;
import jet.server.api.Authenticator;

public class JRRemoteAuthenticator extends java.rmi.server.UnicastRemoteObject implements jet.server.api.rmi.RemoteAuthenticator {
    /**
     * Wrapped authenticator that answers every call. It is set once by the constructor and never
     * replaced, so a null argument makes each later call throw NullPointerException.
     */
    private Authenticator delegate = null;


    public JRRemoteAuthenticator(Authenticator param) throws java.rmi.RemoteException {
        // UnicastRemoteObject's constructor exports this object at once, on the port taken from
        // the server's fixed RMI port setting; a port of 0 lets RMI choose any free port.
        super(CSUtil.parseInt(ServerEnv.getRMIServerFixedPort(), 0));
        this.delegate = param;
    }

    public boolean isValidUser(String loginName, String password, String role) throws java.rmi.RemoteException {
        return delegate.isValidUser(loginName, password, role);
    }

    public boolean isValidAdminUser(String loginName, String password, String role) throws java.rmi.RemoteException {
        return delegate.isValidAdminUser(loginName, password, role);
    }

    public boolean isPermissionOk(String loginName, String password, String role, String strPermiss) throws java.rmi.RemoteException {
        return delegate.isPermissionOk(loginName, password, role, strPermiss);
    }

    public String changePassword(String loginName, String password, String newPassword, String role, String participantId) throws java.rmi.RemoteException {
        return delegate.changePassword(loginName, password, newPassword, role, participantId);
    }

    /**
     * This overload takes a numeric permission plus a participant id instead of a permission
     * string, and goes to the delegate method with the same shape.
     */
    public boolean isPermissionOk(String loginName,
            String password,
            String role,
            int permission,
            String participantId) throws java.rmi.RemoteException {
        return delegate.isPermissionOk(loginName, password, role, permission, participantId);
    }

    public boolean checkPrivilege(String paramString1, String paramString2,
            String paramString3) throws RemoteException {
        return delegate.checkPrivilege(paramString1, paramString2,
                paramString3);
    }

}
