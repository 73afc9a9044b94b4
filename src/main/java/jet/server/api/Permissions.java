/*
 * Collects the permission vocabulary of the server: String labels for operations, and Permission
 * constants copied from JPermissionImpl. On its first call, elements() builds a static Vector
 * holding eight of those Permission constants. Each later call returns an Enumeration over that
 * same Vector.
 */
package jet.server.api;

import java.security.acl.Permission;
import java.util.Enumeration;
import java.util.Vector;

import jet.cs.jacl.JPermissionImpl;

public class Permissions
{
  /**
   * Null until elements() first runs, then holds visible, read, write, execute, schedule, delete,
   * grant and update-status. It leaves out the analysis-report, deploy-report and
   * advanced-properties permissions.
   */
  private static Vector ACCESS_ADVANCED_PROPERTIES;
  /**
   * String labels for operations; none of them is added to the list that elements() enumerates.
   */
  public static final String P_BROWSER = "Browse";
  public static final String P_NODE_VISIBLE = "Visible";
  public static final String P_CAT_RPT_POST = "POST Catalog and Report";
  public static final String P_FONT_POST = "POST Fonts";
  public static final String P_RPT_RUN = "Run Report";
  public static final String P_RST_VIEW = "View Result";
  public static final String P_SKD_POST = "POST Schedule";
  public static final String P_SKD_STOP = "Stop Schedule";
  public static final String P_SKD_DELETE = "Delete Schedule";
  public static final String P_SKD_ENABLE = "Enable Schedule";
  public static final String P_SKD_DISABLE = "Disable Schedule";
  public static final String P_SKD_EXPORT = "Export Schedule To Script File";
  public static final String P_SKD_IMPORT = "Import Schedule From Script File";
  public static final String P_VER_DELETE = "Delete Version";
  public static final String P_VER_VIEW = "View Version";
  public static final String P_VER_AMOUNT_SET = "Set Version Amount";
  public static final String P_RPT_OPEN = "Open Report";
  public static final String P_RPT_CREATE = "Create Report";
  public static final String P_RPT_MODIFY = "Modify Report";
  public static final String P_RPT_DELETE = "Delete Report";
  public static final String P_CAT_OPEN = "Open Catalog";
  public static final String P_CAT_MODIFY = "Modify Catalog";
  public static final String P_CAT_DELETE = "Delete Catalog";
  /**
   * Each constant is assigned the matching JPermissionImpl field, so both names refer to the same
   * Permission object.
   */
  public static final Permission P_VISIBLE = JPermissionImpl.VISIBLE;
  public static final Permission P_READ = JPermissionImpl.READ;
  public static final Permission P_WRITE = JPermissionImpl.WRITE;
  public static final Permission P_EXECUTE = JPermissionImpl.EXECUTE;
  public static final Permission P_SCHEDULE = JPermissionImpl.SCHEDULE;
  public static final Permission P_DELETE = JPermissionImpl.DELETE;
  public static final Permission P_GRANT = JPermissionImpl.GRANT;
  public static final Permission P_UPDATE_STATUS = JPermissionImpl.UPDATE_STATUS;
  public static final Permission P_CREATE_ANALYSIS_REPORT = JPermissionImpl.CREATE_ANALYSIS_REPORT;
  public static final Permission P_DEPLOY_REPORT = JPermissionImpl.DEPLOY_REPORT;
  public static final Permission P_ACCESS_ADVANCED_PROPERTIES = JPermissionImpl.ACCESS_ADVANCED_PROPERTIES;

  /**
   * Fills the static field only when it is still null, in the order shown, and that is the order
   * the Enumeration yields. Because the Vector is kept and reused, every call enumerates the same
   * eight entries.
   */
  public static Enumeration elements() {
    if (ACCESS_ADVANCED_PROPERTIES == null) {
      ACCESS_ADVANCED_PROPERTIES = new Vector();
      ACCESS_ADVANCED_PROPERTIES.add(P_VISIBLE);
      ACCESS_ADVANCED_PROPERTIES.add(P_READ);
      ACCESS_ADVANCED_PROPERTIES.add(P_WRITE);
      ACCESS_ADVANCED_PROPERTIES.add(P_EXECUTE);
      ACCESS_ADVANCED_PROPERTIES.add(P_SCHEDULE);
      ACCESS_ADVANCED_PROPERTIES.add(P_DELETE);
      ACCESS_ADVANCED_PROPERTIES.add(P_GRANT);
      ACCESS_ADVANCED_PROPERTIES.add(P_UPDATE_STATUS);
    }
    return ACCESS_ADVANCED_PROPERTIES.elements();
  }
}
