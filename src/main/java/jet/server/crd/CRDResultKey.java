package jet.server.crd;

import java.io.Serializable;

import jet.server.api.crd.CRDInfoKey;

/**
 * Names one result of a cached report data (CRD): the CRD it belongs to, the result version, and
 * the ID the stored result was given.
 */
public class CRDResultKey implements Serializable
{
    private static final long serialVersionUID = 1L;

    private CRDInfoKey crdKey;
    private int resultVersion;
    /**
     * -1 until the stored result is given its ID.
     */
    private long resultId = -1;

    public CRDResultKey(CRDInfoKey crdKey, int resultVersion)
    {
        this.crdKey = crdKey;
        this.resultVersion = resultVersion;
    }

    public CRDInfoKey getCRDKey()
    {
        return crdKey;
    }

    public long getResultId()
    {
        return resultId;
    }

    public void setResultId(long resultId)
    {
        this.resultId = resultId;
    }

    /**
     * The fields without braces, for use inside other strings; toString wraps them.
     */
    public String toStr()
    {
        return "crdKey=" + crdKey + ", resultVersion=" + resultVersion + ", resultId=" + resultId;
    }

    public String toString()
    {
        return "{" + toStr() + "}";
    }
}
