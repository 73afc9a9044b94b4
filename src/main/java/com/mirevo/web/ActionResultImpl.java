/*
 * Extends the plain result with where the client goes next: the process ID, module, channel and
 * terminal, each null by default. The exception constructor takes its error code from ResultImpl.
 */
package com.mirevo.web;

import com.mirevo.web.util.ID;

public class ActionResultImpl extends ResultImpl implements ActionResult {
	private static final long serialVersionUID = 3388296106410727215L;

	private String pid;
	private String moduleName;
	private ID channelID;
	private ID terminalID;

	public ActionResultImpl() {
	}

	public ActionResultImpl(WRException exception) {
		super(exception);
	}

	public String getPID() {
		return pid;
	}

	public void setPID(String pid) {
		this.pid = pid;
	}

	public String getModuleName() {
		return moduleName;
	}

	public void setModuleName(String moduleName) {
		this.moduleName = moduleName;
	}

	public ID getChannelID() {
		return channelID;
	}

	public void setChannelID(ID channelID) {
		this.channelID = channelID;
	}

	public ID getTerminalID() {
		return terminalID;
	}

}
