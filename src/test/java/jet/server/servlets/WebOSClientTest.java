package jet.server.servlets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.net.URLEncoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.mirevo.web.client.ClientContext;
import com.mirevo.web.client.WebOSServlet;
import com.mirevo.web.util.Tools;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The web client (WebOS) through its front servlet (web.xml /webos/do/*): a request names its
 * module, action and parameters in "$"; the log-in action signs the user in at the server's
 * session manager and opens a process for him, whose module actions name it in the path.
 */
public class WebOSClientTest {
	private static final String FORM = "application/x-www-form-urlencoded";

	private static JRServlet jrServlet;
	private static WebOSServlet webos;

	@BeforeClass
	public static void start() throws Exception {
		jrServlet = WebClient.startServlet();
		webos = new WebOSServlet();
		webos.init(WebClient.config("WebOSServlet"));
	}

	@AfterClass
	public static void stop() throws Exception {
		WebClient.logoutAll(jrServlet);
	}

	private static byte[] input(String json) throws Exception {
		// The JSON goes URL-encoded as the one form field "$", so its quotes, braces and commas
		// reach the servlet intact. The encoded text is ASCII, so the platform charset of getBytes
		// does not change it.
		return ("$=" + URLEncoder.encode(json, "UTF-8")).getBytes();
	}

	@Test
	public void logInThenRunAModuleAction() throws Exception {
		WebClient client = new WebClient();
		WebClient.Answer login = client.post(webos, "/webos/do", null, FORM,
				input("[\"wbos\",\"LoginAction\",{\"user\":\"admin\",\"password\":\"admin\"}]"));
		// The log-in answer carries the new process id as "pid". The module action below names it
		// in its path as "<pid>.vt".
		Matcher pid = Pattern.compile("\"pid\":\"([^\"]+)\"").matcher(login.text());
		assertTrue(login.text(), pid.find());

		// a module action of that process (its id in the path) runs in the WebOS service
		WebClient.Answer action = client.post(webos, "/webos/do/" + pid.group(1) + ".vt", null, FORM,
				input("[\"preference\",\"GetPreferenceAction\",{\"keys\":[\"theme\"]}]"));
		// The answer must carry the same process id the log-in gave.
		assertTrue(action.text(), action.text().contains("\"err\":\"C0000000\"") && action.text().contains("\"pid\":\"" + pid.group(1)));
		// Ends the process the log-in opened, at the WebOS service itself.
		ClientContext.getInstance().getWebOSService(null).logout(Tools.parseID(pid.group(1)));
	}

	@Test
	public void aWrongPasswordOrNoLogInIsChallenged() throws Exception {
		assertEquals(401, new WebClient().post(webos, "/webos/do", null, FORM,
				input("[\"wbos\",\"LoginAction\",{\"user\":\"admin\",\"password\":\"wrong\"}]")).status);
		// Without a log-in, a path naming a process is challenged as well.
		assertEquals(401, new WebClient().post(webos, "/webos/do/p1.vt", null, FORM,
				input("[\"preference\",\"GetPreferenceAction\",{\"keys\":[\"theme\"]}]")).status);
	}
}
