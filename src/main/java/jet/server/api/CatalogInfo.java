/*
 * Declares catalog-level lookups, each able to throw RptServerException: the names of all data
 * sources, the queries, resources and alias fields of one data source, and two checks on whether
 * reports may be created.
 */
package jet.server.api;

import java.util.List;
import java.util.Vector;

public abstract interface CatalogInfo
{
  public abstract Vector getCatConnectionInfos()
    throws RptServerException;

  public abstract String[] getAllDataSource()
    throws RptServerException;

  public abstract boolean canCreateReport()
    throws RptServerException;

  public abstract boolean canCreateStudioReport()
    throws RptServerException;

  public abstract Vector[] getAllQueriesByDataSource(String dataSource)
    throws RptServerException;

  /**
   * Returns a ParameterManager scoped to one data source and an array of query names;
   * ParameterManager.java declares what it offers.
   */
  public abstract ParameterManager getParameterManager(String dataSource, String[] queryNames)
    throws RptServerException;

  public abstract List getAllBVResourceByDataSource(String dataSource)
    throws RptServerException;

  public abstract List getAllRCResourceByDataSource(String dataSource)
    throws RptServerException;

  public abstract List getAllAliasFieldsByDataSource(String dataSource)
    throws RptServerException;
}
