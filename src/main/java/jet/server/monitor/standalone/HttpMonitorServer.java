/*
 * Runs the monitor service's own HTTP server on top of HttpServerBase. Construction merges the
 * given properties into the monitor environment's properties, resolves the host addresses to bind,
 * the port and the servlet property file, and then saves them. Requests go to
 * HttpMonitorServerHandler threads, which look up servlets through the lazily loaded URL mappings
 * and resolve file paths against the monitor web root. A restart runs on a separate thread that
 * shuts this server down and builds a new one from the saved properties.
 */
package jet.server.monitor.standalone;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

import jet.cs.ExProperties;
import jet.server.log.ServiceLogger;
import jet.server.monitor.jrmon.MonitorEnv;
import jet.server.util.ServerUtil;
import jet.util.AsciiProperties;

import server.servlet.ServletLoader;
import server.servlet.http.HttpResponse;
import server.servlet.http.HttpServerBase;

/**
 * Standalone http server of the monitor service
 *
 */
public class HttpMonitorServer extends HttpServerBase {

	/**
	 * The handler and connection limits are set before loadProperties because it reads the handler
	 * limit with the current value as its default. Afterwards handlers are capped at connections,
	 * so 200 handlers with 150 connections gives 150.
	 */
	public HttpMonitorServer(ExProperties properties, boolean raiseRunning) {
		super(properties, true);
		maxHandlers = 100;
		maxConnections = 150;
		loadProperties(properties, raiseRunning);

		maxHandlers = serverProps.getProperty("httpserver.max.handlers", 100);
		maxConnections = serverProps.getProperty("httpserver.max.connections",
				150);

		if (maxHandlers > maxConnections) {
			maxHandlers = maxConnections;
		}

		mimeTypeTable = MonitorEnv.getMimeTypeTable();
		htmlPath = MonitorEnv.getWebPath();
		HttpResponse.outputEncoding = MonitorEnv.getOutputEncoding();
	}

	private Properties mappings = null;

	public Properties getMappings() {
		// Loads bin/mapping.properties under the home path on the first call only; if reading
		// fails, the error is logged and the empty set stays cached, so the file is not read
		// again.
		if (mappings == null) {
			mappings = new AsciiProperties();
			try {
				String fname = MonitorEnv.getHomePath() + "bin"
						+ File.separator + "mapping.properties";
				mappings.load(new FileInputStream(fname));
			} catch (IOException ioe) {
				ServiceLogger.logError(3660039, 3);
				ServiceLogger.logError(ioe);
			}
		}
		return mappings;
	}

	/**
	 * Load server properties
	 */
	public void loadProperties(ExProperties properties, boolean raiseRunning) {
		// The environment check is skipped when raiseRunning is true, as on a restart.
		if (!raiseRunning)
			MonitorEnv.check();

		servPropName = MonitorEnv.getServPropName();
		serverProps = MonitorEnv.getProperties();
		// Values passed in override the ones the environment supplies.
		serverProps.merge(properties);

		useAllHosts = serverProps.getProperty("httpserver.host.all", true);
		hostName = serverProps.getProperty("httpserver.host.name");

		// A blank host name is treated as "*", which binds every local address.
		if (hostName == null || hostName.trim().length() == 0) {
			hostName = "*";
		}

		if (useAllHosts || hostName.equals("*")) {
			try {
				hostAddrs = (InetAddress[]) ServerUtil.getAllLocalAddresses()
						.toArray(new InetAddress[0]);
			} catch (UnknownHostException e) {
				System.err.println("Unknown host address " + e.getMessage());
			}
		} else {
			// Host names may be separated by spaces, tabs or semicolons; names that resolve to an
			// address already collected are dropped, and unresolvable names are reported and
			// skipped.
			StringTokenizer tokenizer = new StringTokenizer(hostName, " \t;");
			Vector addrVector = new Vector();

			while (tokenizer.hasMoreElements()) {
				String host = tokenizer.nextToken();

				try {
					InetAddress addr = InetAddress.getByName(host);

					if (!addrVector.contains(addr)) {
						addrVector.addElement(addr);
					}
				} catch (UnknownHostException e) {
					System.err.println("Unknown host address " + host);
				}

				hostAddrs = new InetAddress[addrVector.size()];
				addrVector.copyInto(hostAddrs);
			}
		}

		// The port defaults to 8848 and is written back so the saved properties record it.
		port = serverProps.getProperty("monitor.service.port", 8848);
		serverProps.setProperty("monitor.service.port", port);

		maxHandlers = serverProps.getProperty("httpserver.max.handlers",
				maxHandlers);
		timeout = serverProps.getProperty("httpserver.timeout", timeout);

		servletPropFile = serverProps.getProperty(
				"servlet.property",
	            System.getProperty("monitor.home",".") + File.separator + "bin" + File.separator + "servlet.properties" );
		// If the servlet properties file name does not contain the complete
		// file path, then append the monitor's home bin folder to the
		// properties file name.
		if (servletPropFile.indexOf(File.separator) == -1) {
			// A bare file name such as "servlet.properties" resolves to the bin folder under
			// monitor.home, or under "." if monitor.home is not set.
			servletPropFile = System.getProperty("monitor.home",".")
					+ File.separator + "bin" + File.separator + servletPropFile;
		}

		serverProps.setProperty("servlet.property", servletPropFile);

		// The servlet properties are loaded only after their resolved path has been stored, and
		// everything is saved last.
		loadServletProps();

		saveProperties();
	}

	/**
	 * @see HttpServerBase#initLoader()
	 */
	public void initLoader() {
		loader = new ServletLoader(".");
	}

	/**
	 * @see HttpServerBase#getServicePort()
	 */
	protected int getServicePort() {
		return port;
	}

	/**
	 * @see HttpServerBase#getSecureServicePort()
	 */
	protected int getSecureServicePort() {
		return securePort;
	}

	/**
	 * @see HttpServerBase#getThreadGroupName()
	 */
	protected String getThreadGroupName() {
		return "Monitor Service";
	}

	/**
	 * @see HttpServerBase#startHandler()
	 */
	public void startHandler() {
		HttpMonitorServerHandler handler = new HttpMonitorServerHandler(this);

		// Each handler is recorded in handlerThreads and runs inside the handlers thread group.
		handlerThreads.addElement(handler);
		new Thread(handlers, handler).start();
	}

	/**
	 * Start the Http server
	 */
	public void start() {
		super.start();
	}

	public void quit() {
		super.quit();

		ServiceLogger.closeAll();

		// quit ends the whole JVM; quitWithoutExit stops only the server and the loggers.
		System.exit(0);
	}
	
	public void quitWithoutExit(){
		super.quit();
		ServiceLogger.closeAll();
	}

	/**
	 * @see HttpServerBase#getRealPath(String)
	 */
	public String getRealPath(String path) {
		String homePath = MonitorEnv.getWebPath();

		if (!homePath.endsWith(File.separator)) {
			homePath += File.separator;
		}

		// Maps a URL path onto the web root; with web path "/web" and '/' as separator, "/a/b.htm"
		// becomes "/web/a/b.htm".
		String realPath = path.replace('/', File.separatorChar);

		// Strip the leading separator so the path is resolved relative to
		// the web root
		if (realPath.startsWith(File.separator)) {
			realPath = realPath.substring(1);
		}

		realPath = homePath + realPath;
		return realPath;
	}
	
	static boolean restarting = false;

	public void restart() {
		// The new server gets empty properties and raiseRunning true, so it relies on the saved
		// environment properties and skips the environment check.
		shutdown();
		ExProperties properties = new ExProperties();
		new HttpMonitorServer(properties, true).start();
		restarting = false;
	}
	
	class RestartWaiter implements Runnable {

		HttpMonitorServer server;
		
		RestartWaiter(HttpMonitorServer server) {
			this.server = server;
		}
		
		public void run() {
			server.restart();
		}
		
	}
	
	/**
	 * Sets the flag and restarts on a new thread, so the caller returns before the shutdown
	 * happens.
	 */
	public void needRestart() {
		restarting = true;
		RestartWaiter waiter = new RestartWaiter(this);
		new Thread(waiter).start();
	}
	
}
