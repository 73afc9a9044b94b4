/*
 * Tests CSUtil's static helpers together with ExProperties, FileNameFromTemplate and APIUtil. The
 * areas covered are lenient number and boolean parsing with defaults, building and parsing query
 * strings, splitting file names and checking file kinds, the digest hash and result names built
 * from templates. Each test calls the helpers directly on literal input, with no shared state.
 */
package jet.cs;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.GregorianCalendar;
import java.util.Properties;

import jet.cs.util.APIUtil;

import org.junit.Test;

/**
 * The rules of CSUtil that settings, task files, digest logins and the resource tree rest on.
 */
public class CSUtilTest {
	@Test
	public void settingsParseLenientlyWithTheirDefaults() {
		assertEquals(1129, CSUtil.parseInt(null, 1129));
		assertEquals(1129, CSUtil.parseInt("12x9", 1129));
		assertEquals(42, CSUtil.parseInt(" 42 ", 1129));
		// The one-argument form falls back to -1.
		assertEquals(-1, CSUtil.parseInt("none"));
		assertEquals(-1L, CSUtil.parseLong("", -1));
		// The value is beyond the int range, so it needs the long parser.
		assertEquals(9000000000L, CSUtil.parseLong("9000000000"));
		assertTrue(CSUtil.getBoolean(" TRUE ", false));
		// Case and outer spaces are ignored when a boolean is read.
		assertFalse(CSUtil.getBoolean("False", true));
		assertTrue(CSUtil.getBoolean("yes", true));
		assertFalse(CSUtil.getBoolean(null));

		ExProperties props = new ExProperties();
		// The typed setters store numbers and booleans, and the typed getters read them back; "x"
		// is not a long, so the default of 30 is returned.
		props.setProperty("server.rmi.port", 1130);
		props.setProperty("server.enable", true);
		props.setProperty("server.bad", "x");
		assertEquals(1130, props.getProperty("server.rmi.port", 0));
		assertTrue(props.getProperty("server.enable", false));
		assertEquals(30L, props.getProperty("server.bad", 30L));
	}

	@Test
	public void escapedQueriesComeBackAsWritten() {
		Properties p = new Properties();
		p.setProperty("jrs.report", "/a&b/r=1.cls");
		p.setProperty("jrs.mail_subject", "50% done\nnext line");
		p.setProperty("jrs.name", "Bericht \u00fcber \u65e5\u672c");
		// Three properties give exactly three pairs, and no raw newline appears, so '&', '%',
		// newlines and non-ASCII text are escaped; parseQuery reverses this exactly.
		String query = CSUtil.makeNoHeadQuery(p);
		assertEquals(3, query.split("&").length);
		assertFalse(query.contains("\n"));
		assertEquals(p, CSUtil.parseQuery(query));

		assertEquals(0, CSUtil.parseQuery(null).size());
		// Trace: " a = 1 " trims to a=1; "=x" has an empty key and "novalue" has no '=', so both
		// are dropped; b keeps the bad escape "%zz%4" as written, leaving two entries.
		Properties q = CSUtil.parseQuery(" a = 1 &=x&novalue& b=%zz%4");
		assertEquals("1", q.getProperty("a"));
		assertEquals("%zz%4", q.getProperty("b"));
		assertEquals(2, q.size());
	}

	@Test
	public void fileNamesAndKinds() {
		String plain = "reports/sales.v2/summary";
		// A dot in a folder name is not an extension, and when nothing is removed the same String
		// instance comes back.
		assertSame(plain, CSUtil.getNameWithoutExt(plain));
		assertEquals("", CSUtil.getExtName(plain));
		assertEquals("/a/b/r", CSUtil.getNameWithoutExt("/a/b/r.rst"));
		assertEquals(".rst", CSUtil.getExtName("/a/b/r.rst"));
		// With true, everything from the first dot of the name is removed, not just the last
		// extension.
		assertEquals("a", CSUtil.getNameWithoutExt("a.cat.xml", true));
		assertEquals("out.pdf", CSUtil.includeExtName("out", ".pdf"));
		// A name that already has an extension keeps it.
		assertEquals("out.htm", CSUtil.includeExtName("out.htm", ".pdf"));
		// Backslashes and forward slashes both separate folders.
		assertEquals("r.cls", CSUtil.getFileNameOnly("C:\\x\\y/r.cls"));
		assertArrayEquals(new String[] {"/a/b", "r.rst"}, CSUtil.getLogicalFolderAndName("/a/b/r.rst"));
		// A file at the root gives "" as its folder, whereas APIUtil.getPathAndName below gives
		// "/".
		assertArrayEquals(new String[] {"", "r.rst"}, CSUtil.getLogicalFolderAndName("/r.rst"));

		// The extension check ignores case.
		assertTrue(CSUtil.isCatalogFile("x/Sales.CAT"));
		assertTrue(CSUtil.isOrdinaryReportFile("a.cls.xml"));
		assertFalse(CSUtil.isOrdinaryReportFile("a.lc"));
		// ".lc" counts as a report file but not as an ordinary one, while ".rst" is neither.
		assertTrue(CSUtil.isReportFile("a.lc"));
		assertFalse(CSUtil.isReportFile("a.rst"));

		// Spaces, digits and parentheses are allowed in a node name; a slash or ".." is not.
		assertTrue(CSUtil.isValidNodeName("Sales 2024 (EU)"));
		assertFalse(CSUtil.isValidNodeName("a/b"));
		assertFalse(CSUtil.isValidNodeName(".."));
		assertTrue(CSUtil.isNumeric("010"));
		assertFalse(CSUtil.isNumeric("1a"));
	}

	@Test
	public void digestHashIsTheHttpDigestH() {
		// RFC 2617, section 3.5: H(A1) of Mufasa in testrealm@host.com
		assertEquals("939e7578ed9e3c518a452acee763bce9",
				CSUtil.getH("Mufasa:testrealm@host.com:", "Circle Of Life"));
		// A null second argument is accepted.
		assertEquals("39aff3a2bab6126f332b942af96d3366", CSUtil.getH("GET:/dir/index.html", null));
		// Outer spaces are trimmed before the quotes are removed.
		assertEquals("Mufasa", CSUtil.removeQuotes(" \"Mufasa\" "));
		assertNull(CSUtil.removeQuotes(null));
	}

	@Test
	public void resultNamesFromTemplates() {
		// GregorianCalendar months start at 0, so month 2 is March and %date% gives 20240305;
		// %catalog% keeps only the catalog's base name.
		assertEquals("Sales_Q1_2_20240305.pdf", FileNameFromTemplate.resolve("%catalog%_%report%_%part%_%date%.pdf",
				"/c/Sales.cat", "/c/Q1.cls", "Q1", "2", new GregorianCalendar(2024, 2, 5).getTime()));
		// A '%' that does not start a known token is left as written.
		assertEquals("50%.pdf", FileNameFromTemplate.resolve("50%.pdf", "c.cat", "r.cls", "r", "1",
				new GregorianCalendar(2024, 2, 5).getTime()));
		assertTrue(APIUtil.checkFileNameWithTemplate("%report%_%time%.rst"));
		// %owner% is not an accepted token, and a blank name is refused.
		assertFalse(APIUtil.checkFileNameWithTemplate("%owner%.rst"));
		assertFalse(APIUtil.checkFileNameWithTemplate(" "));

		assertArrayEquals(new String[] {"/out/x", "r.rsd"}, APIUtil.getPathAndName("/out/x/r.rsd"));
		assertArrayEquals(new String[] {"/", "r.rsd"}, APIUtil.getPathAndName("/r.rsd"));
		// A name with no slash has a null path.
		assertArrayEquals(new String[] {null, "r.rsd"}, APIUtil.getPathAndName("r.rsd"));
	}
}
