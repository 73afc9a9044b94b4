package jet.server.servlets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import javax.servlet.http.HttpServletRequest;

import com.mirevo.web.Action;
import com.mirevo.web.ActionResult;
import com.mirevo.web.beans.KVMapDef;
import com.mirevo.web.client.ActionEnvImpl;
import com.mirevo.web.client.ClientContext;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The web client (WebOS): a request names its module, action and parameters in "$"; the log-in
 * action signs the user in at the server's session manager and opens a process for it.
 */
public class WebOSClientTest {
	private static JRServlet jrServlet;
	private static ClientContext context;

	@BeforeClass
	public static void start() throws Exception {
		jrServlet = WebClient.startServlet();
		// what DHTMLlet.init does
		context = ClientContext.newInstance(WebClient.CONTEXT);
	}

	@AfterClass
	public static void stop() throws Exception {
		WebClient.logoutAll(jrServlet);
	}

	private static ActionEnvImpl env(WebClient client, String path, String input, WebClient.Answer answer) {
		HttpServletRequest req = client.request("POST", path, "$=" + input, null, new byte[0]);
		return new ActionEnvImpl(context, req, answer.response());
	}

	@Test
	public void logInThenRunAModuleAction() throws Exception {
		WebClient client = new WebClient();
		WebClient.Answer answer = new WebClient.Answer();
		String login = "[\"wbos\",\"LoginAction\",{\"user\":\"admin\",\"password\":\"admin\",\"makeout\":false}]";
		ActionEnvImpl env = env(client, "/webos/do", login, answer);
		assertNull(env.getUserInfo());
		assertTrue(context.checkLogin((HttpServletRequest) env.getAttribute("HttpServletRequest"), answer.response()));

		env = env(client, "/webos/do", login, answer);
		assertEquals("admin", env.getUserInfo().getUserID());
		Action action = context.getActionFactory(env.getModuleName()).createAction(env);
		assertEquals(0, action.doAction());
		String pid = (String) ((KVMapDef) env.getResult().getResultObject()).get("pid");
		assertEquals(pid, env.getPID().toString());
		assertNotNull(context.getVFS().getProc().getFile(pid));

		// a module action of that process (its id in the path) runs in the WebOS service
		env = env(client, "/webos/" + pid + ".vt",
				"[\"preference\",\"GetPreferenceAction\",{\"keys\":[\"theme\"],\"makeout\":false}]", answer);
		action = context.getActionFactory(env.getModuleName()).createAction(env);
		assertEquals(0, action.doAction());
		assertEquals(pid, ((ActionResult) env.getResult()).getPID());
		context.getWebOSService(null).logout(env.getPID());
	}

	@Test
	public void aWrongPasswordIsRefused() throws Exception {
		WebClient client = new WebClient();
		WebClient.Answer answer = new WebClient.Answer();
		String login = "[\"wbos\",\"LoginAction\",{\"user\":\"admin\",\"password\":\"wrong\",\"makeout\":false}]";
		ActionEnvImpl env = env(client, "/webos/do", login, answer);
		assertFalse(context.checkLogin((HttpServletRequest) env.getAttribute("HttpServletRequest"), answer.response()));
		assertNull(env(client, "/webos/do", login, answer).getUserInfo());
	}
}
