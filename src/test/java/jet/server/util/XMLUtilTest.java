/*
 * Checks that XMLUtil and XMLWriter round-trip a parameter document. The first test builds the
 * document with XMLUtil, writes it to a temporary file with XMLWriter, and loads it back. It then
 * finds the report element by its attribute and reads the element's text. The other two tests
 * cover inserting a child into an element that has none, and getting the default value of a
 * missing attribute.
 */
package jet.server.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * A document built with XMLUtil, written by XMLWriter and read back with XMLUtil, as the saved
 * parameter values are kept.
 */
public class XMLUtilTest
{
	/**
	 * JUnit creates a new temporary directory for each test and deletes it afterwards, so the
	 * written files never clash between tests.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void documentWrittenAndReadBack() throws Exception
	{
		Document doc = XMLUtil.newDocument();
		Element root = doc.createElement("params");
		doc.appendChild(root);
		Element report = doc.createElement("report");
		XMLUtil.setAttribute(report, "report", "/a/b.cls");
		Element value = doc.createElement("value");
		// The text contains markup characters and a non-ASCII letter, so the assertion shows they
		// survive writing and reading unchanged.
		value.appendChild(doc.createTextNode("x < y & \u00e9"));
		// appendElement adds a copy, so a child is complete before it is appended
		XMLUtil.appendElement(report, value);
		XMLUtil.appendElement(root, report);

		File file = new File(tmp.getRoot(), "params.xml");
		XMLWriter.write(doc, file.getPath());

		Document read = XMLUtil.loadDocument(file.getPath());
		Element found = XMLUtil.getElementByAttr(read.getDocumentElement(), "report", "/a/b.cls");
		assertEquals("report", found.getTagName());
		assertEquals("x < y & \u00e9", XMLUtil.getElenentValue(XMLUtil.getChildElement(found, "value")));
		// An attribute value that no element carries gives null rather than an exception.
		assertNull(XMLUtil.getElementByAttr(read.getDocumentElement(), "report", "/none"));
		// A file that does not exist makes loadDocument return null instead of throwing.
		assertNull("missing file", XMLUtil.loadDocument(new File(tmp.getRoot(), "none.xml").getPath()));
	}

	@Test
	public void recordInsertedIntoAReportWithoutRecordsIsKept() throws Exception
	{
		Document doc = XMLUtil.newDocument();
		Element report = doc.createElement("history-parameter");
		doc.appendChild(report);
		// The element has no child elements yet, which is the case this test covers.
		XMLUtil.insertElement(report, doc.createElement("ParameterList1"));
		assertEquals(1, XMLUtil.getChildElements(report).length);
	}

	@Test
	public void missingAttributeGivesTheDefault() throws Exception
	{
		Document doc = XMLUtil.newDocument();
		Element report = doc.createElement("report");
		XMLUtil.setAttribute(report, "sheets", "Sheet1");
		assertEquals("Sheet1", XMLUtil.getAttribute(report, "sheets", "none"));
		assertEquals("none", XMLUtil.getAttribute(report, "rptversion", "none"));
	}
}
