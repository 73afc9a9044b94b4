/*
 * Publishes a BurstingSchemaInfo over RMI. Simple values pass straight through. The two
 * parameter-list methods copy the delegate's Vector into a new Vector in the same order, wrapping
 * each ParamInfo in a JRRemoteParamInfo.
 */
package jet.server.jrserver.rmi;

import jet.cs.CSUtil;
import jet.server.ServerEnv;
import jet.server.api.BurstingRecipientInfo;
import jet.server.api.BurstingSchemaInfo;
import jet.server.api.ParamInfo;
import jet.server.api.RptServerException;

public class JRRemoteBurstingSchemaInfo extends java.rmi.server.UnicastRemoteObject implements
        jet.server.api.rmi.RemoteBurstingSchemaInfo {
    /**
     * Package-visible delegate behind every call, assigned only by the constructor.
     */
    BurstingSchemaInfo delegate = null;

    public JRRemoteBurstingSchemaInfo(BurstingSchemaInfo info) throws java.rmi.RemoteException {
        super(CSUtil.parseInt(ServerEnv.getRMIServerFixedPort(), 0));
        delegate = info;
    }

    public String getName() throws java.rmi.RemoteException {
        return delegate.getName();
    }

    public java.util.Vector getParamInfosByValueForRecipient(String loginName, String password, String role)
            throws RptServerException, java.rmi.RemoteException {
        java.util.Vector paramInfo = delegate.getParamInfosByValueForRecipient(loginName, password, role);
        // A null list from the delegate is passed on as null rather than turned into an empty
        // Vector, while an empty list gives an empty Vector.
        if (paramInfo == null)
            return null;
        java.util.Vector v = new java.util.Vector(paramInfo.size());
        for (int i = 0; i < paramInfo.size(); i++) {
            // Each element must be a ParamInfo or the cast throws ClassCastException; a new
            // wrapper is built on every call, so repeated calls return distinct objects.
            JRRemoteParamInfo remoteParamInfo = new JRRemoteParamInfo((ParamInfo) paramInfo.get(i));
            v.add(remoteParamInfo);
        }
        return v;
    }

    public java.util.Vector getParamInfosForRecipient() throws java.rmi.RemoteException {
        java.util.Vector v = null;
        java.util.Vector result = delegate.getParamInfosForRecipient();
        if (result == null)
            return null;
        v = new java.util.Vector(result.size());
        for (int i = 0; i < result.size(); i++) {
            JRRemoteParamInfo remoteParamInfo = new JRRemoteParamInfo(((ParamInfo) result.get(i)));
            v.add(remoteParamInfo);
        }
        return v;
    }

    public BurstingRecipientInfo getRecipientInfo() throws java.rmi.RemoteException {
        // Unlike the parameter methods, the recipient info is returned without a remote wrapper.
        return delegate.getRecipientInfo();
    }
}
