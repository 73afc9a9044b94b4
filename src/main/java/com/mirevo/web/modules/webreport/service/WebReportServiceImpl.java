/*
 * Runs the web report service as one shared instance, created by getInstance and driven by the
 * server through init, start and stop; init must come first, because open reads the resource
 * manager from the environment it stores. The channel table is the only shared state: open and
 * createReport add to it, closeReportChannel and stop remove from it, and every channel-bound call
 * first passes getChannel. Answers are built as KVMapDef maps and wrapped by result. Errors take
 * two routes: getChannel and open throw WRException, while engineOnly, getLicenseInfo and the
 * folder listings return the error inside a Result.
 */
package com.mirevo.web.modules.webreport.service;

import com.mirevo.web.ActionParameter;
import com.mirevo.web.ActionResult;
import com.mirevo.web.ActionResultImpl;
import com.mirevo.web.Result;
import com.mirevo.web.ResultImpl;
import com.mirevo.web.UserInfo;
import com.mirevo.web.WRException;
import com.mirevo.web.beans.DetailDef;
import com.mirevo.web.beans.KVMapDef;
import com.mirevo.web.beans.Property;
import com.mirevo.web.beans.ResourceDef;
import com.mirevo.web.modules.webreport.WebReportService;
import com.mirevo.web.service.Logger;
import com.mirevo.web.util.ID;
import com.mirevo.web.util.Tools;

import java.awt.GraphicsEnvironment;
import java.io.File;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.Vector;
import java.util.regex.Pattern;

import javax.print.PrintService;
import javax.print.PrintServiceLookup;

import jet.JException;
import jet.dataservice.api.adapter.AdapterInfo;
import jet.server.api.ResourceManager;
import jet.server.service.ManagedService;
import jet.server.service.ServiceEnv;
import jet.server.service.ServiceSummary;

/**
 * The web report service of the report server. It opens reports of the resource tree into
 * channels (one a client view: the report, its user and the parameter values given to it) and
 * answers what the server itself knows: its channels, fonts, printers, folders and documents, the
 * system fields of a channel. What only the report engine can answer (components, their data,
 * links, drill details) is refused with ERR_ENGINE.
 */
final public class WebReportServiceImpl implements WebReportService, ManagedService {
	/** No open channel of that report and channel ID. */
	static final int ERR_UNKNOWN_CHANNEL = 524289;
	/** Asked of the report engine, which this server's engine can not answer. */
	static final int ERR_ENGINE = 524290;
	/** The server runs without a licence for it. */
	static final int ERR_LICENSE = 524291;
	/** The report or folder named does not exist or the user may not use it. */
	static final int ERR_RESOURCE = 524292;

	/**
	 * Created lazily by getInstance; stop clears it so that the next getInstance builds a fresh
	 * service.
	 */
	private static WebReportServiceImpl instance;

	/**
	 * Creation is synchronized on the class, the same lock stop takes when it clears the field, so
	 * two first callers cannot create two instances.
	 */
	public static WebReportServiceImpl getInstance() {
		synchronized (WebReportServiceImpl.class) {
			if (instance == null)
				instance = new WebReportServiceImpl();
		}
		return instance;
	}

	/**
	 * Returned as a class name string, not a Class, so this class holds no compile-time reference
	 * to the remote implementation.
	 */
	public String getRemoteClass() {
		return "com.mirevo.web.modules.webreport.service.RemoteWebReportServiceImpl";
	}

	/**
	 * Given by init; open reads the resource manager from it, so a report opened before init would
	 * fail there.
	 */
	private ServiceEnv env;

	/** Open channels: channel ID to Channel. */
	private Hashtable channels = new Hashtable();

	/**
	 * One report open for one client view.
	 */
	private static class Channel {
		/**
		 * A fresh unique ID from each open, not derived from the path, so opening the same report
		 * twice gives two different report IDs.
		 */
		ID reportID;
		ID channelID;
		/**
		 * The resource-tree path as the client gave it; getChannelRelations groups channels by
		 * exact string equality of this path.
		 */
		String path;
		String user;
		/**
		 * Parameter name to a clone of the String[] passed to setParameter.
		 */
		Hashtable params = new Hashtable();

		Channel(ID reportID, ID channelID, String path, String user) {
			this.reportID = reportID;
			this.channelID = channelID;
			this.path = path;
			this.user = user;
		}

		/**
		 * Holds the four identifying entries as text; parameter values are left out here and added
		 * by getReportInfo.
		 */
		KVMapDef toMap() {
			KVMapDef map = new KVMapDef();
			map.put("reportID", reportID.toString());
			map.put("channelID", channelID.toString());
			map.put("path", path);
			map.put("user", user);
			return map;
		}
	}

	/**
	 * The service type key is the interface's class name, not this class's.
	 */
	public String getType() {
		return WebReportService.class.getName();
	}

	public ServiceSummary getSummary() {
		return null;
	}

	public void init(ServiceEnv env) throws JException {
		this.env = env;
	}

	/**
	 * Only logs; the channel table needs no setup and is already empty after construction.
	 */
	public void start() {
		Logger.logI("A-0-WebReportService.start");
	}

	/**
	 * Dropping every channel means any report or channel ID handed out before is rejected by
	 * getChannel afterwards. The instance is cleared only while it is still this one, so a newer
	 * instance stays in place.
	 */
	public void stop() {
		Logger.logI("B-*-WebReportService.stop ...");
		channels.clear();
		synchronized (WebReportServiceImpl.class) {
			if (instance == this)
				instance = null;
		}
	}

	/**
	 * The check behind every channel-bound call. A null or unknown channel ID throws
	 * ERR_UNKNOWN_CHANNEL; a null report ID skips the report check, so the channel ID alone then
	 * suffices. For example, a channel opened with report ID R1 and asked for with R2 throws even
	 * though the channel exists.
	 */
	private Channel getChannel(ID reportID, ID channelID) {
		Channel channel = channelID == null ? null : (Channel) channels.get(channelID);
		if (channel == null || (reportID != null && !reportID.equals(channel.reportID)))
			throw new WRException(ERR_UNKNOWN_CHANNEL, "No report " + reportID + " in channel " + channelID);
		return channel;
	}

	/**
	 * Wraps the map as the result object of a Result that carries no error.
	 */
	private static Result result(KVMapDef obj) {
		ResultImpl result = new ResultImpl();
		result.setResultObject(obj);
		return result;
	}

	/**
	 * The error travels inside the returned Result instead of being thrown, unlike the errors of
	 * getChannel and open.
	 */
	private static Result engineOnly(String what) {
		return new ResultImpl(new WRException(ERR_ENGINE, what));
	}

	/**
	 * Opens the report (parameter "path", a path of the resource tree) for the user into the
	 * channel (a new one for a null ID).
	 */
	private ActionResult open(ID channelID, UserInfo userInfo, String path) {
		// Both checks run before the resource manager is touched, so a missing user or path never
		// reaches the tree lookup.
		if (userInfo == null)
			throw new WRException(262147, "Not logged in.");
		if (path == null || path.length() == 0)
			throw new WRException(ERR_RESOURCE, "No report path.");
		ResourceManager rm = env.getRptServer().getResourceManager();
		try {
			// Maps the tree path to a file on disk for this user; a null answer or anything that
			// is not a regular file, such as a folder, counts as a missing report.
			String realPath = rm.getRealPathOfNode(userInfo.getUserID(), path);
			if (realPath == null || !new File(realPath).isFile())
				throw new WRException(ERR_RESOURCE, path);
		} catch (WRException e) {
			throw e;
		} catch (Exception e) {
			throw new WRException(ERR_RESOURCE, e);
		}
		// A channel ID from the caller is kept; if it already names an open channel, put replaces
		// that channel and its parameter values are lost.
		if (channelID == null)
			channelID = Tools.getUniqueID();
		Channel channel = new Channel(Tools.getUniqueID(), channelID, path, userInfo.getUserID());
		channels.put(channelID, channel);

		ActionResultImpl result = new ActionResultImpl();
		result.setModuleName("webreport");
		result.setChannelID(channelID);
		result.setResultObject(channel.toMap());
		return result;
	}

	public ActionResult openReport(ID channelID, UserInfo userInfo, ActionParameter parameter) {
		// The report path comes from the action parameter named "path".
		return open(channelID, userInfo, (String) parameter.getParameter("path"));
	}

	/**
	 * A new report on the catalog named by "catalog" is made by the report engine; the channel
	 * opens on the catalog.
	 */
	public ActionResult createReport(ID channelID, UserInfo userInfo, ActionParameter parameter) {
		// Goes through the same checks as openReport on the "catalog" value, so that value must
		// resolve to an existing file in the resource tree.
		return open(channelID, userInfo, (String) parameter.getParameter("catalog"));
	}

	public ActionResult closeReportChannel(ID reportID, ID channelID) {
		// An unknown pair throws here before anything is removed; the result then carries the
		// channel ID but no result object.
		Channel channel = getChannel(reportID, channelID);
		channels.remove(channel.channelID);
		ActionResultImpl result = new ActionResultImpl();
		result.setModuleName("webreport");
		result.setChannelID(channelID);
		return result;
	}

	public ActionResult doAction(ID reportID, ID channelID, ActionParameter parameter) {
		// The lookup only validates: an unknown channel throws, and a known one gets ERR_ENGINE
		// back with the action name as its message.
		getChannel(reportID, channelID);
		return new ActionResultImpl(new WRException(ERR_ENGINE, parameter.getActionName()));
	}

	public ActionResult refresh(ID reportID, ID channelID) {
		getChannel(reportID, channelID);
		return new ActionResultImpl(new WRException(ERR_ENGINE, "refresh"));
	}

	/**
	 * Keeps the values (all of them as text) for the next run of the report.
	 */
	public Result setParameter(ID reportID, ID channelID, String paramName, String paramType, String[] values) {
		Channel channel = getChannel(reportID, channelID);
		// A null array forgets the value; otherwise a clone is stored, so later changes to the
		// caller's array do not reach the channel.
		if (values == null)
			channel.params.remove(paramName);
		else
			channel.params.put(paramName, values.clone());
		return new ResultImpl();
	}

	public Result getParamFieldValue(ID reportID, ID channelID, String name) {
		Channel channel = getChannel(reportID, channelID);
		KVMapDef map = new KVMapDef();
		// The stored String[] is returned as it is, or null for a name that was never set.
		map.put(name, channel.params.get(name));
		return result(map);
	}

	/**
	 * The parameters given values in the channel whose names hold the keyword (all for null).
	 */
	public Result getParameters(ID reportID, ID channelID, String keyword) {
		Channel channel = getChannel(reportID, channelID);
		KVMapDef map = new KVMapDef();
		for (Enumeration e = channel.params.keys(); e.hasMoreElements();) {
			String name = (String) e.nextElement();
			// Case-insensitive substring test: keyword "date" matches both "StartDate" and
			// "DATE_TO". An empty keyword matches every name, because indexOf("") is 0.
			if (keyword == null || name.toLowerCase().indexOf(keyword.toLowerCase()) >= 0)
				map.put(name, channel.params.get(name));
		}
		return result(map);
	}

	/**
	 * "User Name", "Report Name", "Date", "Time" and "Date & Time" (now, in the server's format).
	 */
	public Result getSystemFieldValue(ID reportID, ID channelID, String name) {
		Channel channel = getChannel(reportID, channelID);
		Object value;
		// One timestamp serves the request; the formats use the JVM's default locale and style.
		Date now = new Date();
		// Names are compared exactly and case-sensitively, so "user name" falls through to the
		// engine-only result.
		if ("User Name".equals(name))
			value = channel.user;
		else if ("Report Name".equals(name))
			value = channel.path;
		else if ("Date".equals(name))
			value = DateFormat.getDateInstance().format(now);
		else if ("Time".equals(name))
			value = DateFormat.getTimeInstance().format(now);
		else if ("Date & Time".equals(name))
			value = DateFormat.getDateTimeInstance().format(now);
		else
			return engineOnly("system field " + name);
		KVMapDef map = new KVMapDef();
		map.put(name, value);
		return result(map);
	}

	public Result getReportInfo(ID reportID, ID channelID, Properties properties) {
		Channel channel = getChannel(reportID, channelID);
		KVMapDef map = channel.toMap();
		// A copy of the parameter table, so later setParameter calls do not change this map's
		// entries; the String[] values inside are shared with the channel.
		map.put("params", new Hashtable(channel.params));
		return result(map);
	}

	public Result getAllChannelInfo() {
		KVMapDef map = new KVMapDef();
		List list = new ArrayList();
		// Iterates a snapshot of the channels, so opens and closes during the loop do not disturb
		// it.
		for (Iterator it = new ArrayList(channels.values()).iterator(); it.hasNext();)
			list.add(((Channel) it.next()).toMap());
		map.put("channels", list);
		return result(map);
	}

	/**
	 * The other channels open on the same report.
	 */
	public Result getChannelRelations(ID reportID, ID channelID) {
		Channel channel = getChannel(reportID, channelID);
		List list = new ArrayList();
		for (Iterator it = new ArrayList(channels.values()).iterator(); it.hasNext();) {
			Channel other = (Channel) it.next();
			// Skips the asking channel by identity and matches the others by exact path: two
			// channels on "/sales/q1.cls" see each other, while one on "/Sales/q1.cls" does not.
			if (other != channel && other.path.equals(channel.path))
				list.add(other.channelID.toString());
		}
		KVMapDef map = new KVMapDef();
		map.put("channels", list);
		return result(map);
	}

	public Result sayHello() {
		KVMapDef map = new KVMapDef();
		// Milliseconds since the epoch by the server's clock.
		map.put("time", Long.valueOf(System.currentTimeMillis()));
		return result(map);
	}

	public Result getSupportedFontNames() {
		KVMapDef map = new KVMapDef();
		// Font families installed where this server runs, not on the client's machine.
		map.put("fonts", GraphicsEnvironment.getLocalGraphicsEnvironment().getAvailableFontFamilyNames());
		return result(map);
	}

	public Result getAvailablePrinters() {
		// Null flavor and attributes ask for every print service the JVM can see.
		PrintService[] services = PrintServiceLookup.lookupPrintServices(null, null);
		String[] names = new String[services.length];
		for (int i = 0; i < services.length; i++)
			names[i] = services[i].getName();
		KVMapDef map = new KVMapDef();
		map.put("printers", names);
		return result(map);
	}

	/**
	 * The folders (and, with scanFile, the files whose names match the wildcard pattern) under the
	 * server folder base, folderLevel levels deep, with their paths joined by separator.
	 */
	public Result getServerResourceTree(String base, String pattern, String separator, boolean scanFile, int folderLevel) {
		File dir = new File(base);
		// A base that is not a folder gives an error Result, not an exception.
		if (!dir.isDirectory())
			return new ResultImpl(new WRException(ERR_RESOURCE, base));
		// Wildcard to regex: dots are escaped first, because "*" then becomes ".*", whose dot must
		// stay a wildcard; "?" becomes ".". For example "*.cls" becomes ".*\.cls", which,
		// case-insensitive and matched against the whole name, accepts "Q1.CLS" but not
		// "q1.cls.bak". A null or empty pattern lets every file through.
		Pattern names = pattern == null || pattern.length() == 0 ? null
				: Pattern.compile(pattern.replace(".", "\\.").replace("*", ".*").replace("?", "."), Pattern.CASE_INSENSITIVE);
		// The root keeps base's own path, and each child appends the separator and its name; with
		// no separator given, the platform's is used.
		return result(tree(dir, dir.getPath(), names, separator == null ? File.separator : separator, scanFile, folderLevel));
	}

	/**
	 * Builds one node per folder and recurses with level one lower. Level 0 returns the node
	 * without a "children" key, and a negative level never reaches 0, so the walk goes to the
	 * bottom of the tree. For example, folderLevel 1 lists base's entries, and its subfolders
	 * appear without children.
	 */
	private KVMapDef tree(File dir, String path, Pattern names, String separator, boolean scanFile, int level) {
		KVMapDef node = new KVMapDef();
		node.put("name", dir.getName());
		node.put("path", path);
		node.put("folder", Boolean.TRUE);
		if (level == 0)
			return node;
		// listFiles gives null for a folder it cannot read; such a folder gets an empty children
		// list.
		File[] files = dir.listFiles();
		List children = new ArrayList();
		if (files != null) {
			// Sorting by File's natural order keeps the listing in the same order between calls.
			java.util.Arrays.sort(files);
			for (int i = 0; i < files.length; i++) {
				String childPath = path + separator + files[i].getName();
				// Folders are listed whatever the pattern; files only with scanFile and a matching
				// name.
				if (files[i].isDirectory()) {
					children.add(tree(files[i], childPath, names, separator, scanFile, level - 1));
				} else if (scanFile && (names == null || names.matcher(files[i].getName()).matches())) {
					KVMapDef leaf = new KVMapDef();
					leaf.put("name", files[i].getName());
					leaf.put("path", childPath);
					leaf.put("folder", Boolean.FALSE);
					children.add(leaf);
				}
			}
		}
		node.put("children", children);
		return node;
	}

	/**
	 * The files of a server folder: name, size and modification time.
	 */
	public Result getDocumentInfos(String baseDirectory) {
		// A null array covers both a missing folder and one that cannot be read.
		File[] files = new File(baseDirectory).listFiles();
		if (files == null)
			return new ResultImpl(new WRException(ERR_RESOURCE, baseDirectory));
		java.util.Arrays.sort(files);
		Vector docs = new Vector();
		for (int i = 0; i < files.length; i++) {
			// Subfolders and other entries that are not regular files are left out.
			if (!files[i].isFile())
				continue;
			KVMapDef doc = new KVMapDef();
			doc.put("name", files[i].getName());
			// Size in bytes and modification time in milliseconds since the epoch, as File reports
			// them.
			doc.put("size", Long.valueOf(files[i].length()));
			doc.put("modified", Long.valueOf(files[i].lastModified()));
			docs.add(doc);
		}
		KVMapDef map = new KVMapDef();
		map.put("documents", docs);
		return result(map);
	}

	public Result getLicenseInfo() {
		// Always an error Result; no licence data is read here.
		return new ResultImpl(new WRException(ERR_LICENSE, "No licence information."));
	}

	// ---- what only the report engine answers ----

	public Result getServerSideDisplayMode() {
		// This and the next three methods need no channel and return ERR_ENGINE straight away.
		// Every method after them calls getChannel first, so an unknown channel throws instead of
		// returning that result.
		return engineOnly("display mode");
	}

	public Result getSupportedReportStyles() {
		return engineOnly("report styles");
	}

	public Result getReportInfo(ResourceDef resource, ResourceDef parent, UserInfo userInfo) {
		return engineOnly("report info");
	}

	public Result getDocumentTag(ID reportID, String key) {
		return engineOnly("document tag " + key);
	}

	public Result getChartData(ID reportID, ID channelID, String componentName, String chartPartName, AdapterInfo adapterInfo) {
		// Called only to reject unknown channels; the Channel it returns is not used.
		getChannel(reportID, channelID);
		return engineOnly("chart data of " + componentName);
	}

	public Result getCrosstabData(ID reportID, ID channelID, String componentName, String areaName, AdapterInfo adapterInfo) {
		getChannel(reportID, channelID);
		return engineOnly("crosstab data of " + componentName);
	}

	public Result getTableData(ID reportID, ID channelID, String componentName, String tablePartName, AdapterInfo adapterInfo) {
		getChannel(reportID, channelID);
		return engineOnly("table data of " + componentName);
	}

	public Result getColumnValues(ID reportID, ID channelID, String componentName, String columnName, AdapterInfo adapterInfo) {
		getChannel(reportID, channelID);
		return engineOnly("column values of " + componentName);
	}

	public Result getGoogleMapData(ID reportID, ID channelID, String componentName, String itemName, AdapterInfo adapterInfo) {
		getChannel(reportID, channelID);
		return engineOnly("map data of " + componentName);
	}

	public Result getComponent(ID reportID, ID channelID, String xpath, String type) {
		getChannel(reportID, channelID);
		return engineOnly("component " + xpath);
	}

	public Result getComponentProperties(ID reportID, ID channelID, String xpath, String type, Property... names) {
		getChannel(reportID, channelID);
		return engineOnly("component properties of " + xpath);
	}

	public Result getComponentUsedResource(ID reportID, ID channelID, String xpath, String resourceName) {
		getChannel(reportID, channelID);
		return engineOnly("resources of " + xpath);
	}

	public Result getDataContainerInfos(ID reportID, ID channelID) {
		getChannel(reportID, channelID);
		return engineOnly("data containers");
	}

	public Result getDataContainerInfo(ID reportID, ID channelID, String containerName, String resourceName) {
		getChannel(reportID, channelID);
		return engineOnly("data container " + containerName);
	}

	public Result getFilterComponents(ID reportID, ID channelID) {
		getChannel(reportID, channelID);
		return engineOnly("filter components");
	}

	public Result getSortableComponents(ID reportID, ID channelID) {
		getChannel(reportID, channelID);
		return engineOnly("sortable components");
	}

	public Result getLinkDef(ID reportID, ID channelID, String prefix, int... indices) {
		getChannel(reportID, channelID);
		return engineOnly("links of " + prefix);
	}

	public Result getLinkAnchorDef(ID reportID, ID channelID, String componentName) {
		getChannel(reportID, channelID);
		return engineOnly("link anchors of " + componentName);
	}

	public Result getDetailDef(ID reportID, ID channelID, String prefix, DetailDef detailDef) {
		getChannel(reportID, channelID);
		return engineOnly("details of " + prefix);
	}

	public Result getReportResource(ID reportID, ID channelID, String key, int resourceCount) {
		getChannel(reportID, channelID);
		return engineOnly("report resource " + key);
	}

	public Result getResourceRealPath(ID reportID, ID channelID, String resourceName, int resourceType) {
		getChannel(reportID, channelID);
		return engineOnly("resource " + resourceName);
	}

	public Result getSecurityPolicies(ID reportID, ID channelID, String resourcePath) {
		getChannel(reportID, channelID);
		// The path appears only in the error text; no policy lookup happens on this server.
		return engineOnly("security policies of " + resourcePath);
	}
}
