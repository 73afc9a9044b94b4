/*
 * Stand-in for the base of the product's embedded HTTP server (package server.servlet.http). The
 * HTTP work is handed on to the JDK's com.sun.net.httpserver: it accepts the connections and reads
 * the requests; each exchange is queued (up to maxConnections) and served by one of the handler
 * threads a subclass starts (startHandler), which wrap it as an HttpRequest/HttpResponse pair.
 * The server also keeps the HTTP sessions (cookie JSESSIONID) and the servlets of its loader.
 */
package server.servlet.http;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.security.SecureRandom;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.servlet.Servlet;
import javax.servlet.ServletContext;
import javax.servlet.http.HttpSession;

import jet.cs.ExProperties;
import jet.server.util.MIMETypeTable;

import server.servlet.ServletLoader;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

public abstract class HttpServerBase {

	protected ExProperties serverProps = null;

	/** the file the server settings are saved to */
	protected String servPropName = null;

	protected boolean useAllHosts = true;

	protected String hostName = "*";

	protected InetAddress[] hostAddrs = null;

	protected int port = 80;

	protected int securePort = -1;

	/** the time (seconds) a session and an idle handler wait */
	protected int timeout = 1800;

	protected int maxHandlers = 10;

	protected int maxConnections = 50;

	protected String servletPropFile = null;

	protected ServletLoader loader = null;

	protected MIMETypeTable mimeTypeTable = null;

	protected String htmlPath = null;

	/** the handlers started */
	protected Vector handlerThreads = new Vector();

	/** the thread group of the handler threads */
	protected ThreadGroup handlers = null;

	private boolean servletsEnabled;

	private Vector httpServers = new Vector();

	private BlockingQueue exchanges = null;

	private volatile boolean running = false;

	private Hashtable sessions = new Hashtable();

	private SecureRandom random = new SecureRandom();

	/**
	 * @param properties the server settings
	 * @param servletsEnabled whether requests may be served by the servlets of the loader
	 */
	public HttpServerBase(ExProperties properties, boolean servletsEnabled) {
		this.serverProps = properties == null ? new ExProperties() : properties;
		this.servletsEnabled = servletsEnabled;
	}

	public abstract void initLoader();

	protected abstract int getServicePort();

	protected abstract int getSecureServicePort();

	protected abstract String getThreadGroupName();

	/**
	 * Starts one handler thread (a HttpServerHandlerBase in the group handlers) and adds it to
	 * handlerThreads.
	 */
	public abstract void startHandler();

	/**
	 * The file path of a request path.
	 */
	public abstract String getRealPath(String path);

	/**
	 * Opens the ports and starts maxHandlers handlers. Nothing is started when the port can't be
	 * opened; the error is printed.
	 */
	public void start() {
		if (running)
			return;
		if (servletsEnabled) {
			initLoader();
			loadServletProps();
		}
		exchanges = new ArrayBlockingQueue(Math.max(1, maxConnections));
		try {
			InetAddress[] addrs = useAllHosts || hostAddrs == null || hostAddrs.length == 0
					? new InetAddress[] { null } : hostAddrs;
			for (int i = 0; i < addrs.length; i++) {
				InetSocketAddress sa = addrs[i] == null ? new InetSocketAddress(getServicePort())
						: new InetSocketAddress(addrs[i], getServicePort());
				HttpServer hs = HttpServer.create(sa, maxConnections);
				hs.createContext("/", new Acceptor());
				hs.start();
				httpServers.addElement(hs);
			}
		} catch (IOException e) {
			System.err.println("Cannot open port " + getServicePort() + ": " + e.getMessage());
			stopServers();
			return;
		}
		running = true;
		handlers = new ThreadGroup(getThreadGroupName());
		for (int i = 0; i < Math.max(1, maxHandlers); i++)
			startHandler();
	}

	/**
	 * Closes the ports and ends the handlers.
	 */
	public void quit() {
		running = false;
		stopServers();
		if (handlers != null)
			handlers.interrupt();
		handlerThreads.removeAllElements();
		if (loader != null)
			loader.destroy();
		sessions.clear();
	}

	public void shutdown() {
		quit();
	}

	private void stopServers() {
		for (int i = 0; i < httpServers.size(); i++)
			((HttpServer) httpServers.elementAt(i)).stop(0);
		httpServers.removeAllElements();
	}

	boolean isRunning() {
		return running;
	}

	/**
	 * The next request to serve, or null when the server stops or nothing came within the
	 * timeout.
	 */
	HttpExchange nextExchange() throws InterruptedException {
		if (!running)
			return null;
		return (HttpExchange) exchanges.poll(1, TimeUnit.SECONDS);
	}

	private class Acceptor implements HttpHandler {
		public void handle(HttpExchange exchange) throws IOException {
			if (!running || !exchanges.offer(exchange)) {
				// too many connections waiting
				exchange.sendResponseHeaders(503, -1);
				exchange.close();
			}
		}
	}

	/**
	 * Reads the servlet properties file (servletPropFile) into the loader.
	 */
	public void loadServletProps() {
		Properties props = new Properties();
		if (servletPropFile != null && new File(servletPropFile).isFile()) {
			try {
				InputStream in = new FileInputStream(servletPropFile);
				try {
					props.load(in);
				} finally {
					in.close();
				}
			} catch (IOException e) {
				System.err.println("Cannot read " + servletPropFile + ": " + e.getMessage());
			}
		}
		if (loader != null)
			loader.setServletProperties(props);
	}

	/**
	 * Writes the server settings back to servPropName.
	 */
	public void saveProperties() {
		if (servPropName == null)
			return;
		try {
			serverProps.save(servPropName, null);
		} catch (IOException e) {
			System.err.println("Cannot save " + servPropName + ": " + e.getMessage());
		}
	}

	/**
	 * The context of the servlets; none here.
	 */
	public ServletContext getServletContext() {
		return null;
	}

	public Servlet getServlet(String name) {
		return loader == null ? null : loader.getServlet(name);
	}

	/**
	 * The file of the request path, or null when there is none.
	 */
	public InputStream getResourceAsStream(String path) {
		File f = new File(getRealPath(path));
		if (!f.isFile())
			return null;
		try {
			return new FileInputStream(f);
		} catch (IOException e) {
			return null;
		}
	}

	/**
	 * The live session of the id, or a new one when create is true (null otherwise).
	 */
	HttpSession getSession(String id, boolean create) {
		Session session = id == null ? null : (Session) sessions.get(id);
		if (session != null) {
			if (session.isValid()) {
				session.access();
				return session;
			}
			sessions.remove(id);
		}
		if (!create)
			return null;
		byte[] bytes = new byte[16];
		random.nextBytes(bytes);
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < bytes.length; i++)
			sb.append(Integer.toHexString((bytes[i] & 0xff) | 0x100).substring(1));
		session = new Session(sb.toString(), timeout);
		sessions.put(session.getId(), session);
		return session;
	}

	private class Session implements HttpSession {
		private String id;
		private long created = System.currentTimeMillis();
		private long accessed = created;
		private int maxInactive;
		private boolean isNew = true;
		private boolean valid = true;
		private Hashtable values = new Hashtable();

		Session(String id, int maxInactive) {
			this.id = id;
			this.maxInactive = maxInactive;
		}

		boolean isValid() {
			if (valid && maxInactive > 0
					&& System.currentTimeMillis() - accessed > maxInactive * 1000L)
				valid = false;
			return valid;
		}

		void access() {
			accessed = System.currentTimeMillis();
			isNew = false;
		}

		public long getCreationTime() {
			// This stub still answers after the session is invalidated, and so does
			// getLastAccessedTime. The Servlet API throws IllegalStateException for both on an
			// invalidated session.
			return created;
		}

		public String getId() {
			return id;
		}

		public long getLastAccessedTime() {
			return accessed;
		}

		public ServletContext getServletContext() {
			return HttpServerBase.this.getServletContext();
		}

		public void setMaxInactiveInterval(int interval) {
			maxInactive = interval;
		}

		public int getMaxInactiveInterval() {
			return maxInactive;
		}

		/** @deprecated */
		public javax.servlet.http.HttpSessionContext getSessionContext() {
			return null;
		}

		public Object getAttribute(String name) {
			checkValid();
			return values.get(name);
		}

		public Object getValue(String name) {
			return getAttribute(name);
		}

		public Enumeration getAttributeNames() {
			checkValid();
			return Collections.enumeration(new Vector(values.keySet()));
		}

		public String[] getValueNames() {
			checkValid();
			return (String[]) values.keySet().toArray(new String[0]);
		}

		public void setAttribute(String name, Object value) {
			checkValid();
			if (value == null)
				values.remove(name);
			else
				values.put(name, value);
		}

		public void putValue(String name, Object value) {
			setAttribute(name, value);
		}

		public void removeAttribute(String name) {
			checkValid();
			values.remove(name);
		}

		public void removeValue(String name) {
			removeAttribute(name);
		}

		public void invalidate() {
			checkValid();
			valid = false;
			values.clear();
			sessions.remove(id);
		}

		public boolean isNew() {
			checkValid();
			return isNew;
		}

		private void checkValid() {
			if (!valid)
				throw new IllegalStateException("session " + id + " is invalidated");
		}
	}
}
