/*
 * Manages the parameters behind CatalogInfo.getParameterManager. It reports whether any exist,
 * returns them all in a Hashtable, and takes changed values by name, either as one String or as an
 * array, optionally with a long time. It can also take a whole Map. clear is the only member that
 * declares no RptServerException.
 */
package jet.server.api;

import java.util.Hashtable;
import java.util.Map;
import java.util.Vector;

public abstract interface ParameterManager
{
  public abstract boolean haveParameters()
    throws RptServerException;

  public abstract Hashtable getAllParameters()
    throws RptServerException;

  public abstract Hashtable getAllParameters(boolean refresh)
    throws RptServerException;

  public abstract Vector paramValueChanged(String paramName, String value)
    throws RptServerException;

  public abstract Vector paramValueChanged(String paramName, String value, long time)
    throws RptServerException;

  public abstract Vector paramValueChanged(String paramName, String[] values)
    throws RptServerException;

  public abstract Vector paramValueChanged(String paramName, String[] values, long time)
    throws RptServerException;

  public abstract Vector getAllParametersWithChanging(Map values)
    throws RptServerException;

  public abstract void clear();
}
