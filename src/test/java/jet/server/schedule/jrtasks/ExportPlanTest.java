package jet.server.schedule.jrtasks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.List;
import java.util.Properties;

import org.junit.Test;

/**
 * How a task plans the outputs of its report sheets: where each format of a sheet is written and
 * under which name, and the order outputs of normal and high precision are made in.
 */
public class ExportPlanTest {

	@Test
	public void aSheetTakesItsOwnSettingThenTheTasks() {
		Properties p = new Properties();
		p.setProperty("jrs.pdf_dir", "/out");
		p.setProperty("jrs.pdf_dir$Detail", "/detail");
		p.setProperty("jrs.pdf$Detail", "d.pdf");
		RunningReportSheets s = new RunningReportSheets(p, "Sales");
		s.addReportSheet("Summary", "The Summary");
		s.addReportSheet("Detail", null);
		assertEquals("/detail" + File.separator, s.getPdfDir("Detail"));
		assertEquals("d.pdf", s.getPdfName("Detail"));
		assertEquals("/out" + File.separator, s.getPdfDir("Summary"));
		assertEquals("Sales_Summary.pdf", s.getPdfName("Summary"));
		assertNull(s.getHtmDir("Summary"));
		assertEquals("The Summary", s.getReportSheetDisplayName("Summary"));
		assertEquals("Detail", s.getReportSheetDisplayName("Detail"));

		s.setPropOfSheet(null, "pdf_dir", "/view");
		assertEquals("/detail" + File.separator, s.getPdfDir("Detail"));
		assertEquals("/view" + File.separator, s.getPdfDir("Summary"));
		assertEquals(File.separator + "Sales_Summary", s.getPrefix("Summary"));
	}

	@Test
	public void oneSheetIsNamedAfterTheReport() {
		RunningReportSheets s = new RunningReportSheets(new Properties(), "Sales");
		assertNull(s.getAllReportSheets());
		s.addReportSheet("Only", null);
		assertEquals("Sales.xml", s.getXmlName("Only"));
		assertEquals(File.separator + "Sales", s.getPrefix("Only"));
	}

	@Test
	public void highPrecisionOutputsComeLastForASensitiveSheet() {
		ExportAdvisor a = new ExportAdvisor();
		a.addExportItem(2, 2).setPrecision(2);
		a.addExportItem(2, 1);
		a.addExportItem(3, 4).setPrecision(1);
		ExportContext sensitive = new ExportContext(true, true, null, null);
		List sorted = a.getSortedExportItems(sensitive);
		assertEquals(1, ((ExportItem)sorted.get(0)).getFormat());
		assertEquals(4, ((ExportItem)sorted.get(1)).getFormat());
		assertEquals(2, ((ExportItem)sorted.get(2)).getFormat());
		List asAdded = a.getSortedExportItems(new ExportContext(false, true, null, null));
		assertEquals(2, ((ExportItem)asAdded.get(0)).getFormat());
	}

	@Test
	public void theContextTakesThePrecisionAndStyleOfEachOutput() {
		ExportContext c = new ExportContext(true, true, new String[] {null, "web", "print"}, null);
		c.matchToExport(new ExportItem(2, 2, 0).setPrecision(2));
		assertTrue(c.getPrecision());
		assertEquals("print", c.getStyleGroup());
		c.matchToExport(new ExportItem(2, 1, 1));
		assertFalse(c.getPrecision());
		assertEquals("web", c.getStyleGroup());

		ExportContext own = new ExportContext(false, false, new String[] {null, "web"}, "mine");
		own.matchToExport(new ExportItem(2, 1, 0).setPrecision(2));
		assertFalse(own.getPrecision());
		assertEquals("mine", own.getStyleGroup());
	}
}
