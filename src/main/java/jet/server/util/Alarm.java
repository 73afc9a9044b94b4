/*
 * Holds an alarm time in epoch milliseconds together with a handler and an optional callback
 * object that getCallback returns.
 */
package jet.server.util;

public class Alarm
{
  protected long time;
  protected AlarmHandler handler;
  Object callback;
  
  public Alarm(long time, AlarmHandler handler, Object callback)
  {
    this.time = time;
    this.handler = handler;
    this.callback = callback;
  }
  
  public Alarm(long time, AlarmHandler handler)
  {
    this(time, handler, null);
  }
  
  /**
   * The time stays 0 and the callback null until setTime or setTimeFromNow is called.
   */
  public Alarm(AlarmHandler handler)
  {
    this.handler = handler;
  }
  
  public void setTime(long time)
  {
    this.time = time;
  }
  
  public void setTimeFromNow(long delay)
  {
    // The delay is turned into an absolute time, so a delay of 5000 set at time T stores T + 5000.
    this.time = System.currentTimeMillis() + delay;
  }
  
  public long getTime()
  {
    return this.time;
  }
  
  public Object getCallback()
  {
    return this.callback;
  }
}
