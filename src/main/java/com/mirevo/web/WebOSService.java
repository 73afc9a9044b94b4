package com.mirevo.web;

import com.mirevo.web.util.ID;

/**
 * The server side of the web client: it logs users in as processes and runs the actions of its
 * modules for them.
 */
public interface WebOSService {
	/**
	 * Starts a process for the user and returns its ID.
	 */
	public ID login(UserInfo userInfo) throws WRException;

	/**
	 * Ends the process.
	 */
	public void logout(ID pid) throws WRException;

	/**
	 * Runs the action the parameter names in the module, for the process.
	 */
	public ActionResult doAction(ID pid, String moduleName, ActionParameter parameter) throws WRException;
}
