/*
 * Captures, for one report object, its instance name and the values used when linking from it to
 * another report. `RunTimeTools` computes those values according to the kind of object. The values
 * are exposed as the `ActionWithValueInfo` value list and can be looked up by column name. At
 * trace level 4 every value is logged.
 */
package jet.web.dhtml;

import com.mirevo.util.JDLog;

import java.util.List;

import jet.datastream.DSArea;
import jet.datastream.DSCTField;
import jet.datastream.DSField;
import jet.datastream.DSPicture;
import jet.datastream.JRObjectResult;
import jet.rptengine.util.RunTimeTools;
import jet.rptservice.api.design.ActionWithValueInfo;
import jet.util.DbValueComparer;

public class LinkReportInfo implements ActionWithValueInfo
{
    private String objectName = null;
    private List linkValues = null;

    public LinkReportInfo(JRObjectResult dsObj)
    {
        objectName = dsObj.getJetObjInstName();

        RunTimeTools tool = new RunTimeTools();

        // The cross-tab field case is tested first; an object of none of these kinds leaves
        // linkValues null.
        if ((Object) dsObj instanceof DSCTField) {
            linkValues = tool.getLinkReportValues((DSCTField) (Object) dsObj);
        } else if (dsObj instanceof DSField) {
            linkValues = tool.getLinkReportValues((DSField) dsObj);
        } else if (dsObj instanceof DSPicture) {
            linkValues = tool.getLinkReportValues((DSPicture) dsObj);
        } else if (dsObj instanceof DSArea) {
            linkValues = tool.getLinkReportValues((DSArea) dsObj);
        }

        // Logs the object, the tool, and each comparer's column name and value, writing NULL when
        // the value is absent.
        if (JDLog.isTrace(4)) {
            JDLog.trace(4, "create LinkReportInfo...");

            StringBuffer sb = new StringBuffer();
            sb
            .append(" dsObj:")
            .append(dsObj);

            sb
            .append(" tool:")
            .append(tool);

            if (linkValues != null) {
                sb.append("\n");

                int len = linkValues.size();

                for(int i=0;i<len;i++){
                     DbValueComparer compaprer = (DbValueComparer)linkValues.get(i);

                     if(compaprer != null){
                        sb
                        .append(" compaprer: DbValueComparer")
                        .append(compaprer.hashCode());

                        sb
                        .append(" name:")
                        .append(compaprer.getColumnName());

                        if(compaprer.getValue() != null){
                            sb
                            .append(" value:")
                            .append(compaprer.getValueString());
                        }else{
                             sb
                             .append(" value: NULL");
                        }
                     }
                }
            }

            JDLog.trace(4, sb.toString());
        }
    }

    public String getObjectName()
    {
        return objectName;
    }

    /**
     * Empties the same list that getAvailableValues returned, so callers still holding it see it
     * emptied.
     */
    public void clear()
    {
        objectName = null;

        if (linkValues != null) {
            linkValues.clear();
            linkValues = null;
        }
    }

    @Override
    public List getAvailableValues()
    {
        return linkValues;
    }

    /**
     * Linear scan that returns the value string of the first comparer whose column name equals
     * fieldName, or null when none does; linkValues must be non-null.
     */
    public String getFieldValue(String fieldName)
    {
        for (int i = 0; i < linkValues.size(); i++) {
             DbValueComparer dbValueComparer = (DbValueComparer)linkValues.get(i);

            if (fieldName.equals(dbValueComparer.getColumnName()))
            {
                return dbValueComparer.getValueString();
            }
        }

        return null;
    }
}
