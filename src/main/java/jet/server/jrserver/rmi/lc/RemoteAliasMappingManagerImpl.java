/*
 * Makes the alias mapping manager reachable by RMI clients. The constructor exports the object and
 * keeps the AliasMappingManager it is given. Each remote method then forwards to the method of the
 * same name on it. Maps, lists and FieldInfo results cross the wire by serialization, so both
 * sides hold copies.
 */
package jet.server.jrserver.rmi.lc;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.util.List;
import java.util.Map;
import jet.cs.CSUtil;
import jet.server.ServerEnv;
import jet.server.api.RptServerException;
import jet.server.api.lc.AliasMappingManager;
import jet.server.api.lc.FieldInfo;
import jet.server.api.rmi.lc.RemoteAliasMappingManager;

/**
 * The server side of the alias mapping manager for RMI clients: each call goes to the manager it wraps.
 */
public class RemoteAliasMappingManagerImpl extends UnicastRemoteObject implements RemoteAliasMappingManager {
	private AliasMappingManager delegate = null;

	public RemoteAliasMappingManagerImpl(AliasMappingManager param) throws RemoteException {
		super(CSUtil.parseInt(ServerEnv.getRMIServerFixedPort(), 0));
		this.delegate = param;
	}

	/**
	 * The map arrives as a deserialized copy. An RptServerException from the manager is sent back
	 * to the client as the outcome of the call.
	 */
	public void saveAliasMappings(Map map, String catalog) throws RptServerException, RemoteException {
		delegate.saveAliasMappings(map, catalog);
	}

	public Map getAllAlisasMappings() throws RptServerException, RemoteException {
		return delegate.getAllAlisasMappings();
	}

	public List getAllKeys() throws RptServerException, RemoteException {
		return delegate.getAllKeys();
	}

	public List getFieldsByKey(String key) throws RptServerException, RemoteException {
		return delegate.getFieldsByKey(key);
	}

	public FieldInfo parseFieldInfo(String catalog, String key, String fullname, String[] fieldNames) throws RptServerException, RemoteException {
		return delegate.parseFieldInfo(catalog, key, fullname, fieldNames);
	}

	public Map parseAliasMapping(String catalog) throws RptServerException, RemoteException {
		return delegate.parseAliasMapping(catalog);
	}
}
