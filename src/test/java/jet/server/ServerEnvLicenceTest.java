/*
 * Checks that every licence check of the server environment refuses in the fixture's report home,
 * where no licence lets one pass. ServerEnv.check must throw a JSRuntimeException whose message
 * names the licence file. ServerEnv.recheck and Env.checkEnv must throw as well, and the cluster
 * licence query must answer false. Each test calls ReportHomeFixture.home() first, so the checks
 * run against that home.
 */
package jet.server;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;

import jet.Env;
import jet.JSRuntimeException;

import org.junit.Test;

/**
 * The start ends in the licence refusal: no licence is shipped, and none lets a check pass.
 */
public class ServerEnvLicenceTest {

    @Test
    public void checkRefusesWithTheLicenceMessage() throws Exception {
        String home = ReportHomeFixture.home();
        try {
            ServerEnv.check();
            fail("ServerEnv.check() passed without a licence");
        } catch (JSRuntimeException e) {
            // The path is built by plain concatenation, so it matches the message only if the home
            // string already ends in a separator.
            String licence = home + "bin" + File.separator + "jslc.dat";
            assertTrue(e.getMessage(), e.getMessage().indexOf(licence) >= 0);
        }
    }

    @Test
    public void everyOtherLicenceCheckRefuses() throws Exception {
        ReportHomeFixture.home();
        try {
            ServerEnv.recheck();
            fail("ServerEnv.recheck() passed");
        } catch (JSRuntimeException e) {
        }
        try {
            Env.checkEnv(null);
            fail("Env.checkEnv passed");
        } catch (JSRuntimeException e) {
        }
        assertFalse(ServerEnv.hasClusterLicense());
    }
}
