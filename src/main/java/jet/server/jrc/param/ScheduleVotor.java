/*
 * Votes on deleting a parameter file by comparing it, ignoring case, with the bare file name in
 * each scheduled task's "jrs.param_file" property; any match vetoes the delete.
 */
package jet.server.jrc.param;

import java.util.Properties;
import java.util.Vector;

import jet.cs.CSUtil;
import jet.server.api.RptServerException;
import jet.server.intf.jrs.SchedulingService;
import jet.server.log.ServiceLogger;

public class ScheduleVotor implements DeleteDecisionVoter
{
    private SchedulingService schedulingService;

    public ScheduleVotor(SchedulingService schedulingService)
    {
        this.schedulingService = schedulingService;
    }

    void setSchedulingService(SchedulingService schedulingService)
    {
        this.schedulingService = schedulingService;
    }

    /**
     * Vetoes deletion of a parameter file that a scheduled task still uses.
     * @return -1 for veto, 1 for allow
     */
    public int voteDelete(Object s)
    {
        try
        {
            Vector v = schedulingService.getScheduledTasks();
            if (null != v)
                for (int i = 0; i < v.size(); i++)
                {
                    Properties p = (Properties) v.elementAt(i);
                    String f = CSUtil.getFileNameOnly(p.getProperty("jrs.param_file"));
                    // s is turned into text with "" + s, so a null s is compared as "null" instead
                    // of throwing; a task whose f is null is skipped.
                    if (f != null && f.equalsIgnoreCase("" + s))
                        return -1;
                }
            return 1;
        }
        catch (Exception ex)
        {
            // Failures are logged and answered with 1, so an error while reading the schedule
            // allows the delete rather than blocking it.
            ServiceLogger.logError(ex);
            return 1;
        }
    }

    /**
     * The force flag is ignored; the vote is the same as voteDelete(s).
     */
    public int voteDelete(Object s, boolean force) throws RptServerException
    {
        return voteDelete(s);
    }
}
