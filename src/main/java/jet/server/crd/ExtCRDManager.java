package jet.server.crd;

import jet.server.api.crd.CRDInfoKey;
import jet.server.api.crd.CRDManageException;

/**
 * What the server asks of its CRD manager beyond the API: refreshing and dropping the result of a
 * CRD, and upgrading the CRDs of a catalog that was replaced.
 */
public interface ExtCRDManager
{
    public boolean updateCRDResult(CRDInfoKey key) throws CRDManageException;

    public void deleteCRDResult(CRDInfoKey key) throws CRDManageException;

    /**
     * catalogPath names the replaced catalog whose CRDs are brought up to it.
     */
    public void upgradeCRD(String catalogPath) throws CRDManageException;
}
