package jet.server.intf.jrs;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.Properties;

import jet.cs.ExProperties;

/**
 * What a server of a cluster asks the admin server, and the admin server a member: the common
 * settings, mail and LDAP settings, the realm database, the realms folder, and how many reports a
 * member runs.
 */
public interface MemberMonitor extends Remote
{
	/** The settings all the servers share (active realm, security, ...). */
	public ExProperties getCommonProps() throws RemoteException;

	/** The mail settings (see SchdTools.getMailConfig). */
	public Properties getMailConfig() throws RemoteException;

	/**
	 * Takes no realm or name, unlike getDatabaseInfo, and declares only RemoteException.
	 */
	public Properties getLdapConfig() throws RemoteException;

	/** The connection settings of a database of a realm. */
	public Properties getDatabaseInfo(String realm, String database) throws RemoteException;

	/** The folder of the realms of the admin server. */
	public String getRemoteRealmsPath() throws RemoteException;

	/** How many reports the member runs now. */
	public int getConcurrentReports() throws RemoteException;
}
