/*
 * Exposes a ParameterManager to RMI clients. The constructor exports the object and keeps the
 * manager it is given. Each remote call then passes its arguments straight to that manager and
 * returns the result unchanged. An RptServerException from the manager reaches the client only as
 * the cause of a RemoteException with an empty message, so clients must read the cause to learn
 * what went wrong.
 */
package jet.server.jrserver.rmi;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.util.Hashtable;
import java.util.Map;
import java.util.Vector;
import jet.cs.CSUtil;
import jet.server.ServerEnv;
import jet.server.api.ParameterManager;
import jet.server.api.RptServerException;
import jet.server.api.rmi.RemoteParameterManager;

/**
 * The server side of a parameter manager for RMI clients: each call goes to the manager it wraps.
 */
public class JRRemoteParameterManager extends UnicastRemoteObject implements RemoteParameterManager {
	/**
	 * Set only by the constructor and read by every method; this class keeps no other state, so a
	 * null manager makes every call end in a NullPointerException.
	 */
	private ParameterManager delegate = null;

	public JRRemoteParameterManager(ParameterManager param) throws RemoteException {
		// Exports the object at once on the port parsed from the server's fixed RMI port setting,
		// with 0 passed as the default; under RMI's rules, port 0 means any free port.
		super(CSUtil.parseInt(ServerEnv.getRMIServerFixedPort(), 0));
		this.delegate = param;
	}

	public boolean haveParameters() throws RemoteException {
		try {
			return delegate.haveParameters();
		}
		catch (RptServerException e) {
			throw new RemoteException("", e);
		}
	}

	public Hashtable getAllParameters() throws RemoteException {
		try {
			return delegate.getAllParameters();
		}
		catch (RptServerException e) {
			throw new RemoteException("", e);
		}
	}

	public Hashtable getAllParameters(boolean refresh) throws RemoteException {
		try {
			return delegate.getAllParameters(refresh);
		}
		catch (RptServerException e) {
			throw new RemoteException("", e);
		}
	}

	public Vector paramValueChanged(String paramName, String value) throws RemoteException {
		try {
			return delegate.paramValueChanged(paramName, value);
		}
		catch (RptServerException e) {
			throw new RemoteException("", e);
		}
	}

	public Vector paramValueChanged(String paramName, String[] values) throws RemoteException {
		try {
			return delegate.paramValueChanged(paramName, values);
		}
		catch (RptServerException e) {
			throw new RemoteException("", e);
		}
	}

	public Vector paramValueChanged(String paramName, String value, long time) throws RemoteException {
		try {
			return delegate.paramValueChanged(paramName, value, time);
		}
		catch (RptServerException e) {
			throw new RemoteException("", e);
		}
	}

	public Vector paramValueChanged(String paramName, String[] values, long time) throws RemoteException {
		try {
			return delegate.paramValueChanged(paramName, values, time);
		}
		catch (RptServerException e) {
			throw new RemoteException("", e);
		}
	}

	public Vector getAllParametersWithChanging(Map paramValues) throws RemoteException {
		try {
			return delegate.getAllParametersWithChanging(paramValues);
		}
		catch (RptServerException e) {
			throw new RemoteException("", e);
		}
	}

	public void clear() throws RemoteException {
		// clear has no catch block, so whatever the manager throws here passes up unwrapped.
		delegate.clear();
	}
}
