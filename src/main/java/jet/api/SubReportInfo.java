/*
 * Stores a sub-report's key, report name, flag and three lists for reading within the package.
 */
package jet.api;

import java.util.List;

public class SubReportInfo
{
    
    public SubReportInfo(String key, String reportName, boolean flag, List vars, List fs, List rs)
    {
        this.key = key;
        this.reportName = reportName;
        this.flag = flag;
        // The argument order differs from the field order: vars goes to listA, fs to listB and rs
        // to listC.
        listB = fs;
        listA = vars;
        listC = rs;
    }

    String getKey()
    {
        return key;
    }

    String getReportName()
    {
        return reportName;
    }

    boolean isFlag()
    {
        return flag;
    }

    List getListA()
    {
        return listA;
    }

    List getListC()
    {
        return listC;
    }

    List getListB()
    {
        return listB;
    }

    private String key;
    private String reportName;
    private boolean flag;
    private List listA;
    private List listB;
    private List listC;
}
