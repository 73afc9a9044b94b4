/*
 * Checks ServerEnv against the report home that ReportHomeFixture.start() prepares. The first test
 * reads values taken from the shipped file and the filled-in defaults. The second writes into the
 * shared props object in place, checking that the getters clamp out-of-range values and that
 * modifyProp moves an old key to its new name. Because that object is the one the getters keep
 * reading, the finally block writes fixed values back for every key the test touched.
 */
package jet.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import java.io.File;
import java.io.FileInputStream;
import java.util.Properties;

import jet.cs.ExProperties;

import org.junit.Test;

/**
 * Server settings: ServerEnv.getServerProps() reads bin/server.properties of the report home,
 * fills in the defaults and writes them back, and the ServerEnv getters answer from them.
 */
public class ServerSettingsTest {

    @Test
    public void gettersAnswerFromServerPropertiesAndTheDefaults() throws Exception {
        String home = ReportHomeFixture.start();
        // given in the shipped server.properties
        assertEquals(8080, ServerEnv.getPort());
        assertFalse(ServerEnv.isRMIMonitorEnable());
        assertEquals("defaultRealm", ServerEnv.getActiveRealm());
        // defaults
        assertEquals(8889, ServerEnv.getAdminPort());
        // The getter answers in milliseconds: 170 * 1000 = 170000.
        assertEquals(170 * 1000L, ServerEnv.getReportWaitTimeouts());
        assertEquals(5, ServerEnv.getScheduleTaskInitPriority());
        assertEquals("/jrdhtml", ServerEnv.getJSPWebAppName("jsp.webapp.dhtmlentry"));

        // Reads the file back from disk to show the defaults were written into it: 8889 appears
        // even though the getter only had it as a default.
        Properties saved = new Properties();
        FileInputStream in = new FileInputStream(new File(home, "bin" + File.separator + "server.properties"));
        saved.load(in);
        in.close();
        assertEquals("8080", saved.getProperty("httpserver.port"));
        assertEquals("8889", saved.getProperty("httpserver.admin.port"));
    }

    @Test
    public void gettersKeepTheirBoundsAndOldNamesMoveToNewOnes() throws Exception {
        ReportHomeFixture.start();
        // The same object the getters read, so each setProperty takes effect without a reload.
        ExProperties props = ServerEnv.getServerProps();
        try {
            props.setProperty("resource.result.life", "60");
            // A life of 60 lies below the minimum, so the getter answers MIN_RESULT_LIFE.
            assertEquals(ServerEnv.MIN_RESULT_LIFE, ServerEnv.getResultLife());
            props.setProperty("task.initial.priority.ondemand", "15");
            // The on-demand priority is held to 1..10: 15 gives 10, and 0 gives 1 below.
            assertEquals(10, ServerEnv.getOndemandTaskInitPriority());
            props.setProperty("task.initial.priority.ondemand", "0");
            assertEquals(1, ServerEnv.getOndemandTaskInitPriority());
            props.setProperty("queue.policy", "4");
            // An out-of-range policy of 4 falls back to 0.
            assertEquals(0, ServerEnv.getQueuePolicy());

            // an old key moves to its new name, unless the new name is set already
            props.setProperty("server.timeout", "700");
            // The new key is removed first so the move takes effect: 700 lands under
            // httpserver.timeout and server.timeout is removed.
            props.remove("httpserver.timeout");
            ServerEnv.modifyProp("server.timeout", "httpserver.timeout");
            assertEquals(700, ServerEnv.getTimeout());
            assertNull(props.getProperty("server.timeout"));
            props.setProperty("server.timeout", "900");
            // Now the new name is already set, so the old value 900 is dropped. The timeout stays
            // 700, and the old key is still removed.
            ServerEnv.modifyProp("server.timeout", "httpserver.timeout");
            assertEquals(700, ServerEnv.getTimeout());
            assertNull(props.getProperty("server.timeout"));
        } finally {
            // Fixed values go back into the shared props, which outlive this test.
            props.setProperty("resource.result.life", "86400");
            props.setProperty("task.initial.priority.ondemand", "7");
            props.setProperty("queue.policy", "0");
            props.setProperty("httpserver.timeout", "500");
        }
    }
}
