/*
 * Each request first asks the watched report server for its active realm through the admin monitor
 * service. A remote failure drops the cached service, so the next request looks it up again, and
 * this request gets 503. The caller is then checked against that realm before the servlet path
 * selects a page. The task and cluster monitors are kept in fields, created lazily under the
 * servlet's lock and stopped together in destroy. Text taken from tasks and servers is escaped
 * before it goes into the HTML.
 */
package jet.server.monitor.standalone;

import java.io.IOException;
import java.io.PrintWriter;
import java.rmi.RemoteException;
import java.util.Date;
import java.util.Properties;
import java.util.Vector;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import jet.server.api.cluster.Member;
import jet.server.intf.jrs.RemoteMonitorService;
import jet.server.log.ServiceLogger;
import jet.server.monitor.api.InvalidUserSessionException;
import jet.server.monitor.api.task.TaskInfo;
import jet.server.monitor.jrmon.JRMonitorService;
import jet.server.monitor.jrmon.MonitorEnv;
import jet.server.monitor.jrmon.cluster.JRClusterMonitor;
import jet.server.monitor.jrmon.http.JRHttpUserSessionManager;
import jet.server.monitor.jrmon.task.JRTaskMonitor;
import jet.server.util.ServerUtil;

/**
 * The pages of the monitor (bin/mapping.properties maps /login, /tasks and /cluster to it), behind
 * its log-in: an administrator of the active realm of the report server watched logs in with the
 * Basic scheme. /login lists the pages; /tasks shows the waiting, running, finished and failed
 * tasks the task monitor follows, and with export=all|waiting|running|finished|failed (and from,
 * to in ms) the audit records of those tasks as CSV; /cluster shows the servers of the cluster.
 * The monitors start on first use; the task monitor starts again after the server came back.
 */
public class MonitorServlet extends HttpServlet {

	private static final long serialVersionUID = 1L;

	/**
	 * One session manager serves every request of this servlet instance and checks the Basic
	 * credentials.
	 */
	private JRHttpUserSessionManager sessions = new JRHttpUserSessionManager();

	/**
	 * Null until the first tasks request, and stopped in destroy once it exists.
	 */
	private JRTaskMonitor taskMonitor = null;

	private JRClusterMonitor clusterMonitor = null;

	protected void service(HttpServletRequest request, HttpServletResponse response)
			throws ServletException, IOException {
		JRMonitorService service = MonitorEnv.getAdminMonitorService();
		RemoteMonitorService remote = service.getRemoteMonitorService();
		String realm = null;
		try {
			if (remote != null)
				realm = remote.getActiveRealm();
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
			// The realm stays null here, so this request is answered with 503 and the next one
			// looks the service up again.
			service.reset();
		}
		// Covers an unreachable service, a remote failure, and a server that reports no realm.
		if (realm == null) {
			response.sendError(HttpServletResponse.SC_SERVICE_UNAVAILABLE, "The report server "
					+ MonitorEnv.getAdminAddress() + " can not be reached.");
			return;
		}
		try {
			// A failed check sends a challenge for the Basic scheme and this realm; a session
			// exception ends the request with 403 instead.
			if (!sessions.checkLogin(request, realm, new Properties())) {
				sessions.sendUnauthorizedResponse(request, response, "Basic", realm);
				return;
			}
		} catch (InvalidUserSessionException e) {
			response.sendError(HttpServletResponse.SC_FORBIDDEN, e.getMessage());
			return;
		}

		// The mapped path, such as "/tasks"; any path other than /tasks and /cluster gets the list
		// of pages.
		String page = request.getServletPath();
		String export = request.getParameter("export");
		// export is honoured only on /tasks; other pages ignore the parameter.
		if ("/tasks".equals(page) && export != null) {
			String csv = export(getTaskMonitor(service), export, request.getParameter("from"),
					request.getParameter("to"));
			if (csv == null) {
				// An unknown kind such as export=done ends here with 404.
				response.sendError(HttpServletResponse.SC_NOT_FOUND, "No tasks to export: " + export);
				return;
			}
			response.setContentType("text/csv");
			// The file name is the kind followed by "tasks.csv", so export=failed downloads
			// "failedtasks.csv".
			response.setHeader("Content-Disposition", "attachment; filename=\"" + export + "tasks.csv\"");
			response.getWriter().print(csv);
			return;
		}

		response.setContentType("text/html");
		PrintWriter out = response.getWriter();
		out.println("<html><head><title>Report Server Monitor</title></head><body>");
		out.println("<h1>Report Server Monitor: " + MonitorEnv.getAdminAddress() + "</h1>");
		if ("/tasks".equals(page)) {
			// getTaskMonitor may restart a stopped monitor before its four lists are read.
			JRTaskMonitor tasks = getTaskMonitor(service);
			table(out, "Waiting", tasks.getAllWaitingTasks());
			table(out, "Running", tasks.getAllRunningTasks());
			table(out, "Finished", tasks.getAllFinishedTasks());
			table(out, "Failed", tasks.getAllFailedTasks());
		} else if ("/cluster".equals(page)) {
			Member[] servers = getClusterMonitor(service).getServers();
			out.println("<h2>Servers</h2><table border=\"1\"><tr><th>Name</th><th>Host</th><th>Port</th></tr>");
			// A null server array gives a table with only its header row.
			for (int i = 0; servers != null && i < servers.length; i++)
				out.println("<tr><td>" + ServerUtil.escapeHTML(servers[i].getServerName()) + "</td><td>"
						+ ServerUtil.escapeHTML(servers[i].getHost()) + "</td><td>" + servers[i].getPort() + "</td></tr>");
			out.println("</table>");
		} else {
			// Relative links, so they lead to tasks and cluster beside the current path, such as
			// from /login.
			out.println("<ul><li><a href=\"tasks\">Tasks</a> (CSV: <a href=\"tasks?export=all\">all</a>,"
					+ " <a href=\"tasks?export=waiting\">waiting</a>, <a href=\"tasks?export=running\">running</a>,"
					+ " <a href=\"tasks?export=finished\">finished</a>, <a href=\"tasks?export=failed\">failed</a>)</li>"
					+ "<li><a href=\"cluster\">Servers</a></li></ul>");
		}
		out.println("</body></html>");
	}

	/**
	 * Stops the monitors.
	 */
	public synchronized void destroy() {
		// destroy is synchronized with the two getters, so a monitor cannot be created while the
		// others are being stopped.
		if (taskMonitor != null)
			taskMonitor.stop();
		if (clusterMonitor != null)
			clusterMonitor.stop();
	}

	/**
	 * The first call creates and starts the monitor; a later call restarts it if it is no longer
	 * started.
	 */
	private synchronized JRTaskMonitor getTaskMonitor(JRMonitorService service) {
		if (taskMonitor == null) {
			taskMonitor = new JRTaskMonitor(service);
			taskMonitor.start();
		} else if (!taskMonitor.isStarted()) {
			// it stopped when the server did
			taskMonitor.restart();
		}
		return taskMonitor;
	}

	/**
	 * Unlike the task monitor, the cluster monitor is started once and never restarted here.
	 */
	private synchronized JRClusterMonitor getClusterMonitor(JRMonitorService service) {
		if (clusterMonitor == null) {
			clusterMonitor = new JRClusterMonitor(service);
			clusterMonitor.start();
		}
		return clusterMonitor;
	}

	/**
	 * The audit records of the tasks of the kind as CSV, of the tasks submitted from to to (ms)
	 * when both are given; null for an unknown kind or when the records can't be read.
	 */
	private static String export(JRTaskMonitor tasks, String kind, String from, String to) {
		// Both bounds are needed: with only from=1000, the whole list is exported and the bound is
		// ignored. A bound that is not a number throws NumberFormatException from Long.parseLong,
		// out of service.
		boolean all = from == null || to == null;
		long start = all ? 0 : Long.parseLong(from);
		long end = all ? 0 : Long.parseLong(to);
		// Kinds are compared case-sensitively, so "All" is unknown and yields null.
		if (kind.equals("all"))
			return all ? tasks.exportAllTasks() : tasks.exportAllTasks(start, end);
		if (kind.equals("waiting"))
			return all ? tasks.exportWaitingTasks() : tasks.exportWaitingTasks(start, end);
		if (kind.equals("running"))
			return all ? tasks.exportRunningTasks() : tasks.exportRunningTasks(start, end);
		if (kind.equals("finished"))
			return all ? tasks.exportFinishedTasks() : tasks.exportFinishedTasks(start, end);
		if (kind.equals("failed"))
			return all ? tasks.exportFailedTasks() : tasks.exportFailedTasks(start, end);
		return null;
	}

	/**
	 * The title shows the count, such as "Failed (2)"; status and page count are numbers and are
	 * printed without escaping.
	 */
	private static void table(PrintWriter out, String title, Vector tasks) {
		out.println("<h2>" + title + " (" + tasks.size() + ")</h2><table border=\"1\"><tr><th>Task</th>"
				+ "<th>Report</th><th>Catalog</th><th>User</th><th>Status</th><th>Submitted</th>"
				+ "<th>Started</th><th>Finished</th><th>Pages</th></tr>");
		for (int i = 0; i < tasks.size(); i++) {
			TaskInfo task = (TaskInfo) tasks.elementAt(i);
			out.println("<tr><td>" + ServerUtil.escapeHTML(task.getTaskID()) + "</td><td>"
					+ ServerUtil.escapeHTML(task.getReportName()) + "</td><td>"
					+ ServerUtil.escapeHTML(task.getReportSource()) + "</td><td>"
					+ ServerUtil.escapeHTML(task.getUserName()) + "</td><td>" + task.getTaskStatus() + "</td><td>"
					+ time(task.getSubmittedTime()) + "</td><td>" + time(task.getStartedTime()) + "</td><td>"
					+ time(task.getFinishedTime()) + "</td><td>" + task.getReportPages() + "</td></tr>");
		}
		out.println("</table>");
	}

	private static String time(long t) {
		// A time of zero or less gives an empty cell; otherwise the Date text in the server's time
		// zone.
		return t <= 0 ? "" : new Date(t).toString();
	}
}
