package jet.server.schedule;

/**
 * Where the files of the resources of the server are: the real path of a resource, of its latest
 * version or of the version given.
 */
public interface JRServerEnv
{
	public String getRealPath(String user, String path) throws Exception;

	public String getRealPath(String user, String path, int versionNO) throws Exception;
}
