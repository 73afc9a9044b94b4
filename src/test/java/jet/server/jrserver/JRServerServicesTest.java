/*
 * Checks services that the shared report server from the fixture hands out. These cover the
 * listing of managed services by type, reference-counted owners of temporary results with a
 * timeout sweep, statistics the task auditor keeps for DHTML tasks, profile upkeep restricted to
 * administrators, and browsing the resource tree by user. Tests that change the shared server undo
 * their changes, restoring the timeout and removing the profile in finally blocks.
 */
package jet.server.jrserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.HashMap;
import java.util.List;
import java.util.Properties;
import java.util.Vector;

import jet.server.ReportHomeFixture;
import jet.server.api.RptServerException;
import jet.server.api.TempResultOwnerManager;
import jet.server.jrserver.http.JRHttpRptServer;
import jet.server.service.ServiceManager;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Services the report server makes in JRRptServer.init and start and hands out (the fixture
 * makes them behind the licence): the managed services, the owners of temporary results, the
 * task auditor, the realm's profiles and the resource tree as the server's resource manager
 * gives it.
 */
public class JRServerServicesTest {

    private static JRHttpRptServer server;

    @BeforeClass
    public static void start() throws Exception {
        server = ReportHomeFixture.server();
    }

    @Test
    public void managedServicesAreStartedAndListedByType() throws Exception {
        ServiceManager services = server.getServiceManager();
        // Each type must have exactly one registered service. listServices may return null for a
        // type with none, which is counted as zero here and expected for an unknown type.
        String[] types = {"jet.dataservice.api.JDataService",
                com.mirevo.web.modules.webreport.WebReportService.class.getName(),
                com.mirevo.web.modules.webreport.FileService.class.getName(),
                com.mirevo.web.modules.webreport.HelpService.class.getName(),
                com.mirevo.web.WebOSService.class.getName()};
        for (int i = 0; i < types.length; i++) {
            List list = services.listServices(types[i]);
            assertEquals(types[i], 1, list == null ? 0 : list.size());
        }
        assertNull(services.listServices("no.such.Service"));
    }

    @Test
    public void temporaryResultsAreHeldUntilReleasedOrTimedOut() throws Exception {
        TempResultOwnerManager owners = server.getTempResultOwnerManager();
        // The same owner is registered twice, and it takes two removals before it stops being an
        // owner.
        owners.registerOwner("owner_amy", "result1.rst");
        owners.registerOwner("owner_amy", "result1.rst");
        assertTrue(owners.isOwner("owner_amy", "result1.rst"));
        assertFalse(owners.isOwner("owner_bob", "result1.rst"));
        owners.removeOwner("owner_amy", "result1.rst");
        assertTrue(owners.isOwner("owner_amy", "result1.rst"));
        owners.removeOwner("owner_amy", "result1.rst");
        assertFalse(owners.isOwner("owner_amy", "result1.rst"));

        owners.registerOwner("owner_amy", "result2.rst");
        // With the timeout at -1, the sweep drops the owner of result2. The finally block puts
        // back SchdTools.TIMEOUT so the shared server does not keep the negative value.
        owners.setTimeout(-1);
        try {
            owners.removeOwnersIfTimeout();
        } finally {
            owners.setTimeout(jet.server.schedule.SchdTools.TIMEOUT);
        }
        assertFalse(owners.isOwner("owner_amy", "result2.rst"));
    }

    /**
     * Scans every statistic the task manager holds and returns the first whose rptName matches, or
     * null when none does; the on-demand check relies on the null.
     */
    private static Properties statistic(String report) {
        Vector stats = server.getTaskManager().getAllTaskStatistics();
        for (int i = 0; i < stats.size(); i++) {
            Properties p = (Properties) stats.elementAt(i);
            if (report.equals(p.getProperty("rptName")))
                return p;
        }
        return null;
    }

    @Test
    public void auditedDhtmlTaskIsCountedWithItsPages() throws Exception {
        JRTaskAuditor auditor = (JRTaskAuditor) server.getTaskAuditor();
        String id = auditor.generateTaskID();
        // The DHTML task goes through submitted, report and catalog set, started, then finished at
        // rising times. The 7 passed to taskFinished is read back as rptPages, with a run count of
        // 1.
        auditor.taskSubmitted(id, JRTaskAuditor.DHTML, 1000L, "admin", new HashMap());
        auditor.setTaskReport(id, "AuditedReport.cls");
        auditor.setTaskCatalog(id, "/SampleReports/SampleReports.cat");
        auditor.taskStarted(id, 1001L);
        auditor.taskFinished(id, 1002L, 7);

        Properties stat = statistic("AuditedReport.cls");
        assertEquals("1", stat.getProperty("runTimesNumber"));
        assertEquals("/SampleReports/SampleReports.cat", stat.getProperty("rptSource"));
        assertEquals("7", stat.getProperty("rptPages"));
        // a task of another kind is only told to the event queue
        String other = auditor.generateTaskID();
        auditor.taskSubmitted(other, JRTaskAuditor.ON_DEMAND, 1000L, "admin", new HashMap());
        auditor.setTaskReport(other, "OnDemandOnly.cls");
        auditor.setTaskCatalog(other, "/SampleReports/SampleReports.cat");
        // The on-demand task gets no statistics entry.
        assertNull(statistic("OnDemandOnly.cls"));
    }

    @Test
    public void profilesAreKeptByAnAdministrator() throws Exception {
        JRProfileManager profiles = (JRProfileManager) server.getProfileManager();
        Properties sales = new Properties();
        sales.put("page_style", "3");
        try {
            // addProfile checks its last argument: "nobody" is refused with RptServerException,
            // and admin succeeds.
            profiles.addProfile("SalesDesk", sales, "nobody");
            fail("a user who is no administrator added a profile");
        } catch (RptServerException e) {
        }
        // Once added, the profile is removed in finally, so a failed assertion does not leave
        // SalesDesk on the shared server.
        profiles.addProfile("SalesDesk", sales, "admin");
        try {
            assertTrue(java.util.Arrays.asList(profiles.getAllProfileNames()).contains("SalesDesk"));
            assertEquals("3", profiles.getProfile("SalesDesk").getProperty("page_style"));
            // getProfile returns the saved keys plus the profile's own name under jrs.profile.
            assertEquals("SalesDesk", profiles.getProfile("SalesDesk").getProperty("jrs.profile"));

            Properties changed = new Properties();
            changed.put("page_style", "4");
            // The update replaces page_style, which reads back as "4".
            profiles.updateProfile("SalesDesk", changed, "admin");
            assertEquals("4", profiles.getProfile("SalesDesk").getProperty("page_style"));
        } finally {
            profiles.removeProfile("SalesDesk", "admin");
        }
        assertNull(profiles.getProfile("SalesDesk"));
    }

    /**
     * Maps PathInfo entries to their names, so lists can be compared as plain strings.
     */
    private static Vector names(Vector infos) {
        Vector v = new Vector();
        for (int i = 0; i < infos.size(); i++)
            v.addElement(((jet.server.api.PathInfo) infos.elementAt(i)).getName());
        return v;
    }

    @Test
    public void resourceTreeIsBrowsedThroughTheServer() throws Exception {
        jet.server.api.ResourceManager rm = server.getResourceManager();
        // /SampleReports holds exactly two nodes, one catalog and one report. The catalog and
        // report lists each hold one, compared in Vector.toString's bracketed form.
        Vector nodes = names(rm.getSubnodes("admin", "/SampleReports"));
        assertEquals(2, nodes.size());
        assertTrue(nodes.contains("SampleReports.cat"));
        assertTrue(nodes.contains("SalesByRegion.cls"));
        assertEquals("[SampleReports.cat]", names(rm.getCatalogsInPath("admin", "/SampleReports")).toString());
        assertEquals("[SalesByRegion.cls]", names(rm.getReportsInPath("admin", "/SampleReports")).toString());
        assertTrue(names(rm.getFoldersInPath("admin", "/")).contains("SampleReports"));
        assertTrue(rm.getPathInfo("admin", "/SampleReports/SalesByRegion.cls").isReport());
        try {
            // A user with no rights on the tree is refused with RptServerException.
            rm.getSubnodes("nobody", "/SampleReports");
            fail("an unknown user browsed the tree");
        } catch (RptServerException e) {
        }
    }
}
