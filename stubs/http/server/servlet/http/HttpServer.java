/*
 * Stand-in for the product's embedded HTTP server of the report server (the class JRServlet knows
 * by its name): on httpserver.port of the settings given, it serves the servlets of the report
 * home's servlet properties file (httpserver.servlet.propfile, else bin/servlet.properties) at the
 * paths of bin/mapping.properties (<path>=<servlet name>: the path and every path below it); other
 * paths are not found. Its servlets share one context, which holds the server under the attribute
 * "$HttpServer$" and answers the members the servlets call (attributes, the web folder public_html
 * as real path); others answer null, false or 0.
 */
package server.servlet.http;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;

import javax.servlet.Servlet;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletResponse;

import jet.cs.ExProperties;

import server.servlet.ServletLoader;

public class HttpServer extends HttpServerBase {

	private Properties mappings = new Properties();

	private Hashtable attributes = new Hashtable();

	private ServletContext context;

	/**
	 * @param home the report home, ending with a separator
	 */
	public HttpServer(ExProperties properties, String home) throws IOException {
		super(properties, true);
		port = properties.getProperty("httpserver.port", 8888);
		maxHandlers = properties.getProperty("httpserver.max.handlers", maxHandlers);
		htmlPath = home + "public_html";
		servletPropFile = properties.getProperty("httpserver.servlet.propfile",
				home + "bin" + File.separator + "servlet.properties");
		InputStream in = new FileInputStream(home + "bin" + File.separator + "mapping.properties");
		try {
			mappings.load(in);
		} finally {
			in.close();
		}
		attributes.put("$HttpServer$", this);
		context = (ServletContext) Proxy.newProxyInstance(ServletContext.class.getClassLoader(),
				new Class[] { ServletContext.class }, new InvocationHandler() {
					public Object invoke(Object proxy, Method method, Object[] args) {
						String name = method.getName();
						if (name.equals("getAttribute"))
							return attributes.get(args[0]);
						if (name.equals("setAttribute") && args[1] != null) {
							attributes.put(args[0], args[1]);
							return null;
						}
						if (name.equals("setAttribute") || name.equals("removeAttribute")) {
							attributes.remove(args[0]);
							return null;
						}
						if (name.equals("getAttributeNames"))
							return attributes.keys();
						if (name.equals("getInitParameterNames"))
							return new Hashtable().keys();
						if (name.equals("getContextPath"))
							return "";
						if (name.equals("getRealPath"))
							return getRealPath((String) args[0]);
						if (method.getReturnType() == Boolean.TYPE)
							return Boolean.FALSE;
						if (method.getReturnType() == Integer.TYPE)
							return Integer.valueOf(0);
						return name.equals("hashCode") ? Integer.valueOf(System.identityHashCode(proxy))
								: name.equals("equals") ? Boolean.valueOf(proxy == args[0]) : null;
					}
				});
	}

	public ServletContext getServletContext() {
		return context;
	}

	public void initLoader() {
		loader = new ServletLoader(".", context);
	}

	protected int getServicePort() {
		return port;
	}

	protected int getSecureServicePort() {
		return securePort;
	}

	protected String getThreadGroupName() {
		return "HTTP Server";
	}

	public void startHandler() {
		Handler handler = new Handler();
		handlerThreads.addElement(handler);
		new Thread(handlers, handler).start();
	}

	public String getRealPath(String path) {
		return htmlPath + path.replace('/', File.separatorChar);
	}

	private class Handler extends HttpServerHandlerBase {
		Handler() {
			super(HttpServer.this);
		}

		protected void service(HttpRequest request, HttpResponse response) throws ServletException, IOException {
			String path = getValidPath(parsePath(request.getRequestPath(), request));
			for (Enumeration e = mappings.keys(); path != null && e.hasMoreElements();) {
				String match = (String) e.nextElement();
				Servlet servlet = path.equals(match) || path.startsWith(match + "/")
						? getServlet(mappings.getProperty(match)) : null;
				if (servlet != null) {
					request.setServletPath(match);
					request.setPathInfo(path.length() > match.length() ? path.substring(match.length()) : null);
					servlet.service(request, response);
					return;
				}
			}
			response.sendError(HttpServletResponse.SC_NOT_FOUND, "The requested resource is not available.");
		}
	}
}
