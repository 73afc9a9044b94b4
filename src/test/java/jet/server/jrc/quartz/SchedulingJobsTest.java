/*
 * Exercises scheduling on the shared server. Submitted tasks run the Counter user task, so tests
 * can wait for runs without producing reports. Trigger rows are read straight from the
 * JR_QRTZ_TRIGGERS table through a realm connection, under the name JR_TRG_ plus the task id.
 * fire() and the CRD test run jobs directly with a JobExecutionContext built from the stored
 * trigger and job, so they need not wait for the real fire time. The tests cover once, daily and
 * immediate schedules, list, enable, disable, copy and delete, files and scripts, missed triggers
 * recovered at start, CRD refresh and expiry, refused submits, and a task that waits on a raised
 * named trigger.
 */
package jet.server.jrc.quartz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Properties;

import jet.server.ReportHomeFixture;
import jet.server.api.RptServerException;
import jet.server.api.UserTask;
import jet.server.api.crd.CRDInfoKey;
import jet.server.api.http.HttpRptServer;
import jet.server.jrserver.JRRptServer;
import jet.server.schedule.ExeTimeInfo;
import jet.server.schedule.SchdTools;

import org.junit.BeforeClass;
import org.junit.Test;
import org.quartz.JobDetail;
import org.quartz.JobExecutionContext;
import org.quartz.Scheduler;
import org.quartz.Trigger;
import org.quartz.spi.TriggerFiredBundle;

/**
 * The scheduling jobs, behind the licence, on the server the fixture builds as JRRptServer.init
 * builds it: schedules now, once and repeating, kept by Quartz in the realm database; a fired
 * trigger runs its task, and so does a named trigger raised through the trigger manager; schedules listed, disabled, enabled, copied and deleted, saved and
 * loaded as files and scripts; then the rules they rest on.
 */
public class SchedulingJobsTest {
	private static final String CAT = "/SampleReports/SampleReports.cat";
	private static final String RPT = "/SampleReports/SalesByRegion.cls";

	private static HttpRptServer server;

	@BeforeClass
	public static void start() throws Exception {
		server = ReportHomeFixture.server();
	}

	/** A user task that counts its runs. */
	public static class Counter implements UserTask, Runnable {
		/**
		 * Shared by all tests and never reset, so each test compares against a count taken before
		 * its own submit.
		 */
		static int runs = 0;

		public void initReportProperties(Properties props) {
		}

		public void initUserTaskProperties(Properties props) {
		}

		/**
		 * Runs on the scheduler's thread; notifyAll wakes awaitRuns, which waits on the same lock.
		 */
		public void run() {
			synchronized (Counter.class) {
				runs++;
				Counter.class.notifyAll();
			}
		}

		static int runs() {
			synchronized (Counter.class) {
				return runs;
			}
		}

		/**
		 * Waits in slices of up to 100 ms until n runs are reached or the time ends, and returns
		 * whether n was reached; callers assert true for a run they expect and false for one that
		 * must not happen in the time.
		 */
		static boolean awaitRuns(int n, long millis) throws InterruptedException {
			long end = System.currentTimeMillis() + millis;
			synchronized (Counter.class) {
				while (runs < n && System.currentTimeMillis() < end)
					Counter.class.wait(100);
				return runs >= n;
			}
		}
	}

	/**
	 * Next calendar year, so a once schedule for January 2 of that year is always still to come.
	 */
	private static final int YEAR = new GregorianCalendar().get(Calendar.YEAR) + 1;

	/**
	 * Launch type 0 runs at once and 1 runs once at the time set below; any other value is put in
	 * as given, and the caller adds its own fields.
	 */
	private static Properties task(int launchType) {
		Properties p = new Properties();
		p.put("jrs.task_class", Counter.class.getName());
		p.put("jrs.catalog", CAT);
		p.put("jrs.report", RPT);
		p.put("jrs.param$pRegion", "West");
		p.put("jrs.launch_type", String.valueOf(launchType));
		if (launchType == 1) {
			p.put("jrs.exe_year", String.valueOf(YEAR));
			p.put("jrs.exe_month", "1");
			p.put("jrs.exe_day", "2");
			p.put("jrs.exe_hour", "10");
			p.put("jrs.exe_min", "30");
		}
		return p;
	}

	private static long jan2(int year) {
		// Local 10:30 on January 2, the same fields task(1) sets; month 0 is January.
		return new GregorianCalendar(year, 0, 2, 10, 30, 0).getTimeInMillis();
	}

	/** The next fire time the job store keeps for the trigger of a task, -1 when none. */
	private static long storedNextFireTime(String taskId) throws Exception {
		// Opens its own realm connection and closes it in finally, so no lookup leaves a
		// connection open.
		Connection c = new QuartzEnv.RealmConnectionProvider().getConnection();
		try {
			PreparedStatement ps = c.prepareStatement(
					"SELECT NEXT_FIRE_TIME FROM JR_QRTZ_TRIGGERS WHERE TRIGGER_NAME = ?");
			ps.setString(1, "JR_TRG_" + taskId);
			ResultSet rs = ps.executeQuery();
			// No row, as after a delete, gives -1.
			return rs.next() ? rs.getLong(1) : -1L;
		} finally {
			c.close();
		}
	}

	@Test
	public void scheduleOnceKeptInTheRealmJobStore() throws Exception {
		String id = server.submitScheduledTask("admin", task(1));
		assertNotNull(id);
		// the time is given to the minute; the milliseconds of the submit stay in it
		assertEquals(jan2(YEAR) / 1000, storedNextFireTime(id) / 1000);
		Properties p = server.getScheduledTask(id);
		// The scheduled task's properties carry the same next run time as the job store.
		assertEquals(jan2(YEAR) / 1000, Long.parseLong(p.getProperty("jrs.next_run_time")) / 1000);
		assertEquals("true", p.getProperty("jrs.is_enabled"));
	}

	@Test
	public void scheduleRepeatingEveryDay() throws Exception {
		// Launch type 8 with days_id 0 and day 1, at 10:30 with is_pm false: every day in the
		// morning.
		Properties p = task(8);
		p.put("jrs.days_id", "0");
		p.put("jrs.day", "1");
		p.put("jrs.hour", "10");
		p.put("jrs.min", "30");
		p.put("jrs.is_pm", "false");
		String id = server.submitScheduledTask("admin", p);
		// Expected next fire: today at 10:30 local time, or tomorrow if that time has already
		// passed.
		GregorianCalendar next = new GregorianCalendar();
		next.set(Calendar.HOUR_OF_DAY, 10);
		next.set(Calendar.MINUTE, 30);
		next.set(Calendar.SECOND, 0);
		next.set(Calendar.MILLISECOND, 0);
		if (next.getTimeInMillis() <= System.currentTimeMillis())
			next.add(Calendar.DATE, 1);
		assertEquals(next.getTimeInMillis(), storedNextFireTime(id));
	}

	@Test
	public void scheduleNowRunsTheTask() throws Exception {
		int before = Counter.runs();
		server.submitScheduledTask("admin", task(0));
		// The immediate schedule runs on another thread; up to 20 s is allowed.
		assertTrue(Counter.awaitRuns(before + 1, 20000));
	}

	/** Fires the trigger of a task as the job store keeps it, the way Quartz runs its job. */
	private static void fire(String taskId) throws Exception {
		Scheduler s = JRSchedulerManger.getInstance().getScheduler();
		// Trigger and job are read back under the names the server gives them.
		Trigger t = s.getTrigger("JR_TRG_" + taskId, "JR_DETAULT_GROUP");
		JobDetail job = s.getJobDetail("JR_JOB_" + taskId, "JR_DETAULT_GROUP");
		Date now = new Date();
		// Runs the job on the test thread with the stored trigger, so the job's own checks, such
		// as the disabled flag, decide whether the task runs.
		new JRTaskJob().execute(new JobExecutionContext(s,
				new TriggerFiredBundle(job, t, null, false, now, now, null, null), new JRTaskJob()));
	}

	@Test
	public void aFiredTriggerRunsTheTaskUnlessDisabled() throws Exception {
		String id = server.submitScheduledTask("admin", task(1));
		int before = Counter.runs();
		fire(id);
		assertTrue(Counter.awaitRuns(before + 1, 20000));
		// a once schedule whose time is still to come stays
		assertNotNull(server.getScheduledTask(id));

		assertTrue(server.disableScheduledTask(id));
		// A second disable of the same task returns false.
		assertFalse(server.disableScheduledTask(id));
		fire(id);
		// Two seconds with no new run shows the disabled task was skipped.
		assertFalse(Counter.awaitRuns(before + 2, 2000));
	}

	@Test
	public void listEnableDisableCopyAndDelete() throws Exception {
		String id = server.submitScheduledTask("admin", task(1));
		int mine = server.getScheduledTasksByUser("admin").size();
		// The list of all schedules holds at least those of admin.
		assertTrue(server.getScheduledTasks().size() >= mine);

		// Each bulk call is expected to return null here, and the enabled flag flips with each
		// call.
		assertNull(server.disableSchedules(new String[] {id}, "admin"));
		assertEquals("false", server.getScheduledTask(id).getProperty("jrs.is_enabled"));
		assertNull(server.enableSchedules(new String[] {id}, "admin"));
		assertEquals("true", server.getScheduledTask(id).getProperty("jrs.is_enabled"));

		assertNull(server.copySchedules(new String[] {id}, "admin"));
		// A copy adds one more schedule for the same user.
		assertEquals(mine + 1, server.getScheduledTasksByUser("admin").size());

		assertNull(server.deleteSchedules(new String[] {id}, "admin"));
		assertNull(server.getScheduledTask(id));
		// Deleting the schedule also removes its trigger row from the job store.
		assertEquals(-1L, storedNextFireTime(id));
		assertEquals(mine, server.getScheduledTasksByUser("admin").size());
	}

	@Test
	public void saveAndLoadAsFileAndScript() throws Exception {
		Properties t = task(1);
		t.put("jrs.schedule_name", "SavedSchedule");
		String id = server.submitScheduledTask("admin", t);

		// The save, the load and the load of a missing file each return a code that is checked as
		// given; the name carries .sch when saving and no extension when loading.
		assertEquals("SLT_PG_212", server.saveScheduledToFile(new String[] {id}, "saved.sch", true));
		// Removed before loading, so the load has to add the schedule back.
		assertTrue(server.removeScheduledTask(id));
		int before = server.getScheduledTasksByUser("admin").size();
		assertEquals("SLT_PG_214", server.loadScheduledFromFile("saved"));
		assertEquals(before + 1, server.getScheduledTasksByUser("admin").size());
		assertEquals("SLT_PG_211", server.loadScheduledFromFile("nosuchfile"));

		// Exports admin's last schedule, the one just loaded.
		String script = server.saveScheduledToScriptFile(new String[] {
				(String) ((Properties) server.getScheduledTasksByUser("admin").lastElement()).get("jrs.task_id")});
		assertTrue(script, script.contains("<task>"));
		assertTrue(server.saveScriptToFile(script, "saved"));
		assertTrue(server.isScriptFileExist("saved"));
		assertTrue(java.util.Arrays.asList(server.getScriptsList()).contains("saved"));
		// The saved file reads back as the same script text.
		assertEquals(script, server.loadScriptFromFile("saved"));

		Properties[] parsed = server.parseScripts(script);
		assertEquals(1, parsed.length);
		assertEquals("SavedSchedule", parsed[0].getProperty("jrs.schedule_name"));
		// Submitted without its old id; each entry of the result is then the new id as a String.
		parsed[0].remove("jrs.task_id");
		Object[] ids = server.submitScheduledTasks("admin", parsed);
		assertTrue(ids[0] instanceof String);
		server.delScriptFile("saved");
		assertFalse(server.isScriptFileExist("saved"));
	}

	/** The scheduling service of the server, as JRRptServer.init made it. */
	private static JRSchedulingServiceQuartzImpl schedulingService() throws Exception {
		// Reads the server's private schdServ field by reflection to reach the service that start
		// would use.
		java.lang.reflect.Field f = JRRptServer.class.getDeclaredField("schdServ");
		f.setAccessible(true);
		return (JRSchedulingServiceQuartzImpl) f.get(server);
	}

	/** A once trigger whose time went by while the server was down, left in the job store. */
	private static String leftMissed(String rerun) throws Exception {
		// The trigger and job go straight to Quartz instead of through submit, which refuses a
		// time that has passed.
		String id = SchdTools.getIdBase();
		Properties p = task(1);
		p.put("jrs.task_id", id);
		p.put("jrs.uid", "admin");
		p.put("jrs.rerun_missed_task", rerun);
		JRTimeQuartzTrigger t = new JRTimeQuartzTrigger("JR_TRG_" + id, "JR_DETAULT_GROUP");
		// An hour in the past, with no zone.
		t.init(p, new ExeTimeInfo(System.currentTimeMillis() - 3600000L, null, 0, false));
		t.setTask(p);
		t.setUid("admin");
		t.setTaskID(id);
		JRSchedulerManger.getInstance().getScheduler().scheduleJob(
				new JobDetail("JR_JOB_" + id, "JR_DETAULT_GROUP", JRTaskJob.class), t);
		return id;
	}

	@Test
	public void missedRunsAreRecoveredAtStart() throws Exception {
		// One missed task asks to be rerun and the other does not.
		String rerun = leftMissed("true");
		String skip = leftMissed("false");
		int before = Counter.runs();
		// what JRRptServer.start runs: the schedules are loaded and the missed triggers checked
		schedulingService().loadSchedules();
		assertTrue(Counter.awaitRuns(before + 1, 20000));
		// Exactly one run: the rerun task ran, and the other did not run within a further second.
		assertFalse(Counter.awaitRuns(before + 2, 1000));
		// a once schedule whose time went by is dropped, run again or not
		assertEquals(-1L, storedNextFireTime(rerun));
		assertEquals(-1L, storedNextFireTime(skip));
		assertNull(server.getScheduledTask(rerun));
	}

	@Test
	public void crdRefreshAndExpirySchedules() throws Exception {
		Properties p = new Properties();
		p.put("jrs.task_class", "jet.server.schedule.jrtasks.PublishCRDTask");
		p.put("jrs.catalog", CAT);
		p.put("jrs.data_source_name", "Sales");
		p.put("jrs.query_type", "0");
		p.put("jrs.query_name", "Orders");
		p.put("jrs.launch_type", "0");
		p.put("jrs.crd_expire", "2");
		p.put("jrs.expire_after_days", "1");
		// a CRD schedule run now refreshes the cached data of the query
		String id = server.submitScheduledTask("admin", p);
		// The cache is read through the manager's private remoteManager field.
		java.lang.reflect.Field f = jet.server.jrserver.crd.JRCRDManager.class.getDeclaredField("remoteManager");
		f.setAccessible(true);
		jet.server.intf.jrs.RemoteCRDManager crd = (jet.server.intf.jrs.RemoteCRDManager) f.get(((JRRptServer) server).getCRDManager());
		// Catalog, data source, query type and query name, the same values the schedule was given.
		CRDInfoKey key = new CRDInfoKey(CAT, "Sales", 0, "Orders");
		try {
			long end = System.currentTimeMillis() + 20000;
			// Polls until the run-now task fills the cache or 20 s pass.
			while (crd.getCRDResult(key) == null && System.currentTimeMillis() < end)
				Thread.sleep(100);
			assertNotNull(crd.getCRDResult(key));
			// its expiry trigger, a day on, removes the cached data when it fires
			Scheduler s = JRSchedulerManger.getInstance().getScheduler();
			Trigger t = s.getTrigger("JR_TRG_CRD_" + id, "JR_DETAULT_GROUP");
			assertTrue(t instanceof JRCRDExpireQuartzTrigger);
			// The next fire is about one day ahead, matching expire_after_days, within 1% of a
			// day.
			assertEquals(1.0, (t.getNextFireTime().getTime() - System.currentTimeMillis()) / 86400000.0, 0.01);
			JobDetail job = s.getJobDetail("JR_JOB_CRD_" + id, "JR_DETAULT_GROUP");
			Date now = new Date();
			// Runs the expiry job directly, as fire() does for task jobs.
			new JRCRDExpireJob().execute(new JobExecutionContext(s,
					new TriggerFiredBundle(job, t, null, false, now, now, null, null), new JRCRDExpireJob()));
			assertNull(crd.getCRDResult(key));
		} finally {
			// The finally removes both the CRD schedule and its expiry trigger, so a failed assert
			// leaves neither behind.
			java.util.Vector ids = new java.util.Vector();
			ids.add(id);
			assertNull(server.deleteCRDSchedules(ids, "admin"));
			JRSchedulerManger.getInstance().getScheduler().unscheduleJob("JR_TRG_CRD_" + id, "JR_DETAULT_GROUP");
		}
	}

	@Test
	public void refusedSchedules() throws Exception {
		Properties past = task(1);
		// Three years back, so the time has passed.
		past.put("jrs.exe_year", String.valueOf(YEAR - 3));
		try {
			server.submitScheduledTask("admin", past);
			fail("a time gone by was scheduled");
		} catch (RptServerException e) {
			// expired
		}
		Properties longName = task(1);
		StringBuffer name = new StringBuffer();
		// 129 characters, one over the 128 allowed.
		for (int i = 0; i < 129; i++)
			name.append('n');
		longName.put("jrs.schedule_name", name.toString());
		try {
			server.submitScheduledTask("admin", longName);
			fail("a name over 128 characters was kept");
		} catch (RptServerException e) {
			// too long
		}
		int before = Counter.runs();
		Properties soon = task(0);
		// A launch type that does not parse as a number.
		soon.put("jrs.launch_type", "soon");
		try {
			server.submitScheduledTask("admin", soon);
			fail("a launch type that is no number was run");
		} catch (RptServerException e) {
			// invalid launch type
		}
		// None of the three refused submits ran the task.
		assertFalse(Counter.awaitRuns(before + 1, 1000));
	}

	@Test
	public void aRaisedTriggerRunsTheSchedulesWaitingOnIt() throws Exception {
		Properties p = task(0);
		p.put("jrs.triggers", "salesLoaded");
		// Even with launch type 0, the task waits for the named trigger salesLoaded.
		p.put("jrs.triggers.logic", "AND");
		String id = server.submitScheduledTask("admin", p);
		int before = Counter.runs();
		// A second with no run shows the task is waiting.
		assertFalse(Counter.awaitRuns(before + 1, 1000));
		server.getTriggerManager().fireTrigger("salesLoaded");
		assertTrue(Counter.awaitRuns(before + 1, 20000));
		// Deleted so no schedule is left waiting on the shared trigger manager.
		assertNull(server.deleteSchedules(new String[] {id}, "admin"));
	}
}
