/*
 * Drives the report server returned by the fixture through its job calls. These cover running the
 * sample report as admin and exporting it to HTML, a refused run by an unknown user, adding and
 * removing a scheduled task, reading the report's parameters and the catalog's data sources, and
 * saving a user preference. Every test uses the same server instance and the same catalog and
 * report paths.
 */
package jet.server.jrserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.FileInputStream;
import java.util.Properties;
import java.util.Vector;

import jet.server.ReportHomeFixture;
import jet.server.api.CatalogInfo;
import jet.server.api.ParamInfo;
import jet.server.api.ReportInfo;
import jet.server.api.RptServerException;
import jet.server.api.UserPreferenceManager;
import jet.server.jrserver.http.JRHttpRptServer;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The jobs of the report server as JRRptServer.init and start join its services (the fixture
 * makes them behind the licence): running and exporting the sample report, scheduling it, reading
 * report and catalog information and keeping a user's preferences.
 */
public class JRRptServerJobsTest {

    private static final String CATALOG = "/SampleReports/SampleReports.cat";

    private static final String REPORT = "/SampleReports/SalesByRegion.cls";

    private static JRHttpRptServer server;

    @BeforeClass
    public static void start() throws Exception {
        server = ReportHomeFixture.server();
    }

    /**
     * Reads a whole file and decodes it as UTF-8. It loops because one read may return fewer bytes
     * than asked, stops early at end of stream, and decodes only the n bytes actually read. The
     * buffer is sized from the file length cast to int.
     */
    private static String read(String file) throws Exception {
        FileInputStream in = new FileInputStream(file);
        try {
            byte[] b = new byte[(int) new File(file).length()];
            int n = 0;
            while (n < b.length) {
                int r = in.read(b, n, b.length - n);
                if (r < 0)
                    break;
                n += r;
            }
            return new String(b, 0, n, "UTF-8");
        } finally {
            in.close();
        }
    }

    @Test
    public void runTheSampleReportAndExportItToHtml() throws Exception {
        assertTrue(server.isStarted());
        Properties props = new Properties();
        // A report parameter is passed as "jrs.param$" plus its name.
        props.put("jrs.param$pRegion", "West");
        String result = server.runReport("admin", CATALOG, REPORT, props);
        assertNotNull(result);
        // runReport returns the name of a temporary result, which is already reported ready once
        // the call returns.
        assertTrue(server.isTempResultReady(result));

        String html = server.exportResultToHTML("admin", result, new Properties());
        assertNotNull(html);
        String text = read(html);
        // The exported text is checked for one string that must appear and one that must not.
        assertTrue(text, text.contains("270"));
        assertFalse(text, text.contains("Cocoa"));
    }

    @Test
    public void runningNeedsTheExecutePermission() throws Exception {
        try {
            // The unknown user is refused with RptServerException rather than a null result.
            server.runReport("nobody", CATALOG, REPORT, new Properties());
            fail("an unknown user ran the report");
        } catch (RptServerException e) {
        }
    }

    @Test
    public void aScheduledTaskIsKeptAndRemoved() throws Exception {
        Properties task = new Properties();
        task.put("jrs.catalog", CATALOG);
        task.put("jrs.report", REPORT);
        task.put("jrs.param$pRegion", "North");
        task.put("jrs.result_type", "1");
        task.put("jrs.launch_type", "1");
        // The single run is set far in the future, so the task stays pending while it is counted
        // and removed.
        task.put("jrs.exe_year", "2099");
        task.put("jrs.exe_month", "1");
        task.put("jrs.exe_day", "1");
        task.put("jrs.exe_hour", "10");
        task.put("jrs.exe_min", "30");
        task.put("jrs.once_apm", "true");
        // The count is compared with the count before, so tasks already kept for admin do not
        // upset the check.
        int before = server.getScheduledTasksByUser("admin").size();
        String id = server.submitScheduledTask("admin", task);
        assertNotNull(id);
        assertEquals(before + 1, server.getScheduledTasksByUser("admin").size());
        Properties kept = server.getScheduledTask(id);
        assertEquals(REPORT, kept.getProperty("jrs.report"));

        assertTrue(server.removeScheduledTask(id));
        // Once removed, the task reads back as null rather than throwing.
        assertNull(server.getScheduledTask(id));
        assertEquals(before, server.getScheduledTasksByUser("admin").size());
    }

    @Test
    public void reportAndCatalogInformation() throws Exception {
        ReportInfo report = server.getReportInfo("admin", CATALOG, REPORT);
        Vector params = report.getParamInfos();
        // The sample report has exactly one parameter, and its catalog has exactly one data
        // source.
        assertEquals(1, params.size());
        assertEquals("pRegion", ((ParamInfo) params.elementAt(0)).getName());

        CatalogInfo catalog = server.getCatalogInfo("admin", CATALOG, -1);
        String[] sources = catalog.getAllDataSource();
        assertEquals(1, sources.length);
        assertEquals("Sales", sources[0]);
    }

    @Test
    public void preferencesAreSavedAndReadBack() throws Exception {
        UserPreferenceManager prefs = server.getUserPreferenceManager();
        Properties mine = new Properties();
        mine.put("page_style", "2");
        prefs.saveUserPreference("admin", mine);
        assertEquals("2", prefs.getUserPreference("admin").getProperty("page_style"));
        // a user who saved none has the defaults
        assertEquals("1", prefs.getUserPreference("someone").getProperty("page_style"));
    }
}
