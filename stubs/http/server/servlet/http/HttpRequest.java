/*
 * Stand-in for the request of the product's embedded HTTP server: an HttpServletRequest read from
 * an exchange of the JDK's com.sun.net.httpserver. Parameters come from the query and from a
 * form-encoded body; the session is the server's, found by the JSESSIONID cookie. Asynchronous
 * processing, multipart parts, upgrades and container log-in are not offered.
 */
package server.servlet.http;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.security.Principal;
import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.TimeZone;
import java.util.Vector;

import javax.servlet.AsyncContext;
import javax.servlet.DispatcherType;
import javax.servlet.ReadListener;
import javax.servlet.RequestDispatcher;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.ServletInputStream;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;
import javax.servlet.http.HttpUpgradeHandler;
import javax.servlet.http.Part;

import com.sun.net.httpserver.HttpExchange;

public class HttpRequest implements HttpServletRequest {

	private HttpServerBase server;

	private HttpExchange exchange;

	private String servletPath = "";

	private String pathInfo = null;

	private String characterEncoding = null;

	private Hashtable attributes = new Hashtable();

	private Map parameters = null;

	private HttpSession session = null;

	private ServletInputStream input = null;

	private BufferedReader reader = null;

	HttpRequest(HttpServerBase server, HttpExchange exchange) {
		this.server = server;
		this.exchange = exchange;
	}

	/**
	 * The path of the request line as sent (still escaped), with its query.
	 */
	public MessageBytes getRequestPath() {
		return new MessageBytes(exchange.getRequestURI().getRawPath()
				+ (exchange.getRequestURI().getRawQuery() == null ? "" : "?"
						+ exchange.getRequestURI().getRawQuery()));
	}

	public void setServletPath(String servletPath) {
		this.servletPath = servletPath == null ? "" : servletPath;
	}

	public void setPathInfo(String pathInfo) {
		this.pathInfo = pathInfo;
	}


	// ---- HttpServletRequest ----

	public String getAuthType() {
		String auth = getHeader("Authorization");
		if (auth == null)
			return null;
		int idx = auth.trim().indexOf(' ');
		return idx > 0 ? auth.trim().substring(0, idx) : auth.trim();
	}

	public Cookie[] getCookies() {
		Vector cookies = new Vector();
		List values = exchange.getRequestHeaders().get("Cookie");
		if (values != null) {
			for (int i = 0; i < values.size(); i++) {
				StringTokenizer st = new StringTokenizer((String) values.get(i), ";");
				while (st.hasMoreTokens()) {
					String pair = st.nextToken().trim();
					int idx = pair.indexOf('=');
					if (idx > 0) {
						try {
							cookies.addElement(new Cookie(pair.substring(0, idx).trim(),
									pair.substring(idx + 1).trim()));
						} catch (IllegalArgumentException e) {
							// not a cookie name
						}
					}
				}
			}
		}
		return cookies.isEmpty() ? null : (Cookie[]) cookies.toArray(new Cookie[0]);
	}

	public long getDateHeader(String name) {
		String value = getHeader(name);
		if (value == null)
			return -1;
		SimpleDateFormat format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss zzz", Locale.US);
		format.setTimeZone(TimeZone.getTimeZone("GMT"));
		try {
			return format.parse(value).getTime();
		} catch (java.text.ParseException e) {
			throw new IllegalArgumentException(value);
		}
	}

	public String getHeader(String name) {
		return exchange.getRequestHeaders().getFirst(name);
	}

	public Enumeration getHeaders(String name) {
		List values = exchange.getRequestHeaders().get(name);
		return Collections.enumeration(values == null ? new Vector() : values);
	}

	public Enumeration getHeaderNames() {
		return Collections.enumeration(new Vector(exchange.getRequestHeaders().keySet()));
	}

	public int getIntHeader(String name) {
		String value = getHeader(name);
		return value == null ? -1 : Integer.parseInt(value.trim());
	}

	public String getMethod() {
		return exchange.getRequestMethod();
	}

	public String getPathInfo() {
		return pathInfo;
	}

	public String getPathTranslated() {
		return pathInfo == null ? null : server.getRealPath(pathInfo);
	}

	public String getContextPath() {
		return "";
	}

	public String getQueryString() {
		return exchange.getRequestURI().getRawQuery();
	}

	public String getRemoteUser() {
		return null;
	}

	public boolean isUserInRole(String role) {
		return false;
	}

	public Principal getUserPrincipal() {
		return null;
	}

	public String getRequestedSessionId() {
		Cookie[] cookies = getCookies();
		if (cookies != null) {
			for (int i = 0; i < cookies.length; i++) {
				if (cookies[i].getName().equals("JSESSIONID"))
					return cookies[i].getValue();
			}
		}
		return null;
	}

	public String getRequestURI() {
		return exchange.getRequestURI().getRawPath();
	}

	public StringBuffer getRequestURL() {
		return new StringBuffer(getScheme() + "://" + getServerName() + ":" + getServerPort()
				+ getRequestURI());
	}

	public String getServletPath() {
		return servletPath;
	}

	public HttpSession getSession(boolean create) {
		if (session == null || !isLive(session)) {
			session = server.getSession(getRequestedSessionId(), create);
		}
		return session;
	}

	private boolean isLive(HttpSession s) {
		try {
			s.isNew();
			return true;
		} catch (IllegalStateException e) {
			return false;
		}
	}

	public HttpSession getSession() {
		return getSession(true);
	}

	public String changeSessionId() {
		throw new IllegalStateException("no session id change");
	}

	public boolean isRequestedSessionIdValid() {
		String id = getRequestedSessionId();
		return id != null && server.getSession(id, false) != null;
	}

	public boolean isRequestedSessionIdFromCookie() {
		return getRequestedSessionId() != null;
	}

	public boolean isRequestedSessionIdFromURL() {
		return false;
	}

	/** @deprecated */
	public boolean isRequestedSessionIdFromUrl() {
		return false;
	}

	public boolean authenticate(HttpServletResponse response) throws IOException, ServletException {
		throw new ServletException("no container authentication");
	}

	public void login(String user, String password) throws ServletException {
		throw new ServletException("no container authentication");
	}

	public void logout() throws ServletException {
		throw new ServletException("no container authentication");
	}

	public Collection getParts() throws IOException, ServletException {
		throw new ServletException("no multipart support");
	}

	public Part getPart(String name) throws IOException, ServletException {
		throw new ServletException("no multipart support");
	}

	public HttpUpgradeHandler upgrade(Class handlerClass) throws IOException, ServletException {
		throw new ServletException("no protocol upgrade");
	}

	// ---- ServletRequest ----

	public Object getAttribute(String name) {
		return attributes.get(name);
	}

	public Enumeration getAttributeNames() {
		return attributes.keys();
	}

	public String getCharacterEncoding() {
		if (characterEncoding != null)
			return characterEncoding;
		String type = getContentType();
		if (type != null) {
			int idx = type.toLowerCase().indexOf("charset=");
			if (idx >= 0)
				return type.substring(idx + 8).trim();
		}
		return null;
	}

	public void setCharacterEncoding(String env) throws UnsupportedEncodingException {
		"".getBytes(env);
		characterEncoding = env;
	}

	public int getContentLength() {
		long len = getContentLengthLong();
		return len > Integer.MAX_VALUE ? -1 : (int) len;
	}

	public long getContentLengthLong() {
		String len = getHeader("Content-Length");
		try {
			return len == null ? -1 : Long.parseLong(len.trim());
		} catch (NumberFormatException e) {
			return -1;
		}
	}

	public String getContentType() {
		return getHeader("Content-Type");
	}

	public ServletInputStream getInputStream() throws IOException {
		if (reader != null)
			throw new IllegalStateException("getReader() was called");
		if (input == null)
			input = new Input(exchange.getRequestBody());
		return input;
	}

	public String getParameter(String name) {
		String[] values = getParameterValues(name);
		return values == null ? null : values[0];
	}

	public Enumeration getParameterNames() {
		return Collections.enumeration(getParameterMap().keySet());
	}

	public String[] getParameterValues(String name) {
		return (String[]) getParameterMap().get(name);
	}

	public Map getParameterMap() {
		if (parameters == null) {
			LinkedHashMap map = new LinkedHashMap();
			String enc = getCharacterEncoding();
			if (enc == null)
				enc = "UTF-8";
			addParameters(map, getQueryString(), enc);
			String type = getContentType();
			if ("POST".equalsIgnoreCase(getMethod()) && type != null
					&& type.toLowerCase().startsWith("application/x-www-form-urlencoded")
					&& input == null && reader == null) {
				try {
					InputStream in = exchange.getRequestBody();
					java.io.ByteArrayOutputStream body = new java.io.ByteArrayOutputStream();
					byte[] buf = new byte[4096];
					int n;
					while ((n = in.read(buf)) > 0)
						body.write(buf, 0, n);
					addParameters(map, body.toString("ISO-8859-1"), enc);
				} catch (IOException e) {
					// no body parameters
				}
			}
			parameters = map;
		}
		return parameters;
	}

	private static void addParameters(Map map, String query, String enc) {
		if (query == null)
			return;
		StringTokenizer st = new StringTokenizer(query, "&");
		while (st.hasMoreTokens()) {
			String pair = st.nextToken();
			int idx = pair.indexOf('=');
			String name = idx < 0 ? pair : pair.substring(0, idx);
			String value = idx < 0 ? "" : pair.substring(idx + 1);
			try {
				name = URLDecoder.decode(name, enc);
				value = URLDecoder.decode(value, enc);
			} catch (UnsupportedEncodingException e) {
				// kept as sent
			} catch (IllegalArgumentException e) {
				// kept as sent
			}
			String[] old = (String[]) map.get(name);
			String[] values;
			if (old == null) {
				values = new String[] { value };
			} else {
				values = new String[old.length + 1];
				System.arraycopy(old, 0, values, 0, old.length);
				values[old.length] = value;
			}
			map.put(name, values);
		}
	}

	public String getProtocol() {
		return exchange.getProtocol();
	}

	public String getScheme() {
		return "http";
	}

	public String getServerName() {
		String host = getHeader("Host");
		if (host != null && host.length() > 0) {
			if (host.startsWith("[")) {
				int end = host.indexOf(']');
				return end > 0 ? host.substring(0, end + 1) : host;
			}
			int idx = host.indexOf(':');
			return idx >= 0 ? host.substring(0, idx) : host;
		}
		return exchange.getLocalAddress().getHostName();
	}

	public int getServerPort() {
		return exchange.getLocalAddress().getPort();
	}

	public BufferedReader getReader() throws IOException {
		if (input != null)
			throw new IllegalStateException("getInputStream() was called");
		if (reader == null) {
			String enc = getCharacterEncoding();
			reader = new BufferedReader(new InputStreamReader(exchange.getRequestBody(),
					enc == null ? "ISO-8859-1" : enc));
		}
		return reader;
	}

	public String getRemoteAddr() {
		InetSocketAddress a = exchange.getRemoteAddress();
		return a.getAddress() == null ? a.getHostString() : a.getAddress().getHostAddress();
	}

	public String getRemoteHost() {
		return exchange.getRemoteAddress().getHostString();
	}

	public void setAttribute(String name, Object value) {
		if (value == null)
			attributes.remove(name);
		else
			attributes.put(name, value);
	}

	public void removeAttribute(String name) {
		attributes.remove(name);
	}

	public Locale getLocale() {
		Enumeration e = getLocales();
		return (Locale) e.nextElement();
	}

	public Enumeration getLocales() {
		Vector locales = new Vector();
		String value = getHeader("Accept-Language");
		if (value != null) {
			StringTokenizer st = new StringTokenizer(value, ",");
			while (st.hasMoreTokens()) {
				String tag = st.nextToken().trim();
				int idx = tag.indexOf(';');
				if (idx >= 0)
					tag = tag.substring(0, idx).trim();
				if (tag.length() > 0 && !tag.equals("*"))
					locales.addElement(Locale.forLanguageTag(tag));
			}
		}
		if (locales.isEmpty())
			locales.addElement(Locale.getDefault());
		return locales.elements();
	}

	public boolean isSecure() {
		return false;
	}

	public RequestDispatcher getRequestDispatcher(String path) {
		return null;
	}

	/** @deprecated */
	public String getRealPath(String path) {
		return server.getRealPath(path);
	}

	public int getRemotePort() {
		return exchange.getRemoteAddress().getPort();
	}

	public String getLocalName() {
		return exchange.getLocalAddress().getHostName();
	}

	public String getLocalAddr() {
		InetSocketAddress a = exchange.getLocalAddress();
		return a.getAddress() == null ? a.getHostString() : a.getAddress().getHostAddress();
	}

	public int getLocalPort() {
		return exchange.getLocalAddress().getPort();
	}

	public ServletContext getServletContext() {
		return server.getServletContext();
	}

	public AsyncContext startAsync() {
		throw new IllegalStateException("no asynchronous processing");
	}

	public AsyncContext startAsync(ServletRequest request, ServletResponse response) {
		throw new IllegalStateException("no asynchronous processing");
	}

	public boolean isAsyncStarted() {
		return false;
	}

	public boolean isAsyncSupported() {
		return false;
	}

	public AsyncContext getAsyncContext() {
		throw new IllegalStateException("no asynchronous processing");
	}

	public DispatcherType getDispatcherType() {
		return DispatcherType.REQUEST;
	}

	private static class Input extends ServletInputStream {
		private InputStream in;
		private boolean finished = false;

		Input(InputStream in) {
			this.in = in;
		}

		public int read() throws IOException {
			int b = in.read();
			if (b < 0)
				finished = true;
			return b;
		}

		public int read(byte[] buf, int off, int len) throws IOException {
			int n = in.read(buf, off, len);
			if (n < 0)
				finished = true;
			return n;
		}

		public boolean isFinished() {
			return finished;
		}

		public boolean isReady() {
			return true;
		}

		public void setReadListener(ReadListener listener) {
			throw new IllegalStateException("no asynchronous processing");
		}
	}
}
