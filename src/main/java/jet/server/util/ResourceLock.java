package jet.server.util;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.nio.channels.OverlappingFileLockException;
import java.util.Hashtable;

/**
 * An exclusive lock on a folder, held through a lock file in it, so that one server instance at a
 * time works in a report home. There is one lock object a folder path in this JVM.
 */
public class ResourceLock
{
	private static final String LOCK_FILE = ".jrserver.lock";

	private static Hashtable locks = new Hashtable();

	private String path;
	private RandomAccessFile file;
	private FileLock lock;

	private ResourceLock(String path)
	{
		this.path = path;
	}

	/**
	 * The lock of the folder; the same object each time for the same path until it is destroyed.
	 */
	public static synchronized ResourceLock newResourceLock(String path)
	{
		ResourceLock lock = (ResourceLock) locks.get(path);
		if (lock == null)
		{
			lock = new ResourceLock(path);
			locks.put(path, lock);
		}
		return lock;
	}

	/**
	 * Takes the lock; false when the folder is not there or another process holds its lock.
	 * Taking a lock this object holds already succeeds.
	 */
	public synchronized boolean tryLock()
	{
		if (lock != null)
			return true;
		File dir = new File(path);
		if (!dir.isDirectory())
			return false;
		try
		{
			file = new RandomAccessFile(new File(dir, LOCK_FILE), "rw");
			FileChannel channel = file.getChannel();
			lock = channel.tryLock();
		}
		catch (IOException e)
		{
			lock = null;
		}
		catch (OverlappingFileLockException e)
		{
			lock = null;
		}
		if (lock == null)
			closeFile();
		return lock != null;
	}

	/**
	 * Releases the lock, if held, and forgets this object, so the next newResourceLock of the
	 * path makes a new one.
	 */
	public synchronized void destory()
	{
		boolean held = lock != null;
		try
		{
			if (held)
				lock.release();
		}
		catch (IOException e)
		{
		}
		lock = null;
		closeFile();
		// the lock file of another process stays
		if (held)
			new File(path, LOCK_FILE).delete();
		synchronized (ResourceLock.class)
		{
			if (locks.get(path) == this)
				locks.remove(path);
		}
	}

	private void closeFile()
	{
		try
		{
			if (file != null)
				file.close();
		}
		catch (IOException e)
		{
		}
		file = null;
	}
}
