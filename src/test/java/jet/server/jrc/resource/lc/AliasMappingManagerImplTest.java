/*
 * Checks that the realm's alias mappings go through storage and come back: the manager is given
 * the data service's key and mapping tables and initialised once, then fields for one key are
 * saved under two catalogs and read back after init runs again.
 */
package jet.server.jrc.resource.lc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jet.server.ReportHomeFixture;
import jet.server.ServerEnv;
import jet.server.jrc.JRDataService;
import jet.server.jrc.security.UserDataToolkit;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Alias mappings of the realm, set up as JRRptServer.init sets them up.
 */
public class AliasMappingManagerImplTest {

    private static AliasMappingManagerImpl manager;

    @BeforeClass
    public static void start() throws Exception {
        ReportHomeFixture.start();
        String realm = ServerEnv.getActiveRealm();
        JRDataService data = UserDataToolkit.getDataService(realm);
        manager = AliasMappingManagerImpl.getInstance(realm);
        // The tables are set before init is called.
        manager.setAliasMappingKeyTable(data.getAliasMappingKeyTable(), data.getAliasMappingTable());
        manager.init();
    }

    @Test
    public void mappingsAreSavedAndReadBackByCatalog() throws Exception {
        List fields = new ArrayList();
        fields.add(manager.parseFieldInfo("Revenue", "Orders/Amount", "2",
                new String[] {"/Sales/SampleReports.cat", "Demo", "Orders"}));
        Map mappings = new HashMap();
        mappings.put("Revenue", fields);
        manager.saveAliasMappings(mappings, "/Sales/SampleReports.cat");

        // another catalog's fields for the same key are kept
        List other = new ArrayList();
        other.add(new JRFieldInfo("/Other.cat", "Demo", "Orders", new String[] {"Orders", "Total"}));
        mappings.put("Revenue", other);
        // Saving "Revenue" for /Other.cat keeps the fields saved for /Sales/SampleReports.cat, so
        // after the next init the key holds two fields.
        manager.saveAliasMappings(mappings, "/Other.cat");

        // Init runs again so that the checks below see the mappings as read back, not as they were
        // just handed in.
        manager.init();
        assertTrue(manager.getAllKeys().contains("Revenue"));
        assertEquals(2, manager.getFieldsByKey("Revenue").size());
        // Reading back by catalog returns only that catalog's field for the key.
        List sales = (List) manager.parseAliasMapping("/Sales/SampleReports.cat").get("Revenue");
        assertEquals(1, sales.size());
        JRFieldInfo amount = (JRFieldInfo) sales.get(0);
        assertEquals("Demo", amount.getDataSource());
        assertEquals("Orders", amount.getQuery());
        // The "Orders/Amount" path given to parseFieldInfo comes back split on '/' into its parts.
        assertEquals(Arrays.asList(new String[] {"Orders", "Amount"}), Arrays.asList(amount.getFieldDetails()));
        assertEquals(32, amount.getSignature().length());
    }
}
