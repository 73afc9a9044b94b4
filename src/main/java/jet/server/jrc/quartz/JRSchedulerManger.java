package jet.server.jrc.quartz;

import java.util.Properties;

import org.quartz.JobExecutionContext;
import org.quartz.Scheduler;
import org.quartz.SchedulerException;
import org.quartz.Trigger;
import org.quartz.TriggerListener;
import org.quartz.impl.StdSchedulerFactory;

import jet.server.ServerEnv;
import jet.server.db.core.DatabaseImpl;
import jet.server.intf.jrs.SchedulingService;
import jet.server.log.ServiceLogger;

/**
 * Makes and starts the one Quartz scheduler of the server. Its job store is the JDBC store on
 * the JR_QRTZ_* tables of the realm database (see QuartzEnv), clustered when the server is. A
 * missed time of a task is handed to the scheduling service.
 */
public class JRSchedulerManger
{
	public static final String SCHEDULER_NAME = "JRScheduler";

	private static JRSchedulerManger instance = null;

	private Scheduler scheduler = null;
	private SchedulingService schedulingService = null;

	private JRSchedulerManger()
	{
	}

	public static synchronized JRSchedulerManger getInstance()
	{
		if (instance == null)
			instance = new JRSchedulerManger();
		return instance;
	}

	/** The settings of the Quartz scheduler. */
	Properties getQuartzProperties()
	{
		Properties p = new Properties();
		p.setProperty("org.quartz.scheduler.instanceName", SCHEDULER_NAME);
		// AUTO gives each scheduler instance its own ID, as a clustered JDBC job store needs.
		p.setProperty("org.quartz.scheduler.instanceId", "AUTO");
		p.setProperty("org.quartz.scheduler.skipUpdateCheck", "true");
		p.setProperty("org.quartz.threadPool.class", "org.quartz.simpl.SimpleThreadPool");
		// At most five jobs run at once; further fire times wait for a free thread.
		p.setProperty("org.quartz.threadPool.threadCount", "5");
		p.setProperty("org.quartz.jobStore.class", "org.quartz.impl.jdbcjobstore.JobStoreTX");
		String delegate = "org.quartz.impl.jdbcjobstore.StdJDBCDelegate";
		DatabaseImpl db = QuartzEnv.getDatabase();
		// An HSQL realm database takes the HSQLDB delegate, and every other product the standard
		// one. The choice is made when the scheduler is made, so QuartzEnv must have its database
		// by then.
		if (db != null && db.getProductDBName() != null && db.getProductDBName().toUpperCase().indexOf("HSQL") >= 0)
			delegate = "org.quartz.impl.jdbcjobstore.HSQLDBDelegate";
		p.setProperty("org.quartz.jobStore.driverDelegateClass", delegate);
		// Must match the prefix of the Quartz tables in the realm database.
		p.setProperty("org.quartz.jobStore.tablePrefix", "JR_QRTZ_");
		// Names the data source below, whose connections come from RealmConnectionProvider.
		p.setProperty("org.quartz.jobStore.dataSource", "realm");
		// A fire time more than 60 s late counts as missed: Quartz then calls updateAfterMisfire
		// and the listener's triggerMisfired.
		p.setProperty("org.quartz.jobStore.misfireThreshold", "60000");
		p.setProperty("org.quartz.jobStore.isClustered", String.valueOf(ServerEnv.isClusterEnabled()));
		p.setProperty("org.quartz.dataSource.realm.connectionProvider.class",
			QuartzEnv.RealmConnectionProvider.class.getName());
		return p;
	}

	/** The scheduler, made on the first call (it starts with start()). */
	public synchronized Scheduler getScheduler() throws SchedulerException
	{
		if (scheduler == null) {
			StdSchedulerFactory factory = new StdSchedulerFactory(getQuartzProperties());
			scheduler = factory.getScheduler();
			// Added as a global listener, so the misfires of every trigger reach it.
			scheduler.addGlobalTriggerListener(new MisfireListener());
		}
		return scheduler;
	}

	public synchronized void setSchedulingService(SchedulingService service)
	{
		this.schedulingService = service;
	}

	public synchronized SchedulingService getSchedulingService()
	{
		return schedulingService;
	}

	public void start() throws SchedulerException
	{
		Scheduler s = getScheduler();
		// A scheduler that has already started is not started again.
		if (!s.isStarted())
			s.start();
	}

	/** Stops the scheduler; the next getScheduler() makes a new one. */
	public synchronized void shutdown()
	{
		if (scheduler != null) {
			try {
				// true waits for running jobs to end.
				scheduler.shutdown(true);
			} catch (SchedulerException e) {
				ServiceLogger.logError(e);
			}
			// Cleared even when shutdown failed, so the next getScheduler makes a fresh scheduler.
			scheduler = null;
		}
	}

	/** Hands the missed times of tasks to the scheduling service. */
	class MisfireListener implements TriggerListener
	{
		public String getName()
		{
			return "JRMisfireListener";
		}

		public void triggerFired(Trigger trigger, JobExecutionContext context)
		{
		}

		public boolean vetoJobExecution(Trigger trigger, JobExecutionContext context)
		{
			return false;
		}

		public void triggerMisfired(Trigger trigger)
		{
			SchedulingService service = getSchedulingService();
			// Other triggers, or a scheduling service of another kind, get only Quartz's own
			// misfire handling.
			if (trigger instanceof JRTrigger && service instanceof JRSchedulingServiceQuartzImpl) {
				try {
					((JRSchedulingServiceQuartzImpl)service).handleMisfire((JRTrigger)trigger);
				} catch (Exception e) {
					// Errors are logged and not passed back to Quartz.
					ServiceLogger.logError(e);
				}
			}
		}

		public void triggerComplete(Trigger trigger, JobExecutionContext context, int triggerInstructionCode)
		{
		}
	}
}
