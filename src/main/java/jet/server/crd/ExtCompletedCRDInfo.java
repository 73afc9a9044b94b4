package jet.server.crd;

import jet.server.api.crd.CompletedCRDInfo;

/**
 * A finished run of a CRD.
 */
public class ExtCompletedCRDInfo extends CompletedCRDInfo
{
    private static final long serialVersionUID = 1L;

    public ExtCompletedCRDInfo(ExtCRDInfo crdInfo)
    {
        // Adds nothing to what CompletedCRDInfo takes from the CRD.
        super(crdInfo);
    }
}
