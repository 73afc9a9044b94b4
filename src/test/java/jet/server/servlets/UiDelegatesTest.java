/*
 * Builds report-page requests with a client signed in through JRServlet and hands them straight to
 * the page delegates. DirectRunController is used for the parameter prompt and RunReportDelegate
 * for checking run options. JRServlet is started once per class, and logoutAll is called after
 * each test. The last test shows that a browser with five failed sign-ins is refused when a
 * delegate is created for it.
 */
package jet.server.servlets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.List;

import javax.servlet.http.HttpServletRequest;

import jet.server.api.exception.NoPrivilegeException;
import jet.server.ui.Combobox;
import jet.server.ui.DirectRunController;
import jet.server.ui.ParamModel;
import jet.server.ui.RunReportDelegate;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The page delegates as the report pages join them, on the sample report behind the licence:
 * the parameter prompt and the check of the run options.
 */
public class UiDelegatesTest {
	private static final String REPORT = "jrs.catalog=/SampleReports/SampleReports.cat"
			+ "&jrs.report=/SampleReports/SalesByRegion.cls";

	private static JRServlet jrServlet;

	@After
	public void logout() throws Exception {
		WebClient.logoutAll(jrServlet);
	}

	@BeforeClass
	public static void start() throws Exception {
		jrServlet = WebClient.startServlet();
	}

	/** a browser signed in through JRServlet, whose session the pages then use */
	private static WebClient signedIn() throws Exception {
		WebClient client = new WebClient().basic("admin", "admin");
		// The 200 on the main frame confirms the sign-in before the session is handed to the
		// delegates.
		assertEquals(200, client.get(jrServlet, "/jrserver", "jrs.cmd=jrs.main_frame").status);
		return client;
	}

	@Test
	public void parameterPromptOffersTheValuesOfTheParameter() throws Exception {
		WebClient client = signedIn();
		// the sample's sheet has a bursting schema: the prompt of a direct run leaves such sheets
		// out unless the request names them
		DirectRunController controller = new DirectRunController(client.request("GET",
				"/getRptParam.jsp", REPORT + "&jrs.report_sheet$SalesByRegion=true", null, new byte[0]));

		// Only pRegion is prompted: its combobox defaults to East and offers three values, with
		// West second.
		List<ParamModel> models = controller.getParamsController().getParamModels();
		assertEquals(1, models.size());
		ParamModel region = models.get(0);
		assertEquals("jrs.param$pRegion", region.getName());
		assertTrue(region.isSimpleCombobox());
		assertEquals("East", region.getValue());
		List<String[]> values = ((Combobox) region.getUiComponent()).getDropDownList();
		assertEquals(3, values.size());
		assertEquals("West", values.get(1)[0]);
		// The run path the controller builds uses the web viewer command.
		assertTrue(controller.getRunReportPath(), controller.getRunReportPath().contains("jrs.cmd=jrs.web_vw"));

		// Without the sheet named in the request, the same report yields no parameter models.
		assertEquals(0, new DirectRunController(client.request("GET", "/getRptParam.jsp", REPORT, null,
				new byte[0])).getParamsController().getParamModels().size());
	}

	@Test
	public void runOptionsAreCheckedBeforeTheRun() throws Exception {
		WebClient client = signedIn();
		HttpServletRequest good = client.request("GET", "/runReport.jsp", REPORT
				+ "&jrs.cmd=jrs.web_vw&is_direct_run=true&jrs.result_type=1&jrs.param$pRegion=West",
				null, new byte[0]);
		// validateParams answers JSON; the plain request for West passes the check.
		String json = new RunReportDelegate(WebClient.CONTEXT, good, new WebClient.Answer().response())
				.validateParams();
		assertTrue(json, json.contains("\"success\":true"));

		// Adding an HTML resolution of 600 makes the otherwise identical request fail the check.
		HttpServletRequest tooFine = client.request("GET", "/runReport.jsp", REPORT
				+ "&jrs.cmd=jrs.web_vw&is_direct_run=true&jrs.result_type=1&jrs.param$pRegion=West"
				+ "&jrs.html_resolution=600", null, new byte[0]);
		json = new RunReportDelegate(WebClient.CONTEXT, tooFine, new WebClient.Answer().response())
				.validateParams();
		assertTrue(json, json.contains("\"success\":false"));
	}

	@Test
	public void aBrowserThatFailedToSignInTooOftenIsRefusedByThePage() throws Exception {
		// Five requests with a wrong password come first; creating the delegate must then throw
		// NoPrivilegeException with a message.
		WebClient client = new WebClient().basic("admin", "wrong");
		for (int i = 0; i < 5; i++)
			client.get(jrServlet, "/jrserver", "jrs.cmd=jrs.main_frame");
		try {
			new RunReportDelegate(WebClient.CONTEXT, client.request("GET", "/runReport.jsp", REPORT, null,
					new byte[0]), new WebClient.Answer().response());
			fail("the page opened after too many failed sign-ins");
		} catch (NoPrivilegeException e) {
			assertTrue(e.getMessage(), e.getMessage().length() > 0);
		}
	}
}
