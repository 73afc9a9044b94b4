package com.mirevo.web;

import com.mirevo.web.util.ID;

/**
 * The result of an action: it also names the process, the module and the channel and terminal
 * the client is to use next (each may be null).
 */
public interface ActionResult extends Result {
	/**
	 * A string here, while ActionEnv.getPID gives an ID.
	 */
	public String getPID();

	public String getModuleName();

	public ID getChannelID();

	public ID getTerminalID();
}
