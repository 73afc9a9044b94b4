/*
 * Describes one node of the server's resource tree as seen by a user: its path, name, parent,
 * display name and description, which kind of node it is, and its version, archive, sharing,
 * linking, profile and custom-field settings. ResourceManager.getPathInfo returns it for a user ID
 * and a path, and the record is Serializable. getRealPath and getFileInfo are the only members
 * that declare RptServerException.
 */
package jet.server.api;

import java.io.Serializable;

public abstract interface PathInfo
  extends Serializable
{
  public abstract String getUserID();

  public abstract String getPath();

  public abstract String getName();

  public abstract String getParentPath();

  public abstract String getRealPath()
    throws RptServerException;

  public abstract String getDescription();

  public abstract boolean isResourceNode();

  public abstract boolean isDir();

  public abstract boolean isFile();

  public abstract boolean isCatalog();

  public abstract boolean isLC();

  public abstract boolean isXmlCatalog();

  public abstract boolean isReport();

  public abstract boolean isSelfContainReport();

  public abstract boolean isRptReport();

  public abstract boolean isXmlReport();

  public abstract String getDisplayName();

  public abstract boolean isStudioReport();

  public abstract boolean isAdhocReport();

  public abstract boolean isLiveReport();

  public abstract boolean isJDashboard();

  public abstract boolean isShared();

  public abstract String[] getFileInfo()
    throws RptServerException;

  public abstract boolean isResult();

  public abstract boolean isInUserDir();

  public abstract int getMaxVersionAmount();

  /**
   * Takes a user ID as an argument, so ownership can be tested for any user, not only the one
   * getUserID returns.
   */
  public abstract boolean isOwner(String userID);

  public abstract int getLatestVersionNumber();

  public abstract boolean isArchiveNewVersion();

  public abstract boolean isEnableArchivePolicy();

  public abstract boolean isDynamic();

  public abstract boolean isEnableDynamicResource();

  public abstract boolean isEnableLinkedCatalog();

  public abstract String getLinkedCatalog();

  public abstract boolean isUseInherited();

  public abstract String getProfileName();

  public abstract long getLastModified();

  public abstract boolean isEnableNLS();

  public abstract Object getCustomFieldValue(String fieldName);

  /**
   * The status is a byte here, while OndemandReportRecord.getStatus returns a String.
   */
  public abstract byte getStatus();
}
