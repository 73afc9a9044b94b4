/*
 * Offers two ways to work on a file in the report server. open returns an int handle that length,
 * getpos, seek, read, write and close take as their first argument. openEx instead returns a
 * RemoteFileStream, a remote object of its own whose methods all act on that one file.
 */
package jet.server.intf.dhtml;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * The file access service of the report server as a remote object: the remote form of
 * jet.webreport.FileAccessService.
 */
public interface RemoteFileAccessService extends Remote
{
	/**
	 * One open file, exported on its own.
	 */
	public interface RemoteFileStream extends Remote
	{
		public void close() throws IOException, RemoteException;

		public long length() throws IOException, RemoteException;

		public long getpos() throws IOException, RemoteException;

		public void seek(long position) throws IOException, RemoteException;

		public byte[] read(int length) throws IOException, RemoteException;

		public void write(byte[] chunk) throws IOException, RemoteException;
	}

	public boolean exists(String name) throws RemoteException;

	/**
	 * The handle is passed to the handle methods below until close.
	 */
	public int open(String name, String flags) throws FileNotFoundException, RemoteException;

	/**
	 * The stream's own close ends it, with no handle involved.
	 */
	public RemoteFileStream openEx(String name, String flags) throws FileNotFoundException, RemoteException;

	public long length(int handle) throws IOException, RemoteException;

	public long getpos(int handle) throws IOException, RemoteException;

	public void seek(int handle, long position) throws IOException, RemoteException;

	public byte[] read(int handle, int length) throws IOException, RemoteException;

	public void write(int handle, byte[] chunk) throws IOException, RemoteException;

	public void close(int handle) throws IOException, RemoteException;

	public void destroy() throws RemoteException;
}
