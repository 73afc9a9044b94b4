/*
 * Drives Designer on a private copy of the sample catalog folder: it creates or opens a report set
 * through string handles, edits it, and closes it. closeReportSet writes the .cls file, which the
 * tests then read back through JetRptReportSet and its properties. Refused calls give null with a
 * reason in getError, or throw DesignerErrorException, depending on the call. The CatalogAPI comes
 * from the designer and saves catalog settings to the .cat file.
 */
package jet.api;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import guitools.toolkit.Unit;

import java.io.File;
import java.io.FileInputStream;
import java.util.Properties;
import java.util.Vector;

import jet.controls.JetNumber;
import jet.reportset.JetRptReport;
import jet.reportset.JetRptReportSet;
import jet.server.ReportHomeFixture;
import jet.universe.JetUResourceContainer;

import org.junit.Before;
import org.junit.Test;

/**
 * The designer on the sample catalog of a report home laid by the fixture. The designer's
 * factory refuses without a licence (Env.checkEnv), so the tests begin with the designer the
 * factory would make, as the server's own start (ServerEnvBuilder) makes one.
 */
public class DesignerTest {

	/**
	 * A new copy for each test, so report sets written by one test are not seen by the next.
	 */
	private String folder;
	private Designer designer;

	/**
	 * The sample folder of the fixture's report home, copied to a folder of its own so that the
	 * report sets made here do not show in the shared home.
	 */
	public static String sampleFolder() throws Exception {
		File from = new File(ReportHomeFixture.home() + "jreports" + File.separator + "SampleReports");
		File to = java.nio.file.Files.createTempDirectory("designer").toFile();
		// Copies only the top-level entries; for a subfolder, Files.copy makes an empty folder.
		String[] names = from.list();
		for (int i = 0; i < names.length; i++)
			java.nio.file.Files.copy(new File(from, names[i]).toPath(), new File(to, names[i]).toPath());
		// deleteOnExit deletes in the reverse order of registration, so the files registered after
		// the folder go first and leave it empty for its turn.
		to.deleteOnExit();
		for (int i = 0; i < names.length; i++)
			new File(to, names[i]).deleteOnExit();
		return to.getPath();
	}

	@Before
	public void openCatalog() throws Exception {
		folder = sampleFolder();
		designer = new Designer(folder, "SampleReports");
	}

	private static double inches(Object property) {
		// A property's value in report units is read from its unit string and turned into inches.
		return Unit.convertUnitToInch(Integer.parseInt(((JetNumber) property).toUnitString()));
	}

	/** The calls CreateReport makes for a table report: a group, a sort, details and a summary. */
	@Test
	public void buildsATableReportAndReadsItBack() throws Exception {
		CatalogAPI catalog = designer.getCatalogAPI();
		assertFalse(designer.isReportExist("Orders"));
		String set = designer.createReportSet("Orders");
		String report = designer.addReport(set, "report1");
		designer.set(report, "DisplayName", "Orders by region");
		String page = designer.insertPage(report);
		// The printable width is the page width less both margins, 7.5 inches for a new page here.
		double content = inches(designer.getObj(page).nameToProperty("Width"))
			- inches(designer.getObj(page).nameToProperty("LeftMargin"))
			- inches(designer.getObj(page).nameToProperty("RightMargin"));
		assertEquals(7.5, content, 0.001);
		assertEquals(2, designer.getHandles(page).length);

		String view = catalog.getBLViewHandles("Sales", CatalogAPI.BUSINESS_VIEW)[0];
		// The data source is the name of the container that holds the first business view named
		// Sales.
		String source = ((JetUResourceContainer) catalog.getObj(catalog.getParent(view))).name.get();
		String dataset = designer.addDataset(set, "Sales", source, "dataset1", "Orders View", 4);
		// addDataset gives null on failure, so the error text serves as the assertion message.
		assertNotNull(designer.getError(), dataset);
		String body = designer.getHandles(report, Designer.BODY, -1)[0];
		assertTrue(designer.insertPageStartEnd(page, body, 0, 0));
		String title = designer.insertField(body, null, null, 0x0a, 0);
		designer.set(title, "Text", "Orders");

		// Groups on Region, descending; within a group the rows are sorted by Product, ascending,
		// and the group footer shows Amount.
		TableGroupInfo group = new TableGroupInfo("Region", null, TableGroupInfo.DESCENDING, -1);
		group.addSortInfo(new SortInfo("Product", SortInfo.ASCENDING));
		TableHeaderFooterInfo groupFooter = new TableHeaderFooterInfo(new Vector());
		groupFooter.addDisplayInfo(new DisplayFieldInfo("Amount", null, "Amount", null));
		group.addFooterInfo(groupFooter);
		Vector details = new Vector();
		String[] fields = {"Product", "Quantity"};
		for (int i = 0; i < fields.length; i++) {
			DisplayFieldInfo field = new DisplayFieldInfo(fields[i], null, fields[i], null);
			field.setWidth(2);
			details.add(field);
		}
		group.addChild(new TableDetailInfo(details, false, false, false));
		Vector top = new Vector();
		top.add(group);
		TableTemplateInfo template = new TableTemplateInfo(dataset, new TableHeaderFooterInfo(new Vector()),
			new TableHeaderFooterInfo(new Vector()), top, false);
		// Before any width is set, the table measures the two 2-inch detail fields plus 1.25
		// inches more, 5.25 in all.
		assertEquals(1.25 + 2 + 2, designer.getTableWidth(body, template), 0.001);
		// Stretches the table to the 7.5-inch content width found above.
		template.setWidth(content);
		String table = designer.insertTable(body, template, false);
		assertTrue(designer.setDefaultFormat(table));
		assertTrue(designer.closeReportSet());

		String file = folder + File.separator + "Orders.cls";
		JetRptReport read = JetRptReportSet.read(file).getReport("report1");
		assertEquals("Orders by region", read.getDisplayName());
		assertEquals("Orders", read.getTitle());
		assertEquals("Orders", read.getDataSet().getQueryName());
		assertArrayEquals(fields, read.getColumns());
		assertArrayEquals(new String[] {"Amount"}, read.getSumColumns());
		Properties keys = JetRptReportSet.readProperties(file);
		assertEquals("Region", keys.getProperty("report1.groups"));
		// The sort lists the group key with its direction first, and then the group's own sort.
		assertEquals("Region desc,Product asc", keys.getProperty("report1.sort"));
	}

	/** A label put in the body before the data set is added stays in the rebuilt report. */
	@Test
	public void aLabelInsertedBeforeTheDataSetIsKept() throws Exception {
		CatalogAPI catalog = designer.getCatalogAPI();
		String set = designer.createReportSet("Early");
		String report = designer.addReport(set, "report1");
		String title = designer.insertField(designer.getHandles(report, Designer.BODY, -1)[0], null, null, Designer.LABEL, 0);
		designer.set(title, "Text", "Early orders");
		String view = catalog.getBLViewHandles("Sales", CatalogAPI.BUSINESS_VIEW)[0];
		String source = ((JetUResourceContainer) catalog.getObj(catalog.getParent(view))).name.get();
		assertNotNull(designer.getError(), designer.addDataset(set, "Sales", source, "dataset1", "Orders View", 4));
		assertTrue(designer.closeReportSet());

		assertEquals("Early orders", JetRptReportSet.read(folder + File.separator + "Early.cls").getReport("report1").getTitle());
	}

	/** An existing report set is opened, edited and written back with the rest of it kept. */
	@Test
	public void editsAnExistingReportSet() throws Exception {
		String file = folder + File.separator + "SalesByRegion.cls";
		// setObject takes a report set already read from the file and returns a handle to edit it
		// by.
		String set = designer.setObject(JetRptReportSet.read(file));
		String report = designer.getHandles(set, Designer.REPORT, 0)[0];
		assertTrue(designer.set(report, "DisplayName", "Regional sales"));
		assertTrue(designer.closeReportSet());

		JetRptReport read = JetRptReportSet.read(file).getReport("SalesByRegion");
		assertEquals("Regional sales", read.getDisplayName());
		assertArrayEquals(new String[] {"Region", "Product", "Quantity", "Amount"}, read.getColumns());
		// Columns and filter are untouched by the edit and must survive the write.
		assertEquals("Region=pRegion", JetRptReportSet.readProperties(file).getProperty("SalesByRegion.filter"));
	}

	@Test
	public void refusesWhatTheOpenReportSetCanNotTake() throws Exception {
		// A name already in the folder is refused with null, and the reason is left in getError.
		assertNull(designer.createReportSet("SalesByRegion"));
		assertNotNull(designer.getError());
		String set = designer.createReportSet("Twice");
		assertNotNull(designer.addReport(set, "r"));
		// A second report with the same name in one set is refused.
		assertNull(designer.addReport(set, "r"));
		String report = designer.getHandles(set, Designer.REPORT, 0)[0];
		assertNull("no page on a report set", designer.insertPage(set));
		assertNull("a business view the catalog does not have", designer.addDataset(set, "Sales", "Sales", "d", "No View", 1));
		try {
			// An unknown field type throws instead of returning null.
			designer.insertField(designer.getHandles(report, Designer.BODY, -1)[0], null, null, 99, 0);
			fail("an unknown field type was taken");
		} catch (DesignerErrorException e) {
		}
		try {
			designer.insertTable(report, new TableTemplateInfo(null, null, null, new Vector(), false), false);
			fail("a table outside a body was taken");
		} catch (DesignerErrorException e) {
		}
		// Refused calls leave the set in a state that still closes.
		assertTrue(designer.closeReportSet());
	}

	/** A connection's setting set through the catalog API is written to the catalog file. */
	@Test
	public void catalogSettingsAreSaved() throws Exception {
		CatalogAPI catalog = designer.getCatalogAPI();
		String connection = catalog.getHandle("Sales", "SalesData", CatalogAPI.CONNECTION);
		assertNotNull(connection);
		// Setting the URL on the parent of a connection is refused, since only connections take
		// it.
		assertFalse("only connections take settings", catalog.set(catalog.getParent(connection), "URL", "x"));
		assertTrue(catalog.set(connection, "URL", "jdbc:hsqldb:mem:sales"));
		assertEquals("jdbc:hsqldb:mem:sales", catalog.getObjectInfo(connection).getValue("URL"));
		// save writes the whole catalog file, and keys that were not changed, such as the Orders
		// file, are kept.
		assertTrue(catalog.save());

		Properties keys = new Properties();
		FileInputStream in = new FileInputStream(new File(folder, "SampleReports.cat"));
		try {
			keys.load(in);
		} finally {
			in.close();
		}
		assertEquals("jdbc:hsqldb:mem:sales", keys.getProperty("Sales.connection.url"));
		assertEquals("orders.csv", keys.getProperty("Sales.Orders.file"));
	}
}
