/*
 * Backs report-server pages for a single request. The constructor first runs authCheck, which
 * checks login and permission and throws NoPrivilegeException carrying a localized, XSS-filtered
 * message, and only then looks up the HttpRptServer, setting up the environment when none is
 * found. The other methods turn submitted form Properties into permission flag strings, rewrite
 * and check report parameter values, and order parameters for display, including cascading chains.
 * The bursting methods share state: getAllBurstParamInfos sets schemaInfo and rptInfo and clears
 * vAllBurstParams and burstProp, then fills them through getAllBurstParamVector,
 * getNewBurstParamVector and getChangeBurstParam before sort orders the result.
 */
package jet.server.ui;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import jet.cs.util.APIUtil;
import jet.server.api.BurstingSchemaInfo;
import jet.server.api.ParamInfo;
import jet.server.api.PathInfo;
import jet.server.api.ReportInfo;
import jet.server.api.ReportSheetInfo;
import jet.server.api.TooManyUsersException;
import jet.server.api.UserPreferenceManager;
import jet.server.api.custom.schedule.ExtParameterGenerator;
import jet.server.api.custom.schedule.ParameterGenerator;
import jet.server.api.exception.NoPrivilegeException;
import jet.server.api.exception.NoRemoteServerException;
import jet.server.api.http.HttpRptServer;
import jet.server.api.http.HttpUtil;
import jet.server.api.http.TooManyTimesException;
import jet.server.log.ServiceLogger;
import jet.server.util.ServerUtil;
import jet.server.util.nls.NlsClientResource;
import jet.server.util.nls.PropertyMessageResourcesFactory;

public class ReportPageDelegate {

	// the web application context
	protected ServletContext application;

	// the servlet request we are processing
	protected HttpServletRequest request;

	// the servlet response we are creating
	protected HttpServletResponse response;

	/**
	 * Filled in by the constructor after the auth check has passed; it can still be null if the
	 * lookup fails again after initEnv.
	 */
	protected HttpRptServer httpRptServer = null;
	protected NlsClientResource nlsClientResource = null;
	protected PropertyMessageResourcesFactory serverResource = null;

	/**
	 * Set by getAllBurstParamInfos and read by the recursive burst helpers to get the parameter
	 * engine id, so those helpers depend on that call having run first.
	 */
	protected ReportInfo rptInfo = null;

	protected BurstingSchemaInfo schemaInfo = null;

	/**
	 * Collects every recipient parameter reached by getAllBurstParamVector, across all levels of
	 * recursion; getNewBurstParamVector then reads it.
	 */
	protected Vector vAllBurstParams = null;
	/**
	 * Maps parameter name to ParamInfo; it is the input to sort, so a later put under the same
	 * name replaces an earlier one.
	 */
	protected Properties burstProp = null;

	/**
	 * Checks the login and permissions of the request and initializes the
	 * report server and message resources.
	 * 
	 * @exception NoPrivilegeException
	 *                if the request is not allowed
	 */
	public ReportPageDelegate(ServletContext application,
			HttpServletRequest request, HttpServletResponse response)
			throws NoPrivilegeException {
		this.application = application;
		this.request = request;
		this.response = response;
		// The message resources are created before authCheck because authCheck builds its error
		// text through getNLSMessage, which reads serverResource.
		nlsClientResource = new NlsClientResource(request);
		serverResource = nlsClientResource.getServerResourceFactory();
		authCheck();

		httpRptServer = HttpUtil.getHttpRptServer(request);
		// When the request has no server attached, the servlet context is put into the system
		// properties so initEnv can find it, and the lookup is tried once more.
		if (httpRptServer == null) {
			System.getProperties().put("jreport.context", application);
			HttpUtil.initEnv(System.getProperties());
			httpRptServer = HttpUtil.getHttpRptServer(request);
		}
	}

	private void authCheck() throws NoPrivilegeException {

		String errorMsg = null;
		// The context is published in the system properties before checkLogin, so login handling
		// can reach it.
		System.getProperties().put("jreport.context", application);
		String rescPath = HttpUtil.decodeEsc(request.getParameter("jrs.path"));

		try {
			// A false result returns at once, without the permission check and without an error;
			// this case is left for checkLogin itself to handle.
			if (HttpUtil.checkLogin(request, response) == false) {
				return;
			}
		} catch (TooManyUsersException e) {
			// A login exception only records the message. The method goes on, so the servlet paths
			// are still updated and a later permission failure can replace this message before it
			// is thrown.
			errorMsg = HttpUtil.filterXSS(e.getMessage());
		} catch (TooManyTimesException e) {
			errorMsg = HttpUtil.filterXSS(getNLSMessage("2150001"));
		} catch (NoRemoteServerException s) {
			errorMsg = HttpUtil.filterXSS(s.getMessage());
			ServiceLogger.logError(s);
		} catch (Throwable t) {
			errorMsg = HttpUtil.filterXSS(t.getMessage());
			ServiceLogger.logError(t);
		}

		String autoUpdate = application
				.getInitParameter("autoDetectServletPath");
		// Paths are updated when the init parameter is absent or exactly "true"; any other value,
		// including "TRUE", turns this off.
		if (autoUpdate == null || autoUpdate.equals("true"))
			HttpUtil.updateServletPaths(application, request);

		// The command type only chooses a verb for the message, for example jrs.try_vw gives
		// "execute ". Unknown or missing commands leave the hint empty.
		if (!HttpUtil.checkPermission(request)) {
			String cmdType = request.getParameter("jrs.cmd");

			String perHint = "";
			if (cmdType != null) {

				if (cmdType.equals("jrs.get_rpt_desc_page")
						|| cmdType.equals("jrs.try_vw")) {
					perHint = "execute ";
				} else if (cmdType.equals("jrs.get_new_schd_page")) {
					perHint = "schedule ";
				} else if (cmdType.equals("jrs.import_resource")
						|| cmdType.equals("jrs.save_node_prop")) {
					perHint = "write ";
				} else if (cmdType.equals("jrs.get_node_prop")) {
					perHint = "read ";
				}
			}

			// The message key depends on what is known. With both a resource path and a hint, key
			// 2150280 takes {hint, path}. With a path but no hint, key 2221737 takes {path}. With
			// no path, key 2150281 takes the hint, which may be empty.
			if (rescPath != null) {
				Object[] para = null;
				String msgKey;
				if (perHint.length() > 0) {
					para = new Object[] { perHint, rescPath };
					msgKey = "2150280";
				} else {
					para = new Object[] { rescPath };
					msgKey = "2221737";
				}
				errorMsg = HttpUtil.filterXSS(getNLSMessage(msgKey, para));
			} else {
				errorMsg = getNLSMessage("2150281", new Object[] { perHint });
				errorMsg = HttpUtil.filterXSS(errorMsg);
			}
			if (ServiceLogger.isLoggable(0, 5)) {

				String sessionId = null;
				// getSession(false) reads the id of an existing session without creating one for a
				// request that is being denied.
				HttpSession httpSession = request.getSession(false);
				if (httpSession != null) {
					sessionId = httpSession.getId();
				}

				ServiceLogger.logAccessFailEvent(HttpUtil.getHttpRptServer(
						request).getResourceManager().getRealm(),
						HttpUtil.getUser(request), sessionId,
						"403 Access denied", 5);
			}
		}
		// Only a message that is not blank raises the exception, so a failure whose message
		// resolves to blank text lets the constructor continue.
		if (errorMsg != null && errorMsg.trim().length() > 0) {
			throw new NoPrivilegeException(errorMsg);
		}
	}

	private Hashtable getCounLan(Vector langs) {
		Hashtable lanCon = new Hashtable();
		int sz = langs.size();
		for (int i = 0; i < sz; i++) {
			Vector value = new Vector();
			String s1 = (String) langs.elementAt(i);
			String lan = s1.substring(0, 2);
			if (!lanCon.containsKey(lan)) {
				if (s1.length() == 2) {
					value.add("");
				} else {
					value.add(s1.substring(3, 5));
				}
			}
			for (int j = i + 1; j < sz; j++) {
				String s2 = (String) langs.elementAt(j);
				if (!(lanCon.containsKey(s2.substring(0, 2)))) {
					if (lan.equals(s2.substring(0, 2))) {
						value.add(s2.substring(3, 5));
					}
				}
			}
			if (!lanCon.containsKey(lan)) {

				lanCon.put(lan, value);
			}
		}
		return lanCon;
	}

	/**
	 * Message lookups used by authCheck and callers; the single-object overload wraps its argument
	 * in a one-element array.
	 */
	public String getNLSMessage(String key) {
		return serverResource.getMessage(key);
	}

	public String getNLSMessage(String key, Object para) {
		return serverResource.getMessage(key, new Object[] { para });
	}

	public String getNLSMessage(String key, Object[] para) {
		return serverResource.getMessage(key, para);
	}

	/**
	 * Builds permission flag strings (visible, read, write, execute,
	 * schedule, delete, grant) for the given users, roles and groups.
	 */
	protected Hashtable[] getUserProp(Vector users, Vector roles, Vector groups,
			Properties pro) {
		// is_schedule defaults to false. When it is false, each permission key that reads true is
		// removed from the caller's pro after use, so pro is changed in place.
		boolean isSchedule = APIUtil.getBoolean(
				(String) pro.get("is_schedule"), false);

		// Index 0 holds users, 1 roles and 2 groups. Each maps a principal name to a 7-character
		// 0/1 string in the order visible, read, write, execute, schedule, delete, grant. A null
		// vector leaves its table empty.
		Hashtable[] userprop = null;
		userprop = new Hashtable[3];
		userprop[0] = new Hashtable();
		userprop[1] = new Hashtable();
		userprop[2] = new Hashtable();
		if (users != null) {
			for (int i = 0; i < users.size(); i++) {
				String userName = (String) users.elementAt(i);

				String newValue = "";
				String perValues = "";
				// Keys have the form "jrs.user_permission$" + name + ".visible". For example, a
				// user "ann" whose visible and read keys are true and whose other keys are missing
				// gets "1100000".
				if (APIUtil.getBoolean((String) pro.get("jrs.user_permission"
						+ "$" + userName + "." + "visible"))) {
					if (!isSchedule) {
						pro.remove("jrs.user_permission" + "$" + userName + "."
								+ "visible");
					}
					perValues += "1";
				} else {
					perValues += "0";
				}

				if (APIUtil.getBoolean((String) pro.get("jrs.user_permission"
						+ "$" + userName + "." + "read"))) {
					if (!isSchedule) {
						pro.remove("jrs.user_permission" + "$" + userName + "."
								+ "read");
					}
					perValues += "1";
				} else {
					perValues += "0";
				}

				if (APIUtil.getBoolean((String) pro.get("jrs.user_permission"
						+ "$" + userName + "." + "write"))) {
					if (!isSchedule) {
						pro.remove("jrs.user_permission" + "$" + userName + "."
								+ "write");
					}
					perValues += "1";
				} else {
					perValues += "0";
				}

				if (APIUtil.getBoolean((String) pro.get("jrs.user_permission"
						+ "$" + userName + "." + "execute"))) {
					if (!isSchedule) {
						pro.remove("jrs.user_permission" + "$" + userName + "."
								+ "execute");
					}
					perValues += "1";
				} else {
					perValues += "0";
				}

				if (APIUtil.getBoolean((String) pro.get("jrs.user_permission"
						+ "$" + userName + "." + "schedule"))) {
					if (!isSchedule) {
						pro.remove("jrs.user_permission" + "$" + userName + "."
								+ "schedule");
					}
					perValues += "1";
				} else {
					perValues += "0";
				}

				if (APIUtil.getBoolean((String) pro.get("jrs.user_permission"
						+ "$" + userName + "." + "delete"))) {
					if (!isSchedule) {
						pro.remove("jrs.user_permission" + "$" + userName + "."
								+ "delete");
					}
					perValues += "1";
				} else {
					perValues += "0";
				}

				if (APIUtil.getBoolean((String) pro.get("jrs.user_permission"
						+ "$" + userName + "." + "grant"))) {
					if (!isSchedule) {
						pro.remove("jrs.user_permission" + "$" + userName + "."
								+ "grant");
					}
					perValues += "1";
				} else {
					perValues += "0";
				}

				// A name that appears twice in users is stored with the string from its last
				// occurrence.
				userprop[0].put(userName, perValues);
			}
		}

		// Roles follow the same seven-flag pattern under the "jrs.role_permission$" prefix and go
		// into table 1.
		if (roles != null) {
			for (int i = 0; i < roles.size(); i++) {
				String roleName = (String) roles.elementAt(i);

				String newValue = "";
				String perValues = "";
				if (APIUtil.getBoolean((String) pro.get("jrs.role_permission"
						+ "$" + roleName + "." + "visible"))) {
					if (!isSchedule) {
						pro.remove("jrs.role_permission" + "$" + roleName + "."
								+ "visible");
					}
					perValues += "1";
				} else {
					perValues += "0";
				}

				if (APIUtil.getBoolean((String) pro.get("jrs.role_permission"
						+ "$" + roleName + "." + "read"))) {
					if (!isSchedule) {
						pro.remove("jrs.role_permission" + "$" + roleName + "."
								+ "read");
					}
					perValues += "1";
				} else {
					perValues += "0";
				}

				if (APIUtil.getBoolean((String) pro.get("jrs.role_permission"
						+ "$" + roleName + "." + "write"))) {
					if (!isSchedule) {
						pro.remove("jrs.role_permission" + "$" + roleName + "."
								+ "write");
					}
					perValues += "1";
				} else {
					perValues += "0";
				}

				if (APIUtil.getBoolean((String) pro.get("jrs.role_permission"
						+ "$" + roleName + "." + "execute"))) {
					if (!isSchedule) {
						pro.remove("jrs.role_permission" + "$" + roleName + "."
								+ "execute");
					}
					perValues += "1";
				} else {
					perValues += "0";
				}

				if (APIUtil.getBoolean((String) pro.get("jrs.role_permission"
						+ "$" + roleName + "." + "schedule"))) {
					if (!isSchedule) {
						pro.remove("jrs.role_permission" + "$" + roleName + "."
								+ "schedule");
					}
					perValues += "1";
				} else {
					perValues += "0";
				}

				if (APIUtil.getBoolean((String) pro.get("jrs.role_permission"
						+ "$" + roleName + "." + "delete"))) {
					if (!isSchedule) {
						pro.remove("jrs.role_permission" + "$" + roleName + "."
								+ "delete");
					}
					perValues += "1";
				} else {
					perValues += "0";
				}

				if (APIUtil.getBoolean((String) pro.get("jrs.role_permission"
						+ "$" + roleName + "." + "grant"))) {
					if (!isSchedule) {
						pro.remove("jrs.role_permission" + "$" + roleName + "."
								+ "grant");
					}
					perValues += "1";
				} else {
					perValues += "0";
				}

				userprop[1].put(roleName, perValues);
			}
		}
		// Groups follow the same pattern under "jrs.group_permission$" and go into table 2.
		if (groups != null) {
			for (int i = 0; i < groups.size(); i++) {
				String groupName = (String) groups.elementAt(i);

				String newValue = "";
				String perValues = "";
				if (APIUtil.getBoolean((String) pro.get("jrs.group_permission"
						+ "$" + groupName + "." + "visible"))) {
					if (!isSchedule) {
						pro.remove("jrs.group_permission" + "$" + groupName
								+ "." + "visible");
					}
					perValues += "1";
				} else {
					perValues += "0";
				}

				if (APIUtil.getBoolean((String) pro.get("jrs.group_permission"
						+ "$" + groupName + "." + "read"))) {
					if (!isSchedule) {
						pro.remove("jrs.group_permission" + "$" + groupName
								+ "." + "read");
					}
					perValues += "1";
				} else {
					perValues += "0";
				}

				if (APIUtil.getBoolean((String) pro.get("jrs.group_permission"
						+ "$" + groupName + "." + "write"))) {
					if (!isSchedule) {
						pro.remove("jrs.group_permission" + "$" + groupName
								+ "." + "write");
					}
					perValues += "1";
				} else {
					perValues += "0";
				}

				if (APIUtil.getBoolean((String) pro.get("jrs.group_permission"
						+ "$" + groupName + "." + "execute"))) {
					if (!isSchedule) {
						pro.remove("jrs.group_permission" + "$" + groupName
								+ "." + "execute");
					}
					perValues += "1";
				} else {
					perValues += "0";
				}

				if (APIUtil.getBoolean((String) pro.get("jrs.group_permission"
						+ "$" + groupName + "." + "schedule"))) {
					if (!isSchedule) {
						pro.remove("jrs.group_permission" + "$" + groupName
								+ "." + "schedule");
					}
					perValues += "1";
				} else {
					perValues += "0";
				}

				if (APIUtil.getBoolean((String) pro.get("jrs.group_permission"
						+ "$" + groupName + "." + "delete"))) {
					if (!isSchedule) {
						pro.remove("jrs.group_permission" + "$" + groupName
								+ "." + "delete");
					}
					perValues += "1";
				} else {
					perValues += "0";
				}

				if (APIUtil.getBoolean((String) pro.get("jrs.group_permission"
						+ "$" + groupName + "." + "grant"))) {
					if (!isSchedule) {
						pro.remove("jrs.group_permission" + "$" + groupName
								+ "." + "grant");
					}
					perValues += "1";
				} else {
					perValues += "0";
				}

				userprop[2].put(groupName, perValues);
			}
		}

		return userprop;
	}

	/**
	 * gets the principal ids listed in the "curr" + principal property,
	 * separated by ';' and with a two-character prefix stripped.
	 * 
	 * @return Vector
	 */

	protected Vector getSavePrincipals(String principal, Properties ht) {
		Vector ret = new Vector();
		// Reads the property "curr" + principal. For example, "u_ann;u_bob" yields [ann, bob].
		// StringTokenizer skips empty tokens, but a token shorter than two characters makes
		// substring throw.
		String currId = HttpUtil.decodeEsc((String) ht.get("curr" + principal));
		if (currId != null) {
			StringTokenizer CurrStr = new StringTokenizer(currId, ";");
			while (CurrStr.hasMoreTokens()) {
				currId = CurrStr.nextToken();
				currId = currId.substring(2);
				ret.addElement(currId);
			}
		}
		return ret;
	}

	/**
	 * gets the current permissions of the saved node
	 * 
	 * @return Hashtable[]
	 */
	protected Hashtable[] getNodeCurrentPermissions(Hashtable[] setPermissions,
			Hashtable[] currentPermissions, Set[] removedPrincipalsPer) {

		// A null array or a null slot is replaced by an empty table, so a node with no saved
		// permissions can still be merged. removedPrincipalsPer must hold three non-null sets and
		// setPermissions must have three slots.
		if (currentPermissions == null) {
			currentPermissions = new Hashtable[3];
			currentPermissions[0] = new Hashtable();
			currentPermissions[1] = new Hashtable();
			currentPermissions[2] = new Hashtable();
		}
		if (currentPermissions[0] == null) {
			currentPermissions[0] = new Hashtable();
		}

		if (currentPermissions[1] == null) {
			currentPermissions[1] = new Hashtable();
		}

		if (currentPermissions[2] == null) {
			currentPermissions[2] = new Hashtable();
		}

		if (currentPermissions[0] != null) {
			Set removedUserNames = removedPrincipalsPer[0];
			Iterator iter = removedUserNames.iterator();

			// Removals are applied before the newly set entries. A principal that appears in both
			// ends up with its new permission string instead of being dropped.
			while (iter.hasNext()) {
				String userName = (String) iter.next();
				if (currentPermissions[0].containsKey(userName)) {
					currentPermissions[0].remove(userName);
				}
			}

			if (setPermissions[0] != null) {
				Enumeration enu = setPermissions[0].keys();
				while (enu.hasMoreElements()) {
					String userName = (String) enu.nextElement();
					String permission = (String) setPermissions[0]
							.get(userName);
					currentPermissions[0].put(userName, permission);
				}
			}
		}
		if (currentPermissions[1] != null) {
			Set removedRoleNames = removedPrincipalsPer[1];
			Iterator iter = removedRoleNames.iterator();

			while (iter.hasNext()) {
				String roleName = (String) iter.next();
				if (currentPermissions[1].containsKey(roleName)) {
					currentPermissions[1].remove(roleName);
				}
			}

			if (setPermissions[1] != null) {
				Enumeration enu = setPermissions[1].keys();
				while (enu.hasMoreElements()) {
					String roleName = (String) enu.nextElement();
					String permission = (String) setPermissions[1]
							.get(roleName);
					currentPermissions[1].put(roleName, permission);
				}
			}
		}
		if (currentPermissions[2] != null) {
			Set removedGroupNames = removedPrincipalsPer[2];
			Iterator iter = removedGroupNames.iterator();

			while (iter.hasNext()) {
				String groupName = (String) iter.next();
				if (currentPermissions[2].containsKey(groupName)) {
					currentPermissions[2].remove(groupName);
				}
			}

			if (setPermissions[2] != null) {
				Enumeration enu = setPermissions[2].keys();
				while (enu.hasMoreElements()) {
					String groupName = (String) enu.nextElement();
					String permission = (String) setPermissions[2]
							.get(groupName);
					currentPermissions[2].put(groupName, permission);
				}
			}
		}

		return currentPermissions;
	}

	/**
	 * replace "jrs.param$" values chosen as generators with the "Gen_" value
	 * and remove the "Gen_" and "Radio_" helper entries
	 * 
	 * @param prop
	 *            <code>Properties</code> A Properties object
	 */
	protected void checkParamValues(Properties prop) {
		// Key "jrs.param$X" is paired with helper keys "Radio_jrs.param$X" and "Gen_jrs.param$X".
		// For example, Radio = "gen" (in any case) with Gen = "a.RegionGen" turns the value into
		// "jrs.param_gen$a.RegionGen", which is the form getInvalidParamGen checks.
		Enumeration eKeys = prop.keys();
		while (eKeys.hasMoreElements()) {
			String key = (String) eKeys.nextElement();
			if (key.startsWith("jrs.param$")) {
				if ("Gen".equalsIgnoreCase(prop.getProperty("Radio_" + key))) {
					prop.remove(key);
					prop.put(key, "jrs.param_gen$"
							+ prop.getProperty("Gen_" + key));
				}
				// The helper entries are removed whether or not the generator was chosen, so only
				// the jrs.param$ entries remain.
				prop.remove("Gen_" + key);
				prop.remove("Radio_" + key);
			}
		}
	}

	/**
	 * check wether the parameter is ready
	 * 
	 * @param prop
	 *            <code>Properties</code> A Properties object
	 */
	protected boolean isParameterReady(Properties prop, Vector vParams) {
		// "jrs.param_values" holds comma separated name=value pairs
		if (prop.containsKey("jrs.param_values")) {
			// For example, "Year=2020,Region=West" becomes jrs.param$Year=2020 and
			// jrs.param$Region=West. The combined entry is removed first so it is not expanded
			// twice. A value with a comma is split apart, and a pair with no '=' makes substring
			// throw.
			String paramValues = (String) prop.get("jrs.param_values");
			prop.remove("jrs.param_values");
			if (paramValues != null && paramValues.length() > 0) {
				String[] parames = paramValues.split(",");
				for (int i = 0; i < parames.length; i++) {
					String sKey = "jrs.param$"
							+ parames[i].substring(0, parames[i].indexOf("="));
					String sValue = parames[i]
							.substring(parames[i].indexOf("=") + 1);
					prop.put(sKey, sValue);
				}
			}
		}
		Set set = prop.keySet();
		String key = null;
		ParamInfo desc = null;
		// The presence of a "flag" key counts as ready no matter which parameters are present.
		if (set.contains("flag")) {
			return true;
		}
		boolean bool = true;
		for (int i = 0; i < vParams.size(); i++) {
			desc = (ParamInfo) vParams.elementAt(i);
			// The expected key uses the HTML-escaped name, so a submitted key must carry the
			// escaped form to count. An empty vParams is always ready.
			key = "jrs.param$"
					+ ServerUtil.escapeHTML(desc.getName());
			if (!(set.contains(key))) {
				bool = false;
				break;
			}
		}
		return bool;
	}

	/**
	 * gets the names of parameter generator classes that cannot be loaded or
	 * are no parameter generators
	 * 
	 * @param ht
	 *            <code>Properties</code> A Properties object
	 */
	protected Vector getInvalidParamGen(Properties ht) {
		Vector ret = new Vector();
		String gen = "";
		Enumeration e = ht.keys();
		while (e.hasMoreElements()) {
			String paramKey = (String) e.nextElement();
			if (paramKey.startsWith("jrs.param$")) {
				gen = ht.getProperty(paramKey);
				if (gen != null && gen.startsWith("jrs.param_gen$")) {
					// The class name is everything after the first '$', which for the
					// "jrs.param_gen$" prefix is the whole generator name.
					String genName = gen.substring(gen.indexOf("$") + 1);
					try {
						// Loading with initialize=false lets a class that implements neither
						// generator interface be rejected without running its static code.
						Class cls = Class.forName(genName, false,
								ReportPageDelegate.class.getClassLoader());
						if (!ParameterGenerator.class.isAssignableFrom(cls)
								&& !ExtParameterGenerator.class
										.isAssignableFrom(cls)) {
							ret.addElement(genName);
							continue;
						}
						// Instantiation also has to succeed. A class with no usable no-argument
						// constructor, or an abstract class, ends up in the catch and is reported
						// as invalid.
						Object obj = cls.newInstance();
						if ((obj instanceof ParameterGenerator)
								|| (obj instanceof ExtParameterGenerator)) {
							continue;
						} else {
							ret.addElement(genName);
						}
					} catch (NoClassDefFoundError noClassDefError) {
						ret.addElement(genName);
					} catch (Exception ex) {
						ret.addElement(genName);
					}
				}
			}
		}
		return ret;
	}

	/**
	 * get the default options of boolean parameter
	 */
	protected String getBooleanDefaultValue(ParamInfo desc, String defaultV) {
		// getBooleanLiteral()[0] lists the true literals and [1] the false ones. With
		// {{"Yes","Y"},{"No","N"}}, a default of "N" gives "No", while "maybe" and "Yes" both give
		// "Yes". A blank default gives the false option. The match is case-sensitive.
		if (defaultV == null || defaultV.trim().length() == 0) {
			defaultV = "false";
		} else {
			boolean isFalse = false;
			String[] falseValues = desc.getBooleanLiteral()[1];
			for (int falseIndex = 0; falseIndex < falseValues.length; falseIndex++) {
				if (falseValues[falseIndex].equals(defaultV)) {
					isFalse = true;
					break;
				}
			}
			if (isFalse) {
				defaultV = "false";
			} else {
				defaultV = "true";
			}
		}
		if (defaultV.equals("true")) {
			return getBooleanOptions(desc)[0];
		} else {
			return getBooleanOptions(desc)[1];
		}
	}

	protected String[] getBooleanOptions(ParamInfo desc) {
		String[] ret = new String[2];
		// The first literal of each list is the one offered as the option.
		ret[0] = desc.getBooleanLiteral()[0][0];
		ret[1] = desc.getBooleanLiteral()[1][0];
		return ret;
	}

	protected void removeReferedParamValues(String onchangeParamName,
			Vector params, Map ht) {
		// Finds the parameter whose value changed, searching from the end so the last one with a
		// matching name wins. It then removes the submitted values of every parameter listed in
		// its getReferedBy, so their old values are dropped from ht. Nothing happens when the name
		// is null or not found.
		if (onchangeParamName != null) {
			ParamInfo onchangedParamInfo = null;
			if (params != null && params.size() > 0) {
				for (int i = params.size() - 1; i >= 0; i--) {
					ParamInfo info = (ParamInfo) params.get(i);
					if (onchangeParamName.equals(info.getName())) {
						onchangedParamInfo = info;
						break;
					}
				}
			}
			if (onchangedParamInfo != null) {
				Vector refs = onchangedParamInfo.getReferedBy();
				if (refs != null && refs.size() > 0) {
					for (int i = refs.size() - 1; i >= 0; i--) {
						String paramName = (String) refs.get(i);
						ht.remove("jrs.param$" + paramName);
					}
				}
			}
		}
	}

	protected String getProfileName(HttpRptServer httpRptServer, String userID,
			String path) {
		String profileName = null;
		try {
			// With a path, the profile is taken from that node and, when blank, from its parent
			// recursively. For example, if /a/b/r and /a/b have no profile and /a has "P1", the
			// result is "P1". The search stops at a null PathInfo or a blank parent path.
			if (path != null && path.trim().length() > 0) {
				PathInfo rptPathInfo = httpRptServer.getResourceManager()
						.getPathInfo(userID, path);
				if (rptPathInfo != null) {
					profileName = rptPathInfo.getProfileName();
					if (path != null && path.trim().length() > 0
							&& (profileName == null || profileName.trim()
									.length() == 0)) {
						profileName = getProfileName(httpRptServer, userID,
								rptPathInfo.getParentPath());
					}
				}
			} else {
				// Without a path, the user's "dhtml.currentprofile" preference is used, falling
				// back to the default preference. Any exception is logged and the method returns
				// whatever it has found so far, possibly null.
				UserPreferenceManager preferenceManager = httpRptServer
						.getUserDHTMLPreferenceManager();
				Properties preference = preferenceManager
						.getUserPreference(userID);
				profileName = preference.getProperty("dhtml.currentprofile");
				if (profileName == null || profileName.trim().length() == 0) {
					preference = preferenceManager.getDefaultUserPreference();
					profileName = preference
							.getProperty("dhtml.currentprofile");
				}
			}

		} catch (Exception e) {
			ServiceLogger.logError(e);
		}
		return profileName;
	}

	protected Vector getAllParamInfos(Hashtable ht, ReportInfo reportInfo,
			String paramkey, int status) {
		Vector vParams = null;
		try {
			// A "changeres" entry marks a resubmitted page. Default sheets are chosen only on a
			// first load where no sheet names were submitted.
			boolean isSubmitBack = ht
					.get("changeres") != null;
			Vector sheetNames = ServerUtil.parseSheetNames(ht);
			if (sheetNames.size() == 0 && !isSubmitBack) {
				boolean isSchedule = "jrs.get_new_schd_page"
						.equals(ht.get("jrs.cmd"));
				Vector<ReportSheetInfo> sheets = reportInfo
						.getReportSheetInfos(status);
				Vector<String> normalSheets = new Vector<String>();
				Vector<String> burstSheets = new Vector<String>();
				for (ReportSheetInfo sheet : sheets) {
					if (sheet.isBurstingReport()) {
						burstSheets.add(sheet.getName());
					} else {
						normalSheets.add(sheet.getName());
					}
				}
				// For a schedule command on a report with only bursting sheets, the first bursting
				// sheet is used. Otherwise all normal sheets are used, which can be empty. For
				// example, sheets A (normal) and B (bursting) give [A] in both modes, and
				// bursting-only B and C give [B] when scheduling and [] otherwise.
				if (isSchedule && normalSheets.isEmpty()) {
					if (!burstSheets.isEmpty()) {
						sheetNames.add(burstSheets.get(0));
					}
				} else {
					sheetNames = normalSheets;
				}
				ServiceLogger
						.logDebug(
								6600273,
								new Object[] { paramkey, status, sheetNames },
								6);
			}
			// On any exception the error is logged and null is returned, so callers must handle a
			// null vector.
			vParams = (Vector) reportInfo.getParamInfos(sheetNames, ht);
		} catch (Exception e) {
			ServiceLogger.logError(e);
		}
		return vParams;
	}

	protected Vector sort(Properties p, Vector n) {
		// p maps parameter name to ParamInfo and n gives the preferred order. An empty or null n
		// falls back to p's key order. Names in n that are missing from p are skipped.
		if (p == null) {
			return null;
		}

		String[] names = null;
		if (n == null || n.isEmpty()) {
			names = (String[]) p.keySet().toArray(new String[p.size()]);
		} else {
			names = (String[]) n.toArray(new String[n.size()]);
		}
		Vector ret = new Vector();
		// The clone keeps the caller's map intact. Entries are removed from the copy as they are
		// placed, so each parameter appears only once.
		p = (Properties) p.clone();
		for (int i = 0; i < names.length; i++) {
			String name = names[i];
			ParamInfo info = (ParamInfo) p.get(name);
			if (info != null) {
				if (!info.isCascading()) {
					ret.add(info);
					p.remove(info.getName());
				} else {
					// For a cascading parameter, the chain is climbed through previousLevel while
					// the previous level is still unplaced, then written downward through
					// nextLevel. For example, Country, State, City is output in that order even if
					// n names City first.
					while (info.getPreviousLevel() != null
							&& p.get(info.getPreviousLevel()) != null) {
						info = (ParamInfo) p.get(info.getPreviousLevel());
					}

					while (info != null) {
						ret.add(info);
						p.remove(info.getName());
						info = info.getNextLevel() == null ? null
								: (ParamInfo) p.get(info.getNextLevel());
					}
				}

			}
		}

		if (p.size() > 0) {
			// Parameters not reached through n are appended in the clone's hash order, which is
			// unspecified.
			ret.addAll(p.values());
		}

		return ret;
	}

	/**
	 * Width used when option texts are short; longer texts get "auto".
	 */
	protected String defaultParamWidth = "20em";

	/**
	 * Null vectors are treated as empty arrays before the width is computed.
	 */
	protected String getParamSelectWidth(Vector v, Vector vd) {
		Object[] vs = v == null ? new Object[0] : v.toArray();
		Object[] vds = vd == null ? new Object[0] : vd.toArray();
		return getParamSelectWidth(vs, vds);
	}

	protected String getParamSelectWidth(Object[] v, Object[] vd) {
		int len = 0;
		for (int i = 0; v != null && i < v.length; i++) {
			String s = (String) v[i];
			// A display text at the same index takes the place of the raw value when the longest
			// string is measured.
			s = (vd != null && vd.length > i) ? (String) vd[i] : s;
			len = (s != null ? Math.max(len, s.length()) : len);
		}

		// len * 5 / 9 < 20 holds up to 35 characters. For example, 35 gives 19 and so "20em", 36
		// gives 20 and so "auto", and empty input gives "20em".
		return (len * 5 / 9 < 20) ? defaultParamWidth : "auto";
	}

	protected Vector getAllBurstParamInfos(Hashtable ht,
			ReportInfo reportInfo, BurstingSchemaInfo burstSchemaInfo,
			String paramkey, int status) {
		// The literal string "null" from a request is treated as no key.
		if (paramkey != null && paramkey.equalsIgnoreCase("null")) {
			paramkey = null;
		}
		// Both fields must be set before the helpers run, because the recursive calls read them
		// instead of taking them as arguments.
		this.schemaInfo = burstSchemaInfo;
		rptInfo = reportInfo;
		Vector sortName = new Vector();

		// The shared collections are cleared so a delegate used for several calls does not carry
		// over parameters from an earlier schema.
		if (vAllBurstParams != null && !vAllBurstParams.isEmpty()) {
			vAllBurstParams.removeAllElements();
		}
		if (burstProp != null && burstProp.size() > 0) {
			burstProp.clear();
		}
		try {
			// First all recipient parameters are collected and the top-level names returned, then
			// they and the dependents of any changed parameter are put into burstProp. If the
			// schema has no parameters, burstProp stays unset and sort returns null.
			sortName = getAllBurstParamVector(
					schemaInfo.getParamInfosForRecipient(), ht, status);
			getNewBurstParamVector(vAllBurstParams, ht, status);
		} catch (Exception e) {
			ServiceLogger.logError(e);
		}
		return sort(burstProp, sortName);
	}

	/**
	 * Collects the recipient parameters recursively into vAllBurstParams and
	 * returns the names of the given top level parameters.
	 */
	protected Vector getAllBurstParamVector(Vector params, Hashtable ht,
			int status) {
		if (params == null || params.isEmpty()) {
			return null;
		}
		if (vAllBurstParams == null) {
			vAllBurstParams = new Vector();
		}
		Vector firstSort = new Vector();
		for (int i = 0; i < params.size(); i++) {
			ParamInfo pInfo = (ParamInfo) params.elementAt(i);
			firstSort.add(pInfo.getName());
			vAllBurstParams.addElement(pInfo);
			// Only parameters that drive other parameters are followed. The submitted value
			// "jrs.recipient_param$" + name selects which dependent parameters the schema returns.
			if (pInfo.isParameters()) {
				String value = null;
				if (ht != null) {
					value = (String) ht.get("jrs.recipient_param"
							+ "$" + pInfo.getName());
				}
				Vector vd = pInfo.getValueOptions(Locale.getDefault());
				// When burstflag is present and is not "bursttextobj", a value that matches none
				// of the options (ignoring case) becomes null before the schema is asked.
				if (ht.get("burstflag") != null
						&& !ht.get("burstflag").toString()
								.equals("bursttextobj")) {
					boolean hasValue = false;
					for (int j = 0; j < vd.size(); j++) {
						String vName = (String) vd.get(j);
						if (vName.equalsIgnoreCase(value)) {
							hasValue = true;
						}
					}
					if (!hasValue) {
						value = null;
					}
				}
				try {
					// The name list returned by the nested call is discarded, so only the
					// top-level names come back, while every level is added to vAllBurstParams.
					getAllBurstParamVector(
							schemaInfo.getParamInfosByValueForRecipient(
									pInfo.getName(), value,
									rptInfo.getParamEngineId(status)), ht,
							status);
				} catch (Exception e) {
					ServiceLogger.logError(e);
				}
			}
		}
		return firstSort;
	}

	protected void getNewBurstParamVector(Vector params, Hashtable ht,
			int status) {
		if (params == null || params.isEmpty()) {
			return;
		}
		if (burstProp == null) {
			burstProp = new Properties();
		}
		ParamInfo tempInfo = null;
		String change = (String) ht.get("change_value");
		for (int i = 0; i < params.size(); i++) {
			ParamInfo pInfo = (ParamInfo) params.elementAt(i);
			// Every collected parameter is registered by name, and the one named by change_value
			// is remembered. A non-empty change_value is expected to name one of these parameters.
			burstProp.put(pInfo.getName(), pInfo);
			if (pInfo.getName().equals(change)) {
				tempInfo = pInfo;
			}
		}
		if (change != null && change.length() > 0 && tempInfo.isReferedBy()) {
			String value = null;
			if (ht != null) {
				value = (String) ht.get("jrs.recipient_param" + "$"
						+ tempInfo.getName());
			}
			Vector vd = tempInfo.getValueOptions(Locale.getDefault());
			// A column parameter's value must match an option exactly. Other parameters are
			// matched ignoring case, and only when "flag" is present and is not "textobj".
			if (tempInfo.isColumn()) {
				if (!vd.contains(value)) {
					value = null;
				}
			} else {
				if (ht.get("flag") != null
						&& !ht.get("flag").toString().equals("textobj")) {
					boolean hasValue = false;
					for (int j = 0; j < vd.size(); j++) {
						String vName = (String) vd.get(j);
						if (vName.equalsIgnoreCase(value)) {
							hasValue = true;
						}
					}
					if (!hasValue) {
						value = null;
					}
				}
			}
			try {
				// The parameters the schema returns for the changed value are merged into
				// burstProp, replacing entries of the same name.
				getChangeBurstParam(schemaInfo.getParamInfosByValueForRecipient(tempInfo.getName(),value,rptInfo.getParamEngineId(status)));
			} catch (Exception e) {
				ServiceLogger.logError(e);
			}
		} // end of if
	}

	protected void getChangeBurstParam(Vector params) {
		if (params == null || params.isEmpty()) {
			return;
		}
		if (burstProp == null) {
			burstProp = new Properties();
		}
		for (int i = 0; i < params.size(); i++) {
			ParamInfo pInfo = (ParamInfo) params.elementAt(i);
			// Entries are keyed by name, so a parameter returned again replaces the earlier
			// ParamInfo.
			burstProp.put(pInfo.getName(), pInfo);
		}
	}

	/*
	 * Get prompt text, will get level information if cascading
	 */
	protected String getPromptText(Vector params, ParamInfo pInfo) {
		String ret = null;
		// A cascading parameter is found in params by identity, not by name. Its chain is followed
		// only while the levels sit next to each other in params, as sort arranges them.
		if (pInfo.isCascading()) {
			boolean hasEmptyPrompt = false;
			for (int i = 0; i < params.size(); i++) {
				ParamInfo p = (ParamInfo) params.get(i);
				if (p == pInfo) {
					int idx;
					// Walking back stops at the first neighbour that is not the named previous
					// level, which leaves idx at the start of the chain.
					for (idx = i; idx > 0; idx--) {
						String prev = p.getPreviousLevel();
						ParamInfo prevP = (ParamInfo) params.get(idx - 1);
						if (prev != null && prev.length() > 0
								&& prevP.getName().equals(prev)) {
							p = prevP;
							continue;
						}
						break; // out of loop
					}

					// Walking forward records whether any level has an empty prompt and joins the
					// names of the levels set as parameters with '/'.
					for (;;) {
						String pmt = p.getPrompt();
						hasEmptyPrompt = hasEmptyPrompt || (pmt == null)
								|| (pmt.length() == 0);
						if (p.isSetAsParameter()) {
							ret = (ret == null) ? p.getName() : (ret + "/" + p
									.getName());
						}

						String next = p.getNextLevel();
						idx++;
						if (next == null || next.length() <= 0
								|| idx >= params.size()
								|| !(((ParamInfo) (p = (ParamInfo) params
										.get(idx))).getName().equals(next))) {
							break;
						}
					}
					break;
				}
			}

			// If any prompt is empty, the first level gets the joined names and the other levels
			// get null. For example, Country/State/City with State's prompt empty and Country and
			// City set as parameters gives "Country/City" for Country and null for State. If every
			// prompt is present, each level shows its own prompt.
			if (hasEmptyPrompt) {
				String prev = pInfo.getPreviousLevel();
				if (prev != null && prev.length() > 0) {
					ret = null;
				}
			} else {
				ret = pInfo.getPrompt();
			}

			return ret;
		}

		// A non-cascading parameter falls back to its name when its prompt is blank.
		ret = pInfo.getPrompt();
		if (ret == null || ret.trim().length() == 0) {
			ret = pInfo.getName();
		}

		return ret;
	}

}
