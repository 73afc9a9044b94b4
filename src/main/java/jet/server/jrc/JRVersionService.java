package jet.server.jrc;

import java.util.Vector;

import jet.server.intf.jrs.SchedulingService;
import jet.server.intf.jrs.VersionService;
import jet.server.intf.resource.ResourceInfo;
import jet.server.jrc.version.VersionControllerImpl;
import jet.util.IntKeyHashtable;

/**
 * The versions of the resources of a realm for its resource tree: each call goes to the realm's
 * version controller, which keeps them in the version tables.
 */
public class JRVersionService implements VersionService {

	private VersionControllerImpl controller;

	public JRVersionService(VersionControllerImpl controller) {
		this.controller = controller;
	}

	public int addVersion(ResourceInfo info, int resourceId, String user) {
		return controller.addVersion(info, resourceId, user);
	}

	public void updateVersion(ResourceInfo info, int resourceId, int version, String user) {
		controller.updateVersion(info, resourceId, version, user);
	}

	public ResourceInfo getVersion(int resourceId, int version, int type) {
		return controller.getVersion(resourceId, version, type);
	}

	public ResourceInfo getVersionByID(int id, int type) {
		return controller.getVersionByID(id, type);
	}

	public ResourceInfo getLatestVersion(int resourceId, int type) {
		return controller.getLatestVersion(resourceId, type);
	}

	public IntKeyHashtable getVersions(int resourceId, int type) {
		return controller.getVersions(resourceId, type);
	}

	public boolean removeVersion(int resourceId, int version, int type) {
		return controller.removeVersion(resourceId, version, type);
	}

	public boolean removeVersionByID(int id, int type) {
		return controller.removeVersionByID(id, type);
	}

	public boolean removeVersions(int resourceId, int type) {
		return controller.removeVersions(resourceId, type);
	}

	/**
	 * Keeps at most amount versions of the resource, dropping the earliest.
	 */
	public boolean adjustVersion(int resourceId, int type, int amount) {
		return controller.adjustVersions(resourceId, type, amount);
	}

	public void setSchedulingService(SchedulingService schedulingService) {
		controller.setSchedulingService(schedulingService);
	}

	public void expireDynamicResultDelete() {
		controller.expireDynamicResultDelete();
	}

	public void removeResultsByCatalog(int catalogId) {
		controller.removeResultsByCatalog(catalogId);
	}

	public Vector getResultByReport(int reportId) {
		return controller.getResultByReport(reportId);
	}

	public Vector getResultByCatalog(int catalogId) {
		return controller.getResultByCatalog(catalogId);
	}

	public void updateViewedFormats(int resourceId, String taskId, int version, String formats,
			long time) {
		controller.updateViewedFormats(resourceId, taskId, version, formats, time);
	}

	public String getArchivePath(String name) {
		return controller.getArchivePath(name);
	}

	public int getDynamicResultVersionId(String taskId, int version) {
		return controller.getDynamicResultVersionId(taskId, version);
	}

	public void clearMem() {
		controller.clearMem();
	}
}
