/*
 * Drives TaskEventHandler with three TaskManager topic events per task, submitted then running
 * then completed, all built from one property set. It checks the finished count and that the
 * averages stay exact when the summed process time of two 20-day tasks passes the int range.
 */
package jet.server.profiling.jreport.performance.monitor;

import static org.junit.Assert.assertEquals;

import java.util.Properties;

import jet.server.event.TopicEventImpl;

import org.junit.Test;

/**
 * The performance monitor's handler of the task manager's events: the tasks it follows and the
 * average times of the finished ones.
 */
public class TaskEventHandlerTest
{
	/**
	 * One day in milliseconds, as long so multiples do not overflow.
	 */
	private static final long DAY = 24L * 60 * 60 * 1000;

	private static void run(TaskEventHandler handler, String taskID, long submit, long start, long finish)
	{
		Properties p = new Properties();
		p.setProperty("taskID", taskID);
		p.setProperty("rptName", "SalesByRegion");
		p.setProperty("taskType", "1");
		p.setProperty("serverName", "local");
		p.setProperty("rptSource", "SampleReports.cat");
		p.setProperty("userName", "admin");
		p.setProperty("runPort", "8888");
		p.setProperty("rptPages", "1");
		p.setProperty("submitTime", String.valueOf(submit));
		p.setProperty("startTime", String.valueOf(start));
		p.setProperty("finishTime", String.valueOf(finish));
		p.setProperty("taskStatus", String.valueOf(JRTaskInfo.SUBMITED));
		// The same Properties is reused; only taskStatus changes between the three events.
		handler.process(new TopicEventImpl("TaskManager", 0, p));
		p.setProperty("taskStatus", String.valueOf(JRTaskInfo.RUNNING));
		handler.process(new TopicEventImpl("TaskManager", 1, p));
		p.setProperty("taskStatus", String.valueOf(JRTaskInfo.COMPLETED));
		handler.process(new TopicEventImpl("TaskManager", 2, p));
	}

	@Test
	public void averagesHoldWhenTheTotalsPassTheIntRange()
	{
		TaskEventHandler handler = new TaskEventHandler();
		// Wait is start minus submit, one day; process is finish minus start, 20 days. The two
		// tasks' total process time is 3,456,000,000 ms, past Integer.MAX_VALUE.
		run(handler, "T1", 1000, 1000 + DAY, 1000 + 21 * DAY);
		run(handler, "T2", 1000, 1000 + DAY, 1000 + 21 * DAY);
		assertEquals(2, handler.getFinishedRptNums());
		assertEquals((int)(20 * DAY), handler.getAvgProcessTimeByRpt());
		assertEquals((int)DAY, handler.getAvgWaitTimeByRpt());
	}
}
