package com.mirevo.web.modules.webreport;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.Serializable;

/**
 * Reads and writes files of the report server's machine for the web client: a file is opened
 * with the mode of RandomAccessFile ("r", "rw"...) and then used through the handle open gives,
 * which can cross RMI.
 */
public interface FileService {
	/**
	 * The handle of an open file; it only means something to the service that gave it.
	 */
	public interface Handle extends Serializable {
	}

	/**
	 * An open file, read and written at its position.
	 */
	public interface FileStream {
		public void close() throws IOException;

		public long length() throws IOException;

		public void seek(long pos) throws IOException;

		/**
		 * The current position, where the next read or write starts.
		 */
		public long getpos() throws IOException;

		/**
		 * Up to len bytes from the position on; an empty array at the end of the file.
		 */
		public byte[] read(int len) throws IOException;

		public void write(byte[] data) throws IOException;
	}

	public boolean exists(String path);

	/**
	 * The mode is that of RandomAccessFile. The handle returned is what every later call on this
	 * file takes, until close.
	 */
	public Handle open(String path, String mode) throws FileNotFoundException;

	/**
	 * These are the FileStream operations addressed by a serializable handle, so they can go over
	 * RMI; the streams are for local use only.
	 */
	public long length(Handle handle) throws IOException;

	public long getpos(Handle handle) throws IOException;

	public void seek(Handle handle, long pos) throws IOException;

	public byte[] read(Handle handle, int len) throws IOException;

	public void write(Handle handle, byte[] data) throws IOException;

	public void close(Handle handle) throws IOException;

	/**
	 * The stream of an open handle (local use only).
	 */
	public FileStream getFileStream(Handle handle) throws FileNotFoundException;

	/**
	 * Opens the file and returns its stream (local use only).
	 */
	public FileStream openEx(String path, String mode) throws FileNotFoundException;
}
