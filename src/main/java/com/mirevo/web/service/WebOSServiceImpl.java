package com.mirevo.web.service;

import com.mirevo.web.ActionParameter;
import com.mirevo.web.ActionResult;
import com.mirevo.web.ActionResultImpl;
import com.mirevo.web.UserInfo;
import com.mirevo.web.WRException;
import com.mirevo.web.WebOSService;
import com.mirevo.web.beans.KVMapDef;
import com.mirevo.web.util.ID;
import com.mirevo.web.util.Tools;
import com.mirevo.web.util.json.JSONArray;
import com.mirevo.web.util.json.JSONException;
import com.mirevo.web.util.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Hashtable;
import java.util.Iterator;

import jet.JException;
import jet.server.service.ManagedService;
import jet.server.service.ServiceEnv;
import jet.server.service.ServiceSummary;

/**
 * The WebOS service of the report server: it logs web client users in as processes and runs the
 * server side of the client's module actions. The "preference" module keeps each user's
 * preferences, as one JSON object a user in the report home's webos/preference folder.
 */
final public class WebOSServiceImpl implements WebOSService, ManagedService {
	/** No user: the process is not logged in and the action names none. */
	static final int ERR_NO_USER = 262147;
	/** The module has no such action. */
	static final int ERR_UNKNOWN_ACTION = 196611;

	/**
	 * Set and cleared under the class lock, the same lock stop takes, so the next getInstance
	 * after a stop makes a fresh service.
	 */
	private static WebOSServiceImpl instance;

	public static WebOSServiceImpl getInstance() {
		synchronized (WebOSServiceImpl.class) {
			if (instance == null)
				instance = new WebOSServiceImpl();
		}
		return instance;
	}

	/** Logged-in processes: ID to UserInfo. */
	private Hashtable processes = new Hashtable();

	private File preferenceDir;

	public String getType() {
		return WebOSService.class.getName();
	}

	public ServiceSummary getSummary() {
		return null;
	}

	public void init(ServiceEnv env) throws JException {
		// Every preference file lives under this folder, so init must run before any preference
		// action.
		preferenceDir = new File(env.getReportHome(), "webos" + File.separator + "preference");
	}

	public void start() {
		Logger.logI("A-0-WebOSService.start");
	}

	public void stop() {
		Logger.logI("B-*-WebOSService.stop ...");
		// Logs every process out.
		processes.clear();
		synchronized (WebOSServiceImpl.class) {
			// Clears the singleton only when it is this one, so stopping an older instance leaves
			// a newer one in place.
			if (instance == this)
				instance = null;
		}
	}

	public ID login(UserInfo userInfo) throws WRException {
		if (userInfo == null)
			throw new WRException(ERR_NO_USER, "No user to log in.");
		// A fresh random ID, so a login never takes over another process's entry.
		ID pid = Tools.getUniqueID();
		processes.put(pid, userInfo);
		Logger.logI("Login " + userInfo.getUserID() + " pid=" + pid);
		return pid;
	}

	public void logout(ID pid) throws WRException {
		// A null or unknown ID is ignored.
		if (pid != null)
			processes.remove(pid);
	}

	/**
	 * The user is the one the parameter carries ("jrd_userinfo"), else the one the process logged
	 * in as.
	 */
	public ActionResult doAction(ID pid, String moduleName, ActionParameter parameter) throws WRException {
		// The parameter's user wins over the process's, so an action can name its user without a
		// login.
		UserInfo user = (UserInfo) parameter.getParameter("jrd_userinfo");
		if (user == null && pid != null)
			user = (UserInfo) processes.get(pid);
		if (user == null)
			throw new WRException(ERR_NO_USER, "Not logged in.");

		String action = parameter.getActionName();
		ActionResultImpl result = new ActionResultImpl();
		result.setModuleName(moduleName);
		if (pid != null)
			result.setPID(pid.toString());

		// Only these two preference actions exist. Any other module or action is an error, and the
		// user check above has already run by then.
		if ("preference".equals(moduleName) && "GetPreferenceAction".equals(action)) {
			// Without "keys", every stored preference is returned.
			result.setResultObject(getPreferences(user, (JSONArray) parameter.getParameter("keys")));
		} else if ("preference".equals(moduleName) && "SetPreferenceAction".equals(action)) {
			setPreferences(user, (JSONObject) parameter.getParameter("prefers"));
		} else {
			throw new WRException(ERR_UNKNOWN_ACTION, moduleName + "/" + action);
		}
		return result;
	}

	/**
	 * The stored values of the keys (null for a key never set); all of them for null keys.
	 */
	private KVMapDef getPreferences(UserInfo user, JSONArray keys) {
		JSONObject prefs = readPreferences(user);
		KVMapDef map = new KVMapDef();
		if (keys == null) {
			// Keys come in the order the stored object holds them.
			for (Iterator it = prefs.keys(); it.hasNext();) {
				String key = (String) it.next();
				map.put(key, prefs.opt(key));
			}
		} else {
			for (int i = 0; i < keys.length(); i++) {
				// optString gives "" for a missing or null element, and that text is then looked
				// up as a key.
				String key = keys.optString(i);
				map.put(key, prefs.opt(key));
			}
		}
		return map;
	}

	/**
	 * Stores the values, each in the place of the one stored under its key.
	 */
	private synchronized void setPreferences(UserInfo user, JSONObject values) {
		// No values leaves the file untouched.
		if (values == null)
			return;
		JSONObject prefs = readPreferences(user);
		for (Iterator it = values.keys(); it.hasNext();) {
			String key = (String) it.next();
			// Merged into what is stored. Keys that are not in values keep their old values; a
			// null value is stored as JSON null, not removed.
			prefs.put(key, values.opt(key));
		}
		File file = getPreferenceFile(user);
		// The folder may not exist before the first save.
		file.getParentFile().mkdirs();
		OutputStream out = null;
		try {
			// The whole file is rewritten with the merged object.
			out = new FileOutputStream(file);
			out.write(prefs.toString().getBytes("UTF-8"));
		} catch (IOException e) {
			throw new WRException(65537, e);
		} finally {
			try {
				if (out != null)
					out.close();
			} catch (IOException e) {
			}
		}
	}

	private synchronized JSONObject readPreferences(UserInfo user) {
		File file = getPreferenceFile(user);
		// A user with no file yet has no preferences.
		if (!file.isFile())
			return new JSONObject();
		InputStream in = null;
		try {
			in = new FileInputStream(file);
			// Sized from the file length. The loop reads until the buffer is full or the stream
			// ends, and only the bytes actually read are decoded.
			byte[] data = new byte[(int) file.length()];
			int off = 0;
			int n;
			while (off < data.length && (n = in.read(data, off, data.length - off)) > 0)
				off += n;
			return new JSONObject(new String(data, 0, off, "UTF-8"));
		} catch (IOException e) {
			throw new WRException(65537, e);
		} catch (JSONException e) {
			throw new WRException(196610, e);
		} finally {
			try {
				if (in != null)
					in.close();
			} catch (IOException e) {
			}
		}
	}

	private File getPreferenceFile(UserInfo user) {
		try {
			// URL-encoding keeps the user ID to one file name: "a/b" gives "a%2Fb.json".
			return new File(preferenceDir, URLEncoder.encode(user.getUserID(), "UTF-8") + ".json");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
