/*
 * Checks the JSON handling behind the web client's requests and answers. A request is read from
 * base64 text after form decoding, or from plain JSON, and its module, action and parameters are
 * taken by position. Answers are written with their text escaped, and malformed input raises
 * JSONException.
 */
package com.mirevo.web.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import com.mirevo.web.util.json.JSONArray;
import com.mirevo.web.util.json.JSONException;
import com.mirevo.web.util.json.JSONObject;

import java.util.Base64;

import org.junit.Test;

/**
 * The form of the web client's requests ([module, action, {params}], as JSON or base64 JSON) and
 * of its answers (JSON objects).
 */
public class RequestFormatTest {
	@Test
	public void requestIsReadFromJsonOrBase64() throws Exception {
		String json = "[\"wbos\", \"LoginAction\", {\"user\":\"admin\", \"password\":\"a+b/c\", \"keep\":null,"
				+ " \"makeout\":false, \"n\":12, \"list\":[1, 2.5, \"x\\u00e9\"]}]";
		String base64 = Base64.getEncoder().encodeToString(json.getBytes("UTF-8"));
		// form decoding has turned each "+" of the base64 text into a blank
		String sent = base64.replace('+', ' ');

		// base64Decode has to read the blanks back as '+' for this text to decode and parse.
		JSONArray request = new JSONArray(StringUtil.base64Decode(sent));
		assertEquals("wbos", request.optString(0));
		assertEquals("LoginAction", request.optString(1));
		JSONObject params = request.optJSONObject(2);
		assertEquals("a+b/c", params.opt("password"));
		assertNull(params.opt("keep"));
		assertEquals(Boolean.FALSE, params.opt("makeout"));
		// A whole number parses as an Integer, while 2.5 in the list stays a decimal.
		assertEquals(Integer.valueOf(12), params.opt("n"));
		assertEquals("[1,2.5,\"x\u00e9\"]", params.opt("list").toString());

		// missing parts are empty names and no parameters
		JSONArray bare = new JSONArray("[\"wbos\"]");
		assertEquals("", bare.optString(1));
		assertNull(bare.optJSONObject(2));
	}

	@Test
	public void answerTextIsEscaped() {
		JSONObject answer = new JSONObject().put("msg", "say \"hi\"\n</script>").put("err", "C0000000").put("obj", null);
		// Quotes and the newline are escaped, the '/' in "</script>" is written as "\/", and a key
		// put with null stays in the output as null.
		assertEquals("{\"msg\":\"say \\\"hi\\\"\\n<\\/script>\",\"err\":\"C0000000\",\"obj\":null}", answer.toString());
		assertEquals("[\"a\",\"b\"]", new JSONArray(new String[] { "a", "b" }).toString());
	}

	@Test
	public void malformedRequestsAreRefused() {
		// In turn: an array left open, a missing comma, an object where an array is expected, text
		// after the array, and a bare word.
		String[] bad = { "[\"wbos\", \"LoginAction\"", "[\"wbos\" \"x\"]", "{\"a\":1}", "[1] tail", "[undefined]" };
		for (int i = 0; i < bad.length; i++) {
			try {
				new JSONArray(bad[i]);
				fail(bad[i]);
			} catch (JSONException e) {
			}
		}
	}
}
