package jet.server.api.rmi.ui;

import java.rmi.Remote;

/**
 * Remote view of the web UI configuration.
 */
public interface RemoteWebUIConfig extends Remote
{
}
