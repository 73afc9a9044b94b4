/*
 * Per-user-space store of query definitions keyed by CRDInfoKey. create and update take a whole
 * CRDInfo, while get, delete and getParamInfos find one definition by key. Completed runs are
 * addressed by int task IDs, singly or in arrays, and listings come back as Vectors. Every call
 * names the user space first and may throw CRDManageException.
 */
package jet.server.api.crd;

import java.util.List;
import java.util.Vector;

public interface CRDManager
{
	public abstract void createCRD(String userSpaceName, CRDInfo crdInfo)
			throws CRDManageException;

	public abstract CRDInfo getCRD(String userSpaceName, CRDInfoKey key)
			throws CRDManageException;

	public abstract void deleteCRD(String userSpaceName, CRDInfoKey key)
			throws CRDManageException;

	public abstract void updateCRD(String userSpaceName, CRDInfo crdInfo)
			throws CRDManageException;

	public abstract Vector listCRDs(String userSpaceName)
			throws CRDManageException;

	public abstract Vector listRunningCRDs(String userSpaceName)
			throws CRDManageException;

	public abstract void deleteCompletedCRD(String userSpaceName, int taskID)
			throws CRDManageException;

	public abstract void deleteCompletedCRD(String userSpaceName, int[] taskIDs)
			throws CRDManageException;

	public abstract CompletedCRDInfo getCompletedCRD(String userSpaceName,
			int taskID) throws CRDManageException;

	public abstract Vector listCompletedCRDs(String userSpaceName)
			throws CRDManageException;

	/**
	 * Takes a CRDInfoKey although the parameter is named crdInfo, and returns a List rather than a
	 * Vector.
	 */
	public abstract List getParamInfos(String userSpaceName, CRDInfoKey crdInfo)
		throws CRDManageException;
}
