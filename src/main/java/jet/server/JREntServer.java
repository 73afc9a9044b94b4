package jet.server;

import java.io.File;

import jet.Env;
import jet.cs.ExProperties;

import server.servlet.http.HttpServer;

/**
 * Starts the report server on its own, without a web container: the built-in HTTP server serves
 * the servlets of the report home (the system property reporthome) on httpserver.port of its
 * bin/server.properties, at the paths of its bin/mapping.properties. JRServlet is loaded at
 * start, as web.xml has it, and its init starts the report server. This main on the call stack is
 * what ServerEnvBuilder takes for the standalone mode.
 */
public class JREntServer {

	public static void main(String[] args) throws Exception {
		// The environment is prepared before the home is set.
		ServerEnvBuilder.prepare(ServerEnvBuilder.servEnv);
		// Falls back to the current directory when reporthome is not set.
		ServerEnvBuilder.setReporthome(System.getProperty(ServerEnvBuilder.RPT_HOME, "."));
		// home is joined to "bin" with no separator, so it must end in one.
		String home = Env.homePath;
		ExProperties props = new ExProperties();
		props.load(home + "bin" + File.separator + "server.properties");
		HttpServer server = new HttpServer(props, home);
		server.start();
		// Called for the loading; the servlet returned is not kept.
		server.getServlet("JRServlet");
	}
}
