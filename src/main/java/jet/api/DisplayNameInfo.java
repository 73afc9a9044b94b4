/*
 * Holds the display settings of one resource: its display name, four flags (sort, filter, drill,
 * search) that start true, a formulaed flag, and per-group sort flags. The group flags live in a
 * table keyed by the upper-cased group name. setGroupSort writes that table, and getGroupSorts and
 * toString read it.
 */
package jet.api;

import java.util.Enumeration;
import java.util.Hashtable;

public class DisplayNameInfo {
    String resourceName;
    String displayName;
    boolean sort = true;
    boolean filter = true;
    boolean drill = true;
    boolean search = true;

    boolean formulaed;

    
    /**
     * Maps an upper-cased group name to a Boolean sort flag; both constructors create it, so it is
     * never null.
     */
    Hashtable groupSorts;

    public DisplayNameInfo(String resourceName, String displayName, boolean sort,
                           boolean filter, boolean drill, boolean search) {
        this.resourceName = resourceName;
        this.displayName = displayName;
        this.sort = sort;
        this.filter = filter;
        this.drill = drill;
        this.search = search;
        groupSorts = new Hashtable();
    }

    /**
     * Leaves displayName null and all four flags at their true defaults.
     */
    public DisplayNameInfo(String resourceName) {
        this.resourceName = resourceName;
        groupSorts = new Hashtable();
    }

    
    public String getDisplayName() {
        return displayName;
    }

    
    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    
    public boolean isDrill() {
        return drill;
    }

    
    public void setDrill(boolean drill) {
        this.drill = drill;
    }

    
    public boolean isFilter() {
        return filter;
    }

    
    public void setFilter(boolean filter) {
        this.filter = filter;
    }

    
    public boolean isSearch() {
        return search;
    }

    
    public void setSearch(boolean search) {
        this.search = search;
    }

    
    public boolean isSort() {
        return sort;
    }

    
    public void setSort(boolean sort) {
        this.sort = sort;
    }

    
    public String getResourceName() {
        return resourceName;
    }

	public String toString() {
		String retStr = "DispNameInfo[ resourceName:" + resourceName + ", displayName:" + displayName
			+ ", sort:" + sort + ", filter:" + filter + ", drill:" + drill + ", search:" + search+ ", formulaed:" + formulaed;
		// Group entries come out in the table's enumeration order, which need not match the order
		// they were added; each value is unboxed from the Boolean stored by setGroupSort.
		Enumeration emKey = groupSorts.keys();
		String groupName = null;
		boolean groupSort;
		int groupIdx = 1;
		while (emKey.hasMoreElements()){
			groupName = (String)emKey.nextElement();
			groupSort = ((Boolean) groupSorts.get(groupName)).booleanValue();
			retStr += ", Sort in Group " + groupName + ":" + groupSort;
		}
		retStr += "]\n";
		return retStr;
	}
    

    
    public boolean isFormulaed() {
        return formulaed;
    }

    
    public void setFormulaed(boolean formulaed) {
        this.formulaed = formulaed;
    }

    
    /**
     * Returns the live table, not a copy, so changes made through it show up in this object.
     */
    Hashtable getGroupSorts() {
        return groupSorts;
    }

    
    /**
     * The first flag stored for a group wins: setGroupSort("Region", false) then
     * setGroupSort("REGION", true) keeps false, since both fold to the key REGION. groupName must
     * not be null because toUpperCase is called on it.
     */
    public void setGroupSort(String groupName, boolean groupSort) {
        if (!groupSorts.containsKey(groupName.toUpperCase()))
            groupSorts.put(groupName.toUpperCase(), new Boolean(groupSort));
    }


}
