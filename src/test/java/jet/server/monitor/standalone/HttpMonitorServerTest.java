/*
 * Tests the HTTP monitor server against the shared report server. start runs once and in this
 * order: it brings up the fixture's server, starts RMI on a free port and registers a
 * RemoteMonitorService there, remakes the event publisher so it registers with that RMI, copies
 * monitorhome to a temporary folder, then starts HttpMonitorServer on a second free port pointed
 * at the RMI port. Page tests go through the get and text helpers with or without a Basic
 * Authorization header. The task-table tests build JRTaskMonitor directly and feed it property
 * sets from event. stop shuts the monitor and the RMI and leaves the server a fresh publisher.
 */
package jet.server.monitor.standalone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;

import jet.cs.ExProperties;
import jet.server.ReportHomeFixture;
import jet.server.jrc.JRRemoteMonitorService;
import jet.server.rmi.RemoteObjectFactory;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The monitor server on its port of this machine: it serves the pages of its web folder (the
 * shipped monitorhome), and its log-in checks users against the realm of the report server it
 * watches, reached over RMI on this machine.
 */
public class HttpMonitorServerTest {

    /**
     * Shared by all tests; created and started once in start.
     */
    private static HttpMonitorServer monitor;

    /**
     * HTTP port of the shared monitor, picked by freePort in start.
     */
    private static int port;

    /**
     * Port of the RMI this class starts; the monitor, and the standalone monitor's settings, look
     * the report server up on it.
     */
    private static int rmiPort;

    /**
     * Binding port 0 lets the system pick an unused port; the socket is closed at once and only
     * the number is returned.
     */
    private static int freePort() throws Exception {
        ServerSocket s = new ServerSocket(0);
        int p = s.getLocalPort();
        s.close();
        return p;
    }

    /**
     * Copies a directory tree recursively; each file is copied in 4096-byte chunks and both
     * streams are closed after the last chunk.
     */
    private static void copy(File from, File to) throws Exception {
        if (from.isDirectory()) {
            to.mkdirs();
            String[] names = from.list();
            for (int i = 0; i < names.length; i++)
                copy(new File(from, names[i]), new File(to, names[i]));
            return;
        }
        InputStream in = new FileInputStream(from);
        OutputStream out = new FileOutputStream(to);
        byte[] b = new byte[4096];
        int n;
        while ((n = in.read(b)) > 0)
            out.write(b, 0, n);
        out.close();
        in.close();
    }

    @BeforeClass
    public static void start() throws Exception {
        // the report server watched, with its monitor service on an RMI port of this machine
        ReportHomeFixture.server();
        String home = ReportHomeFixture.start();
        rmiPort = freePort();
        System.setProperty("java.rmi.server.hostname", "127.0.0.1");
        // Any RMI an earlier test left running is quit first, so init can start on the fresh port;
        // init returns true on success.
        RemoteObjectFactory.quit();
        assertTrue(RemoteObjectFactory.init(rmiPort, home));
        RemoteObjectFactory.register("RemoteMonitorService",
                new JRRemoteMonitorService(ReportHomeFixture.server()));

        // the events of the server go to subscribers on other hosts, as with server.rmimonitor.enable;
        // its publisher is made afresh (a test before may have quit the RMI, which unexports the
        // router registered there)
        jet.server.event.publisher.PublishService.getInstance().destroy();
        jet.server.event.publisher.PublishService.newInstance().registerToManager();

        // createTempFile then delete reserves a unique name that the copy reuses as a directory.
        File monitorHome = File.createTempFile("monitorhome", "");
        monitorHome.delete();
        copy(new File("monitorhome"), monitorHome);
        // monitor.home points the monitor at the copy, so the shipped monitorhome folder is never
        // written to.
        System.setProperty("monitor.home", monitorHome.getPath());

        port = freePort();
        ExProperties settings = new ExProperties();
        settings.setProperty("monitor.service.port", port);
        settings.setProperty("monitor.server.rmiport", rmiPort);
        monitor = new HttpMonitorServer(settings, false);
        monitor.start();
    }

    @AfterClass
    public static void stop() {
        // Null when start failed before the monitor was made.
        if (monitor != null)
            monitor.quitWithoutExit();
        // the RMI this test started (a later init would keep its port); quitting it unexports the
        // publisher's router, so the server gets a fresh publisher
        RemoteObjectFactory.quit();
        jet.server.event.publisher.PublishService.getInstance().destroy();
        jet.server.event.publisher.PublishService.newInstance();
    }

    private static HttpURLConnection get(String path, String authorization) throws Exception {
        return get(port, path, authorization);
    }

    /**
     * Only when an authorization is given is the header set; null makes an anonymous request.
     */
    private static HttpURLConnection get(int port, String path, String authorization) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + port + path).openConnection();
        if (authorization != null)
            c.setRequestProperty("Authorization", authorization);
        return c;
    }

    private static String text(HttpURLConnection c) throws Exception {
        // For 400 and above the body is on the error stream; a missing stream gives an empty
        // string. Each byte becomes one char, so only single-byte text compares as expected.
        InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream();
        StringBuffer sb = new StringBuffer();
        int ch;
        while (in != null && (ch = in.read()) >= 0)
            sb.append((char) ch);
        return sb.toString();
    }

    @Test
    public void servesItsPageOnItsPort() throws Exception {
        HttpURLConnection c = get("/", null);
        assertEquals(200, c.getResponseCode());
        assertTrue(c.getContentType(), c.getContentType().startsWith("text/html"));
        assertTrue(text(c).contains("Report Server Monitor"));
        assertEquals(404, get("/none.htm", null).getResponseCode());
        // no path climbs out of the web folder
        assertEquals(404, get("/a/../../bin/monitor.properties", null).getResponseCode());
    }

    /**
     * One task event. With submit 1000, start 2000 and finish 5000 the wait is 1000 ms and the
     * processing 3000 ms; status 1, 4, 9 and 10 are the values the tests use for waiting, running,
     * completed and failed.
     */
    private static java.util.Properties event(String taskID, int status) {
        java.util.Properties p = new java.util.Properties();
        p.setProperty("taskID", taskID);
        p.setProperty("taskStatus", String.valueOf(status));
        p.setProperty("rptName", "SalesByRegion");
        p.setProperty("taskType", "1");
        p.setProperty("serverName", "local");
        p.setProperty("submitTime", "1000");
        p.setProperty("rptSource", "SampleReports.cat");
        p.setProperty("userName", "admin");
        p.setProperty("runHost", "127.0.0.1");
        p.setProperty("runPort", "x");
        p.setProperty("startTime", "2000");
        p.setProperty("finishTime", "5000");
        p.setProperty("rptPages", "3");
        return p;
    }

    @Test
    public void taskEventsMoveATaskFromWaitingToFinished() throws Exception {
        jet.server.monitor.jrmon.task.JRTaskMonitor tasks = new jet.server.monitor.jrmon.task.JRTaskMonitor(
                jet.server.monitor.jrmon.MonitorEnv.getAdminMonitorService());
        tasks.addTask(0, event("T1", 1));
        assertEquals(1, tasks.getWaitingRptNums());
        // Status 4 moves T1 from the waiting table to the running one, and status 9 then moves it
        // to finished.
        tasks.addTask(1, event("T1", 4));
        assertEquals(0, tasks.getWaitingRptNums());
        assertEquals(1, tasks.getRunningRptNums());
        tasks.addTask(2, event("T1", 9));
        assertEquals(0, tasks.getRunningRptNums());
        assertEquals(1, tasks.getFinishedRptNums());
        jet.server.monitor.api.task.TaskInfo done = tasks.getTaskInfo("T1");
        assertEquals("Completed", done.getTaskStatus());
        assertEquals(3, done.getReportPages());
        assertEquals(3, tasks.getFinishedRptPages());
        // the server's time offset moves the times; the differences stay
        assertEquals(3000, done.getFinishedTime() - done.getStartedTime());
        assertEquals(1, ((jet.server.monitor.jrmon.task.JRTaskStatistic) tasks.getTaskStatistic("SalesByRegion")).getRunTimes());

        // a failure moves the task out of every live table
        tasks.addTask(0, event("T2", 1));
        // Status 10 takes T2 out of the waiting table and adds it to the failed list.
        tasks.addTask(3, event("T2", 10));
        assertEquals(0, tasks.getWaitingRptNums());
        assertEquals(1, tasks.getAllFailedTasks().size());
    }

    @Test
    public void theAverageTimesHoldWhenTheTotalsPassTheIntRange() throws Exception {
        jet.server.monitor.jrmon.task.JRTaskMonitor tasks = new jet.server.monitor.jrmon.task.JRTaskMonitor(
                jet.server.monitor.jrmon.MonitorEnv.getAdminMonitorService());
        // One day in milliseconds, kept as long so 20 days does not overflow.
        long day = 24L * 60 * 60 * 1000;
        for (String id : new String[] {"L1", "L2"}) {
            java.util.Properties done = event(id, 9);
            // Each task runs 20 days: 1,728,000,000 ms. Two of them sum to 3,456,000,000, past
            // Integer.MAX_VALUE (2,147,483,647), yet the average still fits an int.
            done.setProperty("finishTime", String.valueOf(2000 + 20 * day));
            tasks.addTask(0, event(id, 1));
            tasks.addTask(1, event(id, 4));
            tasks.addTask(2, done);
        }
        assertEquals((int) (20 * day), tasks.getAvgProcessTimeByRpt());
        // Waits are 2000 minus 1000 for each task, so the average wait is 1000.
        assertEquals(1000, tasks.getAvgWaitTimeByRpt());
    }

    @Test
    public void aTaskResubmittedWhileRunningIsNotTimed() throws Exception {
        jet.server.monitor.jrmon.task.JRTaskMonitor tasks = new jet.server.monitor.jrmon.task.JRTaskMonitor(
                jet.server.monitor.jrmon.MonitorEnv.getAdminMonitorService());
        tasks.addTask(0, event("S1", 1));
        tasks.addTask(1, event("S1", 4));
        // A second running event for S1 while it runs closes the first copy as finished without
        // timing it, and the new copy waits; both averages stay 0.
        tasks.addTask(9, event("S1", 4));
        assertEquals(1, tasks.getFinishedRptNums());
        assertEquals(1, tasks.getWaitingRptNums());
        assertEquals(0, tasks.getAvgProcessTimeByRpt());
        assertEquals(0, tasks.getAvgWaitTimeByRpt());
    }

    @Test
    public void aTaskResubmittedWhileWaitingLeavesTheWaitingTable() throws Exception {
        jet.server.monitor.jrmon.task.JRTaskMonitor tasks = new jet.server.monitor.jrmon.task.JRTaskMonitor(
                jet.server.monitor.jrmon.MonitorEnv.getAdminMonitorService());
        tasks.addTask(0, event("W1", 1));
        // A second submitted event for W1 likewise counts the first copy as finished and leaves
        // just the new copy waiting.
        tasks.addTask(9, event("W1", 1));
        assertEquals(1, tasks.getFinishedRptNums());
        // only the new copy waits
        assertEquals(1, tasks.getWaitingRptNums());
    }

    @Test
    public void aTaskRenamedToAReportAddsToItsRuns() throws Exception {
        jet.server.monitor.jrmon.task.JRTaskMonitor tasks = new jet.server.monitor.jrmon.task.JRTaskMonitor(
                jet.server.monitor.jrmon.MonitorEnv.getAdminMonitorService());
        java.util.Properties first = event("R1", 1);
        first.setProperty("rptName", "RenamedInto");
        tasks.addTask(0, first);
        java.util.Properties draft = event("R2", 1);
        draft.setProperty("rptName", "Draft");
        tasks.addTask(0, draft);
        // The rename event carries only taskID and rptName. Moving R2 onto RenamedInto adds its
        // run to R1's, giving a run count of 2.
        java.util.Properties rename = new java.util.Properties();
        rename.setProperty("taskID", "R2");
        rename.setProperty("rptName", "RenamedInto");
        tasks.addTask(5, rename);
        assertEquals(2, tasks.getTaskStatistic("RenamedInto").getRunTimes());
    }

    private static String admin() throws Exception {
        // The Basic header encodes "admin:admin" in base64 over ISO-8859-1 bytes.
        return "Basic " + java.util.Base64.getEncoder().encodeToString("admin:admin".getBytes("ISO-8859-1"));
    }

    @Test
    public void logInWithAnAdministratorOfTheWatchedRealm() throws Exception {
        HttpURLConnection anonymous = get("/login", null);
        assertEquals(401, anonymous.getResponseCode());
        // An anonymous request gets 401 with a Basic challenge naming the realm.
        assertTrue(anonymous.getHeaderField("WWW-Authenticate").startsWith("Basic realm="));

        HttpURLConnection wrong = get("/login", "Basic " + java.util.Base64.getEncoder().encodeToString("admin:wrong".getBytes("ISO-8859-1")));
        assertEquals(401, wrong.getResponseCode());

        HttpURLConnection admin = get("/login", admin());
        assertEquals(200, admin.getResponseCode());
        // The logged-in page links to the CSV export of finished tasks.
        assertTrue(text(admin).contains("href=\"tasks?export=finished\""));
        // every page of the monitor asks for the log-in
        assertEquals(401, get("/tasks", null).getResponseCode());
    }

    @Test
    public void theTaskTablesFollowTheServersTasksAndTheAuditExportsAsCsv() throws Exception {
        // the audit records the export reads are kept with server.profiling.enable
        jet.server.profiling.ProfilingServiceImpl profiling = jet.server.profiling.ProfilingServiceImpl.newInstance();
        try {
            // the first look starts the task monitor, which follows the server's task events
            assertTrue(text(get("/tasks", admin())).contains("Finished (0)"));
            java.util.Properties p = new java.util.Properties();
            p.put("jrs.param$pRegion", "West");
            p.put("jrs.task_class", "jet.server.schedule.jrtasks.RunRptTask");
            p.put("jrs.catalog", "/SampleReports/SampleReports.cat");
            p.put("jrs.report", "/SampleReports/SalesByRegion.cls");
            p.put("jrs.to_disk", "true");
            p.put("jrs.to_html", "true");
            p.put("jrs.html_dir", new File(ReportHomeFixture.home(), "temp").getPath() + File.separator);
            p.put("jrs.html", "monitored.html");
            ReportHomeFixture.server().runTask("admin", p);

            String page = "";
            String csv = "";
            long end = System.currentTimeMillis() + 30000;
            // Polls every 200 ms for up to 30 seconds until the page shows one finished task and
            // the CSV names the report, because the task runs on its own and its events arrive
            // later.
            while (System.currentTimeMillis() < end && !(page.contains("Finished (1)") && csv.contains("SalesByRegion"))) {
                Thread.sleep(200);
                page = text(get("/tasks", admin()));
                csv = text(get("/tasks?export=finished", admin()));
            }
            assertTrue(page, page.contains("Finished (1)") && page.contains("Waiting (0)") && page.contains("Running (0)"));
            assertTrue(page, page.contains("<td>/SampleReports/SalesByRegion.cls</td><td>/SampleReports/SampleReports.cat</td>"
                    + "<td>admin</td><td>Completed</td>"));
            // The CSV has tab-separated, quoted fields; a task sent through runTask shows the type
            // "Schedule".
            assertTrue(csv, csv.contains("\"/SampleReports/SalesByRegion.cls\"\t\"/SampleReports/SampleReports.cat\"\t\"Schedule\"\t\"Completed\""));
            assertTrue(get("/tasks?export=finished", admin()).getContentType().startsWith("text/csv"));
            // An unknown export name gets 404.
            assertEquals(404, get("/tasks?export=none", admin()).getResponseCode());
        } finally {
            profiling.destroy();
        }
    }

    @Test
    public void theClusterPageListsTheServersWatched() throws Exception {
        // a server without a cluster is listed alone
        String page = text(get("/cluster", admin()));
        jet.server.jrc.JRMember self = jet.server.cluster.ClusterEnv.getMember();
        // Without a cluster, the page's only row is this member's host and port.
        assertTrue(page, page.contains("<td>" + self.getHost() + "</td><td>" + self.getPort() + "</td>"));
    }

    @Test
    public void aPollAfterTheServerCameAnewLooksItsServiceUpAgain() throws Exception {
        jet.server.monitor.jrmon.JRMonitorService service = jet.server.monitor.jrmon.MonitorEnv.getAdminMonitorService();
        jet.server.monitor.jrmon.cluster.JRClusterMonitor cluster = new jet.server.monitor.jrmon.cluster.JRClusterMonitor(service);
        cluster.update();
        // the report server's monitor service goes and comes anew, as when the server restarts
        java.rmi.server.UnicastRemoteObject.unexportObject(RemoteObjectFactory.getRemoteObject("RemoteMonitorService"), true);
        RemoteObjectFactory.unregister("RemoteMonitorService");
        RemoteObjectFactory.register("RemoteMonitorService", new JRRemoteMonitorService(ReportHomeFixture.server()));
        cluster.update();
        assertEquals(jet.server.ServerEnv.getActiveRealm(), service.getRemoteMonitorService().getActiveRealm());
    }

    @Test
    public void thePagesReachTheServerAgainAfterItCameAnew() throws Exception {
        java.rmi.server.UnicastRemoteObject.unexportObject(RemoteObjectFactory.getRemoteObject("RemoteMonitorService"), true);
        RemoteObjectFactory.unregister("RemoteMonitorService");
        RemoteObjectFactory.register("RemoteMonitorService", new JRRemoteMonitorService(ReportHomeFixture.server()));
        // the request that meets the old link is refused; the next one looks the server up again
        get("/login", admin()).getResponseCode();
        assertEquals(200, get("/login", admin()).getResponseCode());
    }

    @Test
    public void theStandaloneMonitorStartsOnItsHome() throws Exception {
        // A separate copy of monitorhome, so its settings can be changed without touching the
        // shared monitor's copy.
        File home = File.createTempFile("monitorhome", "");
        home.delete();
        copy(new File("monitorhome"), home);
        int standalonePort = freePort();
        ExProperties settings = new ExProperties();
        settings.load(new File(home, "bin/monitor.properties").getPath());
        settings.setProperty("monitor.service.port", standalonePort);
        settings.setProperty("monitor.server.rmiport", rmiPort);
        // The port and RMI port are written back into bin/monitor.properties, where the other JVM
        // reads them from its home.
        settings.save(new File(home, "bin/monitor.properties").getPath(), null);
        // OtherJvm runs JREntMonServer in a separate JVM and passes it monitor.home set to the
        // copy.
        jet.server.OtherJvm standalone = new jet.server.OtherJvm(new String[] { "monitor.home=" + home.getPath() },
                jet.server.monitor.JREntMonServer.class.getName(), new String[0]);
        try {
            long end = System.currentTimeMillis() + 30000;
            int code = 0;
            // Polls every 200 ms for up to 30 seconds; an IOException only means the port is not
            // listening yet.
            while (code != 200 && System.currentTimeMillis() < end) {
                Thread.sleep(200);
                try {
                    code = get(standalonePort, "/", null).getResponseCode();
                } catch (java.io.IOException e) {
                }
            }
            // On failure the message carries the other JVM's output.
            assertEquals(standalone.output(), 200, code);
            // it watches the report server of its settings
            assertTrue(text(get(standalonePort, "/login", admin())).contains("href=\"tasks\""));
        } finally {
            // The other JVM is destroyed even when the test fails.
            standalone.destroy();
        }
    }
}
