/*
 * Runs the report server's task scheduling on a Quartz scheduler and exposes it as an RMI remote
 * object. Tasks arrive as Properties keyed "jrs.*". submit turns each one into a JRTrigger
 * subclass chosen by launch type, schedules a JRTaskJob that carries the properties, then
 * registers a ScheduledTaskImpl with the ScheduleController and in the shared scheduledTaskMap.
 * start must run before the other methods, because it obtains the scheduler, the controller and
 * three cluster maps whose listeners replay changes made on other members into the local
 * controller. Removals and reschedules requested elsewhere are queued and drained by two worker
 * threads, and loadSchedules restores tasks from realm files on disk.
 */
package jet.server.jrc.quartz;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.PrintWriter;
import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.util.Date;
import java.util.Enumeration;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Properties;
import java.util.TimeZone;
import java.util.Vector;

import jet.JCliResource;
import jet.JSvrResource;
import jet.ReportEnv;
import jet.controls.JetObject;
import jet.cs.CSUtil;
import jet.exception.InvalidParameterException;
import jet.server.ServerEnv;
import jet.server.api.Permissions;
import jet.server.api.RptServerException;
import jet.server.api.crd.CRDInfo;
import jet.server.api.crd.CRDInfoKey;
import jet.server.api.crd.CRDManageException;
import jet.server.api.crd.CRDManager;
import jet.server.api.exception.NoLiveLicenseException;
import jet.server.api.exception.NoPrivilegeException;
import jet.server.api.exception.NoSuchUserException;
import jet.server.api.exception.UnknownResource;
import jet.server.api.http.HttpUtil;
import jet.server.api.trigger.TriggerManager;
import jet.server.cluster.blocks.ClusterMap;
import jet.server.cluster.blocks.MapAttr;
import jet.server.cluster.blocks.MapFactory;
import jet.server.cluster.blocks.MapFlags;
import jet.server.cluster.blocks.MapListenerAdapter;
import jet.server.cluster.core.ClusterServer;
import jet.server.crd.ExtCRDManager;
import jet.server.intf.jrs.ScheduleControllerService;
import jet.server.intf.jrs.SchedulingService;
import jet.server.jrc.JRTaskManager;
import jet.server.jrc.ScriptFileSubmit;
import jet.server.jrc.param.ParameterFileManager;
import jet.server.jrc.security.UserDataToolkit;
import jet.server.jrserver.JRResourceManager;
import jet.server.jrserver.JRRptServer;
import jet.server.log.ServiceLogger;
import jet.server.rmi.RemoteObjectFactory;
import jet.server.schedule.AccessSchedule;
import jet.server.schedule.ExeTimeInfo;
import jet.server.schedule.InternalTask;
import jet.server.schedule.JetLch;
import jet.server.schedule.JetSchds;
import jet.server.schedule.ParameterManager;
import jet.server.schedule.SchdTools;
import jet.server.schedule.ScheduleController;
import jet.server.schedule.ScheduledTask;
import jet.server.schedule.ScheduledTaskImpl;
import jet.server.schedule.jrtasks.JRTUtil;
import jet.server.trigger.TriggerManagerImpl;
import jet.util.WildcardMatcher;

import org.quartz.JobDetail;
import org.quartz.Scheduler;
import org.quartz.SchedulerException;
import org.quartz.Trigger;

import timer.Timer;

/**
 * SchedulingService implementation use Quartz to do task scheduling.
 */
public class JRSchedulingServiceQuartzImpl extends UnicastRemoteObject implements SchedulingService {
	/**
	 * Quartz scheduler obtained from JRSchedulerManger in start; it is null before start and after
	 * quit, so every scheduling method here assumes start has completed.
	 */
	private Scheduler scheduler=null;
	/**
	 * Supplies the ScheduleTaskManager that runs tasks immediately and lists or stops active ones;
	 * quit sets it to null.
	 */
	private JRTaskManager taskManager=null;
    private TriggerManager triggerManager = null;
	/**
	 * Local registry of ScheduledTask objects keyed by task id. getTask and the listing methods
	 * read from it rather than from Quartz, so a trigger that Quartz holds but the controller does
	 * not is invisible to them.
	 */
	private ScheduleController scheduleController=null;

	/**
	 * Cluster-wide maps shared with the other members: task id to ScheduledTaskImpl, task id to
	 * JRTrigger, and task id to a flag HashMap. Local changes are made with put and remove, and
	 * changes made on other members arrive through the listeners installed in start.
	 */
	private ClusterMap scheduledTaskMap=null;
	private ClusterMap jrTriggersMap=null;
	private ClusterMap flagsMap=null;
	
	/**
	 * Read once in the constructor. When false, loadSchedules always runs the missed-trigger
	 * check; when true, only the cluster coordinator runs it.
	 */
	private boolean clusterEnabled=false;
	
	/**
	 * Work queues for the two worker threads, holding task ids to remove and triggers to
	 * reschedule. Producers add and notify while holding the list's own monitor, and the threads
	 * poll the lists under that same monitor.
	 */
	private LinkedList tasksToRemove=new LinkedList(); 
	private LinkedList triggersToReschedule=new LinkedList(); 
	private RemoveScheduledTaskThread removeThread=null;
	private RescheduleTriggerThread rescheduleThread=null;
	
	/**
	 * Maps a task id to the time addTaskToRefire was called. When a remote put for that id reaches
	 * the scheduledTaskMap listener, the entry is removed and the controller fires the task, so a
	 * refire waits until the shared map holds the task and happens only once.
	 */
	private HashMap refireTasks=new HashMap();
	
	/**
	 * Realm name and directory taken from the resource manager; loadSchedules builds its file
	 * paths as <realmDir>/<realm>/<realm>[n].<ext> from these two values.
	 */
	private String realm=null;
	private String realmDir=null;
	private JRResourceManager resourceManager;
	
	/**
	 * Set at the end of start and cleared by stop. stop does nothing while it is false, so calling
	 * stop a second time has no effect.
	 */
	private boolean started=false;
	
	/**
	 * Ids recorded by submit: general submitted ids and immediate CRD publish task ids. Each id is
	 * added at most once, with the check and the add done under the vector's monitor.
	 */
	private Vector submittedTaskIds = new Vector();
	private Vector crdTaskIds = new Vector();
	/**
	 * Read by deleteCRDSchedules. When false, a removed CRD task keeps its CRD entry and parameter
	 * file. submit sets it to false around its own call and restores it to true afterwards.
	 */
	private boolean createCrdParamFile = true;
	
	/**
	 * Exports the object on the configured fixed RMI port, parsed with 0 as the fallback so that
	 * RMI picks a port. The constructor only stores references and creates the worker threads; the
	 * threads do not run until start.
	 */
	public JRSchedulingServiceQuartzImpl(JRTaskManager taskManager, JRResourceManager rm) throws RemoteException {
		super(CSUtil.parseInt(ServerEnv.getRMIServerFixedPort(), 0));
		this.taskManager = taskManager;
		this.resourceManager = rm;
		realm = rm.getRealm();
		realmDir = rm.getRealmDir();
		this.clusterEnabled=ServerEnv.isClusterEnabled();
		
		removeThread=new RemoveScheduledTaskThread();
		rescheduleThread=new RescheduleTriggerThread();
	}
	

	/**
	 * Connects the service to Quartz and the cluster. The order matters: the controller must exist
	 * before the map listeners use it, shared tasks are copied into the controller before the
	 * worker threads begin draining, and started becomes true only after the optional file load.
	 * Exceptions from the scheduler manager, the controller or file loading propagate to the
	 * caller.
	 */
	public void start(boolean loadSchedules) throws Exception {
        scheduler = JRSchedulerManger.getInstance().getScheduler();
        triggerManager = TriggerManagerImpl.getInstance(); 
        scheduleController = new ScheduleController(this,scheduler);
        scheduleController.start();
        // Publishes the controller under the name "ScheduleController" through the remote object
        // factory and in QuartzEnv, so that other components can look it up.
        RemoteObjectFactory.register("ScheduleController", scheduleController);
        QuartzEnv.setScheduleController(scheduleController);
        
        scheduledTaskMap=MapFactory.getMap(MapAttr.scheduledTaskMap);
        // Mirrors remote changes to the shared task map into this member's controller. Events that
        // originate locally are ignored, because the methods here update the local controller
        // themselves before they call put or remove.
        scheduledTaskMap.addListener(
            new MapListenerAdapter(){
                public void afterPut(String mapName, int origin, String key, ScheduledTaskImpl oldValue,
                        ScheduledTaskImpl newValue, MapFlags flags) {
                    if(isLocalEvent(origin))
                        return;
                    
                    ServiceLogger.logDebug(6610007,new Object[]{key,oldValue,newValue},6);
                    
                    // An id that is unknown locally is added from the event's oldValue argument.
                    // An existing task is swapped only when it does not equal that value, so
                    // repeated identical events leave the controller unchanged.
                    ScheduledTask existingTask=scheduleController.getTask(key);
                    if(null==existingTask)
                        scheduleController.addTask(oldValue);
                    else {
                        if(!existingTask.equals(oldValue)){
                            scheduleController.delTask(existingTask);
                            scheduleController.addTask(oldValue);
                        }
                    }
                    
                    // Completes a pending refire. The task fires only once its entry has reached
                    // this member, and the refire entry is dropped so that the task fires a single
                    // time.
                    synchronized(refireTasks) {
                        if(refireTasks.containsKey(key)) {
                            refireTasks.remove(key);
                            ServiceLogger.logDebug(6610025, key, 6);
                            scheduleController.fireTaskTimeReady(key);
                        }
                    }
                }
                
                public void afterRemove(String mapName, int origin, String key, ScheduledTaskImpl oldValue, MapFlags flags) {
                    if(isLocalEvent(origin))
                        return;
                    ServiceLogger.logDebug(6610008,new Object[]{key,oldValue},6);
                    ScheduledTask existingTask=scheduleController.getTask(key);
                    if(null!=existingTask){
                        // Tells the controller that this deletion comes from map synchronization,
                        // then restores the previous setting so that an enclosing caller keeps its
                        // mode.
                        boolean c=scheduleController.setCausedByClusterMapSync(true);
                        scheduleController.delTask(existingTask);
                        scheduleController.setCausedByClusterMapSync(c);
                    }
                }

                // Untyped overloads called by the map; they cast their arguments and forward to
                // the typed handlers above. A non-String key or a value of another type would
                // raise ClassCastException.
                @Override
                public void afterRemove(String mapName, int origin, Object key, Object oldValue, MapFlags flags) {
                    afterRemove(mapName, origin, (String)key, (ScheduledTaskImpl)oldValue, flags);
                }

                @Override
                public void afterPut(String mapName, int origin, Object key, Object oldValue, Object newValue, MapFlags flags) {
                    afterPut(mapName, origin, (String)key, (ScheduledTaskImpl)oldValue, (ScheduledTaskImpl)newValue, flags);
                }
            }
        );
        
        //add all existing tasks to request thread
        synchronized(scheduleController) {
            // Runs while holding the controller's monitor, so the bulk copy cannot interleave with
            // other code that synchronizes on the controller. Each shared entry replaces any local
            // task with the same id, so afterwards the controller matches the map for every id the
            // map contains.
            Iterator iter=scheduledTaskMap.entrySet().iterator();
            while(iter.hasNext()) {
                Map.Entry pair=(Map.Entry)iter.next();
                String taskId=(String)pair.getKey();
	        	ScheduledTask existingTask=scheduleController.getTask(taskId);
	        	if(null!=existingTask)
	        		scheduleController.delTask(existingTask);
                scheduleController.addTask((ScheduledTask)pair.getValue());
            }
        }
        
        // The threads start only now, after the controller holds the shared tasks that their
        // removals and reschedules may refer to.
        removeThread.start();
        rescheduleThread.start();
        
        jrTriggersMap=MapFactory.getMap(MapAttr.JRTriggersMap);
	    jrTriggersMap.addListener(
	        new MapListenerAdapter(){
	            public void afterPut(String mapName, int origin, String key, JRTrigger oldTrigger,
	                    JRTrigger newTrigger, MapFlags flags) {
	                if(isLocalEvent(origin))
	                    return;
	                
	                ServiceLogger.logDebug(6610009,new Object[]{key,oldTrigger,newTrigger},6);
	                
	                ScheduledTask existingTask=scheduleController.getTask(key);
	                if(null!=existingTask){
	                    synchronized(existingTask){
	                        existingTask.setJRTrigger(oldTrigger);
	                    }
	                }
	            }
	            
	            public void afterRemove(String mapName, int origin, String key, JRTrigger oldTrigger, MapFlags flags) {
	                if(isLocalEvent(origin))
	                    return;
	                
	                ServiceLogger.logDebug(6610010,new Object[]{key,oldTrigger},6);
	                
	                synchronized(scheduleController){
	                    
	                }
	            }

	            @Override
	            public void afterRemove(String mapName, int origin, Object key, Object oldTrigger, MapFlags flags) {
	                afterRemove(mapName, origin, (String)key, (JRTrigger)oldTrigger, flags);
	            }

	            @Override
	            public void afterPut(String mapName, int origin, Object key, Object oldTrigger, Object newTrigger, MapFlags flags) {
	                afterPut(mapName, origin, (String)key, (JRTrigger)oldTrigger, (JRTrigger)newTrigger, flags);
	            }
	        }
	    );
	    
	    flagsMap=MapFactory.getMap(MapAttr.flagsMap);
	    flagsMap.addListener(
            new MapListenerAdapter(){
                public void afterPut(String mapName, int origin, String key, HashMap oldValue,
                        HashMap newValue, MapFlags flags) {
                    if(isLocalEvent(origin))
                        return;
                    
                    ServiceLogger.logDebug(6610011,new Object[]{key,oldValue,newValue},6);
                    
                    ScheduledTask existingTask=scheduleController.getTask(key);
                    if(null!=existingTask){
                        if(!existingTask.getFlags().equals(oldValue)){
                            synchronized(existingTask){
                                existingTask.setFlags(oldValue);
                            }
                        }
                    }
                }
                
                public void afterRemove(String mapName, int origin, String key, HashMap oldValue, MapFlags flags) {
                    if(isLocalEvent(origin))
                        return;
                    
                    ServiceLogger.logDebug(6610012,new Object[]{key,oldValue},6);
                }

                @Override
                public void afterRemove(String mapName, int origin, Object key, Object oldValue, MapFlags flags) {
                    afterRemove(mapName, origin, (String)key, (HashMap)oldValue, flags);
                }

                @Override
                public void afterPut(String mapName, int origin, Object key, Object oldValue, Object newValue, MapFlags flags) {
                    afterPut(mapName, origin, (String)key, (HashMap)oldValue, (HashMap)newValue, flags);
                }
            }
        );
	    
	    // Reads the realm files when the argument is false, or when the shared task map is empty
	    // and this member is the cluster coordinator. With a true argument and a populated map,
	    // the member relies on the map copy made above.
	    if(!loadSchedules||(scheduledTaskMap.isEmpty()&&ClusterServer.getMemberService().isCoordinator()))
	        loadSchedules();
        
        started=true;
	}
	
    public Scheduler getScheduler() {
        return scheduler;
    }
    
    public ClusterMap getScheduledTaskMap() {
        return scheduledTaskMap;
    }
    
    public ClusterMap getJRTriggersMap() {
        return jrTriggersMap;
    }
    
    public ClusterMap getFlagsMap() {
        return flagsMap;
    }
    
    /**
     * Returns the controller typed as its remote service interface.
     */
    public ScheduleControllerService getScheduleControoler() {
        return scheduleController;
    }
    
    public JRResourceManager getResourceManager(){
        return resourceManager;
    }
	
    /**
     * Schedules a Quartz job named JR_JOB_<taskId> in JR_DETAULT_GROUP for a trigger built from
     * disk files, copying the uid, the task id and every task property into the job data map.
     * Unlike submit(JRTrigger), it does not register the task with the controller or the shared
     * map; checkMissedTriggers does that later for loaded triggers. Scheduling errors are logged,
     * not thrown.
     */
    private boolean scheduleTrigger(JRTrigger jt){
        String jobName="JR_JOB_"+jt.getTaskID();
        JobDetail jobDetail = new JobDetail(jobName,"JR_DETAULT_GROUP",JRTaskJob.class);
        // Asks Quartz to run the job again if the scheduler shuts down abruptly while the job is
        // executing.
        jobDetail.setRequestsRecovery(true);
        Properties p=jt.getTask();
        jobDetail.getJobDataMap().put("jrs.uid",jt.getUid());
        jobDetail.getJobDataMap().put("jrs.task_id",jt.getTaskID());
        Enumeration keys=p.keys();
        while(keys.hasMoreElements()){
            String key=(String)keys.nextElement();
            jobDetail.getJobDataMap().put(key,p.get(key));
        }
        try {
            scheduler.scheduleJob(jobDetail, jt);
        }  catch(Throwable ex){
            ServiceLogger.logError(ex);
            return true;
        }
        return true;
    }

    /**
     * Walks every trigger of every job that Quartz holds, handles those whose time has passed, and
     * registers the rest with the controller and the shared map. CRD expire triggers are skipped
     * entirely. An enabled time or repeat trigger whose next fire time is null or in the past runs
     * now if its task asks for it, and past one-shot time triggers that are neither basic nor CRD
     * publishing are unscheduled. A SchedulerException ends the walk and is logged.
     */
    private void checkMissedTriggers(){
        Trigger[] triggers=null;
        String[] groupNames=null;
        String[] jobNames=null;
        try {
            groupNames=scheduler.getJobGroupNames();
            for(int i=0;i<groupNames.length;i++){
                jobNames=scheduler.getJobNames(groupNames[i]);
                for(int ii=0;ii<jobNames.length;ii++){
                    triggers=scheduler.getTriggersOfJob(jobNames[ii],groupNames[i]);
                    for(int t=0;t<triggers.length;t++){
                        if(triggers[t] instanceof JRCRDExpireQuartzTrigger) {
                            continue;
                        }else if((triggers[t] instanceof JRTimeQuartzTrigger)||
                                    (triggers[t] instanceof JRRepeatQuartzTrigger)){
                            Date nextFireTime=((JRTrigger)triggers[t]).getNextFireTime();
                            boolean isEnabled=((JRTrigger)triggers[t]).isEnable();
                            // CRD publish tasks are recognised by their task class property, not
                            // by trigger type.
                            boolean isPublishCrdTask="jet.server.schedule.jrtasks.PublishCRDTask".equals(((JRTrigger)triggers[t]).getTask().getProperty("jrs.task_class"));
                            
                            if(isEnabled&&(null==nextFireTime||nextFireTime.before(new Date()))){
                                // Only tasks whose jrs.rerun_missed_task reads "true", ignoring
                                // case, are re-run; when the property is absent the default is
                                // false.
                                if(((JRTrigger)triggers[t]).getTask().getProperty("jrs.rerun_missed_task", "false")
                                        .equalsIgnoreCase("true")){
                                    
                                    ((JRTrigger)triggers[t]).triggered(null);
                                    // The trigger is marked as fired before the task runs, so its
                                    // state already reflects the catch-up run when Quartz stores
                                    // it below.
                                    runTask(SchdTools.toProperties((JRTrigger)triggers[t]));
                                    
                                    // Repeat triggers and CRD publish triggers remain in use after
                                    // the catch-up run, so the current time is recorded as their
                                    // last execution and the changed trigger is stored in Quartz
                                    // with rescheduleJob.
                                    if(isPublishCrdTask||(triggers[t] instanceof JRRepeatQuartzTrigger)){
                                        if(triggers[t] instanceof JRRepeatQuartzTrigger)
                                            ((JRRepeatQuartzTrigger)triggers[t]).setLastExeTime(System.currentTimeMillis());
                                        else 
                                            ((JRTimeQuartzTrigger)triggers[t]).setLastExeTime(System.currentTimeMillis());
                                        try {
                                            scheduler.rescheduleJob(triggers[t].getName(),triggers[t].getGroup(),triggers[t]);
                                        } catch (Throwable th) {
                                           ServiceLogger.logError(th);
                                        }
                                    }
                                }
                                
                                // A one-shot time trigger whose time has passed has nothing left
                                // to fire, so it is unscheduled and, through continue, never added
                                // to the controller. Basic triggers and CRD publish triggers are
                                // kept.
                                if(!isPublishCrdTask&&(triggers[t] instanceof JRTimeQuartzTrigger)&&
                                        !(triggers[t] instanceof JRBasicTrigger)) {
                                    try{
                                        scheduler.unscheduleJob(triggers[t].getName(),groupNames[i]);
                                    }catch(Exception ex){
                                        ServiceLogger.logError(ex);
                                    }
                                    continue;
                                }
                            }
                            
                            // Applies only to CRD publish time triggers whose next fire time is
                            // not before the fixed date constant. The expire trigger is looked up
                            // by the name JR_TRG_CRD_<taskId> in the group of the job being
                            // walked.
                            if(isPublishCrdTask&&(triggers[t] instanceof JRTimeQuartzTrigger)&&
                                    null!=((JRTrigger)triggers[t]).getNextFireTime()&&
                                    !((JRTrigger)triggers[t]).getNextFireTime().before(new Date(399, 11, 31, 23, 59, 59))) {
                                // no expire trigger left for this crd task: remove its crd result
                                String key=((JRTrigger)triggers[t]).getTaskID();
                                String crdExpireJobName = "JR_TRG_CRD_"+key;
                                Trigger et = null;
                                try {
                                    et=scheduler.getTrigger(crdExpireJobName,groupNames[i]);
                                } catch (Exception ex) {
                                    ServiceLogger.logError(ex);
                                }
                            
                                if(null==et){
                                    Properties p=((JRTimeQuartzTrigger)triggers[t]).getTask();
                                    String catalog = (String)p.get("jrs.catalog");
                                    String datasourceName = (String)p.get("jrs.data_source_name");
                                    // A missing or unparsable query type falls back to 0, the same
                                    // default used wherever else a CRD key is built here.
                                    int queryType = CSUtil.parseInt((String)p.get("jrs.query_type"), 0);
                                    String queryName = (String)p.get("jrs.query_name");
                                    ExtCRDManager crdManager = (ExtCRDManager) ((JRRptServer)HttpUtil.getHttpRptServer()).getCRDManager();
                                    CRDInfoKey crdKey = new CRDInfoKey(catalog, datasourceName, queryType, queryName);
                                    try {
                                        crdManager.deleteCRDResult(crdKey);
                                    } catch (CRDManageException cex) {
                                        ServiceLogger.logError(cex.getMessage());
                                    }
                                }
                            }
                        }

                        // Without live reporting, tasks on live reports are left out of the
                        // controller. If the path lookup fails because no live license exists, the
                        // task is also skipped; other lookup errors are logged and the task is
                        // still registered.
                        if(!ReportEnv.isLive()){
                            Properties task=((JRTrigger)triggers[t]).getTask();
                            String uid=task.getProperty("jrs.uid");
                            String report=task.getProperty("jrs.report");
                            try {
                                if(resourceManager.getPathInfo(uid,report).isLiveReport()){
                                    continue;
                                }
                            } catch (RptServerException e) {
                                ServiceLogger.logError(e,3);
                                if(e.getCause().getCause() instanceof NoLiveLicenseException)
                                    continue;
                            }
                        }
                        
                        // Every trigger that passes the checks above is wrapped and registered
                        // both locally and in the shared map, and the listeners on other members
                        // mirror it from there.
                        ScheduledTaskImpl task=new ScheduledTaskImpl((JRTrigger)triggers[t]);
                        scheduleController.addTask(task);
                        scheduledTaskMap.put(((JRTrigger)triggers[t]).getTaskID(),task);
                    }
                }
            }
        } catch (SchedulerException e) {
            ServiceLogger.logError(e);
        }
    }
	
	/**
	 * Restores schedules from the realm's files. For each index from 0 up to the count reported by
	 * AccessSchedule, it reads task lines from <base>.tsk and <base>_int.tsk into a table keyed by
	 * jrs.task_id, then builds triggers from <base>.sch using that table. Consumed files are
	 * renamed to .bak so they are not read again. Optional .act files are resubmitted next, and
	 * missed triggers are checked last. The method is synchronized, so two loads cannot
	 * interleave.
	 */
	public synchronized void loadSchedules() throws Exception{
        Hashtable eventsTable = new Hashtable();
        
		int count=0;
		String pwd=realmDir;
		if(!pwd.endsWith(CSUtil.fileSep))
			pwd+=CSUtil.fileSep;
		// The base path for index 0 is <realmDir>/<realm>/<realm>, and index n appends n. For
		// example, realm "r" with a count of 3 reads the files based on r, r1 and r2.
		String path=pwd+realm+CSUtil.fileSep+realm;
		AccessSchedule as=new AccessSchedule(path);
		count=as.loadSum();
		// A count of zero still makes one pass, so the unnumbered files are always read.
		if(count==0)
			count+=1;
		int i;
		
		for(i=0; i<count; ++i)
		{
			
			if(i == 0) {
				path = pwd+realm+CSUtil.fileSep+realm;
			} else {
				path = pwd+realm+CSUtil.fileSep+realm+String.valueOf(i);
			}
		
			// Each .tsk line is parsed as a query string. A later line with the same task id
			// overwrites the earlier one in eventsTable, and lines without a task id are dropped;
			// one bad line is logged and does not stop the rest.
			File f=new File(path+".tsk");
			File bf=new File(path+".tsk.bak");
            boolean bFinished = false;
            boolean taskFound = false;
			if (f.exists())
			{
                String line=null;
				try {
					BufferedReader buff=new BufferedReader(new FileReader(f.getCanonicalPath()));
					while(null!=(line=buff.readLine())){
						try {
							Properties p=CSUtil.parseQuery(line);
                            String paramFile=(String)p.get("jrs.param_file");
                            if (paramFile!=null){
                                // The stored parameter file path is moved to the current history
                                // directory and keeps only its file name, e.g. ".../old/x.param"
                                // becomes "<histDir>x.param".
                                p.put("jrs.param_file",getResourceManager().getHistDir()+CSUtil.getFileNameOnly(paramFile));
                            }
							String taskID = (String)p.get("jrs.task_id");
							if (null != taskID) {
								eventsTable.put(taskID,p);
                                taskFound = true;
                            }
						} catch (Throwable rse) {
							ServiceLogger.logError(rse);
                        }
					}
					buff.close();
					// backup the file
                    if (!bFinished && taskFound){
						// The file is renamed only when at least one task was read. Any existing
						// .bak is deleted first so that the rename does not collide with it.
						bf.delete();
						f.renameTo(bf);
					}
				}catch(Throwable t){
					ServiceLogger.logError(t);
				}
			}

			// The internal task file has the same format and handling as the .tsk file, except
			// that parameter file paths are not rebased.
			f=new File(path+"_int.tsk");
			bf = new File(path+"_int.tsk.bak");
            bFinished = false;
            taskFound = false;
			if(f.exists())
			{
				String line=null;
				try {
					BufferedReader buff=new BufferedReader(new FileReader(f.getCanonicalPath()));
					while(null!=(line=buff.readLine())){
						try {
							Properties p=CSUtil.parseQuery(line);
							String taskID = (String)p.get("jrs.task_id");
							if (null != taskID) {
								eventsTable.put(taskID,p);
                                taskFound = true;
                            }
						} catch (Throwable rse) {
							ServiceLogger.logError(rse);
                        }
					}
					buff.close();
					// backup the file
					if (!bFinished && taskFound) {
						bf.delete();
						f.renameTo(bf);
					}
				}catch(Throwable t){
					ServiceLogger.logError(t);
				}
			}
			
			//load schedules
			f=new File(pwd+realm+CSUtil.fileSep+realm+".idx");
			// The .idx file is always looked for under the unnumbered base. Its absence means the
			// .sch file is a serialized JetSchds tree whose JetLch children create triggers; its
			// presence means each line is a query whose jrs.task_class names a JetLch class to
			// instantiate.
			File sf = new File(path+".sch");
			bf = new File(path+".sch.bak");
			boolean taskScheduled = false;
            bFinished = false;
			if (sf.exists())
			{	
				File parmFile = f;
				if (!parmFile.exists())
				{
					JetSchds sch=JetSchds.loadFromFile(sf.getCanonicalPath());
					if (sch != null)
					{
						Vector tree=sch.getChildren();
						JetObject obj=null;
						
						int size=tree.size();
						for (int j=0; j<size; ++j)
						{
							obj=(JetObject) tree.elementAt(j);
							if(obj instanceof JetLch)
							{
								// Each launcher finds its task in eventsTable. A null result
								// schedules nothing, and triggers built from this format are
								// always enabled.
								JRTrigger t=((JetLch)obj).createTrigger(eventsTable);
								if(t!=null){
									t.setEnable(true);
									taskScheduled=scheduleTrigger(t);
								}
							}
						}
						// Releases the loaded tree after its triggers have been scheduled.
						sch.clearMem();
					}
					// backup the file
                    if (!bFinished && taskScheduled){
						bf.delete();
						sf.renameTo(bf);
					}
				} else {
					try {
						String line=null;
						BufferedReader buff=new BufferedReader(new FileReader(sf.getCanonicalPath()));
						while(null!=(line=buff.readLine())){
							try {
								Hashtable p = CSUtil.parseQuery(line);
								String taskClass = (String)p.get("jrs.task_class");
								JetLch task = null;
								if (taskClass != null) {
									// Instantiates the named class through its no-argument
									// constructor. Classes that are not JetLch are skipped
									// silently, and any failure on a line is logged without
									// stopping the remaining lines.
									Class tsk = Class.forName(taskClass.trim());
									Object obj = tsk.newInstance();
									if (obj instanceof JetLch) {
										task = (JetLch) obj;
										task.init(p);
										JRTrigger t=task.createTrigger(eventsTable);
										if(t!=null){
											taskScheduled=scheduleTrigger(t);
                                        }
									}
								}
							} catch (Throwable rse) {
								ServiceLogger.logError(rse);
                            }
						}
						buff.close();
						// backup the file
                        if (!bFinished && taskScheduled){
							bf.delete();
							sf.renameTo(bf);
						}
					}catch(Throwable t){
						ServiceLogger.logError(t);
					}
				}
			}
		}
        
        if(ServerEnv.isRestoreFromFile()) {//restore from earlier version schedule file *.act
            // Each .act file in <realmDir>/<realm>/schedule/ holds one query line. It is
            // resubmitted with launch type 0, the immediate branch of submit, and is deleted
            // afterwards. I/O and submit errors in this loop propagate out of loadSchedules.
            String act_path=pwd+realm+CSUtil.fileSep+"schedule"+CSUtil.fileSep;
            File df=new File(act_path);
            String[] actFiles=null;
            if(df.exists()){
                actFiles=df.list(new WildcardMatcher("*.act", false));
                
                for (int k=0; k<actFiles.length; k++) {
                    BufferedReader buff=new BufferedReader(new FileReader(act_path+actFiles[k]));
                    String s=buff.readLine();
                    buff.close();
                    
                    Properties p=CSUtil.parseQuery(s);
                    p.put("jrs.launch_type", String.valueOf(0));
                    // Passing false skips submit's removal of an existing task with the same id.
                    submit(p,false);
                    new File(act_path+actFiles[k]).delete();
                }
            }
        }
        
        // In a cluster, only the coordinator reconciles the Quartz triggers, so each task is
        // written into the shared map by a single member.
        if(!clusterEnabled||ClusterServer.getMemberService().isCoordinator())
            checkMissedTriggers();
	}
    
    /**
     * Resolves the report node in the realm first. If that lookup throws, only the schedule owner
     * is allowed, by an exact case-sensitive uid match. Otherwise the security adapter decides,
     * using the permission code and the event action.
     */
    private boolean checkUserPermission(String owner, String realmName, String uid, String report, int perm, String eventAction) throws RemoteException {
        try
        {
            UserDataToolkit.getResourceManager(realmName).getNodeByPath(report, uid);
        }
        catch(Exception e)
        {
            // node not found: only the schedule owner passes
            return owner.equals(uid);
        }
        return UserDataToolkit.securityAdapter.isPermissionOk(realmName, uid, report, perm, eventAction);
        
    }
    
    /**
     * Uses the same node-lookup fallback as checkUserPermission, but the final decision comes from
     * the HTTP report server's authenticator, which takes no permission code.
     */
    private boolean checkHttpPermission(String owner, String realmName, String uid, String report, String eventAction) {
        
        try
        {
            UserDataToolkit.getResourceManager(realmName).getNodeByPath(report, uid);
        }
        catch(Exception e)
        {
            // node not found: only the schedule owner passes
            return owner.equals(uid);
        }
        
        return HttpUtil.getHttpRptServer().getHttpUserSessionManager().getAuthenticator().isPermissionOk(realmName, uid, report, eventAction);
        
    }
	
	/**
	 * Looks the id up only in the local controller, so a null id, or an id known to Quartz but not
	 * registered with the controller, gives null.
	 */
	public JRTrigger getTask(String taskId){
        if(taskId==null)
            return null;
        ScheduledTask task=scheduleController.getTask(taskId);
		return task==null?null:task.getJRTrigger();
	}
	
	/**
	 * Submits a copy of each task found. The task id and engine id are removed so that submit
	 * generates a new id. Returns null when every copy succeeds; otherwise it returns the failed
	 * ids joined with ';', e.g. "a;c". Unknown ids are skipped and not reported, and tasks without
	 * a report skip the permission check.
	 */
	public String copySchedules(String[] id, String uid) throws RemoteException{
		String taskIds = null;
        String eventAction ="jrs.submit_schedule";
        if(id==null||id.length==0){
            return "SLT_PG_209";//the id spec can not be empty
        }
        
        for(int i=0;i<id.length;i++){
            JRTrigger trigger=getTask(id[i]);
			if(trigger!=null){
				try{
					Properties props = SchdTools.toProperties(trigger);
					props.remove("jrs.task_id");
					props.remove("jrs.engine_id");
                    String report = (String) props.get("jrs.report");
                    // Permission is checked with the submit-schedule action, against the original
                    // owner's uid.
                    if(report == null || checkHttpPermission(trigger.getUid(), realm, uid, report, eventAction)){
						submit(props);
                    }else{
                        if(taskIds==null)
                            taskIds=id[i];
                        else
                            taskIds+=";"+id[i];
                    }
                }catch(Throwable th){
					if(taskIds==null)
						taskIds=id[i];
					else
						taskIds+=";"+id[i];
                    ServiceLogger.logError(th);
                }
            }
        }
        return taskIds;
	}
	
	/**
	 * Resolves a name under the schedule directory and accepts it only if its canonical path stays
	 * inside that directory; for example, a name whose canonical path leaves the base, as
	 * "../x.sch" does, is rejected with a RemoteException. The trailing separator keeps a sibling
	 * directory such as <base>Other from counting as inside.
	 */
	private File getScheduleFile(String name) throws RemoteException {
		String base = resourceManager.getSchedulePath();
		File file = new File(base + name);
		try {
			String basePath = new File(base).getCanonicalPath();
			if (!basePath.endsWith(File.separator))
				basePath += File.separator;
			if (file.getCanonicalPath().startsWith(basePath))
				return file;
		} catch (IOException ex) {
			throw new RemoteException(ex.getMessage(), ex);
		}
		throw new RemoteException("Invalid file name: " + name);
	}
	
	/**
	 * Deleting a file that does not exist does nothing, and the result of delete is not reported.
	 */
	public void delScriptFile(String filename) throws RemoteException{
		File scriptFile = getScheduleFile(filename+".script");
		if(scriptFile.exists())
			scriptFile.delete();
	}
	
	/**
	 * @param id is an array of scheduled task id to be deleted.
	 * @param uid is the requesting user
	 * @return if deleting scheduled task successful, return null; otherwise, return a string similar to "<taskID1>;<taskID2>;..."
	 */
	public String deleteSchedules(String[] id, String uid) throws RemoteException{
		String taskIds = null;
        String eventAction ="jrs.del_schedule";
        if(id==null||id.length==0){
            return "SLT_PG_209";
        }
        
        // An id is reported as failed when permission is denied, when removeScheduledTask returns
        // false, or when an exception is thrown. Unknown ids are skipped and not reported.
        for(int i=0;i<id.length;i++){
			JRTrigger trigger=getTask(id[i]);
			if(trigger!=null){
				try{
					Properties props = SchdTools.toProperties(trigger);
                    props.remove("jrs.task_id");
                    String report = (String) props.get("jrs.report");
                    if((report == null || checkHttpPermission(trigger.getUid(), realm, uid, report, eventAction))&&removeScheduledTask(id[i])){
								// do nothing now
                    }else{
                        if(taskIds==null)
                            taskIds=id[i];
                        else
                            taskIds+=";"+id[i];
                    }
                }catch(Throwable th){
                    if(taskIds==null)
                        taskIds=id[i];
                    else
                        taskIds+=";"+id[i];
                    ServiceLogger.logError(th);
                }
            }
        }
		return taskIds;
	}
	
	/**
	 * delete scheduled CRD tasks and their CRD entries
	 */
	public synchronized String deleteCRDSchedules(Vector id, String uid){
		// Synchronized on this object, like submit(JRTrigger). For each id found, the task is
		// removed; when createCrdParamFile is true, the CRD entry keyed by the task's catalog,
		// data source, query type and query name is also deleted, together with its parameter file
		// in the history directory. An id is added to the ';'-joined result when removal fails,
		// when createCrdParamFile is false, or when an exception is thrown.
		if(id==null||id.size()==0){
            return "SLT_PG_209";
        }
		String taskIds = null;
		int size = id.size();
		for (int i = 0; i < size; i++) {
			String taskId = (String)id.elementAt(i);
			JRTrigger trigger=getTask(taskId);
			if(trigger!=null){
				try{
					Properties props = SchdTools.toProperties(trigger);
                    props.remove("jrs.task_id");
                    if(removeScheduledTask(taskId)&&createCrdParamFile){
                    	try {
							String catalog = (String)props.get("jrs.catalog");
							String datasourceName = (String)props.get("jrs.data_source_name");
							int queryType = CSUtil.parseInt((String)props.get("jrs.query_type"), 0);
							String queryName = (String)props.get("jrs.query_name");
							CRDManager crdManager = (CRDManager)((JRRptServer)HttpUtil.getHttpRptServer()).getCRDManager();
							CRDInfoKey key = new CRDInfoKey(catalog, datasourceName, queryType, queryName);
							// CRD lookup and deletion errors are logged and do not mark the task
							// as failed.
							if(crdManager.getCRD(uid, key)!=null){
								String paramFile = crdManager.getCRD(uid, key).getParamFile();
								crdManager.deleteCRD(uid, key);
								// remove param file
								if(paramFile!=null&&paramFile.length()>0){
									ParameterFileManager.getInstance().delete(HttpUtil.getHttpRptServer().getResourceManager().getHistDir() + paramFile);
								}
							}
                    	} catch (Exception e) {
                    		ServiceLogger.logError(e);
                    	}
                    }else{
                        if (taskIds == null)
                            taskIds = taskId;
                        else
                            taskIds += ";" + taskId;
                    }
                }catch(Throwable th){
                    if (taskIds == null)
                        taskIds = taskId;
                    else
                        taskIds += ";" + taskId;
                    ServiceLogger.logError(th);
                }
            }
        }
		return taskIds;
	}
	
	
	/**
	 * Acts only on a task that is enabled. The change goes to the shared trigger map before Quartz
	 * is updated, so other members see it even if rescheduleJob fails. Returns false for unknown
	 * or already disabled tasks and when the scheduler throws.
	 */
	public boolean disableScheduledTask(String taskID) throws RemoteException{
		JRTrigger trigger = getTask(taskID);
		if(null==trigger)
			return false;
		if(trigger.isEnable()){
			trigger.setEnable(false);
			jrTriggersMap.put(trigger.getTaskID(),trigger);
			try {
				scheduler.rescheduleJob(trigger.getName(), trigger.getGroup(), trigger);
				return true;
			} catch (SchedulerException e) {
				ServiceLogger.logError(e);
				return false;
			}
		} else {
			return false;
		}
	}
	
	/**
	 * @param id is an array of scheduled task id to be disabled
	 * @param uid is the requesting user
	 * @return if disabling scheduled task successful, return null; otherwise, return a string similar to "<taskID1>;<taskID2>;..."
	 */
	
	public String disableSchedules(String[] id, String uid) throws RemoteException{
		// Checks permission with checkUserPermission, permission code -1 and the disable action.
		// Exceptions are logged and do not add the id to the result.
		JRTrigger trigger = null;
		String taskIds = null;
		String eventAction ="jrs.disable_schedule";
		if(id==null||id.length==0){
			return "SLT_PG_209";
		}
		
		for(int i=0;i<id.length;i++){
			trigger=getTask(id[i]);
			if(trigger!=null){
				try{
					Properties props = SchdTools.toProperties(trigger);
					props.remove("jrs.task_id");
					String report = (String) props.get("jrs.report");
					if((report==null || checkUserPermission(trigger.getUid(), realm, uid, report, -1, eventAction))&&
							disableScheduledTask(id[i])){
					} else {
						if(taskIds==null) {
							if(((String)props.get("jrs.is_enabled"))!="false")
								taskIds=id[i];
						} else {
							if(((String)props.get("jrs.is_enabled"))!="false")
								taskIds+=";"+id[i];
						}
					}
				}catch(Throwable th){
					ServiceLogger.logError(th);
				}
			}
		}
		return taskIds;
	}
	
	/**
	 * enable scheduled task with given ID
	 */
	public boolean enableScheduledTask(String taskID) throws RemoteException{
		// A time trigger whose next fire time is null, already past, or not before the fixed date
		// constant cannot fire again, so the task is removed and true is returned. Otherwise a
		// disabled task is enabled, shared through the trigger map and rescheduled. Already
		// enabled or unknown tasks, and scheduler errors, give false.
		JRTrigger trigger=getTask(taskID);
		if(trigger!=null){
			if(!trigger.isEnable()){
                if(trigger instanceof JRTimeQuartzTrigger){
                    Date nextFireTime=((JRTimeQuartzTrigger)trigger).getNextFireTime();
                    if(null==nextFireTime||nextFireTime.getTime()<System.currentTimeMillis()||
                            !nextFireTime.before(new Date(399, 11, 31, 23, 59, 59))){
                        removeScheduledTask(taskID);
                        return true;
                    }
                }
                    
				trigger.setEnable(true);
				jrTriggersMap.put(trigger.getTaskID(),trigger);
				try {
					scheduler.rescheduleJob(trigger.getName(), trigger.getGroup(), trigger);
					return true;
				} catch (SchedulerException e) {
					ServiceLogger.logError(e);
				}
			}
		}
		return false;
	}
	
	
	/**
	 * @param id is an array of scheduled task id to be enabled.
	 * @param uid is the requesting user
	 * @return null if nothing to report; otherwise a string similar to "<expiredID1>;...|<failedID1>;..."
	 */
	public String enableSchedules(String[] id, String uid) throws RemoteException{
		JRTrigger trigger = null;
        // neverRunTasks collects non-basic time triggers whose next fire time has passed, with
        // null counted as 0; these ids are reported even when enabling succeeds. failedTasks
        // collects tasks that could not be enabled.
        StringBuffer neverRunTasks=new StringBuffer();
        StringBuffer failedTasks=new StringBuffer();
        StringBuffer taskIds = new StringBuffer();
        String eventAction ="jrs.enable_schedule";
        if(id==null||id.length==0){
            return "SLT_PG_209";
        }
        
        for(int i=0;i<id.length;i++){
            trigger=getTask(id[i]);
            if(trigger!=null){
                long nextFireTime=0;
                if((trigger instanceof JRTimeQuartzTrigger)&&
                        (!(trigger instanceof JRBasicTrigger))){
                    Date nft=trigger.getNextFireTime();
                    nextFireTime=null==nft?0:nft.getTime();
                    if(nextFireTime<System.currentTimeMillis())
                        neverRunTasks.append(id[i]).append(";");
                }

                try{
                    Properties props = SchdTools.toProperties(trigger);
                    props.remove("jrs.task_id");
                    String report = (String) props.get("jrs.report");
                    if((report == null || checkUserPermission(trigger.getUid(), realm, uid, report, -1, eventAction))&&
                            enableScheduledTask(id[i])){
                    } else {
                        if(props.get("jrs.is_enabled")!="true"){
                            failedTasks.append(id[i]).append(";");
                        }
                    }
                }catch(Throwable th){
                    ServiceLogger.logError(th);
                }
            }
        }
        
        // Builds the result "<expired>|<failed>". With both parts empty it is just "|", of length
        // 1, and null is returned; for example, expired a and failed b give "a;|b;".
        taskIds.append(neverRunTasks).append("|").append(failedTasks);
        
        if(taskIds.length()==1)
            return null;
        else
            return taskIds.toString();
	}
	
	
	/**
	 * Concatenates the sorted script of each task the user may read. Tasks without a report are
	 * always included. Tasks whose report the user cannot read are skipped unless the user is an
	 * admin, and an error during the permission check aborts the whole export with an
	 * RptServerException. Empty input returns the resolved message text, not the bare key.
	 */
	public String exportScripts(String user, String[] _ids) throws RemoteException,RptServerException{
		String scripts = "";
		JRTrigger trigger = null;
		if (_ids == null || _ids.length == 0){
			return JSvrResource.getMessage("SLT_PG_209");
		}
		for (int i = 0; i < _ids.length; i++){
			trigger = getTask(_ids[i]);
			if (trigger != null){
				String reportPath = (String)trigger.getTask().get("jrs.report");
                if(reportPath!=null){
                    try {
                        if(!resourceManager.checkPermission(user,reportPath,Permissions.P_READ)&&
                                !resourceManager.isAdminUser(user)){//user have no read permission for the template, and isn't admin
                            continue;
                        }
                    } catch (Exception ex) {
                        ServiceLogger.logError(ex);
                        throw new RptServerException(ex);
                    }
                }

				scripts += SchdTools.getSortedScript(trigger);
			}
		}
		return scripts;
	}
	
	/**
	 * Active tasks, those currently running, come from the task manager rather than from the
	 * scheduler.
	 */
	public Vector getActiveScheduledTasks() throws RemoteException{
		return taskManager.getScheduleTaskManager().getActiveTasks();
	}
	
	/**
	 * Admins see every active task; other users see only their own.
	 */
	public Vector getActiveScheduledTasksByUser(String uid) throws RemoteException {
		if(resourceManager.isAdminUser(uid))
			return taskManager.getScheduleTaskManager().getActiveTasks();
		else
			return taskManager.getScheduleTaskManager().getActiveTasksByUser(uid);
	}
	
	/**
	 * Returns the status byte of the report node as seen by uid. Lookup failures are logged, and 2
	 * is returned instead.
	 */
	private byte getNodeStatus(String uid, String path) {
        try {
            return resourceManager.getPathInfo(uid, path).getStatus();
        }
        catch (RptServerException ex) {
            ServiceLogger.logError(ex);
            return 2;
        }
	}
	
	/**
	 * Adds jrs.node_status to the returned properties when the task names a report.
	 */
	public Properties getScheduledTask(String taskID) throws RemoteException{
		JRTrigger trigger = getTask(taskID);
		if (trigger == null)
			return null;
		Properties props = SchdTools.toProperties(trigger);
		String report = props.getProperty("jrs.report");
        String uid = props.getProperty("jrs.uid");
		if (report != null) {
			props.put("jrs.node_status", String.valueOf(getNodeStatus(uid,report)));
		}
		return props;
	}
	

    /**
     * check if a task is internal task or not
     * @param p
     * @return
     */
    public static boolean isInternalTaskIntf(Properties p) {
        final String taskClass_keyName = "jrs.task_class";
        
        // A missing or blank class name, a class that cannot be loaded, or one not assignable to
        // InternalTask all give false; loading the class by name can run its static initializer.
        String taskClass=(String)p.get(taskClass_keyName);
        if (null==taskClass || taskClass.trim().length()==0) 
            return false;
        try {
            Class tsk=Class.forName(taskClass.trim());
            return InternalTask.class.isAssignableFrom(tsk);
        } catch (Exception ex) {
            return false;
        }
    }

	/**
	 * Lists every controller task as a property set, leaving out internal tasks and CRD publish
	 * tasks. Each entry that names a report also gets jrs.node_status.
	 */
	public Vector getScheduledTasks() throws RemoteException{
		Vector result=new Vector();
		List tasks=(List)scheduleController.getAllTasks();
		int i,size=tasks.size();
		for(i=0;i<size;++i) {
			ScheduledTask task=(ScheduledTask)tasks.get(i);
			JRTrigger trigger=task.getJRTrigger();
	        if (isInternalTaskIntf(trigger.getTask()))
	            continue;

			Properties props = SchdTools.toProperties(trigger);
	        String report = props.getProperty("jrs.report");
	        String uid = props.getProperty("jrs.uid");
			if (report != null) {
				props.put("jrs.node_status", String.valueOf(getNodeStatus(uid,report)));
			}
			if(!"jet.server.schedule.jrtasks.PublishCRDTask".equals(props.getProperty("jrs.task_class")))
				result.addElement(props);
		}
		
		return result;
	}
	
	/**
	 * Builds the same listing as getScheduledTasks, limited to tasks whose uid matches the user,
	 * ignoring case, unless the user is an admin.
	 */
	public Vector getScheduledTasksByUser(String user) throws RemoteException{
		JRTrigger trigger = null;
		Vector result=new Vector();
		List tasks=(List)scheduleController.getAllTasks();
		int i,size=tasks.size();
		
		for(i=0;i<size;++i)
		{
			ScheduledTask task=(ScheduledTask)tasks.get(i);
			trigger=task.getJRTrigger();
			if (!user.equalsIgnoreCase(trigger.getUid()) && !resourceManager.isAdminUser(user)) {
				continue;
			}
			Properties p=trigger.getTask();
			// Strips a nested jrs.schd_props key from the schedule properties in place, which
			// changes the stored task and not only the returned copy.
			Properties schdProps=(Properties)p.get("jrs.schd_props");
			if(schdProps!=null)
				schdProps.remove("jrs.schd_props");
	        if (isInternalTaskIntf(p)) {
	            continue;
	        }

            Properties props = SchdTools.toProperties(trigger);
            String report = props.getProperty("jrs.report");
            String uid = props.getProperty("jrs.uid");
            if (report != null) {
                props.put("jrs.node_status", String.valueOf(getNodeStatus(uid,report)));
            }
			
			if(!"jet.server.schedule.jrtasks.PublishCRDTask".equals(props.getProperty("jrs.task_class")))
				result.addElement(props);
		}
		
		return result;
	}
	
	
	/**
	 * Accepts names that end with ext; the directory argument is not used.
	 */
	private static FilenameFilter  filter(final String ext){  
        return  new FilenameFilter(){  
            public  boolean accept(File dir, String name){  
                return  new File(name).getName().endsWith(ext);  
            }  
        };  
    }  
		
	/**
	 * Returns the script names without the ".script" suffix; for example, "daily.script" becomes
	 * "daily".
	 */
	public String[] getScriptsList() throws RemoteException{
		File scriptFile = new File(resourceManager.getSchedulePath());
		String[] scripts=scriptFile.list(filter(".script"));
		String[] res=new String[scripts.length];
		for(int i=0; i<scripts.length; ++i) {
			res[i]=scripts[i].substring(0,scripts[i].indexOf(".script"));
		}
		return res;
	}
	
	public boolean isScriptFileExist(String filename) throws RemoteException{
		return getScheduleFile(filename+".script").exists();
	}
	
	/**
	 * Strips any extension, reads <name>.sch inside the schedule directory and submits each line
	 * as a new task after removing its stored id. Returns the key SLT_PG_214 when at least one
	 * submit gave a non-blank result. Otherwise it returns SLT_PG_211, which also covers an empty
	 * name, a path outside the directory and a missing file.
	 */
	public String loadScheduledFromFile(String fileName) throws RemoteException{
		
		String ret = "";
		if (null==fileName || fileName.length()==0) {
			return "SLT_PG_211";
		}
		// Only the last extension is cut, so "a.b.sch" becomes "a.b".
		if (fileName.lastIndexOf(".")>=0)
			fileName = fileName.substring(0, fileName.lastIndexOf("."));

		//load schedules
		File sf;
		try {
			sf = getScheduleFile(fileName+".sch");
		} catch (RemoteException ex) {
			ServiceLogger.logError(ex);
			return "SLT_PG_211";
		}
		if(sf.exists())
		{
			try {
				String line=null;
				BufferedReader buff=new BufferedReader(new FileReader(sf.getCanonicalPath()));
				while(null!=(line=buff.readLine())){
					try {
						Properties p=CSUtil.parseQuery(line);
						p.remove("jrs.task_id");
						String res = submit(p);
						if (res != null && res.trim().length()>0) {
							ret = "All loaded";
						}
					} catch (Throwable rse) {
						ServiceLogger.logError(rse);
					}
				}
				buff.close();
			} catch(Throwable t){
				ServiceLogger.logError(t);
			}
		}
		if (ret!=null && !ret.equals("")) {
			return "SLT_PG_214";
		}else{
			return "SLT_PG_211";
		}
	}
	
	public String loadScriptFromFile(String filename) throws RemoteException
	{
		File xmlFile = getScheduleFile(filename+".script");

		return CSUtil.readStringFromFile(xmlFile);
	}
	
    /**
     * Parses a script into one Properties per task through ScriptFileSubmit; each result is cast
     * to Properties.
     */
    public Properties[] parseScripts(String script) throws RemoteException, RptServerException {
    	Object[] obs=(new ScriptFileSubmit(script)).getResults().toArray();
    	Properties[] results=null;
    	if(obs!=null){
        	results=new Properties[obs.length];
        	for(int i=0; i<obs.length; ++i){
        		results[i]=(Properties)obs[i];
        	}
    	}
    	return results;
    }
    
	/**
	 * Removes the task from the controller, the shared map and Quartz, in that order. Returns
	 * Quartz's unschedule result, or false for unknown tasks and when the scheduler throws.
	 */
	public boolean removeScheduledTask(String taskID) throws RemoteException{
		JRTrigger trigger=getTask(taskID);
		if(null==trigger)
			return false;
		
        ScheduledTask task=scheduleController.getTask(taskID);
        scheduleController.delTask(task);
        
		scheduledTaskMap.remove(trigger.getTaskID());
		try {
			return scheduler.unscheduleJob(trigger.getName(),trigger.getGroup());
		} catch (SchedulerException e) {
			ServiceLogger.logError(e);
		}
		
		return false;
	}
	
	/**
	 * Writes one query line per task found to <name>.sch in the schedule directory, replacing the
	 * file; any extension on fileName is dropped first. Once the arguments pass validation, errors
	 * are only logged and SLT_PG_212 is returned.
	 */
	public String saveScheduledToFile(String[] taskIDs, String fileName, boolean isMult) throws RemoteException{

		JRTrigger trigger = null;
		if(taskIDs==null||taskIDs.length==0)
			return "SLT_PG_209";
		
		if(fileName==null||fileName.length()==0)
			return "SLT_PG_211";
		
		if(fileName.lastIndexOf(".")>=0)
			fileName = fileName.substring(0,fileName.lastIndexOf("."));	
		
		try{
			PrintWriter pw=new PrintWriter(new BufferedWriter(
						new FileWriter(getScheduleFile(fileName+".sch"),false)));
			for(int i=0; i<taskIDs.length; ++i){
				trigger=getTask(taskIDs[i]);
				if(trigger!=null){
					String s = CSUtil.makeNoHeadQuery(SchdTools.toProperties(trigger));
					if (s != null && s.trim().length() != 0){
						pw.println(s);
					}
				}
			}
			pw.close();
		} catch (Throwable rse) {
			ServiceLogger.logError(rse);
		}
		return "SLT_PG_212";
	}
	
	/**
	 * Joins each task found as a <task>...</task> row; returns null when none of the ids match.
	 */
	public String saveScheduledToScriptFile(String[] taskIDs) throws RemoteException{
		JRTrigger trigger = null;
		String scripts = null;
		
		if(taskIDs==null||taskIDs.length==0)
			return JSvrResource.getMessage("SLT_PG_209");
		
		for(int i=0; i<taskIDs.length; ++i){
			trigger=getTask(taskIDs[i]);
			if (trigger!=null)
			{
				if (scripts==null)
				{
					scripts = CSUtil.makeQueryToRow(SchdTools.toProperties(trigger),"<task>","</task>");
				} else {
					scripts += CSUtil.makeQueryToRow(SchdTools.toProperties(trigger),"<task>","</task>");
				}
			}
		}
		return scripts;
	}
	
	/**
	 * Writes the content to <filename>.script under the schedule directory; names that resolve
	 * outside that directory are rejected with a RemoteException.
	 */
	public boolean saveScriptToFile(String xml_content, String filename) throws RemoteException
	{
		File xmlFile = getScheduleFile(filename+".script");
		
		return CSUtil.writeStringToFile(xml_content, xmlFile);
	}
    
    /**
     * Records the outcome on the local trigger, queues the trigger for the reschedule thread to
     * store in Quartz, and shares it with other members through the trigger map.
     */
    public void setLastSuccess(String taskID, boolean success) throws RemoteException {
        JRTrigger trigger=getTask(taskID);
        if(trigger!=null){
            trigger.setLastSuccessful(success);
            addTriggerToReschedule(trigger);
            getJRTriggersMap().put(trigger.getTaskID(),trigger);
        }
    }
	
	public boolean stopActiveScheduledTask(String ticketID) throws RemoteException
	{
		return taskManager.getScheduleTaskManager().stopActiveTask(ticketID);
	}
	
	public boolean stopActiveScheduledTaskByUser(String uid, String ticketID) throws RemoteException
	{
		return taskManager.getScheduleTaskManager().stopActiveTaskByUser(uid,ticketID);
	}
    
    /**
     * Entry point for tasks submitted by users. It stamps the uid; for non-CRD tasks it checks
     * versioning and disk-publishing permissions and validates the parameters. It then removes
     * unused properties, enforces the name length, computes the auto-delete days, fills
     * jrs.submit_time when blank and hands the task to submit. Every failure reaches the caller as
     * an RptServerException.
     */
    public String submitScheduledTask(String uid, Properties p) throws RemoteException,RptServerException {
        if(uid!=null)
            p.put("jrs.uid", uid);
        boolean isPublishCrdTask=("jet.server.schedule.jrtasks.PublishCRDTask".equals(p.getProperty("jrs.task_class")));
        
        if(!isPublishCrdTask) { //checking permission for publishing task
            int thisArchiveLoc=CSUtil.parseInt((String)p.get("jrs.archive_location"),0);
            boolean enableVersion=CSUtil.getBoolean((String)p.get("jrs.to_version"),false);
    
            // Archive location 0 needs write access on the report path when the server is secure.
            // Location 2 needs write access on the public destination document, or, when that
            // check throws, on its folder ("/" when blank). Other locations are not checked.
            if(enableVersion){
                switch (thisArchiveLoc){
                case 0:
                    String rsdPath=(String)p.get("jrs.report");
                    try {
                        if(rsdPath!=null&&HttpUtil.isSecure()&&
                                !resourceManager.checkPermission(uid,rsdPath,Permissions.P_WRITE)){//user have no write permission for the result document
                            throw new RptServerException(new NoPrivilegeException("Can not add result version of report "+rsdPath));
                        }
                    } catch (Exception ex) {
                        throw new RptServerException(ex);
                    }
                    break;
                case 2:
                    String publicDoc=(String)p.get("jrs.archive_public_destination");
                    String[] fileParts=CSUtil.getLogicalFolderAndName(publicDoc);
                    if(fileParts[1]!=null&&fileParts[1].length()!=0){
                        boolean docWritable;
                        try {
                            docWritable=resourceManager.checkPermission(uid,publicDoc,Permissions.P_WRITE);
                        } catch (Exception ret) {
                            // When checking the document throws, the folder is checked instead. An
                            // unknown folder is logged and the submission continues.
                            String publicFolder=fileParts[0];
                            if(publicFolder==null||publicFolder.length()==0)
                                publicFolder="/";
                            try {
                                if(!resourceManager.checkPermission(uid,publicFolder,Permissions.P_WRITE)){
                                    throw new RptServerException(new NoPrivilegeException("Can not add result doc in folder "+publicFolder));
                                }
                                break;
                            } catch (NoSuchUserException ex) {
                                throw new RptServerException(ex);
                            } catch (UnknownResource pathRet) {
                                ServiceLogger.logError(JSvrResource.getDebug(3610008,(Object)fileParts[0]),3);
                                break;
                            }
                        }
                        if(!docWritable){
                            throw new RptServerException(new NoPrivilegeException("Can not add version of result doc "+publicDoc));
                        }
                        break;
                    }
                    // Reached only when the destination has no file name part.
                    throw new RptServerException(new UnknownResource("Can not add result doc "+publicDoc));
                default:
                    break;
                }
            }
            
            checkPublishingPermission(uid,p);
            
            try {
                if (!isInternalTaskIntf(p)) {
                    JRTUtil.validateParameter(p,2,getResourceManager(),null,null);
                }
            } catch (InvalidParameterException ex) {
                throw new RptServerException(ex);
            } catch (Exception ex1) {
                ServiceLogger.logError(ex1);
                throw new RptServerException(ex1);
            }
        }
        
        //remove unused task props
        SchdTools.removeUnusedTaskProps(p);
        
        //check schedule name length
        checkScheduleName(uid,p);

        if(!isPublishCrdTask){ //generate auto delete expiration days
            String autoDeleteMode=(String)p.get("jrs.auto_delete_method");
            // In by-date mode, the days until expiry are (expiry date at midnight minus today at
            // midnight) / 86400000 ms, truncated; from 10 March to 15 March of the same year this
            // gives 5. Missing fields default to year 1900, month 1 and date 0.
            if(CSUtil.parseInt(autoDeleteMode,-1)==1){ //user choose by date
                int expireYear=CSUtil.parseInt((String)p.get("jrs.auto_delete_year"),1900)-1900;
                int expireMonth=CSUtil.parseInt((String)p.get("jrs.auto_delete_month"),1)-1;
                int expireDate=CSUtil.parseInt((String)p.get("jrs.auto_delete_date"),0);
                Date expireTime= new Date(expireYear,expireMonth,expireDate);
                Date currentDate=new Date(System.currentTimeMillis());
                long days=(expireTime.getTime()-new Date(currentDate.getYear(),currentDate.getMonth(),currentDate.getDate()).getTime())/
                            (1000*60*60*24);
                p.put("jrs.expire_days",String.valueOf(days));
            }
        }

        // A submit time that is already set is kept, so a resubmitted task keeps its original
        // time; saveCrd and the expire-after calculation in submit both read it.
        String submitTime = (String)p.get("jrs.submit_time");
        if(submitTime==null || submitTime.trim().length()==0) {
        	p.put("jrs.submit_time",String.valueOf(System.currentTimeMillis()));
        }
        
        try {
            return submit(p);
        } catch(Exception ex){
            ServiceLogger.logError(ex);
            throw new RptServerException(ex);
        }
    }

    public void updateLastExeTime(String taskID, long time) {
    }


    /**
     * Creates or updates the CRD entry keyed by catalog, data source, query type and query name
     * for the login uid. The parameter file written by buildParamFile is stored by file name only,
     * and the submit time becomes the last-modified date. Database credentials are stored only
     * when jrs.use_def_db_user is false, and jrs.new_db_pswd replaces the password when
     * jrs.use_new_db_pswd is true.
     */
    private void saveCrd(Properties p) throws Exception {
    	String catalog = (String)p.get("jrs.catalog");
    	String datasourceName = (String)p.get("jrs.data_source_name");
    	int queryType = CSUtil.parseInt((String)p.get("jrs.query_type"), 0);
    	String queryName = (String)p.get("jrs.query_name");
    	String paramFile = buildParamFile(p);
    	long submitTime = CSUtil.parseLong((String)p.get("jrs.submit_time"), -1);
    	Date lastModified = new Date(submitTime);
    	boolean lazy = CSUtil.getBoolean((String)p.get("jrs.run_task_when_needed"), false);
    	String user = null, password = null;
    	if(!CSUtil.getBoolean((String)p.get("jrs.use_def_db_user"), false)){
    		user = (String)p.get("jrs.db_user");
    		password = (String)p.get("jrs.db_pswd");
    		if(CSUtil.getBoolean((String)p.get("jrs.use_new_db_pswd"), false)){
    			password = (String)p.get("jrs.new_db_pswd");
    		}
    	}
    	
    	String taskId=(String)p.get("jrs.task_id");
    	String uid = (String)p.get("jrs.uid"); //login uid
    	CRDInfo crdInfo = new CRDInfo(catalog, datasourceName, queryType, queryName);
    	if (paramFile != null && paramFile.length() > 0)
    		crdInfo.setParamFile(paramFile.substring(paramFile.lastIndexOf(File.separator)+1));
    	crdInfo.setLastModified(lastModified);
		crdInfo.setLazy(lazy);
    	crdInfo.setLoginUser(uid);
    	crdInfo.setUserName(user);
    	crdInfo.setPassword(password);
    	crdInfo.setTaskId(taskId);
    	CRDManager crdManager = ((JRRptServer)HttpUtil.getHttpRptServer()).getCRDManager();
		CRDInfoKey crdKey = new CRDInfoKey(catalog, datasourceName, queryType, queryName);
		if (crdManager.getCRD(uid, crdKey) != null){
			crdManager.updateCRD(uid, crdInfo);
		}else{
			crdManager.createCRD(uid, crdInfo);
		}
		
    }

    /**
     * Returns the properties of any task by id, not only of CRD tasks; gives null for a null or
     * unknown id.
     */
    public Properties getCRDTask(String taskID){
        if(taskID==null)
            return null;
        
        ScheduledTask task=scheduleController.getTask(taskID);
        return task==null?null:SchdTools.toProperties(task.getJRTrigger());
    }
    
    /**
     * Lists CRD publish tasks that are not immediate (launch type other than 0), that use a
     * non-basic time trigger or a repeat trigger, and whose next fire time is in the future and
     * differs from the fixed date constant.
     */
    public Vector getSchedCRDTasks() {
    	Vector result=new Vector();
        
        List tasks=(List)scheduleController.getAllTasks();
        int i,size=tasks.size();
        for(i=0;i<size;++i){
            ScheduledTask task=(ScheduledTask)tasks.get(i);
            JRTrigger trigger=task.getJRTrigger();
            if (isInternalTaskIntf(trigger.getTask())) 
                continue;
            
            Properties props = SchdTools.toProperties(trigger);
            if ("jet.server.schedule.jrtasks.PublishCRDTask".equals(props.getProperty("jrs.task_class"))) {
                int out=CSUtil.parseInt(props.getProperty("jrs.launch_type"));
                if (out!=0){
	                if( ((trigger instanceof JRTimeQuartzTrigger)&&
	                	(!(trigger instanceof JRBasicTrigger)))||
	                	(trigger instanceof JRRepeatQuartzTrigger)){
	                    Date nextFireTime=trigger.getNextFireTime();
	                    if((null!=nextFireTime)&&nextFireTime.after(new Date())&&
	                    	!nextFireTime.equals(new Date(399, 11, 31, 23, 59, 59))){
	                        result.addElement(props);
	                    }
	                }
	            }
            }
        }
        
        return result;
    }
    
	/**
	 * Uses the same filter as getSchedCRDTasks, limited to the user's own tasks unless the user is
	 * an admin, and strips the nested schedule property as getScheduledTasksByUser does.
	 */
	public Vector getSchedCRDTasksByUser(String user) throws RemoteException {
		Vector result=new Vector();
        
        List tasks=(List)scheduleController.getAllTasks();
        int i,size=tasks.size();
        for(i=0;i<size;++i){
            ScheduledTask task=(ScheduledTask)tasks.get(i);
            JRTrigger trigger=task.getJRTrigger();
			if (!user.equalsIgnoreCase(trigger.getUid()) && !resourceManager.isAdminUser(user)) {
				continue;
			}
			Properties p=trigger.getTask();
			Properties schdProps=(Properties)p.get("jrs.schd_props");
			if(schdProps!=null)
				schdProps.remove("jrs.schd_props");
	        if (isInternalTaskIntf(p)) {
	            continue;
	        }
            
            Properties props = SchdTools.toProperties(trigger);
            if ("jet.server.schedule.jrtasks.PublishCRDTask".equals(props.getProperty("jrs.task_class"))) {
                int out=CSUtil.parseInt(props.getProperty("jrs.launch_type"));
                if (out!=0){
	                if( ((trigger instanceof JRTimeQuartzTrigger)&&
	                	(!(trigger instanceof JRBasicTrigger)))||
	                	(trigger instanceof JRRepeatQuartzTrigger)){
	                    Date nextFireTime=trigger.getNextFireTime();
	                    if((null!=nextFireTime)&&nextFireTime.after(new Date())&&
	                    	!nextFireTime.equals(new Date(399, 11, 31, 23, 59, 59))){
	                        result.addElement(props);
	                    }
	                }
	            }
            }
        }
        
        return result;
	}
    
    /**
     * Turns a task property set into a trigger and schedules it. Blank output properties are
     * dropped, a new id is generated when none is set, and jrs.launch_type selects the trigger: 0
     * runs now or waits for event triggers, 1 fires once at a set time, and 8 repeats. For CRD
     * publish tasks, an expire job is also scheduled and the CRD entry saved. Returns the task id,
     * or the run result for immediate runs.
     */
    private String submit(Properties p, boolean checkInternalEvent) throws Exception {
        JRTrigger jrt=null;
        
        if(p==null){
            return null;
        }
        
        boolean isPublishCrdTask=("jet.server.schedule.jrtasks.PublishCRDTask".equals(p.getProperty("jrs.task_class")));
        String uid=(String)p.get("jrs.uid");
        String id = (String)p.get("jrs.task_id");
        

        // Resubmitting an existing id replaces the earlier task instead of adding a second job
        // named JR_JOB_<id>, which Quartz would reject.
        if (id!=null && checkInternalEvent) {
        	if(isPublishCrdTask){
        		Vector ids = new Vector();
        		ids.addElement(id);
        		// keep the CRD entry and its param file
        		createCrdParamFile=false;
        		deleteCRDSchedules(ids, uid);
        		createCrdParamFile=true;
                //drop trigger for crd
                String crdExpireJobName = "JR_TRG_CRD_" + id;
	            // The expire trigger's name is built from the task id exactly as it is when the
	            // trigger is created further down.
	            scheduler.unscheduleJob(crdExpireJobName,"JR_DETAULT_GROUP");
        	}
        	removeScheduledTask(id);
        }
        
        if(!isPublishCrdTask){
            //remove empty output props
            Vector keys=new Vector(); //for temp use
            keys.addElement("jrs.rst_dir");
            keys.addElement("jrs.rst");
            keys.addElement("jrs.html_dir");
            keys.addElement("jrs.html");
            keys.addElement("jrs.pdf_dir");
            keys.addElement("jrs.pdf");
            keys.addElement("jrs.text_dir");
            keys.addElement("jrs.text");
            keys.addElement("jrs.excel_dir");
            keys.addElement("jrs.excel");
            keys.addElement("jrs.ps_dir");
            keys.addElement("jrs.ps");
            keys.addElement("jrs.rtf_dir");
            keys.addElement("jrs.rtf");
            keys.addElement("jrs.xml_dir");
            keys.addElement("jrs.xml");
            
            // Values made only of whitespace, such as " ", count as empty and are removed; keys
            // that are absent are left alone.
            for(int temp=0;temp<keys.size();temp++){
                String key=(String)keys.elementAt(temp);
                String value=(String)p.get(key);
                if(value!=null&&value.trim().length()==0){
                    p.remove(key);
                }
            }
        }
        
        // When triggers are present, jrs.triggers.logic must also be set, because it is read
        // without a default. ONLY, ignoring case, makes launch types 1 and 8 build a waiting basic
        // trigger instead of a timed one.
        String triggerParam = p.getProperty("jrs.triggers", "");
        boolean hasTrigger = (triggerParam!=null && triggerParam.trim().length()>0);
        boolean triggerOnly = false;
        if (hasTrigger){
            triggerOnly = p.getProperty("jrs.triggers.logic").equalsIgnoreCase("ONLY");
        }
        
        if(id == null || id.trim().length()==0){
           // Generated ids come from SchdTools and are written back, so that the trigger and the
           // job data carry the same id.
           id=SchdTools.getIdBase();
           p.setProperty("jrs.task_id", id);
        }
        
        int launchType;
        String out;
        try{
        	String lt=(String)p.get("jrs.launch_type");
        	if(lt==null)
        		launchType=0;
        	else{
        		// A parsed value of -1 is rejected with CS_ERR_55. Launch types other than 0, 1
        		// and 8 reach the switch's default case and fail below with CS_ERR_56.
        		launchType=CSUtil.parseInt(lt);
        		if (launchType==-1) {
            		throw new Exception(JCliResource.getMessage("CS_ERR_55")+ ": "+ lt);
        		}
        	}
        	String taskID=(String)p.get("jrs.task_id");
        	// Records every task id except immediate CRD publish tasks, which case 0 records in
        	// crdTaskIds instead.
        	if((!isPublishCrdTask||
						(launchType!=0))&&
	        		taskID!=null){
        		synchronized (submittedTaskIds) {
	        		if(!submittedTaskIds.contains(taskID)){
	        			submittedTaskIds.addElement(taskID);
	        		}
	        	}
	        }

            long exeTime=-1;
            JRTimeQuartzTrigger jrTimeQuartzTrigger=null;
            
            String errInfo=null;

            JRCRDExpireQuartzTrigger crdExpireTrigger = null;
            // CRD publish tasks get a second Quartz job, JR_JOB_CRD_<id>, driven by a
            // JRCRDExpireQuartzTrigger named JR_TRG_CRD_<id>. jrs.crd_expire 1 expires at the date
            // and time from SchdTools.getExpireTime in the task's time zone; 2, the default,
            // expires a span after the submit time; other values add no expiry.
            if(isPublishCrdTask){
                String crdExpireJobName = "JR_TRG_CRD_"+id;
	            int expireOption=CSUtil.parseInt((String)p.get("jrs.crd_expire"), 2);
	            if(expireOption==1){
	                String tz=(String)p.get("jrs.timezone");
	                GregorianCalendar curGC=null;
	                if(tz!=null&&tz.trim().length()>0)
	                    curGC=new GregorianCalendar(TimeZone.getTimeZone(tz));
	                else
	                    curGC=new GregorianCalendar();
	                int[] expireTime=SchdTools.getExpireTime(p);
	                curGC.set(expireTime[0], expireTime[1], expireTime[2], expireTime[3], expireTime[4], expireTime[5]);
	                exeTime=curGC.getTime().getTime();
	                crdExpireTrigger = new JRCRDExpireQuartzTrigger(crdExpireJobName, "JR_DETAULT_GROUP");
	                crdExpireTrigger.init(p,new ExeTimeInfo(exeTime,(String)p.get("jrs.timezone"),0,false));
	                crdExpireTrigger.setTask(p);
	            }else if(expireOption==2){
	                String tz=(String)p.get("jrs.timezone");
	                GregorianCalendar curGC=null;
	                if(tz!=null&&tz.trim().length()>0)
	                    curGC=new GregorianCalendar(TimeZone.getTimeZone(tz));
	                else
	                    curGC=new GregorianCalendar();
	                new Timer(false);
	                int days = CSUtil.parseInt((String)p.get("jrs.expire_after_days"), 0);
	                int hours = CSUtil.parseInt((String)p.get("jrs.expire_after_hours"), 0);
	                int minutes = CSUtil.parseInt((String)p.get("jrs.expire_after_minutes"), 0);
	                // Expire-after example: a submit time of 09:00 on 1 May plus 1 day, 2 hours
	                // and 30 minutes gives 11:30 on 2 May in the task's time zone, or in the
	                // default zone when none is set.
	                curGC.setTimeInMillis(CSUtil.parseLong((String)p.get("jrs.submit_time"), -1));
	                curGC.add(GregorianCalendar.DATE, days);
	                curGC.add(GregorianCalendar.HOUR_OF_DAY, hours);
	                curGC.add(GregorianCalendar.MINUTE, minutes);
	                exeTime=curGC.getTime().getTime();
	                crdExpireTrigger = new JRCRDExpireQuartzTrigger(crdExpireJobName, "JR_DETAULT_GROUP");
	                crdExpireTrigger.init(p,new ExeTimeInfo(exeTime,(String)p.get("jrs.timezone"),0,false));
	                crdExpireTrigger.setTask(p);
	            }
	            if(null!=crdExpireTrigger){
	                String jobNameCrd="JR_JOB_CRD_"+id;
	                JobDetail jobDetailCrd = new JobDetail(jobNameCrd,"JR_DETAULT_GROUP",JRCRDExpireJob.class);
	                scheduler.scheduleJob(jobDetailCrd,crdExpireTrigger);
	            }
            }
            
            
            // Launch type 0 either runs now or waits for triggers, 1 builds a one-shot time
            // trigger, and 8 a repeat trigger. For types 1 and 8 with ONLY logic, a basic trigger
            // named JR_BASIC_TRG_<id> is built that only waits for its triggers.
            switch (launchType) {
                
            case 0:
                if(isPublishCrdTask){
                    // Immediate CRD tasks are recorded in crdTaskIds, at most once each.
                    String crdTaskId=(String)p.get("jrs.task_id");
                    if(crdTaskId!=null){
                        synchronized (crdTaskIds) {
                            if(!crdTaskIds.contains(crdTaskId)){
                                crdTaskIds.addElement(crdTaskId);
                            }
                        }
                    }
            	}
            	
            	if(!isPublishCrdTask){
                	// Non-CRD tasks with no triggers or with OR logic return here with runTask's
                	// result, so no trigger is scheduled and nothing is added to the controller or
                	// the shared map.
                	if(!hasTrigger || p.getProperty("jrs.triggers.logic").equalsIgnoreCase("OR")){ //keep old behavior
                    return runTask(p);
                	}else{ //create a hidden trigger for the task to fire on and make sure can be logged.
                	    String basicTriggerName="JR_BASIC_TRG_"+p.getProperty("jrs.task_id");
                	    JRBasicTrigger jrBasicTrigger=new JRBasicTrigger(basicTriggerName,"JR_DETAULT_GROUP");
                	    jrBasicTrigger.setType(0);
                	    
                	    // A jrs.ileie value of 1 sets the ExeTimeInfo flag. exeTime is still -1 at
                	    // this point, so the basic trigger carries no clock time.
                	    int is=CSUtil.parseInt((String)p.get("jrs.ileie"));
                		boolean ileie=is==1;
                		jrBasicTrigger.init(p,new ExeTimeInfo(exeTime,(String)p.get("jrs.timezone"),0,ileie));
                		jrBasicTrigger.setTask(p);
                		jrBasicTrigger.setUid(p.getProperty("jrs.uid"));
                	    jrBasicTrigger.setTaskID(id);
            		
                        // Marks the task as waiting for its triggers only.
                        jrBasicTrigger.getTask().setProperty("jrs.only_wait_trigger", "true");
                        
            		    jrt=jrBasicTrigger;
                	}
            	}else{
                    //create new trigger
                    exeTime=-1;
                    // Immediate CRD tasks always get a basic trigger so that they are registered;
                    // the run itself happens after scheduling, at the end of this method.
                    String basicTriggerName="JR_BASIC_TRG_"+p.getProperty("jrs.task_id");
                    JRBasicTrigger jrBasicTrigger=new JRBasicTrigger(basicTriggerName,"JR_DETAULT_GROUP");
                    jrBasicTrigger.setType(0);
                    
                    int is=CSUtil.parseInt((String)p.get("jrs.ileie"));
                    boolean ileie=is==1;
                    jrBasicTrigger.init(p,new ExeTimeInfo(exeTime,(String)p.get("jrs.timezone"),0,ileie));
                    jrBasicTrigger.setTask(p);
                    jrBasicTrigger.setUid(p.getProperty("jrs.uid"));
                    jrBasicTrigger.setTaskID(id);
                    
                    jrBasicTrigger.getTask().setProperty("jrs.only_wait_trigger", "true");
                    
                    jrt=jrBasicTrigger;
                }
                
                break;
            case 1:
                if (!triggerOnly){
                    // Builds the run time from the six fields that SchdTools.getExeTime returns,
                    // passed to Calendar.set as year, month, day, hour, minute and second, in the
                    // task's time zone or the default zone when the zone is blank.
                    int[] exeTimes=SchdTools.getExeTime(p);
                    String tz=(String)p.get("jrs.timezone");
                    GregorianCalendar curGC=null;
                    if(tz!=null&&tz.trim().length()>0)
                        curGC=new GregorianCalendar(TimeZone.getTimeZone(tz));
                    else
                        curGC=new GregorianCalendar();
                    curGC.set(exeTimes[0], exeTimes[1], exeTimes[2], exeTimes[3], exeTimes[4], exeTimes[5]);
                    long time=curGC.getTime().getTime();
                    
                    boolean ileie=CSUtil.parseInt((String)p.get("jrs.ileie"))==1;
                    ExeTimeInfo exeTimeInfo=new ExeTimeInfo(time,(String)p.get("jrs.timezone"),0,ileie);
                    // A run time equal to now or later is accepted. A time that has already passed
                    // throws "<id> <time> expired!", and no trigger is created.
                    if(!new GregorianCalendar().getTime().after(exeTimeInfo.getGC().getTime())){
                        //create new trigger
                        String triggerName="JR_TRG_"+p.getProperty("jrs.task_id");
                        jrTimeQuartzTrigger=new JRTimeQuartzTrigger(triggerName,"JR_DETAULT_GROUP");
                        jrTimeQuartzTrigger.init(p,exeTimeInfo);
                        jrTimeQuartzTrigger.setUid(p.getProperty("jrs.uid"));
                        jrTimeQuartzTrigger.setTaskID(id);
                        jrTimeQuartzTrigger.setTask(p);
						// jrs.is_enabled defaults to true when absent.
						boolean enable = CSUtil.getBoolean((String)p.get("jrs.is_enabled"), true);
						jrTimeQuartzTrigger.setEnable(enable);
                        jrt = jrTimeQuartzTrigger;
                        // This break leaves the switch, and the else branch throws, so case 1
                        // never falls through into case 8.
                        break;
                    }else{
                        throw new Exception(id+" "+exeTimeInfo.getGC().getTime()+" expired!");
                    }
                }else{
                    //create new trigger
                    String basicTriggerName="JR_BASIC_TRG_"+p.getProperty("jrs.task_id");
                    JRBasicTrigger jrBasicTrigger=new JRBasicTrigger(basicTriggerName,"JR_DETAULT_GROUP");
                    jrBasicTrigger.setType(0);
                    
                    int is=CSUtil.parseInt((String)p.get("jrs.ileie"));
                    boolean ileie=is==1;
                    jrBasicTrigger.init(p,new ExeTimeInfo(exeTime,(String)p.get("jrs.timezone"),0,ileie));
                    jrBasicTrigger.setTask(p);
                    jrBasicTrigger.setUid(p.getProperty("jrs.uid"));
                    jrBasicTrigger.setTaskID(id);
                    
                    jrBasicTrigger.getTask().setProperty("jrs.only_wait_trigger", "true");
                    
                    jrt=jrBasicTrigger;
                    break;
                }
                
            case 8:
                if (!triggerOnly){
                    String triggerName="JR_TRG_"+p.getProperty("jrs.task_id");
                    JRRepeatQuartzTrigger jrRepeatQuartzTrigger=new JRRepeatQuartzTrigger(triggerName,"JR_DETAULT_GROUP");
                    // The repeat trigger reads its whole schedule from the properties.
                    jrRepeatQuartzTrigger.setSchedule(p);
                    jrRepeatQuartzTrigger.setUid(p.getProperty("jrs.uid"));
                    jrRepeatQuartzTrigger.setTaskID(id);
                    
					boolean enable = CSUtil.getBoolean((String)p.get("jrs.is_enabled"), true);
					jrRepeatQuartzTrigger.setEnable(enable);
					jrRepeatQuartzTrigger.setTask(p);
					
                    jrt=jrRepeatQuartzTrigger;
                } else {
                    //create new trigger
                    String basicTriggerName="JR_BASIC_TRG_"+p.getProperty("jrs.task_id");
                    JRBasicTrigger jrBasicTrigger=new JRBasicTrigger(basicTriggerName,"JR_DETAULT_GROUP");
                    jrBasicTrigger.setType(0);
                    
                    int is=CSUtil.parseInt((String)p.get("jrs.ileie"));
                    boolean ileie=is==1;
                    jrBasicTrigger.init(p,new ExeTimeInfo(exeTime,(String)p.get("jrs.timezone"),0,ileie));
                    jrBasicTrigger.setTask(p);
                    jrBasicTrigger.setUid(p.getProperty("jrs.uid"));
                    jrBasicTrigger.setTaskID(id);
                    
                    jrBasicTrigger.getTask().setProperty("jrs.only_wait_trigger", "true");
                    
                    jrt = jrBasicTrigger;
                    break;
                }
            // An unknown launch type leaves jrt null, and the check below throws.
            default:
                
            }
            
            // When no trigger was built, CS_ERR_56 is thrown together with the property set.
            if (jrt == null) {
                if (errInfo == null)
                    throw new Exception(JCliResource.getMessage("CS_ERR_56")+ "! " + p);
                else
                    throw new Exception(JCliResource.getMessage("CS_ERR_56")+ "! " + errInfo);
            }
            // Stamps the owner read from the properties at the start of the method.
            jrt.setUid(uid);
            
            // submit trigger, or schedule the job
            submit(jrt);
            
            // The CRD entry is saved only after the trigger has been scheduled, so a scheduling
            // failure leaves no CRD entry behind.
            if (isPublishCrdTask) {
            	saveCrd(p);
            }
            // out holds the task id, which is returned on every path except the immediate CRD run
            // below.
            out = jrt.getTaskID();
            
        }catch(Exception ex){
            ServiceLogger.logError(ex);
            throw ex;
        }
        // Immediate CRD publish tasks with no triggers or with OR logic run here, after
        // registration: the trigger is marked as fired, a basic trigger records the run time, and
        // Quartz stores the updated trigger. The run's result is returned instead of the task id.
        if(launchType==0&&isPublishCrdTask&&
                (!hasTrigger || p.getProperty("jrs.triggers.logic").equalsIgnoreCase("OR"))) { //keep old behavior
            String txt=runTask(p);
            jrt.triggered(null);
            
            if(jrt instanceof JRBasicTrigger){//set last execution time
                ((JRBasicTrigger)jrt).setLastExeTime(System.currentTimeMillis());
            }
            
            try {
                scheduler.rescheduleJob(jrt.getName(),jrt.getGroup(),jrt);
            } catch (SchedulerException ex) {
                ServiceLogger.logError(ex);
            }
            
            return txt;
        } else {
            return out;
        }
    }
    
    /**
     * Submits the task and first removes any existing task with the same id.
     */
    public String submit(Properties p) throws Exception {
        return submit(p,true);
    }

	/**
	 * Runs the task at once through the schedule task manager; errors are logged and give null.
	 */
	public String runTask(Properties p) {
		try {
		    return taskManager.getScheduleTaskManager().runTask(p);
		}catch(Exception ex){
			ServiceLogger.logError(ex);
		}
		return null;
	}

    
    /**
     * Schedules the JR_JOB_<taskId> job, with every task property plus the uid and task id in its
     * data map, then registers the task in the controller and in the shared map for other members
     * to mirror. Synchronized on this object. A scheduling error is logged and rethrown, leaving
     * nothing registered; a null trigger returns false.
     */
    public synchronized boolean submit(JRTrigger trigger) throws Exception {
        boolean successful=false;
        
        if(trigger!=null){
            try{
                //add new Event
                String jobName="JR_JOB_"+trigger.getTaskID();
                JobDetail jobDetail = new JobDetail(jobName,"JR_DETAULT_GROUP",JRTaskJob.class);
                Properties p=trigger.getTask();
                jobDetail.getJobDataMap().put("jrs.uid",trigger.getUid());
                jobDetail.getJobDataMap().put("jrs.task_id",trigger.getTaskID());
                Enumeration keys=p.keys();
                while(keys.hasMoreElements()){
                    String key=(String)keys.nextElement();
                    jobDetail.getJobDataMap().put(key,p.get(key));
                }
                scheduler.scheduleJob(jobDetail, trigger);
                successful=true;
            }catch(Exception ex){
                ServiceLogger.logError(ex);
                throw ex;
            }
            
            //register with the controller and the cluster map
            if(successful){
				ScheduledTaskImpl task=new ScheduledTaskImpl(trigger);
                
                scheduleController.addTask(task);
                
				scheduledTaskMap.put(trigger.getTaskID(),task);
            }
        }
        return successful;
    }
	
	/**
	 * Checks write permission for each output format published to server disk. RSD and RST use a
	 * single directory key; HTML, PDF, text, Excel, PostScript, RTF and XML check every key that
	 * starts with the format's _dir prefix, e.g. both jrs.html_dir and jrs.html_dir2. A missing
	 * single directory key fails; non-RptServerException errors are wrapped in one.
	 */
	private void checkDiskPermission(String uid, Properties p) throws RptServerException {
        boolean stag=CSUtil.getBoolean((String)p.get("jrs.to_disk"),false);
        if(!stag)
            return;
        
		try {
			boolean rsdToDisk=CSUtil.getBoolean((String)p.get("jrs.to_rsd"),false);
			if(rsdToDisk){
                String diskDir=(String)p.get("jrs.rsd_dir");
                if(null==diskDir){
                    String noteInfo="When publishing to server disk path, the path must be valid to the OS where JReport Server has been installed.";
                    throw new RptServerException(noteInfo,new NoPrivilegeException(noteInfo));
                }
				int rsdDirFolderOption=CSUtil.parseInt((String)p.get("jrs.to_disk_rsd_path_type"),0);
				// Only path type 0 with a non-empty path is checked against the resource manager;
				// other path types are not validated here.
				if (rsdDirFolderOption == 0 && (diskDir.length()>0) &&
                    !resourceManager.checkPermission(uid, diskDir, Permissions.P_WRITE)) {
					throw new RptServerException("Can not write Rsd file to path: "+diskDir,
                            new NoPrivilegeException("Can not write Rsd file to path: "+diskDir));
				}
			}

			boolean rstToDisk=CSUtil.getBoolean((String)p.get("jrs.to_rst"),false);
			if(rstToDisk){
                String diskDir=(String)p.get("jrs.rst_dir");
                if(null==diskDir){
                    String noteInfo="When publishing to server disk path, the path must be valid to the OS where JReport Server has been installed.";
                    throw new RptServerException(noteInfo,new NoPrivilegeException(noteInfo));
                }
				int rstDirFolderOption=CSUtil.parseInt((String)p.get("jrs.to_disk_rst_path_type"),0);
				if (rstDirFolderOption == 0 && (diskDir.length()>0) &&
                    !resourceManager.checkPermission(uid, diskDir, Permissions.P_WRITE)) {
					throw new RptServerException("Can not write Result file to path: "+ diskDir,
                            new NoPrivilegeException("Can not write Result file to path: "+ diskDir));
				}
			}

			boolean htmlToDisk=CSUtil.getBoolean((String)p.get("jrs.to_html"),false);
			if(htmlToDisk){
				// Iterating over all keys lets a task have several HTML directories, each checked
				// separately; all of them share one path-type setting.
				Enumeration enu = p.keys();
				while(enu.hasMoreElements()){
					String key = (String) enu.nextElement();
					if(key.startsWith("jrs.html_dir")){
                        String diskDir=(String)p.get(key);
                        if(null==diskDir){
                            String noteInfo="When publishing to server disk path, the path must be valid to the OS where JReport Server has been installed.";
                            throw new RptServerException(noteInfo,new NoPrivilegeException(noteInfo));
                        }
                        int htmlDirFolderOption=CSUtil.parseInt((String)p.get("jrs.to_disk_html_path_type"),0);
                        if (htmlDirFolderOption == 0 && (diskDir.length()>0) &&
                            !resourceManager.checkPermission(uid, diskDir, Permissions.P_WRITE)) {
							throw new RptServerException("Can not write Html file to path: "+ diskDir,
                                    new NoPrivilegeException("Can not write Html file to path: "+ diskDir));
						}
					}
				}
			}

			boolean pdfToDisk=CSUtil.getBoolean((String)p.get("jrs.to_pdf"),false);
			if(pdfToDisk){
				Enumeration enu = p.keys();
				while(enu.hasMoreElements()){
					String key = (String) enu.nextElement();
					if(key.startsWith("jrs.pdf_dir")){
                        String diskDir=(String)p.get(key);
                        if(null==diskDir){
                            String noteInfo="When publishing to server disk path, the path must be valid to the OS where JReport Server has been installed.";
                            throw new RptServerException(noteInfo,new NoPrivilegeException(noteInfo));
                        }
                        int pdfDirFolderOption=CSUtil.parseInt((String)p.get("jrs.to_disk_pdf_path_type"),0);
                        if (pdfDirFolderOption == 0 && (diskDir.length()>0) &&
                            !resourceManager.checkPermission(uid, diskDir, Permissions.P_WRITE)) {
							throw new RptServerException("Can not write Pdf file to path: "+ diskDir,
                                    new NoPrivilegeException("Can not write Pdf file to path: "+ diskDir));
						}
					}
				}
			}

			boolean textToDisk=CSUtil.getBoolean((String)p.get("jrs.to_text"),false);
			if(textToDisk){
				Enumeration enu = p.keys();
				while(enu.hasMoreElements()){
					String key = (String) enu.nextElement();
					if(key.startsWith("jrs.text_dir")){
                        String diskDir=(String)p.get(key);
                        if(null==diskDir){
                            String noteInfo="When publishing to server disk path, the path must be valid to the OS where JReport Server has been installed.";
                            throw new RptServerException(noteInfo,new NoPrivilegeException(noteInfo));
                        }
                        int textDirFolderOption=CSUtil.parseInt((String)p.get("jrs.to_disk_text_path_type"),0);
                        if (textDirFolderOption == 0 && (diskDir.length()>0) &&
                            !resourceManager.checkPermission(uid, diskDir, Permissions.P_WRITE)) {
							throw new RptServerException("Can not write Text file to path: "+ diskDir,
                                    new NoPrivilegeException("Can not write Text file to path: "+ diskDir));
						}
					}
				}
			}

			boolean excelToDisk=CSUtil.getBoolean((String)p.get("jrs.to_excel"),false);
			if(excelToDisk){
				Enumeration enu = p.keys();
				while(enu.hasMoreElements()){
					String key = (String) enu.nextElement();
					if(key.startsWith("jrs.excel_dir")){
                        String diskDir=(String)p.get(key);
                        if(null==diskDir){
                            String noteInfo="When publishing to server disk path, the path must be valid to the OS where JReport Server has been installed.";
                            throw new RptServerException(noteInfo,new NoPrivilegeException(noteInfo));
                        }
                        int excelDirFolderOption=CSUtil.parseInt((String)p.get("jrs.to_disk_excel_path_type"),0);
                        if (excelDirFolderOption == 0 && (diskDir.length()>0) &&
                            !resourceManager.checkPermission(uid, diskDir, Permissions.P_WRITE)) {
							throw new RptServerException("Can not write Excel file to path: "+ diskDir,
                                    new NoPrivilegeException("Can not write Excel file to path: "+ diskDir));
						}
					}
				}
			}

			boolean psToDisk=CSUtil.getBoolean((String)p.get("jrs.to_ps"),false);
			if(psToDisk){
				Enumeration enu = p.keys();
				while(enu.hasMoreElements()){
					String key = (String) enu.nextElement();
					if(key.startsWith("jrs.ps_dir")){
                        String diskDir=(String)p.get(key);
                        if(null==diskDir){
                            String noteInfo="When publishing to server disk path, the path must be valid to the OS where JReport Server has been installed.";
                            throw new RptServerException(noteInfo,new NoPrivilegeException(noteInfo));
                        }
                        int psDirFolderOption=CSUtil.parseInt((String)p.get("jrs.to_disk_ps_path_type"),0);
                        if (psDirFolderOption == 0 && (diskDir.length()>0) &&
                            !resourceManager.checkPermission(uid, diskDir, Permissions.P_WRITE)) {
							throw new RptServerException("Can not write PostScript file to path: "+ diskDir,
                                    new NoPrivilegeException("Can not write PostScript file to path: "+ diskDir));
                        }
					}
				}
			}
			
			boolean rtfToDisk=CSUtil.getBoolean((String)p.get("jrs.to_rtf"),false);
			if(rtfToDisk){
			    Enumeration enu = p.keys();
                while(enu.hasMoreElements()){
                    String key = (String) enu.nextElement();
                    if(key.startsWith("jrs.rtf_dir")){
                        String diskDir=(String)p.get(key);
                        if(null==diskDir){
                            String noteInfo="When publishing to server disk path, the path must be valid to the OS where JReport Server has been installed.";
                            throw new RptServerException(noteInfo,new NoPrivilegeException(noteInfo));
                        }
                        int rtfDirFolderOption=CSUtil.parseInt((String)p.get("jrs.to_disk_rtf_path_type"),0);
                        if (rtfDirFolderOption == 0 && (diskDir.length()>0) &&
                            !resourceManager.checkPermission(uid, diskDir, Permissions.P_WRITE)) {
                            throw new RptServerException("Can not write Rich Text Format file to path: "+ diskDir,
                                    new NoPrivilegeException("Can not write Rich Text Format file to path: "+ diskDir));
                        }
                    }
                }
			}

			boolean xmlToDisk=CSUtil.getBoolean((String)p.get("jrs.to_xml"),false);
			if(xmlToDisk){
				Enumeration enu = p.keys();
				while(enu.hasMoreElements()){
					String key = (String) enu.nextElement();
					if(key.startsWith("jrs.xml_dir")){
                        String diskDir=(String)p.get(key);
                        if(null==diskDir){
                            String noteInfo="When publishing to server disk path, the path must be valid to the OS where JReport Server has been installed.";
                            throw new RptServerException(noteInfo,new NoPrivilegeException(noteInfo));
                        }
                        int xmlDirFolderOption=CSUtil.parseInt((String)p.get("jrs.to_disk_xml_path_type"),0);
                        if (xmlDirFolderOption == 0 && (diskDir.length()>0) &&
                            !resourceManager.checkPermission(uid, diskDir, Permissions.P_WRITE)) {
							throw new RptServerException("Can not write xml file to path: "+ diskDir,
                                    new NoPrivilegeException("Can not write xml file to path: "+ diskDir));
                        }
					}
				}
			}
		} catch (Exception ex) {
			ServiceLogger.logError(ex);
			if(ex instanceof RptServerException) {
				throw (RptServerException)ex;
			}else{
				throw new RptServerException(ex.getMessage(),ex);
			}
		}
	}

    /**
     * Runs the same checks as checkDiskPermission, but on the jrs.nonbursting$-prefixed keys of a
     * bursting task's non-bursting result. The guard at the top still reads the unprefixed
     * jrs.to_disk, so both flags must be true for any check to run.
     */
    private void checkNonburstingDiskPermission(String uid, Properties p) throws RptServerException {
        boolean stag=CSUtil.getBoolean((String)p.get("jrs.to_disk"),false);
        if(!stag)
            return;
        
        try {
            boolean rsdToDisk=CSUtil.getBoolean((String)p.get("jrs.nonbursting$jrs.to_rsd"),false);
            if(rsdToDisk){
                String diskDir=(String)p.get("jrs.nonbursting$jrs.rsd_dir");
                if(null==diskDir){
                    String noteInfo="When publishing to server disk path, the path must be valid to the OS where JReport Server has been installed.";
                    throw new RptServerException(noteInfo,new NoPrivilegeException(noteInfo));
                }
                int rsdDirFolderOption=CSUtil.parseInt((String)p.get("jrs.nonbursting$jrs.to_disk_rsd_path_type"),0);
                if (rsdDirFolderOption == 0 && (diskDir.length()>0) &&
                    !resourceManager.checkPermission(uid, diskDir, Permissions.P_WRITE)) {
                    throw new RptServerException("Can not write Rsd file to path: "+diskDir,
                            new NoPrivilegeException("Can not write Rsd file to path: "+diskDir));
                }
            }
            
            boolean rstToDisk=CSUtil.getBoolean((String)p.get("jrs.nonbursting$jrs.to_rst"),false);
            if(rstToDisk){
                String diskDir=(String)p.get("jrs.nonbursting$jrs.rst_dir");
                if(null==diskDir){
                    String noteInfo="When publishing to server disk path, the path must be valid to the OS where JReport Server has been installed.";
                    throw new RptServerException(noteInfo,new NoPrivilegeException(noteInfo));
                }
                int rstDirFolderOption=CSUtil.parseInt((String)p.get("jrs.nonbursting$jrs.to_disk_rst_path_type"),0);
                if (rstDirFolderOption == 0 && (diskDir.length()>0) &&
                    !resourceManager.checkPermission(uid, diskDir, Permissions.P_WRITE)) {
                    throw new RptServerException("Can not write Result file to path: "+ diskDir,
                            new NoPrivilegeException("Can not write Result file to path: "+ diskDir));
                }
            }
            
            boolean htmlToDisk=CSUtil.getBoolean((String)p.get("jrs.nonbursting$jrs.to_html"),false);
            if(htmlToDisk){
                Enumeration enu = p.keys();
                while(enu.hasMoreElements()){
                    String key = (String) enu.nextElement();
                    if(key.startsWith("jrs.nonbursting$jrs.html_dir")){
                        String diskDir=(String)p.get(key);
                        if(null==diskDir){
                            String noteInfo="When publishing to server disk path, the path must be valid to the OS where JReport Server has been installed.";
                            throw new RptServerException(noteInfo,new NoPrivilegeException(noteInfo));
                        }
                        int htmlDirFolderOption=CSUtil.parseInt((String)p.get("jrs.nonbursting$jrs.to_disk_html_path_type"),0);
                        if (htmlDirFolderOption == 0 && (diskDir.length()>0) &&
                            !resourceManager.checkPermission(uid, diskDir, Permissions.P_WRITE)) {
                            throw new RptServerException("Can not write Html file to path: "+ diskDir,
                                    new NoPrivilegeException("Can not write Html file to path: "+ diskDir));
                        }
                    }
                }
            }
            
            boolean pdfToDisk=CSUtil.getBoolean((String)p.get("jrs.nonbursting$jrs.to_pdf"),false);
            if(pdfToDisk){
                Enumeration enu = p.keys();
                while(enu.hasMoreElements()){
                    String key = (String) enu.nextElement();
                    if(key.startsWith("jrs.nonbursting$jrs.pdf_dir")){
                        String diskDir=(String)p.get(key);
                        if(null==diskDir){
                            String noteInfo="When publishing to server disk path, the path must be valid to the OS where JReport Server has been installed.";
                            throw new RptServerException(noteInfo,new NoPrivilegeException(noteInfo));
                        }
                        int pdfDirFolderOption=CSUtil.parseInt((String)p.get("jrs.nonbursting$jrs.to_disk_pdf_path_type"),0);
                        if (pdfDirFolderOption == 0 && (diskDir.length()>0) &&
                            !resourceManager.checkPermission(uid, diskDir, Permissions.P_WRITE)) {
                            throw new RptServerException("Can not write Pdf file to path: "+ diskDir,
                                    new NoPrivilegeException("Can not write Pdf file to path: "+ diskDir));
                        }
                    }
                }
            }
            
            boolean textToDisk=CSUtil.getBoolean((String)p.get("jrs.nonbursting$jrs.to_text"),false);
            if(textToDisk){
                Enumeration enu = p.keys();
                while(enu.hasMoreElements()){
                    String key = (String) enu.nextElement();
                    if(key.startsWith("jrs.nonbursting$jrs.text_dir")){
                        String diskDir=(String)p.get(key);
                        if(null==diskDir){
                            String noteInfo="When publishing to server disk path, the path must be valid to the OS where JReport Server has been installed.";
                            throw new RptServerException(noteInfo,new NoPrivilegeException(noteInfo));
                        }
                        int textDirFolderOption=CSUtil.parseInt((String)p.get("jrs.nonbursting$jrs.to_disk_text_path_type"),0);
                        if (textDirFolderOption == 0 && (diskDir.length()>0) &&
                            !resourceManager.checkPermission(uid, diskDir, Permissions.P_WRITE)) {
                            throw new RptServerException("Can not write Text file to path: "+ diskDir,
                                    new NoPrivilegeException("Can not write Text file to path: "+ diskDir));
                        }
                    }
                }
            }
            
            boolean excelToDisk=CSUtil.getBoolean((String)p.get("jrs.nonbursting$jrs.to_excel"),false);
            if(excelToDisk){
                Enumeration enu = p.keys();
                while(enu.hasMoreElements()){
                    String key = (String) enu.nextElement();
                    if(key.startsWith("jrs.nonbursting$jrs.excel_dir")){
                        String diskDir=(String)p.get(key);
                        if(null==diskDir){
                            String noteInfo="When publishing to server disk path, the path must be valid to the OS where JReport Server has been installed.";
                            throw new RptServerException(noteInfo,new NoPrivilegeException(noteInfo));
                        }
                        int excelDirFolderOption=CSUtil.parseInt((String)p.get("jrs.nonbursting$jrs.to_disk_excel_path_type"),0);
                        if (excelDirFolderOption == 0 && (diskDir.length()>0) &&
                            !resourceManager.checkPermission(uid, diskDir, Permissions.P_WRITE)) {
                            throw new RptServerException("Can not write Excel file to path: "+ diskDir,
                                    new NoPrivilegeException("Can not write Excel file to path: "+ diskDir));
                        }
                    }
                }
            }
            
            boolean psToDisk=CSUtil.getBoolean((String)p.get("jrs.nonbursting$jrs.to_ps"),false);
            if(psToDisk){
                Enumeration enu = p.keys();
                while(enu.hasMoreElements()){
                    String key = (String) enu.nextElement();
                    if(key.startsWith("jrs.nonbursting$jrs.ps_dir")){
                        String diskDir=(String)p.get(key);
                        if(null==diskDir){
                            String noteInfo="When publishing to server disk path, the path must be valid to the OS where JReport Server has been installed.";
                            throw new RptServerException(noteInfo,new NoPrivilegeException(noteInfo));
                        }
                        int psDirFolderOption=CSUtil.parseInt((String)p.get("jrs.nonbursting$jrs.to_disk_ps_path_type"),0);
                        if (psDirFolderOption == 0 && (diskDir.length()>0) &&
                            !resourceManager.checkPermission(uid, diskDir, Permissions.P_WRITE)) {
                            throw new RptServerException("Can not write PostScript file to path: "+ diskDir,
                                    new NoPrivilegeException("Can not write PostScript file to path: "+ diskDir));
                        }
                    }
                }
            }
            
            boolean rtfToDisk=CSUtil.getBoolean((String)p.get("jrs.nonbursting$jrs.to_rtf"),false);
            if(rtfToDisk){
                Enumeration enu = p.keys();
                while(enu.hasMoreElements()){
                    String key = (String) enu.nextElement();
                    if(key.startsWith("jrs.nonbursting$jrs.rtf_dir")){
                        String diskDir=(String)p.get(key);
                        if(null==diskDir){
                            String noteInfo="When publishing to server disk path, the path must be valid to the OS where JReport Server has been installed.";
                            throw new RptServerException(noteInfo,new NoPrivilegeException(noteInfo));
                        }
                        int rtfDirFolderOption=CSUtil.parseInt((String)p.get("jrs.nonbursting$jrs.to_disk_rtf_path_type"),0);
                        if (rtfDirFolderOption == 0 && (diskDir.length()>0) &&
                            !resourceManager.checkPermission(uid, diskDir, Permissions.P_WRITE)) {
                            throw new RptServerException("Can not write Rich Text Format file to path: "+ diskDir,
                                    new NoPrivilegeException("Can not write Rich Text Format file to path: "+ diskDir));
                        }
                    }
                }
            }
            
            boolean xmlToDisk=CSUtil.getBoolean((String)p.get("jrs.nonbursting$jrs.to_xml"),false);
            if(xmlToDisk){
                Enumeration enu = p.keys();
                while(enu.hasMoreElements()){
                    String key = (String) enu.nextElement();
                    if(key.startsWith("jrs.nonbursting$jrs.xml_dir")){
                        String diskDir=(String)p.get(key);
                        if(null==diskDir){
                            String noteInfo="When publishing to server disk path, the path must be valid to the OS where JReport Server has been installed.";
                            throw new RptServerException(noteInfo,new NoPrivilegeException(noteInfo));
                        }
                        int xmlDirFolderOption=CSUtil.parseInt((String)p.get("jrs.nonbursting$jrs.to_disk_xml_path_type"),0);
                        if (xmlDirFolderOption == 0 && (diskDir.length()>0) &&
                            !resourceManager.checkPermission(uid, diskDir, Permissions.P_WRITE)) {
                            throw new RptServerException("Can not write xml file to path: "+ diskDir,
                                    new NoPrivilegeException("Can not write xml file to path: "+ diskDir));
                        }
                    }
                }
            }
        } catch (Exception ex) {
            ServiceLogger.logError(ex);
            if(ex instanceof RptServerException) {
                throw (RptServerException)ex;
            }else{
                throw new RptServerException(ex.getMessage(),ex);
            }
        }
    }
    
    /**
     * Bursting tasks are checked only for their non-bursting result, and only when
     * jrs.has_nonbursting_result and that result's disk flag are both true. Other tasks are
     * checked when jrs.to_disk is true. The first denied path throws an RptServerException.
     */
    public void checkPublishingPermission(String uid, Properties p) throws RptServerException {
        boolean isBursting=CSUtil.getBoolean((String)p.get("jrs.is_bursting_task"),false);
        boolean hasNonburstingResult=CSUtil.getBoolean((String)p.get("jrs.has_nonbursting_result"),false);
        
        if(isBursting){
            if(hasNonburstingResult){
                boolean stag=CSUtil.getBoolean((String)p.get("jrs.nonbursting$jrs.to_disk"),false);
                if(stag){
                    checkNonburstingDiskPermission(uid,p);
                }
            }
        }else{
            boolean stag=CSUtil.getBoolean((String)p.get("jrs.to_disk"),false);
            if(stag){
                checkDiskPermission(uid, p);
            }
        }
    }
    
    /**
     * Uses jrs.schedule_name and falls back to jrs.task_name. Names longer than 128 characters are
     * logged and rejected with error 600057; a name of exactly 128 characters passes and one of
     * 129 fails.
     */
    private void checkScheduleName(String uid,Properties p) throws RptServerException {
        int max_name_len=128;
        
        String scheduleName=(String)p.getProperty("jrs.schedule_name",p.getProperty("jrs.task_name"));
        
        if(null!=scheduleName&&scheduleName.length()>max_name_len){
            ServiceLogger.logError (scheduleName);
            throw new RptServerException (600057, new Object[] { "Schedule Name", Integer.valueOf(max_name_len)}, null);
         }
        
    }

	/**
	 * Shuts down Quartz, signals both worker threads to end, destroys the trigger manager and
	 * stops the controller. It runs only while started is true, so it acts once per start.
	 */
	public void stop() {
		if(started){
			AccessSchedule.setRestart();
			try {
				scheduler.shutdown();
			} catch (SchedulerException e) {
				ServiceLogger.logError(e);
			}
			
			// shutdown only sets a flag. Each thread sees it at the end of its current pass,
			// within about a second when idle, and this call does not wait for them.
			removeThread.shutdown();
			rescheduleThread.shutdown();
			
            ((TriggerManagerImpl)triggerManager).destroy();
			
            scheduleController.stop();

			started=false;
		}
	}
	
	/**
	 * Stops the service, then releases the scheduler, task manager, resource manager and
	 * controller; the methods that use these references fail afterwards.
	 */
	public void quit() {
        stop();
		
        scheduler=null;
		taskManager=null;
		resourceManager=null;
		
		try {
			scheduleController.finalize();
		} catch (Throwable t) {
			ServiceLogger.logError(t);
		}
		scheduleController=null;
	}

	public boolean equals(Object obj) {
		return false;
	}
    

    /**
     * Writes the task parameters to a new temporary file in the history directory named
     * <queryName>_...<suffix>, using .dparam when a parameter generator is used and .param
     * otherwise, and returns the path given by createCrdParamFile. Returns "" when the task has no
     * parameters.
     */
    private String buildParamFile(Properties p) throws Exception
    {
        String paramFile="";
        if(JRTUtil.hasParameter(p)){
             String queryName=(String)p.get("jrs.query_name");
             String fileName;
             String fileSuffix=null;
             if(ParameterManager.usedParamGen(p)){
                  fileSuffix=".dparam";
             }else{
                  fileSuffix=".param";
             }
             fileName = SchdTools.createTempFile(getResourceManager().getHistDir(), queryName+"_", fileSuffix);
             paramFile=JRTUtil.createCrdParamFile(fileName,p);
        }
        return paramFile;
    }
	
	/**
	 * Queues an id for RemoveScheduledTaskThread and wakes it, so the removal happens later on
	 * that thread.
	 */
	public void addTaskToRemove(String taskId){
		synchronized(tasksToRemove){
			tasksToRemove.add(taskId);
			tasksToRemove.notify();
		}
	}
	
	/**
	 * Drains tasksToRemove. Each pass takes one id under the list's monitor, or waits up to 1 s
	 * when the list is empty, then calls removeScheduledTask outside the lock so that producers
	 * are not blocked. The stopped flag is read under this thread's own monitor after every pass.
	 */
	class RemoveScheduledTaskThread extends Thread{
		private boolean stopped=false;
		
		RemoveScheduledTaskThread(){
			// Named thread in the creating thread's group; like any Java thread, it inherits the
			// creator's daemon status.
			super(Thread.currentThread().getThreadGroup(),"RemoveScheduledTaskThread");
		}
		
		void shutdown(){
			synchronized(this){
				stopped=true;
			}
		}

		public void run() {
			boolean running=true;
	        while(running){
				String taskId=null;
				synchronized(tasksToRemove){
					try {
						taskId=(String)tasksToRemove.removeFirst();
					}catch(NoSuchElementException ex){
						// queue empty: wait for new entries
						try {
							// The timed wait limits how long a shutdown request can go unnoticed.
							// An interrupt is ignored and the loop simply continues.
							tasksToRemove.wait(1000);
						} catch (InterruptedException ex1) {
			            }
					}
				}
				
				if(null!=taskId){
					try {
						removeScheduledTask(taskId);
					}catch(Exception ex){
						ServiceLogger.logError(ex);
					}
				}
	            synchronized(this){
					running=!stopped;
				}
			}
	        ServiceLogger.logDebug(6610015,Thread.currentThread().getName(),6);
		}
	}
	
	/**
	 * Queues a trigger for RescheduleTriggerThread, which stores it in Quartz with rescheduleJob.
	 */
	public void addTriggerToReschedule(JRTrigger trigger){
		synchronized(triggersToReschedule){
			triggersToReschedule.add(trigger);
			triggersToReschedule.notify();
		}
	}
	
	/**
	 * Uses the same loop as RemoveScheduledTaskThread and reschedules each queued trigger outside
	 * the queue's lock. A scheduler error is logged, and that trigger is dropped.
	 */
	class RescheduleTriggerThread extends Thread{
		private boolean stopped=false;
		
		RescheduleTriggerThread(){
			super(Thread.currentThread().getThreadGroup(),"RescheduleTriggerThread");
		}
		
		void shutdown(){
			synchronized(this){
				stopped=true;
			}
		}

		public void run() {
			boolean running=true;
	        while(running){
				JRTrigger trigger=null;
				synchronized(triggersToReschedule){
					try {
						trigger=(JRTrigger)triggersToReschedule.removeFirst();
					}catch(NoSuchElementException ex){
						// queue empty: wait for new entries
						try {
							triggersToReschedule.wait(1000);
						} catch (InterruptedException ex1) {
			            }
					}
				}
				
				if(null!=trigger){
					try {
						scheduler.rescheduleJob(trigger.getName(),trigger.getGroup(),trigger);
					}catch(SchedulerException ex){
						ServiceLogger.logError(ex);
					}
				}
	            synchronized(this){
					running=!stopped;
				}
			}
		}
	}

    /**
     * For a CRD expire trigger, deletes the cached CRD result and returns. On a time trigger's
     * repeated misfire, the task is queued to fire through the controller. A repeat trigger with
     * no next fire time is queued for removal and dropped from the shared maps; otherwise it takes
     * the new next fire time and its misfired flag is cleared.
     */
    public void handleMisfire(JRTrigger trigger) {
        if(trigger instanceof JRCRDExpireQuartzTrigger){
            Properties p=trigger.getTask();
            String catalog = (String)p.get("jrs.catalog");
            String datasourceName = (String)p.get("jrs.data_source_name");
            int queryType = CSUtil.parseInt((String)p.get("jrs.query_type"), 0);
            String queryName = (String)p.get("jrs.query_name");
            ExtCRDManager crdManager = (ExtCRDManager) ((JRRptServer)HttpUtil.getHttpRptServer()).getCRDManager();
            CRDInfoKey key = new CRDInfoKey(catalog, datasourceName, queryType, queryName);
            try {
                crdManager.deleteCRDResult(key);
            } catch (CRDManageException ex) {
                ServiceLogger.logError(ex.getMessage());
            }
            return;
        }
        
        //the first misfire only marks the task; a repeated one is handled below
        String triggerName=trigger.getName();
        // The id must be known to the controller. The misfired flag lives on the controller's
        // trigger, not on the trigger passed in.
        ScheduledTaskImpl task=(ScheduledTaskImpl)scheduleController.getTask(trigger.getTaskID());
        if(!task.getJRTrigger().getMisfired()){
            task.getJRTrigger().setMisfired(true);
            return;
        }
        
        if(trigger instanceof JRTimeQuartzTrigger) {
            ScheduleController.getInstance().addTaskToFire(trigger.getTaskID());
            
            ServiceLogger.logDebug(2610019,new Object[] {triggerName,new Date()},2);
        }else {
            if(null==trigger.getNextFireTime()){ //not rescheduleable
                addTaskToRemove(trigger.getTaskID());
                jrTriggersMap.remove(trigger.getTaskID());
                // The flags entry is removed from the shared map only when the task holds more
                // than one flag.
                if(task.getFlags().size()>1)
                    flagsMap.remove(trigger.getTaskID());
            }else{
                ((JRRepeatQuartzTrigger)task.getJRTrigger()).setNextFireTime(trigger.getNextFireTime());
                // The cast above requires that any non-time trigger reaching this branch with a
                // next fire time is a repeat trigger.
                task.getJRTrigger().setMisfired(false);
                jrTriggersMap.put(trigger.getTaskID(),task.getJRTrigger());
            }
            ServiceLogger.logError(3610020,new Object[]{triggerName,new Date()},3);
        }
    }
    
    /**
     * Records the id with the current time. The scheduledTaskMap listener fires the task once a
     * remote put for that id arrives.
     */
    public void addTaskToRefire(String taskId) {
        synchronized(refireTasks){
            refireTasks.put(taskId,new Long(System.currentTimeMillis()));
        }
    }
}
