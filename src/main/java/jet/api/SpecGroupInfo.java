/*
 * Groups SpecifieldDes entries with a flag for including other values and the name used for them.
 * The array is exposed and replaced as is, while add copies it into a new array one slot longer
 * each time. count tracks the array length so add knows where to append.
 */
package jet.api;

public class SpecGroupInfo
{
    
    public SpecGroupInfo(SpecifieldDes item, boolean includeOther, String othersName)
    {
        this.includeOther = includeOther;
        this.othersName = othersName;
        // count starts at 0, so this makes a one-slot array and sets count to 1.
        specs = new SpecifieldDes[++count];
        specs[0] = item;
    }

    public SpecGroupInfo(SpecifieldDes items[], boolean includeOther, String othersName)
    {
        this.includeOther = includeOther;
        this.othersName = othersName;
        // The caller's array is kept, not copied, so later changes to it show here.
        specs = items;
        count = items == null ? 0 : items.length;
    }

    public boolean getIncludeOther()
    {
        return includeOther;
    }

    public void setIncludeOther(boolean flag)
    {
        includeOther = flag;
    }

    public String getOthersName()
    {
        return othersName;
    }

    public void setOthersName(String name)
    {
        othersName = name;
    }

    public SpecifieldDes[] getSpecifieldDes()
    {
        return specs;
    }

    public void setSpecifieldDes(SpecifieldDes items[])
    {
        specs = items;
        count = items == null ? 0 : items.length;
    }

    public void add(SpecifieldDes item)
    {
        // Growing by one slot per call means every earlier entry is copied on each add.
        SpecifieldDes temp[] = new SpecifieldDes[count + 1];
        if(specs != null)
            System.arraycopy(specs, 0, temp, 0, count);
        temp[count++] = item;
        specs = temp;
    }

    public String toString()
    {
        String info = ", SpecGroupInfo[";
        // Each entry's text is appended with no separator between entries.
        for(int i = 0; i < specs.length; i++)
            info = info + specs[i].toString();

        info = info + ", IncludeOther:" + includeOther + ", OthersName:" + othersName;
        info = info + "]\n";
        return info;
    }

    SpecifieldDes specs[];
    boolean includeOther;
    String othersName;
    int count;
}
