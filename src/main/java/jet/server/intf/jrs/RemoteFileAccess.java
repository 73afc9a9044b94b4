/*
 * Lets a server act on another server's files over RMI, one path at a time: tests and listings,
 * copy, delete, directory creation, and reads and writes by offset. Every method declares
 * RemoteException or its superclass IOException, as RMI requires, so any call can fail on the
 * link.
 */
package jet.server.intf.jrs;

import java.io.IOException;
import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * The files of the server that another server of the cluster reads and writes remotely.
 */
public interface RemoteFileAccess extends Remote
{
	public void close() throws IOException;

	public void copy(String source, String target) throws IOException, RemoteException;

	public boolean delete(String path) throws RemoteException;

	public boolean exists(String path) throws RemoteException;

	public String getCanonicalPath(String path) throws IOException, RemoteException;

	public String getFileSeparator() throws RemoteException;

	public String getName(String path) throws RemoteException;

	public String getParent(String path) throws RemoteException;

	public boolean isDirectory(String path) throws RemoteException;

	public long lastModified(String path) throws RemoteException;

	public long length(String path) throws RemoteException;

	public String[] list(String path, String filter) throws RemoteException;

	public boolean mkdir(String path) throws RemoteException;

	public boolean mkdirs(String path) throws IOException, RemoteException;

	/**
	 * openForRead returns an int and openForWrite returns nothing; read and write name the path
	 * again with each chunk, and close takes no path.
	 */
	public int openForRead(String path) throws IOException;

	public void openForWrite(String path) throws IOException;

	public byte[] read(long offset, int length, String path) throws IOException;

	public String remoteHomePath() throws RemoteException;

	public boolean setLastModified(String path, long time) throws RemoteException;

	public void write(byte[] data, int offset, int length, String path) throws IOException;
}
