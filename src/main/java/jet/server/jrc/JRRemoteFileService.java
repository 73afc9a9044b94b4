package jet.server.jrc;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;

import jet.server.api.RemoteFileService;
import jet.server.api.http.HttpUtil;
import jet.server.intf.jrs.RemoteFileAccess;
import jet.server.rmi.RemoteObjectFactory;

/**
 * The files of a report server reached over RMI: the server's "RemoteFileService" at its host and
 * RMI port, looked up on first use. Files cross in pieces. A server that runs no RMI (a single
 * server) reaches its own files directly.
 */
public class JRRemoteFileService implements RemoteFileService {

	/**
	 * 64 KiB per RMI call, the piece size of both reads and writes.
	 */
	private static final int PIECE = 64 * 1024;

	private String host;

	private int port;

	/**
	 * Set on first use and kept for the life of this object.
	 */
	private RemoteFileAccess access = null;

	public JRRemoteFileService(String host, int port) {
		this.host = host;
		this.port = port;
	}

	private synchronized RemoteFileAccess getAccess() throws RemoteException {
		// When no RMI runs and this is no remote web tier, a local JRRemoteFileAccess serves the
		// files.
		if (access == null && !RemoteObjectFactory.isStartedRMI() && !HttpUtil.isRemoteServer()) {
			// a single server serves no RMI: the files are this server's own
			JRRemoteFileAccess local = new JRRemoteFileAccess();
			// Its constructor exports it for RMI; unexporting it at once leaves a plain local
			// object with no listener open.
			UnicastRemoteObject.unexportObject(local, true);
			access = local;
		}
		if (access == null) {
			try {
				access = (RemoteFileAccess) RemoteObjectFactory.getRemoteObject(host, port,
						"RemoteFileService");
			} catch (RemoteException e) {
				// A RemoteException passes through as it is; any other lookup failure is wrapped
				// with the host and port.
				throw e;
			} catch (Exception e) {
				throw new RemoteException("No file service at " + host + ":" + port, e);
			}
		}
		return access;
	}

	/**
	 * The whole file of the server.
	 */
	public InputStream readFile(String path) throws IOException {
		RemoteFileAccess a = getAccess();
		// getAccess is called before locking; the lock then keeps this object's reads and writes
		// one at a time, so an openForWrite to close sequence is not interleaved.
		synchronized (this) {
			// Gives the size of the file, used only as the buffer's first size.
			int length = a.openForRead(path);
			try {
				ByteArrayOutputStream bytes = new ByteArrayOutputStream(Math.max(length, 0));
				long offset = 0;
				while (true) {
					byte[] piece = a.read(offset, PIECE, path);
					// An empty piece marks the end; a null one is taken the same way.
					if (piece == null || piece.length == 0)
						break;
					bytes.write(piece);
					offset += piece.length;
				}
				// The whole file is held in memory before the stream is returned.
				return new ByteArrayInputStream(bytes.toByteArray());
			} finally {
				a.close();
			}
		}
	}

	/**
	 * Writes the stream to the file of the server; the stream is read to its end, not closed.
	 */
	public void writeFile(InputStream in, String path) throws IOException {
		RemoteFileAccess a = getAccess();
		synchronized (this) {
			// The writes must stay between openForWrite and close, which fill and free the single
			// write slot of the other side.
			a.openForWrite(path);
			try {
				byte[] buf = new byte[PIECE];
				int n;
				while ((n = in.read(buf)) > 0)
					a.write(buf, 0, n, path);
			} finally {
				a.close();
			}
		}
	}

	public void copyToRemote(String source, String target) throws IOException {
		copyToRemote(source, target, true);
	}

	/**
	 * Copies a local file to the server; with overwrite false an existing file there is kept.
	 */
	public void copyToRemote(String source, String target, boolean overwrite) throws IOException {
		if (!overwrite && exists(target))
			return;
		InputStream in = new FileInputStream(source);
		try {
			writeFile(in, target);
		} finally {
			in.close();
		}
	}

	public void copyFromRemote(String source, String target) throws IOException {
		copyFromRemote(source, target, true);
	}

	/**
	 * Copies a file of the server to a local file; with overwrite false an existing local file is
	 * kept.
	 */
	public void copyFromRemote(String source, String target, boolean overwrite) throws IOException {
		File t = new File(target);
		if (!overwrite && t.exists())
			return;
		if (t.getParentFile() != null)
			t.getParentFile().mkdirs();
		// The remote file is read whole before the local file is made, so a missing source leaves
		// no empty local file.
		InputStream in = readFile(source);
		OutputStream out = new FileOutputStream(t);
		try {
			byte[] buf = new byte[PIECE];
			int n;
			while ((n = in.read(buf)) > 0)
				out.write(buf, 0, n);
		} finally {
			out.close();
		}
	}

	public boolean delete(String path) throws RemoteException {
		return getAccess().delete(path);
	}

	public String getRemoteHomePath() throws RemoteException {
		return getAccess().remoteHomePath();
	}

	public boolean exists(String path) throws RemoteException {
		return getAccess().exists(path);
	}

	public String[] list(String path, String filter) throws IOException {
		return getAccess().list(path, filter);
	}

	/**
	 * Makes the folder of the server, with the folders above it.
	 */
	public boolean mkdirs(String path) throws IOException {
		return getAccess().mkdirs(path);
	}

	public boolean isDirectory(String path) throws RemoteException {
		return getAccess().isDirectory(path);
	}

	public long lastModified(String path) throws RemoteException {
		return getAccess().lastModified(path);
	}

	public long length(String path) throws RemoteException {
		return getAccess().length(path);
	}

	public String getName(String path) throws RemoteException {
		return getAccess().getName(path);
	}

	public String getParent(String path) throws RemoteException {
		return getAccess().getParent(path);
	}

	public String getRemoteFileSeparator() throws RemoteException {
		return getAccess().getFileSeparator();
	}

	/**
	 * Copies a file of the server to another file of it.
	 */
	public void copy(String source, String target) throws RemoteException, IOException {
		getAccess().copy(source, target);
	}
}
