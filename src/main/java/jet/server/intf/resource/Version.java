package jet.server.intf.resource;

import jet.server.api.VersionRecord;

/**
 * One version of a resource, with its content (the entity).
 */
public interface Version extends Node {
	/**
	 * The resource id and the version number together pick this version, as in
	 * VersionService.getVersion.
	 */
	int getResourceID();

	int getVersionNumber();

	ResourceInfo getEntity();

	void setEntity(ResourceInfo entity);

	/**
	 * Converts the version to the record the API hands out.
	 */
	VersionRecord toVersionRecord(ResourceTreeManager manager, String user);
}
