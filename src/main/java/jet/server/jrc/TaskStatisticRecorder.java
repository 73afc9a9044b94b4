package jet.server.jrc;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

import jet.cs.CSUtil;
import jet.server.log.ServiceLogger;

/**
 * This class is used to collect tasks and their statistics informations. When a
 * task is submitted, its rptName, rptSource, userName, taskID and submitTime
 * from the Properties will be saved here. When a task is completed, its result
 * pages will be saved. For each report, the first submitTime and the number of
 * times it has been run will be saved.
 */
public class TaskStatisticRecorder {

	/**
	 * One record per report name, one line each, written as '&'-separated escaped fields.
	 */
	private static String FILE_NAME = "taskstats.dat";

	/**
	 * Changes are written only after 10 minutes with no further change. The commit thread checks
	 * every 2 minutes.
	 */
	private static final long SAVE_DELAY = 10 * 60 * 1000; // 10 minutes

	private CommitThread committer;
	
	private long lastChange;
	
	private boolean dirty = false;

	private File file = null;

	private Hashtable records;

	public TaskStatisticRecorder(String storeDir){
		file = new File(storeDir, FILE_NAME);
		try{
			load(file);
			// If loading fails, no commit thread is started, and quit will then fail on the null
			// committer.
			committer = new CommitThread(this, 2 * 60 * 1000);
			committer.setPriority(Thread.MIN_PRIORITY);
			committer.setDaemon(true);
			committer.start();
		}
		catch (IOException ex){
			ServiceLogger.logError(ex, 2);
		}
		
	}

	private void load(File file) throws IOException {
		records = new Hashtable();
		if (!file.exists())
			return;
		BufferedReader in = new BufferedReader(new FileReader(file));
		try {
			String line = null;
			while ((line = in.readLine()) != null) {
				StatisticRecord record = new StatisticRecord(line);
				records.put(record.name, record);
			}
		} finally {
			try {
				in.close();
			} catch (IOException e) {
			}
		}
	}

	public void addTask(Properties jobInfo) {
		String reportName = jobInfo.getProperty("rptName");
		StatisticRecord record = null;
		synchronized (records) {
			record = (StatisticRecord) records.get(reportName); 
			if (record == null) {
				record = new StatisticRecord();
				record.name = reportName;
				// firstSubmitTime is set only when a report is first seen. Later tasks update just
				// the last-run fields.
				record.firstSubmitTime = Long.parseLong(jobInfo
						.getProperty("submitTime"));
				records.put(reportName, record);
			}
		}
		// The record's fields are updated outside the records lock, and only the run counter is
		// synchronized.
		record.increment();
		record.source = jobInfo.getProperty("rptSource");
		record.submitTime = Long.parseLong(jobInfo.getProperty("submitTime"));
		record.taskId = jobInfo.getProperty("taskID");
		record.userName = jobInfo.getProperty("userName");
		lastChange = System.currentTimeMillis();
		dirty = true;
	}

	public void updateTask(String rptName, int totalResultPages) {
		StatisticRecord r = (StatisticRecord) records.get(rptName);
		if (r != null) {
			r.pages = totalResultPages;
		}
		lastChange = System.currentTimeMillis();
		dirty = true;
	}

	public Vector getStatistics() {
		Vector result = new Vector(records.size());
		Enumeration enum_ = records.elements();
		while (enum_.hasMoreElements()) {
			result.add(((StatisticRecord) enum_.nextElement()).toProperties());
		}
		return result;
	}
	
	public void quit(){

		if (dirty){
			dirty = false;
			save();
		}
		// Saves any pending change first, then stops the committer without interrupting it. The
		// committer may still be asleep for up to one interval.
		committer.requestStop();		
		records.clear();
		records = null;
	}

	private boolean shouldSave(){
		if (dirty && System.currentTimeMillis() - lastChange >= SAVE_DELAY)
			return true;
		return false;
	}

	
	private void save() {
		BufferedWriter out = null;

		try {
			if (!file.getParentFile().exists())
				file.getParentFile().mkdir();
			out = new BufferedWriter(new FileWriter(file));
			synchronized (records) {
				Enumeration enum_ = records.elements();
				while (enum_.hasMoreElements()) {
					out.write(enum_.nextElement().toString());
					out.newLine();
				}
			}
			dirty = false;
		} catch (IOException e) {
			ServiceLogger.logError(e);
		} finally {
			if (out != null) {
				try {
					out.flush();
					out.close();
				} catch (IOException e) {
				}
			}
		}
	}

	class CommitThread extends Thread {
		private long interval;
		private TaskStatisticRecorder owner;
		private boolean stopped = false;

		
		public CommitThread(TaskStatisticRecorder owner, long interval) {
			this.interval = interval;
			this.owner = owner;
		}

		public void run() {
			while (!stopped) {
				try {
					sleep(interval);
				} catch (InterruptedException e) {
				}
				if (stopped)
					break;
				if (shouldSave()){
					owner.save();
				}
			}
		}

		void requestStop() {
			stopped = true;
		}		
	}

	class StatisticRecord {
		// report name
		private String name;
		// the first task's Submit time for the report
		private long firstSubmitTime;
		// the number of times this report has been run
		private int runTimes = 0;
		// UserName
		private String userName;
		// current task ID
		private String taskId;
		// last run submitTime
		private long submitTime;
		// last run resultPages
		private int pages = -1;
		// source
		private String source;

		/**
		 * Used by addTask, which fills in the fields itself.
		 */
		private StatisticRecord(){
			
		}
		/**
		 * Parses a line of the statistics file into a StatisticRecord. Lines
		 * written in the older format have no user name field; for them the
		 * user name is set to an empty string.
		 */
		private StatisticRecord(String line) {
			StringTokenizer st = new StringTokenizer(line, "&");
			name = CSUtil.convertEscapes(st.nextToken());
			firstSubmitTime = CSUtil.parseLong(st.nextToken());
			runTimes = CSUtil.parseInt(st.nextToken());
			source = CSUtil.convertEscapes(st.nextToken());
			submitTime = CSUtil.parseLong(st.nextToken());
			taskId = st.nextToken();

			// Seven tokens mean the older format without a user name. Eight tokens include the
			// user name before the page count.
			String lastToken = st.nextToken();
			if (st.hasMoreTokens()) {
				userName = CSUtil.convertEscapes(lastToken);
				pages = CSUtil.parseInt(st.nextToken());
			} else {
				userName = "";
				pages = CSUtil.parseInt(lastToken);
			}
		}

		synchronized void increment() {
			runTimes++;
		}

		public String toString() {
			// The field order here must match the parsing constructor: name, first submit time,
			// run count, source, submit time, task ID, user name, pages.
			return CSUtil.replWithEsc(name) + "&" + firstSubmitTime + "&" + runTimes
					+ "&" + CSUtil.replWithEsc(source) + "&" + submitTime + "&" + taskId
					+ "&" + CSUtil.replWithEsc(userName) + "&" + pages;
		}

		public Properties toProperties() {
			Properties p = new Properties();
			p.put("rptName", name);
			p.put("firstSubmitTime", String.valueOf(firstSubmitTime));
			p.put("runTimesNumber", String.valueOf(runTimes));
			p.put("rptSource", source);
			p.put("submitTime", String.valueOf(submitTime));
			p.put("taskID", taskId);
			p.put("userName", userName);
			p.put("rptPages", String.valueOf(pages));
			return p;
		}
	}
}
