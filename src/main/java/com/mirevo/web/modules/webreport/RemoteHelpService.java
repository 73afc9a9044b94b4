/*
 * Mirrors both HelpService methods for RMI callers, adding only RemoteException to each signature.
 */
package com.mirevo.web.modules.webreport;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * The HelpService over RMI.
 */
public interface RemoteHelpService extends Remote {
	public String getHelpPath(String id) throws RemoteException;

	public String getRealPath(String path) throws RemoteException;
}
