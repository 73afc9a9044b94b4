/*
 * Opens the sample catalog, registers it with a freshly started data service under a key made from
 * the catalog file's name and modification time, and asks the creator for the raw query of Sales
 * and Orders with Region. It then sends that query through the same service and reads the result
 * back by the query's id, checking the first column of every row.
 */
package jet.server.schedule.bursting;

import static org.junit.Assert.assertEquals;

import com.mirevo.api.objectmanager.CatalogKey;
import com.mirevo.api.objectmanager.CatalogKeyImp;

import java.io.File;
import java.sql.ResultSet;
import java.util.Date;
import java.util.Properties;

import jet.api.DesignerTest;
import jet.dataengine.api.query.JRawDataQuery;
import jet.dataservice.api.JDataService;
import jet.dataservice.impl.ManagedDataServiceImplTest;
import jet.universe.JetUUniverse;

import org.junit.Test;

/**
 * The query of a data set that bursting runs, made by the creator from the sample catalog and
 * served by the data service.
 */
public class RawDataQueryCreatorImplTest
{
	@Test
	public void createsTheQueryOfTheDataSourceAndQueryItIsGiven() throws Exception
	{
		JDataService service = ManagedDataServiceImplTest.startDataService();
		String folder = DesignerTest.sampleFolder();
		JetUUniverse catalog = JetUUniverse.LoadNoCache(folder, "SampleReports.cat");
		// This same key object is registered with the service on the next line and then handed to
		// createRawDataQuery, so both calls name one catalog entry.
		CatalogKey key = new CatalogKeyImp("SampleReports.cat", new File(folder, "SampleReports.cat").lastModified(), 1);
		service.registCatalog(key, catalog);
		RawDataQueryCreatorImpl creator = new RawDataQueryCreatorImpl(catalog, "Sales", "Orders",
			new String[] {"Region"}, "admin", new Date(), new Properties(), true);
		JRawDataQuery query = creator.createRawDataQuery(service.getQueryFactory(), key, null);
		service.sendQuery(query);
		ResultSet rs = service.getDataResult(query.getQueryId());
		StringBuffer regions = new StringBuffer();
		// Each row adds its first column and a ';', so the seven rows returned give the seven
		// regions of the expected string, in result order.
		while (rs.next())
			regions.append(rs.getString(1)).append(";");
		assertEquals("East;East;East;East;West;West;North;", regions.toString());
	}
}
