/*
 * Checks that JRConfigurationService writes its settings into the server properties file named by
 * ServerEnv, and that a new instance reads them back. It also checks that out-of-range values, or
 * a servlet file that does not exist, are refused without touching that file, and that the
 * configuration cache's catalog limit decides whether a catalog is taken. The first two tests
 * start the report home fixture before building a service; the third gets the running server from
 * the fixture. Each changed setting is put back in a finally block, so later tests in this JVM see
 * the file as it was.
 */
package jet.server.jrserver.cfg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileInputStream;
import java.util.Properties;

import jet.server.ReportHomeFixture;
import jet.server.ServerEnv;

import org.junit.Test;

/**
 * The admin's service settings go to bin/server.properties and are read back from it; the cache
 * settings reach the caches of the engine.
 */
public class JRConfigurationServiceTest {

    /**
     * Reads the properties file from disk again on every call, so assertions see what was saved
     * rather than what any service holds in memory; the stream is closed in finally even when load
     * throws.
     */
    private static Properties file() throws Exception {
        Properties p = new Properties();
        FileInputStream in = new FileInputStream(ServerEnv.getServPropName());
        try {
            p.load(in);
        } finally {
            in.close();
        }
        return p;
    }

    @Test
    public void settingsAreWrittenToServerPropertiesAndReadBack() throws Exception {
        ReportHomeFixture.start();
        JRConfigurationService cfg = new JRConfigurationService();
        // The current port is saved so the finally block can write it back into the shared file.
        int old = cfg.getDashboardPort();
        try {
            cfg.setDashboardPort(9187);
            cfg.setEnableSSL(true);
            assertEquals("9187", file().getProperty("httpserver.dashboard.port"));
            // a new service reads the file
            JRConfigurationService again = new JRConfigurationService();
            assertEquals(9187, again.getDashboardPort());
            assertTrue(again.isEnableSSL());
            // the other settings of the file are kept
            assertEquals("8080", file().getProperty("httpserver.port"));
        } finally {
            cfg.setDashboardPort(old);
            cfg.setEnableSSL(false);
        }
    }

    @Test
    public void invalidValuesAreRefusedAndNotSaved() throws Exception {
        ReportHomeFixture.start();
        JRConfigurationService cfg = new JRConfigurationService();
        int handlers = cfg.getMaxNumberOfHandler();
        // 0 and 70000 both lie outside the TCP port range 1 to 65535, so each is refused; zero
        // handlers, a negative timeout and a servlet file missing from the working folder are
        // refused as well.
        assertFalse(cfg.setPort(0));
        assertFalse(cfg.setPort(70000));
        assertFalse(cfg.setMaxNumberOfHandler(0));
        assertFalse(cfg.setConnectionTimeout(-1));
        assertFalse(cfg.setServletPropertyFileName(new File("no-such-servlet.properties").getPath()));
        // Nothing was saved: the file keeps port 8080, and a newly built service reads the same
        // handler count as before.
        assertEquals("8080", file().getProperty("httpserver.port"));
        assertEquals(handlers, new JRConfigurationService().getMaxNumberOfHandler());
    }

    @Test
    public void cacheSettingsReachTheEngineCaches() throws Exception {
        jet.server.api.admin.cfg.ConfigurationCache cache = ReportHomeFixture.server().getAdminService()
                .getConfigService().getConfigurationCache();
        int size = cache.getMaxCacheCatalogSize();
        java.util.Vector catalog = new java.util.Vector();
        catalog.add(ReportHomeFixture.home() + "jreports" + File.separator + "SampleReports" + File.separator
                + "SampleReports.cat");
        try {
            // With a limit of 0 the single catalog is refused; raised to 5, it is taken and
            // getCachedCatalogs lists exactly one entry.
            cache.setMaxCacheCatalogSize(0);
            // a cache of no catalogs takes none
            assertFalse(cache.setCachedCatalogs(catalog));
            cache.setMaxCacheCatalogSize(5);
            assertTrue(cache.setCachedCatalogs(catalog));
            assertEquals(1, cache.getCachedCatalogs().size());
        } finally {
            // The catalog is unloaded and the old limit restored, so the engine's cache leaves
            // this test as it entered.
            cache.unloadCatalogs(catalog);
            cache.setMaxCacheCatalogSize(size);
        }
    }
}
