/*
 * Exercises WebUtil's request reading against a request built as a dynamic proxy, and
 * ActionParam's handling of the "op" entry and of null keys and values. The proxy answers
 * getParameter from a table the test fills and getAttribute and setAttribute from a table of its
 * own. As a result, a value put with WebUtil.setRequestParam can be seen shadowing the parameter
 * of the same name.
 */
package jet.web.dhtml.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Hashtable;

import javax.servlet.http.HttpServletRequest;

import org.junit.Test;

/**
 * The rules the DHTML requests are read by: a value set on the request wins over its parameter
 * (prepareOpenRPT sets the op and IDs so), the op is the entry "op" whoever put it, and an
 * unknown value is put as none.
 */
public class RequestParamTest {

	/**
	 * Each request gets a fresh attribute table, so two requests built from the same parameters
	 * share no attributes.
	 */
	private static HttpServletRequest request(final Hashtable params, final String contentType) {
		final Hashtable attributes = new Hashtable();
		return (HttpServletRequest) Proxy.newProxyInstance(RequestParamTest.class.getClassLoader(),
				new Class[] { HttpServletRequest.class }, new InvocationHandler() {
					public Object invoke(Object proxy, Method m, Object[] args) {
						String name = m.getName();
						if (name.equals("getParameter"))
							return params.get(args[0]);
						if (name.equals("getAttribute"))
							return attributes.get(args[0]);
						if (name.equals("setAttribute")) {
							attributes.put(args[0], args[1]);
							return null;
						}
						if (name.equals("getContentType"))
							return contentType;
						// Every other method answers null, which Proxy turns into a
						// NullPointerException for a method returning a primitive.
						return null;
					}
				});
	}

	@Test
	public void aValueSetOnTheRequestWinsOverItsParameter() {
		Hashtable params = new Hashtable();
		params.put("op", "22");
		HttpServletRequest request = request(params, "multipart/form-data; boundary=x");
		assertEquals("22", WebUtil.getRequestParam(request, "op"));
		WebUtil.setRequestParam(request, "op", "134");
		// The three-argument form also prefers the attribute, giving "134" rather than the
		// parameter "22" or the default.
		assertEquals("134", WebUtil.getRequestParam(request, "op", null));
		// "rptsetid" is neither parameter nor attribute, so the default comes back, and null when
		// none is given.
		assertEquals("d", WebUtil.getRequestParam(request, "rptsetid", "d"));
		assertNull(WebUtil.getRequestParam(request, "rptsetid"));
		// Only the multipart/form-data content type counts; a form-encoded or absent content type
		// does not.
		assertTrue(WebUtil.isMultiPart(request));
		assertFalse(WebUtil.isMultiPart(request(params, "application/x-www-form-urlencoded")));
		assertFalse(WebUtil.isMultiPart(request(params, null)));
	}

	@Test
	public void theOpIsTheEntryOpAndNullsAreNotKept() {
		ActionParam param = new ActionParam();
		// An absent op reads as -1.
		assertEquals(-1, param.getActionOP());
		param.put("op", "51");
		assertEquals(51, param.getActionOP());
		param.setActionOP(-9999);
		// The number is stored as its decimal string under "op".
		assertEquals("-9999", param.get("op"));
		param.put("op", "x");
		// An op that does not parse also reads as -1, like an absent one.
		assertEquals(-1, param.getActionOP());

		param.put("username", "admin");
		// A null value removes the key rather than storing null.
		param.put("username", null);
		assertFalse(param.containsKey("username"));
		param.put(null, "v");
		assertNull(param.get(null));
	}
}
