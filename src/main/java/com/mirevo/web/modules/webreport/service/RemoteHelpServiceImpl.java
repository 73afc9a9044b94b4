/*
 * Forwards help-path lookups over RMI to the HelpServiceImpl given through setManagedService and
 * returns its results unchanged, null included.
 */
package com.mirevo.web.modules.webreport.service;

import com.mirevo.web.modules.webreport.HelpService;
import com.mirevo.web.modules.webreport.RemoteHelpService;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;

import jet.server.service.ManagedService;
import jet.server.service.rmi.RemoteManagedService;

public class RemoteHelpServiceImpl extends UnicastRemoteObject implements RemoteHelpService, RemoteManagedService {
    /**
     * Transient, so it is never serialized with this object.
     */
    private transient HelpService delegate;
    private static final long serialVersionUID = -8488856942873569701L;

    public RemoteHelpServiceImpl() throws RemoteException {
    }

    public String getHelpPath(String id) throws RemoteException {
        return delegate.getHelpPath(id);
    }

    public String getRealPath(String path) throws RemoteException {
        return delegate.getRealPath(path);
    }


    /**
     * Must be called before either lookup, because delegate starts null; the cast rejects any
     * other HelpService with ClassCastException.
     */
    public void setManagedService(ManagedService service) {
        delegate = (HelpServiceImpl) service;
    }

    public String getProxyClass() throws RemoteException {
        return "com.mirevo.web.modules.webreport.client.ProxyHelpService";
    }
}
