/*
 * Read-only flags for the web pages: which output formats they offer and which features are
 * switched on. As the interface extends Serializable, implementations must keep state that can be
 * serialized.
 */
package jet.server.api;

import java.io.Serializable;

/**
 * The options of the server's web pages.
 */
public interface WebPageOptions extends Serializable
{
	public abstract boolean usePermissionDialog();

	public abstract boolean hasStyleGroupOption();

	public abstract boolean hasConvertEncOption();

	public abstract boolean hasTaskListener();

	public abstract boolean getToApplet();

	public abstract boolean getToHtml();

	public abstract boolean getToPdf();

	public abstract boolean getToText();

	public abstract boolean getToExcel();

	public abstract boolean getToPs();

	public abstract boolean getToRtf();

	public abstract boolean getToXML();

	public abstract boolean getToDHTML();

	public abstract boolean hasNewWindowSameName();

	public abstract boolean needSecurity();

	public abstract boolean isShowVersionParamContents();

	/**
	 * Comes in two overloads, one without and one with a save task name, so the answer can be
	 * asked per saved task.
	 */
	public abstract boolean isPublishTempToVersion();

	public abstract boolean isPublishTempToVersion(String saveTaskName);

	public abstract boolean isWebAdHoc();
}
