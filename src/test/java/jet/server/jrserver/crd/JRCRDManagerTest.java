package jet.server.jrserver.crd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Date;
import java.util.Locale;
import java.util.Vector;

import com.mirevo.api.crd.CRDResult;
import com.mirevo.api.crd.DataResult;
import com.mirevo.api.crd.QueryInformation;
import com.mirevo.api.objectmanager.CatalogKeyImp;

import jet.server.ReportHomeFixture;
import jet.server.api.crd.CRDInfo;
import jet.server.api.crd.CRDInfoKey;
import jet.server.api.PathInfo;

import org.junit.Test;

/**
 * Cached report data: a query of a catalog is kept as a CRD, listed for its user, its result
 * made and stored, and read back as the data of the query.
 */
public class JRCRDManagerTest {
	private static final String CAT = "/SampleReports/SampleReports.cat";

	@Test
	public void aCachedQueryIsListedStoredAndReadBack() throws Exception {
		JRCRDManager crd = ReportHomeFixture.server().getCRDManager();
		// The key and the info are built from the same four values, so the key finds the CRD that
		// is created from the info.
		CRDInfoKey key = new CRDInfoKey(CAT, "Sales", CRDInfo.QUERY_TYPE_QUERY, "Orders");
		CRDInfo info = new CRDInfo(CAT, "Sales", CRDInfo.QUERY_TYPE_QUERY, "Orders");
		info.setLastModified(new Date());
		info.setLoginUser("admin");
		// admin may already hold CRDs from other tests, so only the change in the count is
		// checked.
		int before = crd.listCRDs("admin").size();
		crd.createCRD("admin", info);
		try {
			Vector listed = crd.listCRDs("admin");
			assertEquals(before + 1, listed.size());
			assertNotNull(crd.getCRD("admin", key));

			// The result has to be made here before getCRDResult can read it.
			assertTrue(crd.updateCRDResult(key));
			// the data of the query, as a run of the catalog's current version asks for it
			PathInfo cat = ReportHomeFixture.server().getResourceManager().getPathInfo("admin", CAT);
			QueryInformation query = new QueryInformation(new CatalogKeyImp(CAT, cat.getLastModified(),
					cat.getLatestVersionNumber()), "Orders", 1, "Sales", null, Locale.getDefault());
			// with the data source's own connection (no run-time user, password, URL or JNDI name)
			query.setUser("");
			query.setPwd("");
			query.setJdbcUrl("");
			query.setJndiName("");
			CRDResult result = crd.getCRDResult(query);
			DataResult data = result.generateDataResult();
			InputStream in = data.getStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			// read returns -1 at the end of the stream, which ends the loop.
			for (int n; (n = in.read(buf)) > 0;)
				out.write(buf, 0, n);
			in.close();
			assertTrue(out.size() > 0);
		} finally {
			// Deleting in finally keeps a failed assertion from leaving the CRD listed for later
			// tests.
			crd.deleteCRD("admin", key);
		}
		assertNull(crd.getCRD("admin", key));
		assertEquals(before, crd.listCRDs("admin").size());
	}
}
