/*
 * Stand-in for the request handler of the product's embedded HTTP server: a thread that takes the
 * queued exchanges of its server one by one, wraps each as an HttpRequest/HttpResponse pair and
 * serves it with service(); it ends when the server quits.
 */
package server.servlet.http;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletResponse;

import com.sun.net.httpserver.HttpExchange;

public abstract class HttpServerHandlerBase implements Runnable {

	protected HttpServerBase server;

	protected HttpServerHandlerBase(HttpServerBase server) {
		this.server = server;
	}

	protected abstract void service(HttpRequest request, HttpResponse response)
			throws ServletException, IOException;

	public void run() {
		while (true) {
			HttpExchange exchange;
			try {
				exchange = server.nextExchange();
			} catch (InterruptedException e) {
				return;
			}
			if (exchange == null) {
				if (!server.isRunning())
					return;
				continue;
			}
			handle(exchange);
		}
	}

	private void handle(HttpExchange exchange) {
		HttpRequest request = new HttpRequest(server, exchange);
		HttpResponse response = new HttpResponse(exchange, request);
		try {
			service(request, response);
		} catch (Throwable t) {
			if (!response.isCommitted()) {
				try {
					response.reset();
					response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, t.toString());
				} catch (IOException e) {
				}
			}
		} finally {
			response.finish();
		}
	}

	/**
	 * The decoded path of the request line, without its query.
	 */
	protected String parsePath(MessageBytes mb, HttpRequest request) {
		String path = mb.toString();
		int q = path.indexOf('?');
		if (q >= 0)
			path = path.substring(0, q);
		try {
			String enc = request.getCharacterEncoding();
			return URLDecoder.decode(path.replace("+", "%2B"), enc == null ? "UTF-8" : enc);
		} catch (UnsupportedEncodingException e) {
			return path;
		} catch (IllegalArgumentException e) {
			return path;
		}
	}

	/**
	 * The path with "." and ".." segments resolved and doubled slashes dropped, starting with
	 * "/"; null when it climbs above the root or holds a NUL or backslash.
	 */
	protected String getValidPath(String path) {
		if (path == null || path.indexOf('\0') >= 0 || path.indexOf('\\') >= 0)
			return null;
		Vector segments = new Vector();
		StringTokenizer st = new StringTokenizer(path, "/");
		while (st.hasMoreTokens()) {
			String seg = st.nextToken();
			if (seg.equals("."))
				continue;
			if (seg.equals("..")) {
				if (segments.isEmpty())
					return null;
				segments.removeElementAt(segments.size() - 1);
				continue;
			}
			segments.addElement(seg);
		}
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < segments.size(); i++)
			sb.append('/').append(segments.elementAt(i));
		if (sb.length() == 0 || (path.endsWith("/") && !segments.isEmpty()))
			sb.append('/');
		return sb.toString();
	}
}
