package jet.server.db.event;

import java.util.Hashtable;

import jet.server.ServerEnv;
import jet.server.db.core.TableImpl;
import jet.server.db.resource.VersionNodeTableImpl;
import jet.server.intf.version.AbstractVersionTable;

/**
 * The listeners of the tables of a realm: one for the folder and resource nodes, one for the
 * version nodes, one for the version records and their files.
 */
public class RecordEventListenerManager {

	/**
	 * This holds one manager per realm, keyed by the lower-cased realm name. Nothing here removes
	 * a manager once it is added.
	 */
	private static final Hashtable instances = new Hashtable();

	/**
	 * These listeners live as long as the manager, so maps set on them once stay for the realm.
	 */
	private NodeEventListener nodeEventListener = new NodeEventListener();

	private VersionNodeEventListener versionNodeEventListener = new VersionNodeEventListener();

	private VersionEventListener versionEventListener = new VersionEventListener();

	private RecordEventListenerManager() {
	}

	/**
	 * The listeners of the realm, created on first use.
	 */
	public static RecordEventListenerManager getInstance(String realm) {
		// Realm names that differ only in case, such as "Sales" and "sales", share one manager. A
		// null realm throws a NullPointerException.
		String key = realm.toLowerCase();
		// Lookup and creation run under one lock, so two threads never create two managers for one
		// realm.
		synchronized (instances) {
			RecordEventListenerManager manager = (RecordEventListenerManager) instances.get(key);
			if (manager == null) {
				manager = new RecordEventListenerManager();
				instances.put(key, manager);
			}
			return manager;
		}
	}

	/**
	 * The listeners of the active realm.
	 */
	public static RecordEventListenerManager getActiveInstance() {
		return getInstance(ServerEnv.getActiveRealm());
	}

	/**
	 * Adds to the table the listener of its kind, from the listeners of the realm of its
	 * database.
	 */
	public static void initListener(TableImpl table) {
		RecordEventListenerManager manager = getInstance(table.getDatabase().getWorkspace().getName());
		// Version node tables are tested first. A table of neither version kind gets the node
		// listener.
		if (table instanceof VersionNodeTableImpl)
			table.addListener(manager.versionNodeEventListener);
		else if (table instanceof AbstractVersionTable)
			table.addListener(manager.versionEventListener);
		else
			table.addListener(manager.nodeEventListener);
	}

	public NodeEventListener getNodeEventListener() {
		return nodeEventListener;
	}

	public VersionNodeEventListener getVersionNodeEventListener() {
		return versionNodeEventListener;
	}

	public VersionEventListener getVersionEventListener() {
		return versionEventListener;
	}
}
