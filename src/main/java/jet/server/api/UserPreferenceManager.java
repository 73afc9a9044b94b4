package jet.server.api;

import java.io.IOException;
import java.util.Properties;

/**
 * Keeps the preferences of each user and the default preferences.
 */
public interface UserPreferenceManager
{
	public abstract Properties getUserPreference(String userName);

	public abstract Properties getDefaultUserPreference();

	/**
	 * Saving may fail with IOException, which the caller must handle.
	 */
	public abstract void saveUserPreference(String userName, Properties prfs) throws IOException;
}
