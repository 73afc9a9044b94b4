/*
 * Runs one report file from the profiling folder of the report home, binding its parameters and
 * connection from the settings, exports the given sheet as HTML to a new temporary file and
 * returns that file's path; the engine is exited whether or not the run succeeds.
 */
package jet.server.profiling.jreport;

import java.io.File;
import java.sql.Connection;
import java.util.Enumeration;
import java.util.Properties;
import java.util.Vector;

import jet.bean.HtmlParameter;
import jet.bean.JREngine;
import jet.server.profiling.ProfilingReport;
import jet.server.schedule.SchdTools;

/**
 * A profiling report of the report home ("profiling/&lt;report file&gt;"): its report sheet is run
 * on the profiling database and written as HTML into the temporary folder.
 */
public class DefProfilingReport implements ProfilingReport
{
	private String profileName;
	private String reportFile;
	private String reportSheet;

	public DefProfilingReport(String profileName, String reportFile, String reportSheet)
	{
		this.profileName = profileName;
		this.reportFile = reportFile;
		this.reportSheet = reportSheet;
	}

	public String getProfileName()
	{
		return profileName;
	}

	public String runReport(Properties dataBinding) throws Exception
	{
		String home = dataBinding.getProperty("jreport.rpthome", "");
		// Adds the separator so that, where it is '/', home "/opt/rpt" and file "tasks.cls" give
		// "/opt/rpt/profiling/tasks.cls"; an empty home leaves the relative path
		// "profiling/tasks.cls".
		if (home.length() > 0 && !home.endsWith(File.separator))
			home += File.separator;
		JREngine engine = new JREngine(home + "profiling" + File.separator + reportFile, null, null, false);
		try {
			Properties values = new Properties();
			for (Enumeration e = dataBinding.keys(); e.hasMoreElements();) {
				Object key = e.nextElement();
				// Strips the prefix, so the key "jrs.param$Year" binds the parameter "Year"; keys
				// that aren't Strings are skipped.
				if (key instanceof String && ((String)key).startsWith("jrs.param$"))
					values.put(((String)key).substring("jrs.param$".length()), dataBinding.get(key));
			}
			engine.setParamValues(values);
			Object con = dataBinding.get("profilingdb.connection");
			if (con instanceof Connection)
				engine.setConnection((Connection)con, true);
			engine.loadReport();
			// A failed run throws with the engine's status and reason; the finally block still
			// exits the engine.
			if (!engine.runReport(reportSheet))
				throw new Exception(engine.getStatus() + ": " + engine.getReason());
			String out = SchdTools.createTempFile(home + "temp", "profiling", ".html");
			engine.exportToHtml(reportSheet, out, new HtmlParameter());
			return out;
		} finally {
			engine.exit();
		}
	}
}
