package jet.server.intf.resource;

import java.io.InputStream;

/**
 * The per-user upload area of the active realm: files a user uploads for ad hoc reports (images
 * and the like), kept under the realm's folder in the user's "upload" folder.
 */
public interface AdhocResourceManager {
	/**
	 * Paths are relative to the user's upload folder. Every call but removeUpload may throw any
	 * Exception.
	 */
	public String[] listFiles(String userid, String relativePath) throws Exception;

	public String[] listFolders(String userid, String relativePath) throws Exception;

	public void delete(String userid, String relativePath, String filename) throws Exception;

	public InputStream readFile(String userid, String relativePath, String filename) throws Exception;

	public void saveFile(String userid, String relativePath, String filename, InputStream file) throws Exception;

	/**
	 * Unlike the other calls it names the realm outright and declares no checked exception.
	 */
	public void removeUpload(String realm, String userid);

	public void copyTo(String userid, String relativePath, String filename, String targetFolder) throws Exception;
}
