/*
 * Manages each user's upload area inside the active realm. Every operation builds two forms of the
 * same location. One is a storage path (realm/user/upload/...) kept in the REALM storage index.
 * The other is a file path under the realm directory that the remote file service reads and
 * writes. Listing and deleting touch only the storage side, saving writes through the remote
 * service and then registers in storage, and reading checks storage before streaming from the
 * remote service. The constructor must succeed in filling the realm, storage, remote service and
 * separator fields, since every method relies on them.
 */
package jet.server.jrc.resource;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.rmi.RemoteException;
import java.util.ArrayList;

import jet.cs.CSUtil;
import jet.server.ServerEnv;
import jet.server.api.RptServer;
import jet.server.api.http.HttpUtil;
import jet.server.intf.resource.AdhocResourceManager;
import jet.server.jrc.JRRemoteFileService;
import jet.server.log.ServiceLogger;
import jet.server.storage.Storage;
import jet.server.storage.Storage.StorageRoot;
import jet.server.storage.StorageEnv;
import jet.server.storage.StorageException;
import jet.server.storage.StoragePathInfo;

public class AdhocResourceManagerImpl implements AdhocResourceManager
{
	public static final String UPLOAD_FOLDER = "upload";
	/**
	 * Realm whose uploads this manager serves; removeUpload ignores any other realm.
	 */
	private String activeRealm;
	private String realmDir;
	
	/**
	 * Separator reported by the remote file service, used for all path building so paths match the
	 * machine holding the files.
	 */
	private String separator;
	private Storage storage;
	private JRRemoteFileService remoteFileService;
	
	public AdhocResourceManagerImpl(RptServer server)
	{
		// Any failure here is only logged, so the instance is still created with whichever fields
		// were set before the exception.
		try
		{
			realmDir = HttpUtil.getRealmDir();
			activeRealm = server.getAdminService().getSecurityAdminService().getActiveRealm();
			storage = StorageEnv.getStorage();

			// A remote server supplies its own file service; otherwise one is opened over RMI to
			// the local host and server RMI port.
			if(HttpUtil.isRemoteServer())
				remoteFileService = (JRRemoteFileService)HttpUtil.getRemoteFileService();
			else 
			{
				String remoteHost = ServerEnv.getLocalRMIHost();
				int remotePort = CSUtil.parseInt(ServerEnv.getServerRMIPort());
				remoteFileService = new JRRemoteFileService(remoteHost, remotePort);
			}
			separator = remoteFileService.getRemoteFileSeparator();
		}
		catch(StorageException ex)
		{
			ServiceLogger.logError(ex);
		}
		catch(RemoteException ex)
		{
			ServiceLogger.logError(ex);
		}
		catch(Exception ex)
		{
			ServiceLogger.logError(ex);
		}
	}
	
	private String folderPath(String userid, String relativePath, boolean isStorage)
	{
		// A null filename makes fullPath stop at the folder.
		return fullPath(userid, relativePath, null, isStorage);
	}
	
	/**
	 * Example with realm "r", separator "/", user "bob", relativePath "a", filename "x.txt":
	 * storage form gives "r/bob/upload/a/x.txt". The file form prepends realmDir directly, with no
	 * separator inserted.
	 */
	private String fullPath(String userid, String relativePath, String filename, boolean isStorage)
	{
		// Both parts are validated before concatenation, so no ".." segment can climb out of the
		// user's upload folder.
		checkPathSegments(relativePath);
		checkPathSegments(filename);
		String upload;
		if(isStorage)
			upload = activeRealm + separator + userid + separator + UPLOAD_FOLDER;
		else 
			upload = realmDir + activeRealm + separator + userid + separator + UPLOAD_FOLDER;
		
		if(relativePath != null && relativePath.length() > 0)
		{
			// A relative path that already starts with a separator is appended as is, which avoids
			// a doubled separator.
			if(!relativePath.startsWith(separator) && !relativePath.startsWith("/"))
				upload += separator;
			upload += relativePath;
		}
		if(filename != null && filename.length() > 0)
		{
			if(!upload.endsWith(separator))
				upload += separator;
			upload += filename;
		}
		return upload;
	}

	/**
	 * Maps backslashes and the remote separator to '/', then rejects any segment that trims to
	 * "..". "a/../b" and "a/ .. /b" throw, but "a/..b" passes. A null or empty path passes.
	 */
	private void checkPathSegments(String path)
	{
		if(path == null || path.length() == 0)
			return;
		String normalized = path.replace('\\', '/');
		if(separator != null && separator.length() == 1)
			normalized = normalized.replace(separator.charAt(0), '/');
		String[] parts = normalized.split("/");
		for(int i = 0; i < parts.length; i++)
		{
			if(parts[i].trim().equals(".."))
				throw new IllegalArgumentException("Invalid path: " + path);
		}
	}

	public String[] listFiles(String userid, String relativePath) throws Exception
	{
		try
		{
			ArrayList list = storage.list(StorageRoot.REALM, folderPath(userid, relativePath, true));
			ArrayList files = new ArrayList();
			for(int i = 0; i < list.size(); i++)
			{
				StoragePathInfo info = (StoragePathInfo) list.get(i);
				if(info.isDir()) continue;
				
				String path = info.getPath();
				// Storage paths are taken to use '/', so the last segment is the bare file name.
				files.add(path.substring(path.lastIndexOf("/") + 1));
			}
			return (String[]) files.toArray(new String[0]);
		}
		catch(Exception ex) 
		{
			ServiceLogger.logError(ex);
			throw ex; 
		}
		catch(Throwable ex) 
		{
			ServiceLogger.logError(ex);
			throw new Exception(ex); 
		}
	}

    public String[] listFolders(String userid, String relativePath) throws Exception
    {
        try
        {
            ArrayList list = storage.list(StorageRoot.REALM, folderPath(userid, relativePath, true));
            ArrayList folders = new ArrayList();
            for(int i = 0; i < list.size(); i++)
            {
                StoragePathInfo info = (StoragePathInfo) list.get(i);
                if(!info.isDir()) continue;
               
                String path = info.getPath();
                folders.add(path.substring(path.lastIndexOf("/") + 1));
            }
            return (String[]) folders.toArray(new String[0]);
        }
        catch(Exception ex)
        {
            ServiceLogger.logError(ex);
            throw ex;
        }
        catch(Throwable ex)
        {
            ServiceLogger.logError(ex);
            throw new Exception(ex);
        }
    }

	public void delete(String userid, String relativePath, String filename) throws Exception
	{
		try
		{
			deleteFile(fullPath(userid, relativePath, filename, true));
		}
		catch(Exception ex) 
		{
			ServiceLogger.logError(ex);
			throw ex; 
		}
		catch(Throwable ex) 
		{
			ServiceLogger.logError(ex);
			throw new Exception(ex); 
		}
	}
	
	private void deleteFile(String file) throws Exception
	{
		storage.delete(StorageRoot.REALM, file);
	}

	public InputStream readFile(String userid, String relativePath, String filename) throws Exception
	{
		try
		{
			// The storage lookup comes first, so if it throws, no remote stream is opened.
			storage.get(StorageRoot.REALM, fullPath(userid, relativePath, filename, true));
			return remoteFileService.readFile(fullPath(userid, relativePath, filename, false));
		}
		catch(Exception ex) 
		{
			ServiceLogger.logError(ex);
			throw ex; 
		}
		catch(Throwable ex) 
		{
			ServiceLogger.logError(ex);
			throw new Exception(ex); 
		}
	}

	public void saveFile(String userid, String relativePath, String filename, InputStream file) throws Exception
	{
		try
		{
			// The folder is created before the write so nested relative paths exist. The storage
			// entry is added only after the write returns, so a failed write leaves nothing in the
			// index.
			remoteFileService.mkdirs(folderPath(userid, relativePath, false));
			remoteFileService.writeFile(file, fullPath(userid, relativePath, filename, false));
			storage.add(StorageRoot.REALM, fullPath(userid, relativePath, filename, true), null);
		}
		catch(Exception ex) 
		{
			ServiceLogger.logError(ex);
			throw ex; 
		}
		catch(Throwable ex) 
		{
			ServiceLogger.logError(ex);
			throw new Exception(ex); 
		}
	}

	public void removeUpload(String realm, String userid)
	{
		// Uploads of inactive realms are left alone because paths are built from activeRealm.
		if(!realm.equals(activeRealm)) return;
		
		String path = folderPath(userid, null, true);
		try
		{
	    	ArrayList list = storage.listAll(StorageRoot.REALM, path);
			for(int i = 0; i < list.size(); i++)
			{
				StoragePathInfo info = (StoragePathInfo) list.get(i);
				storage.delete(info.getPath());
			}
		}
		catch(StorageException ex)
		{
			// Failures are logged and swallowed, so removal of the remaining entries stops at the
			// first error without reaching the caller.
			ServiceLogger.logError(ex);
		}
		catch(IOException ex)
		{
			ServiceLogger.logError(ex);
		}
	}

	public void copyTo(String userid, String relativePath, String filename, String targetFolder) throws Exception 
	{
		try
		{
			if(!targetFolder.endsWith(separator))
				targetFolder += separator;
				
			String targetFile = targetFolder + filename;		
			remoteFileService.copy(fullPath(userid, relativePath, filename, false), targetFile);
			// The history root's canonical path is converted to the remote separator so the prefix
			// test below compares like with like.
			String historyRoot = storage.map(StorageRoot.HISTORY, "").getCanonicalPath();
			if(!separator.equals(File.separator))
				historyRoot = historyRoot.replace(File.separator, separator);
			
			if(targetFile.startsWith(historyRoot))
			{
				// Drops the root and the separator after it. With root "/h" and target
				// "/h/x/y.rpt" this leaves "x/y.rpt", which is then registered in HISTORY storage.
				targetFile = targetFile.substring(historyRoot.length() + 1);
				StorageEnv localEnv = StorageEnv.getStorageEnv(StorageEnv.getThreadMember());
				String storagePath = localEnv.relativeStoragePath(StorageRoot.HISTORY, targetFile, 2);
				storage.add(StorageRoot.HISTORY, storagePath, null);
			}
		}
		catch(Exception ex) 
		{
			ServiceLogger.logError(ex);
			throw ex; 
		}
		catch(Throwable ex) 
		{
			ServiceLogger.logError(ex);
			throw new Exception(ex); 
		}
	}
}
