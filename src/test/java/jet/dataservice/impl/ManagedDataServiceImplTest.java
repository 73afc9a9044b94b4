/*
 * Tests ManagedDataServiceImpl as ManagedServiceFactory makes it, initialised with a stub
 * ServiceEnv. Before each test a fresh service is started, and the sample catalog is loaded and
 * registered under a CatalogKey. ordersOf builds a query on the Orders query of the Sales data
 * source, with the pRegion parameter and the sample report's filter. The tests send it and fetch
 * its ResultSet by query id, which can be done only once. Registration is counted, so a catalog
 * stays available until each registration is undone.
 */
package jet.dataservice.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import com.mirevo.api.crd.QueryInformation;
import com.mirevo.api.objectmanager.CatalogKey;
import com.mirevo.api.objectmanager.CatalogKeyImp;

import java.io.File;
import java.io.ObjectInputStream;
import java.nio.file.Files;
import java.sql.ResultSet;
import java.util.Locale;
import java.util.Properties;
import java.util.Vector;

import jet.api.DesignerTest;
import jet.dataengine.api.DSException;
import jet.dataengine.api.expression.tuple.IBooleanExpression;
import jet.dataengine.api.query.JDataSourceQuery;
import jet.dataengine.api.query.ParameterValueList;
import jet.dataengine.api.query.RawDataQueryOption;
import jet.dataservice.api.JDataService;
import jet.dataservice.api.ManagedServiceFactory;
import jet.formula.ParamDesc;
import jet.reportset.JetRptReportSet;
import jet.server.jrserver.JRRptServer;
import jet.server.service.ServiceEnv;
import jet.universe.JetUUniverse;
import jet.universe.tools.UniverseTools;

import org.junit.Before;
import org.junit.Test;

/**
 * The data service as the service manager makes and starts it, serving the queries of the
 * sample catalog (a report home laid by the fixture, see DesignerTest). The test's service
 * environment has no report server, so the service runs without the CRD manager.
 */
public class ManagedDataServiceImplTest {

	private JDataService service;
	private JetUUniverse catalog;
	private CatalogKey key;

	/** The data service, made and initialized as the service manager does. */
	public static JDataService startDataService() throws Exception {
		final Properties config = new Properties();
		config.setProperty("SingleTread", "true");
		// Each start gets its own new temporary directory, which the stub hands out as the temp
		// path.
		final String temp = Files.createTempDirectory("ds").toString();
		ManagedDataServiceImpl service = (ManagedDataServiceImpl) ManagedServiceFactory.createManagedDataService();
		service.init(new ServiceEnv() {
			public Properties getConfig() {
				return config;
			}

			public JRRptServer getRptServer() {
				return null;
			}

			public String getTempPath() {
				return temp;
			}

			public String getReportHome() {
				return null;
			}
		});
		return service;
	}

	@Before
	public void start() throws Exception {
		service = startDataService();
		String folder = DesignerTest.sampleFolder();
		catalog = JetUUniverse.LoadNoCache(folder, "SampleReports.cat");
		// The key is made from the catalog file's name, its modification time and 1; registCatalog
		// hands back the very key it was given.
		key = new CatalogKeyImp("SampleReports.cat", new File(folder, "SampleReports.cat").lastModified(), 1);
		assertSame(key, service.registCatalog(key, catalog));
	}

	private JDataSourceQuery ordersOf(String region) throws Exception {
		JDataSourceQuery query = service.getQueryFactory().createDataSourceQuery(key);
		query.setDataSourceName("Sales");
		query.setQueryName("Orders");
		ParamDesc param = UniverseTools.getParamDesc("pRegion", catalog, "Sales");
		// A null region selects every value of the parameter instead of one.
		if (region == null)
			param.setAllSelected(true);
		else
			param.setValue(region, Locale.ENGLISH);
		ParameterValueList values = new ParameterValueList();
		values.addParameterValue(param);
		query.setParameterValues(values);
		// the filter of the sample report's data set: Region = pRegion
		String reportSet = new File(new File(catalog.getFullFileName()).getParentFile(), "SalesByRegion.cls").getPath();
		// The expression is taken from the report's data set and cast to IBooleanExpression, so
		// the query narrows its rows the way the report does.
		query.setFilters((IBooleanExpression) JetRptReportSet.read(reportSet).getReport("SalesByRegion").getDataSet()
			.getIExpression(true));
		return query;
	}

	private static String rows(ResultSet rs) throws Exception {
		StringBuffer sb = new StringBuffer();
		while (rs.next()) {
			// JDBC columns start at 1; each row becomes its values joined by commas and ended by
			// ';', so an empty result gives "".
			for (int i = 1; i <= rs.getMetaData().getColumnCount(); i++)
				sb.append(i == 1 ? "" : ",").append(rs.getString(i));
			sb.append(";");
		}
		return sb.toString();
	}

	@Test
	public void servesACatalogQueryWithItsParameterWherePortionAndColumns() throws Exception {
		JDataSourceQuery query = ordersOf("East");
		// The where portion is added on top of the parameter filter, and the mapping names pick
		// the columns and set their order.
		query.setWherePortion("Amount >= 50");
		query.setMappingNames(new String[] {"Product", "Amount"});
		service.sendQuery(query);
		assertEquals("Coffee,120.00;Cocoa,63.00;", rows(service.getDataResult(query.getQueryId())));
	}

	@Test
	public void aParameterOfAllValuesAndTheNoRecordOptionDecideTheRows() throws Exception {
		JDataSourceQuery all = ordersOf(null);
		all.setMappingNames(new String[] {"Region"});
		service.sendQuery(all);
		// With all values selected there are seven rows across three regions; only Region is
		// mapped.
		assertEquals("East;East;East;East;West;West;North;", rows(service.getDataResult(all.getQueryId())));

		JDataSourceQuery none = ordersOf(null);
		RawDataQueryOption option = new RawDataQueryOption();
		// The same query with the no-record option returns no rows.
		option.setNoRecord(true);
		none.setOption(option);
		service.sendQuery(none);
		assertEquals("", rows(service.getDataResult(none.getQueryId())));
	}

	@Test
	public void aResultIsFetchedOnceAndACatalogStaysUntilEachRegistrationIsUndone() throws Exception {
		JDataSourceQuery query = ordersOf("West");
		service.sendQuery(query);
		service.getDataResult(query.getQueryId());
		try {
			// The first fetch used up the result, so a second fetch throws DSException.
			service.getDataResult(query.getQueryId());
			fail("a result was fetched twice");
		} catch (DSException e) {
		}

		// A second registration of the same key is counted, so the one unregister that follows
		// leaves the catalog in place and the West query still returns its two rows.
		service.registCatalog(key, catalog);
		service.unregistCatalog(key);
		JDataSourceQuery again = ordersOf("West");
		again.setCatalog(null);
		service.sendQuery(again);
		assertEquals(2, count(service.getDataResult(again.getQueryId())));
		service.unregistCatalog(key);
		try {
			// The fixture's registration was undone on the line above, so one more unregister than
			// registrations throws.
			service.unregistCatalog(key);
			fail("a catalog was unregistered more often than registered");
		} catch (DSException e) {
		}
	}

	private static int count(ResultSet rs) throws Exception {
		int n = 0;
		while (rs.next())
			n++;
		return n;
	}

	@Test
	public void describedQueryGivesItsRowsAsADataResult() throws Exception {
		QueryInformation info = new QueryInformation(key, "Orders", 1, "Sales", null, Locale.ENGLISH);
		DataResultImpl result = (DataResultImpl) service.getDataResult(info);
		// The described query's rows arrive as a serialized Vector: a header row whose first
		// column is Region, then the seven order rows, so 1 + 7 = 8.
		assertEquals(1, result.getType());
		Vector rows = (Vector) new ObjectInputStream(result.getStream()).readObject();
		assertEquals("Region", ((String[]) rows.elementAt(0))[0]);
		assertEquals(8, rows.size());
	}
}
