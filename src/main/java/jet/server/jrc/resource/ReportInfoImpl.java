/*
 * Describes a report resource: it keeps the report's file name, works out the report sub-type from
 * that name's extension each time the name is set, and hands the same file back as the real path.
 */
package jet.server.jrc.resource;

import jet.server.intf.resource.ReportInfo;
import jet.server.intf.resource.ResourceInfo;

public class ReportInfoImpl extends AbstractResourceInfo implements ReportInfo
{
    private static final long serialVersionUID = 1L;

    private String reportFile;

    public ReportInfoImpl()
    {
        super(ResourceInfo.REPORT);
    }

    public String getReportFile()
    {
        return reportFile;
    }

    /**
     * The sub-type follows the file: a page report (.cls), a web report (.wls) or a dashboard (.dsh).
     */
    public void setReportFile(String reportFile)
    {
        this.reportFile = reportFile;
        byte subType = 0;
        if(reportFile != null)
        {
            String lower = reportFile.toLowerCase();
            // The name is lower-cased first, so "Q1.CLS.XML" also counts as a page report.
            if(lower.endsWith(".cls") || lower.endsWith(".cls.xml"))
                subType = ResourceInfo.RPT_CLS;
            else if(lower.endsWith(".wls"))
                subType = ResourceInfo.RPT_WLS;
            else if(lower.endsWith(".dsh"))
                subType = ResourceInfo.RPT_DSH;
        }
        // This runs even when no extension matched, so setting a file with another extension, or
        // null, resets an earlier sub-type to 0.
        setResourceSubType(subType);
    }

    public String getRealPath()
    {
        return reportFile;
    }
}
