/*
 * Checks four scheduling pieces without a running server. JRResultFiles names the result files of
 * each format flag; ResultFolderManager hands out version folders under a temporary directory;
 * CommitRunner calls its Committer on a thread of its own; LaunchableObj runs a TaskIntf and
 * reports its end and failure to termination listeners. The nested Task class plays the task and
 * throws when it holds an error message, and SchdToolsFree removes the temporary folder tree
 * afterwards.
 */
package jet.server.schedule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.Hashtable;
import java.util.Vector;

import jet.cs.TaskIntf;

import org.junit.Test;

/**
 * Rules the tasks and result versions rest on: the files of a result version, the folders new
 * versions go into, commits in a thread of their own, and how a launched task reports its end.
 */
public class ScheduleRulesTest {

	@Test
	public void resultFilesNameEachFormatWritten() {
		// Formats 2, 1 and 4 set bits 4, 2 and 16, giving 0x16; the names come out html, pdf, xls
		// whatever the order added, and removing format 1 takes away bit 2, leaving 0x14.
		JRResultFiles f = new JRResultFiles("/h/0/r_1/r_1", 0, 0, 0, 0, -1);
		f.addFormat(2);
		f.addFormat(1);
		f.addFormat(4);
		assertEquals("[/h/0/r_1/r_1.html, /h/0/r_1/r_1.pdf, /h/0/r_1/r_1.xls]", f.getResultFileNames().toString());
		f.removeFormat(1);
		assertEquals(0x14L, f.getResultFormats());
		assertFalse(f.hasRsdFile());

		// The same bit 4 yields .xlsx here, where the last constructor argument is 14 instead of
		// -1.
		JRResultFiles x = new JRResultFiles("/h/r", 1L << 4, 0, 0, 0, 14);
		assertEquals("/h/r.xlsx", x.getResultFileNames().elementAt(0));

		// The given extension ".RSD" comes back as ".rsd" in the file name.
		JRResultFiles one = new JRResultFiles("/h/s", ".RSD");
		assertTrue(one.hasRsdFile());
		assertEquals("/h/s.rsd", one.getRsdFileName());
		assertEquals(-1, JRResultFiles.getFormat(9));
	}

	@Test
	public void newVersionFoldersFillOneSubFolderAfterTheOther() throws Exception {
		// The temporary file is deleted at once to get an unused path; the manager creates the
		// folders itself, as the isDirectory check shows.
		File dir = File.createTempFile("versions", "");
		dir.delete();
		// With at most 2 results per subfolder, a and b go into 0 and c opens subfolder 1; once
		// 0's count is lowered and rpt_1 deleted, the next name is 0/rpt_1 again.
		ResultFolderManager m = new ResultFolderManager(dir.getPath(), 2);
		String a = m.getNextResultName("rpt");
		String b = m.getNextResultName("rpt");
		String c = m.getNextResultName("rpt");
		String s = File.separator;
		assertEquals(s + "0" + s + "rpt_1", a);
		assertEquals(s + "0" + s + "rpt_2", b);
		assertEquals(s + "1" + s + "rpt_1", c);
		assertTrue(new File(dir, "1" + s + "rpt_1").isDirectory());
		m.decreaseResultAmount(s + "0");
		new File(dir, "0" + s + "rpt_1").delete();
		assertEquals(s + "0" + s + "rpt_1", m.getNextResultName("rpt"));
		SchdToolsFree.delete(dir);
	}

	@Test
	public void aCommitRunnerCommitsAfterAChangeAndOnStop() throws Exception {
		// A one-element array so the anonymous Committer can change the count.
		final int[] commits = {0};
		Committer c = new Committer() {
			public synchronized void commit() {
				commits[0]++;
			}
		};
		CommitRunner r = new CommitRunner(c);
		r.notifyCommit();
		// Waits up to 5 seconds for the runner's own thread to make the first commit.
		long end = System.currentTimeMillis() + 5000;
		while (commits[0] == 0 && System.currentTimeMillis() < end)
			Thread.sleep(20);
		assertEquals(1, commits[0]);
		r.notifyCommit();
		// The count is 2 straight after stop with no waiting, so stop carries out the pending
		// commit before it returns.
		r.stop();
		assertEquals(2, commits[0]);
	}

	/**
	 * Plays a task; run throws IllegalStateException carrying error when one is set, and stopExec
	 * only records that it was called.
	 */
	static class Task implements TaskIntf, Runnable {
		String error = null;
		boolean stopped = false;
		public String getId() { return "t1"; }
		public void setId(String id) { }
		public Object getValue(String key) { return null; }
		public void putValue(String key, Object value) { }
		public Hashtable getTaskContext() { return new Hashtable(); }
		public boolean hasError() { return error != null; }
		public String getErrorMsg() { return error; }
		public void stopExec() { stopped = true; }
		public void stopExec(boolean needUnEx) { stopped = true; }
		public void run() {
			if (error != null)
				throw new IllegalStateException(error);
		}
	}

	@Test
	public void aLaunchedTaskTellsItsEndAndItsFailure() throws Exception {
		final Vector ended = new Vector();
		TerminationListener l = new TerminationListener() {
			public void terminated(Object obj) {
				ended.addElement(obj);
			}
		};
		LaunchableObj ok = new LaunchableObj(new Task(), 0);
		ok.addTerminationListener(l);
		ok.run();
		assertEquals(1, ended.size());
		assertFalse(ok.hasError());
		assertTrue(ok.getStartTime() > 0);

		Task bad = new Task();
		bad.error = "no data";
		// The launch type passed to the constructor comes back from getLaunchType, and the task's
		// exception message becomes the object's message.
		LaunchableObj failed = new LaunchableObj(bad, 8);
		failed.addTerminationListener(l);
		failed.run();
		assertTrue(failed.hasError());
		assertEquals("no data", failed.getMessage());
		assertEquals(8, failed.getLaunchType());

		Task cancelled = new Task();
		cancelled.error = "interrupted";
		LaunchableObj c = new LaunchableObj(cancelled, 0);
		// The object is cancelled and told to stop before run, so the task's stopExec is called
		// and the exception thrown afterwards counts as neither error nor message.
		c.setCanceled();
		c.beforeStopLaunch(Thread.currentThread(), false);
		c.run();
		assertTrue(cancelled.stopped);
		assertFalse(c.hasError());
		assertNull(c.getMessage());
	}
}

class SchdToolsFree {
	/**
	 * Deletes children first, so each folder is empty when it is deleted; listFiles returns null
	 * for a plain file, which ends the recursion.
	 */
	static void delete(File f) {
		File[] files = f.listFiles();
		for (int i = 0; files != null && i < files.length; i++)
			delete(files[i]);
		f.delete();
	}
}
