/*
 * Forwards file calls over RMI. Each forwarded FileService method passes its arguments unchanged
 * to the RemoteFileService set by setRemoteManagedService, and rethrows a RemoteException as
 * WRException code 131074; other exceptions from the remote side propagate as they are. The two
 * stream-returning methods are not forwarded, and the lifecycle methods do nothing.
 */
package com.mirevo.web.modules.webreport.client;

import com.mirevo.web.WRException;
import com.mirevo.web.modules.webreport.FileService;
import com.mirevo.web.modules.webreport.RemoteFileService;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.rmi.RemoteException;

import jet.JException;
import jet.server.service.ProxyManagedService;
import jet.server.service.ServiceEnv;
import jet.server.service.ServiceSummary;
import jet.server.service.rmi.RemoteManagedService;

public final class ProxyFileService implements FileService, ProxyManagedService {
	/**
	 * Null until setRemoteManagedService runs, so any forwarded call made before then fails with
	 * NullPointerException.
	 */
	private RemoteFileService remote;


	/**
	 * exists declares no checked exception yet lets WRException escape, so WRException is
	 * unchecked.
	 */
	@Override
	public boolean exists(String path) {
		try {
			return remote.exists(path);
		} catch (RemoteException re) {
			throw new WRException(131074, re);
		}
	}

	@Override
	public Handle open(String file, String mode) throws FileNotFoundException {
		try {
			return remote.open(file, mode);
		} catch (RemoteException re) {
			throw new WRException(131074, re);
		}
	}

	/**
	 * RemoteException extends IOException but is caught first here and wrapped, so callers
	 * catching IOException do not see transport failures from these methods.
	 */
	@Override
	public long length(Handle handle) throws IOException {
		try {
			return remote.length(handle);
		} catch (RemoteException re) {
			throw new WRException(131074, re);
		}
	}

	@Override
	public long getpos(Handle handle) throws IOException {
		try {
			return remote.getpos(handle);
		} catch (RemoteException re) {
			throw new WRException(131074, re);
		}
	}

	@Override
	public void seek(Handle handle, long pos) throws IOException {
		try {
			remote.seek(handle, pos);
		} catch (RemoteException re) {
			throw new WRException(131074, re);
		}
	}

	@Override
	public byte[] read(Handle handle, int len) throws IOException {
		try {
			return remote.read(handle, len);
		} catch (RemoteException re) {
			throw new WRException(131074, re);
		}
	}

	@Override
	public void write(Handle handle, byte[] data) throws IOException {
		try {
			remote.write(handle, data);
		} catch (RemoteException re) {
			throw new WRException(131074, re);
		}
	}

	@Override
	public void close(Handle handle) throws IOException {
		try {
			remote.close(handle);
		} catch (RemoteException re) {
			throw new WRException(131074, re);
		}
	}

	/**
	 * Throws UnsupportedOperationException, as openEx below does, so no stream can be obtained
	 * through this proxy.
	 */
	@Override
	public FileStream getFileStream(Handle handle) throws FileNotFoundException {
		throw new UnsupportedOperationException();
	}

	@Override
	public FileStream openEx(String file, String mode) throws FileNotFoundException {
		throw new UnsupportedOperationException();
	}

	@Override
	public ServiceSummary getSummary() {
		return null;
	}

	@Override
	public String getType() {
		return null;
	}

	@Override
	public void init(ServiceEnv env) throws JException {
	}

	@Override
	public void start() {
	}

	@Override
	public void stop() {
	}

	/**
	 * The cast throws ClassCastException if the service is not a RemoteFileService; each call
	 * replaces the previous target.
	 */
	@Override
	public void setRemoteManagedService(RemoteManagedService remote) {
		this.remote = (RemoteFileService)remote;
	}
}
