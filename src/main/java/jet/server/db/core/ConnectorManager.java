package jet.server.db.core;

import java.util.Properties;
import java.util.Vector;

import jet.server.db.Connector;

/**
 * Creates the connectors of the databases and destroys them all when the server stops.
 */
public final class ConnectorManager {

	private static ConnectorManager instance = null;

	private Vector connectors = new Vector();

	private ConnectorManager() {
	}

	/**
	 * Returns the manager, creating it on first use.
	 */
	public static synchronized ConnectorManager newInstance() {
		if (instance == null)
			instance = new ConnectorManager();
		return instance;
	}

	public static ConnectorManager getInstance() {
		// This is the same as newInstance and never returns null.
		return newInstance();
	}

	/**
	 * Builds a connector over a copy of the given connection properties.
	 */
	public synchronized Connector getConnector(Properties info) {
		// The copy keeps later changes to info away from the connector. Null info gives empty
		// properties.
		Properties props = new Properties();
		if (info != null)
			props.putAll(info);
		Connector connector = new Connector(props);
		// Every connector is held here until destroy, even after its caller drops it.
		connectors.add(connector);
		return connector;
	}

	/**
	 * Destroys every connector handed out and drops the manager.
	 */
	public static synchronized void destroy() {
		if (instance == null)
			return;
		for (int i = 0; i < instance.connectors.size(); i++)
			((Connector) instance.connectors.get(i)).destroy();
		instance.connectors.clear();
		// The next newInstance starts a new, empty manager.
		instance = null;
	}
}
