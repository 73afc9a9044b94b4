/*
 * Coordinates every task of a report server: it turns request Properties into task objects with
 * makeTask, then either starts them on their own thread, parks them in pendingQueue when the
 * concurrency limit is reached, or runs on-demand view reports in the caller's thread with
 * optional duration and timeout waits. runningTasks maps each launched LaunchableObj to its
 * Thread. terminated() removes finished entries, writes completion records and wakes the queue
 * refresh thread (run), which drains pendingQueue through startQueuedTasks. Monitor events, the
 * tracker, the task auditor and the statistics recorder are fed at submit, start, finish and
 * failure by the addXxxTaskToMonitor methods. start() must run before runTask does anything, since
 * it builds the queue controller and sets running; quit() stops tasks and releases the shared
 * resources.
 */
package jet.server.jrc;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

import jet.JCliResource;
import jet.JSException;
import jet.bean.JREngine;
import jet.bean.ReportEngineAPI;
import jet.cs.CSMail;
import jet.cs.CSUtil;
import jet.cs.CustomTaskIntf;
import jet.cs.TaskIntf;
import jet.cs.util.APIConst;
import jet.cs.util.APIUtil;
import jet.formula.ParamDesc;
import jet.formula.fArray;
import jet.server.ServerEnv;
import jet.server.api.ExportedFileList;
import jet.server.api.OndemandReportRecord;
import jet.server.api.PathInfo;
import jet.server.api.RptServerException;
import jet.server.api.SecurityContext;
import jet.server.api.SecurityContextFactory;
import jet.server.api.TaskListener;
import jet.server.api.TooManyReportsException;
import jet.server.api.UserTask;
import jet.server.api.cluster.ClusterException;
import jet.server.api.cluster.ClusterService;
import jet.server.api.cluster.ReportMember;
import jet.server.api.http.HttpRptServer;
import jet.server.api.profiling.TaskAuditor;
import jet.server.cluster.ClusterEnv;
import jet.server.cluster.blocks.ClusterMap;
import jet.server.cluster.blocks.MapAttr;
import jet.server.cluster.blocks.MapFactory;
import jet.server.intf.engine.ConnectionInfoProvider;
import jet.server.intf.engine.ReportEngine;
import jet.server.intf.jrs.ClusterListener;
import jet.server.intf.jrs.ScheduleTaskManager;
import jet.server.intf.jrs.SchedulingService;
import jet.server.intf.jrs.TaskManager;
import jet.server.jrc.engine.JREngineContext;
import jet.server.jrc.engine.JREngineManager;
import jet.server.jrc.engine.JRReportEngine;
import jet.server.jrc.track.TaskStatus;
import jet.server.jrc.track.Tracker;
import jet.server.jrserver.JRActiveTaskRecord;
import jet.server.jrserver.JRExportedFileList;
import jet.server.jrserver.JROndemandReportManager;
import jet.server.jrserver.JROndemandReportRecord;
import jet.server.jrserver.JRReportSheetInfo;
import jet.server.jrserver.JRResourceManager;
import jet.server.jrserver.JRRptServer;
import jet.server.jrserver.JRRunReportTimeoutException;
import jet.server.jrserver.JRTaskAuditor;
import jet.server.jrserver.JRTaskCancellationException;
import jet.server.jrserver.TempRstInfo;
import jet.server.log.ServiceLogger;
import jet.server.schedule.CustomTask;
import jet.server.schedule.InternalStorableTask;
import jet.server.schedule.InternalTask;
import jet.server.schedule.JRServerInfo;
import jet.server.schedule.Launchable;
import jet.server.schedule.LaunchableObj;
import jet.server.schedule.SchdTools;
import jet.server.schedule.StartListener;
import jet.server.schedule.TerminationListener;
import jet.server.schedule.jrtasks.ExportInATypeTask;
import jet.server.schedule.jrtasks.ExportTask;
import jet.server.schedule.jrtasks.HtmlPipeFileNames;
import jet.server.schedule.jrtasks.HtmlPipeFileNamesImpl;
import jet.server.schedule.jrtasks.JRTUtil;
import jet.server.schedule.jrtasks.JRTask;
import jet.server.schedule.jrtasks.MonitorThread;
import jet.server.schedule.jrtasks.PublishCRDTask;
import jet.server.schedule.jrtasks.PublishRptTask;
import jet.server.schedule.jrtasks.ReportInfoCache;
import jet.server.schedule.jrtasks.RunAndViewTermLsn;
import jet.server.schedule.jrtasks.RunRptTask;
import jet.server.schedule.jrtasks.RunRptTaskRoot;
import jet.server.schedule.jrtasks.UpdateRptTask;
import jet.server.schedule.jrtasks.UserTaskProxy;
import jet.server.schedule.jrtasks.ViewRptTask;
import jet.server.schedule.jrtasks.ViewTestRptTask;
import jet.server.util.Queue;
import jet.server.util.SavedParamValues;
import jet.server.util.ThreadQueueController;
import jet.server.util.ThreadQueueElement;
import jet.util.ReportsetEngineInfo;

/**
 * Acts as TaskManager for callers, as the TerminationListener each launched LaunchableObj reports
 * to through terminated(), as ClusterListener so maxConcurrent follows cluster membership, and as
 * the Runnable body of the queue refresh thread started in start().
 */
public class JRTaskManager implements TaskManager, TerminationListener, ClusterListener,Runnable{
	/**
	 * Launch categories passed as taskType to the monitor: runTask uses BURSTING_MAIN when
	 * "jrs.is_bursting_task" is true and SCHEDULED otherwise, while the runReport variants use
	 * ON_DEMAND.
	 */
	public static final int ON_DEMAND = 1;
    public static final int SCHEDULED = 2;
    public static final int BURSTING_MAIN = 3;
    public static final int BURSTING_SUB = 4;
    
    /**
     * Topic under which postEventToQueue posts every monitor event to the server event queue.
     */
    public static final String TASK_TOPIC = "TaskManager";
    
    // types of TaskManager event
    public static final int SUBMIT_TASK = 0;
    /**
     * Together with SUBMIT_TASK these are the monitor event types; postEventToQueue gives submit
     * and start events priority 0 and finish and fail events priority 1.
     */
    public static final int START_TASK  = 1;
    public static final int FINISH_TASK = 2;
    public static final int FAILED_TASK = 3;
    
    // state codes
    public static final int SUBMITED    = 1;
    /**
     * Written as TASK_STATUS. In this class SUBMITED marks tasks launched at once, UNLAUNCH marks
     * tasks parked in pendingQueue, RUNNING is the default start status, COMPLETED is sent with
     * finish events and FAILED with failure events.
     */
    public static final int UNLAUNCH    = 2;
    public static final int TASK_QUEUE  = 3;
    public static final int RUNNING     = 4;
    public static final int INIT_ENGINE = 5;
    public static final int LOAD_REPORT = 6;
    public static final int EXPORTING   = 7;
    public static final int EXIT_ENGINE = 8;
    public static final int COMPLETED   = 9;
    public static final int FAILED      = 10;
    
    // keys of the monitor events
    public static final String TASK_ID          = "taskID";
    /**
     * Keys of the monitor event Properties; every value is stored as a String, with numbers
     * converted by String.valueOf.
     */
    public static final String RPT_NAME         = "rptName";
    public static final String TASK_TYPE        = "taskType";
    public static final String TASK_STATUS      = "taskStatus";
    public static final String SERVER_NAME      = "serverName";
    public static final String RUN_HOST         = "runHost";
    public static final String RUN_PORT         = "runPort";
    public static final String SUBMIT_TIME      = "submitTime";
    public static final String START_TIME       = "startTime";
    public static final String FINISH_TIME      = "finishTime";
    public static final String RPT_PAGES        = "rptPages";
    public static final String RPT_SOURCE       = "rptSource";
    public static final String RST_FILE_NAME    = "rstFileName";
    public static final String USER_NAME        = "userName";
    public static final String REASON           = "reason";
    public static final String ENGINE_INFO      = "engineInfo";
    public static final String FAILED_INFO 		= "failedInfo";
    public static final String FIRST_SUBMIT_TIME= "firstSubmitTime";
    public static final String RUN_TIMES_NUMBER = "runTimesNumber";
    
    
	/**
	 * Injected by setDataService; terminated() writes completion records to its completed table,
	 * and InternalStorableTask instances made by makeTask receive it.
	 */
	private JRDataService            dataService      = null;
	protected JROndemandReportManager    ondemandManager  = null;
	// ondemand tasks and their threads, keyed by ondemand report ID
	Hashtable ondemandTasks     	 = null;
	/**
	 * Filled only when registerOndemand gets a non-null thread, so synchronous runReport entries
	 * have a task here but no thread.
	 */
	Hashtable ondemandThreads 	 	 = null;
	
	/**
	 * Called directly after the synchronous view runs in runReport and runReportWithTimeouts,
	 * because those runs have no LaunchableObj to report termination.
	 */
	protected RunAndViewTermLsn runAndViewTermLsn = null;
	
	/**
	 * Always the same object as ondemandManager once setOndemandReportManager runs;
	 * registerOndemand registers large reports with it and completeRslt notifies it.
	 */
	protected JROndemandReportManager largeReportManager = null;
    private DelTempFileThread	 	 delTempFileThread   = null;
	/**
	 * Maps task IDs to a Date marker set by markTimeout for "jrs.run_task" commands; runTask polls
	 * until terminated() removes the marker through clearTimeout.
	 */
	private Hashtable timeouts        				 	 = new Hashtable();
	/**
	 * Maps each LaunchableObj launched by runTask or startQueuedTasks to its Thread; its size is
	 * compared with maxConcurrent, and the table itself is the lock used while starting tasks.
	 */
	private Hashtable runningTasks                       = new Hashtable();
	private JRResourceManager        resourceManager 	 = null;
	/**
	 * Destroyed and nulled by stop(); the monitor helper methods recreate it when they find it
	 * null.
	 */
	private MonitorThread     		 monitorThread       = new MonitorThread();
	private ReportMember 			 localMember         = null;
	
	/**
	 * Set true at the end of start() and false by stop() and quit(); runTask, terminated,
	 * decRptEngineRef and postEventToQueue return early while it is false, and run() loops on it.
	 */
	private boolean                  running             = false;
	/**
	 * Exists only when ServerEnv gives a positive queue size; while null, the queue methods fall
	 * back to direct enqueue and concurrentReports counting.
	 */
	private ThreadQueueController    threadQueueController = null;
	// queue size of the thread queue controller
	private int                      maxQueueSize        = -1;
	// report engines counted in concurrentReports
    private final Vector runningEngines            = new Vector();
    // report set engines
    private final Vector engineSet                 = new Vector();
    // the ondemand and scheduled tasks running in JRTaskManager, track them
    private final Vector activeTasks               = new Vector();
    /**
     * Local pipeline file names by key. getFilenames falls back to the cluster map when a key is
     * missing here, while canAutoRefresh, isHtmlPipeLine and setRefreshed consult only this local
     * table.
     */
    private Hashtable pipeFileNamesById            = new Hashtable();
    // pipeline file names shared in the cluster
    private ClusterMap pipeFileNamesMap;
    // temp result infos keyed by result file name
    private Hashtable	rstInfos                    = new Hashtable();
    //a list of StartListener
    private Vector 		startListeners              = new Vector();
    //a list of TerminationListener
    private Vector		terminationListeners        = new Vector();
	private JRClusterService         clusterService      = null;
	/**
	 * Holds the Properties of tasks runTask could not launch because runningTasks reached
	 * maxConcurrent; startQueuedTasks pulls them when capacity frees up.
	 */
	private Queue pendingQueue                      = new Queue();
	/**
	 * Monitor on which run() waits; terminated() notifies it after removing a finished task so a
	 * queued task can take the freed slot.
	 */
	private Object queueLock                       = new Object();
	private Thread queueRefreshThread                 = null;
	/**
	 * Upper bound for runningTasks; -1 disables queueing. start() sets it to queue size times two
	 * plus ten, e.g. queue size 5 gives 20, and cluster membership changes add or subtract each
	 * member's maximum.
	 */
	private int maxConcurrent                      = -1;
	
	 private JREngineManager          engineManager       = null;
	private SchedulingService        schedulingService   = null;
	 //record the curent engine number
    private int concurrentReports                  = 0;
	 /**
     * get user security context
     */
    private SecurityContextFactory securityContextFactory = null;
    /**
     * get connection info provider
     */
	private ConnectionInfoProvider connectionInfoProvider = null;
    /**
     * Serialises stopRunningTask so only one on-demand cancellation interrupts and joins a thread
     * at a time.
     */
    private Object monitorLock                     = new Object();
    //a thread to check the running tasks' duration
    private DurationCheckingThread durationChecker = null;
    /**
     * Keeps engine error lists keyed by result path for getEngineErrors; stop() ends its thread.
     */
    private EngineErrorsMgrThread engineErrorsMgr  = new EngineErrorsMgrThread();
	private JRRptServer rptServer;
	private TaskStatisticRecorder statRecorder;
	private JRScheduleTaskManager scheduleTaskManager;
    private TaskAuditor taskAuditor;
    
    /**
     * Creates the schedule task manager and fetches the cluster-wide pipeline file name map; a
     * ClusterException there is only logged and leaves those fields null. The resource, data,
     * engine and on-demand managers are injected later through setters.
     */
    public JRTaskManager(JRRptServer server,JRClusterService clusterService) {
         this.ondemandTasks =new Hashtable();
	     this.ondemandThreads =new Hashtable();
	    this. runAndViewTermLsn =new RunAndViewTermLsn( this);
	    
        this.clusterService = clusterService;
        this.localMember = (ReportMember) ClusterEnv.getMember();
		try {
			this.scheduleTaskManager = new JRScheduleTaskManager(this);
			this.pipeFileNamesMap = MapFactory.getMap(MapAttr.HTML_PIPE_FILE_NAMES);
		} catch (ClusterException e) {
			ServiceLogger.logError(e);
		}
       
        this.rptServer = server;
        // The statistics directory is the report home path with "profiling" appended directly,
        // with no separator added.
        this.statRecorder = new TaskStatisticRecorder(ServerEnv.getReportHome() + "profiling");
    }

    /**
     * set onDemand report manager
     * @param m onDemand report manager
     */
    public void setOndemandReportManager(JROndemandReportManager m) {
        // One manager serves as both the on-demand and the large-report manager; an existing
        // temp-file thread is repointed too, because start() builds that thread with whatever
        // manager is set at that moment.
        this.ondemandManager = m;
        this.largeReportManager=ondemandManager;
        if (delTempFileThread != null) {
            delTempFileThread.reportManager=ondemandManager;
        }
    }
    
    public void setResourceManager(JRResourceManager resourceManager) {
        this.resourceManager = resourceManager;
    }

	/**
	 * @return Returns the scheduleTaskManager.
	 */
	public ScheduleTaskManager getScheduleTaskManager()
	{
		return scheduleTaskManager;
	}

    /**
     * set Engine manager
     * @param enginemgr Engine manager
     */
     public void setEngineManager(JREngineManager enginemgr) {
        this.engineManager = enginemgr;
    }

     public JREngineManager getEngineManager()
     {
         return engineManager;
     }

    /**
     * Needs resourceManager to be set; the runReport variants use this directory as the default
     * result location.
     */
    public String getTempDir() {
        return resourceManager.getTempDir();
    }
    
     public ClusterService getClusterService()
    	{
    		return (ClusterService) this.clusterService;
    	}

    
    /**
     * set data service
     * @param service dataservice
     */
    public void setDataService(JRDataService service) {
        this.dataService = service;
    }
    
    /**
     * get data service
     * @return dataService dataservice
     */
    public JRDataService getDataService() {
        return dataService;
    }
    public SchedulingService getSchedulingService() {
        return schedulingService;
    }
    
    /**
     * @param service The schedulingService to set.
     */
    public void setSchedulingService(SchedulingService service) {
        schedulingService = service;
    }
    
	/**
	 * start the task manager
	 */
	public void start() throws Exception {
	    // Built with the on-demand manager known now; setOndemandReportManager repoints it if the
	    // manager changes later.
	    delTempFileThread= new DelTempFileThread(rptServer,this.ondemandManager);
			
		maxQueueSize = ServerEnv.getQueueSize();
		// A positive queue size enables both the thread queue controller and the pending-queue
		// limit; zero or less leaves maxConcurrent at -1 and creates neither the controller nor
		// the refresh thread.
		if (maxQueueSize > 0) {
		    maxConcurrent = maxQueueSize*2+10;
			threadQueueController = new ThreadQueueController(maxQueueSize);
		} else {
			threadQueueController = null;
		}

		// init tracker
		Tracker.getInstance().init(threadQueueController, pendingQueue, localMember==null?false:localMember.isAdmin(), clusterService);
		
		// An optional system property names a SecurityContextFactory class created by reflection;
		// any failure is logged and getSecurityContext then returns null.
		if (System.getProperty(
			"com.mirevo.securityContextFactory") != null) {
			try {
			        securityContextFactory = (SecurityContextFactory) Class.forName(
			                System.getProperty("com.mirevo.securityContextFactory")).newInstance();
			}catch(Throwable e){
			        ServiceLogger.logError(e);
			}
		}
		// The duration checker exists only when task durations are enabled and the check cycle is
		// positive; stop() handles it being null.
		if (ServerEnv.isEnableTaskDuration()
		        && ServerEnv.getTimeoutsCheckCycle() > 0) {
			durationChecker = new DurationCheckingThread(this);
		}
		this.taskAuditor = rptServer.getTaskAuditor();
		// Set before the refresh thread starts so run() enters its loop; that thread exists only
		// when queueing is on, which is also when maxConcurrent is positive.
		running = true;
		if (this.threadQueueController != null)
		{
			this.queueRefreshThread = new Thread(this);
			this.queueRefreshThread.start();
		}
	}
	
	/**
	 * Stop TaskManager to quit
	 */
	public void quit() throws Exception {
	    // Stops tasks first, then deletes temp files, drops collaborator references, shuts the
	    // statistics recorder and tracker, and unexports the connection info provider.
	    stop();
	    // delete temporary files in temp dir
	    if (resourceManager !=null) {
	    	SchdTools.deleteTempFilesWithSubFolders(resourceManager.getTempDir());	   
	    	}
	    this.largeReportManager = null;
	    this.runAndViewTermLsn=null;
	    this.resourceManager    = null;
	    this.clusterService=null;
	    if (dataService != null) {
	        dataService = null;
	    }
	    
	    this.localMember = null;
		this.engineManager = null;
		this.ondemandManager=null;
		if(this.statRecorder!=null)
	    	statRecorder.quit();
		Tracker.getInstance().release();
        // With force true, RMI unexports the object even when remote calls on it are still in
        // progress.
        UnicastRemoteObject.unexportObject(this.connectionInfoProvider,true);
        running = false;
	}
	
	public void stop() throws Exception {
	    

        // Clearing running first makes terminated() and decRptEngineRef ignore callbacks that
        // arrive while the tasks below are being cancelled.
        running = false;
		ServiceLogger.logDebug("TaskManager::stopping task manager...");

		if (threadQueueController != null) {
			threadQueueController.quit();
			//wake up the queueRefreshThread to quit from wait state
			
			queueRefreshThread.interrupt();
		}
		//just stop all running ondemand and schdule tasks
		LaunchableObj[] array = (LaunchableObj[])runningTasks.keySet().toArray(new LaunchableObj [0]);
	    // Iterating a snapshot of the keys keeps this loop stable while cancellation and
	    // termination change runningTasks; each task is stopped with needUnEx and needCancel both
	    // true.
	    for (int i=0;i<array.length;i++){
			LaunchableObj tmpLo = array[i];
			TaskIntf jt = tmpLo.getTask();
	      if( jt!=null){
				// stop and clear internal task
				stopActiveTask(jt.getId(), true,true);
	      }
		}
		//delTempFileThread stop
		delTempFileThread.stopRun();
		 this.engineErrorsMgr.stopRun();
		//monitorThread stop.
		this.monitorThread.destroy();
		//durationChecker stop.
		if (this.durationChecker != null) {
            this.durationChecker.stopRun();
        }
		// A later start() builds a new temp-file thread, and the monitor helpers recreate the
		// monitor thread when they find it null.
		this.monitorThread=null;
        this.delTempFileThread=null;
	}
		
	/**
	 * Run the task specified by properties
	 * @param uid the user id
	 * @param properties the report run properties
	 */
	@Override
	public String runTask(String uid,Properties properties) throws Exception {
		// Stamps the submit time here so queueing delay counts from this call; the inner runTask
		// adds it only when missing.
		properties.put("TS_tsk_submit", new Long(System.currentTimeMillis()));

		if(uid != null) {
			properties.put("jrs.uid", uid);
		}
		// For PublishRptTask the unused task properties are stripped, but "jrs.cmd" is saved and
		// put back so a "jrs.run_task" command still makes the inner call wait for completion.
		if(properties.getProperty("jrs.task_class").equals("jet.server.schedule.jrtasks.PublishRptTask")) {
			String uidTemp = properties.getProperty("jrs.cmd");
			SchdTools.removeUnusedTaskProps(properties);
			if (uidTemp != null) {
				properties.put("jrs.cmd", uidTemp);
			}
		}
		return runTask(properties);
	}

    /**
     * True only when "jrs.task_class" names a class that loads and implements InternalTask; a
     * missing, blank or unloadable name counts as external.
     */
    private static boolean isInternalTaskClass(Properties props){
        boolean inter = false;
        String taskClass = (String)props.get("jrs.task_class");
        if(taskClass == null || taskClass.trim().length() == 0) {
            inter = false;
        }
        else {
            try {
                Class runClass = Class.forName(taskClass.trim());
                inter = InternalTask.class.isAssignableFrom(runClass);
            } catch (Exception ex) {
                // class not loadable, treat it as an external task
            }
        }
        return inter;
    }

	/**
	 * Run the task specified by properties
	 * @param properties the report run properties
	 */
	public String runTask(Properties properties) throws Exception {
	    // Returns null rather than throwing once the manager has stopped.
	    if (!running) {
            ServiceLogger.logError("TaskManager::runTask: task manager has stopped.", 3);
            return null;
        }
		if (!properties.containsKey("TS_tsk_submit")) {
			properties.put("TS_tsk_submit", new Long(System.currentTimeMillis()));
		}

		LaunchableObj tmpLo = null;
		Thread tmpThread;
		String seqID = null;
		// Only external tasks get a tracker sequence ID, stored as "sequence_ID" so tracker and
		// monitor entries can be matched to the task.
		boolean extern = !isInternalTaskClass(properties);
		// With "jrs.run_task" the call blocks below until terminated() clears the task's timeout
		// marker.
		boolean waitRun = "jrs.run_task".equalsIgnoreCase((String) properties.get("jrs.cmd"));
		if (extern) {
			seqID = String.valueOf(Tracker.getSequenceId());
			properties.put("sequence_ID", seqID);
		}

		String rptName = (String)properties.getProperty("jrs.report");
		boolean flag = CSUtil.getBoolean(
			(String)properties.getProperty("jrs.is_bursting_task"),false);
		boolean isAnalysis = properties.getProperty("jrs.task_class").equals(APIConst.TASK_PUBLISH_ANALYSIS_DISPLAY_NAME);
		//We don't care about the report name and status when publish CRD. 
		boolean isCRD = PublishCRDTask.class.getName().equals(properties.getProperty("jrs.task_class"));
		
		String id=null;
		// Work proceeds only for CRD publishing or when the report's path status is 1; any other
		// status makes the call throw an Exception with no message.
		if ((isCRD) || (this.resourceManager.getPathInfo(properties.getProperty("jrs.uid"), rptName).getStatus() == 1)){
		// Holding the runningTasks lock makes the size check and the launch atomic with
		// startQueuedTasks and cancelTask. With maxConcurrent 20 and 20 running tasks, the 21st
		// submission is queued instead of started.
		synchronized (runningTasks) {
			if(maxConcurrent>0 && runningTasks.size()>=maxConcurrent) {
				// A queued task has no task object yet, so its ID comes from "jrs.task_id" or is
				// generated, then is written back into the properties and returned to the caller.
				String uuID = (String)properties.get("jrs.task_id");
				if (uuID == null) {
	                   uuID = SchdTools.getIdBase();
	               }
	               properties.put("jrs.task_id",uuID);
				// queue.
	               if (waitRun) {
	                   // Marked before queueing, since the wait loop further down also runs for
	                   // queued tasks.
	                   markTimeout(uuID); // mark timeouts
	               }
	               this.pendingQueue.put(properties);
				
				// Analysis publishing, internal and CRD tasks are not reported to the monitor;
				// queued tasks are reported with status UNLAUNCH.
				if (!isAnalysis && extern && !isCRD) {
	                   // add this task to monitor.	                   
					addWaitingTaskToMonitor(seqID, uuID, rptName,
					    flag ? JRTaskManager.BURSTING_MAIN 
					    		: JRTaskManager.SCHEDULED,
						ServerEnv.getHostName(),
						System.currentTimeMillis(),
						(String) properties.getProperty("jrs.catalog"),
	                        properties.getProperty("jrs.uid"),
	                        JRTaskManager.UNLAUNCH);					
	               }
				id = uuID;
			}
			else {
	               // Launched tasks are reported with status SUBMITED under the new task's own ID.
	               tmpLo = this.createLaunchable(properties);
	               if (!isAnalysis && extern && !isCRD) {
	                   
					addWaitingTaskToMonitor(seqID, tmpLo.getTask().getId(),
						rptName, flag ? JRTaskManager.BURSTING_MAIN
							: JRTaskManager.SCHEDULED,
						ServerEnv.getHostName(),
						System.currentTimeMillis(),
						(String) properties.getProperty("jrs.catalog"),	
						properties.getProperty("jrs.uid"),	
						JRTaskManager.SUBMITED);					
				   }
				
                //Use cached param parameter values for the task auditor
                Vector engineData = ReportInfoCache.getCachedParams(properties.getProperty("jrs.engine_id"));
                // Parameter values cached under the engine ID are flattened to display strings for
                // the auditor: single values by their display form, all-selected multi-values as
                // "ALL", other multi-values comma-joined (A, B, C give "A,B,C"), and an empty
                // selection as "".
                if (null != engineData) {
                    Properties params = new Properties();
                    for (Enumeration e=engineData.elements(); e.hasMoreElements();) {
                        ParamDesc d = (ParamDesc) e.nextElement();
                        if (!d.isMultipleValue()) {
                            params.put(d.getPrompt(), d.getDisplayValue(d.getValue(),Locale.getDefault()));
                        }
                        else {
                            if (d.isAllSelected()) {
                                params.put(d.getPrompt(), "ALL");
                            }
                            else {
                                String [] displayValues = d.getMultiDisplayValue((fArray)(Object)d.getValue(), Locale.getDefault());
                                StringBuffer buf = new StringBuffer();
                                for (int j=0;j<displayValues.length; j++) {
                                    String v = displayValues[j];
                                    // Each value gets a leading comma; substring(1) below cuts off
                                    // the first one.
                                    buf.append("," + v);
                                }
                                if (displayValues.length > 0)
                                	params.put(d.getPrompt(),buf.substring(1));
                                else
                                	params.put(d.getPrompt(),"");
                            }
                        }
                    }
                    ((JRTaskAuditor)taskAuditor).setTaskParameters(tmpLo.getTask().getId(),params);
                }

                // Stored so stopActiveTaskByUser can match the launching user when security is on.
                tmpLo.setUid((String)properties.get("jrs.uid"));

				// This registration is what later removes the entry from runningTasks, clears the
				// timeout marker and records completion through terminated().
				tmpLo.addTerminationListener(this);
				if (waitRun) {
					markTimeout(tmpLo.getTask().getId()); // mark timeouts
				}
				// The entry is stored before the thread starts, so a termination callback from the
				// new thread finds it to remove.
				tmpThread = new Thread(tmpLo);
				runningTasks.put(tmpLo, tmpThread);
				tmpThread.start();
				notifyStarted(
					tmpLo
				); // notify started listeners of this launchable object
				
	               id = tmpLo.getTask().getId();
	           }
		}
		}
		else 
		{
			throw new Exception();
		}
		// For "jrs.run_task" the caller polls once a second until terminated() clears the marker,
		// then clears it once more; the returned ID is the task ID or the queued entry's ID.
		String cmd = (String) properties.get("jrs.cmd");
		if (cmd != null && cmd.equalsIgnoreCase("jrs.run_task")) {
			// timeouts were marked before the task was launched
			while(!isTimeoutCleared(id)) {
				// wait for timeouts clearing
				Thread.yield();
				Thread.sleep(1000);
			}
			clearTimeout(id);
		}
		return id;
	}
	
	/**
	 * @param properties the report run properties
	 */
	private LaunchableObj createLaunchable(Properties properties) throws Exception{
		//prepare task
	    Object tmpTask = makeTask(properties);
		// A null task makes launching fail with a message that includes the current running-task
		// table.
		if (tmpTask == null) {
			throw new Exception(JCliResource.getMessage("CS_ERR_54")
				+ " " + runningTasks);
		}
		// The launch type comes from "jrs.launch_type" and is 0 when absent.
		LaunchableObj tmpLo = new LaunchableObj((TaskIntf)tmpTask,0);                 
	
		String lt = (String)properties.get("jrs.launch_type");
		tmpLo.setLaunchType(lt == null 
			? 0 
			: CSUtil.parseInt(lt));
		return tmpLo;
	}
	
    /**
     * Registers an on-demand view run with the on-demand manager and returns its key. The task ID
     * names the temp result, and "rstName", set by the caller, names the content file whose
     * TempRstInfo is prepared first. A non-null key is stored on the task and mapped to the task
     * and any thread, so deleteOndemandReport and checkOndemandDuration can find them.
     */
    private String registerOndemand(String uid, String catalog, String report, 
            ViewRptTask task, RunRptThread thread, Hashtable options, boolean large) throws Exception {
        // temp result file name
        String tempf = task.getId();
        // temp result content file name
        String htmr = (String)task.getValue("rstName");
        
        // prepare empty file info
        this.prepareRslt(htmr);
        
        String qString = null;
        // A query string is built only for result type 0; otherwise null is registered.
        int resultType = CSUtil.getResultType((String)options.get("jrs.result_type"),-1);
        if (resultType == 0) {
            qString = buildQueryString(catalog,report,htmr,options);
        }
        
        JRReportSheetInfo info = null;
        Properties params = new Properties();
        
        Enumeration enumeration = options.keys();
        while (enumeration.hasMoreElements()) {
            String key = (String)enumeration.nextElement();
            // Only options starting with "jrs.param$" are registered as report parameters.
            if (key.startsWith("jrs.param$")) {
                params.put(key,options.get(key));
            }
        }        
        // The negation of "jrs.auto_archive" is passed on, so archived results are registered with
        // that flag false.
        boolean keep = CSUtil.getBoolean((String)options.get("jrs.auto_archive"));
        int cver = CSUtil.parseInt((String)options.get("jrs.cat_version"),-1);
        // The catalog version is looked up only when a catalog is given, while a missing report
        // version (-1) is always resolved to the latest.
        if (cver == -1 && catalog != null) {
            cver =  this.resourceManager.getLatestVersionNumber(catalog);
        }
        int rver = CSUtil.parseInt((String)options.get("jrs.rpt_version"),-1);
        if (rver == -1) {
            rver =  this.resourceManager.getLatestVersionNumber(report);
        }
        String prop = (String)options.get("jrs.result");
        Enumeration e = task.getRunningReportSheets().getAllReportSheets();
        // The sheet info names the first running report sheet and its display name, or the task's
        // report with no display name when there are no sheets.
        if (e != null && e.hasMoreElements()) {
            String rn = (String)e.nextElement( );
            info = new JRReportSheetInfo( rn , task.getRunningReportSheets().getReportSheetDisplayName( rn ) , null);
        }
        else {
            info = new JRReportSheetInfo(task.getReport(),null,null);
        }
        int resultTypeInt = APIUtil.parseInt("" + options.get("jrs.result_type"));
        String key = ondemandManager.registerOndemandReport(tempf, uid, catalog, cver, 
                                                            report, info,rver, params, qString, !(keep), 
                                                            htmr, prop, resultTypeInt);
        task.setOndemandID(key);
        if (key != null) {
           
            // The record takes the task's engine error list so the on-demand manager can expose
            // it.
            JROndemandReportRecord record = (JROndemandReportRecord)ondemandManager.getOndemandReportRecord(key);
            if (record != null) {
                record.setEngineErrors(task.getEngineErrors());
            }    
            
            // register into ondemandTasks and ondemandThreads
            ondemandTasks.put(key, task);
            if (thread != null) {
                ondemandThreads.put(key, thread);
            }            
            
        }
        // Large runs, as registered by runReportWithTimeouts, are also handed to the large-report
        // manager, which then drops timed-out entries.
        if (large) {
            ((JROndemandReportManager)largeReportManager).registerLargeReport(uid, catalog, report, htmr, params, qString, thread, task);
            ((JROndemandReportManager)largeReportManager).removeLargeReportIfTimeout();
        }
        return key;
    }

	


    /**
	 * Run the view report specified by properties
	 * @param uid user ID
	 * @param catalog catalog
	 * @param report report name
	 * @param props view options
	 */
    @Override
    public String runReport(String uid, 
                            String catalog, 
                            String report, 
                            Properties props) throws 
    			TooManyReportsException, Throwable{
        // Runs a view report synchronously in the calling thread and returns the result path: the
        // HTML result for result type 1, otherwise the plain result.
        String rt = null;
        Properties p=prepareProperties(uid, catalog, report, props);
		// Without a result location the temp dir is used, with location type 1.
		String resultLoc=p.getProperty("jrs.result_loca");
		if(resultLoc==null||resultLoc.trim().length()==0){
			p.put("jrs.result_loca",getTempDir());
			p.put("jrs.result_loca_type",String.valueOf(1));	
		}
		p.put("jrs.task_class", ViewRptTask.class.getName());
        String seqID = String.valueOf(Tracker.getSequenceId());
        p.put("sequence_ID", seqID);
		ViewRptTask job = (ViewRptTask)this.makeTask(p);
		if(job != null) {
		    job.setJRTaskManager(this);
			rt = (job.getResultType() == 1) ? job.getHtmlResult() : job.getResult();
			// Only the file name is kept as "rstName"; registerOndemand and completeRslt use it as
			// the temp-result key.
			job.putValue("rstName", new File(rt).getName());
			addWaitingTaskToMonitor(seqID, job.getId(), report, JRTaskManager.ON_DEMAND,
			        ServerEnv.getHostName(), System.currentTimeMillis(),
			        catalog, uid, JRTaskManager.SUBMITED);
			job.setThrow(true);
			// No thread is registered because the run happens right here; the entry is still
			// registered so the on-demand manager tracks it.
			this.registerOndemand(uid, catalog, report, job, null, p, false);
			job.runReport();
			// Called directly because no LaunchableObj wraps this run to report termination.
			runAndViewTermLsn.terminated(job);    
			// An error is rethrown as RptServerException carrying the message, the original
			// throwable and the engine errors.
			if(job.hasError()) {
	            String errorMsg = job.getErrorMsg();
	            List engineErrors=job.getEngineErrors();
	            Throwable thrown =job.getThrdThrow();
	            job=null;
	            throw( new RptServerException(errorMsg,thrown,engineErrors));
			}
			// Non-empty engine error lists are kept in engineErrorsMgr under the result path.
			if(rt!=null){
				List engineErrors=job.getEngineErrors();
				 if(engineErrors!=null&&engineErrors.size()>0)
		              this.engineErrorsMgr.put(rt, engineErrors);
			}
			job = null;
		}
		return(rt);
	}

	
	/**
	 * Run the view report specified by properties.
	 * Return immeadiately after the running thread is started, without waiting for the engine to finish.
	 * The engine errors are stored in the engineErrorsMgr.
	 * @param uid user ID
	 * @param catalog catalog
	 * @param report report name
	 * @param props view options
	 * @return the result html file name if the report result is html, else the result file name
	 */
	@Override
	public String runReportNotWaitResult(String uid, 
			                         String catalog,
			                         String report, 
			                         Properties props) throws RptServerException,TooManyReportsException {
		// when auto archive is set, the result directory is overridden.
		Properties p=prepareProperties(uid, catalog, report, props);
		// With auto archive, results go to the user's archive path and the remote history dir is
		// recorded as destination; otherwise the temp dir default applies as in runReport.
		String rt=null;
		if(CSUtil.getBoolean((String)p.get("jrs.auto_archive"))) {
			p.put("jrs.archive_specified_destination", resourceManager.getRemoteHistDir());
			p.put("jrs.result_loca",resourceManager.getArchivePath(uid));
			p.put("jrs.result_loca_type",String.valueOf(1));	
		} else {
			String resultLoc=p.getProperty("jrs.result_loca");
			if(resultLoc==null||resultLoc.trim().length()==0){
				p.put("jrs.result_loca",getTempDir());
				p.put("jrs.result_loca_type",String.valueOf(1));	
			}
		}
		p.put("jrs.task_class", ViewRptTask.class.getName());
		String seqID = String.valueOf(Tracker.getSequenceId());
		p.put("sequence_ID", seqID);
        ViewRptTask job=null;
        try{
	        job=(ViewRptTask)this.makeTask(p);
			String result = (job.getResultType() == 1) ? job.getHtmlResult() : job.getResult();
			job.putValue("rstName", new File(result).getName());
			// "isWait", default false, is handed to the task; canRunReport refuses non-waiting
			// view tasks when all controller slots are busy.
			boolean isWait = CSUtil.getBoolean((String) p.get("isWait"), false);
            if(job != null) {
                job.setJRTaskManager(this);
			    addWaitingTaskToMonitor(seqID, job.getId(), report, JRTaskManager.ON_DEMAND,
			        ServerEnv.getHostName(), System.currentTimeMillis(),
			        catalog, uid, JRTaskManager.SUBMITED);
			    job.setWait(isWait);
				// The lock object is fresh and nothing waits on it, because this method returns
				// right after the thread starts.
				RunRptThread thread=new RunRptThread( this, job,new Object());
				
				// Registering before start makes the on-demand entry and its TempRstInfo exist
				// before the thread can complete.
				this.registerOndemand(uid, catalog, report, job, thread, p, false);
				thread.start();
				// The result name is returned at once; callers can poll isTempResultReady or
				// waitTempResultReady with its file name.
				rt = result;
            }
            if(result!=null) {
                List engineErrors = job.getEngineErrors();
                if (engineErrors != null && engineErrors.size() > 0) {
                    this.engineErrorsMgr.put(result, engineErrors);
                }
            }
            return(rt);
	    } catch(Exception e) {
	        // Any exception, including one from makeTask, is wrapped in RptServerException.
	        throw(new RptServerException(e));
	    }
	}
    
	/*
	 * Run a test report in the calling thread.
	 * @return the time spent on the task
	 */
	@Override
	public long runTestReport(Properties props) throws Exception {
		// Changes the given properties in place, runs a ViewTestRptTask in the calling thread
		// without on-demand registration, and returns its run time; an error is thrown with the
		// task's message and cause.
		Properties p=props;
		long t=0;
        String resultLoc=p.getProperty("jrs.result_loca");
        if(resultLoc==null||resultLoc.trim().length()==0){
            p.put("jrs.result_loca",getTempDir());
            p.put("jrs.result_loca_type",String.valueOf(1));
        }
        p.put("jrs.task_class", ViewTestRptTask.class.getName());
        String seqID = String.valueOf(Tracker.getSequenceId());
        p.put("sequence_ID", seqID);
		ViewTestRptTask job = (ViewTestRptTask)this.makeTask(p);
        job.setJRTaskManager(this);
        addWaitingTaskToMonitor(seqID, job.getId(), job.getReport(), JRTaskManager.ON_DEMAND,
			        ServerEnv.getHostName(), System.currentTimeMillis(),
			        job.getCatalog(), job.getUid(), JRTaskManager.SUBMITED);
		job.setThrow(true);
		job.runReport();

		if(job.hasError()) {
			throw new Exception(job.getErrorMsg(), job.getThrdThrow());
		}
		t=job.getRunTime();
        return(t);
	}
	
	/**
	 * Recursively copies the regular files of src into destDir, creating missing subfolders; a src
	 * that is not a directory copies nothing.
	 */
	public void copyAllFiles(String src, String destDir)throws IOException{
		File file = new File(src);
		if (file.isDirectory()){
			File[] files = file.listFiles();
			for (int i = 0; i < files.length; i++) {
				if (!files[i].isDirectory()){
					//copy
					FileInputStream fis = new FileInputStream(files[i].toString());
					FileOutputStream fos = new FileOutputStream(
							destDir+File.separator+files[i].getName());
					byte[] b = new byte[fis.available()];
					fis.read(b);
					fos.write(b);
					fis.close();
					fos.close();
				}
				else{
					String subdir = destDir+File.separator+files[i].getName();
					File f = new File(subdir);
					if(!f.exists()){
						// mkdir creates a single level, which suffices because the recursion
						// descends one level per call.
						f.mkdir();
					}
					copyAllFiles(files[i].getPath(),subdir);
				}
			}

		}
	}

    
    /**
     * build the query string of a temp result
     * @param catalog catalog
     * @param report report
     * @param htmr  temp result file name
     * @param properties run report properties
     * @return String query string
     */
    private String buildQueryString(String catalog,
            String report, String htmr,Hashtable properties) {
        
       
        // Builds a URL-style query, e.g. catalog c.cat, report r.cls, file t.htm and applet type 2
        // give
        // "jrs.result_type=0&jrs.applet_type=2&jrs.catalog=c.cat&jrs.report=r.cls&jrs.temp_file=t.htm";
        // a missing or negative applet type is left out.
        String query = "jrs.result_type=0";        
        int appletType = CSUtil.parseInt((String)properties.get("jrs.applet_type"),-1);
        if(appletType >= 0) {
            query +="&jrs.applet_type=" + appletType;
        }        
        String frameApplet = ((String)properties.get("jrs.frameapplet"));
        if(frameApplet != null) {
            query +="&jrs.frameapplet=" + frameApplet;
        }
        // The applet-page flag is appended only when true.
        boolean isJrsApplet = APIUtil.getBoolean((String)properties.get("jrs.isjrsapltpg"),false);
        if(isJrsApplet){
        	query +="&jrs.isjrsapltpg=" + isJrsApplet;
        }
        query = query + "&jrs.catalog=" + catalog;
		query = query + "&jrs.report=" + report;
		query = query + "&jrs.temp_file=" + htmr;
		
		return query;
    }


	/**
	 * Run the view report specified by properties with a task duration and/or timeout.
	 * @param uid user ID
	 * @param catalog catalog
	 * @param report report name
	 * @param props the report run properties, the time unit of "jrs.task_duration" is minute
	 * @param timeout timeout in milliseconds
	 */
    @Override
    public String runReportWithTimeouts(String uid, 
                                        String catalog, 
                                        String report, 
                                        Properties props, 
                                        long timeout) throws 
    			RptServerException, TooManyReportsException, Throwable{        
        // Picks one of three modes: a duration wait when durations are enabled and the duration is
        // positive and shorter than the timeout (or the timeout is not positive), else a plain
        // timeout wait when the timeout is positive, else a synchronous run like runReport.
        Properties p=prepareProperties(uid, catalog, report, props);
        
		// Archive settings go into props and the default location into p; prepareProperties
		// returns props itself when it is not null, so both name one table.
		if(CSUtil.getBoolean((String)props.get("jrs.auto_archive"))) {
			props.put("jrs.archive_specified_destination", resourceManager.getRemoteHistDir());
			props.put("jrs.result_loca",resourceManager.getArchivePath(uid));
			props.put("jrs.result_loca_type",String.valueOf(1));	
		} else {
			String resultLoc=p.getProperty("jrs.result_loca");
			if(resultLoc==null||resultLoc.trim().length()==0){
				p.put("jrs.result_loca",getTempDir());
				p.put("jrs.result_loca_type",String.valueOf(1));	
			}
		}
		
		props.put("jrs.task_class", ViewRptTask.class.getName());
		String seqID = String.valueOf(Tracker.getSequenceId());
		props.put("sequence_ID", seqID);
        ViewRptTask task = (ViewRptTask)this.makeTask(props);
		if (task != null) {
		    task.setJRTaskManager(this);
			String result= (task.getResultType() == 1) ? task.getHtmlResult() : task.getResult();
			String rstFileName = new File(result).getName();
			task.putValue("rstName",rstFileName);
			addWaitingTaskToMonitor(seqID, task.getId(), report, JRTaskManager.ON_DEMAND,
					        ServerEnv.getHostName(), System.currentTimeMillis(),
					        catalog, uid, JRTaskManager.SUBMITED);
			task.setStatus("Wait in queue");
			// makeTask stored the duration in milliseconds, e.g. 5 minutes becomes 300000.
			long duration=(Long)task.getValue("jrs.task_duration");
			// With duration 300000 and timeout 600000 the duration branch runs; with duration 0
			// and timeout 600000 the timeout branch runs.
			if (ServerEnv.isEnableTaskDuration() && duration > 0 && (duration < timeout ||timeout <= 0)) {
				// <Begin> run report with duration, not timeout!
				task.setThrow(true);
				Object lock=new Object();      
				RunRptThread thread=new RunRptThread( this, task,lock);
				String ondemandId = this.registerOndemand(uid, catalog, report, task, thread, props, true);
				thread.start();
				        // wait task duration
				   synchronized (lock) {
					 // The wait lasts the duration, at least 250 ms, unless the lock is notified
					 // first.
					 lock.wait(duration < 250 ? 250:duration);
					 Thread.yield();
				   }
				   // A thread still busy after the duration is marked handled, so
				   // checkOndemandDuration skips this task, and the thread is told to send its
				   // mail alert.
				   if(!thread.isDone()){
					   // let the thread send the mail alert.
						thread.setSendEmail(true);
                        OndemandReportRecord rptRecord=ondemandManager.getOndemandReportRecord(ondemandId);                       
				        task.setHandledDuration(true);
				        // Auto cancel stops the task and thread, marks the on-demand record
				        // cancelled with the duration and logs it; after any notification mail,
				        // JRTaskCancellationException reaches the caller.
				        boolean autoCancel = (Boolean)task.getValue("jrs.auto_cancel_task"); 
						if (autoCancel) {
							cancelRunningTask(task, thread);
							 // set ondemandReportRecord canceled = true
                            ((JROndemandReportRecord)rptRecord).setDuration(duration);
                            ((JROndemandReportRecord)rptRecord).setCancelled(true);
                            ServiceLogger.logEvent(
                                    "Cancelled ondemand report: " + task.getReport()
                                    + ", catalog: " + task.getCatalog()
                                    + ", started time: " + new Date(rptRecord.getStartedTime()));
                        }
                        // A mail goes out only when notification is requested and a recipient is
                        // set; the duration is shown in whole minutes, e.g. 300000 ms prints 5.
                        if ((Boolean)task.getValue("jrs.need_notify_duration")) {
                            String mailTo = (String)task.getValue("jrs.duration_notify_mail");
                            if (mailTo != null && mailTo.length() > 0) {
                                String msg = " Task Type: " + "Ondemand Run"
                                        + "\nTask ID: " + task.getId()
                                        + "\nReport: " + task.getReport()
                                        + "\nCatalog:" + task.getCatalog()
                                        + "\nTask Status: " + task.getStatus()
                                        + "\nTask Start Time: " + new Date(rptRecord.getStartedTime())
                                        + "\nNotify Time: " + new Date(System.currentTimeMillis())
                                        + "\nDuration: " + (duration/(60*1000)) + " minute(s)"
                                        + "\nActive: " + (autoCancel? "false, the task has been auto canceled" : "true, the task still running")
                                        + "\nDescription: Running this report will require more time than the specified minutes in 'Duration'!";
                                CSMail mail = new CSMail(mailTo, null, null, "Task Timeout Notification", msg, false);
                                task.execTimeoutNotification(mail);
                            }
                        }
				        if (autoCancel) {
			                throw new JRTaskCancellationException("Task cancelled", task);
			            }
				        // Without auto cancel the caller waits out the rest of the timeout, e.g.
				        // timeout 600000 and duration 300000 wait another 300000 ms; a thread
				        // still busy then raises JRRunReportTimeoutException with the result file
				        // name. A timeout not above the duration adds no wait.
				        if (timeout > duration) {
					        synchronized (lock) {
			                    // rest of timeout, exclude task duration
					            lock.wait(timeout-duration);
					        }
					        if (!thread.isDone()) {
					        	// let the thread send the mail alert.
					        	thread.setSendEmail(true);
							        throw new JRRunReportTimeoutException(rstFileName,
							                thread, task);
						        }
					    }
					}
				// A failure recorded by the thread is rethrown unchanged.
				if(thread.getFailure()!=null){
					 throw thread.getFailure();
				}
				thread= null;
                // <End> run report with duration, not timeout!
			}
			else if (timeout > 0) {
            // <Begin> run report with timeout!
				task.setThrow(true);
				Object lock=new Object();
				RunRptThread thread=new RunRptThread( this, task,lock);
				this.registerOndemand(uid, catalog, report, task, thread, props, true);
				thread.start();
				// wait given timeout.
				synchronized (lock) {
					// Timeouts under one second wait one second; here the timeout exception
					// carries the full result path.
					lock.wait(timeout<1000?1000:timeout);
				}
				if (!thread.isDone()) {
					// let the thread send the mail alert.
					thread.setSendEmail(true);
					throw new JRRunReportTimeoutException(result,
							thread, task);
				} else {
					if(thread.getFailure()!=null){
						 throw thread.getFailure();
					}
				}
				thread= null;
				// <End> run report with timeout!
			}
            else {
			// The synchronous mode, as in runReport.
			task.setThrow(true);
			task.runReport();
			runAndViewTermLsn.terminated(task);
		}
			// Reached by every mode that did not throw, so a task error from any of them surfaces
			// here.
			if (task.hasError()) {
				throw new RptServerException(task.getErrorMsg(),
						task.getThrdThrow(),task.getEngineErrors());
			}
			if (CSUtil.getBoolean((String)props.get("jrs.auto_archive"))) {
				//copy all the files from the archive dir to the temp dir
				copyAllFiles((String)props.get("jrs.result_loca"), getTempDir());
			}
			if(result!=null){
				List engineErrors=task.getEngineErrors();
				 if(engineErrors!=null&&engineErrors.size()>0)
		              this.engineErrorsMgr.put(result, engineErrors);
			}
	   return result;
		}
		// Returned when makeTask gives no task.
		return null;
        
	}
	
	/**
     * Export the specified result to the specified format
     * 
     * @param uid user ID
     * @param result result name
     * @param props export options,save the options to task properties fro task executing.
     * @return the exported result file
     * @throws RptServerException
     */
    @Override
    public String exportResultToOneFormat(String uid, 
                                 String result, 
                                 Properties props) throws 
    				RptServerException{
        // Returns null for null input or a result file that does not exist; otherwise exports its
        // canonical path through exportResultInAType, logging any failure and wrapping it in
        // RptServerException.
        if (props == null || result == null) {
            return(null);
        }
        if (uid != null) {
            props.put("jrs.uid",uid);
        }        
        File rst = new File (result);
        try{
	        if (!rst.exists()) {                          
	            return(null);
	        }
	        else {  
	        	result = this.exportResultInAType(rst.getCanonicalPath(), props);
	        }
	    }catch(Throwable e){
	    	ServiceLogger.logError(e);
	    	throw new RptServerException(e);
	    }
	    return result;
	    }
    
    /**
	* Export the specified result to the specified format
	* 
	* @param result result name
	* @param props export options,save the options to task properties fro task executing.
	* @return the exported filename single
	* @throws RptServerException
	*/
	public  String exportResultInAType(String result, 
		Properties props)throws Throwable{
	    
		  // Runs an ExportInATypeTask in the calling thread, changing props in place; the
		  // "exportResultInAType" flag and task class make makeTask skip catalog linking, version
		  // filling and parameter evaluation.
		  if (props == null || result == null) {
		      return(null);
		  }
		String res=null;
	    props.put("jrs.result",result);
	    props.put("jrs.task_class",ExportInATypeTask.class.getName());
	    props.put("exportResultInAType","true");
	    ExportInATypeTask task = (ExportInATypeTask)this.makeTask(props);
	
	    if (task != null) {
	    	task.setThrow(true);
	    	task.export();
	        res = task.getResultName();
	    }
	    return res;
	    }

    /**
     * Export the specified result to the specified format
     * 
     * @param uid user ID
     * @param result result name
     * @param props export options,save the options to task properties fro task executing.
     * @return the exported filenames array
     * @throws RptServerException
     */
    @Override
    public ExportedFileList exportResult(String uid, 
                                 String result, 
                                 Properties props) throws 
    				RptServerException{
	    // Same flow with ExportTask, returning the exported files as a list, or null when the
	    // result is missing, the task is null or it produced no list.
	    if (props == null || result == null) {
	        return(null);
	    }
	    if (uid != null) {
	        props.put("jrs.uid",uid);
	    }
	    JRExportedFileList rs = null;
	    File rst = new File (result);
	    try{
		    if (rst.exists()) {
		        
		        props.put("jrs.result",rst.getCanonicalPath());
		        props.put("jrs.task_class",ExportTask.class.getName());
		        ExportTask task = (ExportTask)this.makeTask(props);	
		        
		        if (task != null) {
		        	task.setThrow(true);
		        	task.export();
		        	Object [] fileList = task.getExportList();
		            rs = fileList != null ? new JRExportedFileList(fileList):null;
		        }
		    }
	    }catch(Throwable e){
	    	ServiceLogger.logError(e);
	    	throw new RptServerException(e);
	    }
	    return(rs);
	}
	
	
	/**
	 * Builds one record per running LaunchableObj via toActiveRecord; tasks that are not
	 * CustomTask give null, which is still added to the vector.
	 */
	@Override
	public Vector getActiveTasks(){
	    Vector v = new Vector();
	    for (Enumeration enu = runningTasks.keys();enu.hasMoreElements();){
	    	LaunchableObj o = (LaunchableObj)enu.nextElement();
	    	if(o != null){
	    		JRActiveTaskRecord rec = toActiveRecord(o, this.resourceManager);
	    		v.add(rec);
	    	}
	    }
	    return v;
	    
	}

		
	/**
	 * Notify this object that a launchable object is terminated
	 */
	@Override
	public void terminated(Object obj) throws Exception{
	    // On termination of a LaunchableObj: drops the entry, wakes the queue thread, removes the
	    // run from the schedule task manager, clears the timeout marker, gathers report details
	    // and, unless the task is internal, sends notifications, reports failures and stores a
	    // completion record. Any Launchable then has its statistics posted.
	    if (!running) {
            ServiceLogger.logError("TaskManager::terminated: task manager has stopped.", 3);
            return;
        }

		TaskIntf task = null;
		
		// remove launch object from running task list
		if (obj instanceof LaunchableObj) {
			runningTasks.remove(obj);
			// terminated() notifies under queueLock so run() can start a queued task in the freed
			// slot; maxConcurrent is only positive while the refresh thread exists.
			synchronized(queueLock) {
				//wake up the queueRefreshThread when a task is terminated
				if (maxConcurrent > 0) {
					queueLock.notify();
				}
			}
			LaunchableObj loc = (LaunchableObj)obj;
			int launchType = loc.getLaunchType();
			task = loc.getTask();
			if(task instanceof JRTask) {
				scheduleTaskManager.removeRunningTask(
					((JRTask)task).getRunTaskId());
			}
			
			// get version ID for bursting task and update rpt
			int vID = -1;
			if (task instanceof UpdateRptTask) {
				vID = ((UpdateRptTask)task).getVersionID();
			}
			else if (task instanceof PublishRptTask) {
				vID = ((PublishRptTask)task).getVersionID();
			}
			
			// get task ID
			String taskID = task.getId();
			// Clearing here is what releases the polling loop in runTask for "jrs.run_task" calls.
			clearTimeout(taskID);			
			// get not null values from task.
			String rptSource = null;
			String rptName   = null, catalog=null;
			String report = null, dataSource = null;
			String queryName = null;
			int queryType = -1;
			String rptSheetName = "";
			String rptParam  = null;
			String rstName   = "";
			long[] succInfo = null;
			Hashtable history = null;
			boolean isMissed = false;
			if(task instanceof RunRptTaskRoot) {
				rptSource = ((RunRptTaskRoot)task).getEngMsgs();
				rptName   = ((RunRptTaskRoot)task).getTaskName();
				catalog = ((RunRptTaskRoot)task).getCatalog();
				report = ((RunRptTaskRoot)task).getReport();
				// Sheet display names are comma-joined, e.g. sheets S1 and S2 give "S1,S2";
				// without a sheet enumeration the current report is used.
				Enumeration e = ((RunRptTaskRoot)task).getRunningReportSheets().getAllReportSheets();
				if (e != null ) {
				    while (e.hasMoreElements()) {
				        rptSheetName  += ((RunRptTaskRoot)task).getRunningReportSheets().getReportSheetDisplayName( (String)e.nextElement() );
				        if (e.hasMoreElements()) {
				            rptSheetName += ",";
				        }
					}
				}
				else {
				    rptSheetName  = ((RunRptTaskRoot)task).getCurrentReport( );
				}
				// The parameter file comes from the "jrs.param_file" value first and from the
				// task's getter otherwise.
				rptParam = (String)task.getValue("jrs.param_file");
				if (rptParam == null) {
				    rptParam = ((RunRptTaskRoot)task).getParamFile();
				}
				if(task instanceof RunRptTask){
					int expType = -1;
					boolean append = false;
					if(task instanceof UpdateRptTask){
						append  = true;
					}
					else if(((RunRptTask)task).isWillPublishToVersion) {
						append  = true;
					}
					// Run tasks also supply success info, written disk files, publish records and
					// the missed flag.
					succInfo = ((RunRptTask)task).getSuccInfo( );
					rstName += ((RunRptTask)task).getToDiskFiles();
					history = ((RunRptTask)task).getPublishRecords();
					isMissed= ((RunRptTask)task).isMissed();
				}
			}
			else if(task instanceof UserTaskProxy) {
				rptName   = ((UserTaskProxy)task).getTaskName();
				catalog = ((UserTaskProxy)task).getCatalog();
				report = ((UserTaskProxy)task).getReport();
				rptParam = ((UserTaskProxy)task).getParamFile();
			}
			else if (task instanceof PublishCRDTask) {
				catalog = ((PublishCRDTask)task).getCatalog();
				dataSource = ((PublishCRDTask)task).getDataSource();
				queryType = ((PublishCRDTask)task).getQueryType();
				queryName = ((PublishCRDTask)task).getQueryName();
			}
			
			// internal tasks are not recorded in the completed table
			if(!(task instanceof InternalTask)){
				// store the task states in database
				Date now = new Date();
				
				String uid = "";
				
				if(loc.getTask() instanceof RunRptTaskRoot){
					uid = ((RunRptTaskRoot)loc.getTask()).getUid();
				}
				
				// Success needs no error on both the task and the launchable; their messages are
				// joined with "\n\r" when both exist.
				boolean status = !task.hasError() && !loc.hasError();
				String reason  = task.getErrorMsg();
				String oReason  = loc.getMessage();
				if(reason == null) {
					reason = oReason;
				}else if(oReason != null){
					reason += ("\n\r" + oReason);
				}
				
				String taskType = task.getClass().getName();
				if (task instanceof UserTaskProxy) {
					uid = ((UserTaskProxy) task).getUid();
					taskType = ((UserTaskProxy) task).getTaskClass();
				}
				// The current time in milliseconds, a dash and a random int, e.g. time 1000 and
				// random 42 give "1000-42".
				String uniqueID = now.getTime() + "-" + SchdTools.random.nextInt();
				JRTask jtask = (JRTask)task;
				
				String done = null;
				// Notification runs on success only when success notify is set, and on failure
				// only when fail notify is set; any text it returns is appended to the reason.
				if (status && jtask.getSuccessNotify())
					done = ((JRTask)task).execNotification(status, reason, taskID, catalog,
					    report, now, dataSource, queryType, queryName);
				else if (!status && jtask.getFailNotify())
					done = ((JRTask)task).execNotification(status, reason, taskID, catalog,
					    report, now, dataSource, queryType, queryName);
				if(done != null) {
					if(reason == null) {
						reason = done;
					}else {
						reason += ("\n\r" + done);
					}
				}
				
				// Any error, or any non-blank reason (which may be just notification text), is
				// reported as a failure except for CRD publishing; a stored throwable is first
				// passed to the server.
				if (!(task instanceof PublishCRDTask) && (task.hasError() || (reason != null && reason.trim().length() != 0))) {
				    if(jtask.getThrowable() != null) {
					    rptServer.handleThrowable(jtask.getThrowable());
				    }
				    String seqID = null;
				    if (task instanceof RunRptTaskRoot) {
				    	seqID = ((RunRptTaskRoot)task).getSequenceID();
				    }
				    addFailedTaskToMonitor(seqID, taskID, reason==null?"null":reason);
				}
				
				// keep only the file name of the parameter file
				if (rptParam != null) {
				    // A path with no separator gives lastIndexOf -1, so the whole string stays;
				    // otherwise only the part after the last separator is kept.
				    rptParam = rptParam.substring(rptParam.lastIndexOf(File.separator) + 1);
				}
				
				String triggers = (String)task.getValue("jrs.triggers");
				String logic = (String)task.getValue("jrs.triggers.logic");
				if (!(task instanceof PublishCRDTask))
				{
					try {
						// When configured, the completed-table write is queued as a reflective
						// addRecord call with boxed arguments instead of running in this thread;
						// both forms pass the same 21 values in the same order, and storage
						// failures are only logged.
						if (ServerEnv.isWriteCompletedInQueue()) {
							TableProxy tableProxy = new TableProxy();
							tableProxy.setProxyObject(dataService.getCompletedTable());
							tableProxy.setProxyMethod("addRecord");
							tableProxy.setArguments(new Object[]{taskID, catalog,
									report, rptParam, rstName, now, uid,
									new Boolean(status), succInfo, reason,
									taskType, new Integer(vID), uniqueID,
									new Integer(launchType),
									rptSource, rptName, new Boolean(isMissed),triggers,logic,
									history,rptSheetName});
							TableProxyExecutorQueueFactory.getQueue().enqueue(tableProxy, 0);
						}
						else {
							dataService.getCompletedTable().addRecord(taskID, catalog, report, rptParam,
								rstName, now, uid, status, succInfo, reason,
								taskType, vID, uniqueID, launchType, rptSource, rptName,isMissed,triggers,logic,history,rptSheetName);
						}
					}
					catch (Exception e) {
						ServiceLogger.logError(e);
					}
				}
				
				// Runs for every non-internal task, CRD publishing included.
				schedulingService.setLastSuccess(taskID,status);
			}
		}//~ if (obj instanceof LaunchableObj)
		
		// post the task context statistics
		if(obj!=null && obj instanceof Launchable) {
			if (task != null) {
				sendTaskContext(task);
				task = null;
			}
		}
	}
	
	/**
	 * Null or empty IDs are ignored by all three timeout helpers, so isTimeoutCleared reports them
	 * as cleared at once.
	 */
	private void markTimeout(String taskID) {
        if (taskID != null && taskID.length() > 0)
            timeouts.put(taskID, new Date()); 
    }

	private void clearTimeout(String taskID) {
        if (taskID != null && taskID.length() > 0)
            timeouts.remove(taskID); 
    }

	private boolean isTimeoutCleared(String taskID) {
		Object flag = null;
		if (taskID != null && taskID.length() > 0)
			flag = timeouts.get(taskID); 
	    return (flag == null);
	}

    /**
     * False without a controller, or when active plus waiting reports reach the per-server maximum
     * for a non-special user.
     */
    public boolean isRunningQueue() {
    	if (this.threadQueueController == null) {
    		return false;
    	}
   		if (this.threadQueueController.getActiveAndWaitReportsCount() >= JRTask.getMaxReports() && !ServerEnv.isSpecialUser())
   			return false;
    	return true;
    }
    
    public synchronized boolean isTaskQueueFull(int type) {
    	if (this.threadQueueController == null) {
    		return false;
    	}
    	if (this.threadQueueController.isTaskQueueFull(type))
    		return true;
    	return false;
    }

    public synchronized boolean canRunReport() {
	    return this.canRunReport(null);
	}

    /**
     * Without a controller, refuses once concurrentReports reaches a positive maximum. With one,
     * non-special users always pass; special users pass while slots are free, non-waiting view
     * tasks are refused when all are busy, waiting view tasks pass, and other tasks at the maximum
     * first pause ten minutes.
     */
    public boolean canRunReport(RunRptTaskRoot task) {
    	if (this.threadQueueController == null) {
    		if (JRTask.getMaxReports()>0 && this.concurrentReports >= JRTask.getMaxReports()) {
    			ServiceLogger.logError(3600163,
    			        3);
    			return false;
    		}
    		return true;
    	}
    	
		if (!ServerEnv.isSpecialUser())
			return true;
		ServiceLogger.logDebug(6600109,
		        new Object [] {String.valueOf(threadQueueController.isFullActive()),
		        String.valueOf(this.threadQueueController.getActiveAndWaitReportsCount())},
		        6);
		if (!this.threadQueueController.isFullActive()) {
			return true;
		}

		if (task instanceof ViewRptTask && !((ViewRptTask)task).isWait()) {
			ServiceLogger.logError(3600163,
			        3);
			ServiceLogger.logError(3600164,
			        String.valueOf(this.threadQueueController.getActiveAndWaitReportsCount()),
			        3
			);
			return false;
		}
				
		if (JRTask.getMaxReports() > 0 && threadQueueController.getActiveAndWaitReportsCount()>=JRTask.getMaxReports()) {
			if (task instanceof ViewRptTask && ((ViewRptTask)task).isWait()) {
				return true;
			}
			try {
    		    // The sleep blocks the calling thread; an interrupt is logged and the task is
    		    // admitted anyway.
    		    Thread.sleep( 10 * 60 * 1000 ); // wait 10 minutes!
	            ServiceLogger.logDebug(6600110,
	                    4);
			}
    		catch(InterruptedException e) {
    			ServiceLogger.logError(e,3);
    		}
    		return true;
    	}
    	return true;
	}
	
	/**
	 * The controller reports how many elements it admitted, while without one every element is
	 * enqueued directly; that number is added to concurrentReports, e.g. three admitted elements
	 * add 3, and the result says whether any were admitted.
	 */
	public boolean incThreadQueueController(ThreadQueueElement e[]) {
	    int ret = 0;
	    if (threadQueueController != null) {
	        ret = threadQueueController.queueUp(e);
	    }
	    else {
	        ret = e.length;
			for(int i = 0;i < ret; i++) {
				e[i].enqueue();
			}
	    }
	    if( ret > 0) {
	        synchronized(runningEngines){
                concurrentReports += ret;
            }
	    }
	    return( ret > 0);
	}
	
	/**
	 * Single-element form: admitted means one more in concurrentReports.
	 */
	public boolean incThreadQueueController(ThreadQueueElement e) {
	    boolean ret = false;
	    if (threadQueueController != null) {
	        ret = threadQueueController.queueUp(e);
	    }
	    else {
	    	e.enqueue();
	    	ret = true;
	    }
	    if(ret) {
		    synchronized(runningEngines){
		        concurrentReports += 1;
		    }
		}
	    return(ret);
	}
	
	/* Used to track the report set engines */
	public void incRptSetEngineRef(Object o) {
	    // engineSet feeds dumpEnginesInfo; decRptSetEngineRef removes entries again.
	    if (o != null) {
	       engineSet.add(o);
	    }
	}
	
	/**
	 * Paired with decRptEngineRef, which removes the engine API and lowers concurrentReports.
	 */
	public void incRptEngineRef(Object o) {
	    if(o != null) {
    	    runningEngines.addElement(o);
	    }
	}
	
	public int getConCurrentReports() {
	    synchronized(runningEngines){
	        return(concurrentReports);
	    }
	}
	
	/**
	 * activeTasks is what getTask searches; decRptTaskRef removes the entry.
	 */
	public void incRptTaskRef(Object o) {
	    synchronized(activeTasks){
            if (o != null) {
        	    activeTasks.addElement(o);
    	    }
	    }
	}
	
	public void decRptTaskRef(Object o){
	    synchronized(activeTasks){
            if (o != null) {
        	    activeTasks.removeElement(o);
    	    }
	    }
	}
	
	/**
	 * Matches run tasks by their run task ID and any task by its own ID, returning the first hit
	 * in insertion order, or null.
	 */
	@Override
	public TaskIntf getTask(String taskID){
	    synchronized(activeTasks) {
    	    int size = activeTasks.size();
            Object tmp = null;
            for (int i = 0; i<size; i++){
                tmp = (Object)activeTasks.elementAt(i);
                if (tmp instanceof RunRptTaskRoot && ((RunRptTaskRoot)tmp).getRunTaskId().equals(taskID)) {
                	return( (RunRptTaskRoot)tmp);
                }
                if ( (tmp instanceof TaskIntf) && ((TaskIntf)tmp).getId().equals(taskID) ) {
                	return((TaskIntf)tmp);
                }
            }
            return( null);
	    }
	}
	
	/**
	 * Null IDs give null; otherwise the lists stored in engineErrorsMgr are looked up by the given
	 * key.
	 */
	public List getEngineErrors(String taskId) {
	    List rt = null;
	    if (taskId != null) {
	        rt = this.engineErrorsMgr.get(taskId);
	    }
	    return(rt);
	}
	
	/* This method is used to remove the engine of a JREngineContext from engineSet. */
	public void decRptSetEngineRef(Object o){
	    // Only a JREngineContext leads to a removal, of the engine it holds; other objects are
	    // ignored.
	    if(o != null) {
	    	JREngine engine = null;
	    	if (o instanceof JREngineContext) {
        		engine = ((JREngineContext)o).getJREngine();
	    	}
	    	if ( engine != null)
	    	    synchronized(engineSet){
    	    	    engineSet.remove(engine);
	    	    }
	    }
	}
	
	/* This method is used to decrease the ref count of tasks running in Job Server */
	public void decRptEngineRef(Object o, ThreadQueueElement e) {
        // With a controller, elements in status 1, 2 or 3 are released to it; without one the
        // element is dequeued. Status 3 is remembered so that, when no engine object is given,
        // concurrentReports still drops by one.
        if (!running) {
            ServiceLogger.logError("TaskManager::decRptEngineRef: task manager has stopped.", 3);
            return;
        }
        
        // set when the element was in status 3
        int s = 0;
        if (threadQueueController != null) {
	        int status = e.getStatus();
	        if (status == 3
	            || status == 1
	            || status == 2 ) {
	            if(status == 3 ) {
	                s = 1;
	            }
	            threadQueueController.notifyRelease(e);
	        }
	    }
	    else {
			if (e.getStatus() == 3) {
				s = 1;
			}
				e.dequeue();
		}

	    if( o != null) {
	        ReportEngineAPI api  = null;
	        
	        if (o instanceof JRReportEngine) {
	            api = ((JRReportEngine)o).getReportEngineAPI();
	        }
	        // When an engine is given, the count drops only if its API was in runningEngines.
	        if (api != null) {
	            synchronized(runningEngines){
		            if( runningEngines.removeElement(api) ) {
                        concurrentReports --; 
		            }
	            }
	        }
	    }
	    else  {
	        // no engine record in "runningEngines", only release the count
	        if( s > 0) {
	            synchronized(runningEngines){
                    concurrentReports--;
	            }
	        }
	    }
	}
	
	public ThreadQueueController getThreadQueueController(){
		return(threadQueueController);
	}
	
    
    /**
     * Hook that does nothing here.
     */
    public void afterLoadReport(ReportEngine reportEngine) {
    }
    /**
     * register the pipeline file names of a key
     * @param key the key
     * @param fileNames the pipeline file names
     */
    public void addPipelineFilenames(String key, HtmlPipeFileNames fileNames){
        // Null or empty keys are ignored; only HtmlPipeFileNamesImpl values are shared through the
        // cluster map, others stay local.
        if (key != null && key.length() > 0) {
            pipeFileNamesById.put(key,fileNames);
            
            // share the pipeline info in the cluster
            if (fileNames instanceof HtmlPipeFileNamesImpl) {
            	pipeFileNamesMap.put(key, (HtmlPipeFileNamesImpl)fileNames);
            }
        }
    }
    /**
     * @param key the key
     */
    public void removePipelineFilenames(String key){  
        // Removes the key both locally and from the cluster map.
        if (key != null && key.length() > 0) {
            pipeFileNamesById.remove(key);
            
            if (pipeFileNamesMap.containsKey(key)) {
            	pipeFileNamesMap.remove(key);
            }
        }
    }
    /**
     * Returns null for an empty key or unknown names; a key missing locally is looked up in the
     * cluster map, so pipeline names registered on another member can be read here.
     */
    public String getFilenames(String key, int type){
        String fileName = null;
        if (key != null && key.length() > 0) {
            HtmlPipeFileNames fileNames = (HtmlPipeFileNames)pipeFileNamesById.get(key);
            if (fileNames == null) {
            	fileNames = (HtmlPipeFileNames)pipeFileNamesMap.get(key);
            }

            if (fileNames != null) 
                fileName = fileNames.getFilename(type);
        }
        return fileName;
    }
    /**
     * Consults only the local table, so names known only through the cluster give false.
     */
    public boolean canAutoRefresh(String key){
        boolean canAutoRefresh = false;
        if (key != null && key.length() > 0) {
            HtmlPipeFileNames fileNames = (HtmlPipeFileNames)pipeFileNamesById.get(key);
            if (fileNames != null) 
                canAutoRefresh = fileNames.canAutoRefresh();
        }
        return canAutoRefresh;
    }
    
    public boolean isHtmlPipeLine(String key){
        boolean htmlPipe = false;
        if (key != null && key.length() > 0) {
            HtmlPipeFileNames fileNames = (HtmlPipeFileNames)pipeFileNamesById.get(key);
            if (fileNames != null) 
                htmlPipe = fileNames.isHtmlPipeLine();
        }
        return htmlPipe;
    }
    
    /*
     * 
     * mark report's refresh status
     */
    public void setRefreshed(String key, boolean refreshed ){
        // Unknown or empty keys are ignored.
        if (key != null && key.length() > 0) {
            HtmlPipeFileNames fileNames = (HtmlPipeFileNames)pipeFileNamesById.get(key);
            if (fileNames != null) 
                fileNames.setRefreshed(refreshed);
        }
    }
	/**
	 * Prepare properties before run report
	 * 
	 * @param uid user ID
	 * @param catalog catalog
	 * @param report report name
	 * @param props properties to be checked and adapted
	 * @return the given Properties, or new ones if null, with all the values set
	 */
	private Properties prepareProperties(String uid, 
										 String catalog, 
										 String report, 
										 Properties props)
			throws RptServerException {
		// Changes and returns the given table when it is not null; null arguments leave their keys
		// untouched.
		Properties p=props;
		if(p==null)p=new Properties();
		if(uid != null) p.put("jrs.uid",uid);
		if(catalog != null) p.put("jrs.catalog",catalog);
		if(report != null) p.put("jrs.report",report);
		return p;
	}
	
	/*
	 * related methods:completeRslt,isTempResultReady,waitTempResultReady
	 */
	public void prepareRslt(String rstName) {
		// Each prepare first drops entries older than SchdTools.TIMEOUT, so the map does not keep
		// growing; the new TempRstInfo is what isTempResultReady inspects until completeRslt
		// updates it.
		purgeStaleRstInfo();
		if(rstName != null)rstInfos.put(rstName,new TempRstInfo());
	}

	/**
	 * Besides notifying the manager, removal from both tables makes checkOndemandDuration and
	 * deleteOndemandReport ignore the finished run.
	 */
	public void completeOndemand(String registerKey) {
		if (registerKey != null) {
			this.ondemandManager.notifyOndemandCompleted(registerKey);
			ondemandTasks.remove(registerKey);
			ondemandThreads.remove(registerKey);
		}
	}	
	
	/**
	 * Stamps the access time and stores the outcome C under the entry's own lock; a name with no
	 * entry is still reported to the large-report manager.
	 */
	public  void completeRslt(String rstName, Object C) {
		if (rstName != null) {
		    this.largeReportManager.notifyCompleted(rstName);
		    
			TempRstInfo tmp = (TempRstInfo) rstInfos.get(rstName);
			if(tmp != null) {
					synchronized(tmp){
						tmp.lastAccessTime = System.currentTimeMillis();
						tmp.flag = C;
					}
			}
		}
	}

	/**
	 * A null or Boolean outcome counts as success and gives null; any other outcome gives its
	 * toString(), e.g. an exception's text.
	 */
	public String getRunRptErrMsg(String rstName) {
	    String rt = null;
	    if (rstName != null) {
	        TempRstInfo tmp = (TempRstInfo) rstInfos.get(rstName);
		    if (tmp != null) {
		        if ( tmp.flag == null || (tmp.flag instanceof Boolean)){
		            rt = null;
		        }
		        else{
		            rt = tmp.flag.toString();
		        }
		    }
		}
		return (rt);
	}
	
	/**
	 * Unknown and null names count as ready; a known entry is ready once its lastAccessTime is not
	 * negative.
	 */
	@Override
	public boolean isTempResultReady(String rstName){
	    boolean rt = true;
	    if (rstName != null) {
	    	int notReady = 0;
	    	TempRstInfo tmp = (TempRstInfo) rstInfos.get(rstName);
	    	if(tmp != null) {
					synchronized(tmp){
						if(tmp.lastAccessTime >= 0) {
							notReady = 0;
						}else {
							notReady = 1;
						}
					}
			}			
	    	rt = (notReady == 0);
		}
		return (rt);
	}
	
	/**
	 * Polls every two seconds until ready, then returns the error message, or null on success.
	 */
	@Override
	public String waitTempResultReady(String rstName) throws InterruptedException{
	    String errMsg = rstName;
	    while (!isTempResultReady(rstName)){
	        Thread.currentThread().sleep(2000);
	    } 
	    
		errMsg = this.getRunRptErrMsg(rstName);
		
	    return(errMsg);
	}
	
	
	/**
	 * Age is measured from creation time, not from the last access.
	 */
	private void purgeStaleRstInfo() {
		Enumeration enumeration=rstInfos.keys();
		while(enumeration.hasMoreElements()){
			String rstname=(String)enumeration.nextElement();
			TempRstInfo ti=(TempRstInfo)rstInfos.get(rstname);
			if(ti!=null) {
				if (System.currentTimeMillis() - ti.createTime > SchdTools.TIMEOUT) {
					rstInfos.remove(rstname);
				}
			}
		}
	}
	
	/**
	 * Returns false when the launchable is not in runningTasks. Otherwise marks it failed and
	 * cancelled with a cancel message, lets it prepare, interrupts the thread and waits three
	 * seconds, forcing Thread.stop if it still lives; then the run leaves the schedule task
	 * manager and, when queueing is on, queued tasks are started.
	 */
	@Override
	public boolean cancelTask(Launchable tmpLo, boolean needUnEx){
	    if (tmpLo == null) {
	        return false;
	    }
	    Thread tmpThread = (Thread) runningTasks.get(tmpLo);
	    if (tmpThread == null){
	        return( false);
	    }
	    tmpLo.setRuntimeErrorHappened();
	    tmpLo.setCanceled();
	    tmpLo.setMessage(JCliResource.getMessage("CS_ERR_52")+"!");
	    tmpLo.beforeStopLaunch(tmpThread, needUnEx);
	    tmpThread.interrupt();
	    try {
	        tmpThread.join(3000L);
		} catch (InterruptedException ex) {
		    ServiceLogger.logError(ex,3);
		}
		if (tmpThread.isAlive()){
			ServiceLogger.logDebug(5600149, 
			        tmpThread.getName(), 5);
			tmpThread.stop();
		}
		else{
			ServiceLogger.logDebug(5600150, 
			        tmpThread.getName(), 5);
		}
		TaskIntf task = ((LaunchableObj)tmpLo).getTask();			
		if (task instanceof RunRptTaskRoot) {
			scheduleTaskManager.removeRunningTask(
				((RunRptTaskRoot)task).getRunTaskId());
		}
		
	    if(maxConcurrent>0) {
	        synchronized (runningTasks) {
	            // start waiting tasks
               this.startQueuedTasks();
	        }
	    }
	    return(true);
	}
	
	/**
	 * Returns the live key enumeration of runningTasks.
	 */
	@Override
	public Enumeration getAll(){
	    return(runningTasks.keys());
	}
	
	/**
     * Cancel internal task specified by id
     * @param id task ID
     * @return true if successfully stop else false
     */
    @Override
    public boolean stopActiveTask(String id) {
    	// Stops without unexport and without the cancel flag passed to cancelTask.
    	return stopActiveTask(id, false, false);
    }
    
    /**
     * Cancel internal task specified by id
     * @param id task ID
     * @return true if successfully stop else false
     */
    public boolean stopActiveTask(String id, boolean needUnEx, boolean needCancel) {
        // Stops every running launchable whose task ID equals id, so duplicates are all stopped;
        // returns whether any matched. A run task that cannot cancel its recovery is only logged
        // at debug level and is still stopped.
        boolean stopped = false;
        LaunchableObj obj = null;
        TaskIntf task = null;
        Enumeration enu = this.runningTasks.keys();
        while (enu.hasMoreElements()) {
            obj = (LaunchableObj) enu.nextElement();
            task = obj.getTask();

			if (task != null && task.getId().equals(id)) {
				if ((task instanceof RunRptTask)
					&& !((RunRptTask) task).canCancelRecoveryTask()
					&& ServiceLogger.isLoggable(4, 6)) {
					ServiceLogger.logDebug(6600148, 
					        task.getId(), 6);
				}
				ServiceLogger.logDebug(5600297, new Object [] {
					task.getId(), Boolean.valueOf(needUnEx)
				}, 5);
				task.stopExec(needUnEx);
				this.cancelTask(obj, needCancel); // stop running task
				stopped = true;
			}
        }
        
        return stopped;
    }
    
    /**
     * Check the running tasks' duration, and cancel task if it is need.
     * @return void
     */
    public void checkActiveTaskDuration() {
        // For each running task whose time since start exceeds its duration, acts once, since the
        // handled flag prevents repeats: e.g. duration 600000 and 700000 ms elapsed triggers it.
        // Auto cancel stops the task without unexport, and the mail states the duration in whole
        // minutes; a zero duration or unknown start is skipped.
        LaunchableObj obj = null;
        TaskIntf task = null;
        long st = -1;
        Enumeration enu = this.runningTasks.keys();
        while (enu.hasMoreElements()) {
            obj = (LaunchableObj) enu.nextElement();
            task = obj.getTask();
            if (task != null) {
                st = obj.getStartTime();
                long dur=(Long)task.getValue("jrs.task_duration"); 
                if (dur > 0 && st > 0 && (System.currentTimeMillis() - st) > dur) {
                    // runtime > duration, cancel the task
                    if (!((JRTask)task).hasHandledDuration()) {
                        ((JRTask)task).setHandledDuration(true);
                        boolean autoCancel = (Boolean)task.getValue("jrs.auto_cancel_task");            
                        if(autoCancel) {
                            ServiceLogger.logDebug(
                                    5600297, 
                                    new Object[]{task.getId(), Boolean.valueOf(false)}, 5);
                            task.stopExec();
                            this.cancelTask(obj, false);
                            ServiceLogger.logEvent(
                                    "Cancelled Schedule Task, task ID:" + task.getId()
                                    + ", report: " + ((RunRptTaskRoot) task).getReport()
                                    + ", catalog: " + ((RunRptTaskRoot) task).getCatalog()
                                    + ", started time: " + new Date(st));
                        }
                        if ((Boolean)task.getValue("jrs.need_notify_duration")) {
                            String mailTo = (String)task.getValue("jrs.duration_notify_mail");
                            if (mailTo != null && mailTo.length() > 0) {
                                String msg = " Task Type: " + "Schedule Run"
                                        + "\nTask ID: " + task.getId()
                                        + "\nReport: " + ((RunRptTaskRoot)task).getReport()
                                        + "\nCatalog:" + ((RunRptTaskRoot)task).getCatalog()
                                        + "\nTask Status: " + ((JRTask)task).getStatus()
                                        + "\nTask Start Time: " + new Date(st)
                                        + "\nNotify Time: " + new Date(System.currentTimeMillis())
                                        + "\nDuration: " + (dur/(60*1000)) + " minute(s)"
                                        + "\nActive: " + (autoCancel? "false, the task has been auto canceled" : "true, the task still running")
                                        + "\nDescription: Running this report will require more time than the specified minutes in 'Duration'!";
                                CSMail mail = new CSMail(mailTo, null, null, "Task Timeout Notification", msg, false);
                                ((JRTask)task).execTimeoutNotification(mail);
                            }
                        }
                    }
                }
            }
        }
   }

    /**
     * Cancel task specified by id and uid
     * @param id task ID
     * @param uid user ID
     * @return true if task has been cancelled else false
     */
    @Override
    public boolean stopActiveTaskByUser(String id, String uid) {
        boolean stopped = false;
        LaunchableObj obj = null;
        TaskIntf task = null;
        Enumeration enu = this.runningTasks.keys();
        while (enu.hasMoreElements()) {
            obj = (LaunchableObj) enu.nextElement();            
            // With security on, launchables of other users are skipped by case-insensitive
            // comparison of user IDs; with it off any caller may stop the task.
            if (ServerEnv.needSecurity() && !obj.getUid().equalsIgnoreCase(uid)) {
                continue;
            }
            task = obj.getTask();
            if (task != null && task.getId().equals(id)) {
				if ((task instanceof RunRptTask)
					&& !((RunRptTask) task).canCancelRecoveryTask()
					&& ServiceLogger.isLoggable(4, 6)) {
					ServiceLogger.logDebug(6600148, 
					        task.getId(), 6);
				}
				ServiceLogger.logDebug(5600297, new Object [] {
					task.getId(), Boolean.valueOf(false)
				}, 5);
				task.stopExec();
				this.cancelTask(obj, false); // stop running task
				stopped = true;
            }
        }
        
        return stopped;
    }

	/**
	 * Duplicate registrations are ignored.
	 */
	public synchronized void addStartListener(StartListener l){
		if(!startListeners.contains(l)){
		    startListeners.addElement(l);
		}
	}
	
	public synchronized void removeStartListener(StartListener l){
	    startListeners.removeElement(l);
	}
	
	/**
	 * Listeners are called newest first; an exception from one propagates and skips the rest.
	 */
	private synchronized void notifyStarted(Object launchObj){
	    StartListener l = null;
	    for (int i = startListeners.size()-1;i >= 0;--i){
	        l = (StartListener)startListeners.elementAt(i);
	        l.started(launchObj);
	    }
	    l = null;
	}
	
	/**
	 * Duplicate registrations are ignored.
	 */
	public synchronized void addTerminationListener(TerminationListener l){
		if(!terminationListeners.contains(l)) 
			terminationListeners.addElement(l);
	}
		
	public synchronized void removeTerminationListener(TerminationListener l){
		terminationListeners.removeElement(l);
	}
	
	/**
	 * Listeners are called newest first; each failure is logged and the loop goes on.
	 */
	private synchronized void notifyTerminated(Object t){
	    TerminationListener l = null;
	    for (int i = terminationListeners.size()-1;i >= 0;--i){
	        l = (TerminationListener)terminationListeners.elementAt(i);
	        try{
	        	l.terminated(t);
	        }catch (Exception e){
	        	ServiceLogger.logError(e);
	        }
	    }
	    l = null;
	    t = null;
	}
	
	public JRResourceManager getResourceManager(){
		return( this.resourceManager);
	}
	
	public MonitorThread getMonitorRunning() {
    	return monitorThread;
    }
    
    public void setMonitorRunning(MonitorThread m) {
    	this.monitorThread = m;
    }

	/**
	 * Recreates the monitor thread if stop() cleared it; tasks without catalog or report are not
	 * reported, and the current time is sent as schedule time.
	 */
	public void addMonitorThreadRunningReport(ViewRptTask viewRptTask){
		if (this.monitorThread == null) {
			monitorThread= new MonitorThread();
			}
    	if(viewRptTask.getCatalog()==null||viewRptTask.getReport()==null){
    		return;
    	}
    	getMonitorRunning().notifyAddRunningReport(
    			viewRptTask.getLaunchType(),
				viewRptTask.getTaskClass(),
				new Date(), 
				viewRptTask.getSubmitTime(),
				viewRptTask.getUid(),
    			viewRptTask.getCatalog(), 
    			viewRptTask.getReport(), 
    			viewRptTask.getParamFile(), 
    			viewRptTask.getId(),
    			viewRptTask.getRunName(),
    			viewRptTask.getRunPort(),
                viewRptTask.getPublishType()
    			);
    }
	
	public void addMonitorThreadRunningReport(
			int launchType,
			String taskClass,
			Date scheduleTime, 
			Date submitTime,
			String uid, 
			String catalog, 
			String report, 
			String parameter,
			String taskId,
			String runName,
			String runPort,
            String publishType){
		// Uses the current monitor thread as it is, with no recreation when it is null.
		getMonitorRunning().notifyAddRunningReport(
				launchType,
				taskClass,
				scheduleTime,
				submitTime,
				uid,
    			catalog, 
    			report, 
				parameter,
				taskId,
				runName,
				runPort,
                publishType
    			);
	}

	/**
	 * Null task IDs are ignored after the monitor thread is ensured.
	 */
	public void delToMonitorRunningReport(String taskId){
		if (this.monitorThread == null) {
			monitorThread = new MonitorThread();
			}
		if(taskId!=null){
			this.monitorThread.notifyDelRunningReport(taskId);
		}
	}
	
	public void addToMonitorFinishedReport(
			String uid, 
			String taskId,
			int launchType,
			String scheduleTime, String submitTime,
			String catalog, String report,
			String rstFile, String option,
			Vector exportFormats, Vector exportFiles,
			int pages, String runEngine,
			long queueCount,long queueLength,
			long runTime, long totalTime,
			String reason, String sequenceId, String rstFileName){
	    // A recreated monitor thread is also stored through setMonitorRunning.
	    if (this.monitorThread == null) {
			monitorThread = new MonitorThread();
			setMonitorRunning(monitorThread);
	    }
	    this.monitorThread.notifyaddFinishedReport( uid,  taskId,
	     launchType, scheduleTime, submitTime,
			catalog,   report,    rstFile,  option,
			exportFormats, exportFiles, pages, runEngine,
			queueCount,  queueLength,  runTime,  totalTime,
			reason, sequenceId, rstFileName);
	}
	
	/**
	 * Uses the monitor thread as it is.
	 */
	public void notifyAddQueueToMonitor(String taskId,long queueLength){
		this.monitorThread.notifyAddQueueReport(taskId,queueLength);
	}
	
	public void notifyAddRunPort(String taskId,String runthread,String runport){
		this.monitorThread.notifyAddRunPort(taskId,runthread,runport);
	}
	
	/**
	 * Builds a task from a copy of props: resolves a linked catalog when only a report is given,
	 * fills latest versions and makes the report path absolute, validates view parameters or
	 * evaluates launched ones, creates the class, wires it to this manager by its interfaces,
	 * wraps user tasks in a proxy, then seeds the statistics and duration values this class reads
	 * later.
	 */
	public Object makeTask(Properties props)
    throws Exception{
		Properties p=(Properties)props.clone();
		boolean exportInAType = CSUtil.getBoolean((String)p.get("exportResultInAType"),false);
		String report=(String)p.get("jrs.report");
		String catalog=(String)p.get("jrs.catalog");
		String uid = p.getProperty("jrs.uid");
		boolean enableCatalogLinking=false;
		String taskClass=((String)p.get("jrs.task_class"));
		// A missing or blank task class raises JSException with the properties attached.
		if(taskClass==null||taskClass.trim().length()==0){
			throw(new JSException(600039, new Object[]{p}, null));
		}
		// Linking applies only when no catalog is given; a report not set to inherit uses its own
		// linked catalog, and when that is null the inherited one is looked up.
		if(!taskClass.equals(ExportInATypeTask.class.getName()) && catalog == null && report != null) {
				PathInfo pathInfo=this.resourceManager.getPathInfo(uid, report);
				enableCatalogLinking=(pathInfo.isEnableLinkedCatalog());
				if(enableCatalogLinking){
					if(!pathInfo.isUseInherited())catalog=pathInfo.getLinkedCatalog();
					if(catalog==null)catalog=this.resourceManager.getInheritedLinkedCatalog(uid,report);
					if(catalog!=null)p.put("jrs.catalog", catalog);
				}
			}
		if(report!=null&&catalog!=null){
			int catVersion=CSUtil.parseInt((String)p.get("jrs.cat_version"), -1);
			int rptVersion=CSUtil.parseInt((String)p.get("jrs.rpt_version"), -1);
			if(!exportInAType){// for export task, there is no need to fill the version number and full path.
	            String reportName= (String)p.get("jrs.report");
	            String catalogName = (String)p.get("jrs.catalog");
	            // The catalog version is refreshed when linking picked the catalog or when no
	            // version was given for a non-blank catalog name.
	            if(enableCatalogLinking||(catVersion==-1&&catalogName!=null&&catalogName.trim().length()!=0)) {
	            	p.put("jrs.cat_version",String.valueOf(this.resourceManager.getLatestVersionNumber(uid,(String)p.get("jrs.catalog"))));
	            }
	            //set absolute path to "jrs.report"
	            if(reportName!=null&&reportName.indexOf("/")==-1){
	            	if(catalogName!=null){
		            	String tmp=catalogName.substring(0,catalogName.lastIndexOf("/")+1);
		            	reportName=tmp+reportName;
	            	}
	            	p.put("jrs.report",reportName);
	            }
	            // Looked up after the report path was made absolute, so the version matches the
	            // full path.
	            if(rptVersion==-1)
	            	p.put("jrs.rpt_version",String.valueOf(this.resourceManager.getLatestVersionNumber(uid,(String)p.get("jrs.report"))));
			}
		}
		TaskListener tl=null;
		
    	JRServerInfo serverInfo=null;
		if(taskClass.equals(ViewRptTask.class.getName())) {
			// View tasks get a TaskListener created by reflection only when
			// "jrs.has_task_listener" is true and a class name is given.
			boolean isTaskListener=CSUtil.getBoolean(p.getProperty("jrs.has_task_listener"),false);
			String taskListenerClass=p.getProperty("jrs.task_listener_class");
			if(isTaskListener&&taskListenerClass!=null&&taskListenerClass.trim().length()>0){
				tl=(TaskListener)Class.forName(taskListenerClass.trim()).newInstance();
			}
			// Scheduler properties come from "jrs.schd_props" as a query string or a Properties
			// copy; without them the whole copied table is used.
			Object obj = p.get("jrs.schd_props");
			Properties schdProps=null;
			if (obj instanceof String) {
				schdProps=
				    CSUtil.parseQuery((String) obj);
			}
			else if (obj instanceof Properties) {
				schdProps = (Properties)((Properties)obj).clone();
			}
			else {
				schdProps = (Properties)p.clone();
			}
	    	serverInfo=new JRServerInfo(schdProps);
	    	if(p.get("jrs.request_url")!=null)serverInfo.setRequestURL((String)p.get("jrs.request_url"));
	    	if(p.get("jrs.remote_addr")!=null)serverInfo.setRemoteAddr((String)p.get("jrs.remote_addr"));
	    	// Validation mode is 0 for direct runs ("is_direct_run") and 2 otherwise.
	    	JRTUtil.validateParameter(p, CSUtil.getBoolean((String)p.get("is_direct_run"),false)?0:2, this.getResourceManager(), tl,serverInfo);
	    	Properties up=this.rptServer.getUserPreferenceManager().getUserPreference(uid);
	    	// Used parameter values are saved only when the user's preferences enable both saving
	    	// and auto-saving.
	    	if(APIUtil.getBoolean(up.getProperty("jrs.enable_save_used_parameter_values"))
	    			&&APIUtil.getBoolean(up.getProperty("jrs.isAuto_save_used_parameter_values")))
	    	{
	    		SavedParamValues.saveParameterValues(uid, p, (HttpRptServer) rptServer);
	    	}
		}
		else if(!taskClass.equals(ExportInATypeTask.class.getName())){
			String launch_type=(String)p.get("jrs.launch_type");
			// Other non-export tasks evaluate parameters only for a non-zero launch type;
			// serverInfo is still null on this path.
			int launchType = launch_type == null ? 0:CSUtil.parseInt(launch_type);
			if(launchType!=0){
				JRTUtil.evaluateParameter(p, this.getResourceManager(), serverInfo);
			}
		}
		
		//for display parameters values
		Map display_paras_values=(Map)p.get("display_parameters_values");
		// Removed before the task's init calls see the table, so these values reach the task only
		// through putValue at the end.
		p.remove("display_parameters_values");
		
		// The task class is created through its no-argument constructor.
		Object result=Class.forName(taskClass.trim()).newInstance();
		if(result instanceof JRTask){
			((JRTask)result).setJRTaskManager(this);
			((JRTask)result).setTaskListener(tl);
		    ((JRTask)result).setServerInfo(serverInfo);
		}
		if(result instanceof CustomTaskIntf){
			((CustomTaskIntf)result).init((Properties)p.clone());
		}
		if(result instanceof InternalStorableTask){
			((InternalStorableTask)result).init((Properties)p.clone());
			((InternalStorableTask)result).setDataService(this.dataService);
		}
		if(result instanceof UserTask) {
			Properties prop = (Properties) p.clone();
			Properties schd = (Properties) prop.get("jrs.schd_props");
			// Report, catalog and their versions from the scheduler table override the top-level
			// ones; every other top-level key also present in the scheduler table is then dropped,
			// and so is the scheduler table itself.
			if(schd != null) { // report run properties is in "schd", override report related values
				String[] vals = {
					"jrs.report", "jrs.rpt_version",
					"jrs.catalog", "jrs.cat_version"
				};
				String val = null;
				for(int i = 0; i < vals.length; i++) {
					val = vals[i];
					if(schd.containsKey(val)) {
						prop.put(val, schd.remove(val));
					}
				}
				Enumeration enu1 = prop.keys();
				for(;enu1.hasMoreElements();) {
					val = (String)enu1.nextElement();
					if(schd.containsKey(val)) {
						prop.remove(val);
					}
				}
			}
			prop.remove("jrs.schd_props");
			((UserTask)result).initReportProperties(prop);
			String str = (String)prop.get("jrs.user_task_prop");
			if(str != null) {
				// An "&"-separated list of key=value pairs, with tabs and line breaks also
				// splitting, e.g. "a=1&b=2" gives a=1 and b=2; tokens without "=" or starting with
				// it are skipped, and escapes are converted in keys and values.
				StringTokenizer st = new StringTokenizer(str, "\t\n\r\f&");
				String token;
				int index;
				String key;
				String value;
				Properties uProp = new Properties();
				while(st.hasMoreTokens()) {
					token = st.nextToken();
					index = token.indexOf("=");
					if(index > 0) {
						key = CSUtil.convertEscapes(token.substring(0, index).trim());
						if(index > token.length()-1) {
							value = null;
						} else {
							value = CSUtil.convertEscapes(token.substring(index+1).trim());
						}
						if(value != null) {
							uProp.setProperty(key, value);
						}
					}
				}
				if(!uProp.isEmpty()) {
					((UserTask)result).initUserTaskProperties(uProp);
				}
			}
			//wrap the user task in a proxy
			UserTaskProxy taskProxy = new UserTaskProxy((UserTask)result);
			taskProxy.setJRTaskManager(this);
			taskProxy.init(prop);
			result = taskProxy;
		}
		
		// Only CRD publishing keeps the supplied "jrs.task_id", so a queued CRD task launches
		// under the ID runTask already returned.
		if(taskClass.equals(PublishCRDTask.class.getName())) {
			String taskId=(String)p.get("jrs.task_id");
			if(taskId != null) {
				((TaskIntf) result).setId(taskId);
			}
		}
		TaskIntf task=(TaskIntf)result;
		/** Here is for gathering statistics information
			about tasks and engines running in Job Server,
			especially for diagnosing the bottleneck during running task.
		*/
		Long submitTime = (Long)p.remove("TS_tsk_submit");
		if (submitTime == null) {
			submitTime = new Long(System.currentTimeMillis());
		}
		task.putValue("TS_tsk_submit", submitTime);
		// Type 0 marks view tasks and 1 all others.
		task.putValue("VI_tsk_type", taskClass.trim().equals(ViewRptTask.class.getName())
							? new Integer (0) : new Integer (1));
		// Queue length is pending entries plus the controller's active and waiting reports, e.g. 2
		// pending and 5 in the controller give 7.
		long l = this.threadQueueController == null ? 0:this.threadQueueController.getActiveAndWaitReportsCount();
		
		task.putValue("NC_que_length", 
			new Long(this.pendingQueue.size() + l));
		task.putValue("TS_eng_start", new Long(System.currentTimeMillis()));
		task.putValue("TS_eng_exits", new Long (System.currentTimeMillis()));
		task.putValue("TC_eng_total", new Long (0));
		//Note that, in have several TC_eng_load and TC_eng_export,
		//      so set them with array
		task.putValue("TC_eng_load", new long [] {0});
		task.putValue("TC_eng_export", new long [] {0});
		task.putValue("TC_eng_other", new Long (0));
		
		task.putValue("NC_rpt_pages", new Long (0));
		task.putValue("NC_rpt_formats", new Long (0));
		task.putValue("NC_eng_concurrent", new Long (0));
		task.putValue("VS_rpt_name", "null");

        /* write triggers */
        String triggers = p.getProperty("jrs.triggers");
        if(triggers != null && triggers.trim().length() > 0) {
        	task.putValue("jrs.triggers", triggers);
        }
        //write arguments to task
        String logic=p.getProperty("jrs.triggers.logic");
        if(logic != null && logic.trim().length() > 0) {
        	task.putValue("jrs.triggers.logic", logic);
        }
        
        /* write the task duration, given in minutes, as milliseconds */
        long duration=CSUtil.parseLong(p.getProperty("jrs.task_duration"),0)*60*1000;
        task.putValue("jrs.task_duration", 
                new Long(duration));
        task.putValue("jrs.need_notify_duration", 
                new Boolean(CSUtil.getBoolean(p.getProperty("jrs.need_notify_duration"),false)));
        if (p.getProperty("jrs.duration_notify_mail")!=null) {
	        task.putValue("jrs.duration_notify_mail", 
	                p.getProperty("jrs.duration_notify_mail"));
	    }
        // Both duration flags are stored as Booleans, false unless the property says otherwise,
        // because the checks unbox them directly.
        task.putValue("jrs.auto_cancel_task", 
                new Boolean(CSUtil.getBoolean(p.getProperty("jrs.auto_cancel_task"),false)));
		if(display_paras_values!=null) {
			//register display parameters values
			task.putValue("display_parameters_values", display_paras_values);
		}
	    return result;
    }
	
	/**
	 * Waits on queueLock until terminated() notifies, then starts queued tasks under the
	 * runningTasks lock. An interrupt from stop() sets a flag that is never reset, so no queued
	 * task starts afterwards, and the loop ends once running is false.
	 */
	@Override
	public void run(){
        boolean interruptFlag = false; //get the thread out
		while (running) {
		    synchronized(queueLock) {
		        try{
		            queueLock.wait();
		        }catch(InterruptedException e){
		            interruptFlag = true;		        }
		   }
		   if (!interruptFlag) {
               synchronized (runningTasks) {
                   this.startQueuedTasks();
               }
	       }
	    }
	}
	
	/**
	 * Callers hold the runningTasks lock. Pulls queued property sets while any remain and fewer
	 * than maxConcurrent tasks run, launching each like runTask but without monitor registration,
	 * which happened at queue time; a task that fails to build is logged and the loop moves on.
	 */
	private void startQueuedTasks() {
	    while (pendingQueue.size() > 0 && (runningTasks.size() < maxConcurrent)) {
	        try {
                Properties p = (Properties)pendingQueue.pull();
                LaunchableObj tmpLo = this.createLaunchable(p);
                tmpLo.setUid(p.getProperty("jrs.uid"));

				tmpLo.addTerminationListener(this);
				Vector engineData = ReportInfoCache.getCachedParams(p.getProperty("jrs.engine_id"));
				if (null != engineData) {
                    Properties params = new Properties();
                    for (Enumeration e=engineData.elements(); e.hasMoreElements();) {
                        ParamDesc d = (ParamDesc) e.nextElement();
                        if (!d.isMultipleValue()) {
                            params.put(d.getPrompt(), d.getDisplayValue(d.getValue(),Locale.getDefault()));
                        }
                        else {
                            if (d.isAllSelected()) {
                                params.put(d.getPrompt(), "ALL");
                            }
                            else {
                                String [] displayValues = d.getMultiDisplayValue((fArray)(Object)d.getValue(), Locale.getDefault());
                                StringBuffer buf = new StringBuffer();
                                for (int j=0;j<displayValues.length; j++) {
                                    String v = displayValues[j];
                                    buf.append("," + v);
                                }
                                if (displayValues.length > 0)
                                	params.put(d.getPrompt(),buf.substring(1));
                                else
                                	params.put(d.getPrompt(),"");
                            }
                        }
                    }
                    ((JRTaskAuditor)taskAuditor).setTaskParameters(tmpLo.getTask().getId(),params);
                }
				// The thread starts before its entry is stored, but Hashtable methods lock the
				// table itself, so a remove from terminated() waits until the caller releases that
				// lock, after this put.
				Thread tmpThread = new Thread(tmpLo);
				tmpThread.start();
				runningTasks.put(tmpLo, tmpThread);
				notifyStarted(
					tmpLo
				); // notify started listeners of this launchable object
            } catch (Exception e) {
                ServiceLogger.logError(e);
            }
	    }
	}
	
	/**
	 * Send task context sub events to the event queue.
	 * 
	 */
	public synchronized 
	void sendTaskContext(TaskIntf task) {
		/** Here is for gathering statistics information
			about tasks and engines running in Job Server,
			especially for diagnosing the bottleneck during running task.
		*/
		Hashtable table   = task.getTaskContext();
		
		// Status is 1 for success and 0 for error. Total is now minus submit, waited is engine
		// start minus submit, other is total minus waited minus engine total: submit 0, engine
		// start 2000, engine total 5000 and now 10000 give 10000, 2000 and 3000.
		table.put("VI_tsk_status", 
						new Integer( task.hasError() ? 0 : 1) );
						
		long ess = ((Long) table.get("TS_tsk_submit")).longValue();
		long now = System.currentTimeMillis();
		long all = now - ess;
		table.put("TC_tsk_total", new Long (all));
		
		all  = ((Long)table.get("TS_eng_start")).longValue() - ess;
		table.put("TC_tsk_waited",
					 new Long ( all ));
					 
		ess = ((Long)table.get("TC_eng_total")).longValue();				 
		table.put("TC_tsk_other", new Long (
					now - ((Long)table.get("TS_tsk_submit")).longValue()
					- ((Long)table.get("TC_tsk_waited")).longValue()
					- ess));
		table.put("TS_tsk_complete", new Long (now));
		
		// One TaskContext event is posted per load/export pair, with engine other equal to engine
		// total minus that load and export, e.g. 5000 - 1000 - 1500 = 2500; posting failures are
		// logged.
		long [] array1 = (long[])table.remove(
				"TC_eng_load");
		long [] array2 = (long[])table.remove(
				"TC_eng_export");
		long tmp = 0L;
		for (int i = 0;i < array1.length;i++) {
			table.put("TC_eng_load",new Long (array1[i]));
			table.put("TC_eng_export",new Long (array2[i]));
			tmp = ess - array1[i]-array2[i];
			table.put("TC_eng_other", new Long (tmp));
			try{
				ServerEnv.getEventQueue().postEvent("TaskContext",
				0, table, 1);
			}catch(RemoteException e){
				ServiceLogger.logError(e);
			}
		}	
		table = null;
		array1 = null;
		array2 = null;
	}
	
	public void deleteOndemandReport(String key){
		this.deleteOndemandReport(key, false);
	}
	
	/**
	 * Unknown keys pass nulls to stopRunningTask, which then does nothing; HTML pipeline runs also
	 * drop the pipeline names registered under the task's HTML name.
	 */
	public void deleteOndemandReport(String key, boolean needUnEx){
		ViewRptTask task = (ViewRptTask)ondemandTasks.remove(key);
	        RunRptThread thread = (RunRptThread)ondemandThreads.remove(key);
		stopRunningTask(task, thread, needUnEx);
		if(task != null && task.isHtmlPipeLine()) {
		    this.removePipelineFilenames(task.getHtmName());
		}
		ondemandTasks.remove(key);
	}

	/**
	 * Cancels without unexport.
	 */
	private void cancelRunningTask(ViewRptTask task, RunRptThread thread){
    	stopRunningTask(task, thread, false);
	}
	
	/**
	 * Under monitorLock, stops the task, then interrupts a live thread, waits three seconds and
	 * forces Thread.stop if it still lives; either argument may be null.
	 */
	private void stopRunningTask(ViewRptTask task, RunRptThread thread, boolean needUnEx) {
	    ServiceLogger.logDebug(5600296, new Object[] {
	    	task == null ? null : task.getId(), Boolean.valueOf(needUnEx)
	    }, 5);
	    synchronized(monitorLock) {
	    	if(task != null){
	    		task.stopExec(needUnEx);
	    	}
	        if (thread != null && thread.isAlive()) {
	            thread.interrupt();
				try {
					thread.join(3000L);
				} catch (InterruptedException e) {
				    ServiceLogger.logError(e,3);
				}
				if (thread.isAlive()){
					ServiceLogger.logDebug(5600149,
					        thread.getName(), 5);
					thread.stop();
				}
				else {
					ServiceLogger.logDebug(5600150, 
					        thread.getName(), 5);
				}
	            thread = null;
	        }
	    }
	}
	
	 /**
	  * Like checkActiveTaskDuration for on-demand runs: completed, cancelled or already handled
	  * entries are skipped, and time is measured from the on-demand record's start. Auto cancel
	  * takes the thread out of ondemandThreads before stopping it, and the mail also names the
	  * temp result.
	  */
	 public void checkOndemandDuration() {
        Enumeration enu = this.ondemandTasks.keys();
        String rk = null;
        ViewRptTask task = null;
        RunRptThread thread = null;
        while (enu.hasMoreElements()) {
            rk = (String)enu.nextElement();
            task = (ViewRptTask)ondemandTasks.get(rk);
            OndemandReportRecord rptRecord = this.ondemandManager.getOndemandReportRecord(rk);
            if (rptRecord.isCompleted() || rptRecord.isCancelled() || task.hasHandledDuration()) {
                continue;
            }
            else {
                long startTime = rptRecord.getStartedTime();
                long dur=(Long)task.getValue("jrs.task_duration"); 
                if (dur > 0 && (System.currentTimeMillis() - startTime) > dur) {
                    // runtime > duration, cancel the task
                    task.setHandledDuration(true);
                    boolean notify = (Boolean)task.getValue("jrs.need_notify_duration");
                    boolean autoCancel = (Boolean)task.getValue("jrs.auto_cancel_task");
                    if (autoCancel) { // duration auto cancel
                        thread = (RunRptThread) ondemandThreads.remove(rk);
                        this.cancelRunningTask(task, thread);
                        // set ondemandReportRecord canceled = true
                        ((JROndemandReportRecord)rptRecord).setDuration(dur);
                        ((JROndemandReportRecord)rptRecord).setCancelled(true);
                        ServiceLogger.logEvent(
                                "Cancelled ondemand report: " + task.getReport()
                                + ", catalog: " + task.getCatalog()
                                + ", started time: " + new Date(startTime));
                    }
                    if (notify) { // duration need notify
                        String mailTo = (String)task.getValue("jrs.duration_notify_mail");
                        if (mailTo != null && mailTo.length() > 0) {
                            String msg = " Task Type: " + "Ondemand Run"
                                    + "\nTask ID: " + task.getId()
                                    + "\nReport: " + task.getReport()
                                    + "\nCatalog:" + task.getCatalog()
                                    + "\nTask Status: " + task.getStatus()
                                    + "\nTask Start Time: " + new Date(startTime)
                                    + "\nNotify Time: " + new Date(System.currentTimeMillis())
                                    + "\nDuration: " + (dur/(60*1000)) + " minute(s)"
                                    + "\nActive: " + (autoCancel? "false, the task has been auto canceled" : "true, the task still running")
                                    + "\nTemp Result: " + task.getResult()
                                    + "\nDescription: Running this report will require more time than the specified minutes in 'Duration'!";
                            CSMail mail = new CSMail(mailTo, null, null, "Task Timeout Notification", msg, false);
                            task.execTimeoutNotification(mail);

                        }
                    }
                }
            }
        }
    }

	/**
	 * Remote failures are logged, not thrown.
	 */
	public void postEventToQueue(int type, Properties event) {
	    if (!running) {
            ServiceLogger.logError("TaskManager::postEventToQueue: task manager has stopped.", 3);
            return;
        }
	    int priority = (type == SUBMIT_TASK || type == START_TASK) ? 0 : 1;
        try {
            ServerEnv.getEventQueue().postEvent(TASK_TOPIC, type, event, priority);
        }
        catch (RemoteException e) {
            ServiceLogger.logError(e);
        }
	}

	/**
	 * Returns null for tasks that are not CustomTask. Run tasks and user task proxies fill
	 * catalog, report, type, parameter file and run task ID; a parameter file containing the
	 * history dir loses that dir's length from its start, e.g. "/h/" and "/h/x.pm" give "x.pm".
	 */
	static  JRActiveTaskRecord toActiveRecord(LaunchableObj lo, 
			JRResourceManager manager)
	{
		TaskIntf task = lo.getTask();
		
		if(!(task instanceof CustomTask)){
			return null;
		}
		
		String sheetName = null;
		String catalog = null;
		String report = null;
		String type = null;
		String paramFile = null;
		String rptName = null;
		StringBuffer rptSheetName=new StringBuffer();
		String taskID = null;
		
		if(task instanceof RunRptTaskRoot){
			RunRptTaskRoot tmpTask = (RunRptTaskRoot)task;
			sheetName = tmpTask.getEngMsgs();
			catalog = tmpTask.getCatalog();
			report = tmpTask.getReport();
			Enumeration e = ((RunRptTaskRoot)task).getRunningReportSheets().getAllReportSheets();
			if (e != null ) {
			    while (e.hasMoreElements()) {
                        rptSheetName.append( ((RunRptTaskRoot)task).getRunningReportSheets().getReportSheetDisplayName( (String)e.nextElement() ) );
                        
                        if (e.hasMoreElements()) {
                            rptSheetName.append(",");
                        }
                    }
                    
                    // Guards the sheet list against a trailing comma.
                    if (rptSheetName.length( ) > 1 && rptSheetName.charAt( rptSheetName.length( ) - 1 ) == ',')
                    rptSheetName = rptSheetName.deleteCharAt( rptSheetName.length( ) - 1 );
                }
                else {
				    rptSheetName.append( report );
                }
			type = tmpTask.getPublishType();
			paramFile = tmpTask.getParamFile();
			
			String histDir = manager.getHistDir();
			int index = paramFile==null ? -1 : paramFile.indexOf(histDir);
			if(index >= 0){
				paramFile = paramFile.substring(histDir.length());
			}
			rptName = tmpTask.getTaskName();
			taskID = tmpTask.getRunTaskId();
		}
		String taskClass=task.getClass().getName();
		
		if (task instanceof UserTaskProxy) {
			UserTaskProxy tmpTask = (UserTaskProxy)task;
			taskClass = tmpTask.getTaskClass();
			rptName=tmpTask.getTaskName();
			catalog = tmpTask.getCatalog();
			report = tmpTask.getReport();
			type = tmpTask.getPublishType();
			paramFile = tmpTask.getParamFile();
			String histDir = manager.getHistDir();
			int index = paramFile==null ? -1 : paramFile.indexOf(histDir);
			if(index >= 0){
				paramFile = paramFile.substring(histDir.length());
			}
			taskID = ((UserTaskProxy)task).getRunTaskId();
		}
		JRActiveTaskRecord rec=new JRActiveTaskRecord(
				new Date(lo.getStartTime()), 
				sheetName,
				lo.getUid(),
				task.getId(),
				taskClass,
				lo.getLaunchType(),
				catalog, 
				report,
				paramFile,
				type,
				rptName,
				rptSheetName.toString( ),
				taskID
		);
		/* write triggers */
    	String triggers = (String)task.getValue("jrs.triggers");
    	
        if(triggers != null && triggers.trim().length() > 0) {
        	rec.setTrigger(triggers);
        }
        
        /* write logic of conditions */
        String logicOfConditions=(String)task.getValue("jrs.triggers.logic");
        if(logicOfConditions != null && logicOfConditions.trim().length() > 0) {
        	rec.setLogicOfConditions(logicOfConditions);
        }
		return rec;
	} 
    /**
     * logs the index of every null value
     * @param os values to check
     */
    public void assertCheck(String[] os) {
        // Logs the index of each null entry, e.g. {id, null, host} logs 1; nothing is thrown.
        for (int i = 0; i < os.length; i++) {
            if (os[i] == null) {
                ServiceLogger.logDebug(6600111, String.valueOf(i), 6);
            }
        }
        
    }
    
    /**
     * Posts a SUBMIT_TASK event holding the non-null fields. Only status SUBMITED adds the task to
     * the statistics recorder, so UNLAUNCH entries are not counted there. A non-empty report name
     * also makes the auditor record submission, report and catalog (rptSource) with an empty
     * parameter table.
     */
    public void addWaitingTaskToMonitor(
            String taskID,String rptName, 
            int taskType, String serverName, 
            long submitTime, String rptSource,
            String userName, int status) {
        assertCheck(new String[]{taskID,rptName,serverName,rptSource,userName});
        Properties prop = new Properties();
        prop.put(TASK_ID, taskID);
        if(rptName != null) {
            prop.put(RPT_NAME, rptName);
        }
        prop.put(TASK_TYPE, String.valueOf(taskType));
        if(serverName != null) {
            prop.put(SERVER_NAME, serverName);
        }
        prop.put(SUBMIT_TIME, String.valueOf(submitTime));
        if(rptSource != null) {
            prop.put(RPT_SOURCE, rptSource);
        }
        if(userName != null) {
            prop.put(USER_NAME, userName);
        }
        prop.put(TASK_STATUS, String.valueOf(status));
        if (status == SUBMITED) {
            this.statRecorder.addTask(prop);
        }
        postEventToQueue(SUBMIT_TASK, prop);
        if(null != rptName && 0 != rptName.length()){
	        Properties params = new Properties();
			//uid,catalog can be obtained by taskID,
			//we don't need  to pass them this method.
	        this.taskAuditor.taskSubmitted(taskID, 
	        									taskType, 
	        									submitTime, 
	        									userName, 
	        									params);
	        this.taskAuditor.setTaskReport(taskID,rptName);
			this.taskAuditor.setTaskCatalog(taskID,rptSource);
        }
    }
    
    public void addWaitingTaskToMonitor(
	    String sequenceID, String taskID, String rptName, 
	    int taskType, String serverName, long submitTime, 
	    String rptSource, String userName, int status) {
		// Tracker first, then the monitor event and auditor, then the active count from the
		// updated tracker.
		Tracker.getInstance().getTaskStatus().addWaitingTask(
			sequenceID, taskID, rptName, taskType, 
		    serverName, submitTime, rptSource, userName, status
		);
		this.addWaitingTaskToMonitor(
		    taskID, rptName, taskType, serverName, 
		    submitTime, rptSource, userName, status
		);
		this.updateActiveTaskCount();
    }
    
    public void addRunningTaskToMonitor(String taskID, long startTime) {
		String runPort = "";
		String runHost = "";
		try {
			// The run host is the local IP address, or "localhost" when lookup fails; the port is
			// the active RMI port.
			runHost = InetAddress.getLocalHost().getHostAddress();
	    } catch(Exception e) { 
	    	runHost = "localhost";
	    }
		runPort = String.valueOf(ServerEnv.getActiveRMIPort());
		this.addRunningTaskToMonitor(taskID, runHost, runPort, startTime);
    }
    
    public void addRunningTaskToMonitor(String sequenceID, String taskID,long startTime) {
		String runHost = "";
		try {
			runHost = InetAddress.getLocalHost().getHostAddress();
	    } 
	    catch(Exception e) { 
	    	runHost = "localhost"; 
	    }
	    this.addRunningTaskToMonitor(sequenceID, taskID, runHost, String.valueOf(ServerEnv.getActiveRMIPort()), startTime);
    }
    
    public void addRunningTaskToMonitor(
            String taskID, String runHost,
            String runPort, long startTime) {
        this.addRunningTaskToMonitor(taskID, runHost, runPort, startTime, RUNNING);
    }
    
    public void addRunningTaskToMonitor(
	    String sequenceID, String taskID, 
            String runHost, String runPort, long startTime) {
		this.addRunningTaskToMonitor(sequenceID, taskID, runHost, runPort, startTime, RUNNING);
    }
        
    /**
     * A start time of -1 becomes now for the auditor only; the event keeps -1.
     */
    public void addRunningTaskToMonitor(
            String taskID, String runHost,String runPort, 
            long startTime, int status) {
        assertCheck(new String[]{taskID,runHost,runPort});
        Properties prop = new Properties();
        prop.put(TASK_ID, taskID);
        prop.put(RUN_HOST, runHost);
        prop.put(RUN_PORT, runPort);
        prop.put(START_TIME, String.valueOf(startTime));
        prop.put(TASK_STATUS, String.valueOf(status));
        postEventToQueue(START_TASK, prop);
        this.taskAuditor.taskStarted(taskID,startTime==-1?System.currentTimeMillis():startTime);
    }
    
    public void addRunningTaskToMonitor(
	    String sequenceID, String taskID, String runHost,
            String runPort, long startTime, int status) {
		Tracker.getInstance().getTaskStatus().addRunningTask(
		    sequenceID, taskID, runHost, runPort, startTime, status
		);
		this.addRunningTaskToMonitor(
		    taskID, runHost, runPort, startTime, status
		);
		this.updateActiveTaskCount();
    }
    
    /**
     * Negative page counts become 0 in the event but reach the statistics recorder and auditor
     * unchanged.
     */
    public void addFinishedTaskToMonitor(String taskID, String runHost, String runPort, long finishTime,
            int rptPages, String rstFile,String reason, String runEngine, String sequenceID ) {
        assertCheck(new String[]{taskID,runHost,runPort,rstFile,reason,runEngine});
        Properties prop = new Properties();
        prop.put(TASK_ID, taskID);
        prop.put(RUN_HOST, runHost);
        prop.put(RUN_PORT, runPort);
        prop.put(FINISH_TIME, String.valueOf(finishTime));
        prop.put(RPT_PAGES, String.valueOf(rptPages<0?0:rptPages));
        prop.put(RST_FILE_NAME, rstFile);
        prop.put(REASON, reason);
        prop.put(ENGINE_INFO, runEngine);
        prop.put(TASK_STATUS, String.valueOf(COMPLETED));
        this.statRecorder.updateTask(sequenceID, rptPages);
        postEventToQueue(FINISH_TASK, prop);
        ((JRTaskAuditor)this.taskAuditor).taskFinished(taskID,finishTime,rptPages,reason,rstFile,runEngine);
    }
    
    public void addFinishedTaskToMonitor(String sequenceID, String taskID,
	    String runHost, String runPort, long finishTime, int rptPages,
		String rstFileName, String reason, String runEngines, String seqID) {
		
		// sequenceID goes to the tracker and seqID to the statistics recorder.
		Tracker.getInstance().getTaskStatus().addFinishedTask(
			sequenceID, taskID, runHost, runPort, finishTime, 
		        rptPages, rstFileName, reason, runEngines
		);
			
		this.addFinishedTaskToMonitor(
		    taskID, runHost, runPort, finishTime, rptPages, 
			rstFileName, reason, runEngines, seqID
		);
		this.updateActiveTaskCount();
    }
    
    public void addFailedTaskToMonitor(String taskID, String reason) {
        // A null reason becomes "" in both the event and the auditor.
        assertCheck(new String[]{taskID,reason});
        Properties prop = new Properties();
        prop.put(TASK_ID, taskID);
        prop.put(FAILED_INFO, reason == null ? "" : reason);
        prop.put(TASK_STATUS, String.valueOf(JRTaskManager.FAILED));
        this.postEventToQueue(JRTaskManager.FAILED_TASK, prop);
        this.taskAuditor.taskFailed(taskID,System.currentTimeMillis(),reason==null?"":reason);
    }
    
    public void addFailedTaskToMonitor(String sequenceID, String taskID,
	    String reason) {
		Tracker.getInstance().getTaskStatus().addFailedTask(sequenceID, taskID, reason);
        this.addFailedTaskToMonitor(taskID, reason);
        this.updateActiveTaskCount();
	}	
    
    /**
     * Null when no factory was loaded in start().
     */
    public SecurityContext getSecurityContext(String uid, String domain, String token,int platform) {
        if (this.securityContextFactory == null) return null;
        return this.securityContextFactory.getSecurityContext(uid, domain, token,platform);
    }

    public void setConnectionInfoProvider(ConnectionInfoProvider provider) {
        this.connectionInfoProvider = provider;
    }

    public ConnectionInfoProvider getConnectionInfoProvider() {
        return this.connectionInfoProvider;
    }
    
    // pass the number of queuing, running and waiting reports to the schedule task manager
    private void updateActiveTaskCount() {
        // Sums six tracker counters, e.g. 1+0+2+3+0+1 = 7, and passes the total to the schedule
        // task manager.
        TaskStatus status = Tracker.getInstance().getTaskStatus();
        int number = status.getQueuingOnDemandReports()
                + status.getQueuingScheduleReports()
                + status.getRunningOnDemandReports()
                + status.getRunningScheduleReports()
                + status.getWaitingOnDemandReports()
                + status.getWaitingScheduleReports();
        this.scheduleTaskManager.setActiveCount(number);
    }

    /**
     * This utility method is used to list all of remote engines' identities.
     */
    public void dumpEnginesInfo() {
        // Works on a clone of engineSet so concurrent adds and removes leave the loop alone; only
        // JREngine entries are described, and a failure for one is logged and skipped.
        Vector v = (Vector) this.engineSet.clone();
        Tracker.dump(4600168, new Object[]{new Integer(v.size())}, 4);
        for(int i = 0, k = v.size();i < k; i++) {
            Object o = v.elementAt(i);
            if (o instanceof JREngine) {
                try {
                    ReportsetEngineInfo engineInfo = new ReportsetEngineInfo();
                    ((JREngine)o).getEngineInfo(engineInfo);
                    Tracker.dump(engineInfo.toString());
                }catch(Exception e) {
                    ServiceLogger.logError(e, 3);
                }
            }
        }
    }
    /**
     * Returns -1 without a controller.
     */
    public int getActiveReportsInQueue() {
        return this.threadQueueController == null ? -1:this.threadQueueController.getActiveReportsCount();
    }
    public int getWaitingReports() {
        // Counts tasks parked in pendingQueue, not controller waits.
        return this.pendingQueue.size();
    }
    /**
     * Returns -1 without a controller.
     */
    public int getQueuingReports() {
        return this.threadQueueController == null ? -1:this.threadQueueController.getWaitReportsCount();
    }
	/**
     * Add a cluster member and enlarge the maxConcurrent 
     * if the thread queue controller exists.
     * 
     */
    @Override
    public synchronized void registeredMember(ReportMember member)
    {
    	// For example maxConcurrent 20 and a member maximum of 8 give 28; removeMember subtracts
    	// the same amount. Both do nothing while queueing is off, so maxConcurrent stays -1.
    	if(this.threadQueueController!=null)
    	{
    		int newQueueSize=member.getMaxConcurrentReports();
    		maxConcurrent+=newQueueSize;
    	}
    }
	/**
     * Remove a cluster member and reduce 
     * the maxConcurrent if the thread queue controller exists.
     * 
     */
    @Override
    public synchronized void removeMember(ReportMember member)
    {
    	// Mirrors registeredMember.
    	if(this.threadQueueController!=null)
    	{
    		int newQueueSize=member.getMaxConcurrentReports();
    		maxConcurrent-=newQueueSize;
    	}
    }
	/**
	 * get statistics of all tasks
	 * @return Vector
	 */
	@Override
	public Vector getAllTaskStatistics() {
		// An empty vector stands for "no recorder".
		if(this.statRecorder != null) {
			return this.statRecorder.getStatistics();
		}
		else {
			return new Vector(0);
		}
	}
	/**
	 * return the JRTaskManager's task statistics recorder.
	 * @return
	 */
	public TaskStatisticRecorder getTaskStatRecorder() {
		return this.statRecorder;
	}
}
