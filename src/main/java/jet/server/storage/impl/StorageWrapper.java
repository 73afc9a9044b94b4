package jet.server.storage.impl;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.rmi.RemoteException;
import java.util.ArrayList;

import jet.server.ServerEnv;
import jet.server.rmi.rpc.RpcDispatcher;
import jet.server.storage.Storage;
import jet.server.storage.StorageException;
import jet.server.storage.UnavailableStorageException;

/**
 * The storage of the server this remote server serves, reached through that server's
 * RpcDispatcher. A file got from it is downloaded under this server's temp folder.
 */
public class StorageWrapper implements Storage
{
	public static final String handlerName = "Storage";

	private RpcDispatcher dispatcher;

	public StorageWrapper(RpcDispatcher dispatcher)
	{
		this.dispatcher = dispatcher;
	}

	private Object call(String method, Class[] types, Object[] args) throws IOException, StorageException
	{
		try
		{
			return dispatcher.invoke(handlerName, method, types, args);
		}
		catch (RemoteException e)
		{
			throw new UnavailableStorageException("Storage unavailable: " + e.getMessage(), e);
		}
		catch (IOException e)
		{
			throw e;
		}
		catch (StorageException e)
		{
			throw e;
		}
		catch (RuntimeException e)
		{
			throw e;
		}
		catch (Exception e)
		{
			throw new StorageException(e.getMessage(), e);
		}
	}

	private static final Class[] PATH_TYPES = new Class[]{String.class};
	private static final Class[] ROOT_PATH_TYPES = new Class[]{StorageRoot.class, String.class};

	private static String fullPath(StorageRoot root, String path)
	{
		String p = PATH.normalizePath(path == null ? "" : path);
		return p.startsWith(root.getRootPath() + separator) || p.equals(root.getRootPath())
			? p : root.getRootPath() + p;
	}

	public void add(String path, File file) throws IOException, StorageException
	{
		if (file == null)
		{
			call("add", new Class[]{String.class, File.class}, new Object[]{path, null});
			return;
		}
		FileInputStream in = new FileInputStream(file);
		byte[] content;
		try
		{
			content = new byte[(int) file.length()];
			int off = 0;
			while (off < content.length)
			{
				int n = in.read(content, off, content.length - off);
				if (n < 0)
					break;
				off += n;
			}
		}
		finally
		{
			in.close();
		}
		call("addContent", new Class[]{String.class, byte[].class}, new Object[]{path, content});
	}

	public void add(StorageRoot root, String path, File file) throws IOException, StorageException
	{
		add(fullPath(root, path), file);
	}

	public void add(StorageRoot root, String path, int copies, boolean keepOriginal) throws IOException, StorageException
	{
		call("add", new Class[]{StorageRoot.class, String.class, int.class, boolean.class},
			new Object[]{root, path, Integer.valueOf(copies), Boolean.valueOf(keepOriginal)});
	}

	public File get(String path) throws IOException, StorageException, UnavailableStorageException
	{
		String p = PATH.normalizePath(path);
		byte[] content = (byte[]) call("getContent", PATH_TYPES, new Object[]{p});
		File local = new File(ServerEnv.getReportHome() + "temp", p.substring(1));
		if (content == null)
		{
			local.mkdirs();
			return local;
		}
		local.getParentFile().mkdirs();
		StorageImpl.copy(new ByteArrayInputStream(content), local);
		return local;
	}

	public File get(StorageRoot root, String path) throws IOException, StorageException, UnavailableStorageException
	{
		return get(fullPath(root, path));
	}

	public void delete(String path) throws IOException, StorageException
	{
		call("delete", PATH_TYPES, new Object[]{path});
	}

	public void delete(StorageRoot root, String path) throws IOException, StorageException
	{
		call("delete", ROOT_PATH_TYPES, new Object[]{root, path});
	}

	public ArrayList list(StorageRoot root, String prefix) throws StorageException
	{
		try
		{
			return (ArrayList) call("list", ROOT_PATH_TYPES, new Object[]{root, prefix});
		}
		catch (IOException e)
		{
			throw new StorageException(e.getMessage(), e);
		}
	}

	public ArrayList listAll(StorageRoot root, String prefix) throws StorageException
	{
		try
		{
			return (ArrayList) call("listAll", ROOT_PATH_TYPES, new Object[]{root, prefix});
		}
		catch (IOException e)
		{
			throw new StorageException(e.getMessage(), e);
		}
	}

	/**
	 * The served server's folder, which is this server's only where the disk is shared.
	 */
	public File map(String path) throws IOException, StorageException
	{
		return (File) call("map", PATH_TYPES, new Object[]{path});
	}

	public File map(StorageRoot root, String path) throws IOException, StorageException
	{
		return (File) call("map", ROOT_PATH_TYPES, new Object[]{root, path});
	}

	public boolean exists(String path) throws IOException, StorageException
	{
		return ((Boolean) call("exists", PATH_TYPES, new Object[]{path})).booleanValue();
	}

	public boolean exists(StorageRoot root, String path) throws IOException, StorageException
	{
		return ((Boolean) call("exists", ROOT_PATH_TYPES, new Object[]{root, path})).booleanValue();
	}

	public void cleanup(StorageRoot root) throws IOException, StorageException
	{
		call("cleanup", new Class[]{StorageRoot.class}, new Object[]{root});
	}
}
