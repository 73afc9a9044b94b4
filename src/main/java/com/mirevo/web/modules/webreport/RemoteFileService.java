/*
 * Exposes the handle-based methods of FileService to RMI callers, each also declaring
 * RemoteException. The two stream methods are left out: FileStream does not extend Serializable,
 * while Handle does, so only handles can pass between client and server.
 */
package com.mirevo.web.modules.webreport;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * The FileService over RMI.
 */
public interface RemoteFileService extends Remote {
	public boolean exists(String path) throws RemoteException;

	/**
	 * The returned Handle is what every later call passes back to name the open file.
	 */
	public FileService.Handle open(String path, String mode) throws FileNotFoundException, RemoteException;

	public long length(FileService.Handle handle) throws IOException, RemoteException;

	public long getpos(FileService.Handle handle) throws IOException, RemoteException;

	public void seek(FileService.Handle handle, long pos) throws IOException, RemoteException;

	public byte[] read(FileService.Handle handle, int len) throws IOException, RemoteException;

	public void write(FileService.Handle handle, byte[] data) throws IOException, RemoteException;

	public void close(FileService.Handle handle) throws IOException, RemoteException;
}
