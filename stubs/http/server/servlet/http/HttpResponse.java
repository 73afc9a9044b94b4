/*
 * Stand-in for the response of the product's embedded HTTP server: an HttpServletResponse whose
 * body is kept in a buffer and sent with its status and headers, through the exchange of the
 * JDK's com.sun.net.httpserver, when the request is done (finish). A session the request created
 * is sent as the JSESSIONID cookie.
 */
package server.servlet.http;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.Vector;

import javax.servlet.ServletOutputStream;
import javax.servlet.WriteListener;
import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;

/**
 * Buffers a servlet response in memory and sends its status, headers and body through a JDK
 * HttpExchange when finish, sendError or sendRedirect runs.
 */
public class HttpResponse implements HttpServletResponse {

	/** the charset of text written through getWriter when the content type names none */
	public static String outputEncoding = null;

	/** whether a connection stays open for the next request after a response (else it is closed) */
	public static boolean KeepAliveInitValue = true;

	private HttpExchange exchange;

	private HttpRequest request;

	private Headers headers = new Headers();

	private int status = SC_OK;

	private ByteArrayOutputStream body = new ByteArrayOutputStream();

	private ServletOutputStream output = null;

	private PrintWriter writer = null;

	private String contentType = null;

	private String characterEncoding = null;

	private Locale locale = Locale.getDefault();

	private boolean committed = false;

	HttpResponse(HttpExchange exchange, HttpRequest request) {
		this.exchange = exchange;
		this.request = request;
	}

	/** whether the response is kept for the access log (getLog) */
	private boolean logging = false;

	public void setLogging(boolean logging) {
		this.logging = logging;
	}

	/**
	 * The response as the access log takes it: the status line, the headers, a blank line and the
	 * body; empty unless setLogging(true) was called.
	 */
	public byte[] getLog() {
		if (!logging)
			return new byte[0];
		StringBuffer head = new StringBuffer("HTTP/1.1 " + status + "\r\n");
		for (Iterator it = headers.keySet().iterator(); it.hasNext();) {
			String name = (String) it.next();
			head.append(name).append(": ").append(headers.getFirst(name)).append("\r\n");
		}
		ByteArrayOutputStream log = new ByteArrayOutputStream();
		try {
			log.write(head.append("\r\n").toString().getBytes("ISO-8859-1"));
		} catch (IOException e) {
		}
		log.write(body.toByteArray(), 0, body.size());
		return log.toByteArray();
	}

	/**
	 * Sends the status, the headers and the body kept; the exchange is closed.
	 */
	public void finish() {
		try {
			if (!committed)
				send();
		} catch (IOException e) {
			// the client went away
		} finally {
			exchange.close();
		}
	}

	private void send() throws IOException {
		if (writer != null)
			writer.flush();
		committed = true;
		HttpSession session = request.getSession(false);
		if (session != null && !session.getId().equals(request.getRequestedSessionId()))
			headers.add("Set-Cookie", "JSESSIONID=" + session.getId() + "; Path=/; HttpOnly");
		if (contentType != null)
			headers.set("Content-Type", getContentType());
		if (!KeepAliveInitValue)
			headers.set("Connection", "close");
		exchange.getResponseHeaders().putAll(headers);
		byte[] bytes = body.toByteArray();
		boolean noBody = "HEAD".equalsIgnoreCase(request.getMethod()) || status == SC_NO_CONTENT
				|| status == SC_NOT_MODIFIED;
		exchange.getResponseHeaders().remove("Content-Length");
		exchange.sendResponseHeaders(status, noBody || bytes.length == 0 ? -1 : bytes.length);
		if (!noBody && bytes.length > 0) {
			OutputStream out = exchange.getResponseBody();
			out.write(bytes);
			out.close();
		}
	}

	// ---- HttpServletResponse ----

	public void addCookie(Cookie cookie) {
		StringBuffer sb = new StringBuffer(cookie.getName() + "=" + cookie.getValue());
		if (cookie.getPath() != null)
			sb.append("; Path=").append(cookie.getPath());
		if (cookie.getMaxAge() >= 0)
			sb.append("; Max-Age=").append(cookie.getMaxAge());
		if (cookie.getSecure())
			sb.append("; Secure");
		addHeader("Set-Cookie", sb.toString());
	}

	public boolean containsHeader(String name) {
		return headers.containsKey(name);
	}

	public String encodeURL(String url) {
		return url;
	}

	public String encodeRedirectURL(String url) {
		return url;
	}

	/** @deprecated */
	public String encodeUrl(String url) {
		return url;
	}

	/** @deprecated */
	public String encodeRedirectUrl(String url) {
		return url;
	}

	public void sendError(int sc, String msg) throws IOException {
		checkNotCommitted();
		resetBuffer();
		status = sc;
		contentType = "text/html";
		String page = "<html><head><title>" + sc + "</title></head><body><h1>" + sc + "</h1>"
				+ (msg == null ? "" : "<p>" + escape(msg) + "</p>") + "</body></html>";
		body.write(page.getBytes(getCharacterEncoding()));
		send();
	}

	private static String escape(String s) {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c == '<')
				sb.append("&lt;");
			else if (c == '>')
				sb.append("&gt;");
			else if (c == '&')
				sb.append("&amp;");
			else
				sb.append(c);
		}
		return sb.toString();
	}

	public void sendError(int sc) throws IOException {
		sendError(sc, null);
	}

	/**
	 * Unlike the servlet API, where a relative location is resolved against the request URI, the
	 * location is put in the Location header as given.
	 */
	public void sendRedirect(String location) throws IOException {
		checkNotCommitted();
		resetBuffer();
		status = SC_FOUND;
		setHeader("Location", location);
		send();
	}

	private static String formatDate(long date) {
		SimpleDateFormat format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss zzz", Locale.US);
		format.setTimeZone(TimeZone.getTimeZone("GMT"));
		return format.format(new Date(date));
	}

	public void setDateHeader(String name, long date) {
		setHeader(name, formatDate(date));
	}

	public void addDateHeader(String name, long date) {
		addHeader(name, formatDate(date));
	}

	public void setHeader(String name, String value) {
		if (committed)
			return;
		if (name.equalsIgnoreCase("Content-Type")) {
			setContentType(value);
			return;
		}
		headers.set(name, value);
	}

	public void addHeader(String name, String value) {
		if (committed)
			return;
		headers.add(name, value);
	}

	public void setIntHeader(String name, int value) {
		setHeader(name, String.valueOf(value));
	}

	public void addIntHeader(String name, int value) {
		addHeader(name, String.valueOf(value));
	}

	public void setStatus(int sc) {
		if (!committed)
			status = sc;
	}

	/** @deprecated */
	public void setStatus(int sc, String msg) {
		setStatus(sc);
	}

	public int getStatus() {
		return status;
	}

	public String getHeader(String name) {
		return headers.getFirst(name);
	}

	public Collection getHeaders(String name) {
		List values = headers.get(name);
		return values == null ? new Vector() : new Vector(values);
	}

	public Collection getHeaderNames() {
		return new Vector(headers.keySet());
	}

	// ---- ServletResponse ----

	public String getCharacterEncoding() {
		if (characterEncoding != null)
			return characterEncoding;
		return outputEncoding != null ? outputEncoding : "ISO-8859-1";
	}

	public String getContentType() {
		if (contentType == null)
			return null;
		if (contentType.toLowerCase().indexOf("charset=") < 0
				&& (characterEncoding != null || (writer != null && contentType.startsWith("text/"))))
			return contentType + ";charset=" + getCharacterEncoding();
		return contentType;
	}

	public ServletOutputStream getOutputStream() throws IOException {
		if (writer != null)
			throw new IllegalStateException("getWriter() was called");
		if (output == null)
			output = new Output();
		return output;
	}

	public PrintWriter getWriter() throws IOException {
		if (output != null)
			throw new IllegalStateException("getOutputStream() was called");
		if (writer == null) {
			try {
				writer = new PrintWriter(new OutputStreamWriter(body, getCharacterEncoding()));
			} catch (UnsupportedEncodingException e) {
				writer = new PrintWriter(new OutputStreamWriter(body, "ISO-8859-1"));
			}
		}
		return writer;
	}

	public void setCharacterEncoding(String charset) {
		if (!committed && writer == null)
			characterEncoding = charset;
	}

	/**
	 * The servlet API sets the Content-Length header here; this stub ignores len.
	 */
	public void setContentLength(int len) {
		// the length is taken from the body when it is sent
	}

	public void setContentLengthLong(long len) {
		// the length is taken from the body when it is sent
	}

	public void setContentType(String type) {
		if (committed || type == null)
			return;
		int idx = type.toLowerCase().indexOf("charset=");
		if (idx >= 0 && writer == null) {
			characterEncoding = type.substring(idx + 8).trim();
			String base = type.substring(0, idx).trim();
			if (base.endsWith(";"))
				base = base.substring(0, base.length() - 1).trim();
			contentType = base;
		} else {
			contentType = type;
		}
	}

	/**
	 * The servlet API throws IllegalStateException once content has been written; this stub
	 * ignores the call at any time.
	 */
	public void setBufferSize(int size) {
		// the whole body is kept
	}

	/**
	 * Returns the number of body bytes written so far, not a buffer capacity as in the servlet
	 * API.
	 */
	public int getBufferSize() {
		return body.size();
	}

	/**
	 * Unlike the servlet API, this sends nothing to the client and does not commit the response;
	 * it only moves the writer's text into the body.
	 */
	public void flushBuffer() throws IOException {
		if (writer != null)
			writer.flush();
	}

	public void resetBuffer() {
		checkNotCommitted();
		if (writer != null)
			writer.flush();
		body.reset();
	}

	public boolean isCommitted() {
		return committed;
	}

	public void reset() {
		resetBuffer();
		headers.clear();
		status = SC_OK;
		contentType = null;
	}

	public void setLocale(Locale loc) {
		if (!committed && loc != null) {
			locale = loc;
			headers.set("Content-Language", loc.toLanguageTag());
		}
	}

	public Locale getLocale() {
		return locale;
	}

	private void checkNotCommitted() {
		if (committed)
			throw new IllegalStateException("response already sent");
	}

	private class Output extends ServletOutputStream {
		public void write(int b) {
			body.write(b);
		}

		public void write(byte[] buf, int off, int len) {
			body.write(buf, off, len);
		}

		public boolean isReady() {
			return true;
		}

		public void setWriteListener(WriteListener listener) {
			throw new IllegalStateException("no asynchronous processing");
		}
	}
}
