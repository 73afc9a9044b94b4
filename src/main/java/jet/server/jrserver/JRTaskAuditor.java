/*
 * Records the life of report tasks by turning each callback (submit, start, report and catalog
 * assignment, parameter set or change, parameter refresh, finish, failure) into a Properties
 * bundle. Each bundle is posted to the server event queue under the TaskAuditor topic, and its
 * TopicType entry holds the same code as the posted event type. For DHTML, studio and dashboard
 * tasks it also keeps a registration in taskProperties from submission onward. It fills in report
 * name and catalog, hands the registration to the statistic recorder once both are known, then
 * updates and drops it on finish or drops it on failure. The query methods read stored audit
 * records from the audit table and return null when the database call fails.
 */
package jet.server.jrserver;

import java.rmi.RemoteException;
import java.sql.SQLException;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Random;

import jet.server.ServerEnv;
import jet.server.api.profiling.TaskAuditor;
import jet.server.jrc.TaskStatisticRecorder;
import jet.server.log.ServiceLogger;
import jet.server.profiling.jreport.TaskAuditTable;
import jet.server.schedule.SchdTools;

/**
 * Events for one task are expected in lifecycle order: taskSubmitted first so a registration can
 * exist, setTaskReport before setTaskCatalog, and taskFinished or taskFailed last. Calls in
 * another order still post their events but skip or lose the statistics registration.
 */
public class JRTaskAuditor implements TaskAuditor
{
    /**
     * Task type codes are sent as TASK_TYPE. Only the contiguous range DHTML through DASHBOARD (5
     * to 7) gets a registration in taskSubmitted, so renumbering these changes which tasks are
     * tracked for statistics.
     */
    public static final int ON_DEMAND = 1;
    public static final int SCHEDULED = 2;
    public static final int BURSTING_MAIN = 3;
    public static final int BURSTING_SUB = 4;
    public static final int DHTML = 5;
    public static final int JREPORT_STUDIO = 6;
    public static final int DASHBOARD = 7;

    public static final String TASK_TOPIC = "TaskAuditor";
    public static final String TOPIC_TYPE = "TopicType";
    /*
     * TOPIC_TYPE and value must be the same
     */
    public static final int SUBMIT_TASK = 0;
    /**
     * These codes serve both as the postEvent type and, as a string, under TOPIC_TYPE. Codes 0 to
     * 3 cover the task lifecycle, 5 to 11 cover per-task detail updates, and 4 is not assigned
     * here.
     */
    public static final int START_TASK = 1;
    public static final int FINISH_TASK = 2;
    public static final int FAILED_TASK = 3;

    public static final int SET_REPORT = 5;
    public static final int SET_CATALOG = 6;
    public static final int ADD_CATALOG = 7;
    public static final int SET_PARAMETERS = 8;
    public static final int CHANGE_PARAMETERS = 9;

    public static final int START_REFRESH_PARAMETERS = 10;
    public static final int FINISH_REFRESH_PARAMETERS = 11;

    /**
     * Status codes are carried as strings under TASK_STATUS. This class itself only sets SUBMITED,
     * RUNNING, COMPLETED and FAILED.
     */
    public static final int SUBMITED = 1;
    public static final int UNLAUNCH = 2;
    public static final int TASK_QUEUE = 3;
    public static final int RUNNING = 4;
    public static final int INIT_ENGINE = 5;
    public static final int LOAD_REPORT = 6;
    public static final int EXPORTING = 7;
    public static final int EXIT_ENGINE = 8;
    public static final int COMPLETED = 9;
    public static final int FAILED = 10;

    /**
     * Registrations are keyed by task ID and hold the Properties built in taskSubmitted, later
     * enriched with report name, catalog and page count. Entries leave when setTaskCatalog finds
     * no report name, when the three-argument taskFinished runs, or when taskFailed runs.
     */
    private Hashtable taskProperties = new Hashtable();

    /*
     * variables to register a task property
     */
    public static final String TASK_ID = "taskID";
    /**
     * These are the keys of the posted bundles. Values are stringified numbers or text, except
     * PARAMETER, which holds the caller's Map object itself.
     */
    public static final String RPT_NAME = "rptName";
    public static final String TASK_TYPE = "taskType";
    public static final String TASK_STATUS = "taskStatus";
    public static final String SERVER_NAME = "serverName";
    public static final String RUN_HOST = "runHost";
    public static final String RUN_PORT = "runPort";
    public static final String SUBMIT_TIME = "submitTime";
    public static final String START_TIME = "startTime";
    public static final String FINISH_TIME = "finishTime";
    public static final String RPT_PAGES = "rptPages";
    public static final String RPT_SOURCE = "rptSource";
    public static final String RST_FILE_NAME = "rstFileName";
    public static final String USER_NAME = "userName";
    public static final String REASON = "reason";
    public static final String ENGINE_INFO = "engineInfo";
    public static final String FAILED_INFO = "failedInfo";

    public static final String FIRST_SUBMIT_TIME = "firstSubmitTime";
    public static final String RUN_TIMES_NUMBER = "runTimesNumber";
    public static final String PARAMETER = "parameter";

    /*
     * parameters registration properties for refresh parameters;
     */
    public static final String CHANGE_TIME = "changeTime";

    /*
     *  TASK_STATUS = 
     * 1: SUBMITED;
     * 2: UNLAUNCH;
     * 3: TASK_QUEUE;
     * 4: RUNNING;
     * 5: INIT_ENGINE;
     * 6: LOAD_REPORT;
     * 7: EXPORTING;
     * 8: EXIT_ENGINE;
     * 9: COMPLETED;
     * 10: FAILED
     * 
     */
    private TaskAuditTable auditTable = null;
    /**
     * The recorder receives a registration through addTask once report name and catalog are both
     * set. When the task finishes, it receives a page count keyed by report name through
     * updateTask.
     */
    private TaskStatisticRecorder statisticRecorder = null;


    public JRTaskAuditor(TaskStatisticRecorder statisticRecorder)
    {
        this.statisticRecorder = statisticRecorder;
        auditTable = TaskAuditTable.getInstance(null);
    }

    @Override
    public String generateTaskID()
    {
        return SchdTools.getIdBase();
    }

    @Override
    public void taskSubmitted(String taskID, int taskType, long submitTime, String userName, Map parameters)
    {
            // Properties extends Hashtable and rejects null values, so a null taskID, userName or
            // parameters map makes this method throw NullPointerException before anything is
            // posted or registered.
            Properties taskProps = new Properties();
            taskProps.put(TASK_ID, taskID);
            taskProps.put(TASK_TYPE, String.valueOf(taskType));
            taskProps.put(USER_NAME, userName);
            taskProps.put(TASK_STATUS, String.valueOf(SUBMITED));
            taskProps.put(SUBMIT_TIME, String.valueOf(submitTime));
            taskProps.put( PARAMETER, parameters);
            taskProps.put(TOPIC_TYPE, String.valueOf(SUBMIT_TASK));

            // Only types 5 to 7 are registered. For example, a SCHEDULED task (2) is still posted,
            // but later setTaskReport, setTaskCatalog and taskFinished find no registration for it
            // and leave statistics alone. The stored registration and the posted bundle are one
            // object, so later edits to the registration modify that object too.
            if(JRTaskAuditor.DHTML <= taskType && taskType <= JRTaskAuditor.DASHBOARD)
                taskProperties.put(taskID, taskProps);
            try
            {
                 // A RemoteException from the queue is only logged, so the registration above
                 // stays in place even when posting fails.
                 ServerEnv.getEventQueue().postEvent(TASK_TOPIC, SUBMIT_TASK, taskProps, 1);
            }
            catch (RemoteException e)
            {
               ServiceLogger.logError(e);
            }

      ServiceLogger.logDebug("Task submitted, taskID=" + taskID + ", taskType=" + taskType +
                              ", submitTime=" + submitTime + ", user=" + userName,
                              6);
    }

    @Override
    public void taskStarted(String taskID, long startTime)
    {
            Properties taskProps = new Properties();
            taskProps.put(TASK_ID, taskID);
            taskProps.put(TASK_STATUS, String.valueOf(RUNNING));
            taskProps.put(START_TIME, String.valueOf(startTime));
            taskProps.put(TOPIC_TYPE, String.valueOf(START_TASK));

            try
            {
                // Posted at priority 1 like the other lifecycle methods here. Only
                // postEventToQueue picks priority 0, and only for submit and start events.
                ServerEnv.getEventQueue().postEvent(TASK_TOPIC, START_TASK, taskProps, 1);
            }
            catch (RemoteException e)
            {
                ServiceLogger.logError(e);
            }

      ServiceLogger.logDebug("Task started, taskID=" +  taskID + ", startRunTime=" + startTime, 6);
    }

    @Override
    public void setTaskReport(String taskID, String reportName)
    {
        Properties taskProps = new Properties();
        taskProps.put( TASK_ID, taskID );
        Properties regProps = (Properties)taskProperties.get(taskID);
        // The Random supplies a number from 0 to 999999 for placeholder names such as New_42.wls
        // when the caller passes no report name.
        Random r = new Random();

        if (null != regProps) {
          if( null == reportName ) {
            // taskSubmitted stored the type as a string, so parsing it back yields the registered
            // code. For example, a null name on a JREPORT_STUDIO task (6) becomes something like
            // New_4821.wls, on a DASHBOARD task (7) New_4821.dsh, and on a DHTML task (5)
            // New_4821.cls.
            int taskType = Integer.parseInt( regProps.getProperty( TASK_TYPE ) );
            switch( taskType ) {
              case JREPORT_STUDIO:
                reportName = "New_" + r.nextInt(1000000) + ".wls";
                break;
              case DASHBOARD:
                reportName = "New_" + r.nextInt(1000000) + ".dsh";
                break;
              case DHTML:
                reportName = "New_" + r.nextInt(1000000) + ".cls";
                break;
              default:
                reportName = "New_" + r.nextInt(1000000) + ".cls";
                ServiceLogger.logDebug("Set task report, taskID=" + taskID + ", taskType=" + taskType +
                          ", reportName=" + reportName, 6);
            }
          }
          // Recording the name in the registration is what later lets setTaskCatalog pass the
          // registration to the recorder instead of dropping it.
          regProps.put( RPT_NAME, reportName );
        }
        else if( null == reportName ) {
            reportName = "New_" + r.nextInt(1000000) + ".cls";
            ServiceLogger.logDebug("Set task report, taskID=" + taskID +
                                   ", reportName=" + reportName, 6);
        }

        taskProps.put( RPT_NAME, reportName );
        taskProps.put( TOPIC_TYPE, String.valueOf( SET_REPORT ) );

        try
        {
            ServerEnv.getEventQueue().postEvent(TASK_TOPIC, SET_REPORT, taskProps, 1);
        }
        catch (RemoteException e)
        {
            ServiceLogger.logError(e);
        }
      ServiceLogger.logDebug("Set task report, taskID=" +  taskID + ", reportName=" + reportName, 6);
    }

    @Override
    public void setTaskCatalog(String taskID, String catalogName)
    {
        Properties taskProps = new Properties();
        taskProps.put(TASK_ID, taskID);
        // A null catalog name becomes an empty string because Properties rejects null values. The
        // same substitution is applied to the registration below.
        taskProps.put(RPT_SOURCE, (catalogName == null)? "" : catalogName);
        taskProps.put(TOPIC_TYPE, String.valueOf(SET_CATALOG));

        Properties regProps = ((Properties)taskProperties.get(taskID));
        if (null != regProps) {
          regProps.put(RPT_SOURCE, (catalogName == null)? "" : catalogName);
          // A registration without a report name is dropped here, so a task whose report was not
          // set before its catalog never reaches the recorder. Otherwise the registration is added
          // with its report name, catalog, type, user, status, submit time and parameters. The
          // entry is kept after addTask, so a second setTaskCatalog call adds the same
          // registration again.
          if(null == regProps.getProperty(RPT_NAME))
            taskProperties.remove(taskID);
          else
            statisticRecorder.addTask(regProps);
       }

        try
        {
            ServerEnv.getEventQueue().postEvent(TASK_TOPIC, SET_CATALOG, taskProps, 1);
        }
        catch (RemoteException e)
        {
            ServiceLogger.logError(e);
        }
      ServiceLogger.logDebug("Set task catalog, taskID=" +  taskID +
                              ", catalogName=" + catalogName, 6);
    }

    @Override
    public void addTaskCatalog(String taskID, String catalogName)
    {
            Properties taskProps = new Properties();
            taskProps.put(TASK_ID, taskID);
            // Unlike setTaskCatalog, the name is stored as given, so a null catalog name throws
            // NullPointerException. No registration is updated here.
            taskProps.put(RPT_SOURCE, catalogName);
            taskProps.put(TOPIC_TYPE, String.valueOf(ADD_CATALOG));

            try
            {
                ServerEnv.getEventQueue().postEvent(TASK_TOPIC, ADD_CATALOG, taskProps, 1);
            }
            catch (RemoteException e)
            {
                ServiceLogger.logError(e);
            }
      ServiceLogger.logDebug("Add task catalog, taskID=" +  taskID +
                          ", catalogName=" + catalogName, 6);
    }

   public void setTaskParameters(String taskID, Map parameters)
   {
     Properties taskProps = new Properties();
     taskProps.put(TASK_ID, taskID);
     // The caller's map goes into the bundle as an object. A null map throws NullPointerException
     // from Properties.put.
     taskProps.put(PARAMETER, parameters);
     taskProps.put(TOPIC_TYPE, String.valueOf(SET_PARAMETERS));

     try
     {
         ServerEnv.getEventQueue().postEvent(TASK_TOPIC, SET_PARAMETERS, taskProps, 1);
     }
     catch (RemoteException e)
     {
         ServiceLogger.logError(e);
     }
     ServiceLogger.logDebug("Set task parameters, taskID=" +  taskID +
                           ", parameters=" + parameters, 6);
   }

   @Override
   public void taskParametersChanged(String taskID, long changeTime, int reportPages, Map parameters)
   {
      Properties taskProps = new Properties();
      taskProps.put(TASK_ID, taskID);
      // Change time and page count travel as strings, while the parameter map travels as the
      // object itself.
      taskProps.put(CHANGE_TIME, String.valueOf(changeTime));
      taskProps.put(RPT_PAGES, String.valueOf(reportPages));
      taskProps.put(PARAMETER, parameters);
      taskProps.put(TOPIC_TYPE, String.valueOf(CHANGE_PARAMETERS));

      try
      {
          ServerEnv.getEventQueue().postEvent(TASK_TOPIC, CHANGE_PARAMETERS, taskProps, 1);
      }
      catch (RemoteException e)
      {
          ServiceLogger.logError(e);
      }
      ServiceLogger.logDebug("Task parameters changed, taskID=" +  taskID +
               ", changeTime=" + changeTime + ", reportPages=" + reportPages + ", parameters=" + parameters, 6);
   }

   @Override
   public void refreshParametersStarted(String taskID, long startTime)
   {
        // Refresh start and finish are posted as separate events (10 and 11). Each carries only
        // the task ID and one timestamp, with no status change and no effect on the registration.
        Properties taskProps = new Properties();
        taskProps.put(TASK_ID, taskID);
        taskProps.put(START_TIME, String.valueOf(startTime));
        taskProps.put(TOPIC_TYPE, String.valueOf(START_REFRESH_PARAMETERS));

        try
        {
            ServerEnv.getEventQueue().postEvent(TASK_TOPIC, START_REFRESH_PARAMETERS, taskProps, 1);
        }
        catch (RemoteException e)
        {
            ServiceLogger.logError(e);
        }
        ServiceLogger.logDebug("Refresh parameters started, taskID=" +  taskID + ", startTime=" + startTime, 6);
    }

    @Override
    public void refreshParametersFinished(String taskID, long finishTime)
    {
            Properties taskProps = new Properties();
            taskProps.put(TASK_ID, taskID);
            taskProps.put(FINISH_TIME, String.valueOf(finishTime));
            taskProps.put(TOPIC_TYPE, String.valueOf(FINISH_REFRESH_PARAMETERS));

            try
            {
                ServerEnv.getEventQueue().postEvent(TASK_TOPIC, FINISH_REFRESH_PARAMETERS, taskProps, 1);
            }
            catch (RemoteException e)
            {
                ServiceLogger.logError(e);
            }

        ServiceLogger.logDebug("Refresh parameters finished, taskID=" +  taskID + ", finishTime=" + finishTime, 6);
     }
   
    @Override
    public void taskFinished(String taskID, long finishTime, int reportPages)
    {
            Properties taskProps = new Properties();
            taskProps.put(TASK_ID, taskID);
            taskProps.put(TASK_STATUS, String.valueOf(COMPLETED));
            taskProps.put(FINISH_TIME, String.valueOf(finishTime));
            taskProps.put(RPT_PAGES, String.valueOf(reportPages));
            taskProps.put(TOPIC_TYPE, String.valueOf(FINISH_TASK));

            // Statistics are updated by report name, not task ID. The registration is then
            // removed, so a repeated finish for the same ID posts again but does not update the
            // recorder twice.
            Properties regProps = (Properties)taskProperties.get(taskID);
            if( null != regProps ) {
              regProps.put( RPT_PAGES, reportPages);
              statisticRecorder.updateTask(regProps.getProperty(RPT_NAME), reportPages);
              taskProperties.remove( taskID );
            }

            try
            {
                ServerEnv.getEventQueue().postEvent(TASK_TOPIC, FINISH_TASK, taskProps, 1);
            }
            catch (RemoteException e)
            {
                ServiceLogger.logError(e);
            }

      ServiceLogger.logDebug("Task finished, taskID=" +  taskID + ", completeTime="
                             + finishTime + ", reportPages=" + reportPages, 6);
    }

    /**
     * This overload posts a fuller completion event with result file, reason and engine details.
     * It leaves any registration in taskProperties and the recorder untouched, so the registration
     * stays until taskFailed or the three-argument taskFinished removes it. reason, resultFileName
     * and engineInfo must be non-null for Properties.put.
     */
    public void taskFinished(String taskID, long finishTime, int reportPages, String reason,
                             String resultFileName, String engineInfo)
    {
            Properties taskProps = new Properties();
            taskProps.put(TASK_ID, taskID);
            taskProps.put(TASK_STATUS, String.valueOf(COMPLETED));
            taskProps.put(FINISH_TIME, String.valueOf(finishTime));
            taskProps.put(RPT_PAGES, String.valueOf(reportPages));
            taskProps.put(TOPIC_TYPE, String.valueOf(FINISH_TASK));
            taskProps.put(RST_FILE_NAME, resultFileName);
            taskProps.put(REASON, reason);
            taskProps.put(ENGINE_INFO, engineInfo);

            try
            {
                ServerEnv.getEventQueue().postEvent(TASK_TOPIC, FINISH_TASK, taskProps, 1);
            }
            catch (RemoteException e)
            {
                ServiceLogger.logError(e);
            }

      ServiceLogger.logDebug("Task finished, taskID=" +  taskID + ", completeTime="
                             + finishTime + ", reportPages=" + reportPages + ", reason=" + reason +
                             ", resultFileName=" + resultFileName + ", engineInfo=" + engineInfo, 6);
    }

    /**
     * Failed tasks have their taskProperties entry removed without updating statisticRecorder.
     */
    @Override
    public void taskFailed(String taskID, long finishTime, String reason)
    {
            Properties taskProps = new Properties();
            taskProps.put(TASK_ID, taskID);
            taskProps.put(TASK_STATUS, String.valueOf(FAILED));
            taskProps.put(FINISH_TIME, String.valueOf(finishTime));
            taskProps.put(REASON, reason);
            taskProps.put(TOPIC_TYPE, String.valueOf(FAILED_TASK));
            // The registration is removed before posting, so it is gone even if the post fails.
            taskProperties.remove(taskID);

            try
            {
                ServerEnv.getEventQueue().postEvent(TASK_TOPIC, FAILED_TASK, taskProps, 1);
            }
            catch (RemoteException e)
            {
                ServiceLogger.logError(e);
            }

      ServiceLogger.logDebug("Task failed, taskID=" +  taskID + ", completeTime="
                             + finishTime + ", failReason=" + reason, 6);
    }

    @Override
    public List getAllAuditTasks()
    {
       // Each query delegates to the audit table. It returns null, not an empty list, when the
       // database call throws SQLException, so callers must check for null.
       List tasks = null;
       try{
           tasks = auditTable.getAllAuditTasks();
       }catch(SQLException e){
           ServiceLogger.logError(e);
       }
       return tasks;
    }

    @Override
    public List getAllAuditTasks(long startTime, long endTime)
    {
       // The time bounds are passed through unchanged. How they filter records is up to the audit
       // table.
       List tasks = null;
       try{
           tasks = auditTable.getAllAuditTasks(startTime, endTime);
       }catch(SQLException e){
           ServiceLogger.logError(e);
       }
       return tasks;
    }

    @Override
    public List getWaitingAuditTasks()
    {
       List tasks = null;
       try{
           tasks = auditTable.getWaitingAuditTasks();
       }catch(SQLException e){
           ServiceLogger.logError(e);
       }
       return tasks;
    }

    @Override
    public List getWaitingAuditTasks(long startTime, long endTime)
    {
       List tasks = null;
       try{
           tasks = auditTable.getWaitingAuditTasks(startTime, endTime);
       }catch(SQLException e){
           ServiceLogger.logError(e);
       }
       return tasks;
    }


    @Override
    public List getRunningAuditTasks()
    {
       List tasks = null;
       try{
           tasks = auditTable.getRunningAuditTasks();
       }catch(SQLException e){
           ServiceLogger.logError(e);
       }
       return tasks;
    }

    @Override
    public List getRunningAuditTasks(long startTime, long endTime)
    {
       List tasks = null;
       try{
           tasks = auditTable.getRunningAuditTasks(startTime, endTime);
       }catch(SQLException e){
           ServiceLogger.logError(e);
       }
       return tasks;
    }

    @Override
    public List getFinishedAuditTasks()
    {
       List tasks = null;
       try{
           tasks = auditTable.getFinishedAuditTasks();
       }catch(SQLException e){
           ServiceLogger.logError(e);
       }
       return tasks;
    }

    @Override
    public List getFinishedAuditTasks(long startTime, long endTime)
    {
       List tasks = null;
       try{
           tasks = auditTable.getFinishedAuditTasks(startTime, endTime);
       }catch(SQLException e){
           ServiceLogger.logError(e);
       }
       return tasks;
    }

    @Override
    public List getFailedAuditTasks()
    {
       List tasks = null;
       try{
           tasks = auditTable.getFailedAuditTasks();
       }catch(SQLException e){
           ServiceLogger.logError(e);
       }
       return tasks;
    }

    @Override
    public List getFailedAuditTasks(long startTime, long endTime)
    {
       List tasks = null;
       try{
           tasks = auditTable.getFailedAuditTasks(startTime, endTime);
       }catch(SQLException e){
           ServiceLogger.logError(e);
       }
       return tasks;
    }

    /**
     * Lets other code post a bundle it built itself. SUBMIT_TASK (0) and START_TASK (1) go at
     * priority 0 and every other type at priority 1; for example, type 2 (FINISH_TASK) posts at 1.
     * The bundle is posted as given, so the caller supplies a TOPIC_TYPE matching type.
     */
    public void postEventToQueue(int type, Properties taskProps)
    {
      int priority = (type == JRTaskAuditor.SUBMIT_TASK || type == JRTaskAuditor.START_TASK) ?
                     0 : 1;
      try
      {
          ServerEnv.getEventQueue().postEvent(TASK_TOPIC, type, taskProps, priority);
      }
      catch (RemoteException e)
      {
          ServiceLogger.logError(e);
      }
    }
}
