/*
 * Exposes FileServiceImpl over RMI by forwarding each call unchanged to the local service supplied
 * through setManagedService. The handles that open returns are what remote callers pass back to
 * the other methods. setManagedService must run before any other call, since delegate starts null.
 */
package com.mirevo.web.modules.webreport.service;

import com.mirevo.web.modules.webreport.FileService;
import com.mirevo.web.modules.webreport.RemoteFileService;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;

import jet.server.service.ManagedService;
import jet.server.service.rmi.RemoteManagedService;

final public class RemoteFileServiceImpl extends UnicastRemoteObject implements RemoteFileService, RemoteManagedService {
    private static final long serialVersionUID = -9120486501615242900L;

    /**
     * Not serialized; only setManagedService assigns it.
     */
    private transient FileService delegate;

    /**
     * The UnicastRemoteObject superclass constructor exports this object on an anonymous port,
     * which is why it declares RemoteException.
     */
    public RemoteFileServiceImpl() throws RemoteException {
    }

    public boolean exists(String path) throws RemoteException {
        return delegate.exists(path);
    }

    public FileService.Handle open(String path, String mode) throws FileNotFoundException,
            RemoteException {
        return delegate.open(path, mode);
    }

    public long length(FileService.Handle handle) throws IOException, RemoteException {
        return delegate.length(handle);
    }

    public long getpos(FileService.Handle handle) throws IOException, RemoteException {
        return delegate.getpos(handle);
    }

    public void seek(FileService.Handle handle, long pos) throws IOException,
            RemoteException {
        delegate.seek(handle, pos);
    }

    public byte[] read(FileService.Handle handle, int len) throws IOException,
            RemoteException {
        return delegate.read(handle, len);
    }

    public void write(FileService.Handle handle, byte[] data) throws IOException,
            RemoteException {
        delegate.write(handle, data);
    }

    public void close(FileService.Handle handle) throws IOException, RemoteException {
        delegate.close(handle);
    }

    /**
     * The cast means only a FileServiceImpl is accepted; any other service throws
     * ClassCastException.
     */
    public void setManagedService(ManagedService service) {
        delegate = (FileServiceImpl) service;
    }

    /**
     * Names the client proxy as text, so a rename of that class is not caught at compile time.
     */
    public String getProxyClass() throws RemoteException {
        return "com.mirevo.web.modules.webreport.client.ProxyFileService";
    }
}
