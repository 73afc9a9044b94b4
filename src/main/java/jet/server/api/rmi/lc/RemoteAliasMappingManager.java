package jet.server.api.rmi.lc;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.List;
import java.util.Map;

import jet.server.api.RptServerException;
import jet.server.api.lc.FieldInfo;

/**
 * Remote admin interface for alias mappings, keyed per catalog; every call can fail with
 * RemoteException as well as RptServerException.
 */
public interface RemoteAliasMappingManager extends Remote
{

	/*
	 * Save alias mappings
	 * 
	 * @param map The map of alias mappings
	 * 
	 * @param catalog The catalog
	 * 
	 * @throws RptServerException, java.rmi.RemoteException
	 */
	public void saveAliasMappings( Map map, String catalog )
			throws RptServerException, RemoteException;

	/*
	 * Get all alias mappings from server. The alias mappings should be a map.
	 * 
	 * @throws RptServerException, java.rmi.RemoteException
	 */
	public Map getAllAlisasMappings( ) throws RptServerException,
			RemoteException;

	/*
	 * Get all keys of aliases.
	 * 
	 * @throws RptServerException, java.rmi.RemoteException
	 */
	public List getAllKeys( ) throws RptServerException, RemoteException;
	
	/*
	 * Get all fields of given alias key.
	 * 
	 * @throws RptServerException, java.rmi.RemoteException
	 */
	public List getFieldsByKey( String key )
			throws RptServerException, RemoteException;

	/*
	 * Get FieldInfo with attributes
	 * 
	 * @throws RptServerException, java.rmi.RemoteException
	 */
	public FieldInfo parseFieldInfo( String catalog, String key,
			String fullname, String[] fieldNames ) throws RptServerException,
			RemoteException;
	
	/*
	 * Get map of alias mapping.
	 * 
	 * @throws RptServerException, java.rmi.RemoteException
	 */
	public Map parseAliasMapping( String catalog ) throws RptServerException,
			RemoteException;
}
