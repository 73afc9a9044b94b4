/*
 * Limits how many queued tasks run at once and picks which waiting task is admitted next. A caller
 * blocks in queueUp until tryEnqueue moves its element into one of two running lists: the
 * accelerated list, limited to a configured share below maxCount, or the normal list.
 * notifyRelease frees a slot and wakes every waiter so each one retries. Admission order comes
 * from a QueuePolicy chosen at construction: FIFO, static priority, or a priority that rises with
 * waiting time or with the number of releases. The lists are shared state guarded by the
 * controller's monitor, and whenever both monitors are held, the separate lock object is taken
 * before `this`.
 */
package jet.server.util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.StringTokenizer;

import jet.server.ServerEnv;
import jet.server.log.ServiceLogger;

public class ThreadQueueController {

    /**
     * Total number of running slots; the constructor forces it to at least 1.
     */
    private int maxCount = 1;
    
    /**
     * Monitor that queueUp callers wait on and that notifyRelease, quit and a successful admission
     * notify; the list contents themselves are guarded by `this`.
     */
    private Object lock = new Object();
    
    private List runningNormal;
    
    private List runningAccelerated;

    /**
     * normalLimit plus acceleratedLimit always equals maxCount.
     */
    private int normalLimit;
    
    private int acceleratedLimit;

    /**
     * New elements join here in arrival order; isMostEligible looks at waitingReady first and only
     * falls back to this list when waitingReady is empty.
     */
    private List waitingNormal = new ArrayList();

    private List waitingReady = new ArrayList();

    /**
     * Admission strategy, also used as the hook for release and failed-attempt notifications.
     */
    QueuePolicy dequeueNotify;

    /**
     * While true, addToWaiting and tryEnqueue do nothing, so blocked callers find their element
     * gone and return unadmitted; it is true until the constructor finishes and again after quit.
     */
    private boolean quitting = true;
    
    public ThreadQueueController(int maxCount)
    {
        // The accelerated share must leave at least one normal slot, e.g. maxCount 8 with
        // accelerated size 3 gives 3 accelerated and 5 normal, while a size of 8 or -1 gives 0
        // accelerated and 8 normal.
        this.maxCount = maxCount > 0 ? maxCount : 1;
        this.acceleratedLimit = ServerEnv.getAcceleratedQueueSize();
        if (acceleratedLimit < 0 || acceleratedLimit >= this.maxCount)
            acceleratedLimit = 0;
        normalLimit = this.maxCount - acceleratedLimit;
        runningAccelerated = new ArrayList(acceleratedLimit);
        runningNormal = new ArrayList(normalLimit);
        
        // Any unrecognised policy code falls back to FIFO.
        int policy = ServerEnv.getQueuePolicy();
        if (policy == QueuePolicy.STATIC_PRIORITY_BASED)
            dequeueNotify = new PriorityBasedQueuePolicy();
        else if (policy == QueuePolicy.DYNAMIC_WAITING_TIME_BASED)
            dequeueNotify = new DynamicTimeQueuePolicy(); 
        else if (policy == QueuePolicy.DYNAMIC_COUNTER_BASED)
            dequeueNotify = new DynamicCounterQueuePolicy();
        else
            dequeueNotify = new FIFOBasedQueuePolicy();
        quitting = false;
        if (ServiceLogger.isLoggable(4, 6))
            ServiceLogger.logDebug(6600213, new String[]{String.valueOf(normalLimit),
                                   String.valueOf(acceleratedLimit),
                                   String.valueOf(policy)}, 6);
    }
    
    public synchronized boolean isFullActive()
    {
        return runningNormal.size() + runningAccelerated.size() >= maxCount;
    }
    
    /**
     * Also reports full when the normal slots are used up and accelerated slots remain, but the
     * priority is not an accelerated one under a priority-based policy (including both dynamic
     * subclasses), because such a task could only take a normal slot.
     */
    public synchronized boolean isTaskQueueFull(int priority)
    {
        if (isFullActive())
            return true;
        
        if (runningNormal.size() >= normalLimit
                && runningAccelerated.size() < acceleratedLimit
                && dequeueNotify instanceof PriorityBasedQueuePolicy
                && !((PriorityBasedQueuePolicy)dequeueNotify).isInAcceleratedLists(priority))
            return true;
        
        return false;
    }
    
    public synchronized int getActiveAndWaitReportsCount()
    {
        return runningNormal.size() + runningAccelerated.size() + waitingNormal.size() + waitingReady.size();
    }
    
    public synchronized int getActiveReportsCount()
    {
        return runningNormal.size() + runningAccelerated.size();
    }
    
    public synchronized int getWaitReportsCount()
    {
        return waitingNormal.size() + waitingReady.size();
    }

    public synchronized int getReadyWaitingReportsCount()
    {
        return waitingReady.size();
    }

    public synchronized int getNormalWaitingReportsCount()
    {
        return waitingNormal.size();
    }

    public synchronized int getAcceleratedRunningReportsCount()
    {
        return runningAccelerated.size();
    }
    
    public synchronized int getNormalRunningReportsCount()
    {
        return runningNormal.size();
    }

    /**
     * Returns a shallow copy so callers can iterate without holding the monitor; the elements
     * themselves are shared with the live list.
     */
    public synchronized List getReadyWaitingList() {
    return (List) ((ArrayList) waitingReady).clone();
  }

    public synchronized List getNormalWaitingList() {
    return (List) ((ArrayList) waitingNormal).clone();
  }

    public synchronized List getAcceleratedRunningList() {
    return (List) ((ArrayList) runningAccelerated).clone();
  }

    public synchronized List getNormalRunningList() {
    return (List) ((ArrayList) runningNormal).clone();
  }

    /**
     * Returns how many elements were admitted. Only the first element blocks; the rest are tried
     * once, after the first has been admitted.
     */
    public int queueUp(ThreadQueueElement[] elements) {
    int count = 0;
    if (this.maxCount > 0) {
      synchronized (this.lock) {
        int i;
        for (i = 0; i < elements.length; i++) {
          // Every element joins waiting before any attempt, in array order, so under FIFO the
          // first one is ahead of the others; elements already waiting are skipped by
          // addToWaiting.
          addToWaiting(elements[i]);
        }
        while (true) {
          if (tryEnqueue(elements[0])) {
            ++count;
            break;
          }
          // the first element is no longer waiting (e.g. released or quit), give up
          if (!this.waitingNormal.contains(elements[0]) &&
              !this.waitingReady.contains(elements[0])) {
            break;
          }
          try {
            // Releases lock while blocked; the loop retries after being woken by notifyRelease,
            // quit or another caller's admission.
            this.lock.wait();
          }
          catch (Throwable th)
          {
            // On interruption or any other failure, the whole batch leaves waiting and is marked
            // dequeued, and the policy is notified once per element, which advances the counter
            // policy that many times.
            ServiceLogger.logError(th);
            for (i = 0; i < elements.length; ++i) {
              if (this.waitingReady.contains(elements[i]))
                this.waitingReady.remove(elements[i]);
              else if (this.waitingNormal.contains(elements[i])) {
                this.waitingNormal.remove(elements[i]);
              }
              elements[i].dequeue();
              this.dequeueNotify.dequeueNotify();
            }
            break;
          }
        }
      }
      if (count > 0) {
        // Each tryEnqueue takes the monitor by itself; an element that is not admitted is taken
        // out of waiting so it cannot hold the head of the list.
        synchronized (this.lock) {
          // Elements that are not admitted now are taken out of waiting rather than left behind,
          // because an unadmitted head of the list would block every later element.
          for (int i = 1; i < elements.length; ++i) {
            if (tryEnqueue(elements[i]))
              ++count;
            else
              removeFromWaiting(elements[i]);
          }
          // Admissions changed the heads of the waiting lists, so other waiters must re-check
          // their eligibility.
          this.lock.notifyAll();
        }
      }
    }
    return count;
  }

    /**
     * Returns true once admitted, and false when quitting, when the element was removed while
     * waiting, or when the wait failed.
     */
    public boolean queueUp(ThreadQueueElement element) {
    boolean result = false;
    if (this.maxCount > 0) {
      synchronized (this.lock) {
        addToWaiting(element);
        while (true) {
          if (tryEnqueue(element)) {
            result = true;
            // The head of the waiting list has changed, so the next waiter may now be eligible.
            this.lock.notifyAll();
            return result;
          }
          // the element is no longer waiting (e.g. released or quit), give up
          if (!this.waitingNormal.contains(element) &&
              !this.waitingReady.contains(element)) {
            return result;
          }
          try {
            this.lock.wait();
          }
          catch (Throwable th) {
            ServiceLogger.logError(th);
            if (this.waitingReady.contains(element))
              this.waitingReady.remove(element);
            else if (this.waitingNormal.contains(element)) {
              this.waitingNormal.remove(element);
            }
            element.dequeue();
            this.dequeueNotify.dequeueNotify();
            return result;
          }
        }
      }
    }
    return result;
  }

    /**
     * Removes the element from whichever list holds it, checking running lists before waiting
     * ones. An element that is not found is still marked dequeued and reported to the policy.
     */
    public void notifyRelease(ThreadQueueElement element) {
    synchronized (this.lock) {
      synchronized (this) {
        if (this.runningAccelerated.contains(element))
          this.runningAccelerated.remove(element);
        else if (this.runningNormal.contains(element))
          this.runningNormal.remove(element);
        else if (this.waitingReady.contains(element))
          this.waitingReady.remove(element);
        else if (this.waitingNormal.contains(element)) {
          this.waitingNormal.remove(element);
        }
        element.dequeue();
        this.dequeueNotify.dequeueNotify();
      }
      // Wakes all waiters so each re-runs tryEnqueue against the freed slot.
      this.lock.notifyAll();
    }
  }

  /**
   * Unlike notifyRelease, this does not notify the policy, so the counter policy does not advance.
   */
  private synchronized void removeFromWaiting(ThreadQueueElement element) {
    if (this.waitingReady.contains(element))
      this.waitingReady.remove(element);
    else if (this.waitingNormal.contains(element))
      this.waitingNormal.remove(element);
    element.dequeue();
  }

  /**
   * Join time and adjust time both start at now; the dynamic policies later compare the adjust
   * time, and the time-based policy advances it.
   */
  private synchronized void addToWaiting(ThreadQueueElement element) {
    if (this.quitting) {
      return;
    }
    if ((this.waitingNormal.contains(element)) ||
        (this.waitingReady.contains(element))) {
      return;
    }
    this.waitingNormal.add(element);
    element.startWait();
    element.setJoinTime(System.currentTimeMillis());
    element.setAdjustTime(element.getJoinTime());
  }

  /**
   * An accelerated slot is tried first and a normal slot second; a policy that accepts the element
   * has already removed it from its waiting list. If the element is refused, the continueWaiting
   * hook lets dynamic policies age it.
   */
  private synchronized boolean tryEnqueue(ThreadQueueElement element)
  {
    if (this.quitting) {
      return false;
    }
    if (this.runningNormal.size() + this.runningAccelerated.size() < this.maxCount)
    {
      if ((this.runningAccelerated.size() < this.acceleratedLimit) &&
          (this.dequeueNotify.tryToAccelerated(element))) {
        this.runningAccelerated.add(element);
        element.enqueue();
        return true;
      }
      if ((this.runningNormal.size() < this.normalLimit) &&
          (this.dequeueNotify.tryToActive(element))) {
        this.runningNormal.add(element);
        element.enqueue();
        return true;
      }
    }
    this.dequeueNotify.continueWaiting(element);
    return false;
  }

  /**
   * Clears every list without calling dequeue on the elements, then wakes waiters; each one finds
   * its element no longer waiting and returns unadmitted. Nothing shown resets quitting
   * afterwards.
   */
  public void quit()
  {
    synchronized (this.lock) {
      this.quitting = true;
      this.runningNormal.clear();
      this.runningAccelerated.clear();
      this.waitingNormal.clear();
      this.waitingReady.clear();
      this.lock.notifyAll();
    }
  }

    /**
     * On every readjustInterval-th release notification, raises by one, capped at 10, the priority
     * of the waiting elements that share the oldest adjust time across both waiting lists.
     */
    private class DynamicCounterQueuePolicy extends ThreadQueueController.PriorityBasedQueuePolicy
{
    private final int readjustInterval;
    private int counter;

    DynamicCounterQueuePolicy()
    {
      super();
      this.policy = 3;
      this.readjustInterval = ServerEnv.getQueuePolicyReadjust();
    }

    public void dequeueNotify()
    {
      // For example, with an interval of 5, calls 1 to 4 only count, and the fifth resets the
      // counter and adjusts; an interval of 1 or less adjusts on every call.
      this.counter += 1;
      if (this.counter < this.readjustInterval)
        return;
      this.counter = 0;
      long rootCreationTime = 9223372036854775807L;
      List rootCreationList = new ArrayList();
      // After an ascending sort by adjust time, collects the leading run of ready elements that
      // share the smallest time; the first element sets that time and the first later element
      // breaks the run.
      if (ThreadQueueController.this.waitingReady.size() > 0) {
        Collections.sort(ThreadQueueController.this.waitingReady, this.adjustComparator);
        int size = ThreadQueueController.this.waitingReady.size();
        for (int i = 0; i < size; ++i) {
          ThreadQueueElement e = (ThreadQueueElement)ThreadQueueController.this.waitingReady.get(i);
          long t = e.getAdjustTime();
          if (t > rootCreationTime) {
            break;
          }
          rootCreationTime = t;
          rootCreationList.add(e);
        }
      }
      if (ThreadQueueController.this.waitingNormal.size() > 0) {
        Collections.sort(ThreadQueueController.this.waitingNormal, this.adjustComparator);
        ThreadQueueElement e = (ThreadQueueElement)ThreadQueueController.this.waitingNormal.get(0);
        long rt = e.getAdjustTime();
        // The oldest normal elements join the set when they tie with the ready minimum, and
        // replace it when they are older.
        if (rt <= rootCreationTime) {
          if (rt < rootCreationTime) {
            rootCreationList.clear();
            rootCreationTime = rt;
          }
          rootCreationList.add(e);
          int size = ThreadQueueController.this.waitingNormal.size();
          for (int i = 1; i < size; ++i) {
            e = (ThreadQueueElement)ThreadQueueController.this.waitingNormal.get(i);
            if (e.getAdjustTime() != rootCreationTime) {
              break;
            }
            rootCreationList.add(e);
          }
        }
      }
      if (rootCreationList.size() > 0)
        for (ThreadQueueElement e : (List<ThreadQueueElement>) rootCreationList) {
          int p = e.getPriority();
          if (p < 10) {
            e.setPriority(p + 1);
          }
        }
    }
  }

    /**
     * Each failed admission attempt raises the element's priority by one, up to 10, once it has
     * waited at least the configured time since its last adjustment. For example, with 30 s, an
     * element that joined at t and fails at t+31 s goes from 5 to 6, and its next raise needs
     * another 30 s.
     */
    private class DynamicTimeQueuePolicy extends ThreadQueueController.PriorityBasedQueuePolicy
{
    private long waitingTimeMillis;

    DynamicTimeQueuePolicy()
    {
      super();
      this.policy = 2;
      // The configured value is in seconds and is converted to milliseconds.
      this.waitingTimeMillis = (ServerEnv.getQueuePolicyWaitingTime() * 1000L);
    }

    public void continueWaiting(ThreadQueueElement e)
    {
      super.continueWaiting(e);

      int p = e.getPriority();
      if ((p < 10) && (System.currentTimeMillis() - e.getAdjustTime() >= this.waitingTimeMillis)) {
        e.setPriority(p + 1);
        e.setAdjustTime(System.currentTimeMillis());
      }
    }
  }

    /**
     * An element is eligible only when it is at the head of its waiting list after that list is
     * sorted by descending priority, and accelerated slots go only to the configured priorities.
     */
    private class PriorityBasedQueuePolicy extends ThreadQueueController.FIFOBasedQueuePolicy
{
    protected ThreadQueueElementComparator priorityComparator;
    protected ThreadQueueElementComparator adjustComparator;
    private int[] acceleratedPriorities;

    PriorityBasedQueuePolicy()
    {
      super();

      this.policy = 1;
      if (ThreadQueueController.this.acceleratedLimit > 0)
      {
        // The priorities are parsed only when accelerated slots exist, and fall back to 10 and 9
        // when the configured text can't be parsed.
        this.acceleratedPriorities = parsePriorities(ServerEnv.getQueueAccelerated());
        if (this.acceleratedPriorities == null)
          this.acceleratedPriorities = parsePriorities("10,9");
      }
      this.priorityComparator = new ThreadQueueElementComparator()
      {
        public int compareBy(ThreadQueueElement e1, ThreadQueueElement e2) {
          // Orders by descending priority; Collections.sort is stable, so equal priorities keep
          // their current relative order.
          return e2.getPriority() - e1.getPriority();
        }
      };
      this.adjustComparator = new ThreadQueueElementComparator()
      {
        public int compareBy(ThreadQueueElement e1, ThreadQueueElement e2) {
          // Orders by ascending adjust time, oldest first.
          return (int)(e1.getAdjustTime() - e2.getAdjustTime());
        }
      };
    }

    public boolean tryToAccelerated(ThreadQueueElement element)
    {
      if (isInAcceleratedLists(element.getPriority())) {
        return isMostEligible(element);
      }
      return false;
    }

    protected boolean isInWaiting(List waiting, ThreadQueueElement element)
    {
      // Sorts the shared list in place, so its stored order becomes priority order for every later
      // check.
      Collections.sort(waiting, this.priorityComparator);
      return super.isInWaiting(waiting, element);
    }

    public boolean isInAcceleratedLists(int priority)
    {
      for (int i = 0; i < this.acceleratedPriorities.length; ++i)
        if (priority == this.acceleratedPriorities[i])
          return true;
       
      return false;
    }

    private int[] parsePriorities(String pr)
    {
      int[] result = null;
      // Splits on spaces and commas, e.g. "10, 9" gives {10, 9}; any non-integer token makes the
      // whole result null.
      StringTokenizer token = new StringTokenizer(pr, " ,", false);
      int count = token.countTokens();
      if (count <= 0)
        return result;
      result = new int[count];
      for (int i = 0; i < count; ++i) {
        if (!token.hasMoreTokens()) {
          return null;
        }
        try {
          result[i] = Integer.parseInt(token.nextToken());
        } catch (NumberFormatException ignored) {
          return null;
        }
      }
      return result;
    }

    private abstract class ThreadQueueElementComparator
      implements Comparator
    {
      public ThreadQueueElementComparator()
      {
      }

      public abstract int compareBy(ThreadQueueElement element1, ThreadQueueElement element2);

      /**
       * Objects that are not queue elements compare as equal.
       */
      public int compare(Object o1, Object o2)
      {
        if ((o1 instanceof ThreadQueueElement) && (o2 instanceof ThreadQueueElement)) {
          return compareBy((ThreadQueueElement)o1, (ThreadQueueElement)o2);
        }
        return 0;
      }
    }
  }

    /**
     * Admits an element only when it is at the head of its waiting list; the continueWaiting and
     * dequeueNotify hooks do nothing.
     */
    private class FIFOBasedQueuePolicy
    implements ThreadQueueController.QueuePolicy
{
    protected int policy = 0;

    FIFOBasedQueuePolicy()
    {
    }

    public int getPolicy()
    {
      return this.policy;
    }

    public boolean tryToAccelerated(ThreadQueueElement element)
    {
      return isMostEligible(element);
    }

    public boolean tryToActive(ThreadQueueElement element)
    {
      return isMostEligible(element);
    }

    public void continueWaiting(ThreadQueueElement element)
    {
    }

    public void dequeueNotify()
    {
    }

    /**
     * The ready list takes precedence, and the normal list is consulted only when the ready list
     * is empty. On success the element is removed here so that tryEnqueue can add it to a running
     * list.
     */
    protected boolean isMostEligible(ThreadQueueElement element)
    {
      if (isInWaiting(ThreadQueueController.this.waitingReady, element)) {
        ThreadQueueController.this.waitingReady.remove(element);
        return true;
      }
      if (ThreadQueueController.this.waitingReady.size() == 0) {
        if (isInWaiting(ThreadQueueController.this.waitingNormal, element)) {
          ThreadQueueController.this.waitingNormal.remove(element);
          return true;
        }
      }

      return false;
    }

    protected boolean isInWaiting(List waiting, ThreadQueueElement element)
    {
      if ((waiting.size() > 0) && (waiting.get(0) == element)) {
        return true;
      }

      return false;
    }
  }

    private interface QueuePolicy
{
    /**
     * These codes are compared with ServerEnv.getQueuePolicy in the constructor, and each policy
     * object reports its own code through getPolicy.
     */
    public static final int FIFO_BASED = 0;
    public static final int STATIC_PRIORITY_BASED = 1;
    public static final int DYNAMIC_WAITING_TIME_BASED = 2;
    public static final int DYNAMIC_COUNTER_BASED = 3;

    public abstract int getPolicy();

    public abstract boolean tryToAccelerated(ThreadQueueElement element);

    public abstract boolean tryToActive(ThreadQueueElement element);

    public abstract void continueWaiting(ThreadQueueElement element);

    public abstract void dequeueNotify();
  }
}
