/*
 * Builds the per-request action environment for a servlet client. The constructor stores the
 * client context, request and response as attributes, then works out the module, action and
 * parameters from a "$" or "jrd_input" parameter holding a JSON array, or from a request path that
 * ends in ".vt" (upload) or contains "/vt" (download). setPID reads the stored context to find or
 * create the Process for an ID, attaches the service, user and locale dictionary to it, and uses
 * its real file as the temp directory. destroy nulls the attribute map, so any later attribute
 * call throws NullPointerException.
 */
package com.mirevo.web.client;

import com.mirevo.web.ActionEnv;
import com.mirevo.web.ActionParameter;
import com.mirevo.web.ActionParameterImpl;
import com.mirevo.web.Result;
import com.mirevo.web.UserInfo;
import com.mirevo.web.WRException;
import com.mirevo.web.client.action.LoginAction;
import com.mirevo.web.util.ID;
import com.mirevo.web.util.StringUtil;
import com.mirevo.web.util.Tools;
import com.mirevo.web.util.json.JSONArray;
import com.mirevo.web.util.json.JSONException;
import com.mirevo.web.util.json.JSONObject;
import com.mirevo.web.vfs.Process;

import java.io.File;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public final class ActionEnvImpl implements ActionEnv {

	private HashMap attributes = new HashMap();
	private String moduleName;
	private String actionName;
	private ActionParameter actionParameter;
	private Result result;
	private UserInfo userInfo;
	private ID pid;
	private File tempDir;

	public ActionEnvImpl(ClientContext ccontext, HttpServletRequest httprequest, HttpServletResponse httpresponse) {
		setAttribute("ClientContext", ccontext);
		setAttribute("HttpServletRequest", httprequest);
		setAttribute("HttpServletResponse", httpresponse);

		initFromRequest(ccontext, httprequest);
	}

	public Object getAttribute(String s) {
		return attributes.get(s);
	}

	public void setAttribute(String s, Object obj) {
		attributes.put(s, obj);
	}

	public String getModuleName() {
		return moduleName;
	}

	public void setModuleName(String s) {
		moduleName = s;
	}

	public String getActionName() {
		return actionName;
	}

	public void setActionName(String s) {
		actionName = s;
	}

	public ActionParameter getActionParameter() {
		// With no parsed action, each call returns a new placeholder, so values set on it are not
		// kept.
		return (actionParameter == null)? new ActionParameterImpl("UNKNOWNAction") : actionParameter;
	}

	public void setParameter(ActionParameter actionparameter) {
		actionParameter = actionparameter;
	}

	public Result getResult() {
		return result;
	}

	public void setResult(Result result1) {
		result = result1;
	}

	public UserInfo getUserInfo() {
		return userInfo;
	}

	public ID getPID() {
		return pid;
	}

	/**
	 * Reads the "ClientContext" and "HttpServletRequest" attributes, so the constructor must store
	 * them first. userInfo must already be assigned for the user and dictionary to be attached,
	 * which initFromRequest does before its own setPID call.
	 */
	public void setPID(ID pid) {
		this.pid = pid;
		if(pid == null)
			return;
		
		ClientContext ccontext = (ClientContext) attributes.get("ClientContext");
		Process proc = (Process) ccontext.getVFS().getProc().getFile(pid.toString());
		if(proc == null) {
			proc = new Process(pid, this.userInfo, ccontext.getTempDir());
		}
		proc.setAttribute("webos", ccontext.getWebOSService((HttpServletRequest) attributes.get("HttpServletRequest")));
		
		if(this.userInfo != null) {
			proc.setAttribute("user", this.userInfo);
			String dictKey = "dict@"+this.userInfo.getLocale().toString();
			// The dictionary is cached on the process under one key per locale and loaded only
			// when that key is absent.
			if(proc.getAttribute(dictKey) == null) {
				proc.setAttribute(dictKey, ccontext.getDict(userInfo.getLocale()));
			}
		}
		
		tempDir = proc.getRealFile();
	}

	public File getTempDir() {
		return tempDir;
	}
	
	public static String VT_SUFFIX = ".vt";
	public static String VT_PATH = "/vt";
	/**
	 * Both lengths are 3, computed once at class initialization.
	 */
	public static int VT_SUFFIX_LENGTH = VT_SUFFIX.length();
	public static int VT_PATH_LENGTH = VT_PATH.length();

	private void initFromRequest(ClientContext ccontext, HttpServletRequest httprequest) {
		this.userInfo = ccontext.getUserInfo(httprequest);
		
		String jrd_input = httprequest.getParameter("$");
		// "$" wins; an absent or empty "$" falls back to "jrd_input".
		if ((jrd_input == null) || (jrd_input.length() == 0)) {
			jrd_input = httprequest.getParameter("jrd_input");
		}
		if(jrd_input != null) {
			try {
				actionParameter = parseParameter(jrd_input);
				// Login credentials are also copied onto request attributes, and each is copied
				// only when present.
				if(LoginAction.class.getSimpleName().equals(actionParameter.getActionName())) {
					String uid = (String)actionParameter.getParameter("user");
					String pwd = (String)actionParameter.getParameter("password");
					
					if(uid != null)
						httprequest.setAttribute("jrs.auth_uid", uid);
					if(pwd != null)
						httprequest.setAttribute("jrs.auth_pwd", pwd);
				}
			} catch (JSONException e) {
				// A parse failure is logged, not thrown, so actionParameter may stay null.
				Logger.logE(new WRException(196610, e));
			}
		}

		String uri = StringUtil.decode(httprequest.getRequestURI());

		//pattern contextPath/.../id.vt
		String path = uri.substring(httprequest.getContextPath().length());
		// The context path is stripped and a leading slash ensured before any suffix or "/vt"
		// test.
		if(!path.startsWith("/")) {
			path = "/"+path;
		}
		int idx = path.indexOf("?");
		if(idx != -1)
			path = path.substring(0, idx);
		// For "/files/abc.vt" the last segment is "abc.vt" and the ID part is "abc". For
		// "/files/.vt" the part is empty, so a unique "temp-" ID is made. An upload action is only
		// chosen for multipart bodies; otherwise only the PID is set.
		if(path.endsWith(VT_SUFFIX)) { //UpLoadFileAction
			String lastPart = path.substring(path.lastIndexOf("/")+1);
			String idpart = lastPart.substring(0, lastPart.length() - VT_SUFFIX_LENGTH);
			
			ID id = idpart.length() == 0 ? Tools.parseID("temp-"+Tools.getUniqueID().toString()) : Tools.parseID(idpart);
			setPID(id);
			
			String ct = httprequest.getContentType();
			if(ct != null && ct.indexOf("multipart/form-data") != -1) {
				setModuleName("wbos");
				setActionName("UpLoadFileAction");
				setParameter(new ActionParameterImpl(actionName));
			}
		} else if((idx = path.indexOf(VT_PATH)) != -1) {//DnLoadFileAction
			setModuleName("wbos");
			setActionName("DnLoadFileAction");
			String jrd_path = path.substring(idx+VT_PATH_LENGTH);
			ActionParameterImpl aparam = new ActionParameterImpl(actionName);
			aparam.setParameter("jrd_path", jrd_path);
			Enumeration parameterNames = httprequest.getParameterNames();
			// Query parameters are copied after jrd_path, so a request parameter named "jrd_path"
			// replaces the path-derived value.
			while(parameterNames.hasMoreElements()) {
				String name = (String) parameterNames.nextElement();
				aparam.setParameter(name, httprequest.getParameter(name));
			}
			
			setParameter(aparam);
		}
		
		// The cast holds because every parameter this class builds is an ActionParameterImpl.
		if(this.userInfo != null && actionParameter != null)
			((ActionParameterImpl)actionParameter).setParameter("jrd_userinfo", this.userInfo);
	}

	private ActionParameter parseParameter(String jrd_input) throws JSONException {
		if(jrd_input == null) return null;
		jrd_input = jrd_input.trim();

		// Any input not wrapped in square brackets is treated as base64 and decoded first.
		if(!(jrd_input.startsWith("[") && jrd_input.endsWith("]"))) {//base64 encoded
			jrd_input = StringUtil.base64Decode(jrd_input);
		}
		
		JSONArray array = new JSONArray(jrd_input);
		//module name
		setModuleName(array.optString(0));
		//action name
		setActionName(array.optString(1));
		//action param
		ActionParameterImpl actionParam = new ActionParameterImpl(actionName);
		// Element 0 is the module, element 1 is the action, and element 2 is an optional object of
		// named parameters. A missing or non-object third element gives an action with no
		// parameters.
		JSONObject paramsObject  = array.optJSONObject(2);
		if(paramsObject != null) {
			Iterator paramName = paramsObject.keys();
			while(paramName.hasNext()) {
				String name = (String) paramName.next();
				Object val = paramsObject.opt(name);
				// Entries that opt returns as null are skipped rather than stored.
				if(val ==  null) continue;
				actionParam.setParameter(name, val);
			}
		}

		return actionParam;
	}

	/**
	 * userInfo, pid and tempDir are left in place.
	 */
	public void destroy() {
		attributes.clear();
		attributes = null;
		actionParameter = null;
		result = null;
	}
}
