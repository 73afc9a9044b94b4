package jet.server.event.util;

import java.util.LinkedList;

import jet.server.log.ServiceLogger;

/**
 * A queue with its own thread, which hands each object put in it to the callback. Objects of
 * priority 0 go first, then those of 1 and so on; of one priority, in the order put. While the
 * queue is not active the objects wait in it.
 */
public final class ActiveQueue implements Runnable {

    public interface CallBack {
        public void method(Object obj);
    }

    private CallBack callBack;

    private LinkedList[] queues; // one list a priority

    private boolean active = false;

    private boolean destroyed = false;

    private Thread thread = null;

    /**
     * @param priorities the number of priorities, 0 to priorities - 1; at least one
     */
    public ActiveQueue(CallBack callBack, int priorities) {
        this.callBack = callBack;
        // A count of zero or less still gives one list.
        this.queues = new LinkedList[priorities > 0 ? priorities : 1];
        for (int i = 0; i < queues.length; i++) {
            queues[i] = new LinkedList();
        }
    }

    /**
     * A priority out of range is taken as the lowest.
     */
    public synchronized void enqueue(Object obj, int priority) {
        if (destroyed) {
            return;
        }
        if (priority < 0 || priority >= queues.length) {
            // With 2 lists, priorities -1 and 5 both go to list 1.
            priority = queues.length - 1;
        }
        queues[priority].addLast(obj);
        // Wakes the thread, which may be waiting for work.
        notifyAll();
    }

    public synchronized void activate() {
        if (destroyed) {
            return;
        }
        active = true;
        // The thread is started once. Activating again after deactivate reuses it.
        if (null == thread) {
            thread = new Thread(this, "ActiveQueue");
            // A daemon thread does not keep the JVM running.
            thread.setDaemon(true);
            thread.start();
        }
        notifyAll();
    }

    public synchronized void deactivate() {
        // The thread finishes the object in hand, then waits. Objects keep queuing meanwhile.
        active = false;
    }

    /**
     * Stops the thread; the objects still queued are dropped.
     */
    public synchronized void distroy() {
        destroyed = true;
        active = false;
        for (int i = 0; i < queues.length; i++) {
            queues[i].clear();
        }
        // After this, activate returns at once, so no new thread is started.
        thread = null;
        notifyAll();
    }

    public void run() {
        while (true) {
            Object obj = null;
            synchronized (this) {
                // next() is tried only while active, so a deactivated queue removes nothing.
                while (!destroyed && (!active || (obj = next()) == null)) {
                    try {
                        wait();
                    }
                    catch (InterruptedException e) {
                        return;
                    }
                }
                if (destroyed) {
                    return;
                }
            }
            try {
                // Called outside the lock, so enqueue is not blocked during a delivery. A throwing
                // callback is logged and the thread goes on.
                callBack.method(obj);
            }
            catch (Throwable e) {
                ServiceLogger.logError(e);
            }
        }
    }

    private Object next() {
        // Lower lists are always drained first. While priority 0 keeps filling, priority 1 waits.
        for (int i = 0; i < queues.length; i++) {
            if (!queues[i].isEmpty()) {
                return queues[i].removeFirst();
            }
        }
        return null;
    }
}
