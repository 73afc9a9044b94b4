/*
 * Remote calls that read one user's preferences, or the defaults, as Properties copies and save a
 * user's Properties; saving can also fail with IOException.
 */
package jet.server.api.rmi;

import java.io.IOException;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.Properties;

/**
 * Remote view of a user preference manager.
 */
public interface RemoteUserPreferenceManager extends Remote
{
	public Properties getUserPreference(String userName) throws RemoteException;

	public Properties getDefaultUserPreference() throws RemoteException;

	public void saveUserPreference(String userName, Properties prfs) throws RemoteException, IOException;
}
