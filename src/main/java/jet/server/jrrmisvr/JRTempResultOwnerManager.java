package jet.server.jrrmisvr;

import java.rmi.RemoteException;
import jet.JSRuntimeException;
import jet.server.api.TempResultOwnerManager;
import jet.server.api.rmi.RemoteTempResultOwnerManager;

/**
 * The owners of the temporary results of a remote report server, as the web tier registers them: each call goes over RMI to the server's manager; a failed call is raised as an unchecked JSRuntimeException.
 */
public class JRTempResultOwnerManager implements TempResultOwnerManager {
	/**
	 * Every call goes to this object over RMI, and nothing is held here.
	 */
	private RemoteTempResultOwnerManager delegate = null;

	public JRTempResultOwnerManager(RemoteTempResultOwnerManager remote) {
		this.delegate = remote;
	}

	/**
	 * The value goes to the server unchanged; it applies to the server's manager, not to this
	 * adapter.
	 */
	public void setTimeout(long newTimeout) {
		try {
			delegate.setTimeout(newTimeout);
		} catch (RemoteException e) {
			throw new JSRuntimeException(e);
		}
	}

	/**
	 * A failed call is unchecked, so a caller that does not catch JSRuntimeException is aborted by
	 * a lost connection.
	 */
	public void registerOwner(String resultName, String ownerId) {
		try {
			delegate.registerOwner(resultName, ownerId);
		} catch (RemoteException e) {
			throw new JSRuntimeException(e);
		}
	}

	public boolean isOwner(String resultName, String ownerId) {
		try {
			return delegate.isOwner(resultName, ownerId);
		} catch (RemoteException e) {
			throw new JSRuntimeException(e);
		}
	}

	public void removeOwner(String resultName, String ownerId) {
		try {
			delegate.removeOwner(resultName, ownerId);
		} catch (RemoteException e) {
			throw new JSRuntimeException(e);
		}
	}

	/**
	 * The expired owners are removed at the server; there is nothing local to clear.
	 */
	public void removeOwnersIfTimeout() {
		try {
			delegate.removeOwnersIfTimeout();
		} catch (RemoteException e) {
			throw new JSRuntimeException(e);
		}
	}
}
