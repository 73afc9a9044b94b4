package jet.server.jrserver;

import java.util.Enumeration;
import java.util.Properties;

import jet.server.api.UserPreferenceManager;
import jet.server.api.cluster.ClusterException;
import jet.server.cluster.blocks.ClusterMap;
import jet.server.cluster.blocks.MapAttr;
import jet.server.cluster.blocks.MapFactory;

/**
 * The users' DHTML preferences for one realm (the "dhtmlpreference" files beside the users'
 * preferences), cached in the realm's DHTML preference cluster map; every key is kept on save.
 */
public class JRUserDHTMLPreferenceManager extends JRUserPreferenceManagerBase implements
		UserPreferenceManager {

	/**
	 * The file name prefix of each user's saved DHTML preferences.
	 */
	private static final String PREFERENCE_PREFIX = "dhtmlpreference";

	JRUserDHTMLPreferenceManager(String prefix, String realmName) throws Exception {
		super(prefix, realmName, PREFERENCE_PREFIX);
	}

	/**
	 * Loads the user's saved DHTML preferences into the cache if absent.
	 */
	public void loadPreference(String userID) {
		super.getUserPreference(userID);
	}

	/**
	 * Drops cached preferences of every user not named in userIDs.
	 */
	public void removePreferencesByValidUserNames(Enumeration userIDs) {
		// The userIDs enumeration lists the users to keep; a cached user not in it is dropped.
		super.unloadInvlaidUserPreferences(userIDs);
	}

	protected ClusterMap getPrefClusterMap() throws ClusterException {
		return MapFactory.getMapForRealm(realmName, MapAttr.DHTML_PREFERENCE_MANAGER);
	}

	protected boolean isFilterInvalidKeysOnSave() {
		// False keeps every key a user saved, even keys not among the defaults below.
		return false;
	}

	/**
	 * The defaults the DHTML pages read without a check: the table group indent (none, 0.2
	 * inch).
	 */
	protected Properties getAppDefaultPref() {
		// A new Properties is made each call, so callers may change it without affecting other
		// users.
		Properties prop = new Properties();
		prop.put("dhtml.customize_indent", "false");
		// Indent size in inches, used when the user has set none.
		prop.put("dhtml.customize_indent_size", "0.2");
		return prop;
	}
}
