package jet.web.dhtml;

import jet.server.api.UserPreferenceManager;
import jet.server.intf.jrs.ExResourceManager;

/**
 * The DHTML service as the report server sets it up: the preference managers and the resource
 * manager it works with.
 */
public interface DHtmlAPI extends SimpleDHtmlAPI
{
	/**
	 * The report server sets two separate preference managers: one for general user preferences
	 * and one for DHTML preferences.
	 */
	public void setUserPreferenceManager(UserPreferenceManager manager);

	public void setUserDHTMLPreferenceManager(UserPreferenceManager manager);

	public void setResourceManager(ExResourceManager manager);
}
