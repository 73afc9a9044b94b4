package jet.rptservice.structurengine.engine;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import com.mirevo.api.objectmanager.CatalogKey;
import com.mirevo.api.objectmanager.CatalogKeyImp;

import java.io.File;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Map;
import java.util.Vector;

import jet.api.DesignerTest;
import jet.cs.jacl.SecurityData;
import jet.dataservice.api.JDataService;
import jet.dataservice.api.adapter.DataFragment;
import jet.dataservice.impl.ManagedDataServiceImplTest;
import jet.formula.ParamDesc;
import jet.reportset.JetRptReportSet;
import jet.rptservice.api.EngineEnv;
import jet.rptservice.api.IDynamicQueryInfoProvider;
import jet.rptservice.api.exception.JRScheduleException;
import jet.server.api.SecurityContext;
import jet.universe.JetUUniverse;
import jet.universe.tools.UniverseTools;
import jet.util.nls.NLSApplyParam;

import org.junit.Before;
import org.junit.Test;

/**
 * The engine of the sample report: its data set's query is built by EngineRawQueryBuilder with
 * the run's parameter values and served by the data service (see ManagedDataServiceImplTest).
 */
public class SReportEngineTest {

	/**
	 * Set fresh by prepare() before each test, so a query closed in one test never carries into
	 * the next.
	 */
	private SReportEngine engine;

	/** The environment of a run by "admin" with the parameter values given. */
	static EngineEnv env(final Map params) {
		// A run by "admin" in English on a single thread, with no security context, security data
		// or NLS parameter, and no where name, where portion or dynamic query provider.
		return new EngineEnv() {
			public Map getParamBuf() {
				return params;
			}

			public boolean isSingleThread() {
				return true;
			}

			public Locale getLocale() {
				return Locale.ENGLISH;
			}

			public String getUserName() {
				return "admin";
			}

			public SecurityContext getSecurityContext() {
				return null;
			}

			public SecurityData getSecurityData() {
				return null;
			}

			public NLSApplyParam getNLSParam() {
				return null;
			}

			public int getLimitedRecordNumber() {
				return -1;
			}

			public String getWhereName(String sourceName, String sql) {
				return null;
			}

			public String getWherePortion(String sourceName, String sql) {
				return null;
			}

			public IDynamicQueryInfoProvider getDynamicQueryInfoProvider() {
				return null;
			}
		};
	}

	@Before
	public void prepare() throws Exception {
		String folder = DesignerTest.sampleFolder();
		JetUUniverse catalog = JetUUniverse.LoadNoCache(folder, "SampleReports.cat");
		// The same key is registered with the service and handed to SRptSetEngine, so the engine
		// finds the catalog under it.
		CatalogKey key = new CatalogKeyImp("SampleReports.cat", 1L, 1);
		JDataService service = ManagedDataServiceImplTest.startDataService();
		service.registCatalog(key, catalog);
		ParamDesc region = UniverseTools.getParamDesc("pRegion", catalog, "Sales");
		// The value goes on the catalog's own ParamDesc, which the map then holds under the
		// parameter's name.
		region.setValue("West", Locale.ENGLISH);
		Map params = new Hashtable();
		params.put("pRegion", region);
		JetRptReportSet set = JetRptReportSet.read(folder + File.separator + "SalesByRegion.cls");
		engine = new SReportEngine(new SRptSetEngine(set, catalog, key, service, env(params)), "SalesByRegion");
	}

	@Test
	public void runsTheReportsDataSetWithTheParameterValues() throws Exception {
		// getData only works after prepareView; the second test shows it throws before.
		engine.prepareView(false);
		DataFragment data = engine.getData("SalesByRegion", null);
		assertArrayEquals(new String[] {"Region", "Product", "Quantity", "Amount"}, data.getColumnNames());
		assertEquals(2, data.getRows().size());
		// Row 1 is the second row; all cells come back as strings, the amount with two decimals.
		assertArrayEquals(new String[] {"West", "Coffee", "9", "270.00"}, (String[]) data.getRows().elementAt(1));
		// The container's data info is the column names as a list, in the same order.
		assertEquals(java.util.Arrays.asList(data.getColumnNames()), engine.getDataContainerDataInfo("SalesByRegion"));
	}

	@Test
	public void valueListsAndClosingFollowTheRowsRead() throws Exception {
		// Before prepareView, getData throws JRScheduleException.
		try {
			engine.getData("SalesByRegion", null);
			fail("data before the view was made ready");
		} catch (JRScheduleException e) {
		}
		engine.prepareView(false);
		// An unknown container gives null rather than an exception.
		assertNull("no such data container", engine.getData("NoContainer", null));
		// Tea comes before Coffee, so the list is not in alphabetical order.
		Vector values = engine.getValueList("Product", 2, null).getRows();
		assertEquals("Tea", ((String[]) values.elementAt(0))[0]);
		assertEquals("Coffee", ((String[]) values.elementAt(1))[0]);
		assertNull("no such column", engine.getValueList("NoColumn", 1, null));
		// Once its query is closed, the container's data throws again, as it did before the view
		// was ready.
		engine.closeQuerys("SalesByRegion");
		try {
			engine.getData("SalesByRegion", null);
			fail("data after its query was closed");
		} catch (JRScheduleException e) {
		}
	}
}
