/*
 * Remote manager for a set of parameters: it returns them all as a Hashtable, takes value changes
 * one parameter at a time or as a whole Map, and answers each change with a Vector. Every method
 * declares RemoteException as RMI requires.
 */
package jet.server.api.rmi;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.Hashtable;
import java.util.Map;
import java.util.Vector;

public abstract interface RemoteParameterManager extends Remote {
	public abstract boolean haveParameters() throws RemoteException;

	public abstract Hashtable getAllParameters() throws RemoteException;

	/**
	 * Adds a boolean refresh flag that the no-argument form lacks.
	 */
	public abstract Hashtable getAllParameters(boolean refresh)
			throws RemoteException;

	public abstract Vector paramValueChanged(String paramName,
			String value) throws RemoteException;

	public abstract Vector paramValueChanged(String paramName,
			String[] values) throws RemoteException;

	/**
	 * The time overloads add a long beside the value or values; all four paramValueChanged forms
	 * return a Vector.
	 */
	public abstract Vector paramValueChanged(String paramName,
			String value, long time) throws RemoteException;

	public abstract Vector paramValueChanged(String paramName,
			String[] values, long time)
			throws RemoteException;

	/**
	 * Takes a whole Map of parameter values at once rather than one name per call.
	 */
	public abstract Vector getAllParametersWithChanging(Map paramValues)
			throws RemoteException;

	public abstract void clear() throws RemoteException;
}
