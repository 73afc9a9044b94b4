/*
 * Logs a user in to the WebOS service and drives the preference actions through doAction with the
 * returned ID. setUp initializes the shared service instance on a temp report home and starts it,
 * and tearDown stops it. The preferences outlive a stop and a new init, and they are read back by
 * user, passed either as the login ID or as the parameter jrd_userinfo.
 */
package com.mirevo.web.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import com.mirevo.web.ActionParameterImpl;
import com.mirevo.web.ActionResult;
import com.mirevo.web.UserInfoImpl;
import com.mirevo.web.WRException;
import com.mirevo.web.beans.KVMapDef;
import com.mirevo.web.util.ID;
import com.mirevo.web.util.json.JSONArray;
import com.mirevo.web.util.json.JSONObject;

import java.io.File;
import java.util.Properties;

import jet.server.jrserver.JRRptServer;
import jet.server.service.ServiceEnv;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The WebOS service logs web client users in and keeps their preferences.
 */
public class WebOSServiceImplTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private WebOSServiceImpl webos;
	private UserInfoImpl admin = new UserInfoImpl("admin");

	@Before
	public void setUp() throws Exception {
		final String home = tmp.getRoot().getCanonicalPath() + File.separator;
		// getInstance gives the same object to every test, so init and start must run again each
		// time before any call.
		webos = WebOSServiceImpl.getInstance();
		webos.init(new ServiceEnv() {
			public Properties getConfig() {
				return new Properties();
			}

			public JRRptServer getRptServer() {
				return null;
			}

			public String getTempPath() {
				return home + "temp" + File.separator;
			}

			public String getReportHome() {
				return home;
			}
		});
		webos.start();
	}

	@After
	public void tearDown() {
		webos.stop();
	}

	private ActionParameterImpl action(String name) {
		return new ActionParameterImpl(name);
	}

	@Test
	public void preferencesAreKeptForTheLoggedInUser() {
		ID pid = webos.login(admin);
		assertNotNull(pid);

		ActionParameterImpl set = action("SetPreferenceAction");
		set.setParameter("prefers", new JSONObject().put("theme", "blue").put("size", Integer.valueOf(3)));
		// The action is routed by the module name "preference" and the action name set on the
		// parameter.
		ActionResult result = webos.doAction(pid, "preference", set);
		assertEquals(0, result.getErrorCode());
		// The result carries the caller's ID back as its PID.
		assertEquals(pid.toString(), result.getPID());

		ActionParameterImpl get = action("GetPreferenceAction");
		get.setParameter("keys", new JSONArray(new String[] { "theme", "size", "none" }));
		KVMapDef prefs = (KVMapDef) webos.doAction(pid, "preference", get).getResultObject();
		// Keys are answered in the order asked, and a key that was never set is present with null.
		assertEquals("{\"theme\":\"blue\",\"size\":3,\"none\":null}", prefs.toString());

		// kept on disk: a new service (after a restart) gives them back, to the same user only
		webos.stop();
		// Re-initializing on the same temp root reads what the first start stored; with a null ID
		// the user comes from jrd_userinfo.
		setUpQuietly();
		get.setParameter("jrd_userinfo", admin);
		assertEquals("blue", ((KVMapDef) webos.doAction(null, "preference", get).getResultObject()).get("theme"));
		get.setParameter("jrd_userinfo", new UserInfoImpl("guest"));
		assertNull(((KVMapDef) webos.doAction(null, "preference", get).getResultObject()).get("theme"));
	}

	/**
	 * Wraps the checked exceptions of setUp so that it can be called from a test method that
	 * declares none.
	 */
	private void setUpQuietly() {
		try {
			setUp();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	@Test
	public void actionsNeedAUserAndAKnownAction() {
		ID pid = webos.login(admin);
		// After logout the ID is no longer accepted; login without a user is refused with the same
		// code, and an unknown action name gets a different one.
		webos.logout(pid);
		try {
			webos.doAction(pid, "preference", action("GetPreferenceAction"));
			fail();
		} catch (WRException e) {
			assertEquals(262147, e.getErrorCode());
		}
		try {
			webos.login(null);
			fail();
		} catch (WRException e) {
			assertEquals(262147, e.getErrorCode());
		}
		pid = webos.login(admin);
		try {
			webos.doAction(pid, "preference", action("DropAction"));
			fail();
		} catch (WRException e) {
			assertEquals(196611, e.getErrorCode());
		}
	}
}
