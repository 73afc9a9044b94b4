package jet.server.jrc.track;

import java.lang.management.ManagementFactory;

import javax.management.MBeanServer;
import javax.management.ObjectName;

import jet.server.jrc.JRClusterService;
import jet.server.log.ServiceLogger;
import jet.server.util.Queue;
import jet.server.util.ThreadQueueController;

/**
 * Tracks the tasks of the server: it numbers them, keeps their states in a TaskStatus that the
 * platform's management server shows, and writes what it is asked to dump to the server log.
 */
public class Tracker
{
    private static final String OBJECT_NAME = "jet.server.jrc.track:type=TaskStatus";

    /**
     * Created when the class loads, so getInstance never returns null.
     */
    private static Tracker instance = new Tracker();
    /**
     * Static and touched by neither init nor release, so numbers stay unique for the life of the
     * process.
     */
    private static long sequenceId = 0;

    private TaskStatus taskStatus = new TaskStatus();

    private Tracker()
    {
    }

    public static Tracker getInstance()
    {
        return instance;
    }

    /**
     * @return the next task sequence number
     */
    public static synchronized long getSequenceId()
    {
        // Synchronized on the class, so two tasks never get the same number; the first number is
        // 1.
        return ++ sequenceId;
    }

    public static void dump(String message)
    {
        ServiceLogger.logDebug(message, 4);
    }

    public static void dump(int code, Object[] args, int level)
    {
        ServiceLogger.logDebug(code, args, level);
    }

    /**
     * Starts tracking with an empty task status, shown by the management server.
     */
    public synchronized void init(ThreadQueueController threadQueueController, Queue pendingQueue, boolean isAdmin
                                  , JRClusterService clusterService)
    {
        // A new status on every init, so a second init drops the counts of the first.
        taskStatus = new TaskStatus();
        try
        {
            MBeanServer server = ManagementFactory.getPlatformMBeanServer();
            ObjectName name = new ObjectName(OBJECT_NAME);
            // A name cannot be registered twice, so an earlier registration is removed first; this
            // lets init run again.
            if(server.isRegistered(name))
                server.unregisterMBean(name);
            server.registerMBean(taskStatus, name);
        }
        catch(Exception e)
        {
            // A registration failure is only logged; tracking goes on without the management view.
            ServiceLogger.logError(e, 3);
        }
    }

    public TaskStatus getTaskStatus()
    {
        return taskStatus;
    }

    /**
     * Stops tracking: the task status leaves the management server and lets its tasks go.
     */
    public synchronized void release()
    {
        try
        {
            MBeanServer server = ManagementFactory.getPlatformMBeanServer();
            ObjectName name = new ObjectName(OBJECT_NAME);
            if(server.isRegistered(name))
                server.unregisterMBean(name);
        }
        catch(Exception e)
        {
            ServiceLogger.logError(e, 3);
        }
        // Released only after it leaves the management server, then replaced, so getTaskStatus
        // never returns the released status.
        taskStatus.release();
        taskStatus = new TaskStatus();
    }
}
