/*
 * Holds a report's top-N setting and an ordered list of SortInfo entries in an array whose first
 * sortCount slots are live. Entries can be appended, inserted or removed, found by object or by
 * sort field name ignoring case, and moved one place up or down. The array grows by doubling from
 * 4 and shrinks once less than half is used. getSortInfo hands out a copy sized to sortCount.
 */
package jet.api;

public class ReportSortInfo
{
    
    public ReportSortInfo(boolean needSortNum, int sortNum)
    {
        this.needTopN = needSortNum;
        this.topN = sortNum;
    }

    public ReportSortInfo(boolean needSortNum, int sortNum, SortInfo infos[])
    {
        this.needTopN = needSortNum;
        this.topN = sortNum;
        setSortInfo(infos);
    }

    public boolean getNeedTopN()
    {
        return needTopN;
    }

    public int getTopN()
    {
        return topN;
    }

    public void setTopN(int num)
    {
        topN = num;
    }

    public void setNeedTopN(boolean need)
    {
        needTopN = need;
    }

    /**
     * A null or empty array resets to no entries; otherwise the caller's array itself is kept and
     * all its slots count as entries.
     */
    public void setSortInfo(SortInfo infos[])
    {
        if(infos == null || infos.length == 0)
        {
            sortInfos = null;
            sortCount = 0;
        } else
        {
            sortInfos = infos;
            sortCount = infos.length;
        }
    }

    public void addSortInfo(SortInfo info)
    {
        insertSortInfo(info, sortCount);
    }

    public boolean insertSortInfo(SortInfo info, int i)
    {
        if(i < 0 || i > sortCount)
            return false;
        if(sortInfos == null)
            sortInfos = new SortInfo[4];
        // Example: a kept three-element array is full, so the next insert doubles it to six.
        if(sortInfos.length == sortCount)
        {
            SortInfo temp[] = new SortInfo[sortCount + sortCount];
            System.arraycopy(sortInfos, 0, temp, 0, sortCount);
            sortInfos = temp;
        }
        if(i == sortCount)
            sortInfos[sortCount++] = info;
        else
        {
            // Shifts entries i..sortCount-1 one slot right to open slot i.
            System.arraycopy(sortInfos, i, sortInfos, i + 1, sortCount - i);
            sortInfos[i] = info;
            sortCount++;
        }
        return true;
    }

    public void removeSortInfo(SortInfo info)
    {
        removeSortInfo(indexOfSortInfo(info));
    }

    public void removeSortInfo(String sortBy)
    {
        removeSortInfo(indexOfSortInfo(sortBy));
    }

    public void removeSortInfo(int i)
    {
        if(i < 0 || i >= sortCount)
            return;
        if(i < sortCount - 1)
            System.arraycopy(sortInfos, i + 1, sortInfos, i, (sortCount - i) - 1);
        sortCount--;
        // Example: length 8, count drops to 3, and 3 < 4, so the array is cut to 4 slots with one
        // spare.
        if(sortCount < sortInfos.length / 2)
        {
            SortInfo temp[] = new SortInfo[sortCount + 1];
            System.arraycopy(sortInfos, 0, temp, 0, sortCount);
            sortInfos = temp;
        }
    }

    public int indexOfSortInfo(String field)
    {
        // Searching from the end returns the last matching index; field must be non-null, and each
        // live entry's sort field is compared ignoring case.
        for(int i = sortCount; --i >= 0;)
            if(field.equalsIgnoreCase(sortInfos[i].getSortBy()))
                return i;

        return -1;
    }

    public int indexOfSortInfo(SortInfo item)
    {
        // Compares by identity, not equals.
        for(int i = sortCount; --i >= 0;)
            if(item == sortInfos[i])
                return i;

        return -1;
    }

    public void upSortInfo(int i)
    {
        // Index 0 and out-of-range indices are ignored; otherwise the entry swaps with the one
        // before it.
        if(i <= 0 || i >= sortCount)
        {
            return;
        } else
        {
            SortInfo temp = sortInfos[i];
            sortInfos[i] = sortInfos[i - 1];
            sortInfos[i - 1] = temp;
            return;
        }
    }

    public void downSortInfo(int i)
    {
        // The last entry cannot move down, so it and out-of-range indices are ignored.
        if(i < 0 || i >= sortCount - 1)
        {
            return;
        } else
        {
            SortInfo temp = sortInfos[i];
            sortInfos[i] = sortInfos[i + 1];
            sortInfos[i + 1] = temp;
            return;
        }
    }

    public boolean isSortIn(String field)
    {
        for(int i = sortCount; --i >= 0;)
            if(field.equalsIgnoreCase(sortInfos[i].getSortBy()))
                return true;

        return false;
    }

    public SortInfo[] getSortInfo()
    {
        SortInfo temp[] = new SortInfo[sortCount];
        // With no entries the result is an empty array, not null.
        if(sortCount > 0)
            System.arraycopy(sortInfos, 0, temp, 0, sortCount);
        return temp;
    }

    boolean needTopN;
    int topN;
    int sortCount;
    SortInfo sortInfos[];
}
