package jet.server.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.StringReader;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The rules of the helpers the request handling rests on.
 */
public class ServerUtilTest
{
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void fileNamesLocalesAndSecrets()
	{
		assertTrue(ServerUtil.isValidFileName("report 1.pdf"));
		assertFalse(ServerUtil.isValidFileName("../x.pdf"));
		assertFalse(ServerUtil.isValidFileName("a:b"));
		assertFalse(ServerUtil.isValidFileName(".."));
		assertFalse(ServerUtil.isValidFileName(""));

		assertEquals(Locale.US, ServerUtil.getLocale("en_US"));
		assertEquals(Locale.US, ServerUtil.getLocale("en", "US"));
		assertEquals(new Locale("zh"), ServerUtil.getLocale("zh"));
		assertEquals(Locale.ROOT, ServerUtil.getLocale(""));
		assertNull(ServerUtil.getLocale("not a locale"));
		assertNull(ServerUtil.getLocale(null));

		assertEquals("jrs.cmd=run&jrs.db_pswd=******&jrs.user=a",
			ServerUtil.filterLogSecretInfo("jrs.cmd=run&jrs.db_pswd=s3cret&jrs.user=a"));
		assertEquals("{password=******, x=1}", ServerUtil.filterLogSecretInfo("{password=p, x=1}"));

		assertEquals("user=a\r\npassword=b", ServerUtil.decode(ServerUtil.encode("user=a\r\npassword=b")));
		assertEquals(Arrays.asList(new String[] { "user=a", "", "password=b" }),
			Arrays.asList(StringUtil.split("user=a\r\n\r\npassword=b", "\r\n")));

		Hashtable props = new Hashtable();
		props.put("jrs.report_sheet$Sheet1", "true");
		props.put("jrs.report_sheet$Sheet2", "false");
		props.put("jrs.cmd", "jrs.run");
		assertEquals(Arrays.asList(new String[] { "Sheet1" }), ServerUtil.parseSheetNames(props));

		assertEquals("a&lt;b&gt;&amp;&quot;", HtmlEncoder.encode("a<b>&\""));
		assertEquals("a&nbsp;&nbsp;b", ServerUtil.escapeHTMLWithBlank("a  b"));
	}

	@Test
	public void jsonReadAndWritten()
	{
		Map map = Json.fromJson(Map.class, new StringReader(
			"{\"exp\" : \"@today\", \"n\": 12, \"l\": [1, 2.5, true, null], \"s\": \"a\\\"b\\u00e9\"}"));
		assertEquals("@today", map.get("exp"));
		assertEquals(Integer.valueOf(12), map.get("n"));
		assertEquals(Arrays.asList(new Object[] { Integer.valueOf(1), Double.valueOf(2.5), Boolean.TRUE, null }),
			map.get("l"));
		assertEquals("a\"b\u00e9", map.get("s"));
		assertEquals(map, Json.fromJson(Json.toJson(map)));
		assertEquals("\"line\\nnext \\\"q\\\"\"", Json.toJson("line\nnext \"q\""));
		try
		{
			Json.fromJson("{\"a\" 1}");
			assertTrue("bad JSON refused", false);
		}
		catch (IllegalArgumentException e)
		{
		}
		try
		{
			Json.fromJson("[1]");
			assertTrue("not an object", false);
		}
		catch (ClassCastException e)
		{
		}
	}

	@Test
	public void mimeTypesByExtension() throws Exception
	{
		MIMETypeTable table = MIMETypeTable.getDefaultMIMETypeTable();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		table.save(out);
		table = new MIMETypeTable(new ByteArrayInputStream(out.toByteArray()));
		assertTrue(table.mimeCheck("application/x-jrcatalog", "Sample.CAT"));
		assertFalse(table.mimeCheck("application/x-jrcatalog", "a.cls"));
		assertFalse(table.mimeCheck("application/x-jrcatalog", "cat"));
		assertEquals("application/pdf", table.getMimeType(".PDF"));
		assertEquals("application/octet-stream", table.getMimeType(".unknown"));
		String[] exts = table.getExts("application/x-jrreport");
		Arrays.sort(exts);
		assertEquals(Arrays.asList(new String[] { ".cls", ".clx", ".wls" }), Arrays.asList(exts));
		assertNull(table.getExts("application/x-unknown"));
	}

	@Test
	public void catalogFormulasCompiledWhenItHasAny() throws Exception
	{
		File folder = tmp.newFolder("cat");
		FileOutputStream out = new FileOutputStream(new File(folder, "f.cat"));
		out.write("datasources=S\nS.formulas=fTotal\nS.fTotal.expression=1 + 2\n".getBytes("UTF-8"));
		out.close();
		out = new FileOutputStream(new File(folder, "n.cat"));
		out.write("datasources=S\n".getBytes("UTF-8"));
		out.close();
		String dir = folder.getPath() + File.separator;
		assertTrue(ServerUtil.needCompileFml(dir, "f.cat"));
		ServerUtil.saveCatFml(dir, "f.cat");
		assertFalse(ServerUtil.needCompileFml(dir, "n.cat"));
		try
		{
			ServerUtil.needCompileFml(dir, "missing.cat");
			assertTrue("a missing catalog is not read", false);
		}
		catch (jet.jetc.ReadFailureException e)
		{
		}
	}

	@Test
	public void workspacePackedAndExpanded() throws Exception
	{
		// as ServerEnvBuilder repacks a workspace folder and expands its "workspace/" entries
		File ws = tmp.newFolder("workspace");
		new File(ws, "bin").mkdir();
		FileOutputStream out = new FileOutputStream(new File(ws, "bin" + File.separator + "server.properties"));
		out.write("a=1".getBytes("UTF-8"));
		out.close();
		File jar = new File(tmp.getRoot(), "env.jar");
		ZipArchive archive = new ZipArchive();
		archive.open(jar.getPath(), "w");
		archive.compress(ws.getPath(), "/", true);
		archive.close();

		File home = tmp.newFolder("home");
		archive.open(jar.getPath(), "r");
		archive.expand("workspace/", home.getPath(), false);
		archive.close();
		assertTrue(new File(home, "bin" + File.separator + "server.properties").isFile());
		assertFalse(new File(home, "workspace").exists());
	}
}
