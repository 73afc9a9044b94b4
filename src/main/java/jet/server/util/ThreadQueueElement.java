/*
 * Contract for a unit of work the queue controller manages: lifecycle status codes, identifiers, a
 * priority that dynamic policies raise, and join and adjust timestamps. The controller calls
 * startWait on entering waiting, enqueue on admission and dequeue on release or removal.
 */
package jet.server.util;

public interface ThreadQueueElement {
  public static final int STATUS_INIT = 0;
  public static final int STATUS_WAITING_NORMAL = 1;
  public static final int STATUS_WAITING_READY = 2;
  public static final int STATUS_ENQUEUE = 3;
  public static final int STATUS_DEQUEUE = 4;

  public void startWait();

  public void startReady();

  public void enqueue();

  public int getStatus();

  public void dequeue();

  public void setTaskID(String taskID);

  public String getTaskID();

  public void setEngineID(int engineID);

  public int getEngineID();

  public void setSequenceID(String sequenceID);

  public String getSequenceID();

  public void setPriority(int priority);

  public int getPriority();

  public void setJoinTime(long joinTime);

  public long getJoinTime();

  public void setAdjustTime(long adjustTime);

  public long getAdjustTime();
}
