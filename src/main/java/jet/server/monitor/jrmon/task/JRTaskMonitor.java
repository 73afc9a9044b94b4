/*
 * Tracks a remote report server's tasks in four Hashtables (waiting, running, finished and failed)
 * keyed by task ID, and moves each task between them as addTask applies numbered task events
 * delivered by a subscription. Per-report JRTaskStatistic entries are loaded from the remote
 * service in init and then updated as tasks are queued or renamed, while finished tasks feed the
 * timing totals and per-user counts behind the averages. start() measures the offset between the
 * local and server clocks, starts a TaskMonitorThread and subscribes; every event timestamp is
 * then shifted by that offset. update() trims the finished table by age and count taken from
 * MonitorEnv. The export methods ignore the local tables and write the server's audit records as
 * CSV text.
 */
package jet.server.monitor.jrmon.task;

import java.rmi.RemoteException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Vector;

import jet.server.api.profiling.AuditTaskRecord;
import jet.server.event.EventHandler;
import jet.server.event.Selector;
import jet.server.event.SelectorImpl;
import jet.server.event.Subscriber;
import jet.server.event.TopicEvent;
import jet.server.event.subscriber.SubscribeService;
import jet.server.intf.jrs.RemoteMonitorService;
import jet.server.jrserver.JRTaskAuditor;
import jet.server.log.ServiceLogger;
import jet.server.monitor.api.MonitorService;
import jet.server.monitor.api.task.TaskInfo;
import jet.server.monitor.api.task.TaskMonitor;
import jet.server.monitor.api.task.TaskStatistic;
import jet.server.monitor.jrmon.JRMonitorService;
import jet.server.monitor.jrmon.MonitorEnv;
import jet.server.util.CSVCreater;

/**
 * Every remote call here casts monitorService to JRMonitorService, so the monitor can only work on
 * a service of that type; the two-argument constructor already reaches that cast through init.
 */
public class JRTaskMonitor implements TaskMonitor {
    /**
     * Keys of the Properties carried by task events and by the remote statistics records. addTask
     * and loadTaskStatistics read the same names, so changing one of these strings changes what
     * both of them parse.
     */
    private static final String TASK_ID = "taskID";
    private static final String RPT_NAME = "rptName";
    private static final String TASK_TYPE = "taskType";
    private static final String TASK_STATUS = "taskStatus";
    private static final String SERVER_NAME = "serverName";
    private static final String RUN_HOST = "runHost";
    private static final String RUN_PORT = "runPort";
    private static final String SUBMIT_TIME = "submitTime";
    private static final String START_TIME = "startTime";
    private static final String FINISH_TIME = "finishTime";
    private static final String RPT_PAGES = "rptPages";
    private static final String RPT_SOURCE = "rptSource";
    private static final String RST_FILE_NAME = "rstFileName";
    private static final String USER_NAME = "userName";
    private static final String REASON = "reason";
    private static final String ENGINE_INFO = "engineInfo";
    /**
     * These public keys are read from the same event and statistics Properties as the private ones
     * above.
     */
    public static final String FAILED_INFO = "failedInfo";
    public static final String FIRST_SUBMIT_TIME = "firstSubmitTime";
    public static final String RUN_TIMES_NUMBER = "runTimesNumber";
    /**
     * This value is fetched with info.get rather than getProperty, because it holds a Map, and
     * Properties.getProperty returns null for any value that is not a String.
     */
    public static final String PARAMETER = "parameter";
    private MonitorService monitorService = null;
    /**
     * Set by the constructors and setInterval and only ever returned by getInterval in this class;
     * the default of 2000 is replaced whenever a constructor that takes a service runs.
     */
    private int interval = 2000;
    /**
     * Age limit for finished tasks, 3 * 60 * 1000 = 180,000 by default. update() overwrites it
     * with MonitorEnv.getMaxTimeSaveReport() * 60 * 1000 before each trim, so the default only
     * matters until the first update.
     */
    private int duration = 3 * 60 * 1000;
    /**
     * Upper bound on the size of finishedTasks that update() enforces; it is likewise replaced
     * from MonitorEnv on each update, and a value of 0 turns the count trim off.
     */
    private int maxFinishedTasks = 50;
    private boolean started = false;
    /**
     * Maps a user name to an Integer count that only addFinishedTask increments, so it counts
     * tasks that reached the finished table, not tasks that were submitted. init replaces it with
     * an empty table.
     */
    private Hashtable userSubmitCounts = new Hashtable();
    /**
     * Each task table maps a task ID to its TaskInfo and stays null until init runs.
     * addRunningTask, addFinishedTask and addFailedTask remove the task's ID from the earlier
     * tables as they insert it, which is how a task moves from one state to the next.
     */
    private Hashtable waitingTasks = null;
    private Hashtable runningTasks = null;
    private Hashtable finishedTasks = null;
    private Hashtable failedTasks = null;
    /**
     * Maps a base task ID to the highest "_uid_" suffix makeUniqueTaskId has handed out for it;
     * findFailedTask reads it to know how many suffixed keys to probe.
     */
    private Hashtable taskSuffixCounts = null;
    /**
     * Gates the timing totals in addFinishedTask; the field initializer and init both set it to
     * true, and nothing else in this class changes it.
     */
    private boolean statsEnabled = true;
    /**
     * Running sums of process time and wait time in milliseconds, divided by reportCount in the
     * two average getters; init resets all three.
     */
    private long totalProcessTime = 0;
    private long totalWaitTime = 0;
    private int reportCount = 0;
    private TaskMonitorThread monitorThread = null;
    /**
     * Local clock minus server clock in milliseconds, added to every submit, start and finish time
     * taken from events so that they compare with System.currentTimeMillis(). It stays 0 before
     * start() and when the server time cannot be read.
     */
    private long serverTimeOffset = 0;
    /**
     * Maps a report name to its JRTaskStatistic; writers that may insert take the table's lock so
     * that a check and its put happen together.
     */
    private Hashtable statistics = null;
    /**
     * Non-null only while an activated subscription exists; subscribe() sets it and stop() clears
     * it.
     */
    private Subscriber subscriber = null;

    /**
     * Leaves monitorService null, and every table except userSubmitCounts null, until init runs.
     */
    public JRTaskMonitor() {
    }

    /**
     * Takes its interval from the service's default and then follows the same path as the
     * two-argument constructor.
     */
    public JRTaskMonitor(MonitorService monitorService) {
        this(monitorService, monitorService.getDefaultInterval());
    }

    public JRTaskMonitor(MonitorService monitorService, int interval) {
        this.monitorService = monitorService;
        this.interval = interval;
        // Running init here makes the tables and the statistics ready as soon as the monitor is
        // built, but event processing does not begin until start().
        init();
    }

    /**
     * Discards every tracked task, the suffix counters and the timing totals, then reloads the
     * statistics from the server instead of keeping the local ones; restart() relies on this to
     * begin from an empty state.
     */
    public void init() {
        this.waitingTasks = new Hashtable();
        this.runningTasks = new Hashtable();
        this.finishedTasks = new Hashtable();
        this.failedTasks = new Hashtable();
        this.userSubmitCounts = new Hashtable();
        this.taskSuffixCounts = new Hashtable();
        this.statsEnabled = true;
        this.totalProcessTime = 0;
        this.totalWaitTime = 0;
        this.reportCount = 0;
        loadTaskStatistics();
    }

    /**
     * Rebuilds the statistics table from the server's records. Each record supplies the report
     * name, the first submit time and the run count to the constructor, and the remaining fields
     * through the setters.
     */
    private void loadTaskStatistics() {
        this.statistics = new Hashtable();
        RemoteMonitorService tmpRms = ((JRMonitorService) this.monitorService).getRemoteMonitorService();
        try {
            // Each element is cast to Properties, and the numeric fields are parsed without a
            // catch, so a missing or non-numeric value throws NumberFormatException out of init.
            Vector v = tmpRms.getAllTaskStatistics();
            for (int i = 0; i < v.size(); i++) {
                Properties aTaskStatistic = (Properties) v.get(i);
                JRTaskStatistic jRTaskStatistic = new JRTaskStatistic(aTaskStatistic.getProperty(RPT_NAME),
                        Long.parseLong(aTaskStatistic.getProperty(FIRST_SUBMIT_TIME)),
                        Integer.parseInt(aTaskStatistic.getProperty(RUN_TIMES_NUMBER)));
                jRTaskStatistic.setLastCatalogName(aTaskStatistic.getProperty(RPT_SOURCE));
                jRTaskStatistic.setLastSubmittedTime(Long.parseLong(aTaskStatistic.getProperty(SUBMIT_TIME)));
                jRTaskStatistic.setLastTaskID(aTaskStatistic.getProperty(TASK_ID));
                jRTaskStatistic.setLastUser(aTaskStatistic.getProperty(USER_NAME));
                jRTaskStatistic.setLastPageeNumber(Integer.parseInt(aTaskStatistic.getProperty(RPT_PAGES)));
                // Entries are keyed by report name, so when two records share a name the later one
                // replaces the earlier.
                statistics.put(jRTaskStatistic.getReportName(), jRTaskStatistic);
            }
        } catch (RemoteException re) {
            // Only a RemoteException is caught; the statistics read before the failure stay in the
            // table and the rest are simply absent.
            ServiceLogger.logError(re);
        }
    }

    /**
     * Copies the entries into a new Vector while holding the table's lock, so the caller can walk
     * the result without holding that lock while events keep changing the table. The TaskInfo
     * objects themselves are shared, not copied.
     */
    public Vector getAllRunningTasks() {
        Vector v = new Vector();
        synchronized (runningTasks) {
            for (Enumeration e = runningTasks.elements(); e.hasMoreElements();) {
                v.addElement(e.nextElement());
            }
        }
        return v;
    }

    /**
     * The name match ignores case, so "Alice" also returns tasks stored for "alice"; the copy is
     * made under the lock, as in getAllRunningTasks.
     */
    public Vector getRunningTasksByUser(String userName) {
        Vector v = new Vector();
        synchronized (runningTasks) {
            for (Enumeration e = runningTasks.elements(); e.hasMoreElements();) {
                TaskInfo ti = (TaskInfo) e.nextElement();
                if (ti.getUserName().equalsIgnoreCase(userName)) {
                    v.addElement(ti);
                }
            }
        }
        return v;
    }

    /**
     * Snapshot of the waiting table taken under its lock, the same way as for the running tasks.
     */
    public Vector getAllWaitingTasks() {
        Vector v = new Vector();
        synchronized (waitingTasks) {
            for (Enumeration e = waitingTasks.elements(); e.hasMoreElements();) {
                v.addElement(e.nextElement());
            }
        }
        return v;
    }

    public Vector getWaitingTasksByUser(String userName) {
        Vector v = new Vector();
        synchronized (waitingTasks) {
            for (Enumeration e = waitingTasks.elements(); e.hasMoreElements();) {
                TaskInfo ti = (TaskInfo) e.nextElement();
                if (ti.getUserName().equalsIgnoreCase(userName)) {
                    v.addElement(ti);
                }
            }
        }
        return v;
    }

    /**
     * Snapshot of the finished table; update() trims this table by age and count, so it returns
     * only the tasks that survived the last trim.
     */
    public Vector getAllFinishedTasks() {
        Vector v = new Vector();
        synchronized (finishedTasks) {
            for (Enumeration e = finishedTasks.elements(); e.hasMoreElements();) {
                v.addElement((TaskInfo) e.nextElement());
            }
        }
        return v;
    }

    public Vector getFinishedTasksByUser(String userName) {
        Vector v = new Vector();
        synchronized (finishedTasks) {
            for (Enumeration e = finishedTasks.elements(); e.hasMoreElements();) {
                TaskInfo ti = (TaskInfo) e.nextElement();
                if (ti.getUserName().equalsIgnoreCase(userName)) {
                    v.addElement(ti);
                }
            }
        }
        return v;
    }

    /**
     * Keeps the tasks finished less than minutes * 60 * 1000 ms ago; with minutes = 5 the window
     * is 300,000 ms, so a task finished 200,000 ms ago is included and one finished 400,000 ms ago
     * is not. The finish times already include serverTimeOffset, which makes them comparable with
     * the local clock.
     */
    public Vector getAllFinishedTasks(int minutes) {
        Vector v = new Vector();
        synchronized (finishedTasks) {
            for (Enumeration e = finishedTasks.elements(); e.hasMoreElements();) {
                TaskInfo ti = (TaskInfo) e.nextElement();
                if (System.currentTimeMillis() - ti.getFinishedTime() < minutes * 60 * 1000) {
                    v.addElement(ti);
                }
            }
        }
        return v;
    }

    /**
     * Applies both filters, the user name ignoring case and then the same minute window as
     * getAllFinishedTasks(int).
     */
    public Vector getFinishedTasksByUser(String userName, int minutes) {
        Vector v = new Vector();
        synchronized (finishedTasks) {
            for (Enumeration e = finishedTasks.elements(); e.hasMoreElements();) {
                TaskInfo ti = (TaskInfo) e.nextElement();
                if (ti.getUserName().equalsIgnoreCase(userName)) {
                    if (System.currentTimeMillis() - ti.getFinishedTime() < minutes * 60 * 1000) {
                        v.addElement(ti);
                    }
                }
            }
        }
        return v;
    }

    /**
     * Failed tasks are never trimmed by update(), so this snapshot grows until init clears the
     * table.
     */
    public Vector getAllFailedTasks() {
        Vector v = new Vector();
        synchronized (failedTasks) {
            for (Enumeration e = failedTasks.elements(); e.hasMoreElements();) {
                v.addElement(e.nextElement());
            }
        }
        return v;
    }

    /**
     * Case-insensitive user filter over the failed table, copied under its lock.
     */
    public Vector getFailedTasksByUser(String userName) {
        Vector v = new Vector();
        synchronized (failedTasks) {
            for (Enumeration e = failedTasks.elements(); e.hasMoreElements();) {
                TaskInfo ti = (TaskInfo) e.nextElement();
                if (ti.getUserName().equalsIgnoreCase(userName)) {
                    v.addElement(ti);
                }
            }
        }
        return v;
    }

    /**
     * Queues the task and records its submission in the report's statistic. The put replaces any
     * task already stored under the same ID, so callers that need both kept must give the task a
     * unique ID first, as addTask does with makeUniqueTaskId.
     */
    public void addWaitingTask(final TaskInfo task) {
        waitingTasks.put(task.getTaskID(), task);
        if (null != task.getReportName()) {
            JRTaskStatistic aTaskStatistic = null;
            // The lookup and the put share the lock, so two tasks for a new report create only one
            // statistic; the setters below run after the lock is released.
            synchronized (statistics) {
                aTaskStatistic = (JRTaskStatistic) statistics.get(task.getReportName());
                if (aTaskStatistic == null) {
                    aTaskStatistic = new JRTaskStatistic(task.getReportName(), task.getSubmittedTime(), 0);
                    statistics.put(aTaskStatistic.getReportName(), aTaskStatistic);
                }
            }

            // Update the statistic of this report
            aTaskStatistic.setLastUser(task.getUserName());
            aTaskStatistic.setLastSubmittedTime(task.getSubmittedTime());
            aTaskStatistic.setLastCatalogName(task.getReportSource());
            aTaskStatistic.setLastTaskID(task.getTaskID());
            aTaskStatistic.runOnce();
        }
    }

    /**
     * The remove is a no-op when the ID is not waiting, so a task can be put into the running
     * table even if it never passed through the waiting table.
     */
    public void addRunningTask(final TaskInfo task) {
        waitingTasks.remove(task.getTaskID());
        runningTasks.put(task.getTaskID(), task);
    }

    /**
     * Moves the task from running to finished, adds its times to the totals and counts it for its
     * user. It removes only from runningTasks, so a caller finishing a waiting task must remove it
     * from waitingTasks itself, as case 9 of addTask does.
     */
    public void addFinishedTask(final TaskInfo task) {
        runningTasks.remove(task.getTaskID());
        finishedTasks.put(task.getTaskID(), task);
        // Times are millisecond differences added into long totals; a task closed out before it
        // finished (no finish time) is not counted.
        if (statsEnabled && task.getFinishedTime() != -1) {
            // With submit 10,000, start 10,500 and finish 12,000, the process total grows by 1,500
            // and the wait total by 500, and reportCount grows by one.
            totalProcessTime += (task.getFinishedTime() - task.getStartedTime());
            totalWaitTime += (task.getStartedTime() - task.getSubmittedTime());
            reportCount++;
        }

        // Update userSubmitCounts
        String userName = task.getUserName();
        // Starts from 0 for a user who has no entry yet, so a user's first finished task stores 1.
        int c = 0;
        if (userSubmitCounts.get(userName) != null) {
            c = ((Integer) userSubmitCounts.get(userName)).intValue();
        }
        userSubmitCounts.put(userName, new Integer(++c));

        String reportName = task.getReportName();
        if (null != reportName) {
            // Unlike addWaitingTask, this lookup is not done under the statistics lock; it reads
            // the entry that addWaitingTask or loadTaskStatistics created for the name.
            JRTaskStatistic aTaskStatistic = (JRTaskStatistic) statistics.get(reportName);
            aTaskStatistic.setLastPageeNumber(task.getReportPages());
        }
    }

    /**
     * Takes the task out of all three active tables under its own ID and stores it as failed, so a
     * failure moves the task wherever it was.
     */
    public void addFailedTask(final TaskInfo task) {
        waitingTasks.remove(task.getTaskID());
        runningTasks.remove(task.getTaskID());
        finishedTasks.remove(task.getTaskID());
        failedTasks.put(task.getTaskID(), task);
        if (null != task.getReportName()) {
            JRTaskStatistic aTaskStatistic = (JRTaskStatistic) statistics.get(task.getReportName());
            aTaskStatistic.setLastPageeNumber(task.getReportPages());
        }
    }

    /**
     * Returns 0 unless the exact ID is a key; otherwise it counts every key that starts with the
     * ID, the exact key included. For a table holding T1, T1_uid_1 and T2, asking for T1 gives 2.
     */
    private int countPrefixedTasks(Hashtable table, String taskID) {
        int matches = 0;
        if (table.containsKey(taskID)) {
            for (Enumeration e = table.keys(); e.hasMoreElements();) {
                if (((String) e.nextElement()).startsWith(taskID)) {
                    matches++;
                }
            }
        }
        return matches;
    }

    /**
     * Returns the ID unchanged when no active table holds it, and otherwise a suffixed form.
     * Trace: with only T1 waiting and no counter, cw is 1, so the result is T1_uid_1 and the
     * counter is set to 1. The next time, T1 and T1_uid_1 both match and cw is 2, but the stored
     * counter wins and gives 2, so the result is T1_uid_2. Failed tasks are not counted.
     */
    private String makeUniqueTaskId(String taskID) {
        String id;
        int cw = countPrefixedTasks(waitingTasks, taskID);
        int cr = countPrefixedTasks(runningTasks, taskID);
        int max = cw;
        if (max < cr) {
            max = cr;
        }
        int cf = countPrefixedTasks(finishedTasks, taskID);
        if (max < cf) {
            max = cf;
        }
        // When the base ID is free again the counter is dropped, so the next collision for that ID
        // starts its suffixes again from the highest prefix count.
        if (max == 0) {
            id = taskID;
            if (taskSuffixCounts.get(taskID) != null) {
                taskSuffixCounts.remove(taskID);
            }
        } else {
            // While a counter exists it decides the next suffix, rising by one each time, so a
            // suffix is not handed out twice even after update() has trimmed earlier suffixed
            // entries.
            if (taskSuffixCounts.get(taskID) != null) {
                max = ((Integer) taskSuffixCounts.get(taskID)).intValue();
                max++;
            }
            id = taskID + "_uid_" + max;
            taskSuffixCounts.put(taskID, new Integer(max));
        }
        return id;
    }

    //
    // Find a task in a table by the unique IDs made from the taskID
    // This method assumes that the table already checked once for the taskID
    //
    private TaskInfo findFailedTask(Hashtable table, String taskID) {
        TaskInfo task = null;
        // Probes taskID_uid_1 up to taskID_uid_<count> in order and returns the first one present,
        // which is the lowest live suffix. With a counter of 3 and only T1_uid_2 in the table, it
        // returns that task. Without a counter it returns null at once.
        if (taskSuffixCounts.containsKey(taskID)) {
            int count = ((Integer) taskSuffixCounts.get(taskID)).intValue();
            for (int i = 1; i <= count; i++) {
                task = (TaskInfo) table.get(taskID + "_uid_" + i);
                if (task != null) {
                    break;
                }
            }
        }
        return task;
    }

    /**
     * Applies one task event: taskStatus selects the kind of change and info carries its fields.
     * Each case first finds the task by its plain ID and then through its "_uid_" suffixes, and
     * does nothing when the task cannot be found. Integer and Long parsing outside the two try
     * blocks throws NumberFormatException out of this method on a missing or non-numeric field.
     */
    public void addTask(int taskStatus, Properties info) {
        ServiceLogger.logDebug("type=" + taskStatus + ",taskID="
                + info.getProperty(TASK_ID), 6);
        switch (taskStatus) {
            case 0:
                // This case queues a new task or updates the status of a waiting one; the status
                // value comes from the TASK_STATUS field, not from the event type.
                TaskInfo task = (TaskInfo) waitingTasks.get(info.getProperty(TASK_ID));
                int s = Integer.parseInt(info.getProperty(TASK_STATUS));
                Map p = (Map) info.get(PARAMETER);
                // An event with status 3 for an ID that is not waiting is dropped without creating
                // a task.
                if (task == null && s == 3) {
                    return;
                }
                // A new JRTaskInfo is built when none is waiting or when the status is 1 or 2,
                // even if one already is. For type 2 that copy gets a suffixed ID and both stay;
                // for other types the put in addWaitingTask replaces the existing entry.
                if (task == null || s == 1
                        || s == 2) {
                    task = new JRTaskInfo(info.getProperty(TASK_ID), info
                            .getProperty(RPT_NAME), Integer.parseInt(info
                            .getProperty(TASK_TYPE)), info
                            .getProperty(SERVER_NAME), Long.parseLong(info
                            .getProperty(SUBMIT_TIME)), info
                            .getProperty(RPT_SOURCE), info
                            .getProperty(USER_NAME));
                    // Only task type 2 is given a unique ID, so two tasks of that type with the
                    // same server ID can wait side by side under different keys.
                    if (Integer.parseInt(info.getProperty(TASK_TYPE)) == 2) {
                        ((JRTaskInfo) task).setTaskID(makeUniqueTaskId(info
                                .getProperty(TASK_ID)));
                    }
                    // add server time offset
                    long tempSubmitTime = Long.parseLong(info
                            .getProperty(SUBMIT_TIME))
                            + serverTimeOffset;
                    ((JRTaskInfo) task).setSubmittedTime(tempSubmitTime);
                    // attach parameters to the task object
                    ((JRTaskInfo) task).setParameters(p);
                    this.addWaitingTask(task);
                }
                ((JRTaskInfo) task).setTaskStatus(s);
                break;

            // This case either refreshes the status of a running task, or, for status 4 or 5,
            // moves a waiting task into the running table.
            case 1:
                String taskid = info.getProperty(TASK_ID);
                int status = Integer.parseInt(info.getProperty(TASK_STATUS));

                // For any status other than 4 or 5 only the running table is searched, and the
                // task stays where it is.
                if (status != 5
                        && status != 4) {
                    // find it in the running tasks and only update its status
                    task = (TaskInfo) runningTasks.get(taskid);
                    if (task == null) {
                        task = findFailedTask(runningTasks, taskid);
                    }
                    if (task != null) {
                        ((JRTaskInfo) task).setTaskStatus(status);
                    }
                    break;
                }
                // The task starts and is running
                task = (TaskInfo) waitingTasks.get(taskid);
                // The suffix search is needed because a type 2 task may be stored under
                // taskID_uid_n rather than the ID the server sends.
                if (task == null) {
                    task = findFailedTask(waitingTasks, taskid);
                }
                if (task != null) {
                    ((JRTaskInfo) task).setRunHost(info.getProperty(RUN_HOST));
                    // A missing or non-numeric port is stored as -1 instead of rejecting the
                    // event, and the start is still recorded.
                    try {
                        ((JRTaskInfo) task).setRunPort(Integer.parseInt(info
                                .getProperty(RUN_PORT)));
                    } catch (NumberFormatException nfe_rp) {
                        ((JRTaskInfo) task).setRunPort(-1);
                    }
                    // add server time offset
                    long tempStartTime = Long.parseLong(info
                            .getProperty(START_TIME))
                            + serverTimeOffset;
                    ((JRTaskInfo) task).setStartedTime(tempStartTime);
                    ((JRTaskInfo) task).setTaskStatus(status);
                    // addRunningTask removes by task.getTaskID(), which is the key the task was
                    // stored under, suffixed or not, so the right entry leaves the waiting table.
                    this.addRunningTask(task);
                }

                break;

            // This case completes a running task: it copies host, port, finish time, pages, result
            // file, reason and engine info from the event, then moves the task to finished.
            case 2:
                String taskid1 = info.getProperty(TASK_ID);
                task = (TaskInfo) runningTasks.get(taskid1);
                if (task == null) {
                    task = findFailedTask(runningTasks, taskid1);
                }
                if (task != null) {
                    ((JRTaskInfo) task).setRunHost(info.getProperty(RUN_HOST));
                    try {
                        ((JRTaskInfo) task).setRunPort(Integer.parseInt(info
                                .getProperty(RUN_PORT)));
                    } catch (NumberFormatException nfe_rp) {
                        ((JRTaskInfo) task).setRunPort(-1);
                    }
                    // add server time offset
                    long tempFinishTime = Long.parseLong(info
                            .getProperty(FINISH_TIME))
                            + serverTimeOffset;
                    ((JRTaskInfo) task).setFinishedTime(tempFinishTime);
                    // The page count defaults to -1 when the field does not parse, so that it
                    // falls into the check below.
                    int pages = 0;
                    try {
                        pages = Integer.parseInt(info.getProperty(RPT_PAGES));
                    } catch (NumberFormatException nfe) {
                        pages = -1;
                    }
                    // A negative count, whether it came from the server or from a parse failure
                    // such as "abc" giving -1, is logged and stored as 0, so the page totals never
                    // subtract.
                    if (pages < 0) {
                        ServiceLogger.logEvent(6660023,
                                String.valueOf(pages),
                                6);
                        pages = 0;
                    }
                    ((JRTaskInfo) task).setReportPages(pages);
                    ((JRTaskInfo) task).setResultFileName(info
                            .getProperty(RST_FILE_NAME));
                    ((JRTaskInfo) task).setReason(info.getProperty(REASON));
                    ((JRTaskInfo) task).setEngineInfo(info
                            .getProperty(ENGINE_INFO));
                    ((JRTaskInfo) task).setTaskStatus(Integer.parseInt(info
                            .getProperty(TASK_STATUS)));
                    // addFinishedTask also adds the timing totals and the user count, so the times
                    // must be set before this call.
                    addFinishedTask(task);
                }
                break;

            // The search runs over the finished, running and waiting tables by plain ID, then over
            // the waiting, running and finished tables by suffix, so a failure can be applied to a
            // task in any of those states.
            case 3:
                String taskID = info.getProperty(TASK_ID);
                task = (TaskInfo) finishedTasks.get(taskID);
                if (task == null) {
                    task = (TaskInfo) runningTasks.get(taskID);
                    if (task == null) {
                        task = (TaskInfo) waitingTasks.get(taskID);
                        if (task == null) {
                            task = findFailedTask(waitingTasks, taskID);
                            if (task == null) {
                                task = findFailedTask(runningTasks, taskID);
                                if (task == null) {
                                    task = findFailedTask(finishedTasks, taskID);
                                }
                            }
                        }
                    }
                }
                if (task != null) {
                    ((JRTaskInfo) task).setFailedInfo(info
                            .getProperty(FAILED_INFO));
                    ((JRTaskInfo) task).setTaskStatus(Integer.parseInt(info
                            .getProperty(TASK_STATUS)));
                    ((JRTaskInfo) task).setFailedToRun();
                    // addFailedTask removes by the stored ID from all three tables, so the task
                    // ends up only in failedTasks.
                    addFailedTask(task);
                }
                break;

            // This case renames a task's report. The search covers waiting, then finished, then
            // running, each by plain ID and then by suffix.
            case 5:
                String taskIDa = info.getProperty(TASK_ID);
                task = (TaskInfo) waitingTasks.get(taskIDa);
                if (task == null) {
                    task = findFailedTask(waitingTasks, taskIDa);
                    if (task == null) {
                        task = (TaskInfo) finishedTasks.get(taskIDa);
                        if (task == null) {
                            task = findFailedTask(finishedTasks, taskIDa);
                            if (task == null) {
                                task = (TaskInfo) runningTasks.get(taskIDa);
                                if (task == null) {
                                    task = findFailedTask(runningTasks, taskIDa);
                                }
                            }
                        }
                    }
                }
                String rptName = info.getProperty(RPT_NAME);
                // A missing or empty name is ignored; otherwise the task takes the new name before
                // the statistic for that name is looked up.
                if (task != null && null != rptName && 0 != rptName.length()) {
                    String s_oldReportName = ((JRTaskInfo) task).getReportName();
                    ((JRTaskInfo) task).setReportName(rptName);
                    JRTaskStatistic aTaskStatistic_old = null, aTaskStatistic = null;
                    synchronized (statistics) {

                        if (null != s_oldReportName) {
                            aTaskStatistic_old = (JRTaskStatistic) statistics.get(s_oldReportName);
                        }
                        // An existing entry for the new name is kept with its run count and
                        // first-submit time; otherwise both branches create a fresh statistic.
                        aTaskStatistic = (JRTaskStatistic) statistics.get(task.getReportName());
                        if (null != aTaskStatistic) {
                            // keep the accumulated statistic for this name
                        } else if (null == aTaskStatistic_old) {
                            aTaskStatistic = new JRTaskStatistic(task.getReportName(),
                                    task.getSubmittedTime(), 0);
                        } else {
                            aTaskStatistic = new JRTaskStatistic(task.getReportName(),
                                    task.getSubmittedTime(), 0);
                        }
                        // The entry is put under the new name only; the statistic for the old name
                        // stays in the table as it was.
                        statistics.put(aTaskStatistic.getReportName(), aTaskStatistic);
                    }
                    // The same last-run fields and runOnce call as in addWaitingTask, applied here
                    // after the lock is released.
                    aTaskStatistic.setLastUser(task.getUserName());
                    aTaskStatistic.setLastSubmittedTime(task.getSubmittedTime());
                    aTaskStatistic.setLastCatalogName(task.getReportSource());
                    aTaskStatistic.setLastTaskID(task.getTaskID());
                    aTaskStatistic.runOnce();
                }
                break;
            // This case replaces the task's report source and, when a statistic exists for the
            // task's current report name, copies the source into its last catalog name. Nothing is
            // created when no statistic exists.
            case 6:
                String taskIDa2 = info.getProperty(TASK_ID);
                task = (TaskInfo) waitingTasks.get(taskIDa2);
                if (task == null) {
                    task = findFailedTask(waitingTasks, taskIDa2);
                    if (task == null) {
                        task = (TaskInfo) finishedTasks.get(taskIDa2);
                        if (task == null) {
                            task = findFailedTask(finishedTasks, taskIDa2);
                            if (task == null) {
                                task = (TaskInfo) runningTasks.get(taskIDa2);
                                if (task == null) {
                                    task = findFailedTask(runningTasks, taskIDa2);
                                }
                            }
                        }
                    }
                }
                String rptSource = info.getProperty(RPT_SOURCE);
                if (task != null && null != rptSource
                        && 0 != rptSource.length()) {
                    ((JRTaskInfo) task).setReportSource(rptSource);
                    String s_reportName = task.getReportName();
                    if (null != s_reportName) {
                        JRTaskStatistic aTaskStatistic = null;
                        synchronized (statistics) {
                            aTaskStatistic = (JRTaskStatistic) statistics.get(s_reportName);
                        }
                        if (null != aTaskStatistic) {
                            aTaskStatistic.setLastCatalogName(task
                                    .getReportSource());
                        }
                    }
                }
                break;

            // This case appends a report source through addReportSource and leaves the statistics
            // untouched; a missing or empty source is ignored.
            case 7:
                String taskIDa3 = info.getProperty(TASK_ID);
                task = (TaskInfo) waitingTasks.get(taskIDa3);
                if (task == null) {
                    task = findFailedTask(waitingTasks, taskIDa3);
                    if (task == null) {
                        task = (TaskInfo) finishedTasks.get(taskIDa3);
                        if (task == null) {
                            task = findFailedTask(finishedTasks, taskIDa3);
                            if (task == null) {
                                task = (TaskInfo) runningTasks.get(taskIDa3);
                                if (task == null) {
                                    task = findFailedTask(runningTasks, taskIDa3);
                                }
                            }
                        }
                    }
                }
                String rptSource2 = info.getProperty(RPT_SOURCE);
                if (task != null && null != rptSource2
                        && 0 != rptSource2.length()) {
                    ((JRTaskInfo) task).addReportSource(rptSource2);
                }
                break;

            // This case replaces a task's parameters, and only waiting and running tasks are
            // searched, so finished and failed tasks keep the parameters they had.
            case 8:
                String taskid2 = info.getProperty(TASK_ID);

                // Find this task
                task = (TaskInfo) waitingTasks.get(taskid2);
                if (task == null) {
                    task = findFailedTask(waitingTasks, taskid2);
                    if (task == null) {
                        task = (TaskInfo) runningTasks.get(taskid2);
                        if (task == null) {
                            task = findFailedTask(runningTasks, taskid2);
                        }
                    }
                }
                // Update parameters
                if (task != null) {
                    Map p_ns = (Map) info.get(PARAMETER);
                    ((JRTaskInfo) task).setParameters(p_ns);
                }
                break;
            // This case starts a new run of an existing task. The search covers finished, running
            // and waiting by plain ID, then the same tables by suffix. The old task may be closed
            // out, and a copy is queued under a new unique ID.
            case 9:
                String oldTaskID = info.getProperty(TASK_ID);
                task = (TaskInfo) finishedTasks.get(oldTaskID);
                if (task == null) {
                    task = (TaskInfo) runningTasks.get(oldTaskID);
                    if (task == null) {
                        task = (TaskInfo) waitingTasks.get(oldTaskID);
                        if (task == null) {
                            task = findFailedTask(finishedTasks, oldTaskID);
                            if (task == null) {
                                task = findFailedTask(runningTasks, oldTaskID);
                                if (task == null) {
                                    task = findFailedTask(waitingTasks, oldTaskID);
                                }
                            }
                        }
                    }
                }
                if (task != null) {
                    // Clone the old task
                    JRTaskInfo newTask = (JRTaskInfo) ((JRTaskInfo) task).clone();

                    // Update information of the old task
                    int oldStatus = ((JRTaskInfo) task).getTaskStatusIntValue();
                    // A task with old status 1 is taken out of waitingTasks explicitly, because
                    // addFinishedTask removes only from runningTasks; a task with old status 4
                    // needs only addFinishedTask. Either way it gets status 9, and its timing is
                    // counted only when it has a finish time.
                    switch (oldStatus) {
                        case 1:
                            ((JRTaskInfo) task).setTaskStatus(9);
                            waitingTasks.remove(task.getTaskID());
                            this.addFinishedTask(task);
                            break;
                        case 4:
                            ((JRTaskInfo) task).setTaskStatus(9);
                            this.addFinishedTask(task);
                            break;
                        default:
                            // Any other status leaves the old task in its table unchanged.
                            break;
                    }

                    // Insert a new task to the waiting list
                    Map newparam = (Map) info.get(PARAMETER);
                    newTask.setParameters(newparam);
                    // The old task still holds its ID in one of the tables, so makeUniqueTaskId
                    // sees it and gives the copy a suffix instead of letting it replace the old
                    // entry.
                    newTask.setTaskID(makeUniqueTaskId(newTask.getTaskID()));
                    this.addWaitingTask(newTask);
                }
                break;
            default:
                // An unknown event type is logged with its number and changes nothing.
                ServiceLogger.logEvent(6660024, String
                        .valueOf(taskStatus), 6);
                break;
        }
    }

    /**
     * Looks in waiting, then running, then finished by exact key only; failed tasks and tasks
     * stored under a suffix are not found, and the result is null when no table has the ID.
     */
    public TaskInfo getTask(String taskID) {
        TaskInfo task;
        if (waitingTasks.get(taskID) != null) {
            task = (TaskInfo) waitingTasks.get(taskID);
        } else if (runningTasks.get(taskID) != null) {
            task = (TaskInfo) runningTasks.get(taskID);
        } else {
            task = (TaskInfo) finishedTasks.get(taskID);
        }
        return task;
    }

    /**
     * Asks the server to stop the task. Any "_uid_" suffix is cut off first, so the server gets
     * the ID it issued: T1_uid_2 becomes T1. The second argument is 1 when the type string equals
     * JRTaskInfo.Task_Type[1] and 2 otherwise.
     */
    public void stopTask(TaskInfo task) {
        if (task != null) {
            String taskID = task.getTaskID();
            int iOffset = taskID.indexOf("_uid_");
            if (iOffset != -1) {
                taskID = taskID.substring(0, iOffset);
            }
            // Every exception from the remote call, not only RemoteException, is logged and
            // swallowed, so the caller learns nothing of a failure.
            try {
                ((JRMonitorService) this.monitorService).getRemoteMonitorService().stopTask(
                        taskID,
                        ((task.getTaskType().equals(JRTaskInfo.Task_Type[1]))
                                ? 1
                                : 2));
            } catch (Exception e) {
                ServiceLogger.logError(e);
            }
        } else {
            // A null task is only logged.
            ServiceLogger.logEvent(6660025, 6);
        }
    }

    /**
     * Same ID trimming and type mapping as stopTask, with a debug log of the trimmed ID before the
     * server is asked to kill the task.
     */
    public void killTask(TaskInfo task) {
        if (task != null) {
            String taskID = task.getTaskID();
            int iOffset = taskID.indexOf("_uid_");
            if (iOffset != -1) {
                taskID = taskID.substring(0, iOffset);
            }
            ServiceLogger.logDebug(4660223, taskID, 4);
            try {
                ((JRMonitorService) this.monitorService).getRemoteMonitorService().killTask(
                        taskID,
                        ((task.getTaskType().equals(JRTaskInfo.Task_Type[1]))
                                ? 1
                                : 2));
            } catch (Exception e) {
                ServiceLogger.logError(e);
            }
        } else {
            ServiceLogger.logEvent(6660025, 6);
        }
    }

    /**
     * These counts read Hashtable.size(), which is synchronized on the table itself, so no extra
     * lock is taken here.
     */
    public int getWaitingRptNums() {
        return waitingTasks.size();
    }

    public int getRunningRptNums() {
        return runningTasks.size();
    }

    /**
     * Copies the whole finished table just to count it, through the same snapshot path as
     * getAllFinishedTasks.
     */
    public int getFinishedRptNums() {
        return getAllFinishedTasks().size();
    }

    /**
     * Holds the finished table's lock while getAllFinishedTasks takes it again; Java monitors are
     * reentrant, so the nested lock does not block, and the sum sees one consistent set of tasks.
     */
    public int getFinishedRptPages() {
        int pages = 0;
        synchronized (finishedTasks) {
            Vector v = getAllFinishedTasks();
            int sz = v.size();
            for (int m = 0; m < sz; m++) {
                pages += ((JRTaskInfo) (TaskInfo) v.elementAt(m)).getTotalPages();
            }
        }
        return pages;
    }

    /**
     * Counts the same minute window that getAllFinishedTasks(int) returns, without building a
     * Vector.
     */
    public int getFinishedRptNums(int minutes) {
        int c = 0;
        synchronized (finishedTasks) {
            for (Enumeration e = finishedTasks.elements(); e.hasMoreElements();) {
                TaskInfo ti = (TaskInfo) e.nextElement();
                if (System.currentTimeMillis() - ti.getFinishedTime() < minutes * 60 * 1000) {
                    c++;
                }
            }
        }
        return c;
    }

    /**
     * Sums getTotalPages over the tasks inside the minute window; with minutes = 10 the window is
     * 600,000 ms.
     */
    public int getFinishedRptPages(int minutes) {
        int pages = 0;
        synchronized (finishedTasks) {
            for (Enumeration e = finishedTasks.elements(); e.hasMoreElements();) {
                TaskInfo ti = (TaskInfo) e.nextElement();
                if (System.currentTimeMillis() - ti.getFinishedTime() < minutes * 60 * 1000) {
                    pages += ((JRTaskInfo) ti).getTotalPages();
                }
            }
        }
        return pages;
    }

    /**
     * Integer division of the totals: 9,000 ms over 4 reports gives 2,250. It returns 0 before any
     * finished task has been counted, which avoids dividing by zero.
     */
    public int getAvgProcessTimeByRpt() {
        if (reportCount != 0) {
            return (int) (totalProcessTime / reportCount);
        } else {
            return 0;
        }
    }

    /**
     * Wait time averaged the same way; a wait total of 1,000 over 3 reports gives 333.
     */
    public int getAvgWaitTimeByRpt() {
        if (reportCount != 0) {
            return (int) (totalWaitTime / reportCount);
        } else {
            return 0;
        }
    }

    /**
     * Average finished tasks per user, truncated: alice with 3 and bob with 2 give 5 / 2 = 2. It
     * returns 0 while no user has finished a task.
     */
    public int getAvgSubmitRptNumsByUser() {
        int totalSubmit = 0;
        int totalUser = 0;
        synchronized (userSubmitCounts) {
            for (Enumeration e = userSubmitCounts.keys(); e.hasMoreElements();) {
                totalSubmit += ((Integer) userSubmitCounts.get((String) e
                        .nextElement())).intValue();
                totalUser++;
            }
        }
        if (totalUser != 0) {
            return (totalSubmit / totalUser);
        } else {
            return 0;
        }
    }

    /**
     * Reads the count that addFinishedTask keeps, so it reports finished tasks; the key is matched
     * exactly, case included.
     */
    public int getRptNumsSubmittedByUser(String userName) {
        return ((Integer) userSubmitCounts.get(userName)).intValue();
    }

    public void setInterval(int interval) {
        this.interval = interval;
    }

    public int getInterval() {
        return this.interval;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public int getDuration() {
        return this.duration;
    }

    /**
     * Must follow init: it measures the clock offset, starts the monitor thread, subscribes to
     * task events and marks the monitor started.
     */
    public void start() {
        // Retrieve server time so that local times can be
        // synchronized to the server
        int times = 0;
        this.serverTimeOffset = 0;
        // Makes up to five attempts; a reply of 0 counts as a failure just like a RemoteException,
        // since 0 is also the value that marks "not read".
        while (this.serverTimeOffset == 0 && times++ < 5) {
            try {
                this.serverTimeOffset = ((JRMonitorService) this.monitorService)
                        .getRemoteMonitorService().getServerCurrentTime();
            } catch (RemoteException e) {
                this.serverTimeOffset = 0;
            }
        }
        // With a local time of 10,000 and a server time of 9,400, the offset is 600, so a server
        // submit time of 9,000 is stored as 9,600. If every attempt fails, the offset stays 0 and
        // server times are used as they are.
        this.serverTimeOffset = (this.serverTimeOffset == 0)
                ? 0
                : System.currentTimeMillis() - this.serverTimeOffset;

        // The thread is started before the subscription, and the started flag is set only after
        // both.
        this.monitorThread = new TaskMonitorThread(this);
        ((TaskMonitorThread) this.monitorThread).start();
        subscribe();
        this.started = true;
    }

    /**
     * Stops the thread, clears every table through init, then starts again. The subscriber is not
     * destroyed here, so subscribe() returns early and the existing subscription keeps feeding
     * events into the new tables.
     */
    public void restart() {
        ((TaskMonitorThread) this.monitorThread).stopRun();
        this.init();
        this.start();
    }

    /**
     * Destroying and clearing the subscriber lets a later start() subscribe again; the tables keep
     * their content.
     */
    public void stop() {
        ((TaskMonitorThread) this.monitorThread).stopRun();
        if (subscriber != null) {
            subscriber.destroy();
            subscriber = null;
        }
        this.started = false;
    }

    /**
     * Subscribes to the task events of the server (topic TaskAuditor, on its RMI port), each of
     * which addTask applies, once; a failed subscription is logged and leaves the tables as they are.
     */
    private void subscribe() {
        // A second call while a subscription exists does nothing, which keeps restart() from
        // registering a duplicate handler.
        if (subscriber != null) {
            return;
        }
        Subscriber sub = SubscribeService.newInstance().createSubscriber(monitorService.getHost(),
                monitorService.getPort(), new EventHandler() {
                    public void process(TopicEvent event) {
                        addTask(event.getType(), (Properties) event.getData());
                    }
                });
        // The selector is set to the auditor's task topic and enables everything on it, so every
        // task event type reaches addTask, which ignores or logs the ones it does not handle.
        Selector selector = new SelectorImpl(JRTaskAuditor.TASK_TOPIC, 10);
        selector.enableAll();
        sub.addSelector(selector);
        try {
            // subscriber is assigned only after activate succeeds; on failure the new subscriber
            // is destroyed and the field stays null, so the next start() tries again.
            sub.activate();
            subscriber = sub;
        } catch (Exception e) {
            ServiceLogger.logError(e);
            sub.destroy();
        }
    }

    public boolean isStarted() {
        return started;
    }

    /**
     * Trims the finished table, first by age and then by count, reading both limits from
     * MonitorEnv each time. With a limit of 10 minutes, duration becomes 600,000 ms.
     */
    public void update() {
        // if maxTimeSaveReport or maxNumberSaveReport are all zero,
        // then do nothing.
        duration = MonitorEnv.getMaxTimeSaveReport() * 60 * 1000;
        maxFinishedTasks = MonitorEnv.getMaxNumberSaveReport();
        if (duration == 0 && maxFinishedTasks == 0) {
            return;
        }

        // remove the tasks if maxTimeSaveReport != 0
        if (duration > 0) {
            TaskInfo taskInTable = null;
            synchronized (finishedTasks) {
                for (Enumeration e = finishedTasks.keys(); e.hasMoreElements();) {
                    String taskID = (String) e.nextElement();
                    taskInTable = (TaskInfo) finishedTasks.get(taskID);
                    // Finish times include serverTimeOffset, so the age is measured against the
                    // local clock.
                    if (System.currentTimeMillis()
                            - taskInTable.getFinishedTime() > duration) {

                        // remove this task
                        finishedTasks.remove(taskID);
                    }
                }
            }
        }

        // remove the tasks if the finishedTasks.size > MaxNumberSaveReport
        if (maxFinishedTasks > 0) {
            // the task id in the table which has the oldest finished time
            String oldestTaskID = null;
            synchronized (finishedTasks) {
                // Each pass scans the whole table for the oldest finish time and removes that one
                // task, so trimming k tasks from a table of n entries costs about k times n key
                // visits.
                while (finishedTasks.size() > maxFinishedTasks) {
                    oldestTaskID = findOldestFinishedTaskId();
                    finishedTasks.remove(oldestTaskID);
                }
            }
        }
    }

    /**
     * Find the taskID which has the oldest finished time
     *
     * @return the task id in the finished hashtable which has the oldest
     * finished time
     */
    private java.lang.String findOldestFinishedTaskId() {
        TaskInfo taskInTable = null;
        String taskID;
        String oldestID = "";
        // Starting from Long.MAX_VALUE lets the first task set the minimum. On equal finish times
        // the first one enumerated is kept. The empty string is returned only for an empty table,
        // which update() never passes in, since it calls this only while the size exceeds a limit
        // of at least 1.
        long oldestTime = Long.MAX_VALUE;
        for (Enumeration e = finishedTasks.keys(); e.hasMoreElements();) {
            taskID = (String) e.nextElement();
            taskInTable = (TaskInfo) finishedTasks.get(taskID);
            if (taskInTable.getFinishedTime() < oldestTime) {
                oldestTime = taskInTable.getFinishedTime();
                oldestID = taskID;
            }
        }
        return oldestID;
    }

    public MonitorService getMonitorService() {
        return (MonitorService) monitorService;
    }

    /**
     * Snapshot of every statistic, copied under the statistics lock.
     */
    public Vector getAllTaskStatistics() {
        Vector v = new Vector();
        synchronized (statistics) {
            for (Enumeration e = statistics.elements(); e.hasMoreElements();) {
                v.addElement(e.nextElement());
            }
        }
        return v;
    }

    /**
     * Exact lookup by report name; returns null when no task or server record has used that name.
     */
    public TaskStatistic getTaskStatistic(String reportName) {
        return (TaskStatistic) statistics.get(reportName);
    }

    /**
     * Broader than getTask: it searches finished, running, waiting and failed by exact key, then
     * the same four tables by suffix, and returns the first match or null.
     */
    public TaskInfo getTaskInfo(String taskID) {
        TaskInfo tempTask = (TaskInfo) finishedTasks.get(taskID);
        if (tempTask == null) {
            tempTask = (TaskInfo) runningTasks.get(taskID);
            if (tempTask == null) {
                tempTask = (TaskInfo) waitingTasks.get(taskID);
                if (tempTask == null) {
                    tempTask = (TaskInfo) failedTasks.get(taskID);
                    if (null == tempTask) {
                        tempTask = findFailedTask(finishedTasks, taskID);
                        if (tempTask == null) {
                            tempTask = findFailedTask(runningTasks, taskID);
                            if (tempTask == null) {
                                tempTask = findFailedTask(waitingTasks, taskID);
                                if (null == tempTask) {
                                    tempTask = findFailedTask(failedTasks, taskID);
                                }
                            }
                        }
                    }
                }
            }
        }
        return tempTask;
    }

    /**
     * Reads every audit record from the server instead of the local tables and writes one CSV row
     * per record. Any exception, remote or from the writer, is logged and null is returned.
     */
    public String exportAllTasks() {
        CSVCreater csvWriter = null;
        try {
            csvWriter = new CSVCreater();
            csvWriter.setConvertFlag(true);
            List taskList = ((JRMonitorService) this.monitorService).getRemoteMonitorService()
                    .getAllAuditTasks();
            for (int d = 0; d < taskList.size(); d++) {
                AuditTaskRecord atr = (AuditTaskRecord) taskList.get(d);
                // The record lacks some JRTaskInfo fields, so those positions are passed as empty
                // strings and -1 while the rest are copied from the record.
                JRTaskInfo task = new JRTaskInfo(atr.getTaskID(), atr
                        .getReportName(), atr.getTaskType(), "", "", -1, atr
                        .getSubmitTime(), atr.getStartTime(), atr
                        .getCompleteTime(), atr.getPageNumber(), atr
                        .getCatalogName(), "", atr.getUserName(), "", "", atr
                        .getTaskStatus(), atr.getFailReason(), atr
                        .getCatalogNames(), atr.getParameters());
                csvWriter.writeTaskInfo(task);
            }
            // The writer is closed before getContent is read.
            csvWriter.close();
            return csvWriter.getContent();
        } catch (Exception e) {
            ServiceLogger.logError(e);
            return null;
        }
    }

    /**
     * Same conversion as exportAllTasks, with fromTime and toTime passed through unchanged to the
     * server's query.
     */
    public String exportAllTasks(long fromTime, long toTime) {
        CSVCreater csvWriter = null;
        try {
            csvWriter = new CSVCreater();
            csvWriter.setConvertFlag(true);
            List taskList = ((JRMonitorService) this.monitorService).getRemoteMonitorService()
                    .getAllAuditTasks(fromTime, toTime);
            for (int d = 0; d < taskList.size(); d++) {
                AuditTaskRecord atr = (AuditTaskRecord) taskList.get(d);
                JRTaskInfo task = new JRTaskInfo(atr.getTaskID(), atr
                        .getReportName(), atr.getTaskType(), "", "", -1, atr
                        .getSubmitTime(), atr.getStartTime(), atr
                        .getCompleteTime(), atr.getPageNumber(), atr
                        .getCatalogName(), "", atr.getUserName(), "", "", atr
                        .getTaskStatus(), atr.getFailReason(), atr
                        .getCatalogNames(), atr.getParameters());
                csvWriter.writeTaskInfo(task);
            }
            csvWriter.close();
            return csvWriter.getContent();
        } catch (Exception e) {
            ServiceLogger.logError(e);
            return null;
        }
    }

    /**
     * Exports the server's waiting audit records; the local List shadows the waitingTasks field
     * inside this method only.
     */
    public String exportWaitingTasks() {
        CSVCreater csvWriter = null;
        try {
            csvWriter = new CSVCreater();
            csvWriter.setConvertFlag(true);
            List waitingTasks = ((JRMonitorService) this.monitorService).getRemoteMonitorService()
                    .getWaitingAuditTasks();
            for (int d = 0; d < waitingTasks.size(); d++) {
                AuditTaskRecord atr = (AuditTaskRecord) waitingTasks.get(d);
                JRTaskInfo task = new JRTaskInfo(atr.getTaskID(), atr
                        .getReportName(), atr.getTaskType(), "", "", -1, atr
                        .getSubmitTime(), atr.getStartTime(), atr
                        .getCompleteTime(), atr.getPageNumber(), atr
                        .getCatalogName(), "", atr.getUserName(), "", "", atr
                        .getTaskStatus(), atr.getFailReason(), atr
                        .getCatalogNames(), atr.getParameters());
                csvWriter.writeTaskInfo(task);

            }
            csvWriter.close();
            return csvWriter.getContent();
        } catch (Exception e) {
            ServiceLogger.logError(e);
            return null;
        }
    }

    /**
     * Waiting audit records limited to the given time range, converted as in exportAllTasks.
     */
    public String exportWaitingTasks(long fromTime, long toTime) {
        CSVCreater csvWriter = null;
        try {
            csvWriter = new CSVCreater();
            csvWriter.setConvertFlag(true);
            List waitingTasks = ((JRMonitorService) this.monitorService).getRemoteMonitorService()
                    .getWaitingAuditTasks(fromTime, toTime);
            for (int d = 0; d < waitingTasks.size(); d++) {
                AuditTaskRecord atr = (AuditTaskRecord) waitingTasks.get(d);
                JRTaskInfo task = new JRTaskInfo(atr.getTaskID(), atr
                        .getReportName(), atr.getTaskType(), "", "", -1, atr
                        .getSubmitTime(), atr.getStartTime(), atr
                        .getCompleteTime(), atr.getPageNumber(), atr
                        .getCatalogName(), "", atr.getUserName(), "", "", atr
                        .getTaskStatus(), atr.getFailReason(), atr
                        .getCatalogNames(), atr.getParameters());
                csvWriter.writeTaskInfo(task);
            }
            csvWriter.close();
            return csvWriter.getContent();
        } catch (Exception e) {
            ServiceLogger.logError(e);
            return null;
        }
    }

    /**
     * Exports the server's running audit records; the local List shadows the runningTasks field
     * here.
     */
    public String exportRunningTasks() {
        CSVCreater csvWriter = null;
        try {
            csvWriter = new CSVCreater();
            csvWriter.setConvertFlag(true);
            List runningTasks = ((JRMonitorService) this.monitorService).getRemoteMonitorService()
                    .getRunningAuditTasks();
            for (int d = 0; d < runningTasks.size(); d++) {
                AuditTaskRecord atr = (AuditTaskRecord) runningTasks.get(d);
                JRTaskInfo task = new JRTaskInfo(atr.getTaskID(), atr
                        .getReportName(), atr.getTaskType(), "", "", -1, atr
                        .getSubmitTime(), atr.getStartTime(), atr
                        .getCompleteTime(), atr.getPageNumber(), atr
                        .getCatalogName(), "", atr.getUserName(), "", "", atr
                        .getTaskStatus(), atr.getFailReason(), atr
                        .getCatalogNames(), atr.getParameters());
                csvWriter.writeTaskInfo(task);

            }
            csvWriter.close();
            return csvWriter.getContent();
        } catch (Exception e) {
            ServiceLogger.logError(e);
            return null;
        }
    }

    /**
     * Running audit records limited to the given range, converted the same way.
     */
    public String exportRunningTasks(long fromTime, long toTime) {
        CSVCreater csvWriter = null;
        try {
            csvWriter = new CSVCreater();
            csvWriter.setConvertFlag(true);
            List runningTasks = ((JRMonitorService) this.monitorService).getRemoteMonitorService()
                    .getRunningAuditTasks(fromTime, toTime);
            for (int d = 0; d < runningTasks.size(); d++) {
                AuditTaskRecord atr = (AuditTaskRecord) runningTasks.get(d);
                JRTaskInfo task = new JRTaskInfo(atr.getTaskID(), atr
                        .getReportName(), atr.getTaskType(), "", "", -1, atr
                        .getSubmitTime(), atr.getStartTime(), atr
                        .getCompleteTime(), atr.getPageNumber(), atr
                        .getCatalogName(), "", atr.getUserName(), "", "", atr
                        .getTaskStatus(), atr.getFailReason(), atr
                        .getCatalogNames(), atr.getParameters());
                csvWriter.writeTaskInfo(task);
            }
            csvWriter.close();
            return csvWriter.getContent();
        } catch (Exception e) {
            ServiceLogger.logError(e);
            return null;
        }
    }

    /**
     * Exports the server's finished audit records, which are not limited by the trimming update()
     * applies to the local table.
     */
    public String exportFinishedTasks() {
        CSVCreater csvWriter = null;
        try {
            csvWriter = new CSVCreater();
            csvWriter.setConvertFlag(true);
            List finishedTasks = ((JRMonitorService) this.monitorService).getRemoteMonitorService()
                    .getFinishedAuditTasks();
            for (int d = 0; d < finishedTasks.size(); d++) {
                AuditTaskRecord atr = (AuditTaskRecord) finishedTasks.get(d);
                JRTaskInfo task = new JRTaskInfo(atr.getTaskID(), atr
                        .getReportName(), atr.getTaskType(), "", "", -1, atr
                        .getSubmitTime(), atr.getStartTime(), atr
                        .getCompleteTime(), atr.getPageNumber(), atr
                        .getCatalogName(), "", atr.getUserName(), "", "", atr
                        .getTaskStatus(), atr.getFailReason(), atr
                        .getCatalogNames(), atr.getParameters());
                csvWriter.writeTaskInfo(task);
            }
            csvWriter.close();
            return csvWriter.getContent();
        } catch (Exception e) {
            ServiceLogger.logError(e);
            return null;
        }
    }

    /**
     * Here the records are fetched before the writer is created, so a remote failure returns null
     * before any writer exists.
     */
    public String exportFinishedTasks(long fromTime, long toTime) {
        CSVCreater csvWriter = null;
        try {
            List finishedTasks = ((JRMonitorService) this.monitorService).getRemoteMonitorService()
                    .getFinishedAuditTasks(fromTime, toTime);
            csvWriter = new CSVCreater();
            csvWriter.setConvertFlag(true);
            for (int d = 0; d < finishedTasks.size(); d++) {
                AuditTaskRecord atr = (AuditTaskRecord) finishedTasks.get(d);
                JRTaskInfo task = new JRTaskInfo(atr.getTaskID(), atr
                        .getReportName(), atr.getTaskType(), "", "", -1, atr
                        .getSubmitTime(), atr.getStartTime(), atr
                        .getCompleteTime(), atr.getPageNumber(), atr
                        .getCatalogName(), "", atr.getUserName(), "", "", atr
                        .getTaskStatus(), atr.getFailReason(), atr
                        .getCatalogNames(), atr.getParameters());
                csvWriter.writeTaskInfo(task);
            }
            csvWriter.close();
            return csvWriter.getContent();
        } catch (Exception e) {
            ServiceLogger.logError(e);
            return null;
        }
    }

    /**
     * Exports the server's failed audit records; the local List shadows the failedTasks field
     * here.
     */
    public String exportFailedTasks() {
        CSVCreater csvWriter = null;
        try {
            csvWriter = new CSVCreater();
            csvWriter.setConvertFlag(true);
            List failedTasks = ((JRMonitorService) this.monitorService).getRemoteMonitorService()
                    .getFailedAuditTasks();
            for (int d = 0; d < failedTasks.size(); d++) {
                AuditTaskRecord atr = (AuditTaskRecord) failedTasks.get(d);
                JRTaskInfo task = new JRTaskInfo(atr.getTaskID(), atr
                        .getReportName(), atr.getTaskType(), "", "", -1, atr
                        .getSubmitTime(), atr.getStartTime(), atr
                        .getCompleteTime(), atr.getPageNumber(), atr
                        .getCatalogName(), "", atr.getUserName(), "", "", atr
                        .getTaskStatus(), atr.getFailReason(), atr
                        .getCatalogNames(), atr.getParameters());
                csvWriter.writeTaskInfo(task);
            }
            csvWriter.close();
            return csvWriter.getContent();
        } catch (Exception e) {
            ServiceLogger.logError(e);
            return null;
        }
    }

    /**
     * Failed audit records limited to the given range, converted as in exportAllTasks; any failure
     * is logged and yields null.
     */
    public String exportFailedTasks(long fromTime, long toTime) {
        CSVCreater csvWriter = null;
        try {
            csvWriter = new CSVCreater();
            csvWriter.setConvertFlag(true);
            List failedTasks = ((JRMonitorService) this.monitorService).getRemoteMonitorService()
                    .getFailedAuditTasks(fromTime, toTime);
            for (int d = 0; d < failedTasks.size(); d++) {
                AuditTaskRecord atr = (AuditTaskRecord) failedTasks.get(d);
                JRTaskInfo task = new JRTaskInfo(atr.getTaskID(), atr
                        .getReportName(), atr.getTaskType(), "", "", -1, atr
                        .getSubmitTime(), atr.getStartTime(), atr
                        .getCompleteTime(), atr.getPageNumber(), atr
                        .getCatalogName(), "", atr.getUserName(), "", "", atr
                        .getTaskStatus(), atr.getFailReason(), atr
                        .getCatalogNames(), atr.getParameters());
                csvWriter.writeTaskInfo(task);
            }
            csvWriter.close();
            return csvWriter.getContent();
        } catch (Exception e) {
            ServiceLogger.logError(e);
            return null;
        }
    }
}
