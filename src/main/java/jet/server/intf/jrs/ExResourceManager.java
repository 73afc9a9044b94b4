package jet.server.intf.jrs;

import jet.server.api.ResourceManager;
import jet.server.api.exception.NoPrivilegeException;
import jet.server.api.exception.UnknownResource;

/**
 * The resource manager of the server with what the server's own services use beyond the
 * published one: the archive folders of result versions, the shared history folder, and the
 * viewed formats of results.
 */
public interface ExResourceManager extends ResourceManager
{
	/** A new archive folder of result versions for the reference (a user) given. */
	public String getArchivePath(String refID);

	/** The history folder as the server that keeps the shared data sees it. */
	public String getRemoteHistDir();

	/** The path in this server of a path of the server that keeps the shared data. */
	public String getLocalPath(String remotePath);

	/** Marks a format of a result version as viewed by the user. */
	public void setResultVersionViewed(String userName, String resPath, int versionNO, String viewedType, int state)
		throws NoPrivilegeException, UnknownResource;
}
