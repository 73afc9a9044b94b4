/*
 * Hands out one shared service object that opens files by name with RandomAccessFile, registers
 * each stream in a map keyed by the stream's hashCode, and lets callers work on it through that
 * integer handle. getInstance, the constructor, release and destroy all change a class-wide
 * reference count under the class lock, and destroy closes the streams only once that count drops
 * to zero or below.
 */
package jet.webreport.service;

import com.mirevo.util.JDLog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import jet.webreport.FileAccessService;

public class FileAccessServiceImpl implements FileAccessService {

	/**
	 * Set by the first constructor call; later constructions share its map instead of replacing
	 * it.
	 */
	private static FileAccessServiceImpl instance = null;

	/**
	 * Maps an Integer of each stream's hashCode to its FileStream; shared by every instance and
	 * locked on its own monitor for put, get and remove.
	 */
	private HashMap streams; 
	
	private static int refCount = 0;
	
	public static FileAccessService getInstance(){
		synchronized(FileAccessServiceImpl.class){
			if(instance == null){
				// the constructor counts this caller's reference
				instance = new FileAccessServiceImpl();
			}else{
				refCount ++;
			}
			return instance;
		}
	}
	
	public static void release(){
		synchronized(FileAccessServiceImpl.class){
			refCount --;
		}
	}
	
	/**
	 * A direct construction while an instance exists only bumps the count and adopts the first
	 * instance's map, so handles opened through either object are visible to both.
	 */
	public FileAccessServiceImpl() {
		synchronized(FileAccessServiceImpl.class){
			if(instance != null){
				refCount ++;
				if(streams == null){
					streams = instance.streams;
				}
			}else{
				streams = new HashMap();
				refCount ++;
				instance = this;
			}
		}
	}

	/* 删除残留的FileStream. */
	public void destroy() {
		synchronized(FileAccessServiceImpl.class){
			refCount --;
			// Other holders remain, so every stream stays open; for example, two getInstance calls
			// then one destroy leave the count at 1.
			if(refCount > 0) return;
		}

		// 遍历副本, 因为FileStream.close()会从streams中移除自身
		Iterator it = new ArrayList(streams.keySet()).iterator();
		Integer key;
		FileStream fs;
		while (it.hasNext()) {
			key = (Integer)it.next();
			fs = (FileStream)streams.get(key);
			try {
				// An IOException from one stream is ignored, so the remaining streams are still
				// closed and this entry is still removed.
				fs.close();
			} catch (IOException e) {}
			streams.remove(key);
		}
	}
	
	public boolean exists(String fileName) {
		return (new File(fileName)).exists();
	}

	public FileStream openEx(String fileName, String mode) throws FileNotFoundException {
		FileStream fs = new FileStreamImpl(fileName, mode);
		synchronized (streams) {
			// Registered only after the file opened, so a failed open leaves no entry behind.
			streams.put(new Integer(fs.hashCode()), fs);
		}
		return fs;
	}

	public int open(String fileName, String mode) throws FileNotFoundException {
		return openEx(fileName, mode).hashCode();
	}
	
	public void close(int fd) throws IOException {
		FileStream fs = getFileStream(fd);
		fs.close();
	}

	public long getpos(int fd) throws IOException {
		FileStream fs = getFileStream(fd);
		return fs.getpos();
	}

	public long length(int fd) throws IOException {
		FileStream fs = getFileStream(fd);
		return fs.length();
	}

	public byte[] read(int fd, int len) throws IOException {
		FileStream fs = getFileStream(fd);
		return fs.read(len);
	}

	public void seek(int fd, long pos) throws IOException {
		FileStream fs = getFileStream(fd);
		fs.seek(pos);
	}

	public void write(int fd, byte[] buffer) throws IOException {
		FileStream fs = getFileStream(fd);
		fs.write(buffer);
	}

	public FileStream getFileStream(int fd) throws FileNotFoundException {
		Integer key = new Integer(fd);
		synchronized (streams) {
			// Unknown or already closed handles surface as FileNotFoundException carrying the
			// handle number.
			if (!streams.containsKey(key))
				throw new FileNotFoundException(key.toString());
			return (FileStream)streams.get(key);
		}
	}

	/**
	 * Inner class, so close can reach the enclosing service's map and unregister itself under the
	 * same key that openEx used.
	 */
	private class FileStreamImpl implements FileStream {

		private RandomAccessFile file = null;
		
		public FileStreamImpl(String fileName, String mode) throws FileNotFoundException {
			try {
				file = new RandomAccessFile(fileName, mode);
			} catch (FileNotFoundException e) {
				if (JDLog.isError(2)) {
					JDLog.error(2, e);
				}
				throw e;
			}
		}
		
		public void close() throws IOException {
			file.close();
			file = null;
			synchronized(streams) {
				streams.remove(new Integer(hashCode()));
			}
		}
		
		public long length() throws IOException {
			return file.length();
		}
		
		public long getpos() throws IOException {
			return file.getFilePointer();
		}

		public void seek(long pos) throws IOException {
			file.seek(pos);
		}
		
		public byte[] read(int len) throws IOException {
			long fileLen = length() - getpos();
			byte[] buffer;
			// Clamps the request to the bytes left: length 100, position 90 and len 32 give a
			// 10-byte buffer, and at end of file the array is empty.
			if (fileLen > len) {
				buffer = new byte[len];
			} else {
				buffer = new byte[(int)fileLen];
			}
			file.read(buffer);
			return buffer;
		}
		
		public void write(byte[] buffer) throws IOException {
			file.write(buffer);
		}
	}
	
	/* 删除残留的FileStream. */
	protected void finalize() throws Throwable {
		destroy();
		super.finalize();
	}
}
