package jet.server.intf.rmi;

import java.rmi.RemoteException;

import jet.server.api.exception.NoPrivilegeException;
import jet.server.api.exception.UnknownResource;
import jet.server.api.rmi.RemoteResourceManager;

/**
 * The RemoteExResourceManager interface is the extension of RemoteResourceManager.
 * It provides more support for other server.
 * 
 */
public interface RemoteExResourceManager extends RemoteResourceManager {
	/**
	 * This method sets viewed attribute of a report's result.
	 * 
	 * @param path The specified report's path.
	 * @param format The specified format of the report.
	 * @param version The version number.
	 * @param user The user who does the viewing.
	 * @param viewed The viewed attribute
	 * @throws RemoteException
	 */
	public void setResultVersionViewed(String path, String format, int version, String user, int viewed)
			throws NoPrivilegeException, UnknownResource, RemoteException;

	/**
	 * This method returns the path of jrserver.history.
	 * 
	 * @throws RemoteException
	 */
	public String getRemoteHistDir() throws RemoteException;

	/**
	 * This method returns real localpath of a given path.
	 *
	 * @param p The specified path.
	 * @param userName The given user.
	 * @throws Exception
	 * @throws RemoteException
	 */
	public String getRealPath(String p, String userName) throws Exception, RemoteException;

	/**
	 * This method returns URL for a file referred by a given catalog.
	 * The file will be accessed by browser.
	 * 
	 * @param catalog The specified catalog.
	 * @param serverName The name of HTTP server.
	 * @param domainName The name of server domain.
	 * @param httpPort The port of HTTP service.
	 * @return The URL for the file.
	 * @throws RemoteException
	 */
	public String getURLForCatalogReferedFile(String catalog, String serverName, String domainName, int httpPort)
			throws RemoteException;

	/**
	 * This method returns the real path for a given file name.
	 *
	 * @param fileName The specified file name.
	 * @throws RemoteException
	 */
	public String getRemoteHistFile(String fileName) throws RemoteException;

	/**
	 * This method returns remote history path in local server
	 * if shared hisotry is enable.
	 * @param path The specified path.
	 * @return the remote history path
	 * @throws RemoteException
	 */
	public String getArchivePath(String path) throws RemoteException;

	/**
	 * This method returns local path for a given path.
	 *
	 * @param path The specified path.
	 * @throws RemoteException
	 */
	public String getLocalPath(String path) throws RemoteException;
}
