package com.mirevo.web.modules.webreport;

/**
 * Finds the help pages of the web client.
 */
public interface HelpService {
	/**
	 * The path ("/" and the page under the help folder) of the page of a help ID, or null.
	 */
	public String getHelpPath(String id);

	/**
	 * The file on this machine of a help path "help/...".
	 */
	public String getRealPath(String path);
}
