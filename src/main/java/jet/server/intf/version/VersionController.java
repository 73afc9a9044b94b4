package jet.server.intf.version;

import java.util.Vector;

import jet.server.intf.jrs.SchedulingService;
import jet.server.intf.resource.ResourceInfo;
import jet.server.jrc.version.VersionFolderManager;
import jet.util.IntKeyHashtable;

/**
 * The VersionController interface is the controller of versions of report result and list calendar. 
 * It is the only access to version info in database, and provides services of creating, deleting, updating and retrieving version. 
 * 
 */
public interface VersionController {

	/**
	 * This method adds a version of the resoruce to version table with its ID.
	 * 
	 * @param info resoruceInfo
	 * @param recId record ID
	 * @param user user
	 * @return version number
	 */
	public int addVersion(ResourceInfo info, int recId, String user);
	
	
	/**
	 * This method updates the version info of the resource with the path and indicate version number
	 * 
	 * @param info resource info
	 * @param recId record ID
	 * @param newVersion new version number
	 * @param user user
	 */
	public void updateVersion(ResourceInfo info, int recId, int newVersion, String user);

	/**
	 * This method returns the history information of the given version of the resource.
	 * 
	 * @param resourceId resource ID
	 * @param version version number
	 * @param type the resource type
	 * @return A resourceInfo containing the history information including the subclasses of ResourceInfo
	 */
	public ResourceInfo getVersion(int resourceId, int version, int type);
	
	/**
	 * Get version by resourceId and version's id.
	 * 
	 * @return  the version
	 */
	public ResourceInfo getVersionByID(int resourceId, int versionId);
	
	/**
	 * Remove a version by version id.
	 * 
	 * @param resourceId  the resource id
	 * @param versionId  the version id
	 * @return  true if remove a version successfully
	 */
	public boolean removeVersionByID(int resourceId, int versionId);

	/**
	 * This method returns the history information of the latest version of the resoruce.
	 * 
	 * @param recId resource ID
	 * @param type the given type, same as types in {@link ResourceInfo}
	 * @return A resourceInfo containing the history information including the subclasses of ResourceInfo
	 */
	public ResourceInfo getLatestVersion(int recId, int type);

	/**
	 * This method returns the history info of resource.
	 * 
	 * @param recId resource ID
	 * @param type the given type, same as types in {@link ResourceInfo}
	 * @return history hashtable
	 */
	public IntKeyHashtable getVersions(int recId, int type);

	/**
	 * Remove a version of a resource.
	 *
	 * @param recId  the resource id
	 * @param version version number
	 * @param type  the given type, same as types in {@link ResourceInfo}
	 * @return  true if remove a version successfully
	 */
	public boolean removeVersion(int recId, int version, int type);

	/**
	 * @param recId  the resource id
	 * @param type  the given type, same as types in {@link ResourceInfo}
	 * @return true if removeAllVersions() operation is success
	 */
	public boolean removeVersions(int recId, int type);
	
	/**
	 * Adjust versions according to the new MaxVerNum of a resource
	 * 
	 * @param recId resource ID
	 * @param newMaxNum number of maximum versions
	 * @param type  the given type, same as types in {@link ResourceInfo}
	 * @return true if the adjustVersions() operation is success
	 */
	public boolean adjustVersions(int recId, int newMaxNum, int type);

	/**
	 * This method sets the VersionFolderManager in this VersionManager.
	 * 
	 * @param s Version Folder 
	 */
	public void setVersionFolderManager(String s);

	/**
	 * Gets the VersionFolderManager.
	 */
	public VersionFolderManager getVersionFolderManager();

	/**
	 * This method updates the amount of version folders. 
	 * 
	 * @param newValue new amount
	 */
	public void chgVerFldNum(int newValue);

	/**
	 * This method returns the archive path. If the archive pattern is different between RepositoryManager and VersionManager, 
	 * return the archive path string corresponding to VersionManager.
	 * 
	 * @param fileName file name
	 * @return archive path. If archive patterns are identical, return fileName
	 */
	public String getArchivePath(String fileName);

	/**
	 * Sets the scheduling service in this server.
	 */
	public void setSchedulingService(SchedulingService s);

	/**
	 * This method removes expired dynamic result(contains dynamic report) when all versions of a resource are expired.
	 */
	public void expireDynamicResultDelete();

	/**
	 * This method returns whether or not there are results with the given task ID in this server.
	 * @param taskID task ID of the task
	 * @return <code>true</code> if there are results; <code>false</code> otherwise
	 */
	public boolean hasResultWithTaskID(String taskID);
	
	/**
	 * Removes results of application.
	 * @param catalogId application id
	 */
	public void removeResultsByCatalog(int catalogId);
	
	/**
	 * Gets results by report's id.
	 * @param id report id
	 * @return the result
	 */
	public Vector getResultByReport(int id);
	
	/**
	 * Gets results by application's id.
	 * @param id application id
	 * @return the results
	 */
	public Vector getResultByCatalog(int id);
	
	/**
	 * Updates viewed info of result version.
	 * 
	 * @param recId  the result id
	 * @param format  the format string
	 * @param version  the result version
	 * @param userName  the user
	 * @param time  the viewing timestamp
	 */
	public void updateViewedFormats(int recId, String format, int version, String userName, long time);
}
