/*
 * Holds one CRD result, keyed by a result key, with optional maps of parameter values and their
 * display values; the constructor stores the result type in an inherited field. Release frees the
 * maps and the key only after the parent's release has run, and only once the result is
 * unreferenced and expired.
 */
package jet.server.crd;

import java.util.Map;

public class CRDSimpleResult extends AbstractCRDResult {
	private static final long serialVersionUID = -1054366909101792366L;

	private CRDResultKey resultKey;
	
	
	private Map paramValueList;
	private Map paramDisplayValueList;

	public CRDSimpleResult(CRDResultKey rkey, int type){
		this.resultKey = rkey;
		this.type = type;
	}

	@Override
	protected void release() {
		super.release();
		
		// Runs after the parent release, so the reference count and expiry that release leaves
		// decide whether this result's own state is dropped.
		if(refrencedCount <=0 && isExpired()) {
			resultKey=null;
			if (paramValueList != null)
				paramValueList.clear();
			paramValueList=null;
			if(paramDisplayValueList != null)
				paramDisplayValueList.clear();
			paramDisplayValueList=null;
		}
	}

	public CRDResultKey getResultKey() {
		return resultKey;
	}

	public void setResultKey(CRDResultKey resultKey) {
		this.resultKey = resultKey;
	}

	public long getResultId(){
		return resultKey.getResultId();
	}

    public void setResultId(long l){
        resultKey.setResultId(l);
    }

    public Map getParamDisplayValueList() {
    	return paramDisplayValueList;
    }
    
	public void setParamDisplayValueList(Map paramDisplayValueList) {
		this.paramDisplayValueList = paramDisplayValueList;
	}
	
	public Map getParamValueList() {
		return paramValueList;
	}
	
	public void setParamValueList(Map paramValueList) {
		this.paramValueList = paramValueList;
	}

    public String toString(){
    	return new StringBuffer("{").append(this.resultKey.toStr()).append(", ").append(super.toStr()).append("}").toString();
    }
}
