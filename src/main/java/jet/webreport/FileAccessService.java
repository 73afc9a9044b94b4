package jet.webreport;

import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * Access to the files of the report server by name: a file is opened in a RandomAccessFile mode
 * ("r", "rw") and read, written and positioned either through the int descriptor open returns or
 * through the stream openEx returns. A descriptor stays valid until the file is closed.
 */
public interface FileAccessService
{
	/**
	 * One open file.
	 */
	public interface FileStream
	{
		public void close() throws IOException;

		/**
		 * In bytes.
		 */
		public long length() throws IOException;

		public long getpos() throws IOException;

		/**
		 * Moves the position that read and write continue from.
		 */
		public void seek(long pos) throws IOException;

		/**
		 * At most len bytes from the current position; an empty array at the end of the file.
		 */
		public byte[] read(int len) throws IOException;

		public void write(byte[] buffer) throws IOException;
	}

	public boolean exists(String fileName);

	/**
	 * mode is a RandomAccessFile mode such as "r" or "rw"; FileNotFoundException when the file can
	 * not be opened so.
	 */
	public FileStream openEx(String fileName, String mode) throws FileNotFoundException;

	public int open(String fileName, String mode) throws FileNotFoundException;

	/**
	 * After close the descriptor is no longer valid, and getFileStream then throws
	 * FileNotFoundException for it.
	 */
	public void close(int fd) throws IOException;

	public long getpos(int fd) throws IOException;

	public long length(int fd) throws IOException;

	/**
	 * As FileStream.read: at most len bytes, an empty array at the end of the file.
	 */
	public byte[] read(int fd, int len) throws IOException;

	public void seek(int fd, long pos) throws IOException;

	public void write(int fd, byte[] buffer) throws IOException;

	/**
	 * The stream of an open descriptor; FileNotFoundException for one that is not open.
	 */
	public FileStream getFileStream(int fd) throws FileNotFoundException;

	/**
	 * Releases the service; the files still open are closed when no holder is left.
	 */
	public void destroy();
}
