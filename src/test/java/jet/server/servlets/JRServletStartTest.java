package jet.server.servlets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import jet.JSvrResource;
import jet.server.ReportHomeFixture;

import org.junit.Test;

/**
 * The real start: JRServlet.init in a copy of the shipped report home, which holds no licence
 * file. The start is refused, init ends without an exception, and every request is answered
 * with the servlet's own init-failed page.
 */
public class JRServletStartTest {

	@Test
	public void refusedStartAnswersEachRequestWithTheInitFailedPage() throws Exception {
		// The home must exist before init, which reads it. This copy holds no licence file, so the
		// start is refused.
		ReportHomeFixture.home();
		JRServlet servlet = new JRServlet();
		servlet.init(WebClient.config("JRServlet"));

		WebClient client = new WebClient();
		WebClient.Answer get = client.get(servlet, "/jrserver", "jrs.cmd=jrs.main_frame");
		// A refused start answers every command alike, GET or POST, so both get 500 and the
		// init-failed texts.
		assertEquals(500, get.status);
		assertTrue(get.text(), get.text().contains(JSvrResource.getMessage("SLT_ERR_2")));

		WebClient.Answer post = client.post(servlet, "/jrserver", null,
				"application/x-www-form-urlencoded", "jrs.cmd=jrs.logout".getBytes());
		assertEquals(500, post.status);
		assertTrue(post.text().contains(JSvrResource.getMessage("SLT_PG_1")));
	}
}
