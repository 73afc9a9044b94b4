package jet.server.storage;

import java.io.Serializable;

/**
 * A file or folder listed from the storage, by its storage path, e.g. "/REALM/a/upload/x.txt".
 */
public class StoragePathInfo implements Serializable
{
	private static final long serialVersionUID = 1L;

	private final String path;
	private final boolean dir;

	public StoragePathInfo(String path, boolean dir)
	{
		this.path = path;
		this.dir = dir;
	}

	public String getPath()
	{
		return path;
	}

	public boolean isDir()
	{
		return dir;
	}

	public String toString()
	{
		return path + (dir ? "/" : "");
	}
}
