/*
 * Keeps live counts of on-demand and scheduled report tasks in three lists (waiting, queuing and
 * running) and writes task events to the service log. The public add and dump methods are the
 * entry points: each maps its action or stage code to one of the synchronized transition methods,
 * then logs if that log level is on. A task enters as waiting, may move to queuing, moves to
 * running at engine init, and leaves on finish or failure. Each move reads the task's type from
 * the map it leaves, so the type given at entry decides which counter pair changes, and types 2, 3
 * and 4 all count as schedule. Counters change only under the object lock and are read through the
 * getters without it.
 */
package jet.server.jrc.track;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import jet.server.log.ServiceLogger;

/**
 * 用于记录等待/运行/执行完成/失败 的任务数和任务信息,并输出到日志文件中
 *
 */
public class TaskStatus implements TaskStatusMBean {

    /**
     * Display names indexed directly by task type, so entry 0 is empty and types 1 to 4 give the
     * names written to the log; addWaitingTask indexes it with the caller's type as given.
     */
    static final String[] TYPE_NAMES = {"", "OnDemand", "Schedule", "Bursting(main)", "Bursting(sub)"};

    /**
     * volatile: Needn't synchronized when read
     */
    private volatile int runningOnDemand = 0;
    private volatile int runningSchedule = 0;
    private volatile int waitingOnDemand = 0;
    private volatile int waitingSchedule = 0;
    /**
     * The queuing counters rise only when queueTask moves an already waiting task, never on direct
     * entry.
     */
    private volatile int queuingOnDemand = 0;
    private volatile int queuingSchedule = 0;

    /**
     * task id -> task type, per list.
     */
    private Map runningTasks = Collections.synchronizedMap(new HashMap());
    /**
     * The type stored here is what later moves read back, so a task keeps the type given to
     * addWaiting through every list it passes.
     */
    private Map waitingTasks = Collections.synchronizedMap(new HashMap());
    private Map queuingTasks = Collections.synchronizedMap(new HashMap());

    // task type: 1 = on demand, 2 = schedule, 3 = bursting (main), 4 = bursting (sub)
    // action of a task: 1 = submit, 2 = unlaunch, 3 = task queue
    // execution stage of a task: 5 = init engine, 6 = loading report,
    //                            7 = exporting, 8 = exit engine

    public TaskStatus() {

    }

    public int getRunningOnDemandReports() {
        return runningOnDemand;
    }

    public int getRunningScheduleReports() {
        return runningSchedule;
    }

    public int getWaitingOnDemandReports() {
        return waitingOnDemand;
    }


    public int getWaitingScheduleReports() {
        return waitingSchedule;
    }

    public int getQueuingOnDemandReports() {
        return queuingOnDemand;
    }

    public int getQueuingScheduleReports() {
        return queuingSchedule;
    }

    /**
     * Counts the task as waiting under its type and records that type for later moves; a type
     * outside 1 to 4 is stored but changes no counter.
     */
    synchronized void addWaiting(int type, String id) {
        if (type == 1)
            waitingOnDemand++;
        else if (type == 2 ||
                type == 3 ||
                type == 4)
            waitingSchedule++;
        waitingTasks.put(id, new Integer(type));
    }

    /**
     * Moves a task to running from the waiting list or, failing that, from the queuing list,
     * shifting one count from the matching counter to the running one; an id in neither list is
     * ignored. Example: an id queued with type 3 lowers queuingSchedule by one and raises
     * runningSchedule by one.
     */
    synchronized void startTask(String id) {
        if (waitingTasks.containsKey(id)) {
            Object type = waitingTasks.get(id);
            int intType = ((Integer) type).intValue();
            if (intType == 1) {
                waitingOnDemand--;
                runningOnDemand++;
            } else if (intType == 2 ||
                    intType == 3 ||
                    intType == 4) {
                waitingSchedule--;
                runningSchedule++;
            }
            waitingTasks.remove(id);
            runningTasks.put(id, type);
        } else if (queuingTasks.containsKey(id)) {
            Object type = queuingTasks.get(id);
            int intType = ((Integer) type).intValue();
            if (intType == 1) {
                queuingOnDemand--;
                runningOnDemand++;
            } else if (intType == 2 || intType == 3
                    || intType == 4) {
                queuingSchedule--;
                runningSchedule++;
            }
            queuingTasks.remove(id);
            runningTasks.put(id, type);
        }

    }


    /**
     * Only a task already on the waiting list can be queued, and its type comes from that entry;
     * an id that is not waiting is ignored.
     */
    synchronized void queueTask(String id) {
        if (waitingTasks.containsKey(id)) {
            Object type = waitingTasks.get(id);
            int intType = ((Integer) type).intValue();
            if (intType == 1) {
                waitingOnDemand--;
                queuingOnDemand++;
            } else if (intType == 2 || intType == 3
                    || intType == 4) {
                waitingSchedule--;
                queuingSchedule++;
            }

            waitingTasks.remove(id);
            queuingTasks.put(id, type);
        }
    }

    /**
     * Only running tasks are finished; an id still waiting or queuing stays counted there.
     */
    synchronized void finishTask(String taskID) {
        if (runningTasks.containsKey(taskID)) {
            Object type = runningTasks.get(taskID);
            int intType = ((Integer) type).intValue();
            if (intType == 1)
                runningOnDemand--;
            else if (intType == 2 ||
                    intType == 3 ||
                    intType == 4)
                runningSchedule--;
            runningTasks.remove(taskID);
        }
    }

    /**
     * Drops a task from whichever list holds it, checked in the order running, waiting, queuing,
     * and lowers the matching counter; an unknown id changes nothing.
     */
    synchronized void removeTask(String taskID) {
        if (runningTasks.containsKey(taskID)) {
            Object type = runningTasks.get(taskID);
            int intType = ((Integer) type).intValue();
            if (intType == 1)
                runningOnDemand--;
            else if (intType == 2 ||
                    intType == 3 ||
                    intType == 4)
                runningSchedule--;

            runningTasks.remove(taskID);
        } else if (waitingTasks.containsKey(taskID)) {
            Object type = waitingTasks.get(taskID);
            int intType = ((Integer) type).intValue();
            if (intType == 1)
                waitingOnDemand--;
            else if (intType == 2 ||
                    intType == 3 ||
                    intType == 4)
                waitingSchedule--;
            waitingTasks.remove(taskID);
        } else if (queuingTasks.containsKey(taskID)) {
            Object type = queuingTasks.get(taskID);
            int intType = ((Integer) type).intValue();
            if (intType == 1)
                queuingOnDemand--;
            else if (intType == 2 ||
                    intType == 3 ||
                    intType == 4)
                queuingSchedule--;
            queuingTasks.remove(taskID);
        }


    }


    // submit => on waiting list
    // unlaunch => on waiting list
    // task queue => on queuing list
    public void addWaitingTask(String taskID,
                               String userName,
                               String reportPath,
                               int type,
                               String action,
                               long startTime,
                               String userInfo,
                               String detailInfo,
                               int act) {
        // Acts 1 (submit) and 2 (unlaunch) put the task on the waiting list with its type. Act 3
        // moves a task that is already waiting to queuing and ignores the type argument, so the
        // task must have been submitted first. Any other act changes no state but may still be
        // logged.
        if (act == 1 || act == 2) {
            addWaiting(type, taskID);
        } else if (act == 3)    // task queue
            queueTask(taskID);

        if (ServiceLogger.isLoggable(6, 5)) {
            // Submit and unlaunch get the full record; queue events and any other act get a short
            // record with only the id and a label. The label is UNLAUNCH for 2, TASK_QUEUE for 3
            // and SUBMIT otherwise, so an unknown act is logged as SUBMIT.
            if (act == 1 || act == 2)
                ServiceLogger.logDump(5600153, new Object[]{
                        taskID,
                        userName,
                        reportPath,
                        TYPE_NAMES[type],
                        userInfo,
                        act == 2 ? "UNLAUNCH" : (act == 3 ? "TASK_QUEUE" : "SUBMIT")
                }, 5);
            else
                ServiceLogger.logDump(5600154, new Object[]{
                        taskID,
                        act == 2 ? "UNLAUNCH" : (act == 3 ? "TASK_QUEUE" : "SUBMIT")
                }, 5);
        }
    }

    // run => running list
    public void addRunningTask(String taskID,
                               String userName,
                               String reportPath,
                               String userInfo,
                               long startTime,
                               int stage) {
        // Only stage 5 (engine init) moves the task to running; later stages only log progress.
        if (stage == 5)
            startTask(taskID);
        if (ServiceLogger.isLoggable(6, 5)) {
            // Stage 5 logs the full record with the current thread's name, and in that branch the
            // label is always INIT_ENGINE. Other stages log the id and a label: 6 gives
            // LOAD_REPORT, 7 gives EXPORTING, 8 gives EXIT_ENGINE and anything else gives Running.
            if (stage == 5)
                ServiceLogger.logDump(5600155, new Object[]{
                        taskID,
                        Thread.currentThread().getName(), // Thread
                        reportPath,
                        userInfo,
                        stage == 5 ? "INIT_ENGINE" :
                                (stage == 6 ? "LOAD_REPORT" :
                                        (stage == 7 ? "EXPORTING" :
                                                (stage == 8 ? "EXIT_ENGINE" : "Running")))
                }, 5);
            else
                ServiceLogger.logDump(5600156, new Object[]{
                        taskID,
                        stage == 5 ? "INIT_ENGINE" :
                                (stage == 6 ? "LOAD_REPORT" :
                                        (stage == 7 ? "EXPORTING" :
                                                (stage == 8 ? "EXIT_ENGINE" : "Running")))
                }, 5);
        }
    }

    /**
     * Logs a running task's stage without changing any list or counter; for stages other than 5 it
     * logs the input path and input user info instead of the thread name and report path.
     */
    public void dumpRunningReport(String taskID,
                                  String userName,
                                  String reportPath,
                                  String userInfo,
                                  long startTime,
                                  int stage,
                                  String inputPath,
                                  String inputUserInfo) {
        if (ServiceLogger.isLoggable(6, 5)) {
            if (stage == 5)
                ServiceLogger.logDump(5600155, new Object[]{
                        taskID,
                        Thread.currentThread().getName(),
                        reportPath,
                        userInfo,
                        stage == 5 ? "INIT_ENGINE" :
                                (stage == 6 ? "LOAD_REPORT" :
                                        (stage == 7 ? "EXPORTING" :
                                                (stage == 8 ? "EXIT_ENGINE" : "Running")))
                }, 5);
            else
                ServiceLogger.logDump(5600162, new Object[]{
                        taskID,
                        inputUserInfo,
                        inputPath,
                        stage == 5 ? "INIT_ENGINE" :
                                (stage == 6 ? "LOAD_REPORT" :
                                        (stage == 7 ? "EXPORTING" :
                                                (stage == 8 ? "EXIT_ENGINE" : "Running")))
                }, 5);
        }
    }

    // finished => finished list
    public void addFinishedTask(String taskID,
                                String userName,
                                String reportPath,
                                String userInfo,
                                long startTime,
                                int exportStatus,
                                String outputFilePath,
                                String pathName,
                                String detailInfo) {
        finishTask(taskID);
        // The record carries the export status as a string and the output file path.
        if (ServiceLogger.isLoggable(6, 5))

            ServiceLogger.logDump(5600157, new Object[]{
                    taskID,
                    String.valueOf(exportStatus),
                    outputFilePath
            }, 5);
    }

    public void addFailedTask(String taskID, String detailInfo, String errorMsg) {
        // The task is removed from whichever list holds it before the message is checked, so a
        // stopped task is still uncounted even though its failure is not logged.
        removeTask(taskID);
        // Only this exact, case-sensitive message suppresses the log; a null errorMsg is fine
        // because the literal is the receiver of equals.
        if ("The task has been stoped!".equals(errorMsg))
            return;
        if (ServiceLogger.isLoggable(6, 5))
            ServiceLogger.logDump(5600158, new Object[]{
                    taskID,
                    errorMsg
            }, 5);

    }


    /**
     * Empties and drops the three lists; the counters keep their last values.
     */
    public void release() {
        runningTasks.clear();
        runningTasks = null;
        waitingTasks.clear();
        waitingTasks = null;
        queuingTasks.clear();
        queuingTasks = null;
    }
}
