package jet.server.intf.jrs;

import java.util.Vector;

import jet.server.intf.resource.ResourceInfo;
import jet.util.IntKeyHashtable;

/**
 * The versions of the resources of a realm (type 1 catalog, 2 report, 3 result): adding,
 * reading and removing them, the archive folders of result versions, and the expiry of results.
 */
public interface VersionService
{
	/**
	 * Takes no type argument, while the reading and removing calls below need one.
	 */
	public int addVersion(ResourceInfo info, int resourceId, String user);

	public void updateVersion(ResourceInfo info, int resourceId, int version, String user);

	/**
	 * type is 1 for catalog, 2 for report and 3 for result, as for every call here with a type.
	 * getVersion takes the version number, getVersionByID the record id.
	 */
	public ResourceInfo getVersion(int resourceId, int version, int type);

	public ResourceInfo getVersionByID(int id, int type);

	public ResourceInfo getLatestVersion(int resourceId, int type);

	public IntKeyHashtable getVersions(int resourceId, int type);

	public boolean removeVersion(int resourceId, int version, int type);

	public boolean removeVersionByID(int id, int type);

	public boolean removeVersions(int resourceId, int type);

	/** Keeps no more than amount versions of the resource. */
	public boolean adjustVersion(int resourceId, int type, int amount);

	public void setSchedulingService(SchedulingService schedulingService);

	/** Deletes the results of dynamic resources that have expired. */
	public void expireDynamicResultDelete();

	/**
	 * Takes the catalog's resource id, as getResultByCatalog does.
	 */
	public void removeResultsByCatalog(int catalogId);

	public Vector getResultByReport(int reportId);

	public Vector getResultByCatalog(int catalogId);

	/**
	 * formats is a long, the same type as ResultInfo's result formats.
	 */
	public void updateViewedFormats(int resourceId, String path, int version, String viewedType, long formats);

	/** A new archive folder for the result versions of the user given. */
	public String getArchivePath(String name);
}
