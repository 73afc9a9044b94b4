package jet.server.jrc;

import java.io.File;
import java.io.IOException;
import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.security.acl.Permission;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;
import jet.cs.CSUtil;
import jet.cs.ExProperties;
import jet.cs.jacl.BaseRole;
import jet.cs.jacl.BaseUser;
import jet.server.ServerEnv;
import jet.server.api.CatalogVersionRecord;
import jet.server.api.LCVersionRecord;
import jet.server.api.PathInfo;
import jet.server.api.ReportVersionRecord;
import jet.server.api.ResultVersionRecord;
import jet.server.api.RptServerException;
import jet.server.api.VersionRecord;
import jet.server.api.exception.NoPrivilegeException;
import jet.server.api.exception.NoSuchRoleException;
import jet.server.api.exception.NoSuchUserException;
import jet.server.api.exception.NodeExistsException;
import jet.server.api.exception.UnknownResource;
import jet.server.intf.jrs.RemoteResourceManager;
import jet.server.intf.resource.Folder;
import jet.server.intf.resource.Node;
import jet.server.intf.resource.Resource;
import jet.server.intf.resource.ResourceInfo;
import jet.server.intf.resource.Version;
import jet.server.intf.security.Role;
import jet.server.intf.security.User;
import jet.server.jrc.resource.ResourceToolkit;
import jet.server.jrc.resource.ResourceTreeManagerImpl;
import jet.server.jrc.security.UserDataToolkit;
import jet.server.jrc.security.cache.CachedSecurityDataImpl;
import jet.server.resource.ResourceTreeMan;
import jet.server.resource.RptResourceManager;
import jet.server.util.ui.UITree;

/**
 * The resource tree of the realm as the server's resource manager (and the members of a cluster)
 * reach it, registered as "ResourceManager" on a share-memory node. Each call is made for a user,
 * whose permissions on the nodes the tree checks; paths are paths of the tree ("/SampleReports/
 * a.cls"). Folders and files of resources are the realm's; results go to the server's result and
 * history folders.
 */
public class JRRemoteResourceManager extends UnicastRemoteObject implements RemoteResourceManager {

	private static final long serialVersionUID = 1L;

	private static final String[] KNOWN_EXTENSIONS = { ".cat", ".cls", ".clx", ".wls", ".htm",
			".html", ".txt", ".csv", ".xml", ".css", ".js", ".pdf", ".rtf", ".ps", ".xls", ".xlsx",
			".gif", ".jpg", ".jpeg", ".png", ".zip", ".jar" };

	private String realm;

	private String tempDir;

	private String histDir;

	private transient ResourceTreeManagerImpl tree;

	private transient RptResourceManager rptResourceManager = null;

	/**
	 * @param realm the realm of the tree
	 * @param tempDir the folder of the temporary results
	 * @param histDir the folder of the result versions (history)
	 * @param tree the realm's resource tree
	 */
	public JRRemoteResourceManager(String realm, String tempDir, String histDir,
			ResourceTreeManagerImpl tree) throws RemoteException {
		// The port comes from the fixed RMI port setting. With 0 as the fallback, RMI exports on
		// any free port.
		super(CSUtil.parseInt(ServerEnv.getRMIServerFixedPort(), 0));
		this.realm = realm;
		this.tempDir = tempDir;
		this.histDir = histDir;
		this.tree = tree;
		ResourceToolkit.setHistDir(histDir);
	}

	/**
	 * The realm's resources as the file-based resource tree reads them (ResourceToolkit.getResources),
	 * made on first use.
	 */
	public synchronized RptResourceManager getRptResourceManager() {
		if (rptResourceManager == null) {
			ExProperties resources = ResourceToolkit.getResources(realm);
			rptResourceManager = new RptResourceManager(new ResourceTreeMan(ServerEnv
					.getMimeTypeTable(), resources == null ? new ExProperties() : resources,
					new ExProperties()), realm);
		}
		return rptResourceManager;
	}

	// ---- nodes ----

	private Node node(String user, String path) throws NoPrivilegeException, UnknownResource {
		// A missing node is reported as UnknownResource. A NoPrivilegeException from the tree
		// passes through unchanged.
		Node n = tree.getNodeByPath(path, user);
		if (n == null)
			throw new UnknownResource(path);
		return n;
	}

	private Folder folder(String user, String path) throws NoPrivilegeException, UnknownResource {
		Node n = node(user, path);
		// A node of the wrong kind is reported the same way as a missing one.
		if (!(n instanceof Folder))
			throw new UnknownResource(path);
		return (Folder) n;
	}

	private Resource resource(String user, String path) throws NoPrivilegeException,
			UnknownResource {
		Node n = node(user, path);
		if (!(n instanceof Resource))
			throw new UnknownResource(path);
		return (Resource) n;
	}

	public PathInfo getPathInfo(String user, String path) throws RemoteException, RptServerException {
		try {
			return node(user, path).toPathInfo(user);
		} catch (Exception e) {
			throw rptServerException(e);
		}
	}

	public boolean isNodeExist(String user, String path) throws RemoteException, RptServerException {
		return tree.isNodeExist(path, user);
	}

	public String getRoot() throws RemoteException {
		return tree.getRoot().getAbsolutePath();
	}

	/**
	 * The nodes in the folder the user may see (PathInfo).
	 */
	public Vector getSubnodes(String user, String path) throws RemoteException, RptServerException {
		try {
			Vector v = new Vector();
			Vector children = tree.getChildren(folder(user, path), user);
			// Children the tree does not return, or a null list, give an empty Vector. Only the
			// nodes the tree lets the user see are listed.
			for (int i = 0; children != null && i < children.size(); i++)
				v.addElement(((Node) children.elementAt(i)).toPathInfo(user));
			return v;
		} catch (Exception e) {
			throw rptServerException(e);
		}
	}

	/**
	 * The exception to pass on for a failed call: a runtime or remote exception is thrown as it
	 * is, a server exception returned as it is, any other returned in a RptServerException.
	 */
	private static RptServerException rptServerException(Exception e) throws RemoteException {
		// Runtime and remote exceptions are thrown from inside this method, so in "throw
		// rptServerException(e)" the outer throw only runs for the returned server exception.
		if (e instanceof RuntimeException)
			throw (RuntimeException) e;
		if (e instanceof RemoteException)
			throw (RemoteException) e;
		if (e instanceof RptServerException)
			return (RptServerException) e;
		return new RptServerException(e);
	}

	/**
	 * The exception to pass on for a failed call: a runtime exception is thrown as it is, a
	 * remote exception returned as it is, any other returned in a RemoteException.
	 */
	private static RemoteException remoteException(Exception e) {
		// As with rptServerException, a runtime exception escapes from here. Any checked exception
		// other than a remote one, including RptServerException, is wrapped with an empty message.
		if (e instanceof RuntimeException)
			throw (RuntimeException) e;
		if (e instanceof RemoteException)
			return (RemoteException) e;
		return new RemoteException("", e);
	}

	private interface Filter {
		boolean accept(PathInfo info);
	}

	private Vector filter(String user, String path, Filter f) throws RptServerException, NoPrivilegeException,
			UnknownResource, RemoteException {
		// The filtering works on getSubnodes' result, so the user's permissions have already been
		// applied.
		Vector all = getSubnodes(user, path);
		Vector v = new Vector();
		for (int i = 0; i < all.size(); i++) {
			PathInfo info = (PathInfo) all.elementAt(i);
			if (f.accept(info))
				v.addElement(info);
		}
		return v;
	}

	public Vector getSubpaths(String user, String path) throws RemoteException {
		try {
			return filter(user, path, new Filter() {
				public boolean accept(PathInfo i) {
					return i.isDir();
				}
			});
		} catch (Exception e) {
			throw remoteException(e);
		}
	}

	public Vector getFoldersInPath(String user, String path) throws RemoteException, NoPrivilegeException, UnknownResource {
		// getSubpaths wraps every checked failure in a RemoteException, so the declared
		// NoPrivilegeException and UnknownResource never reach the caller from here.
		return getSubpaths(user, path);
	}

	public Vector getSubpathsAndCatalogs(String user, String path) throws RemoteException, RptServerException {
		try {
			return filter(user, path, new Filter() {
				public boolean accept(PathInfo i) {
					return i.isDir() || i.isCatalog();
				}
			});
		} catch (Exception e) {
			throw rptServerException(e);
		}
	}

	public Vector getCatalogsInPath(String user, String path) throws RemoteException, RptServerException {
		try {
			return filter(user, path, new Filter() {
				public boolean accept(PathInfo i) {
					return i.isCatalog();
				}
			});
		} catch (Exception e) {
			throw rptServerException(e);
		}
	}

	public Vector getReportsInPath(String user, String path) throws RemoteException, NoPrivilegeException, RptServerException, UnknownResource {
		// Unlike the wrapped listings, the exceptions from filter are passed on as declared.
		return filter(user, path, new Filter() {
			public boolean accept(PathInfo i) {
				return i.isReport();
			}
		});
	}

	public Vector getReports(String user, String path) throws RemoteException {
		try {
			return getReportsInPath(user, path);
		} catch (Exception e) {
			throw remoteException(e);
		}
	}

	public Vector getDashboardsInPath(String user, String path) throws RemoteException, NoPrivilegeException, RptServerException, UnknownResource {
		return filter(user, path, new Filter() {
			public boolean accept(PathInfo i) {
				return i.isJDashboard();
			}
		});
	}

	public Vector getLCsInPath(String user, String path) throws RemoteException, RptServerException {
		try {
			return filter(user, path, new Filter() {
				public boolean accept(PathInfo i) {
					return i.isLC();
				}
			});
		} catch (Exception e) {
			throw rptServerException(e);
		}
	}

	public Vector getResultsInPath(String user, String path) throws RemoteException, NoPrivilegeException, RptServerException, UnknownResource {
		return filter(user, path, new Filter() {
			public boolean accept(PathInfo i) {
				return i.isResult();
			}
		});
	}

	/**
	 * The files of the folder's real folder that are no resources (File paths).
	 */
	public Vector getFileSysFilesInPath(String user, String path) throws RemoteException {
		try {
			return fileSys(user, path, false);
		} catch (Exception e) {
			throw remoteException(e);
		}
	}

	/**
	 * The folders of the folder's real folder (File paths).
	 */
	public Vector getFileSysDirsInPath(String user, String path) throws RemoteException {
		try {
			return fileSys(user, path, true);
		} catch (Exception e) {
			throw remoteException(e);
		}
	}

	private Vector fileSys(String user, String path, boolean dirs) throws NoPrivilegeException,
			UnknownResource {
		Vector v = new Vector();
		// listFiles returns null when the real folder is not a directory or cannot be read, which
		// gives an empty result.
		File[] files = new File(folder(user, path).getRealPath()).listFiles();
		for (int i = 0; files != null && i < files.length; i++) {
			// With dirs=true only folders are kept; with false, every entry that is not a folder
			// is kept.
			if (files[i].isDirectory() == dirs)
				v.addElement(files[i].getPath());
		}
		return v;
	}

	/**
	 * The images beside the catalog in its real folder (file paths).
	 */
	public Vector getImagesByCatalog(String user, String catalog) throws RemoteException, NoPrivilegeException, UnknownResource {
		Vector v = new Vector();
		File dir = new File(getRptRealPath(user, catalog)).getParentFile();
		// A path without a parent lists nothing.
		File[] files = dir == null ? null : dir.listFiles();
		for (int i = 0; files != null && i < files.length; i++) {
			// The name is lowercased so that "A.PNG" matches as well.
			String n = files[i].getName().toLowerCase();
			if (n.endsWith(".gif") || n.endsWith(".jpg") || n.endsWith(".jpeg")
					|| n.endsWith(".png") || n.endsWith(".bmp"))
				v.addElement(files[i].getPath());
		}
		return v;
	}

	/**
	 * The resources the report refers to: its catalog (PathInfo).
	 */
	public Vector getRptRefResource(String user, String report) throws RemoteException {
		try {
			Vector v = new Vector();
			// The catalog is the one linked to, or inherited by, the report's folder.
			// getInheritedLinkedCatalog returns null on any failure.
			String catalog = getInheritedLinkedCatalog(user, node(user, report).getParent()
					.getAbsolutePath());
			// A linked catalog that no longer exists in the tree, or that the user cannot see, is
			// left out, so the result is empty.
			if (catalog != null && tree.isNodeExist(catalog, user))
				v.addElement(getPathInfo(user, catalog));
			return v;
		} catch (Exception e) {
			throw remoteException(e);
		}
	}

	// ---- real paths ----

	public String getRptRealPath(String user, String path) throws RemoteException {
		return tree.getRealPath(user, path);
	}

	/**
	 * The file of the version of the resource.
	 */
	public String getRptRealPath(String user, String path, int version) throws RemoteException {
		try {
			// A version of 0 or less means the resource's current file.
			if (version <= 0)
				return getRptRealPath(user, path);
			Version v = tree.getVersion(path, version, user, true);
			// Null is returned when the version does not exist or has no entity.
			return v == null || v.getEntity() == null ? null : v.getEntity().getRealPath();
		} catch (Exception e) {
			throw remoteException(e);
		}
	}

	/**
	 * The file of the resource version of the row ID.
	 */
	public String getRptRealPath(String user, String path, String rowID) throws RemoteException {
		// A row ID that does not parse gives -1, so the current file is returned.
		return getRptRealPath(user, path, CSUtil.parseInt(rowID, -1));
	}

	public String getRealPath(String user, String path) throws RemoteException {
		return getRptRealPath(user, path);
	}

	public String getRealPath(String user, String path, int version) throws RemoteException {
		return getRptRealPath(user, path, version);
	}

	/**
	 * The real folder of a folder, else the file of a resource.
	 */
	public String getRealPathOfNode(String user, String path) throws RemoteException, NoPrivilegeException, UnknownResource {
		Node n = node(user, path);
		if (n instanceof Folder)
			return ((Folder) n).getRealPath();
		return getRptRealPath(user, path);
	}

	// ---- versions ----

	private VersionRecord record(String user, Version v) {
		// A null version gives a null record, so a missing version reaches the caller as null.
		return v == null ? null : v.toVersionRecord(tree, user);
	}

	public VersionRecord getVersion(String user, String path, int version) throws RemoteException, NoPrivilegeException, UnknownResource {
		return record(user, tree.getVersion(path, version, user));
	}

	private Vector versions(String user, String path) throws NoPrivilegeException,
			UnknownResource {
		Vector v = new Vector();
		Vector vs = tree.getVersions(resource(user, path), user);
		for (int i = 0; vs != null && i < vs.size(); i++)
			v.addElement(record(user, (Version) vs.elementAt(i)));
		return v;
	}

	public CatalogVersionRecord getCatalogVersion(String user, String path, int version) throws RemoteException, NoPrivilegeException, UnknownResource {
		// The record must be a CatalogVersionRecord. A null record passes the cast, while any
		// other kind fails with ClassCastException. The same applies to the report, LC and result
		// casts.
		return (CatalogVersionRecord) getVersion(user, path, version);
	}

	public Vector getCatalogVersions(String user, String path) throws RemoteException, NoPrivilegeException, UnknownResource {
		return versions(user, path);
	}

	public ReportVersionRecord getReportVersion(String user, String path, int version) throws RemoteException, NoPrivilegeException, UnknownResource {
		return (ReportVersionRecord) getVersion(user, path, version);
	}

	public Vector getReportVersions(String user, String path) throws RemoteException, NoPrivilegeException, UnknownResource {
		return versions(user, path);
	}

	public LCVersionRecord getLCVersion(String user, String path, int version) throws RemoteException, NoPrivilegeException, UnknownResource {
		return (LCVersionRecord) getVersion(user, path, version);
	}

	public Vector getLCVersions(String user, String path) throws RemoteException, NoPrivilegeException, UnknownResource {
		return versions(user, path);
	}

	private Resource result(String user, String report) throws NoPrivilegeException,
			UnknownResource {
		// Only a report that has a result container qualifies. Otherwise UnknownResource is thrown
		// with the report's path.
		Resource r = resource(user, report).getResult();
		if (r == null)
			throw new UnknownResource(report);
		return r;
	}

	public ResultVersionRecord getResultVersion(String user, String report, int version) throws RemoteException, NoPrivilegeException, UnknownResource {
		return (ResultVersionRecord) record(user, tree.getVersion(result(user, report), version,
				user));
	}

	public Vector getResultVersions(String user, String report) throws RemoteException, NoPrivilegeException, UnknownResource {
		Vector v = new Vector();
		Vector vs = tree.getVersions(result(user, report), user);
		for (int i = 0; vs != null && i < vs.size(); i++)
			v.addElement(record(user, (Version) vs.elementAt(i)));
		return v;
	}

	public ResultVersionRecord getResultDocVersion(String user, String report, int version) throws RemoteException, NoPrivilegeException, UnknownResource {
		return getResultVersion(user, report, version);
	}

	public Vector getResultDocVersions(String user, String report) throws RemoteException, NoPrivilegeException, UnknownResource {
		return getResultVersions(user, report);
	}

	public ResultVersionRecord getResultVersionByNodeID(String versionID) throws RemoteException, NoPrivilegeException, UnknownResource {
		return tree.getResultVersionRecord(versionID);
	}

	public int getLatestVersinNumber(String path) throws RemoteException, UnknownResource {
		// The node is looked up without a user, so no user's permissions apply to this lookup.
		Node n = tree.getNodeByPath(path);
		if (!(n instanceof Resource))
			throw new UnknownResource(path);
		return ((Resource) n).getLatestVersionNumber();
	}

	/**
	 * The latest version of the resource as the user sees it.
	 */
	public int getLatestVersinNumber(String user, String path) throws RemoteException, UnknownResource {
		try {
			return resource(user, path).getLatestVersionNumber();
		} catch (NoPrivilegeException e) {
			throw new UnknownResource(path);
		}
	}

	public void removeVersion(String user, int versionID) throws RemoteException, NoPrivilegeException {
		tree.removeVersion(versionID, user);
	}

	public int getResultMaxVersionAmount(String user, String report) throws RemoteException, NoPrivilegeException, UnknownResource {
		Resource r = resource(user, report);
		// A dynamic resource's limit is kept by the tree per report path, not on the resource
		// itself.
		if (r.isDynamic())
			return tree.getDynamicResultMaxVersionAmount(report);
		return r.getMaxVersionAmount();
	}

	public void setResultMaxVersionAmount(String user, String report, int amount) throws RemoteException, NoPrivilegeException, UnknownResource {
		Resource r = resource(user, report);
		if (r.isDynamic())
			tree.setDynamicResultMaxVersionAmount(r, amount);
		else
			tree.setMaxVersionAmount(r, amount);
	}

	/**
	 * Sets properties (such as the description) of the version of the report's result.
	 */
	public void setResultVersionProperties(String user, String report, int version,
			Hashtable props) throws RemoteException, NoPrivilegeException, UnknownResource {
		// Throws UnknownResource both when the report has no result and when the version is
		// missing.
		Version v = tree.getVersion(result(user, report), version, user);
		if (v == null)
			throw new UnknownResource(report);
		// With null props, or no jrs.node_desc key, the description passed on is null.
		String desc = props == null ? null : (String) props.get("jrs.node_desc");
		tree.replaceVersion(result(user, report), v.getEntity(), user, null, desc, null, null,
				desc);
	}

	public void setResultVersionViewed(String user, String report, int version,
			String viewedType, int state) throws RemoteException, NoPrivilegeException, UnknownResource {
		tree.setResultVersionViewed(user, report, version, viewedType, state);
	}

	// ---- changes ----

	/**
	 * Adds a sub folder (props: jrs.node_name, jrs.node_desc, ...) to the folder. A folder made
	 * from an upload (jrs.node_no_real_path, as JRServlet.doPost asks) takes in the resources at
	 * jrs.node_real_path: those of the unpacked archive, or the uploaded files.
	 *
	 * @return the path of the new folder; null when the name is refused
	 */
	public String addFolder(String user, String parent, Hashtable props) throws RemoteException, NoPrivilegeException, NodeExistsException, UnknownResource {
		String realPath = (String) props.get("jrs.node_real_path");
		Folder f = tree.addSubFolder(folder(user, parent), props, user);
		if (f == null)
			return null;
		// Resources are imported only when both a real path and jrs.node_no_real_path=true are
		// given. A directory is imported as it is; for a single uploaded file, its parent folder
		// is imported instead, with sub folders and without versions.
		if (realPath != null && CSUtil.getBoolean((String) props.get("jrs.node_no_real_path"), false)) {
			File from = new File(realPath);
			addResourcesToFolder(user, f.getAbsolutePath(), from.isDirectory() ? realPath : from
					.getParent(), true, false, props, null);
		}
		return f.getAbsolutePath();
	}

	/**
	 * Adds a folder under the alias name, with the permissions given.
	 */
	public String createFolder(String user, String parent, String aliasName, Hashtable props,
			Hashtable[] permissions) throws RemoteException, NoPrivilegeException, NodeExistsException, UnknownResource {
		// The caller's table is copied so that putting the alias name does not change it.
		Hashtable p = props == null ? new Hashtable() : new Hashtable(props);
		if (aliasName != null)
			p.put("jrs.node_name", aliasName);
		Folder f = tree.addSubFolder(folder(user, parent), p, user);
		if (f == null)
			return null;
		if (permissions != null)
			tree.setPermissions(f.getAbsolutePath(), -1, permissions, user);
		return f.getAbsolutePath();
	}

	/**
	 * Adds the resource described by props (jrs.node_type, jrs.node_name, its file...) to the
	 * folder, made on the member given.
	 */
	public VersionRecord addResource(String user, String parent, Hashtable props, int memberID) throws RemoteException, NoPrivilegeException, NodeExistsException, UnknownResource {
		return addResource(user, parent, true, props, null, memberID);
	}

	public VersionRecord addResource(String user, String parent, Hashtable props,
			Hashtable[] permissions, int memberID) throws RemoteException, NoPrivilegeException, NodeExistsException, UnknownResource {
		return addResource(user, parent, true, props, permissions, memberID);
	}

	/**
	 * @param newVersion false: a resource that is there has its latest version replaced; true: it
	 *            is published again as its folder's version policy says
	 */
	public VersionRecord addResource(String user, String parent, boolean newVersion,
			Hashtable props, Hashtable[] permissions, int memberID) throws RemoteException, NoPrivilegeException, NodeExistsException, UnknownResource {
		Folder f = folder(user, parent);
		ResourceInfo info = ResourceToolkit.createResourceInfo(props, user, f, false, tree);
		// Resource info that cannot be made from props is reported as UnknownResource under the
		// node name, which may be null.
		if (info == null)
			throw new UnknownResource((String) props.get("jrs.node_name"));
		String name = (String) props.get("jrs.node_name");
		Node existing = name == null ? null : f.getChild(name);
		Version v;
		// An existing resource of that name with newVersion=false has its latest version replaced.
		// In every other case, including an existing folder of that name, the tree's addResource
		// is called.
		if (existing instanceof Resource && !newVersion) {
			String desc = (String) props.get("jrs.node_desc");
			v = tree.replaceVersion((Resource) existing, info, user, permissions, desc, null, null,
					desc);
		} else {
			v = tree.addResource(f, props, info, user);
		}
		if (permissions != null && v != null)
			tree.setPermissions(f.getAbsolutePath() + "/" + name, -1, permissions, user);
		return record(user, v);
	}

	/**
	 * Imports the files of a real folder into the folder of the tree.
	 */
	public void addResourcesToFolder(String user, String parent, String realPath,
			boolean includeFolders, Hashtable props, Hashtable[] permissions) throws RemoteException, NoPrivilegeException, NodeExistsException, UnknownResource {
		addResourcesToFolder(user, parent, realPath, includeFolders, false, props, permissions);
	}

	/**
	 * @return the reports that were converted on import; null for none
	 */
	public String addResourcesToFolder(String user, String parent, String realPath,
			boolean includeFolders, boolean withVersion, Hashtable props,
			Hashtable[] permissions) throws RemoteException, NoPrivilegeException, NodeExistsException, UnknownResource {
		return ResourceToolkit.importResources(new File(realPath), folder(user, parent),
				includeFolders, withVersion, false, false, tree, user, false, null,
				props == null ? new Hashtable() : props);
	}

	/**
	 * Adds a result (props describe it) as a version of the report's result.
	 */
	public VersionRecord addResultInReport(String user, String report, Hashtable props,
			int memberID) throws RemoteException, NoPrivilegeException, UnknownResource {
		Resource r = resource(user, report);
		// The report's result container must exist before a version can be added to it. It is made
		// with the report's own version limit.
		if (r.getResult() == null)
			tree.addResult(r, r.getMaxVersionAmount(), user);
		// The result info is made in the report's own folder.
		ResourceInfo info = ResourceToolkit.createResourceInfo(props, user, (Folder) r
				.getParent(), false, tree);
		if (info == null)
			throw new UnknownResource(report);
		return record(user, tree.addResult(r, props, info, user));
	}

	/**
	 * Publishes a result file as a new version of the report's result.
	 */
	public void publishResultToVersion(String user, String report, String resultFile,
			String catalog, String description, Properties params, Properties options,
			String format, int memberID) throws RemoteException, NoPrivilegeException, UnknownResource {
		Hashtable props = new Hashtable();
		props.put("jrs.node_type", "1");
		props.put("jrs.node_name", new File(resultFile).getName());
		props.put("jrs.real_path", resultFile);
		if (catalog != null)
			props.put("jrs.catalog", catalog);
		if (description != null)
			props.put("jrs.node_desc", description);
		if (format != null)
			props.put("jrs.result_type", format);
		if (params != null)
			props.put("jrs.params", params);
		// The options are put last, so any option key overrides the values set above. An option
		// named jrs.node_name, for example, replaces the file's name.
		if (options != null)
			props.putAll(options);
		addResultInReport(user, report, props, memberID);
	}

	public void removeNode(String user, String path) throws RemoteException, NoPrivilegeException, UnknownResource {
		Node n = node(user, path);
		tree.removeChild((Folder) n.getParent(), n, user);
	}

	public void setNodeProperties(String user, String path, Hashtable props,
			Hashtable[] permissions) throws RemoteException, NoPrivilegeException, UnknownResource {
		try {
			tree.setNodeProperties(node(user, path), props, permissions, user);
		} catch (NodeExistsException e) {
			// A name clash when renaming is passed on inside a RemoteException, because this
			// method does not declare NodeExistsException.
			throw new RemoteException("", e);
		}
	}

	/**
	 * Sets the properties of the version of the resource (its description) and the permissions.
	 */
	public void setNodeProperties(String user, String path, int version, Hashtable props,
			Hashtable[] permissions) throws RemoteException, NoPrivilegeException, UnknownResource {
		// A version of 0 or less addresses the node itself rather than a version.
		if (version <= 0) {
			setNodeProperties(user, path, props, permissions);
			return;
		}
		Version v = tree.getVersion(path, version, user, true);
		if (v == null)
			throw new UnknownResource(path);
		// The description is replaced only when one is given. Permissions are set independently of
		// it.
		if (props != null && props.get("jrs.node_desc") != null) {
			String desc = (String) props.get("jrs.node_desc");
			tree.replaceVersion(resource(user, path), v.getEntity(), user, null, desc, null, null,
					desc);
		}
		if (permissions != null)
			tree.setPermissions(path, version, permissions, user);
	}

	/**
	 * Reads the tree again from the realm's tables; the tree the user sees.
	 */
	public UITree refreshFolders(String user) throws RemoteException {
		try {
			// When the reload fails, the failure is wrapped and no tree is returned.
			tree.reloadTree();
		} catch (Exception e) {
			throw new RemoteException("", e);
		}
		return tree.getUITree(user);
	}

	public UITree getUiTree(String user, String[] paths) throws RemoteException {
		return tree.getUITree(user, paths);
	}

	// ---- permissions ----

	public boolean checkPermission(String path, String user, Permission permission) throws RemoteException, NoSuchUserException, UnknownResource {
		try {
			return tree.checkPermission(path, user, permission);
		} catch (UnknownResource e) {
			// no node of the tree (a folder of the server's disk): only administrators pass
			return isAdminUser(user);
		} catch (Exception e) {
			// Any other failure denies the permission.
			return false;
		}
	}

	public boolean checkPermission(String path, int version, String user, Permission permission) throws RemoteException, NoSuchUserException, UnknownResource {
		try {
			// Any failure, including an unknown node, denies the permission.
			return tree.checkPermission(path, version, user, permission);
		} catch (Exception e) {
			return false;
		}
	}

	public Hashtable[] getPermissions(String user, String path, int version) throws RemoteException, NoPrivilegeException, UnknownResource {
		return tree.getPermissions(path, version, user);
	}

	/**
	 * The permissions the node takes from its parent folder.
	 */
	public Hashtable[] getInheritedPermissions(String user, String path, int version) throws RemoteException, NoPrivilegeException, UnknownResource {
		Node parent = node(user, path).getParent();
		return parent == null ? null : tree.getPermissions(parent.getAbsolutePath(), -1, user);
	}

	public void setPermissions(String user, String path, int version, Hashtable[] permissions) throws RemoteException, NoPrivilegeException, UnknownResource {
		tree.setPermissions(path, version, permissions, user);
	}

	public boolean isAdminUser(String user) throws RemoteException {
		return tree.getSecurityService().isAdminUser(user);
	}

	/**
	 * Whether the node is shared with all users (not in a user's own folder).
	 */
	public boolean isShared(String user, String path) throws RemoteException {
		try {
			// Any failure, whether a missing node or a node the user cannot reach, gives false.
			return getPathInfo(user, path).isShared();
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * Whether the node is shared by its owner.
	 */
	public boolean isShared(String user, String path, String owner) throws RemoteException {
		try {
			PathInfo info = getPathInfo(user, path);
			// A null owner accepts any owner of a shared node.
			return info.isShared() && (owner == null || info.isOwner(owner));
		} catch (Exception e) {
			return false;
		}
	}

	// ---- catalogs ----

	public String getInheritedLinkedCatalog(String user, String path) throws RemoteException, NoPrivilegeException, UnknownResource {
		try {
			return tree.getInheritedLinkedCatalog(node(user, path), user);
		} catch (Exception e) {
			// Any failure, including a node the user cannot reach, gives null rather than an
			// exception.
			return null;
		}
	}

	public boolean isCatalogLinked(String user, String catalog) throws RemoteException, NoPrivilegeException, UnknownResource {
		return tree.isCatalogLinked(user, catalog);
	}

	// ---- dynamic nodes ----

	public Vector getAllInvalidDynamicNodes(String user) throws RemoteException {
		try {
			return tree.getAllInvalidDynamicNodes(user);
		} catch (Exception e) {
			throw remoteException(e);
		}
	}

	public void deleteInvalidDynamicNodes(String user, Vector paths) throws RemoteException {
		try {
			tree.deleteInvalidDynamicNodes(user, paths);
		} catch (Exception e) {
			throw remoteException(e);
		}
	}

	// ---- folders of the server ----

	public String getRealm() throws RemoteException {
		return realm;
	}

	/**
	 * The folder of the realms (each realm's folder lies in it, named after the realm).
	 */
	public String getRealmDir() throws RemoteException {
		return ServerEnv.realmsPath;
	}

	public String getHomePath() throws RemoteException {
		return ServerEnv.homePath;
	}

	public String getHistDir() throws RemoteException {
		return histDir;
	}

	public String getTempDir() throws RemoteException {
		return tempDir;
	}

	/**
	 * The folder of the fonts the engine takes (font under the report home).
	 */
	public String getFontPath() throws RemoteException {
		// homePath must end with a separator. For example, "/opt/jr/" gives "/opt/jr/font/", while
		// "/opt/jr" would give "/opt/jrfont/".
		return ServerEnv.homePath + "font" + File.separator;
	}

	/**
	 * The folder the schedules' files are kept in (the realm's folder).
	 */
	public String getSchedulePath() throws RemoteException {
		// realmsPath must end with a separator. For example, "/opt/jr/realms/" and realm "r1" give
		// "/opt/jr/realms/r1/".
		return getRealmDir() + realm + File.separator;
	}

	/**
	 * A new archive folder of result versions for the reference (a user or report), relative to
	 * the history folder (the ID deleteArchivePath takes).
	 */
	public String getArchivePath(String refID) throws RemoteException {
		// Only a JRVersionService can make archive folders; with any other version service the
		// result is null.
		String path = tree.getVersionService() instanceof JRVersionService ? ((JRVersionService) tree
				.getVersionService()).getArchivePath(refID) : null;
		// Strips the history folder so the ID is relative. For example, histDir "/srv/hist" and an
		// archive "/srv/hist/u1/a" give "/u1/a". A path outside histDir is returned whole.
		if (path != null && histDir != null && path.startsWith(histDir))
			path = path.substring(histDir.length());
		return path;
	}

	public String getArchivePath(String user, String refID) throws RemoteException {
		return getArchivePath(refID);
	}

	/**
	 * Deletes an archive folder under the history folder.
	 */
	public boolean deleteArchivePath(String archiveID) throws RemoteException {
		// The ID is taken relative to the history folder; an ID such as "/u1", as getArchivePath
		// returns it, still resolves under histDir because File(parent, child) joins the two.
		File dir = new File(histDir, archiveID);
		try {
			// The separator appended to the canonical history folder keeps the deletion inside it:
			// the history folder itself, a sibling such as "histX", or an ID with ".." that
			// resolves outside all fail the prefix test and return false.
			if (!dir.getCanonicalPath().startsWith(new File(histDir).getCanonicalPath() + File.separator))
				return false;
		} catch (IOException e) {
			return false;
		}
		if (!dir.isDirectory())
			return false;
		deleteTree(dir);
		// True only when the whole folder is gone; if any file could not be deleted, the folder is
		// left and false is returned.
		return !dir.exists();
	}

	/**
	 * Children are deleted before their folder because File.delete fails on a folder that is not
	 * empty. A plain file lists null, which ends the recursion, and failed deletes are ignored
	 * here.
	 */
	private static void deleteTree(File f) {
		File[] files = f.listFiles();
		for (int i = 0; files != null && i < files.length; i++)
			deleteTree(files[i]);
		f.delete();
	}

	public String getMIMEType(String extension) throws RemoteException {
		return ServerEnv.getMimeTypeTable().getMimeType(extension);
	}

	/**
	 * The extensions of the files of the MIME type, of those the server knows.
	 */
	public String[] getExtensions(String mimeType) throws RemoteException {
		Vector v = new Vector();
		for (int i = 0; i < KNOWN_EXTENSIONS.length; i++) {
			// The comparison ignores case. The result keeps the order of KNOWN_EXTENSIONS and is
			// empty when nothing matches.
			if (ServerEnv.getMimeTypeTable().getMimeType(KNOWN_EXTENSIONS[i]).equalsIgnoreCase(
					mimeType))
				v.addElement(KNOWN_EXTENSIONS[i]);
		}
		return (String[]) v.toArray(new String[v.size()]);
	}

	public Vector getEnabledCustomFieldNames() throws RemoteException {
		return tree.getEnabledCustomFieldNames();
	}

	// ---- users of the realm ----

	private CachedSecurityDataImpl data(String realmName) {
		// A null realm name means this manager's realm.
		return UserDataToolkit.getSecurityData(realmName == null ? realm : realmName);
	}

	public Vector getAllUsers(String realmName) throws RemoteException {
		Vector v = new Vector();
		User[] users = data(realmName).getAllUsers();
		for (int i = 0; users != null && i < users.length; i++)
			v.addElement(users[i].getName());
		return v;
	}

	public Vector getAllRoles(String realmName) throws RemoteException {
		Vector v = new Vector();
		Role[] roles = data(realmName).getAllRoles();
		for (int i = 0; roles != null && i < roles.length; i++)
			v.addElement(roles[i].getName());
		return v;
	}

	public Vector getUsersByRole(String realmName, String role) throws RemoteException, NoSuchRoleException {
		return UserDataToolkit.securityAdapter.getAllUserNamesByReferedRole(
				realmName == null ? realm : realmName, role);
	}

	/**
	 * The names of the roles the user is in.
	 */
	public Vector getRolesByUser(String realmName, String user) throws RemoteException, NoSuchUserException {
		BaseUser u = data(realmName).getUser(user);
		if (u == null)
			throw new NoSuchUserException(630001);
		// The role names are copied into a new Vector.
		return new Vector(u.getParentRoleNames());
	}

	private Role role(String name) {
		BaseRole r = data(realm).getRole(name);
		// A name that is missing, or that is not a Role, gives null, and the three lookups below
		// then answer with an empty Vector.
		return r instanceof Role ? (Role) r : null;
	}

	public Vector getReferUsers(String role) throws RemoteException, NoSuchUserException {
		Role r = role(role);
		return r == null ? new Vector() : r.getSubUserNames();
	}

	public Vector getReferGroups(String role) throws RemoteException, NoSuchUserException {
		Role r = role(role);
		return r == null ? new Vector() : r.getGroupNames();
	}

	public Vector getReferRoles(String role) throws RemoteException, NoSuchUserException {
		Role r = role(role);
		return r == null ? new Vector() : r.getSubRoleNames();
	}

	// ---- resource aliases of the users ----

	/**
	 * Nothing to do: the realm's alias manager reads the user's aliases from its tables each time
	 * they are used.
	 */
	public void loadUserResAliasToMem(String user) throws RemoteException {
	}

	/**
	 * Nothing to do: the realm's alias manager keeps no aliases of users in memory.
	 */
	public void rmUserResAliasFromMem(String user) throws RemoteException {
	}
}
