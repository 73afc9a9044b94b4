/*
 * Holds a table's advanced selection options: a parameter name, a top-N count, an otherName string
 * and a selection mode string. The three mode constants come from the first three entries of
 * EnumerationConstant.SELECTTYPE_STR_NAMES when the class loads.
 */
package jet.api;

import jet.naming.EnumerationConstant;

public class TableAdvanceOption implements Cloneable
{
    
    public TableAdvanceOption()
    {
        // Gives topN -1 and null names; the mode defaults to SELECT_N_ALL.
        this(null, -1, null);
    }

    public TableAdvanceOption(String parameterName, int topN, String otherName)
    {
        selectType = SELECT_N_ALL;
        this.parameterName = parameterName;
        this.topN = topN;
        this.otherName = otherName;
    }

    public TableAdvanceOption(String mode, String parameterName, int topN, String otherName)
    {
        selectType = SELECT_N_ALL;
        // mode replaces the default, so a null mode leaves selectType null.
        selectType = mode;
        this.parameterName = parameterName;
        this.topN = topN;
        this.otherName = otherName;
    }

    public void setTopN(int topN)
    {
        this.topN = topN;
    }

    public int getTopN()
    {
        return topN;
    }

    public void setParameterName(String parameterName)
    {
        this.parameterName = parameterName;
    }

    public String getParameterName()
    {
        return parameterName;
    }

    public void setOtherName(String otherName)
    {
        this.otherName = otherName;
    }

    public String getOtherName()
    {
        return otherName;
    }

    public Object clone()
    {
        Object copy = null;
        try
        {
            // Object.clone gives a shallow copy of all four fields, so the strings are shared. The
            // class implements Cloneable, so the catch branch is not expected to run.
            copy = super.clone();
        }
        catch(CloneNotSupportedException e)
        {
            e.printStackTrace();
        }
        return copy;
    }

    private String parameterName;
    private int topN;
    private String otherName;
    private String selectType;
    public static final String SELECT_N_ALL;
    public static final String SELECT_N_TOP;
    public static final String SELECT_N_BOTTOM;

    /**
     * Runs once at class load; SELECTTYPE_STR_NAMES must have at least three entries.
     */
    static 
    {
        SELECT_N_ALL = EnumerationConstant.SELECTTYPE_STR_NAMES[0];
        SELECT_N_TOP = EnumerationConstant.SELECTTYPE_STR_NAMES[1];
        SELECT_N_BOTTOM = EnumerationConstant.SELECTTYPE_STR_NAMES[2];
    }
}
