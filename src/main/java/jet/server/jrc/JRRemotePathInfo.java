/*
 * Describes one resource path for one user over RMI. It normalizes the path, answers name and
 * parent queries from the string alone, and resolves type and disk location. Ordinary paths are
 * answered by the RptResourceManager, whose path info is a type string followed by one flag
 * character. Paths under /USERFOLDERPATH are instead mapped onto the user's own disk folder, which
 * is found through folder.properties in the user's home and cached per user in a static table.
 * Their type is judged from file extensions.
 */
package jet.server.jrc;

import java.io.File;
import java.io.IOException;
import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.util.Date;
import java.util.Hashtable;

import jet.cs.CSUtil;
import jet.cs.ExProperties;
import jet.cs.UnknownPath;
import jet.server.ServerEnv;
import jet.server.api.RptServerException;
import jet.server.api.http.HttpUtil;
import jet.server.intf.jrs.RemotePathInfo;
import jet.server.log.ServiceLogger;
import jet.server.resource.RptResourceManager;
import jet.server.resource.RptResourceNode;
import jet.server.userman.UserDataToolkit;

public class JRRemotePathInfo extends UnicastRemoteObject implements RemotePathInfo {
	/**
	 * Static cache from user ID to that user's resolved folder root, shared by every instance.
	 * When it holds more than 1000 entries, it is emptied at the next miss.
	 */
	private static Hashtable userFolderPaths = new Hashtable();
	
	private String userId = null;
	private String path = null;
	protected RptResourceManager resManager = null;
	/**
	 * Set for paths under /USERFOLDERPATH. subPath then holds the rest without leading or trailing
	 * slash: "/USERFOLDERPATH/a/r.cls" gives "a/r.cls", and the bare prefix gives "".
	 */
	private boolean userFolder = false;
	private boolean rootNameAsSlash = false;
	private String subPath = null;
	/**
	 * Constructor for JRRemotePathInfo.
	 */
	public JRRemotePathInfo(String userId, String path,
			RptResourceManager resManager) throws RemoteException{
		this(userId, path, resManager, false); // 根名称保持为空串
	}
	
	public JRRemotePathInfo(String userId, String path,
			RptResourceManager resManager, boolean rootNameAsSlash) throws RemoteException{
		super(CSUtil.parseInt(ServerEnv.getRMIServerFixedPort(),0));
		this.userId = userId;
		this.rootNameAsSlash = rootNameAsSlash;
		// Normalizes to a leading slash and no trailing slash, except for the root: null or ""
		// becomes "/", and "a/b/" becomes "/a/b".
		if (path == null || path.length() == 0) {
			this.path = "/";
		} else if (!path.startsWith("/")) {
			this.path = "/" + path;
		} else {
			this.path = path;
		}
		if (this.path.length() > 1 && this.path.endsWith("/")) {
			this.path = this.path.substring(0,this.path.length()-1);
		}
		
		if (this.path.startsWith("/USERFOLDERPATH")) {
			userFolder = true;
			subPath = this.path.substring("/USERFOLDERPATH".length());
			if (subPath.startsWith("/")) {
				subPath = subPath.substring(1);
			}
			if (subPath.endsWith("/")) {
				subPath = subPath.substring(0, subPath.length() - 1);
			}
		}
		this.resManager = resManager;
	}
	public String getUserID() {
		return userId;
	}
	public String getPath() {
		return path;
	}
	/**
	 * Returns the last path segment. The root yields "", or "/" when rootNameAsSlash is set.
	 */
	public String getName() {
		String fn = path;
		String name = null;
		if (fn.length() <= 1) {
			name = "";
		} else {
			name = fn.substring(fn.lastIndexOf("/") + 1);
		}
		if (rootNameAsSlash && name == "") {
			name = "/";
		}
		return name;
	}
	/**
	 * The root has no parent and returns null. "/a" gives "/" because a slash at position 0 is
	 * kept, and "/a/b" gives "/a".
	 */
	public String getParentPath() {
		String fn = path;
		String name = null;
		if (fn.length() <= 1) {
			name = null;
		} else {
			int pos = fn.lastIndexOf("/");
			if (pos == 0) { // 父路径为根路径
				pos = 1;
			}
			name = fn.substring(0, pos);
		}
		return name;
	}
	/**
	 * 返回resource对应的本地文件路径
	 */
	public String getRealPath() throws RptServerException{
		try {
			String root = null;
			// User-folder paths resolve against the cached folder root. Other paths ask the
			// resource manager, which looks up reports by parent path and name; the result is
			// standardized by CSUtil.getStdName when that gives one. Any exception comes back
			// wrapped in RptServerException.
			if (userFolder) {
				String rpath = (String)userFolderPaths.get(userId);
				if (rpath == null) {
					if (userFolderPaths.size() > 1000) {
						// 缓存过大时清空
						userFolderPaths.clear();
					}
					
					String userHome = getUserHome();
				
					ExProperties ep = new ExProperties();
					// A missing folder.properties is created from defaults. The root is the "my"
					// property, falling back to the home's "my" subfolder, with one trailing slash
					// or separator removed.
					if (!(new File(userHome + "folder.properties")).exists()) {
						UserDataToolkit.saveUserFolderProperties(UserDataToolkit.getDefaultUserFolderProperties(ep,resManager.getRealm(), userId), resManager.getRealm(), userId);
					} else {
						ep.load(userHome + "folder.properties");
					}
					rpath = ep.getProperty("my",userHome
							+ "my");

					if (rpath.endsWith("/")) {
						rpath = rpath.substring(0, rpath.length() - 1);
					}
					if (rpath.endsWith(File.separator)) {
						rpath = rpath.substring(0, rpath.length() - 1);
					}
					userFolderPaths.put(userId, rpath);
				}

				root = rpath;
				if (subPath.length() > 0) {
					// A report's file sits in its parent folder, or, when the parent is a catalog,
					// in the catalog's own folder. So "/USERFOLDERPATH/d/c.cat/r.cls" resolves to
					// the real path of "/USERFOLDERPATH/d" plus "r.cls".
					if (subPath.endsWith(".cls")) {
						JRRemotePathInfo info = new JRRemotePathInfo(userId, getParentPath(),resManager);
						if (info.isCatalog()) {
							return new JRRemotePathInfo(userId,
									info.getParentPath(),
									resManager).getRealPath()
									+ File.separator + new File(subPath).getName();
						} else {
							return info.getRealPath() + File.separator
									+ new File(subPath).getName();
						}
					} else {
						// Other sub-paths must resolve inside the folder root; for example, "../x"
						// fails the check and raises UnknownPath.
						if (!isInsideFolder(root, subPath)) {
							throw new UnknownPath(path);
						}
						return root + File.separator + subPath;
					}
				} else {
					return root;
				}
			} else {
				if (isReport()) {
					root = resManager.getRptRealPath(userId, getParentPath(),
							getName());
				} else {
					root = resManager.getRealPath(userId, path);
				}
				String tmp = CSUtil.getStdName(root);
				if (tmp != null) {
					root = tmp;
				}
			}
			return root;
		} catch (Exception ex) {
			throw new RptServerException(ex);
		}
	}
	
	/**
	 * Compares canonical paths, so ".." and links are resolved first. The separator added to the
	 * base keeps a sibling such as "/data/ab" from passing for the base "/data/a".
	 */
	private static boolean isInsideFolder(String base, String child) throws IOException {
		String basePath = new File(base).getCanonicalPath();
		String childPath = new File(base, child).getCanonicalPath();
		String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
		return childPath.equals(basePath) || childPath.startsWith(prefix);
	}
	
	public String getDescription() {
		String desc = "";
		try {
			StringBuffer cause = new StringBuffer();
			RptResourceNode node = resManager.getResourceNode(userId,path,cause);
			if (node != null && cause.length() == 0) {
				desc = node.getDescription();
			}
		} catch (Exception e) {
			ServiceLogger.logError(e);
		}
		return desc;
	}
	
	public boolean isResourceNode() {
		if (userFolder) return false;
		boolean isResourceNode = false;
		try {
			StringBuffer cause = new StringBuffer();
			RptResourceNode node = resManager.getResourceNode(userId,path,cause);
			if (node != null && cause.length() == 0) {
				isResourceNode = true;
			}
		} catch (Exception e) {
			ServiceLogger.logError(e);
		}
		return isResourceNode;
	}

	/**
	 * Unlike isResourceNode, this does not check the cause text, so any returned node counts.
	 */
	public boolean isShared() {
		boolean shared = false;
		try {
			StringBuffer cause = new StringBuffer();
			RptResourceNode node = resManager.getResourceNode(userId,path,cause);
			if (node != null) {
				shared = node.isMapSharedDisk();
			}
		} catch (Exception e) {
			ServiceLogger.logError(e);
		}
		return shared;
	}	
	
	public boolean isDir() {
		try {
			if (userFolder) {
				String rpath = getRealPath();
				return new File(rpath).isDirectory() ;
			}
			
			// The last character of the path info is the directory flag. A one-character info that
			// is not '1' is treated as an unknown path, which is logged and gives false.
			String pathInfo = resManager.getPathInfo(userId,path);
			int len = pathInfo.length();
			boolean isDir = (pathInfo.charAt(len-1) == '1');
			if (len == 1 && !isDir) {
				throw new UnknownPath(path);
			}
			return isDir;
		} catch (Exception e) {
			ServiceLogger.logError(e);
			return false;
		}
	}
	
	public boolean isFile() {
		try {
			if (userFolder) {
				String rpath = getRealPath();
				return new File(rpath).isFile();
			}
			
			String referInfo = resManager.getReferInfo(userId,path);
			return referInfo.startsWith("2");
		} catch (Exception e) {
			ServiceLogger.logError(e);
			return false;
		}
	}
	
	public boolean isCatalog() {
		try {
			if (userFolder) {
				// User-folder catalogs and reports are recognized by extension only.
				return path.endsWith(".cat") || path.endsWith(".cat" + ".xml");
			}
			
			String pathInfo = resManager.getPathInfo(userId,path);
			// Drops the trailing flag character before comparing the type string.
			return pathInfo.substring(0,pathInfo.length()-1).equals("application/x-jrcatalog");
		} catch (Exception e) {
			ServiceLogger.logError(e);
			return false;
		}
	}

	/**
	 * 是不是一个自包含报表文件
	 */
	public boolean isSelfContainReport() {
		boolean isSelfReport = false;
		try {
			String realPath = getRealPath();
			isSelfReport = isReport() && realPath.endsWith(".clx");
		} catch (Exception e) {
			ServiceLogger.logError(e);
		}
		return isSelfReport;
	}
	
	public boolean isReport() {
		try {
			if (userFolder) {
				return path.endsWith(".cls") 
							|| path.endsWith(".clx")  
							|| path.endsWith(".cls" + ".xml");
			}
			
			if (resManager.isReport(userId,path)) {
				return true;
			}
			String pathInfo = resManager.getPathInfo(userId,path);
			return pathInfo.substring(0,pathInfo.length()-1).equals("application/x-jrreport");
		} catch (Exception e) {
			ServiceLogger.logError(e);
			return false;
		}
	}
	
	/**
	 * If any of the probes fails, the string falls back to the user and path alone.
	 */
	public String toString() {
		try {
			return super.toString() + "[" + "getPath=" + getPath() + " getParentPath=" + getParentPath() + " getRealPath()=" + getRealPath() 
					+ " isResourceNode()=" + isResourceNode() +
					" isDir()=" + isDir() + " isCatalog()=" + isCatalog() + " isReport()=" + isReport() + "]";
		} catch (Exception e) {
			ServiceLogger.logError(e);
			return super.toString() + "[" + userId + ":" + path + "]";
		}
	}

	/**
	 * Ends with a separator, so callers append names such as folder.properties directly; the user
	 * ID is lowercased.
	 */
	public String getUserHome() {
		return ServerEnv.realmsPath
			+ resManager.getRealm()
			+ File.separator
			+ userId.toLowerCase()
			+ File.separator;
	}
	
	/* 
	 * 返回文件信息：size, date
	 */
	public String[] getFileInfo() throws RptServerException {
		// Returns {size, last-modified date}. Both stay empty unless the path is a catalog or
		// report whose file exists.
		String path = getRealPath();
		String[] fileInfo = new String[] {"",""};
		if (path != null && path.length() > 0 && (isCatalog() || isReport())) {
			// size
			File f = new File(path);
			if (f.exists()) {
				fileInfo[0] = String.valueOf(f.length());
				// date
				fileInfo[1] = CSUtil.getWinDate(new Date(f.lastModified()));
			}
		}
		return fileInfo;
	}
	
	/*
	 *  去掉名字后面的".cat"和".cls"
	 */
	public String getDisplayName() throws RptServerException, RemoteException {
		String name = getName();
		// The extension is stripped only for catalogs and reports, and only when the server is set
		// to hide name postfixes.
		if (!HttpUtil.isShowNameWithPostfix() && (isCatalog() || isReport())) {
			name = CSUtil.getNameWithoutExt(name, true);
		}
		return name;
	}
	
	public boolean isRptReport() throws RptServerException, RemoteException{
		String path = getRealPath();
		boolean isRpt = isReport() && path.endsWith(".rpt");
		return isRpt;	
	}
	
	public boolean isXmlReport() throws RptServerException, RemoteException{
		String path = getRealPath();
		boolean isXml = isReport() && path.endsWith(".cls" + ".xml");
		return isXml;	
	}
	
	public boolean isXmlCatalog() throws RptServerException, RemoteException{
		String path = getRealPath();
		boolean isXml = isCatalog() && path.endsWith(".cat" + ".xml");
		return isXml;	
	}
}
