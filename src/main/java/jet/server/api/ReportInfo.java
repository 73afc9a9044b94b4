/*
 * Describes a report to its caller: its sheets, parameters, style groups, languages, data sources,
 * embedded images, fonts and subreports, and its queries. Every call can throw RptServerException.
 * Many getters come in two forms, one with no arguments and one taking an int index, and
 * validateParameter also takes that index. Parameter lookups can be narrowed by a parameter name
 * and value plus an engine ID, and getParamEngineId and removeParamEngineById fetch and remove
 * such an ID.
 */
package jet.server.api;

import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Vector;

public abstract interface ReportInfo
{
  public abstract Vector getReportSheetInfos()
    throws RptServerException;

  public abstract Vector getReportSheetInfos(int index)
    throws RptServerException;

  public abstract Vector getParamInfos()
    throws RptServerException;

  public abstract Vector getParamInfos(int index)
    throws RptServerException;

  /**
   * Takes a List of parameters and a Map of values and returns a List, while the other
   * getParamInfos overloads return a Vector.
   */
  public abstract List getParamInfos(List params, Map values)
    throws RptServerException;

  /**
   * The engineId ties the lookup to the same kind of ID that getParamEngineId returns and
   * removeParamEngineById takes.
   */
  public abstract Vector getParamInfosByParam(String paramName, String paramValue, String engineId)
    throws RptServerException;

  public abstract Vector getParamInfosByParam(String paramName, String paramValue, String engineId, int index)
    throws RptServerException;

  public abstract Vector getParamInfosByValue(String paramName, String paramValue, String engineId)
    throws RptServerException;

  public abstract Vector getParamInfosByValue(String paramName, String paramValue, String engineId, int index)
    throws RptServerException;

  /**
   * String-array variant of getParamInfosByValue, which passes several values of one parameter in
   * a single call.
   */
  public abstract Vector getParamInfosByValue(String paramName, String[] paramValues, String engineId, int index)
    throws RptServerException;

  public abstract boolean hasReportParam()
    throws RptServerException;

  public abstract boolean hasReportParam(int index)
    throws RptServerException;

  /**
   * Offered only with an index, and returns a Map rather than a Vector.
   */
  public abstract Map getSheetParamNames(int index)
    throws RptServerException;

  public abstract ReportSheetInfo getCurrentReportSheet()
    throws RptServerException;

  public abstract ReportSheetInfo getCurrentReportSheet(int index)
    throws RptServerException;

  public abstract String getParamEngineId()
    throws RptServerException;

  public abstract String getParamEngineId(int index)
    throws RptServerException;

  public abstract void removeParamEngineById(String engineId)
    throws RptServerException;

  /**
   * Has only the argument-free form, like the image, font and subreport lists below.
   */
  public abstract Vector getAvailableGroupFields()
    throws RptServerException;

  public abstract Vector getOrderOfParams()
    throws RptServerException;

  public abstract Vector getOrderOfParams(int index)
    throws RptServerException;

  public abstract Vector getStyleGroupInfos()
    throws RptServerException;

  public abstract Vector getStyleGroupInfos(int index)
    throws RptServerException;

  public abstract Vector getBooleanColumns()
    throws RptServerException;

  public abstract Vector getAvailableLanguages()
    throws RptServerException;

  public abstract Vector getAvailableLanguages(int index)
    throws RptServerException;

  public abstract boolean hasPageSecurity()
    throws RptServerException;

  public abstract boolean hasPageSecurity(int index)
    throws RptServerException;

  public abstract boolean canExportDHTMLResult()
    throws RptServerException;

  public abstract boolean canExportDHTMLResult(int index)
    throws RptServerException;

  public abstract String getDefaultStyleGroupName()
    throws RptServerException;

  public abstract String getDefaultStyleGroupName(int index)
    throws RptServerException;

  public abstract Vector getReportImageFiles()
    throws RptServerException;

  public abstract Vector getReportFontFiles()
    throws RptServerException;

  public abstract Vector getReportSubreports()
    throws RptServerException;

  public abstract String[] getAllDataSource()
    throws RptServerException;

  public abstract String[] getAllDataSource(int index)
    throws RptServerException;

  public abstract boolean isPortletPreferred()
    throws RptServerException;

  /**
   * Returns a String for the Properties given at the index, and can also throw RptServerException.
   */
  public abstract String validateParameter(int index, Properties params)
    throws RptServerException;

  public abstract Vector getQueryInfos()
    throws RptServerException;
}
