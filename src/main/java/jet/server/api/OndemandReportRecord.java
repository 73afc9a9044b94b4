/*
 * Describes one on-demand report run as a Serializable record: who ran which report of which
 * catalog, with what parameters and query, when it started and completed, its status and errors,
 * and where its result is stored. Only getters are declared, so callers can read the record but
 * not change it through this type.
 */
package jet.server.api;

import java.io.Serializable;
import java.util.List;
import java.util.Properties;

public abstract interface OndemandReportRecord
  extends Serializable
{
  public abstract String getUserID();

  public abstract String getResult();

  public abstract String getCatalog();

  public abstract String getReportName();

  /**
   * Returns a ReportSheetInfo, the same type that ReportInfo.getCurrentReportSheet returns.
   */
  public abstract ReportSheetInfo getReportSheet();

  public abstract Properties getParameters();

  public abstract String getQuery();

  public abstract long getStartedTime();

  public abstract boolean isCompleted();

  public abstract long getCompletedTime();

  public abstract long getTimeElapse();

  public abstract String getErrorMessage();

  public abstract List getEngineErrors();

  public abstract int getCatalogVersionNumber();

  public abstract int getReportVersionNumber();

  public abstract String getOndemandID();

  public abstract boolean isTempResult();

  public abstract String getResultPath();

  public abstract int getResultVersionNumber();

  public abstract long getDuration();

  public abstract boolean isCancelled();

  public abstract String getStatus();

  public abstract int getFormat();

  public abstract boolean isLocal();
}
