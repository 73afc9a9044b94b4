package com.mirevo.web;

import com.mirevo.web.util.ID;

import java.io.File;

/**
 * What one request gives its action: the module and action names, the parameters, the user, the
 * process and the objects stored as attributes (the context, the request and the response).
 */
public interface ActionEnv {
	/**
	 * The object stored under the name, such as the context, the request or the response.
	 */
	public Object getAttribute(String name);

	public void setAttribute(String name, Object value);

	public String getModuleName();

	public String getActionName();

	public ActionParameter getActionParameter();

	public UserInfo getUserInfo();

	public ID getPID();

	public Result getResult();

	public File getTempDir();
}
