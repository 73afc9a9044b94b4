/*
 * Serves resource, version, permission and user queries on this node by forwarding each call to a
 * RemoteResourceManager and adapting what comes back. Most remote calls share one failure policy:
 * ConnectException and ConnectIOException are logged and passed on to
 * ServerEnv.dealAdminServerCrash, other RemoteExceptions are only logged, and the method then
 * returns null, false or -1 instead of throwing. When ServerEnv.isShareMemoryNode() is false, real
 * paths returned by the remote side are rewritten by getLocalPath, which swaps the remote
 * history-directory prefix for this node's local history directory. The getRealPath and
 * getRptRealPath family also goes through fetchLocalPath, which asks the active
 * VersionEventListener to get a non-dynamic file before its path is mapped. Methods that add
 * resources first stamp the local cluster host and port into the property table and pass
 * ClusterEnv's member ID along.
 */
package jet.server.jrserver;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.rmi.ConnectException;
import java.rmi.ConnectIOException;
import java.rmi.RemoteException;
import java.security.acl.Permission;
import java.sql.Date;
import java.util.Calendar;
import java.util.Enumeration;
import java.util.GregorianCalendar;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Properties;
import java.util.Vector;

import jet.JException;
import jet.cs.CSUtil;
import jet.server.ServerEnv;
import jet.server.api.CatalogVersionRecord;
import jet.server.api.LCVersionRecord;
import jet.server.api.PathInfo;
import jet.server.api.ReportVersionRecord;
import jet.server.api.ResultVersionRecord;
import jet.server.api.RptServerException;
import jet.server.api.VersionRecord;
import jet.server.api.cluster.Member;
import jet.server.api.exception.NoPrivilegeException;
import jet.server.api.exception.NoSuchRoleException;
import jet.server.api.exception.NoSuchUserException;
import jet.server.api.exception.NodeExistsException;
import jet.server.api.exception.UnknownResource;
import jet.server.api.http.HttpUtil;
import jet.server.cluster.ClusterEnv;
import jet.server.db.event.RecordEventListenerManager;
import jet.server.db.event.VersionEventListener;
import jet.server.intf.jrs.ExResourceManager;
import jet.server.intf.jrs.RemoteResourceManager;
import jet.server.jrc.JRRemoteResourceManager;
import jet.server.jrc.resource.PathInfoImpl;
import jet.server.jrc.resource.VersionRecordImpl;
import jet.server.log.ServiceLogger;
import jet.server.resource.RptResourceManager;
import jet.server.schedule.JRResultFiles;
import jet.server.schedule.JRServerEnv;
import jet.server.storage.Storage;
import jet.server.storage.StorageEnv;
import jet.server.storage.StorageException;
import jet.server.storage.UnavailableStorageException;
import jet.server.util.ui.UITree;

/**
 * Implements both ExResourceManager and JRServerEnv and keeps no copy of remote data, so each
 * query except the purely local ones (getHistDir, getTempDir, getHomePath, the path-string
 * helpers) costs a remote call.
 */
public class JRResourceManager implements ExResourceManager, JRServerEnv
{

	/**
	 * Target of every delegated call; getRptResourceManager only yields a value when this is a
	 * JRRemoteResourceManager.
	 */
	private RemoteResourceManager 	remoteManager = null;
	/**
	 * Node-local temp directory; getTempDir returns it only when ServerEnv reports no shared temp
	 * dir.
	 */
	private String					tempDir = null;
	/**
	 * Local root of the history tree: getLocalPath substitutes it for the remote history prefix,
	 * and getRemoteHistFile, getHistFile and getArchivePath strip or prepend it.
	 */
	private String 					localHistDir = null;
	private boolean					shareMemory = true;

	/**
	 * Stores the directories and remote manager as given; nothing is created or checked here, so a
	 * null value only shows up when a method uses it.
	 */
	public JRResourceManager(String tempDir, String localHitDir, RemoteResourceManager remoteManager)
	{
		this.tempDir = tempDir;
		this.localHistDir = localHitDir;
		this.remoteManager = remoteManager;
		shareMemory = ServerEnv.isShareMemoryNode();

	}

	public String getMIMEType(String extension)
	{
		try {
			return remoteManager.getMIMEType(extension);
		}catch(ConnectException e) {
			// ConnectException and ConnectIOException are subclasses of RemoteException and so
			// must be caught before it; they mark a lost connection and trigger
			// dealAdminServerCrash, whereas any other RemoteException is only logged.
			ServiceLogger.logError(e);
			ServerEnv.dealAdminServerCrash();
		}catch(ConnectIOException e) {
			ServiceLogger.logError(e);
			ServerEnv.dealAdminServerCrash();
		}catch(RemoteException e) {
			ServiceLogger.logError(e);
		}
		// Reached only after a caught exception: callers get null rather than an error, the same
		// fallback the other delegating getters use.
		return null;
	}

	public String[] getExtensions(String mimeType)
	{
		try {
			return remoteManager.getExtensions(mimeType);
		}catch(ConnectException e) {
			ServiceLogger.logError(e);
			ServerEnv.dealAdminServerCrash();
		}catch(ConnectIOException e) {
			ServiceLogger.logError(e);
			ServerEnv.dealAdminServerCrash();
		}catch(RemoteException e) {
			ServiceLogger.logError(e);
		}
		return null;
	}

	public String getRealm()
	{
		try {
			return remoteManager.getRealm();
		}catch(ConnectException e) {
			ServiceLogger.logError(e);
			ServerEnv.dealAdminServerCrash();
		}catch(ConnectIOException e) {
			ServiceLogger.logError(e);
			ServerEnv.dealAdminServerCrash();
		}catch(RemoteException e) {
			ServiceLogger.logError(e);
		}
		return null;
	}


	public String getRealmDir()
	{
		try {
			return remoteManager.getRealmDir();
		}catch(ConnectException e) {
			ServiceLogger.logError(e);
			ServerEnv.dealAdminServerCrash();
		}catch(ConnectIOException e) {
			ServiceLogger.logError(e);
			ServerEnv.dealAdminServerCrash();
		}catch(RemoteException e) {
			ServiceLogger.logError(e);
		}
		return null;
	}


	/**
	 * Path info for one node; the node's real path is mapped to this node's history tree when
	 * memory is not shared.
	 */
	public PathInfo getPathInfo(String user, String path)
		throws RptServerException
	{
		try{
			// The cast gives access to setRealPath for the rewrite below.
			PathInfoImpl pathInfo = (PathInfoImpl)remoteManager.getPathInfo(user, path);
			// On a node that is not a share-memory node the remote real path is rewritten through
			// getLocalPath; otherwise it is returned exactly as the remote side gave it.
			if(!ServerEnv.isShareMemoryNode())
			{
				pathInfo.setRealPath(getLocalPath(pathInfo.getRealPath()));
			}
			return pathInfo;
		}catch(ConnectException e) {
			ServiceLogger.logError(e);
			ServerEnv.dealAdminServerCrash();
		}catch(ConnectIOException e) {
			ServiceLogger.logError(e);
			ServerEnv.dealAdminServerCrash();
		}catch(RemoteException e) {
			ServiceLogger.logError(e);
		}
		return null;
	}

	/**
	 * Lists only folders, through getFoldersInPath, so real paths are not rewritten; any exception
	 * is wrapped in RptServerException.
	 */
	public Vector getSubpaths(String user, String path)
		throws RptServerException
	{
		try {
			return getFoldersInPath(user, path);
		}catch(Exception e) {
			throw new RptServerException(e);
		}
	}

	/**
	 * Mixed listing of folders and catalogs from the remote side.
	 */
	public Vector getSubpathsAndCatalogs(String user, String path)
		throws RptServerException
	{
		try{
			Vector paths =  remoteManager.getSubpathsAndCatalogs(user, path);

			if(!ServerEnv.isShareMemoryNode())
			{
				for (Iterator iter = paths.iterator(); iter.hasNext();) {
					PathInfoImpl info = (PathInfoImpl) iter.next();
					// Only file entries are remapped; folder entries keep the remote real path.
					if(!info.isDir()) {
						info.setRealPath(this.getLocalPath(info.getRealPath()));
					}
				}
			}

			return paths;

		}catch(ConnectException e) {
			ServiceLogger.logError(e);
			ServerEnv.dealAdminServerCrash();
		}catch(ConnectIOException e) {
			ServiceLogger.logError(e);
			ServerEnv.dealAdminServerCrash();
		}catch(RemoteException e) {
			ServiceLogger.logError(e);
		}
		return null;
	}

	/**
	 * Child nodes of a path, with the same mapping rule as getSubpathsAndCatalogs: files remapped,
	 * folders left as they are.
	 */
	public Vector getSubnodes(String user, String path)
		throws RptServerException
	{
		try{

			Vector vsubpaths =  remoteManager.getSubnodes(user, path);

			if(!ServerEnv.isShareMemoryNode())
			{
				for (Iterator iter = vsubpaths.iterator(); iter.hasNext();) {
					PathInfoImpl impl = (PathInfoImpl) iter.next();
					if(!impl.isDir()) {
						impl.setRealPath(this.getLocalPath(impl.getRealPath()));
					}
				}
			}


			return vsubpaths;

		}catch(ConnectException e) {
			ServiceLogger.logError(e);
			ServerEnv.dealAdminServerCrash();
		}catch(ConnectIOException e) {
			ServiceLogger.logError(e);
			ServerEnv.dealAdminServerCrash();
		}catch(RemoteException e) {
			ServiceLogger.logError(e);
		}
		return null;

	}

	/**
	 * Same folder listing as getSubpaths, under the file-system name.
	 */
	public Vector getFileSysDirsInPath(String user, String path)
		throws RptServerException
	{
		try {
			return getFoldersInPath(user, path);
		}catch(Exception e) {
			throw new RptServerException(e);
		}
	}

	public Vector getCatalogsInPath(String user, String path)
		throws RptServerException
	{
		try{

			Vector vcatalogs =  remoteManager.getCatalogsInPath(user, path);


			// Every catalog entry is remapped, with no folder check unlike getSubnodes.
			if(!ServerEnv.isShareMemoryNode())
			{
				for (Iterator iter = vcatalogs.iterator(); iter.hasNext();) {
					PathInfoImpl impl = (PathInfoImpl) iter.next();

					impl.setRealPath(this.getLocalPath(impl.getRealPath()));

				}
			}



			return vcatalogs;

		}catch(ConnectException e) {
			ServiceLogger.logError(e);
			ServerEnv.dealAdminServerCrash();
		}catch(ConnectIOException e) {
			ServiceLogger.logError(e);
			ServerEnv.dealAdminServerCrash();
		}catch(RemoteException e) {
			ServiceLogger.logError(e);
		}
		return null;
	}

	/**
	 * LC entries are all remapped, like catalogs.
	 */
	public Vector getLCsInPath(String user, String path)
		throws RptServerException
	{
		try{

			Vector vresults =  remoteManager.getLCsInPath(user, path);

			if(!ServerEnv.isShareMemoryNode())
			{
				for (Iterator iter = vresults.iterator(); iter.hasNext();) {
					PathInfoImpl impl = (PathInfoImpl) iter.next();

					impl.setRealPath(this.getLocalPath(impl.getRealPath()));
				}
			}
			return vresults;

		}catch(ConnectException e) {
			ServiceLogger.logError(e);
			ServerEnv.dealAdminServerCrash();
		}catch(ConnectIOException e) {
			ServiceLogger.logError(e);
			ServerEnv.dealAdminServerCrash();
		}catch(RemoteException e) {
			ServiceLogger.logError(e);
		}
		return null;
	}

	/**
	 * Built on getSubnodes, so file entries already carry local real paths; folders are dropped
	 * and the remote order is kept.
	 */
	public Vector getFileSysFilesInPath(String user, String path)
		throws RptServerException
	{

		Vector paths =  getSubnodes(user, path);

		Vector result = new Vector();

		for (int i = 0, size = paths.size(); i < size; i++) {
			PathInfo pi = (PathInfo) paths.elementAt(i);
			if(!pi.isDir()) {
				result.addElement(pi);
			}
		}

		return result;
	}

	public Vector getReports(String user, String path)
		throws RptServerException
	{
		// The parent is everything before the last '/': '/a/b.cls' gives '/a', and '/b.cls' gives
		// '' which becomes '/'. The path must contain '/' for the substring call to succeed.
		String parentPath = path.substring(0, path.lastIndexOf("/"));
		if(parentPath == null || parentPath.length() == 0)
			parentPath = "/";
        try{

        	// Lists the reports of the parent folder, not only the named one; a null from
        	// getReportsInPath after a remote failure is returned as is.
        	Vector vreports =  getReportsInPath(user, parentPath);

        	return vreports;

        }catch(Exception e) {
            throw new RptServerException(e);
        }
	}

	public String getRoot()
	{
		try {
			return remoteManager.getRoot();
		}catch(ConnectException e) {
			ServiceLogger.logError(e);
			ServerEnv.dealAdminServerCrash();
		}catch(ConnectIOException e) {
			ServiceLogger.logError(e);
			ServerEnv.dealAdminServerCrash();
		}catch(RemoteException e) {
			ServiceLogger.logError(e);
		}
		return null;
	}

	/**
	 * A configured shared temp dir takes precedence over the constructor's tempDir; in either case
	 * a trailing separator is added, so '/tmp/jr' becomes '/tmp/jr/'. A null directory stays null.
	 */
	public String getTempDir()
	{
		String tdir = tempDir;
		if(ServerEnv.isSharedTempDir()) {
			tdir = ServerEnv.getSharedTempDir();
		}
		if(tdir != null && !tdir.endsWith(CSUtil.fileSep)){
			tdir += CSUtil.fileSep;
		}
		return tdir;
	}
	/**
	 * Local history root as given to the constructor, with no separator normalization.
	 */
	public String getHistDir()
	{
		return localHistDir;
	}
	public String getRemoteHistFile(String file)
	{
		try {

			// Converts a local history path to the remote one: with localHistDir '/l/h/' and file
			// '/l/h/r/1.rst', the remainder 'r/1.rst' is appended to the remote history dir. A
			// path outside localHistDir is appended whole.
			if(file.startsWith(localHistDir))
				file = file.substring(localHistDir.length());
			return remoteManager.getHistDir() + file;

		}catch(ConnectException e) {
			ServiceLogger.logError(e);
			ServerEnv.dealAdminServerCrash();
		}catch(ConnectIOException e) {
			ServiceLogger.logError(e);
			ServerEnv.dealAdminServerCrash();
		}catch(RemoteException e) {
			ServiceLogger.logError(e);
		}
		return null;
	}

	public String getHistFile(String file)
	{
		try{
			if(file.startsWith(localHistDir))
				file = file.substring(localHistDir.length());
			// Resolves the history-relative name through the HISTORY root of the configured
			// Storage and returns its canonical path.
			return StorageEnv.getStorage().get(Storage.StorageRoot.HISTORY,file).getCanonicalPath();
		}catch(IOException e){
			// On IOException falls back to string concatenation; because the prefix was stripped
			// above, this normally gives localHistDir plus the relative name.
			if ( file.startsWith( localHistDir ) )
				return file;
			else
				return localHistDir + file;	
		}catch(UnavailableStorageException e){
			// Unavailable storage is logged by message only and, like a StorageException, leads to
			// a null result.
			ServiceLogger.logError(e.getMessage(), 3);
		}catch(StorageException e){
			ServiceLogger.logError(e);
		}

		return null;
	}

	public String getAdminHomePath()
	{
		try{
			return remoteManager.getHomePath();
		}catch(ConnectException e) {
			ServiceLogger.logError(e);
			ServerEnv.dealAdminServerCrash();
		}catch(ConnectIOException e) {
			ServiceLogger.logError(e);
			ServerEnv.dealAdminServerCrash();
		}catch(RemoteException e) {
			ServiceLogger.logError(e);
		}
		return null;
	}
	/**
	 * Same remote call as getRealmDir.
	 */
	public String getRealmPath(){
		try{
			return remoteManager.getRealmDir();
		}catch(ConnectException e) {
			ServiceLogger.logError(e);
			ServerEnv.dealAdminServerCrash();
		}catch(ConnectIOException e) {
			ServiceLogger.logError(e);
			ServerEnv.dealAdminServerCrash();
		}catch(RemoteException e) {
			ServiceLogger.logError(e);
		}
		return null;
	}

	/**
	 * Remote history root, the prefix that getLocalPath and fetchLocalPath recognize.
	 */
	public String getRemoteHistDir(){
		try{
			return remoteManager.getHistDir();
		}catch(ConnectException e) {
			ServiceLogger.logError(e);
			ServerEnv.dealAdminServerCrash();
		}catch(ConnectIOException e) {
			ServiceLogger.logError(e);
			ServerEnv.dealAdminServerCrash();
		}catch(RemoteException e) {
			ServiceLogger.logError(e);
		}

		return null;
	}
	/**
	 * Maps a remote path into this node's history tree by replacing its prefix: with remote
	 * history dir '/srv/h/' and local '/loc/h/', '/srv/h/r/1.cls' becomes '/loc/h/r/1.cls'. Paths
	 * outside the remote history dir come back unchanged, null stays null, and a remote failure
	 * yields null. Each call asks the remote side for its history dir again.
	 */
	public String getLocalPath(String remotePath){
		if(remotePath == null) return null;

		try{
			String remoteHistRealm = remoteManager.getHistDir();

			if(remotePath.startsWith(remoteHistRealm)) {
				String p = remotePath.substring(remoteHistRealm.length());

				return getHistDir() + p;
			}else {
				return remotePath;
			}

		}catch(ConnectException e) {
			ServiceLogger.logError(e);
			ServerEnv.dealAdminServerCrash();
		}catch(ConnectIOException e) {
			ServiceLogger.logError(e);
			ServerEnv.dealAdminServerCrash();
		}catch(RemoteException e) {
			ServiceLogger.logError(e);
		}
		return null;
	}

	/**
	 * Resolves one version: the remote real path is combined with the node's dynamic flag from
	 * getPathInfo, and fetchLocalPath fetches and maps non-dynamic content. Remote exceptions are
	 * not caught here and reach the caller.
	 */
	public String getRealPath(String user, String path, int versionNO)
    throws Exception{
    	String realPath =  remoteManager.getRealPath(user, path, versionNO);
    	boolean isDynamic = this.getPathInfo(user, path).isDynamic();
    	boolean isShared = false;
    	// For a dynamic node the parent folder is found as in getReports ('/x/y' gives '/x', a
    	// top-level node gives '/') so that its shared flag can be read.
    	if(isDynamic) {
    		// search the upper folder
    		String parentNode = path.substring(0, path.lastIndexOf("/"));
    		if(parentNode == null || parentNode.length() == 0)
    			parentNode = "/";
    		isShared = this.getPathInfo(user, parentNode).isShared();
    	}

    	return this.fetchLocalPath(realPath, isDynamic, isShared);
    }
    
    /**
     * Builds a relative sendfile URL: the directory of catalogPath, cut at its last File.separator
     * and joined with fileName, becomes jrs.file, and sessionId becomes jrs.uid. With '/' as
     * separator, catalogPath '/c/s.cat' and fileName 'a.png' give jrs.file=/c/a.png.
     */
    public String getURLForCatalogReferedFile(String sessionId, String catalogPath, String fileName, int versionNumber){
    	String filePath = catalogPath.substring(0, catalogPath.lastIndexOf(File.separator));
    	String urlWithoutHostAndWebApp = "";
    	String url = "";
    	if(!filePath.endsWith(File.separator))
    		urlWithoutHostAndWebApp = filePath + File.separator + fileName;
    	else
    		urlWithoutHostAndWebApp = filePath + fileName;
    	StringBuffer buffer = new StringBuffer();
    	buffer.append(ServerEnv.getJSPWebAppName("jsp.webapp.sendfile"));
    	buffer.append("?").append("jrs.file").append("=").append(urlWithoutHostAndWebApp);
    	buffer.append("&").append("jrs.uid").append("=").append(sessionId);
    	return buffer.toString();
    }

    /**
     * Treats the path as non-dynamic, so the file is always fetched through the version listener
     * before its local path is returned.
     */
    public String checkRealPath(String realPath) throws Exception{
    	return this.fetchLocalPath(realPath, false, false);
    }

    private String fetchLocalPath(String realPath, boolean isDynamic, boolean isShared)
    throws Exception{

    	// Only non-dynamic content is fetched. realPath must begin with the remote history dir,
    	// because that many characters are cut off to get the history-relative name passed to
    	// VersionEventListener.get.
    	if(!isDynamic) {
	    	// fetch the real file
			String fileName = realPath.substring(this.getRemoteHistDir().length());
			VersionEventListener versionListener =
					RecordEventListenerManager.getActiveInstance().getVersionEventListener();
			try{
				versionListener.get(fileName);
			}catch(IOException e) {
				// IO and storage failures become a JException that names the file, and no path is
				// mapped in that case.
				throw new JException("get file " + fileName + " failed. " + e);
			}catch(StorageException e) {
				throw new JException("get file " + fileName + " failed. " + e);
			}
    	}

    	// Mapping follows the fetch for non-dynamic paths; dynamic paths are mapped without any
    	// fetch.
    	return  this.getLocalPath(realPath);
    }



    /**
     * Unlike the versioned overload, a folder's real path is returned straight from the remote
     * side, neither fetched nor mapped.
     */
    public String getRealPath(String user, String path)
    throws Exception{
    	String realPath =  remoteManager.getRealPath(user, path);
    	PathInfo pathInfo = this.getPathInfo(user, path);
    	boolean isDynamic = pathInfo.isDynamic();
    	boolean isShared = false;

    	if(pathInfo.isDir()) {
    		return realPath;
    	}

    	if(isDynamic) {
    		// search the upper folder
    		String parentNode = path.substring(0, path.lastIndexOf("/"));
    		if(parentNode == null || parentNode.length() == 0)
    			parentNode = "/";
    		isShared = this.getPathInfo(user, parentNode).isShared();
    	}

    	return this.fetchLocalPath(realPath, isDynamic, isShared);
    }

    public String getRptRealPath(String user, String path) throws Exception{
    	return this.getRptRealPath(user, path, false);
    }

    /**
     * The node's dynamic flag decides whether fetchLocalPath fetches the report file; the parent's
     * shared flag is not consulted here, unlike getRealPath.
     */
    public String getRptRealPath(String user, String path, boolean returnLastVersion) throws Exception{
		boolean isDynamic = this.getPathInfo(user, path).isDynamic();

    	return fetchLocalPath(remoteManager.getRptRealPath(user, path), isDynamic, false);
    }

    public String getRptRealPath(String user, String path, String rowID) throws Exception{
    	return this.getRptRealPath(user, path, rowID, false);
    }
    /**
     * Versioned report path, resolved, fetched and mapped like the other overloads.
     */
    public String getRptRealPath(String user, String path, int versionNumber) throws Exception{
		boolean isDynamic = this.getPathInfo(user, path).isDynamic();

    	return fetchLocalPath(remoteManager.getRptRealPath(user, path, versionNumber), isDynamic, false);
    }

    /**
     * Resolves by row ID through the remote manager, then fetches and maps like the other
     * overloads.
     */
    public String getRptRealPath(String user, String path, String rowID, boolean returnLastVersion) throws Exception{

		boolean isDynamic = this.getPathInfo(user, path).isDynamic();

    	return fetchLocalPath(remoteManager.getRptRealPath(user, path, rowID), isDynamic, false);
    }


	public void prepareRslt(String realPath)
	{
	}
	public void completeRslt(String realPath, Object obj)
	{
	}

	public String getInitParameter(String name){
		return null;
	}

	public Enumeration getInitParameterNames()
	{
		return null;
	}

	String getTempResult(String realPath){
		return null;
	}
	boolean isTempResultReady(String realPath){
		return false;
	}
	/**
	 * Polls isTempResultReady every 2 seconds and returns getTempResult once it reports true;
	 * there is no timeout, so only readiness or an InterruptedException from sleep ends the wait.
	 */
	String waitTempResultReady(String realPath)
		throws InterruptedException
	{
		while(true){
			if (isTempResultReady(realPath) == true)
				break;
			Thread.sleep(2000);
		}
		
		return getTempResult(realPath);
	}
	
	/**
	 * Appends a trailing separator to ServerEnv.homePath when it lacks one; null stays null.
	 */
	public String getHomePath() {
		String homePath = ServerEnv.homePath;
		if(homePath != null && !homePath.endsWith(CSUtil.fileSep)) {
			 homePath += CSUtil.fileSep;
		}

		return homePath;
	}

	public int getBuildNumber(){
		return 1101;
 	}

	/**
	 * Composes realmsPath, the realm name from the remote side and 'schedule', each followed by a
	 * separator: realmsPath '/r' and realm 'x' give '/r/x/schedule/'.
	 */
	public String getSchedulePath(){
		String schedulePath = ServerEnv.realmsPath;
		if(!schedulePath.endsWith(CSUtil.fileSep)){
			schedulePath += CSUtil.fileSep;
		}
		schedulePath += (getRealm() + CSUtil.fileSep + "schedule" + CSUtil.fileSep);
		File realmSchedule = new File(schedulePath);
		// mkdir creates only the last level, so the realm folder must already exist; the path is
		// returned whether or not creation succeeded.
		if(!realmSchedule.exists()){
			realmSchedule.mkdir();
		}
		return schedulePath;

	}
	/**
	 * Only an in-process JRRemoteResourceManager exposes an RptResourceManager; any other remote
	 * manager yields null.
	 */
	public RptResourceManager getRptResourceManager(){
		if(remoteManager instanceof JRRemoteResourceManager){
			return ((JRRemoteResourceManager)remoteManager).getRptResourceManager();
		}

		return null;
	}

	public Vector getImagesByCatalog(String user, String catalogName) throws NoPrivilegeException,
			UnknownResource {
		try{
			Vector images =  remoteManager.getImagesByCatalog(user, catalogName);

			// Image entries are plain path strings, so mapped copies are collected into a new
			// Vector instead of being changed in place.
			if(!ServerEnv.isShareMemoryNode())
			{
				Vector localImagePatns = new Vector();
				for (Iterator iter = images.iterator(); iter.hasNext();) {
					String path = (String) iter.next();

					path = this.getLocalPath(path);

					localImagePatns.add(path);

				}

				return localImagePatns;
			}

			return images;
		}catch(ConnectException e) {

			ServiceLogger.logError(e);
			ServerEnv.dealAdminServerCrash();
		}catch(ConnectIOException e) {
			ServiceLogger.logError(e);
			ServerEnv.dealAdminServerCrash();
		}catch(RemoteException e) {
			ServiceLogger.logError(e);
		}
		return null;
	}

	/**
	 * Every report entry is remapped; RptServerException from the mapping is logged and turned
	 * into null, like remote failures.
	 */
	public Vector getReportsInPath(String user, String catalogName)
			throws NoPrivilegeException, UnknownResource {
		try{
			Vector reports =  remoteManager.getReportsInPath(user, catalogName);

			if(!ServerEnv.isShareMemoryNode())
			{
				for (Iterator iter = reports.iterator(); iter.hasNext();) {
					PathInfoImpl impl = (PathInfoImpl) iter.next();
					impl.setRealPath(this.getLocalPath(impl.getRealPath()));

				}
			}

			return reports;
		}catch(ConnectException e) {
			ServiceLogger.logError(e);
			ServerEnv.dealAdminServerCrash();
		}catch(ConnectIOException e) {
			ServiceLogger.logError(e);
			ServerEnv.dealAdminServerCrash();
		}catch(RemoteException e) {
			ServiceLogger.logError(e);
		} catch (RptServerException e) {
			ServiceLogger.logError(e);
		}
		return null;
	}

	/**
	 * Same mapping and failure handling as getReportsInPath, for dashboards.
	 */
	public Vector getDashboardsInPath(String user, String catalogName)
			throws NoPrivilegeException, UnknownResource {
		try {
			Vector dashboards = remoteManager.getDashboardsInPath(user, catalogName);

			if(!ServerEnv.isShareMemoryNode())
			{
				for (Iterator iter = dashboards.iterator(); iter.hasNext();) {
					PathInfoImpl impl = (PathInfoImpl) iter.next();
					impl.setRealPath(this.getLocalPath(impl.getRealPath()));

				}
			}

			return dashboards;
		}catch(ConnectException e) {
			ServiceLogger.logError(e);
			ServerEnv.dealAdminServerCrash();
		}catch(ConnectIOException e) {
			ServiceLogger.logError(e);
			ServerEnv.dealAdminServerCrash();
		}catch(RemoteException e) {
			ServiceLogger.logError(e);
		} catch (RptServerException e) {
			ServiceLogger.logError(e);
		}
		return null;
	}

	public Vector getResultsInPath(String user, String catalogName)
			throws NoPrivilegeException, UnknownResource {
		try{
			Vector results =  remoteManager.getResultsInPath(user, catalogName);

			if(!ServerEnv.isShareMemoryNode())
			{
				for (Iterator iter = results.iterator(); iter.hasNext();) {
					PathInfoImpl impl = (PathInfoImpl) iter.next();
					impl.setRealPath(this.getLocalPath(impl.getRealPath()));

				}
			}
			return results;
		}catch(ConnectException e) {
			ServiceLogger.logError(e);
			ServerEnv.dealAdminServerCrash();
		}catch(ConnectIOException e) {
			ServiceLogger.logError(e);
			ServerEnv.dealAdminServerCrash();
		}catch(RemoteException e) {
			ServiceLogger.logError(e);
		} catch (RptServerException e) {
			ServiceLogger.logError(e);
		}
		return null;
	}

	/**
	 * Folders are returned without any path rewriting.
	 */
	public Vector getFoldersInPath(String user, String catalogName)
			throws NoPrivilegeException, UnknownResource {
		try{

			return remoteManager.getFoldersInPath(user, catalogName);
		}catch(ConnectException e) {
			ServiceLogger.logError(e);
			ServerEnv.dealAdminServerCrash();
		}catch(ConnectIOException e) {
			ServiceLogger.logError(e);
			ServerEnv.dealAdminServerCrash();
		}catch(RemoteException e) {
			ServiceLogger.logError(e);
		}
		return null;
	}

	public Vector getCatalogVersions(String user, String catalogName)
			throws NoPrivilegeException, UnknownResource {
		try{
			Vector cVersions =  remoteManager.getCatalogVersions(user, catalogName);

			if(!ServerEnv.isShareMemoryNode())
			{
				// Version records carry real paths as well; each one is remapped through
				// VersionRecordImpl.setRealPath.
				for (Iterator iter = cVersions.iterator(); iter.hasNext();) {
					VersionRecordImpl impl = (VersionRecordImpl) iter.next();
					impl.setRealPath(this.getLocalPath(impl.getRealPath()));
				}
			}
			return cVersions;
		}catch(ConnectException e) {
			ServiceLogger.logError(e);
			ServerEnv.dealAdminServerCrash();
		}catch(ConnectIOException e) {
			ServiceLogger.logError(e);
			ServerEnv.dealAdminServerCrash();
		}catch(RemoteException e) {
			ServiceLogger.logError(e);
		}
		return null;
	}
	public Vector getLCVersions(String user, String catalogName)
		throws NoPrivilegeException, UnknownResource
	{
		try{
			LCVersionRecord impl = null;
			Vector cVersions =  remoteManager.getLCVersions(user, catalogName);
			if(!ServerEnv.isShareMemoryNode())
			{
				for (Iterator iter = cVersions.iterator(); iter.hasNext();) {
					// Elements are read as LCVersionRecord and cast to VersionRecordImpl to set
					// the mapped path.
					impl = (LCVersionRecord) iter.next();
					((VersionRecordImpl)impl).setRealPath(this.getLocalPath(impl.getRealPath()));
				}
			}
			return cVersions;
		}catch(ConnectException e) {
			ServiceLogger.logError(e);
			ServerEnv.dealAdminServerCrash();
		}catch(ConnectIOException e) {
			ServiceLogger.logError(e);
			ServerEnv.dealAdminServerCrash();
		}catch(RemoteException e) {
			ServiceLogger.logError(e);
		}
		return null;
	}

	public Vector getReportVersions(String user, String catalogName)
			throws NoPrivilegeException, UnknownResource {
		try{
			Vector rptVersions =  remoteManager.getReportVersions(user, catalogName);

			if(!ServerEnv.isShareMemoryNode())
			{
				for (Iterator iter = rptVersions.iterator(); iter.hasNext();) {
					VersionRecordImpl impl = (VersionRecordImpl) iter.next();
					impl.setRealPath(this.getLocalPath(impl.getRealPath()));

				}
			}

			return rptVersions;
		}catch(ConnectException e) {
			ServiceLogger.logError(e);
			ServerEnv.dealAdminServerCrash();
		}catch(ConnectIOException e) {
			ServiceLogger.logError(e);
			ServerEnv.dealAdminServerCrash();
		}catch(RemoteException e) {
			ServiceLogger.logError(e);
		}
		return null;
	}

	/**
	 * Result version lists are passed through without path mapping, unlike catalog and report
	 * versions.
	 */
	public Vector getResultVersions(String user, String catalogName)
			throws NoPrivilegeException, UnknownResource {
		try{
			return remoteManager.getResultVersions(user, catalogName);
		}catch(ConnectException e) {
			ServiceLogger.logError(e);
			ServerEnv.dealAdminServerCrash();
		}catch(ConnectIOException e) {
			ServiceLogger.logError(e);
			ServerEnv.dealAdminServerCrash();
		}catch(RemoteException e) {
			ServiceLogger.logError(e);
		}
		return null;

	}

	public ResultVersionRecord getResultVersionByNodeID(String nodeID)
			throws NoPrivilegeException, UnknownResource {
		try{
			return remoteManager.getResultVersionByNodeID(nodeID);
		}catch(ConnectException e) {
			ServiceLogger.logError(e);
			ServerEnv.dealAdminServerCrash();
		}catch(ConnectIOException e) {
			ServiceLogger.logError(e);
			ServerEnv.dealAdminServerCrash();
		}catch(RemoteException e) {
			ServiceLogger.logError(e);
		}
		return null;


	}

	public Vector getResultDocVersions(String user, String catalogName)
			throws NoPrivilegeException, UnknownResource {
		try{
			return remoteManager.getResultDocVersions(user, catalogName);
		}catch(ConnectException e) {
			ServiceLogger.logError(e);
			ServerEnv.dealAdminServerCrash();
		}catch(ConnectIOException e) {
			ServiceLogger.logError(e);
			ServerEnv.dealAdminServerCrash();
		}catch(RemoteException e) {
			ServiceLogger.logError(e);
		}
		return null;
	}

	public void setResultMaxVersionAmount(String user, String path, int maxAmount)
			throws NoPrivilegeException, UnknownResource {
		try{
			remoteManager.setResultMaxVersionAmount(user, path, maxAmount);
		}catch(ConnectException e) {
			ServiceLogger.logError(e);
			ServerEnv.dealAdminServerCrash();
		}catch(ConnectIOException e) {
			ServiceLogger.logError(e);
			ServerEnv.dealAdminServerCrash();
		}catch(RemoteException e) {
			ServiceLogger.logError(e);
		}

	}

	public int getResultMaxVersionAmount(String user, String path)
			throws NoPrivilegeException, UnknownResource {
		try{
			return remoteManager.getResultMaxVersionAmount(user, path);
		}catch(ConnectException e) {
			ServiceLogger.logError(e);
			ServerEnv.dealAdminServerCrash();
		}catch(ConnectIOException e) {
			ServiceLogger.logError(e);
			ServerEnv.dealAdminServerCrash();
		}catch(RemoteException e) {
			ServiceLogger.logError(e);
		}
		// -1 is returned after a remote failure.
		return -1;

	}

	public void removeNode(String user, String nodeID)
			throws NoPrivilegeException, UnknownResource {
		try{
			remoteManager.removeNode(user, nodeID);
		}catch(ConnectException e) {
			ServiceLogger.logError(e);
			ServerEnv.dealAdminServerCrash();
		}catch(ConnectIOException e) {
			ServiceLogger.logError(e);
			ServerEnv.dealAdminServerCrash();
		}catch(RemoteException e) {
			ServiceLogger.logError(e);
		}
	}

	/**
	 * When clustering is enabled and licensed, records the local member's host and port in props
	 * as jrs.remote_host and jrs.remote_port. The caller's table is changed in place and must be
	 * non-null in that case; otherwise it is left untouched.
	 */
	private void addClusterProperties(Hashtable props)
	{
		if(ServerEnv.isClusterEnabled()&& ServerEnv.hasClusterLicense())
    	{
        	Member member = HttpUtil.getHttpRptServer().getClusterService().getLocalMember();

        	props.put("jrs.remote_host", member.getHost());
        	props.put("jrs.remote_port", member.getPort());
    	}

	}

	public VersionRecord addResource(String user, String nodeID,
			Hashtable props) throws NoPrivilegeException, NodeExistsException,
			UnknownResource {
		// Cluster properties are added before the remote call so that they travel in props;
		// ClusterEnv's member ID is sent as a separate argument.
		this.addClusterProperties(props);

		try{
			VersionRecord vr =  remoteManager.addResource(user, nodeID, props, ClusterEnv.getMemberID());
			// The returned record's real path is mapped as in the listing methods.
			if(!ServerEnv.isShareMemoryNode())
			{
				((VersionRecordImpl)vr).setRealPath(this.getLocalPath(vr.getRealPath()));
			}
			return vr;
		}catch(ConnectException e) {
			ServiceLogger.logError(e);
			ServerEnv.dealAdminServerCrash();
		}catch(ConnectIOException e) {
			ServiceLogger.logError(e);
			ServerEnv.dealAdminServerCrash();
		}catch(RemoteException e) {
			ServiceLogger.logError(e);
		}
		return null;

	}



	/**
	 * Same flow as the three-argument addResource, with permission tables forwarded as well.
	 */
	public VersionRecord addResource(String user, String parentNode,
			Hashtable props, Hashtable[] perm) throws NoPrivilegeException,
			NodeExistsException, UnknownResource {
		this.addClusterProperties(props);
		try{
			VersionRecord vr =   remoteManager.addResource(user, parentNode, props, perm, ClusterEnv.getMemberID());
			if(!ServerEnv.isShareMemoryNode())
			{
				((VersionRecordImpl)vr).setRealPath(this.getLocalPath(vr.getRealPath()));
			}
			return vr;
		}catch(ConnectException e) {
			ServiceLogger.logError(e);
			ServerEnv.dealAdminServerCrash();
		}catch(ConnectIOException e) {
			ServiceLogger.logError(e);
			ServerEnv.dealAdminServerCrash();
		}catch(RemoteException e) {
			ServiceLogger.logError(e);
		}
		return null;
	}

	/**
	 * Same flow again, with the noVersion flag forwarded.
	 */
	public VersionRecord addResource(String user, String parentNode,
			boolean noVersion, Hashtable props, Hashtable[] perm)
			throws NoPrivilegeException, NodeExistsException, UnknownResource {
		this.addClusterProperties(props);
		try{
			VersionRecord vr = remoteManager.addResource(user, parentNode, noVersion, props, perm, ClusterEnv.getMemberID());
			if(!ServerEnv.isShareMemoryNode())
			{
				((VersionRecordImpl)vr).setRealPath(this.getLocalPath(vr.getRealPath()));

			}
			return vr;
		}catch(ConnectException e) {
			ServiceLogger.logError(e);
			ServerEnv.dealAdminServerCrash();
		}catch(ConnectIOException e) {
			ServiceLogger.logError(e);
			ServerEnv.dealAdminServerCrash();
		}catch(RemoteException e) {
			ServiceLogger.logError(e);
		}
		return null;

	}

	/**
	 * Unlike addResource, no cluster properties are added to props before the folder is created.
	 */
	public String addFolder(String user, String parentNode, Hashtable props)
			throws NoPrivilegeException, NodeExistsException, UnknownResource {
		try {
			return remoteManager.addFolder(user, parentNode, props);
		}catch(ConnectException e) {
			ServiceLogger.logError(e);
			ServerEnv.dealAdminServerCrash();
		}catch(ConnectIOException e) {
			ServiceLogger.logError(e);
			ServerEnv.dealAdminServerCrash();
		}catch(RemoteException e) {
			ServiceLogger.logError(e);
		}
		return null;

	}

	public String createFolder(String user, String parentNode,
			String aliasName, Hashtable props, Hashtable[] permissions)
			throws NoPrivilegeException, NodeExistsException, UnknownResource {
		try{
			return remoteManager.createFolder(user, parentNode, aliasName, props, permissions);

		}catch(ConnectException e) {
			ServiceLogger.logError(e);
			ServerEnv.dealAdminServerCrash();
		}catch(ConnectIOException e) {
			ServiceLogger.logError(e);
			ServerEnv.dealAdminServerCrash();
		}catch(RemoteException e) {
			ServiceLogger.logError(e);
		}
		return null;

	}

	public void addResourcesToFolder(String user, String parentNode,
			String realPath, boolean isFolderIncluded, Hashtable props,
			Hashtable[] permissions) throws NoPrivilegeException,
			NodeExistsException, UnknownResource {
		// Adds cluster properties like addResource; nothing is returned, so a remote failure shows
		// only in the log.
		this.addClusterProperties(props);
		try{
			remoteManager.addResourcesToFolder(user, parentNode, realPath, isFolderIncluded, props, permissions);
		}catch(ConnectException e) {
			ServiceLogger.logError(e);
			ServerEnv.dealAdminServerCrash();
		}catch(ConnectIOException e) {
			ServiceLogger.logError(e);
			ServerEnv.dealAdminServerCrash();
		}catch(RemoteException e) {
			ServiceLogger.logError(e);
		}
	}

	/**
	 * Same as the void overload plus a withVersion flag; the result stays null after a remote
	 * failure.
	 */
	public String addResourcesToFolder(String user, String parentNode,
			String realPath, boolean isFolderIncluded, boolean withVersion,
			Hashtable props, Hashtable[] permissions)
			throws NoPrivilegeException, NodeExistsException, UnknownResource {
		String result = null;
		this.addClusterProperties(props);
		try{
			result =  remoteManager.addResourcesToFolder(user, parentNode, realPath, isFolderIncluded, withVersion, props, permissions);
		}catch(ConnectException e) {
			ServiceLogger.logError(e);
			ServerEnv.dealAdminServerCrash();
		}catch(ConnectIOException e) {
			ServiceLogger.logError(e);
			ServerEnv.dealAdminServerCrash();
		}catch(RemoteException e) {
			ServiceLogger.logError(e);
		}
		return result;

	}

	public Vector getAllUsers(String realm) {
		try{
			return remoteManager.getAllUsers(realm);
		}catch(ConnectException e) {
			ServiceLogger.logError(e);
			ServerEnv.dealAdminServerCrash();
		}catch(ConnectIOException e) {
			ServiceLogger.logError(e);
			ServerEnv.dealAdminServerCrash();
		}catch(RemoteException e) {
			ServiceLogger.logError(e);
		}
		return null;

	}

	/**
	 * The user and role queries are plain pass-throughs with the common failure handling;
	 * NoSuchRoleException and NoSuchUserException raised by the remote side reach the caller.
	 */
	public Vector getUsersByRole(String realm, String roleName)
			throws NoSuchRoleException {
		try {
			return remoteManager.getUsersByRole(realm, roleName);
		}catch(ConnectException e) {
			ServiceLogger.logError(e);
			ServerEnv.dealAdminServerCrash();
		}catch(ConnectIOException e) {
			ServiceLogger.logError(e);
			ServerEnv.dealAdminServerCrash();
		}catch(RemoteException e) {
			ServiceLogger.logError(e);
		}
		return null;

	}

	public Vector getAllRoles(String realm) {
		try {
			return remoteManager.getAllRoles(realm);
		}catch(ConnectException e) {
			ServiceLogger.logError(e);
			ServerEnv.dealAdminServerCrash();
		}catch(ConnectIOException e) {
			ServiceLogger.logError(e);
			ServerEnv.dealAdminServerCrash();
		}catch(RemoteException e) {
			ServiceLogger.logError(e);
		}
		return null;

	}

	public Vector getRolesByUser(String realm, String user)
			throws NoSuchUserException {
		try {
			return remoteManager.getRolesByUser(realm, user);
		}catch(ConnectException e) {
			ServiceLogger.logError(e);
			ServerEnv.dealAdminServerCrash();
		}catch(ConnectIOException e) {
			ServiceLogger.logError(e);
			ServerEnv.dealAdminServerCrash();
		}catch(RemoteException e) {
			ServiceLogger.logError(e);
		}
		return null;

	}

	public Vector getReferRoles(String roleName)
			throws NoSuchUserException {
		try{
			return remoteManager.getReferRoles(roleName);
		}catch(ConnectException e) {
			ServiceLogger.logError(e);
			ServerEnv.dealAdminServerCrash();
		}catch(ConnectIOException e) {
			ServiceLogger.logError(e);
			ServerEnv.dealAdminServerCrash();
		}catch(RemoteException e) {
			ServiceLogger.logError(e);
		}
		return null;

	}

	public Vector getReferGroups(String roleName)
			throws NoSuchUserException {
		try{
			return remoteManager.getReferGroups(roleName);
		}catch(ConnectException e) {
			ServiceLogger.logError(e);
			ServerEnv.dealAdminServerCrash();
		}catch(ConnectIOException e) {
			ServiceLogger.logError(e);
			ServerEnv.dealAdminServerCrash();
		}catch(RemoteException e) {
			ServiceLogger.logError(e);
		}
		return null;

	}

	public Vector getReferUsers(String roleName)
			throws NoSuchUserException {
		try{
			return remoteManager.getReferUsers(roleName);
		}catch(ConnectException e) {
			ServiceLogger.logError(e);
			ServerEnv.dealAdminServerCrash();
		}catch(ConnectIOException e) {
			ServiceLogger.logError(e);
			ServerEnv.dealAdminServerCrash();
		}catch(RemoteException e) {
			ServiceLogger.logError(e);
		}
		return null;

	}

	/**
	 * Permission tables are passed through untouched and type is forwarded as given.
	 */
	public Hashtable[] getPermissions(String user, String node, int type)
			throws NoPrivilegeException, UnknownResource {
		try{
			return remoteManager.getPermissions(user, node, type);
		}catch(ConnectException e) {
			ServiceLogger.logError(e);
			ServerEnv.dealAdminServerCrash();
		}catch(ConnectIOException e) {
			ServiceLogger.logError(e);
			ServerEnv.dealAdminServerCrash();
		}catch(RemoteException e) {
			ServiceLogger.logError(e);
		}
		return null;

	}

	public Hashtable[] getInheritedPermissions(String user, String node,
			int type) throws NoPrivilegeException, UnknownResource {
		try{

			return remoteManager.getInheritedPermissions(user, node, type);
		}catch(ConnectException e) {
			ServiceLogger.logError(e);
			ServerEnv.dealAdminServerCrash();
		}catch(ConnectIOException e) {
			ServiceLogger.logError(e);
			ServerEnv.dealAdminServerCrash();
		}catch(RemoteException e) {
			ServiceLogger.logError(e);
		}
		return null;

	}

	public void setPermissions(String user, String node, int type,
			Hashtable[] perms) throws NoPrivilegeException, UnknownResource {
		try{
			 remoteManager.setPermissions(user, node, type, perms);
		}catch(ConnectException e) {
			ServiceLogger.logError(e);
			ServerEnv.dealAdminServerCrash();
		}catch(ConnectIOException e) {
			ServiceLogger.logError(e);
			ServerEnv.dealAdminServerCrash();
		}catch(RemoteException e) {
			ServiceLogger.logError(e);
		}

	}

	public VersionRecord addResultInReport(String user, String archiveID,
			Hashtable props) throws NoPrivilegeException, UnknownResource {
		try{
			return remoteManager.addResultInReport(user, archiveID, props, ClusterEnv.getMemberID());
		}catch(ConnectException e) {
			ServiceLogger.logError(e);
			ServerEnv.dealAdminServerCrash();
		}catch(ConnectIOException e) {
			ServiceLogger.logError(e);
			ServerEnv.dealAdminServerCrash();
		}catch(RemoteException e) {
			ServiceLogger.logError(e);
		}
		return null;

	}

	/**
	 * The version number arrives as text; a non-numeric value is logged and the method returns
	 * without calling the remote manager, so the caller gets no exception.
	 */
	public void removeVersion(String user, String version)
			throws NoPrivilegeException {
		int ver;

        try {
            ver = Integer.parseInt(version);
        }catch(NumberFormatException ex) {
            ServiceLogger.logError(204805, String.valueOf(version), 6);
            return;
        }
        try{
        	remoteManager.removeVersion(user, ver);
        }catch(ConnectException e) {
			ServiceLogger.logError(e);
			ServerEnv.dealAdminServerCrash();
		}catch(ConnectIOException e) {
			ServiceLogger.logError(e);
			ServerEnv.dealAdminServerCrash();
		}catch(RemoteException e) {
			ServiceLogger.logError(e);
		}

	}

	/**
	 * Maps the real path as getPathInfo does; a remote failure gives null.
	 */
	public String getRealPathOfNode(String user, String node)
			throws NoPrivilegeException, UnknownResource {
		try{
			String realPath =  remoteManager.getRealPathOfNode(user, node);

			if(!ServerEnv.isShareMemoryNode()) {
				realPath = this.getLocalPath(realPath);
			}

			return realPath;
		}catch(ConnectException e) {
			ServiceLogger.logError(e);
			ServerEnv.dealAdminServerCrash();
		}catch(ConnectIOException e) {
			ServiceLogger.logError(e);
			ServerEnv.dealAdminServerCrash();
		}catch(RemoteException e) {
			ServiceLogger.logError(e);
		}
		return null;

	}

	/**
	 * Fetches the folder tree and writes it as XML under realmsPath: a non-blank user gives
	 * '<escaped user>.xml', and a null or blank user gives 'folders.xml'. realmsPath is
	 * concatenated directly with no separator added. The file path is set only after the remote
	 * call succeeds, so a remote failure returns null.
	 */
	public String refreshFolders(String user) {
		String resFilePath = null;
		try{
			UITree tree =  remoteManager.refreshFolders(user);

			if(user != null && user.trim().length() != 0)
				resFilePath = ServerEnv.realmsPath + CSUtil.replWithEsc(user) + ".xml";
			else
				resFilePath = ServerEnv.realmsPath + "folders.xml";

			tree.toXML(resFilePath);
		}catch(ConnectException e) {
			ServiceLogger.logError(e);
			ServerEnv.dealAdminServerCrash();
		}catch(ConnectIOException e) {
			ServiceLogger.logError(e);
			ServerEnv.dealAdminServerCrash();
		}catch(RemoteException e) {
			ServiceLogger.logError(e);
		}

		return resFilePath;
	}

	/**
	 * Serializes the UI tree into memory and returns a stream over those bytes; null when toXML
	 * reports failure or the remote call fails. rootNode is forwarded as an array, which may be
	 * empty.
	 */
	public InputStream getResourceTreeInputStream(String user, String... rootNode) {
		try {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			UITree tree =  remoteManager.getUiTree(user, rootNode);
			boolean rnt = tree.toXML(bos);
			if(!rnt)
				return null;
			return new ByteArrayInputStream(bos.toByteArray());
		}catch(ConnectException e) {
			ServiceLogger.logError(e);
			ServerEnv.dealAdminServerCrash();
		}catch(ConnectIOException e) {
			ServiceLogger.logError(e);
			ServerEnv.dealAdminServerCrash();
		}catch(RemoteException e) {
			ServiceLogger.logError(e);
		}
		return null;
	}

	/**
	 * -1 is returned after a remote failure.
	 */
	public int getLatestVersionNumber(String user) throws UnknownResource {
		try{
			return remoteManager.getLatestVersinNumber(user);
		}catch(ConnectException e) {
			ServiceLogger.logError(e);
			ServerEnv.dealAdminServerCrash();
		}catch(ConnectIOException e) {
			ServiceLogger.logError(e);
			ServerEnv.dealAdminServerCrash();
		}catch(RemoteException e) {
			ServiceLogger.logError(e);
		}
		return -1;
	}

	public int getLatestVersionNumber(String user, String refID)
			throws UnknownResource {
		try {
			return remoteManager.getLatestVersinNumber(user, refID);
		}catch(ConnectException e) {
			ServiceLogger.logError(e);
			ServerEnv.dealAdminServerCrash();
		}catch(ConnectIOException e) {
			ServiceLogger.logError(e);
			ServerEnv.dealAdminServerCrash();
		}catch(RemoteException e) {
			ServiceLogger.logError(e);
		}

		return -1;
	}

	public void setNodeProperties(String user, String node, Hashtable props,
			Hashtable[] perms) throws NoPrivilegeException,
			NodeExistsException, UnknownResource {
		try{

			remoteManager.setNodeProperties(user, node, props, perms);
		}catch(ConnectException e) {
			ServiceLogger.logError(e);
			ServerEnv.dealAdminServerCrash();
		}catch(ConnectIOException e) {
			ServiceLogger.logError(e);
			ServerEnv.dealAdminServerCrash();
		}catch(RemoteException e) {
			ServiceLogger.logError(e);
		}

	}

	/**
	 * Before forwarding, derives jrs.expired_time when jrs.need_expire is true and stores it in
	 * props, so the caller's table is changed; props must be non-null.
	 */
	public void setNodeProperties(String user, String node, int versionNO,
			Hashtable props, Hashtable[] perms) throws NoPrivilegeException,
			UnknownResource {
		boolean needExpire = CSUtil.getBoolean((String)props.get("jrs.need_expire"));		
		if(needExpire)
		{
			// Method 0, which is also the default when the key is missing, expires a number of
			// days from now; any other value uses an explicit year, month and day.
			int autoDeleteMethod = CSUtil.parseInt((String)props.get("jrs.auto_delete_method"),0);
			if(autoDeleteMethod == 0)
			{
				GregorianCalendar gc = new GregorianCalendar();
				// Adds jrs.expire_days to the current date and time. The calendar rolls over
				// months and years, so 10 days after the 25th lands in the next month, and the
				// time of day is kept in the millisecond value.
				gc.add(Calendar.DAY_OF_MONTH,CSUtil.parseInt((String)props.get("jrs.expire_days")));
				Date expiredDate = new Date(gc.getTime().getTime());
				props.put("jrs.expired_time", expiredDate);
			}
			else
			{
				// java.sql.Date(int,int,int) takes the year minus 1900 and a zero-based month,
				// hence the offsets: month '3' becomes 2. Missing values default to year 1900,
				// month 1 and day 0.
				int year = CSUtil.parseInt((String)props.get("jrs.auto_delete_year"),1900)-1900;
				int month = CSUtil.parseInt((String)props.get("jrs.auto_delete_month"),1)-1;
				int date = CSUtil.parseInt((String)props.get("jrs.auto_delete_date"),0);
				Date expiredDate = new Date(year,month,date);
				props.put("jrs.expired_time", expiredDate);
			}
		}
		try{
			remoteManager.setNodeProperties(user, node, versionNO, props, perms);
		}catch(ConnectException e) {
			ServiceLogger.logError(e);
			ServerEnv.dealAdminServerCrash();
		}catch(ConnectIOException e) {
			ServiceLogger.logError(e);
			ServerEnv.dealAdminServerCrash();
		}catch(RemoteException e) {
			ServiceLogger.logError(e);
		}
	}
	
	public void setResultVersionProperties(String user, String rstPath, int versionNO, Hashtable props)
		throws NoPrivilegeException, UnknownResource
	{
		// Same expiry derivation as the versioned setNodeProperties, then forwarded as result
		// version properties.
		boolean needExpire = CSUtil.getBoolean((String)props.get("jrs.need_expire"));

		if(needExpire) {
			int autoDeleteMethod = CSUtil.parseInt((String)props.get("jrs.auto_delete_method"),0);
			if(autoDeleteMethod == 0) {
				GregorianCalendar gc = new GregorianCalendar();
				gc.add(Calendar.DAY_OF_MONTH,CSUtil.parseInt((String)props.get("jrs.expire_days")));
				java.sql.Date expiredDate = new Date(gc.getTime().getTime());
				props.put("jrs.expired_time", expiredDate);
			}
			else {
				int year = CSUtil.parseInt((String)props.get("jrs.auto_delete_year"),1900)-1900;
				int month = CSUtil.parseInt((String)props.get("jrs.auto_delete_month"),1)-1;
				int date = CSUtil.parseInt((String)props.get("jrs.auto_delete_date"),0);
				java.sql.Date expiredDate = new Date(year,month,date);
				props.put("jrs.expired_time", expiredDate);
			}
		}

		try {
			remoteManager.setResultVersionProperties(user, rstPath, versionNO, props);
		}catch(ConnectException e) {
			ServiceLogger.logError(e);
			ServerEnv.dealAdminServerCrash();
		}catch(ConnectIOException e) {
			ServiceLogger.logError(e);
			ServerEnv.dealAdminServerCrash();
		}catch(RemoteException e) {
			ServiceLogger.logError(e);
		}
	}

	public CatalogVersionRecord getCatalogVersion(String user, String node,
			int versionNO) throws NoPrivilegeException, UnknownResource {
		try{
			// Single version lookups map the record's real path; getResultVersion and
			// getResultDocVersion below return their records unmapped.
			CatalogVersionRecord vr = remoteManager.getCatalogVersion(user, node, versionNO);
			if(!ServerEnv.isShareMemoryNode())
			{	((VersionRecordImpl)vr).setRealPath(this.getLocalPath(vr.getRealPath()));
			}
			return vr;
		}catch(ConnectException e) {
			ServiceLogger.logError(e);
			ServerEnv.dealAdminServerCrash();
		}catch(ConnectIOException e) {
			ServiceLogger.logError(e);
			ServerEnv.dealAdminServerCrash();
		}catch(RemoteException e) {
			ServiceLogger.logError(e);
		}
		return null;

	}

	public VersionRecord getVersion(String user, String node, int versionNO)
			throws NoPrivilegeException, UnknownResource {
		try{
			VersionRecord vr  = remoteManager.getVersion(user, node, versionNO);
			if(!ServerEnv.isShareMemoryNode())
			{	((VersionRecordImpl)vr).setRealPath(this.getLocalPath(vr.getRealPath()));
			}
			return vr;
		}catch(ConnectException e) {
			ServiceLogger.logError(e);
			ServerEnv.dealAdminServerCrash();
		}catch(ConnectIOException e) {
			ServiceLogger.logError(e);
			ServerEnv.dealAdminServerCrash();
		}catch(RemoteException e) {
			ServiceLogger.logError(e);
		}
		return null;

	}
	public LCVersionRecord getLCVersion(String user, String node, int versionNO)
		throws NoPrivilegeException, UnknownResource
	{
		try{
			LCVersionRecord vr  = remoteManager.getLCVersion(user,node,versionNO);
			if(!ServerEnv.isShareMemoryNode())
			{	((VersionRecordImpl)vr).setRealPath(this.getLocalPath(vr.getRealPath()));
			}
			return vr;
		}catch(ConnectException e) {
			ServiceLogger.logError(e);
			ServerEnv.dealAdminServerCrash();
		}catch(ConnectIOException e) {
			ServiceLogger.logError(e);
			ServerEnv.dealAdminServerCrash();
		}catch(RemoteException e) {
			ServiceLogger.logError(e);
		}
		return null;

	}

	public ReportVersionRecord getReportVersion(String user, String node,
			int versionNO) throws NoPrivilegeException, UnknownResource {
		try{
			ReportVersionRecord vr = remoteManager.getReportVersion(user, node, versionNO);
			if(!ServerEnv.isShareMemoryNode())
			{	((VersionRecordImpl)vr).setRealPath(this.getLocalPath(vr.getRealPath()));
			}
			return vr;
		}catch(ConnectException e) {
			ServiceLogger.logError(e);
			ServerEnv.dealAdminServerCrash();
		}catch(ConnectIOException e) {
			ServiceLogger.logError(e);
			ServerEnv.dealAdminServerCrash();
		}catch(RemoteException e) {
			ServiceLogger.logError(e);
		}
		return null;

	}

	public ResultVersionRecord getResultVersion(String user, String node,
			int versionNO) throws NoPrivilegeException, UnknownResource {
		try{

			return remoteManager.getResultVersion(user, node, versionNO);
		}catch(ConnectException e) {
			ServiceLogger.logError(e);
			ServerEnv.dealAdminServerCrash();
		}catch(ConnectIOException e) {
			ServiceLogger.logError(e);
			ServerEnv.dealAdminServerCrash();
		}catch(RemoteException e) {
			ServiceLogger.logError(e);
		}
		return null;

	}

	public ResultVersionRecord getResultDocVersion(String user, String node,
			int versionNO) throws NoPrivilegeException, UnknownResource {
		try{

			return remoteManager.getResultDocVersion(user, node, versionNO);
		}catch(ConnectException e) {
			ServiceLogger.logError(e);
			ServerEnv.dealAdminServerCrash();
		}catch(ConnectIOException e) {
			ServiceLogger.logError(e);
			ServerEnv.dealAdminServerCrash();
		}catch(RemoteException e) {
			ServiceLogger.logError(e);
		}
		return null;

	}

	/**
	 * Resolves the remote archive path under localHistDir, creates it with mkdirs and returns it
	 * in canonical form: localHistDir '/l/h' with remote path 'a/1' gives the canonical
	 * '/l/h/a/1'.
	 */
	public String getArchivePath(String refID) {
		try {
			String path = remoteManager.getArchivePath(refID);
			File file = new File(localHistDir, path);
			file.mkdirs();

			try {
				return file.getCanonicalPath();
			}catch(IOException e) {
				// This fallback joins the strings directly, with no separator inserted between
				// them.
				return localHistDir + path;
			}
		}catch(ConnectException e) {
			ServiceLogger.logError(e);
			ServerEnv.dealAdminServerCrash();
		}catch(ConnectIOException e) {
			ServiceLogger.logError(e);
			ServerEnv.dealAdminServerCrash();
		}catch(RemoteException e) {
			ServiceLogger.logError(e);
		}
		return null;



	}

	public boolean deleteArchivePath(String archiveId) {
		try{
			return remoteManager.deleteArchivePath(archiveId);
		}catch(ConnectException e) {
			ServiceLogger.logError(e);
			ServerEnv.dealAdminServerCrash();
		}catch(ConnectIOException e) {
			ServiceLogger.logError(e);
			ServerEnv.dealAdminServerCrash();
		}catch(RemoteException e) {
			ServiceLogger.logError(e);
		}
		return false;
	}

	/**
	 * Strips the history prefix, preferring the remote history dir and falling back to the local
	 * one on any RemoteException; connection failures are not passed to dealAdminServerCrash here.
	 * A path without the prefix is returned unchanged.
	 */
	public String getFileWithoutHistDir(String path_name){
		String fn = path_name;
		String histDir = null;
		try {
			histDir = remoteManager.getHistDir();
		} catch (RemoteException e1) {
			histDir = this.getHistDir();
		}
		int hstdirlen = histDir.length();
		if(fn.startsWith(histDir)){
			fn = fn.substring(hstdirlen);
		}
		return fn;
	}


	/**
	 * Derives an archived result's base path from a result file path: strip the history prefix,
	 * drop a recognized document extension, split off the file name, and cut the name at its last
	 * '_'.
	 */
	public String getArchiveRstByRealPath(String res_file, String ns)
	{
		String res_ns = res_file;
		String histDir = null;
		try {
			histDir = remoteManager.getHistDir();
		} catch (RemoteException e1) {
			histDir = this.getHistDir();
		}
		int hstdirlen = histDir.length();
		if(res_ns.startsWith(histDir)){
			res_ns = res_ns.substring(hstdirlen);
		}

		// Only an extension matched by one of JRResultFiles.suffixs, compared against the
		// lowercased name, is removed; other dots stay, and a dot at position 0 is ignored.
		int index = res_ns.lastIndexOf(".");
		if(index > 0)
		{
			boolean isDocExtension = false;
			String[] suffixs = JRResultFiles.suffixs;
			String extension = res_ns.toLowerCase();
			for(int j=0;j<suffixs.length;j++){
				if(extension.endsWith(suffixs[j])){
					isDocExtension = true;
					break;
				}

			}
			if(isDocExtension){
				res_ns = res_ns.substring(0, index);
			}
		}
		index = res_ns.lastIndexOf(File.separator);
		String res_name = "";
		if(index < 0) {
			res_name = res_ns;
		}
		else
		{
			// Everything after the last separator is the name and everything before it is the
			// folder; with '/' as separator, 'a/b/Rpt_5' splits into 'a/b' and 'Rpt_5'.
			if(index +1 <= res_ns.length()) {
				res_name = res_ns.substring(index+1);
			}
			res_ns = res_ns.substring(0,index);
		}


		if(res_name.length() > 0)
		{
			// A name that starts with ns keeps that prefix: ns is removed, the rest is cut at its
			// last '_' if it lies past position 0, and ns is put back. With ns 'N', 'N_x_3'
			// becomes '_x_3', then '_x', then 'N_x'. Without the ns prefix, 'Rpt_5' becomes 'Rpt'.
			int dsname_url_index = res_name.indexOf(ns);
			if(dsname_url_index == 0) { res_name = res_name.substring(ns.length()); }

			index = res_name.lastIndexOf("_");
			if(index > 0) {
				res_name = res_name.substring(0,index);
			}
			if(dsname_url_index == 0) { res_name = ns+res_name;}
		}

		// Rejoins folder and name with File.separator, giving 'a/b/Rpt' for the example above.
		res_ns = res_ns + File.separator + res_name;
		return res_ns;
	}

	public boolean isAdminUser(String user) {
		try{
			return remoteManager.isAdminUser(user);
		}catch(ConnectException e) {
			ServiceLogger.logError(e);
			ServerEnv.dealAdminServerCrash();
		}catch(ConnectIOException e) {
			ServiceLogger.logError(e);
			ServerEnv.dealAdminServerCrash();
		}catch(RemoteException e) {
			ServiceLogger.logError(e);
		}
		return false;
	}



	public boolean checkPermission(String user, String node,
			Permission perm) throws NoSuchUserException, UnknownResource {
		try{

			// The remote method takes the node before the user, so the arguments are reordered
			// here; a remote failure returns false, the same as a refusal.
			return remoteManager.checkPermission(node, user, perm);
		}catch(ConnectException e) {
			ServiceLogger.logError(e);
			ServerEnv.dealAdminServerCrash();
		}catch(ConnectIOException e) {
			ServiceLogger.logError(e);
			ServerEnv.dealAdminServerCrash();
		}catch(RemoteException e) {
			ServiceLogger.logError(e);
		}
		return false;
	}

	public boolean checkPermission(String user, String node, int type,
			Permission perm) throws NoSuchUserException, UnknownResource {
		try{
			// Same reordering, with type forwarded between node and user.
			return remoteManager.checkPermission(node, type, user, perm);
		}catch(ConnectException e) {
			ServiceLogger.logError(e);
			ServerEnv.dealAdminServerCrash();
		}catch(ConnectIOException e) {
			ServiceLogger.logError(e);
			ServerEnv.dealAdminServerCrash();
		}catch(RemoteException e) {
			ServiceLogger.logError(e);
		}
		return false;
	}

	public void publishResultToVersion(String u_id, String res_ns, String rs_id, String s_id,
			String rs_file, Properties publish_parms, Properties rstVerProps, String defaultName)
					throws NoPrivilegeException, UnknownResource
	{
		try
		{
			// Forwards the publish request together with ClusterEnv's member ID; errors are only
			// logged, so the caller gets no signal of a remote failure.
			remoteManager.publishResultToVersion(u_id, res_ns, rs_id, s_id,
					rs_file, publish_parms, rstVerProps, defaultName,ClusterEnv.getMemberID());

		}catch(ConnectException e) {
			ServiceLogger.logError(e);
			ServerEnv.dealAdminServerCrash();
		}catch(ConnectIOException e) {
			ServiceLogger.logError(e);
			ServerEnv.dealAdminServerCrash();
		}catch(RemoteException e) {
			ServiceLogger.logError(e);
		}

	}

	/**
	 * The alias load and unload calls only log RemoteException; no connection failure is passed to
	 * dealAdminServerCrash.
	 */
	public void loadUserResAliasToMem(String u_id)
	{
		try {
			remoteManager.loadUserResAliasToMem(u_id);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
	}

	public void rmUserResAliasFromMem(String u_id)
	{
		try {
			remoteManager.rmUserResAliasFromMem(u_id);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
	}

	/**
	 * Returns null when the remote call fails.
	 */
	public String getInheritedLinkedCatalog(String u_id, String rcPath)
			throws NoPrivilegeException, UnknownResource
	{
		String szRet = null;
		try {
			szRet = remoteManager.getInheritedLinkedCatalog(u_id, rcPath);
		}
		catch (RemoteException e) {
			ServiceLogger.logError(e);
		}

		return szRet;
	}

	/**
	 * Both RptServerException and RemoteException are logged and reported as false, so a failed
	 * lookup reads the same as a missing node.
	 */
	public boolean isNodeExist(String u_id, String szPath) {

		try
		{
			return remoteManager.isNodeExist(u_id, szPath);
		} catch (RptServerException e) {
			ServiceLogger.logError(e);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return false;
	}

	public boolean isCatalogLinked(String szUserName, String szCatPath)
			throws NoPrivilegeException, UnknownResource {

		try
		{
			// A remote failure is logged and reported as not linked.
			return remoteManager.isCatalogLinked(szUserName, szCatPath);
		}
		catch (RemoteException e) {
			ServiceLogger.logError(e);
			return false;
		}

	}
	
	public void setResultVersionViewed(String userName, String szResPath, int rstDocVerNO, String resNSValue, int verAmount)
	throws NoPrivilegeException, UnknownResource
	{
		try
		{
			remoteManager.setResultVersionViewed(userName, szResPath, rstDocVerNO, resNSValue, verAmount);
		}
		catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		
	}
	
	/**
	 * Null is returned after a remote failure.
	 */
	public Vector getEnabledCustomFieldNames(){
		try {
			return remoteManager.getEnabledCustomFieldNames();
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return null;
	}

}
