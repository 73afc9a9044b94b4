package jet.server.jrc;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;

import jet.cs.CSUtil;
import jet.server.ServerEnv;
import jet.server.intf.jrs.RemoteFileAccess;

/**
 * The files of this server for its RMI clients (the web tier of a remote server, the cluster's
 * members), bound as "RemoteFileService". A file is read in pieces by offset; one file at a time is
 * written, from openForWrite to close.
 */
public class JRRemoteFileAccess extends UnicastRemoteObject implements RemoteFileAccess {

	private static final long serialVersionUID = 1L;

	/**
	 * One write slot for all callers: out and outPath are set and cleared together under the
	 * object's lock.
	 */
	private transient OutputStream out = null;

	private transient String outPath = null;

	public JRRemoteFileAccess() throws RemoteException {
		super(CSUtil.parseInt(ServerEnv.getRMIServerFixedPort(), 0));
	}

	/**
	 * Closes the file open for writing.
	 */
	public synchronized void close() throws IOException {
		if (out != null) {
			try {
				out.close();
			} finally {
				// Cleared in finally, so a failing close still frees the slot for the next
				// openForWrite.
				out = null;
				outPath = null;
			}
		}
	}

	/**
	 * Copies a file of this server to another file of it.
	 */
	public void copy(String source, String target) throws IOException, RemoteException {
		File t = new File(target);
		// getParentFile is null for a bare name, and the file then goes in the working directory.
		if (t.getParentFile() != null)
			t.getParentFile().mkdirs();
		InputStream in = new FileInputStream(source);
		try {
			OutputStream o = new FileOutputStream(t);
			try {
				byte[] buf = new byte[8192];
				int n;
				// read gives -1 at the end, and never 0 for a non-empty buffer, so > 0 stops only
				// at the end.
				while ((n = in.read(buf)) > 0)
					o.write(buf, 0, n);
			} finally {
				o.close();
			}
		} finally {
			in.close();
		}
	}

	public boolean delete(String path) throws RemoteException {
		return new File(path).delete();
	}

	public boolean exists(String path) throws RemoteException {
		return new File(path).exists();
	}

	public String getCanonicalPath(String path) throws IOException, RemoteException {
		return new File(path).getCanonicalPath();
	}

	public String getFileSeparator() throws RemoteException {
		return File.separator;
	}

	public String getName(String path) throws RemoteException {
		return new File(path).getName();
	}

	public String getParent(String path) throws RemoteException {
		return new File(path).getParent();
	}

	public boolean isDirectory(String path) throws RemoteException {
		return new File(path).isDirectory();
	}

	public long lastModified(String path) throws RemoteException {
		return new File(path).lastModified();
	}

	public long length(String path) throws RemoteException {
		return new File(path).length();
	}

	/**
	 * The names in the folder that end with the filter (all of them when the filter is null or
	 * empty, "*" and "*.ext" taken as a suffix); null when the path is no folder.
	 */
	public String[] list(String path, String filter) throws RemoteException {
		File dir = new File(path);
		// "*.*" is taken as all names, not as a suffix that would need a dot.
		if (filter == null || filter.length() == 0 || filter.equals("*") || filter.equals("*.*"))
			return dir.list();
		// The case is ignored: "*.HTML" becomes ".html"; "pdf" becomes "pdf", which "xpdf" ends
		// with too.
		final String suffix = (filter.startsWith("*") ? filter.substring(1) : filter).toLowerCase();
		return dir.list(new FilenameFilter() {
			public boolean accept(File d, String name) {
				return name.toLowerCase().endsWith(suffix);
			}
		});
	}

	public boolean mkdir(String path) throws RemoteException {
		return new File(path).mkdir();
	}

	public boolean mkdirs(String path) throws IOException, RemoteException {
		return new File(path).mkdirs();
	}

	/**
	 * The length of the file to read; an IOException when there is no such file.
	 */
	public int openForRead(String path) throws IOException {
		// Nothing is opened: reads go by path and offset, so this only checks the file and gives
		// its length.
		File f = new File(path);
		if (!f.isFile())
			throw new IOException("No file " + path);
		return (int) f.length();
	}

	/**
	 * Opens the file for writing (anew); the file open before is closed.
	 */
	public synchronized void openForWrite(String path) throws IOException {
		// Closing first keeps one file open at a time; a file still open from another caller is
		// closed unfinished.
		close();
		File f = new File(path);
		if (f.getParentFile() != null)
			f.getParentFile().mkdirs();
		// An existing file is truncated.
		out = new FileOutputStream(f);
		outPath = path;
	}

	/**
	 * Up to length bytes of the file from offset; fewer at its end, none past it.
	 */
	public byte[] read(long offset, int length, String path) throws IOException {
		RandomAccessFile raf = new RandomAccessFile(path, "r");
		try {
			// For a 100 byte file: offset 90 with length 64 gives 10 bytes; offset 100 or more
			// gives an empty array.
			long left = raf.length() - offset;
			if (left <= 0)
				return new byte[0];
			// Bounded by what is left, so readFully never meets the file's end.
			byte[] buf = new byte[(int) Math.min(length, left)];
			raf.seek(offset);
			raf.readFully(buf);
			return buf;
		} finally {
			raf.close();
		}
	}

	/**
	 * The report home of this server.
	 */
	public String remoteHomePath() throws RemoteException {
		return ServerEnv.homePath;
	}

	public boolean setLastModified(String path, long time) throws RemoteException {
		return new File(path).setLastModified(time);
	}

	/**
	 * Writes to the file open for writing, which must be the one of the path.
	 */
	public synchronized void write(byte[] data, int offset, int length, String path)
			throws IOException {
		// Data for any other path is refused, so no caller writes into a file another caller
		// opened.
		if (out == null || !path.equals(outPath))
			throw new IOException("The file " + path + " is not open for writing");
		out.write(data, offset, length);
	}
}
