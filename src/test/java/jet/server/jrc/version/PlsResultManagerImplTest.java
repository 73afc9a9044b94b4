/*
 * Installs a PlsResultManagerImpl in UserDataToolkit after the report home fixture starts. It then
 * writes a page file under a per-user directory beside a result path, and checks that the manager
 * gives back that file's canonical path and its bytes.
 */
package jet.server.jrc.version;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import jet.server.ReportHomeFixture;
import jet.server.jrc.security.UserDataToolkit;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Page level security pages of a result version, from the manager JRRptServer.init sets.
 */
public class PlsResultManagerImplTest {

    private static String home;

    @BeforeClass
    public static void start() throws Exception {
        home = ReportHomeFixture.start();
        UserDataToolkit.setPlsResultManager(new PlsResultManagerImpl());
    }

    @Test
    public void pageAlreadyExportedBesideTheResultIsServed() throws Exception {
        // Appending "history" with no separator assumes the fixture's home path ends in one. The
        // result file itself is never written; only pls/admin/3.html exists, which the manager
        // must find from the result path, the user and page number 3.
        File run = new File(home + "history" + File.separator + "entry0" + File.separator + "pls");
        File pages = new File(run, "admin"); // the pages of the user admin
        pages.mkdirs();
        FileOutputStream out = new FileOutputStream(new File(pages, "3.html"));
        out.write("page three".getBytes("UTF-8"));
        out.close();

        String result = new File(run, "result.rst").getPath();
        PlsResultManagerImpl manager = UserDataToolkit.getPlsResultManager();
        // Both sides are compared as canonical paths, so differences in how the path is spelled do
        // not matter.
        assertEquals(new File(pages, "3.html").getCanonicalPath(), manager.getHtmlPageFileName("admin", result, 3));
        InputStream in = manager.getHtmlPage("admin", result, 3);
        byte[] buf = new byte[32];
        int n = in.read(buf);
        in.close();
        assertEquals("page three", new String(buf, 0, n, "UTF-8"));
    }
}
