package jet.server.jrserver;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import jet.server.api.TempResultOwnerManager;
import jet.server.api.cluster.ClusterException;
import jet.server.cluster.blocks.MapAttr;
import jet.server.cluster.blocks.MapFactory;
import jet.server.log.ServiceLogger;
import jet.server.schedule.SchdTools;

/**
 * This class implements TempResultOwnerManager interface, which manages the referenced relationship
 * between the owner and it's temporary resources.
 */

public class JRTempResultOwnerManager implements TempResultOwnerManager {
  /**
   * The expiry age in milliseconds used by removeOwnersIfTimeout. It is measured from each
   * record's most recent registration.
   */
  long timeout = SchdTools.TIMEOUT;
  Map owners;

  public JRTempResultOwnerManager() {
    try {
      // The owner map comes from the cluster map factory. If the cluster is unavailable, the class
      // falls back to a local Hashtable, so the manager still works but owners are tracked only in
      // this process.
      owners = MapFactory.getMap(MapAttr.JRTempResultOwnerManager);
    } catch (ClusterException e) {
      owners = new Hashtable();
      ServiceLogger.logError(e);
    }
  }

  @Override
  public void setTimeout(long newTimeout) {
   timeout = newTimeout;
  }
  /**
   * Register owner to temporary resource.
   * @param resultName The resource name of temporary result.
   * @param ownerId The owner identifier.
   */
  @Override
  public void registerOwner(String resultName, String ownerId) {
    // The key is "<resultName>:<ownerId>", for example "r1:u7". A colon inside either part can
    // make two different pairs share one key.
    String key = resultName + ":" + ownerId;
    TempRstRec rec = (TempRstRec)owners.get(key);

    if (rec == null) {
     rec = new TempRstRec(resultName, ownerId);
     owners.put(key, rec);
    } else{
     // Re-registering refreshes the timestamp, which restarts the timeout, and raises the
     // reference count. Each registerOwner call therefore needs a matching removeOwner call before
     // the record disappears.
     rec.regTime = System.currentTimeMillis();
    }
    // The record is put into the map before its count is incremented. If the map holds copies, as
    // a cluster map may, the stored count and timestamp do not change.
    rec.ref++;
  }

  /**
   * Check if specified owner is referencing specified temporary resource.
   * @param resultName The resource name of temporary result.
   * @param ownerId The owner identifier.
   * @return True if the specified owner is registered on the specified resource, false otherwise.
   */
  @Override
  public boolean isOwner(String resultName, String ownerId) {
    String key = resultName + ":" + ownerId;
    TempRstRec rec = (TempRstRec)owners.get(key);
    return rec != null;
  }

  /**
   * Unregister owner from temporary resource.
   * @param resultName The resource name of temporary result.
   * @param ownerId The owner identifier.
   */
  @Override
  public void removeOwner(String resultName, String ownerId) {
    String key = resultName + ":" + ownerId;
    TempRstRec rec = (TempRstRec)owners.get(key);

    if (rec != null) {
      rec.ref--;
      // The record is dropped once the count reaches zero. Removing an unknown pair does nothing.
      if (rec.ref <= 0){
        owners.remove(key);
      }
    }
  }

  /**
   * Remove invalidate owner.
   */
  @Override
  public void removeOwnersIfTimeout() {
    Set set = owners.entrySet();
    Iterator it = set.iterator();
    String key;
    TempRstRec value;
    // removed after the loop so the map is not modified while iterating
    List expiredKeys = new ArrayList();

    while (it.hasNext()){
      Map.Entry entry = (Map.Entry)it.next();
      key = (String)entry.getKey();
      value = (TempRstRec)entry.getValue();
      if (value != null){
        // Expiry ignores the reference count. A record still referenced several times is dropped
        // as a whole once it has gone unrefreshed for more than timeout milliseconds.
        if (System.currentTimeMillis() - value.regTime > timeout){
          expiredKeys.add(key);
        }
      }
    }
    for (Object expiredKey : expiredKeys) {
      owners.remove(expiredKey);
    }
  }
}
