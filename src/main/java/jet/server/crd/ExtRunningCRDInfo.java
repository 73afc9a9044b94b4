package jet.server.crd;

import jet.server.api.crd.CompletedCRDInfo;

/**
 * A run of a CRD that has not finished yet: its CRD, ID and start time.
 */
public class ExtRunningCRDInfo extends CompletedCRDInfo
{
    private static final long serialVersionUID = 1L;

    public ExtRunningCRDInfo(ExtCRDInfo crdInfo)
    {
        super(crdInfo);
        // The ID and start time come from the CRD of the run.
        setId(crdInfo.getId());
        setStartTime(crdInfo.getStartTime());
    }
}
