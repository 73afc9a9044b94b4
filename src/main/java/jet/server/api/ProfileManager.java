package jet.server.api;

import java.util.Properties;

/**
 * Keeps the named profiles of the server.
 */
public interface ProfileManager
{
	/**
	 * Looked up by profile name; getDefaultProfile needs none.
	 */
	public abstract Properties getProfile(String profileName);

	public abstract Properties getDefaultProfile();
}
