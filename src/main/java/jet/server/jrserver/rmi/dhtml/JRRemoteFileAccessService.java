package jet.server.jrserver.rmi.dhtml;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;

import jet.cs.CSUtil;
import jet.server.ServerEnv;
import jet.server.intf.dhtml.RemoteFileAccessService;
import jet.webreport.FileAccessService;

/**
 * RMI adapter that exports a local FileAccessService and forwards every call to it unchanged, so
 * exceptions and results come from the wrapped service.
 */
public class JRRemoteFileAccessService extends UnicastRemoteObject implements RemoteFileAccessService
{
	/**
	 * Exported per opened file, so a client can work on one stream by reference instead of passing
	 * an int handle on each call.
	 */
	class JRRemoteFileStream extends UnicastRemoteObject implements
			RemoteFileStream {
		private FileAccessService.FileStream stream = null;

		public JRRemoteFileStream(FileAccessService.FileStream stream) throws RemoteException {
			// A configured fixed port that cannot be parsed falls back to 0, which lets RMI pick
			// an anonymous port; the same rule is used by every exporter in these files.
			super(CSUtil.parseInt(ServerEnv.getRMIServerFixedPort(), 0));
			this.stream = stream;
		}

		public void close() throws IOException, RemoteException {
			// Closing the remote stream closes the wrapped stream, but this object stays exported
			// after close.
			stream.close();
		}

		public long length() throws IOException, RemoteException {
			return stream.length();
		}

		public long getpos() throws IOException, RemoteException {
			return stream.getpos();
		}

		public void seek(long position) throws IOException, RemoteException {
			stream.seek(position);
		}

		public byte[] read(int length) throws IOException, RemoteException {
			// Returns whatever the wrapped stream gives back; the array may be shorter than the
			// requested length.
			return stream.read(length);
		}

		public void write(byte[] chunk) throws IOException, RemoteException {
			stream.write(chunk);
		}
	}

	private FileAccessService service = null;

	/**
	 * 
	 * @param service
	 *            a <code>FileAccessService</code> value
	 * @exception RemoteException
	 *                if an error occurs
	 */
	public JRRemoteFileAccessService(FileAccessService service)
			throws RemoteException {
		// Export happens in the constructor, so a bad or busy fixed port fails construction with
		// RemoteException.
		super(CSUtil.parseInt(ServerEnv.getRMIServerFixedPort(), 0));
		this.service = service;
	}

	/**
	 * 
	 * @param name
	 *            a <code>String</code> value
	 * @return a <code>boolean</code> value
	 * @exception RemoteException
	 *                if an error occurs
	 */
	public boolean exists(String name) throws RemoteException {
		return service.exists(name);
	}

	/**
	 * 
	 * @param name
	 *            a <code>String</code> value
	 * @param flags
	 *            a <code>String</code> value
	 * @return an <code>int</code> value
	 * @exception FileNotFoundException
	 *                if an error occurs
	 * @exception RemoteException
	 *                if an error occurs
	 */
	public int open(String name, String flags) throws FileNotFoundException,
			RemoteException {
		// Handle-based access: the returned int must be passed to the later length, seek, read,
		// write and close calls on this same service.
		return service.open(name, flags);
	}

	public RemoteFileStream openEx(String name, String flags)
			throws FileNotFoundException, RemoteException {
		// Each call exports a new stream object; a FileNotFoundException from the wrapped service
		// is raised before anything is exported.
		return new JRRemoteFileStream(service.openEx(name, flags));
	}

	/**
	 * 
	 * @param handle
	 *            an <code>int</code> value
	 * @return a <code>long</code> value
	 * @exception IOException
	 *                if an error occurs
	 * @exception RemoteException
	 *                if an error occurs
	 */
	public long length(int handle) throws IOException, RemoteException {
		return service.length(handle);
	}

	/**
	 * 
	 * @param handle
	 *            an <code>int</code> value
	 * @return a <code>long</code> value
	 * @exception IOException
	 *                if an error occurs
	 * @exception RemoteException
	 *                if an error occurs
	 */
	public long getpos(int handle) throws IOException, RemoteException {
		return service.getpos(handle);
	}

	/**
	 * 
	 * @param handle
	 *            an <code>int</code> value
	 * @param position
	 *            a <code>long</code> value
	 * @exception IOException
	 *                if an error occurs
	 * @exception RemoteException
	 *                if an error occurs
	 */
	public void seek(int handle, long position) throws IOException,
			RemoteException {
		service.seek(handle, position);
	}

	/**
	 * 
	 * @param handle
	 *            an <code>int</code> value
	 * @param length
	 *            an <code>int</code> value
	 * @return a <code>byte[]</code> value
	 * @exception IOException
	 *                if an error occurs
	 * @exception RemoteException
	 *                if an error occurs
	 */
	public byte[] read(int handle, int length) throws IOException,
			RemoteException {
		return service.read(handle, length);
	}

	/**
	 * 
	 * @param handle
	 *            an <code>int</code> value
	 * @param chunk
	 *            a <code>byte[]</code> value
	 * @exception IOException
	 *                if an error occurs
	 * @exception RemoteException
	 *                if an error occurs
	 */
	public void write(int handle, byte[] chunk) throws IOException,
			RemoteException {
		service.write(handle, chunk);
	}

	/**
	 * 
	 * @param handle
	 *            an <code>int</code> value
	 * @exception IOException
	 *                if an error occurs
	 * @exception RemoteException
	 *                if an error occurs
	 */
	public void close(int handle) throws IOException, RemoteException {
		service.close(handle);
	}

	/**
	 * 
	 * @exception RemoteException
	 *                if an error occurs
	 */
	public void destroy() throws RemoteException {
		// Forwards destroy to the wrapped service only; this exported object itself is not
		// unexported here.
		service.destroy();
	}
}
