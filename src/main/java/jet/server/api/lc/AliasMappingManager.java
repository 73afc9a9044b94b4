/*
 * Declares how alias mappings are saved, read, listed by key and parsed, with every operation able
 * to fail with RptServerException.
 */
package jet.server.api.lc;

import java.util.List;
import java.util.Map;

import jet.server.api.RptServerException;

public abstract interface AliasMappingManager
{
  public abstract void saveAliasMappings(Map aliasMappings, String target)
    throws RptServerException;

  public abstract Map getAllAlisasMappings()
    throws RptServerException;

  public abstract List getAllKeys()
    throws RptServerException;

  public abstract List getFieldsByKey(String key)
    throws RptServerException;

  public abstract FieldInfo parseFieldInfo(String key, String fieldName, String fieldType, String[] attributes)
    throws RptServerException;

  /**
   * Returns a Map, the same type saveAliasMappings accepts, so parsed text can go straight to a
   * save.
   */
  public abstract Map parseAliasMapping(String text)
    throws RptServerException;
}
