/*
 * Maps string ids to dynamic query infos in a Hashtable. A lookup of an unknown id returns null,
 * set replaces any earlier entry, and a null id or value throws NullPointerException.
 */
package jet.web.dhtml.noise;

import java.util.Hashtable;

import jet.rptservice.api.IDynamicQueryInfo;
import jet.rptservice.api.IDynamicQueryInfoProvider;

public class DynamicQueryInfoProvider implements IDynamicQueryInfoProvider{

	private Hashtable dynamicQueryInfos ;
	
	public DynamicQueryInfoProvider(){
		dynamicQueryInfos = new Hashtable();		
	}
	public IDynamicQueryInfo getDynamicQueryInfo(String id) {
		return (IDynamicQueryInfo)dynamicQueryInfos.get(id);
	}
	public void setDynamicQueryInfo(String id,IDynamicQueryInfo queryInfo){
		dynamicQueryInfos.put(id, queryInfo);
	}

}
