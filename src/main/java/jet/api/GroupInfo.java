/*
 * Describes one grouping level: the field grouped by, its order position, a report name and BL
 * name, and a selection mode (all, top N, bottom N or none) with its count. It also holds whether
 * rows outside the selection are kept under otherName, a SpecGroupInfo, and an ordered list of
 * SortInfo entries. The sort list is the array sortInfos, whose first sortInfoCount slots are in
 * use; insertSortInfo grows it by doubling and removeSortInfo shrinks it once it falls below half
 * full. getTopN/setTopN and getSelectN/setSelectN read and write the same selectN field.
 */
package jet.api;

public class GroupInfo {
    
    public final static int ASCENDING = 0;
    
    public final static int DESCENDING = 1;
    
    public final static int NOTSORTED = 3;
    
    /**
     * Selection codes for selectType; they share the values 0 and 1 with the sort codes above, so
     * a bare int does not tell which set it belongs to.
     */
    public final static int SELECTE_TYPE_All = 0;
    
    public final static int SELECTE_TYPE_NONE = 4;
    
    public final static int SELECTE_TYPE_TOP_N = 1;
    
    public final static int SELECTE_TYPE_BOTTOM_N = 2;

    String groupBy;

    String report;

    String blName = "";

    int groupOrder;

    boolean needTopN = false;

    boolean keepOthers = false;

    String otherName = "others";

    /**
     * Count of live entries in sortInfos; slots at or past it are spare capacity and may still
     * hold old references.
     */
    int sortInfoCount;
    SortInfo[] sortInfos;

    SpecGroupInfo specGroupInfo;

    int selectType = SELECTE_TYPE_All;
    int selectN = -1;

    /**
     * This form sets selectN to 5 rather than the field default of -1, so a later
     * setNeedTopN(true) starts with a count of 5. selectType stays SELECTE_TYPE_All and there are
     * no sort entries.
     */
    public GroupInfo(String groupBy, int groupOrder) {
        super();

        this.groupBy = groupBy;
        this.groupOrder = groupOrder;

        needTopN = false;
        selectN = 5;
        keepOthers = false;
        otherName = "others";
    }

    public GroupInfo(String groupBy, int groupOrder, String report) {
        this(groupBy, groupOrder);
        this.report = report;
    }

    public GroupInfo(String groupBy,
                     int groupOrder,
                     boolean needTopN,
                     int topN,
                     boolean keepOthers,
                     String otherName,
                     SortInfo[] sortInfo) {
        super();

        this.groupBy = groupBy;
        this.groupOrder = groupOrder;
        this.needTopN = needTopN;
        this.selectN = topN;
        this.keepOthers = keepOthers;
        this.otherName = otherName;

        // The given array is kept, not copied, so removals or reordering can write into the
        // caller's array until an insert or a shrink replaces it.
        setSortInfo(sortInfo);

        if (needTopN)
            this.selectType = SELECTE_TYPE_TOP_N;

    }

    public GroupInfo(String groupBy,
                     int groupOrder,
                     boolean needTopN,
                     int topN,
                     boolean keepOthers,
                     String otherName,
                     SortInfo[] sortInfo,
                     String report) {
        super();


        this.groupBy = groupBy;
        this.groupOrder = groupOrder;
        this.needTopN = needTopN;
        this.selectN = topN;
        this.keepOthers = keepOthers;
        this.otherName = otherName;
        this.report = report;


        setSortInfo(sortInfo);

        if (needTopN)
            this.selectType = SELECTE_TYPE_TOP_N;
    }

    
    public String getReport() {
        return report;
    }

    
    public void setReport(String report) {
        this.report = report;
    }

    
    public String getGroupBy() {
        return groupBy;
    }

    
    public String getBLName() {
        return blName;
    }

    
    public void setBLName(String blName) {
        this.blName = blName;
    }

    
    public int getGroupOrder() {
        return groupOrder;
    }

    
    public void setGroupOrder(int groupOrder) {
        this.groupOrder = groupOrder;
    }

    
    public boolean getNeedTopN() {
        return needTopN;
    }

    
    public int getTopN() {
        return selectN;
    }

    
    public boolean getKeepOthers() {
        return keepOthers;
    }

    
    public String getOtherName() {
        return otherName;
    }

    
    public void setTopN(int topn) {
        this.selectN = topn;
    }

    
    /**
     * Turning top-N on keeps bottom-N if it was already chosen and otherwise picks top-N; turning
     * it off leaves selectType unchanged, so going back to all rows also needs setSelectType.
     */
    public void setNeedTopN(boolean needTopN) {
        this.needTopN = needTopN;

        if (needTopN &&
            this.selectType != SELECTE_TYPE_BOTTOM_N)
            this.selectType = SELECTE_TYPE_TOP_N;

    }

    
    public void setKeepOthers(boolean keepOthers) {
        this.keepOthers = keepOthers;
    }

    
    public void setOtherName(String otherName) {
        this.otherName = otherName;
    }

    
    /**
     * Returns a fresh array of just the live entries, or null (never an empty array) when there
     * are none; changing the returned array does not change this group's list.
     */
    public SortInfo[] getSortInfo() {
        if (sortInfoCount > 0) {
            SortInfo[] rtn = new SortInfo[sortInfoCount];

            System.arraycopy(sortInfos, 0, rtn, 0, sortInfoCount);

            return rtn;
        } else
            return null;
    }

    
    public void setSortInfo(SortInfo[] sortInfo) {
        if (sortInfo == null || sortInfo.length == 0) {
            this.sortInfos = null;
            this.sortInfoCount = 0;
        } else {
            this.sortInfos = sortInfo;
            this.sortInfoCount = sortInfo.length;
        }
    }

    
    public void addSortInfo(SortInfo si) {
        insertSortInfo(si, sortInfoCount);
    }

    
    /**
     * Valid indexes run from 0 to the current count inclusive, where the count itself appends;
     * anything else returns false and changes nothing. Storage starts at four slots and doubles
     * when full: inserting a fifth entry into a full four-slot array first copies into an
     * eight-slot one.
     */
    public boolean insertSortInfo(SortInfo si, int index) {
          if (index < 0 || index > sortInfoCount)
            return false;

          if (sortInfos == null)
            sortInfos = new SortInfo[4];

          if (sortInfos.length == sortInfoCount) {
            SortInfo[] ds = new SortInfo[sortInfoCount + sortInfoCount];
            System.arraycopy(sortInfos, 0, ds, 0, sortInfoCount);
            sortInfos = ds;
          }

          if (index == sortInfoCount) {
            sortInfos[sortInfoCount++] = si;
          } else {
            // Moves entries index to count-1 one slot right to open the gap; arraycopy handles the
            // overlapping ranges.
            System.arraycopy(sortInfos, index, sortInfos, index + 1,
                             sortInfoCount - index);
            sortInfos[index] = si;
            sortInfoCount++;
          }
          return true;
    }

    
    /**
     * Matches by identity, not equals; a missing entry yields index -1, which the int overload
     * ignores.
     */
    public void removeSortInfo(SortInfo sortInfo) {
        removeSortInfo(indexOfSortInfo(sortInfo));
    }

    
    /**
     * Removes only the last entry whose sort-by name matches ignoring case; no match does nothing.
     */
    public void removeSortInfo(String sortBy) {
        removeSortInfo(indexOfSortInfo(sortBy));
    }

    
    /**
     * Shifts later entries left over the removed slot. Once fewer than half the slots are in use,
     * it copies into an array of count + 1: removing from 4 entries in 8 slots leaves 3, below 4,
     * so the array drops to 4 slots.
     */
    public void removeSortInfo(int index) {
        if (index < 0 || index >= sortInfoCount)
           return;

         if (index < sortInfoCount - 1)
           System.arraycopy(sortInfos, index + 1, sortInfos, index,
                            sortInfoCount - index - 1);
         sortInfoCount--;

         if (sortInfoCount < (sortInfos.length / 2)) {
           SortInfo[] ds = new SortInfo[sortInfoCount + 1];
           System.arraycopy(sortInfos, 0, ds, 0, sortInfoCount);
           sortInfos = ds;
         }
    }

    
    /**
     * Scans from the end, so with duplicate names the highest index wins; sortBy and each live
     * entry must be non-null, since methods are called on them.
     */
    public int indexOfSortInfo(String sortBy) {
        for (int i = sortInfoCount; --i >= 0; )
           if (sortBy.equalsIgnoreCase(sortInfos[i].getSortBy()))
             return i;

         return -1;
    }

    
    public int indexOfSortInfo(SortInfo sortInfo) {
        for (int i = sortInfoCount; --i >= 0; ) {
           if (sortInfo == sortInfos[i]) {
             return i;
           }
         }
         return -1;
    }

    
    /**
     * Swaps the entry with the one before it; index 0 or an out-of-range index does nothing.
     */
    public void upSortInfo(int index) {
        if (index <= 0 || index >= sortInfoCount)
           return;
         SortInfo temp = sortInfos[index];
         sortInfos[index] = sortInfos[index - 1];
         sortInfos[index - 1] = temp;
    }

    
    /**
     * Swaps with the next entry; the last index or any out-of-range one is ignored.
     */
    public void downSortInfo(int index) {
        if (index < 0 || index >= sortInfoCount - 1)
           return;
         SortInfo temp = sortInfos[index];
         sortInfos[index] = sortInfos[index + 1];
         sortInfos[index + 1] = temp;
    }

    
    public boolean isSortIn(String sortByName) {
        for (int i = sortInfoCount; --i >= 0; ) {
           if (sortByName.equalsIgnoreCase(sortInfos[i].getSortBy()))
             return true;
         }
         return false;
    }

    
    public void setSpecGroupInfo(SpecGroupInfo info) {
        specGroupInfo = info;
    }


    
    public SpecGroupInfo getSpecGroupInfo() {
        return specGroupInfo;
    }

    /**
     * Each SortInfo and the SpecGroupInfo are appended through their own toString with no
     * separator between them.
     */
    public String toString() {
        String retStr = "GroupInfo[" +
            "(" + groupBy + "," + groupOrder + ")" +
            ", NeedSelectN:" + needTopN +
            ", SelectN:" + selectN +
            ", KeepOthers:" + keepOthers +
            ", OtherName:" + otherName;

        for (int i = 0; i < sortInfoCount; i++) {
            retStr += sortInfos[i].toString();
        }

        if (specGroupInfo != null)
            retStr += specGroupInfo.toString();

        retStr += "]\n";

        return retStr;
    }


    
    public void setSelectType(int selectType) {
        this.selectType = selectType;
    }

    
    public int getSelectType() {
        return selectType;
    }

    
    public int getSelectN() {
        return selectN;
    }

    
    public void setSelectN(int selectN) {
        this.selectN = selectN;
    }





}
