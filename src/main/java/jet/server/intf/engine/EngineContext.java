package jet.server.intf.engine;

import java.io.IOException;
import java.rmi.Remote;
import java.rmi.RemoteException;

import jet.dataengine.api.DSException;

/**
 * The engine context of a task as the sub tasks of a bursting run reach it: it hands out the
 * data block sets the main engine has made, one bursting group at a time.
 */
public interface EngineContext extends Remote
{
	/**
	 * Takes the next data block set.
	 * @return {Integer id, Recipient[] recipients, Integer block count, String key, String schema
	 * name}, or null when none is left
	 */
	public Object[] hasNextDataBlockSet() throws DSException, RemoteException;

	/** The next chunk of a data block of a set; an empty array at its end. */
	public byte[] readDataBlock(int blockSetID, int blockIndex) throws IOException;

	/**
	 * Declares only RemoteException, unlike readDataBlock, which declares IOException. That also
	 * covers RemoteException, as RMI requires of every method here.
	 */
	public String getDataSetName(int blockSetID, int blockIndex) throws RemoteException;

	/** The data block set has been run and may be released. */
	public void notifyFinishedRunDataBlock(int blockSetID) throws RemoteException;
}
