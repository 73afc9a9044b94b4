package jet.server.intf.resource;

/**
 * A resource of the resource tree: a catalog, a report, a result or a library component. Its
 * versions sit under it; a report keeps its result versions in a "result" resource under it.
 */
public interface Resource extends Node {
	/**
	 * @return the resource type, one of ResourceInfo's CATALOG, REPORT, RESULT and LC
	 */
	int getResourceType();

	/**
	 * @return the content of the latest version
	 */
	ResourceInfo getEntity();

	int getLatestVersionNumber();

	/**
	 * For a report, the "result" resource under it that holds its result versions.
	 */
	Resource getResult();

	void setResult(Resource result);

	/**
	 * Compare VersionService.adjustVersion, which keeps no more than a given amount of versions.
	 */
	int getMaxVersionAmount();

	void setMaxVersionAmount(int amount);

	boolean isArchiveNewVersion();

	boolean isEnableArchivePolicy();

	/**
	 * @return the directory the resource's file lives in
	 */
	String getRealDir();

	boolean isEnableNLS();

	void setIsEnableNLS(boolean enableNLS);

	byte getStatus();

	void setStatus(byte status);

	/**
	 * Forgets the versions held by this resource.
	 */
	void removeVersions();
}
