package jet.server;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Properties;

/**
 * The report server of JREntServerTest in a JVM of its own, behind the licence: the fixture's
 * report home with the RMI server and the RMI monitor turned on in its settings, on the RMI and
 * HTTP ports given; the fixture's server; then JREntServer's start of the servlets on the built-in
 * HTTP server. Prints STARTED, then runs until its standard input ends.
 * Arguments: rmiPort httpPort.
 */
public class StandaloneServerMain {

    public static void main(String[] args) throws Exception {
        // RMI stubs exported by this JVM carry this host name, so the test's JVM reaches them on
        // loopback.
        System.setProperty("java.rmi.server.hostname", "127.0.0.1");
        String home = ReportHomeFixture.home();
        File file = new File(home, "bin" + File.separator + "server.properties");
        Properties settings = new Properties();
        FileInputStream in = new FileInputStream(file);
        settings.load(in);
        in.close();
        settings.setProperty("server.rmiserver.enable", "true");
        settings.setProperty("server.rmimonitor.enable", "true");
        settings.setProperty("server.rmi.port", args[0]);
        settings.setProperty("httpserver.port", args[1]);
        // The settings must be written to the file before the server starts, because the server
        // reads them from bin/server.properties.
        FileOutputStream out = new FileOutputStream(file);
        settings.store(out, null);
        out.close();

        ReportHomeFixture.server();
        // Set before JREntServer.main so the server finds this report home.
        System.setProperty(ServerEnvBuilder.RPT_HOME, home);
        JREntServer.main(new String[0]);
        System.out.println("STARTED");
        // Blocks until the parent closes standard input; read then returns -1 and exit ends the
        // JVM, server threads included.
        while (System.in.read() >= 0) {
        }
        System.exit(0);
    }
}
