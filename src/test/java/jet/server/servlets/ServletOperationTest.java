package jet.server.servlets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Hashtable;
import java.util.Properties;

import jet.cs.CSUtil;

import org.junit.Test;

/**
 * The rules of the pages JRServlet's ServletOperation answers with: the permissions a form
 * gives a new node, the wait-in-queue page that sends the command again, and a message to a
 * Java client, which comes in a header.
 */
public class ServletOperationTest {

	private final ServletOperation operation = new ServletOperation(new JRServlet());

	@Test
	public void formPermissionsBecomeFlagStringsPerPrincipal() {
		Properties form = CSUtil.parseQuery("jrs.define_permission=true"
				+ "&curruser=u_tom;u_ann&currrole=r_clerks&currgroup="
				+ "&jrs.user_permission$tom.read=true&jrs.user_permission$tom.execute=true"
				+ "&jrs.user_permission$ann.grant=true"
				+ "&jrs.role_permission$clerks.visible=true&jrs.role_permission$clerks.delete=false");

		// The tables come back as users, roles, then groups. Each principal gets a seven-flag
		// string: tom's read and execute set flags two and four, ann's grant sets flag seven, and
		// clerks' visible sets flag one.
		Hashtable[] permissions = operation.savePropPermission("admin", form);

		assertEquals("0101000", permissions[0].get("tom"));
		assertEquals("0000001", permissions[0].get("ann"));
		assertEquals("1000000", permissions[1].get("clerks"));
		// An empty currgroup gives an empty group table, not a missing one.
		assertTrue(permissions[2].isEmpty());

		// Without jrs.define_permission nothing is saved and the result is null.
		form.remove("jrs.define_permission");
		assertNull(operation.savePropPermission("admin", form));
	}

	@Test
	public void waitPageSendsTheCommandAgainAsCmd1() throws Exception {
		WebClient client = new WebClient();
		WebClient.Answer answer = new WebClient.Answer();
		// The wait page posts jrs.wait_report as the command and keeps the asked command as
		// jrs.cmd1. The request's other fields, such as jrs.report, go along with it.
		operation.generateWaitInQueue(client.request("GET", "/jrserver", "jrs.cmd=jrs.web_vw&jrs.report=/a/b.cls",
				null, new byte[0]), answer.response(), false, null);
		String page = answer.text();
		assertTrue(page, page.contains("name=\"jrs.cmd\" value=\"jrs.wait_report\""));
		assertTrue(page, page.contains("name=\"jrs.cmd1\" value=\"jrs.web_vw\""));
		assertTrue(page, page.contains("name=\"jrs.report\" value=\"/a/b.cls\""));

		answer = new WebClient.Answer();
		// With true and a query string given, the hidden fields come from that string, since the
		// request itself carries none.
		operation.generateWaitInQueue(client.request("GET", "/jrserver", null, null, new byte[0]),
				answer.response(), true, "jrs.cmd=jrs.wait_user&jrs.cmd1=jrs.main_frame");
		page = answer.text();
		assertTrue(page, page.contains("name=\"jrs.cmd\" value=\"jrs.wait_user\""));
		assertTrue(page, page.contains("name=\"jrs.cmd1\" value=\"jrs.main_frame\""));
	}

	@Test
	public void javaClientGetsTheMessageInAHeaderAndABrowserAsAPage() throws Exception {
		WebClient client = new WebClient();
		// A Java user agent gets the message URL-encoded in the JRS-MESSAGE header and an empty
		// body: "a & b" becomes a%20%26%20b.
		client.userAgent = "Java/17";
		WebClient.Answer answer = new WebClient.Answer();
		operation.sendErrorNoRetcodeMessage(client.request("GET", "/jrserver", null, null, new byte[0]),
				answer.response(), 200, "a & b", null, null);
		assertEquals("a%20%26%20b", answer.header("JRS-MESSAGE"));
		assertEquals("", answer.text());

		// A browser gets the same message in the page, HTML-escaped.
		client.userAgent = "Mozilla/5.0";
		answer = new WebClient.Answer();
		operation.sendErrorNoRetcodeMessage(client.request("GET", "/jrserver", null, null, new byte[0]),
				answer.response(), 200, "a & b", null, null);
		assertTrue(answer.text(), answer.text().contains("a &amp; b"));
	}
}
