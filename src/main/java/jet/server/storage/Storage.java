package jet.server.storage;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Abstract file store addressed by slash-separated paths whose first segment names a StorageRoot,
 * such as "/HISTORY/entry999/history1".
 */
public interface Storage
{
	/**
	 * Storage paths always use "/" regardless of the host's File.separator; disk paths are
	 * converted separately.
	 */
	public static final String separator = "/";
	
	/**
	 * Enum constant names double as the first path segment, so renaming a constant changes every
	 * stored path under it and makes PATH.parse reject old paths.
	 */
	public enum StorageRoot {
		HISTORY, REALM, PROPERTIES, JREPORTS, TEMP, FONT, STYLE, GISINFO, CRD_CACHE;
		
		/**
		 * For HISTORY this gives "/HISTORY"; it carries no trailing slash, so callers append "/"
		 * plus the relative path.
		 */
		public String getRootPath()
		{
			return separator + toString();
		}
	}
	
	/**
	 * Adds a file to the storage.
	 * 
	 * @param path the target path in the storage
	 * @param file the file to be added
	 * @throws IOException if some I/O error occurs
	 * @throws StorageException if some error occurs
	 */
	void add(String path, File file) throws IOException, StorageException;
	
	/**
	 * Adds a file to the storage.
	 * 
	 * @param root the root directory of the target path
	 * @param path the target path in the storage
	 * @param file the file to be added
	 * @throws IOException if some I/O error occurs
	 * @throws StorageException if some error occurs
	 */
	void add(StorageRoot root, String path, File file) throws IOException, StorageException;
	
	/**
	 * Adds a folder to the storage.
	 * 
	 * @param root the root directory of the folder in the storage
	 * @param path the folder in the storage
	 * @param copies the number of copies to be created
	 * @param keepOriginal <code>true</code> to keep the original file, <code>false</code> to delete the original file
	 * @throws IOException if some I/O error occurs
	 * @throws StorageException if some error occurs
	 */
	void add(StorageRoot root, String path, int copies, boolean keepOriginal) throws IOException, StorageException;
	
	/**
	 * Gets the file in the storage. If it is located on a remote host, it will be downloaded to a 
	 * local temporary folder and the pathname of the local file is returned.
	 * 
	 * @param path the path of the file in the storage
	 * @return the local pathname of the specified file
	 * @throws IOException if some I/O error occurs
	 * @throws StorageException if some error occurs
	 */
	File get(String path) throws IOException, StorageException, UnavailableStorageException;
	
	/**
	 * Gets the file in the storage. If it is located on a remote host, it will be downloaded to a 
	 * local temporary folder and the pathname of the local file is returned.
	 * 
	 * @param root the root directory of the file in the storage
	 * @param path the path of the file in the storage
	 * @return the local pathname of the specified file
	 * @throws IOException if some I/O error occurs
	 * @throws StorageException if some error occurs
	 */
	File get(StorageRoot root, String path) throws IOException, StorageException, UnavailableStorageException;

	/**
	 * Deletes the file in the storage.
	 * 
	 * @param path the file in the storage
	 * @throws IOException if some I/O error occurs
	 * @throws StorageException if some error occurs
	 */
	void delete(String path) throws IOException, StorageException;
	
	/**
	 * Deletes the file in the storage.
	 * 
	 * @param root the root directory of the file in the storage
	 * @param path the file in the storage
	 * @throws IOException if some I/O error occurs
	 * @throws StorageException if some error occurs
	 */
	void delete(StorageRoot root, String path) throws IOException, StorageException;
	
	/**
	 * Lists the children files in the storage.
	 * 
	 * @param root the root directory to be listed
	 * @param prefix the path prefix of files in the storage
	 * @return the files specified by the path prefix
	 * @throws StorageException if some error occurs
	 */
	ArrayList list(StorageRoot root, String prefix) throws StorageException;
	
	/**
	 * Lists all children files in the storage.
	 * 
	 * @param root the root directory to be listed
	 * @param prefix the path prefix of files in the storage
	 * @return the files specified by the path prefix
	 * @throws StorageException if some error occurs
	 */
	ArrayList listAll(StorageRoot root, String prefix) throws StorageException;
	
	/**
	 * Maps the directory of a file or folder in the storage in another host to this host
	 * and ensures the directory is consistent to the specified folder in the storage. 
	 * If the storage is not shared disk, the shared directory is not changed in 
	 * FileRouteManager, a warning log is recorded and only the shared directory is returned. 
	 * 
	 * @param path the path of the file or folder in the storage
	 * @return the corresponding local pathname
	 * @throws IOException if some I/O error occurs
	 * @throws StorageException if some error occurs
	 */
	File map(String path) throws IOException, StorageException;
	
	/**
	 * Maps the directory of a file or folder in the storage in another host to this host
	 * and ensures the directory is consistent to the specified folder in the storage. 
	 * If the storage is not shared disk, the shared directory is not changed in 
	 * FileRouteManager, a warning log is recorded and only the shared directory is returned. 
	 * 
	 * @param root the Root directory of the file or folder in the storage
	 * @param path the path of the file or folder in the storage
	 * @return the corresponding local pathname
	 * @throws IOException if some I/O error occurs
	 * @throws StorageException if some error occurs
	 */
	File map(StorageRoot root, String path) throws IOException, StorageException;
	
	/**
	 * Checks the existence of the specified file.
	 * 
	 * @param path the path of file
	 * @return <code>true</code> if the file exists, <code>false</code> otherwise
	 * @throws IOException if some I/O error occurs
	 */
	boolean exists(String path) throws IOException, StorageException;
	
	/**
	 * Checks the existence of the specified file.
	 * @param root root directory of file
	 * @param path the path of file
	 * @return <code>true</code> if the file exists, <code>false</code> otherwise
	 * @throws IOException if some I/O error occurs
	 */
	boolean exists(StorageRoot root, String path) throws IOException, StorageException;

	/**
	 * Clears the uploading task on the help node.
	 * 
	 * @param root root Directory of file
	 * @throws IOException if some I/O error occurs
	 * @throws StorageException if some error occurs
	 */
	void cleanup(StorageRoot root) throws IOException, StorageException;
}
