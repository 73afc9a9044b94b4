package jet.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.Hashtable;
import java.util.Properties;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import jet.JSvrResource;
import jet.server.api.http.HttpRptServer;
import jet.server.api.http.HttpUtil;
import jet.server.cluster.ClusterTestMember;
import jet.server.jrrmisvr.http.JRHttpUserSessionManager;
import jet.server.servlets.JRServlet;
import jet.server.servlets.WebClient;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The report server started on its own (JREntServer), in a JVM of its own: behind the licence
 * (StandaloneServerMain), it serves its servlets on the built-in HTTP server, and a web tier in
 * this JVM, in the RMI-integrate mode (jrs.remote.host), works through its RMI server (started by
 * its container, it serves pages, and its stop leaves the server running); without a licence its
 * start ends in the refusal.
 */
public class JREntServerTest {

    private static final String CAT = "/SampleReports/SampleReports.cat";
    private static final String RPT = "/SampleReports/SalesByRegion.cls";

    private static OtherJvm server;
    /**
     * Picked once per class and passed to the other JVM as its arguments; rmiPort is also what
     * remoteMode points jrs.remote.rmiport at.
     */
    private static int rmiPort = ClusterTestMember.freePort();
    private static int httpPort = ClusterTestMember.freePort();
    /** the server, settings and RMI-integrate flag of this JVM, put back after each test */
    private Object local;
    private Object settings;
    private Object mode;

    @BeforeClass
    public static void start() throws Exception {
        // The other JVM gets the same report home as this one, with the same "reporthome" default
        // as ReportHomeFixture.
        server = new OtherJvm(new String[] { "reporthome=" + System.getProperty("reporthome", "reporthome") },
                StandaloneServerMain.class.getName(), new String[] { String.valueOf(rmiPort), String.valueOf(httpPort) });
        // Blocks until the server prints a line starting with STARTED, or fails after a minute
        // with everything it printed.
        server.nextLine("STARTED");
    }

    @AfterClass
    public static void stop() throws Exception {
        server.destroy();
    }

    private static HttpURLConnection get(int port, String path, String cookie) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + port + path).openConnection();
        // a browser (the designer client sends "Java/...")
        c.setRequestProperty("User-Agent", "Mozilla/5.0");
        // Every request carries admin's credentials, yet the first of a new session still gets
        // 401.
        c.setRequestProperty("Authorization", "Basic " + java.util.Base64.getEncoder().encodeToString("admin:admin".getBytes()));
        if (cookie != null)
            c.setRequestProperty("Cookie", cookie);
        return c;
    }

    private static String text(HttpURLConnection c) throws Exception {
        // HttpURLConnection's getInputStream throws for 4xx and 5xx codes, so those bodies come
        // from the error stream, which may be null.
        InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream();
        return in == null ? "" : new String(in.readAllBytes(), "UTF-8");
    }

    @Test
    public void theServletsAnswerOnTheBuiltInHttpServer() throws Exception {
        // the first request of a new HTTP session is asked to sign in; the next one passes
        HttpURLConnection first = get(httpPort, "/jrserver?jrs.cmd=jrs.main_frame", null);
        assertEquals(401, first.getResponseCode());
        // Only the name=value pair before the first ';' is sent back; the attributes are dropped.
        String cookie = first.getHeaderField("Set-Cookie").split(";")[0];
        HttpURLConnection page = get(httpPort, "/jrserver?jrs.cmd=jrs.main_frame", cookie);
        assertEquals(200, page.getResponseCode());
        assertTrue(page.getContentType().startsWith("text/html"));
        assertTrue(text(page).toLowerCase().contains("<html"));
        // a report run, its result sent by SendFileServlet at the path the server names for it
        HttpURLConnection run = get(httpPort, "/jrserver?jrs.cmd=jrs.web_vw&jrs.catalog=" + CAT + "&jrs.report=" + RPT
                + "&jrs.result_type=1&jrs.param$pRegion=West", cookie);
        // Redirects are off so that the 302 and its Location can be read; otherwise the connection
        // would follow them itself.
        run.setInstanceFollowRedirects(false);
        assertEquals(302, run.getResponseCode());
        String result = text(get(httpPort, run.getHeaderField("Location"), cookie));
        assertTrue(result, result.contains("<td>West</td><td>Coffee</td><td>9</td><td>270.00</td>"));
        // Signs out, so the session does not outlive the test on a server that every test shares.
        text(get(httpPort, "/jrserver?jrs.cmd=jrs.logout", cookie));
    }

    @Test
    public void withoutALicenceTheStartEndsInTheRefusal() throws Exception {
        // A unique temp name, deleted so it can be made a directory; this home has no licence.
        File home = File.createTempFile("standalone", "");
        home.delete();
        new File(home, "bin").mkdirs();
        int port = ClusterTestMember.freePort();
        // Holds the port alone; the servlet and mapping settings are copied from the shipped home.
        Files.write(new File(home, "bin/server.properties").toPath(), ("httpserver.port=" + port + "\n").getBytes());
        Files.copy(new File(System.getProperty("reporthome", "reporthome"), "bin/servlet.properties").toPath(),
                new File(home, "bin/servlet.properties").toPath());
        Files.copy(new File(System.getProperty("reporthome", "reporthome"), "bin/mapping.properties").toPath(),
                new File(home, "bin/mapping.properties").toPath());
        // Started as JREntServer itself, not through StandaloneServerMain, and with no arguments.
        OtherJvm refused = new OtherJvm(new String[] { "reporthome=" + home.getPath() }, JREntServer.class.getName(), new String[0]);
        try {
            refused.nextLine("No valid licence");
            // JRServlet, loaded at start, answers with its init-failed page
            HttpURLConnection c = get(port, "/jrserver?jrs.cmd=jrs.main_frame", null);
            assertEquals(500, c.getResponseCode());
            assertTrue(text(c).contains(JSvrResource.getMessage("SLT_ERR_1")));
            // the request leaves the home's settings as they were
            assertEquals("httpserver.port=" + port + "\n", new String(Files.readAllBytes(new File(home, "bin/server.properties").toPath())));
        } finally {
            // In finally, so a failed assertion does not leave the other JVM running.
            refused.destroy();
        }
    }

    /** A request of the web tier: its parameters and one HTTP session. */
    private static HttpServletRequest request(final Properties params, final Hashtable session) {
        // The session is backed by the shared Hashtable, so a second request built on the same
        // table sees what a first one stored; the old value and the newer attribute calls both map
        // to it.
        final HttpSession httpSession = (HttpSession) proxy(HttpSession.class, new InvocationHandler() {
            public Object invoke(Object proxy, Method method, Object[] args) {
                String name = method.getName();
                if (name.equals("getId"))
                    return "web-tier-session";
                if (name.equals("getValue") || name.equals("getAttribute"))
                    return session.get(args[0]);
                if (name.equals("putValue") || name.equals("setAttribute"))
                    session.put(args[0], args[1]);
                if (name.equals("removeValue") || name.equals("removeAttribute"))
                    session.remove(args[0]);
                // Any other method answers false or null, so only methods returning boolean or an
                // object may be called; a null answer for another primitive return type makes the
                // proxy throw NullPointerException.
                return method.getReturnType() == Boolean.TYPE ? Boolean.FALSE : null;
            }
        });
        return (HttpServletRequest) proxy(HttpServletRequest.class, new InvocationHandler() {
            public Object invoke(Object proxy, Method method, Object[] args) {
                String name = method.getName();
                if (name.equals("getSession"))
                    return httpSession;
                if (name.equals("getParameterNames"))
                    return params.keys();
                if (name.equals("getParameterValues"))
                    return new String[] { params.getProperty((String) args[0]) };
                return method.getReturnType() == Boolean.TYPE ? Boolean.FALSE : null;
            }
        });
    }

    private static Object proxy(Class type, InvocationHandler handler) {
        return Proxy.newProxyInstance(type.getClassLoader(), new Class[] { type }, handler);
    }

    /**
     * The RMI-integrate mode, as ServerEnvBuilder.prepare sets it with jrs.remote.host and
     * jrs.remote.rmiport set: the web tier of this JVM joins the server of the other.
     */
    @Before
    public void remoteMode() throws Exception {
        // Saved before remoteMode changes them, so localMode can put them back.
        local = HttpUtil.getHttpRptServer();
        mode = ServerEnvBuilder.servEnv.get("jreport.rmintegrate");
        settings = ServerEnv.getServerPropsDuringInit();
        // With HttpUtil's server cleared, initEnv builds a new one in the remote mode.
        field(HttpUtil.class, "httpRptServer").set(null, null);
        ServerEnvBuilder.servEnv.put("jreport.rmintegrate", Boolean.TRUE);
        // Both point at the other JVM, whose RMI server listens on rmiPort.
        System.setProperty("jrs.remote.host", "127.0.0.1");
        System.setProperty("jrs.remote.rmiport", String.valueOf(rmiPort));
    }

    /** The server, settings and report home of this JVM back (the web tier loads its own). */
    @After
    public void localMode() throws Exception {
        field(HttpUtil.class, "httpRptServer").set(null, local);
        if (mode == null)
            ServerEnvBuilder.servEnv.remove("jreport.rmintegrate");
        else
            ServerEnvBuilder.servEnv.put("jreport.rmintegrate", mode);
        // Removed rather than reset, since the JVM had neither property before remoteMode.
        System.getProperties().remove("jrs.remote.host");
        System.getProperties().remove("jrs.remote.rmiport");
        // All three static fields of ServerEnv get back the one settings object saved in
        // remoteMode.
        String[] names = { "get", "props", "serverProps" };
        for (int i = 0; i < names.length; i++)
            field(ServerEnv.class, names[i]).set(null, settings);
        // Points the report home back at the fixture's home, which the web tier's own load
        // replaced.
        ServerEnvBuilder.setReporthome(ReportHomeFixture.home());
    }

    private static Field field(Class type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    @Test
    public void aWebTierOnAnotherHostWorksThroughTheServersRmi() throws Exception {
        // Uses servEnv with the integrate flag set in remoteMode, so the server it builds works
        // through the other JVM.
        HttpUtil.initEnv(ServerEnvBuilder.servEnv);
        HttpRptServer web = HttpUtil.getHttpRptServer();

        // a user of the web tier signs in at the server, in its realm
        Properties params = new Properties();
        params.setProperty("jrs.auth_uid", "admin");
        params.setProperty("jrs.auth_pwd", "admin");
        Hashtable session = new Hashtable();
        HttpServletResponse response = (HttpServletResponse) proxy(HttpServletResponse.class, new InvocationHandler() {
            public Object invoke(Object proxy, Method method, Object[] args) {
                return null;
            }
        });
        // The sign-in is stored in the shared session table, so signedIn, built on the same table
        // with no parameters, finds the user.
        assertTrue(HttpUtil.checkLogin(request(params, session), response));
        HttpServletRequest signedIn = request(new Properties(), session);
        assertEquals("admin", HttpUtil.getUser(signedIn));
        // an administrator: the server's security adapter says so over RMI
        String realm = web.getResourceManager().getRealm();
        assertTrue(((JRHttpUserSessionManager) web.getHttpUserSessionManager()).checkAdminLogin(signedIn, response,
                realm, new Properties()));

        // a report run at the server, its result read through the web tier's file service
        Properties p = new Properties();
        p.put("jrs.param$pRegion", "West");
        p.put("jrs.result_type", "1");
        String html = web.runReport("admin", CAT, RPT, p);
        // The result path names a file at the server; it is read through the remote file service,
        // not this JVM's disk.
        String text = new String(HttpUtil.getRemoteFileService().readFile(html).readAllBytes(), "UTF-8");
        assertTrue(text, text.contains("270"));
        assertNotNull(web.getGlobalNLSLibrary().getAvailableLocales());
        // the managed services of the server, through the web tier's proxies
        assertEquals(1, web.getServiceManager().listServices(com.mirevo.web.modules.webreport.FileService.class.getName()).size());

        web.getHttpUserSessionManager().logout(signedIn);
        // After the logout no user session is left.
        assertFalse(web.getHttpUserSessionManager().getAllUserSessions().hasMoreElements());
    }

    @Test
    public void theWebTierStartedByItsContainerServesPagesAndItsStopLeavesTheServerRunning() throws Exception {
        JRServlet servlet = new JRServlet();
        servlet.init(WebClient.config("JRServlet"));
        WebClient client = new WebClient().basic("admin", "admin");
        assertEquals(200, client.get(servlet, "/jrserver", "jrs.cmd=jrs.main_frame").status);
        // a run, followed from the web tier to its result page, read through the server's file service (its
        // answer says max-age=1): on another host the server's temp folder is not on the web tier's disk
        WebClient.Answer run = client.get(servlet, "/jrserver", "jrs.cmd=jrs.web_vw&jrs.catalog=" + CAT + "&jrs.report="
                + RPT + "&jrs.result_type=1&jrs.param$pRegion=West");
        WebClient.Answer result = client.follow(run, WebClient.startSendFile());
        assertTrue(result.text(), result.text().contains("<td>West</td><td>Coffee</td><td>9</td><td>270.00</td>"));
        assertEquals("max-age=1", result.header("Cache-Control"));
        client.get(servlet, "/jrserver", "jrs.cmd=jrs.logout");

        // Destroying the web tier must not stop the server it works through.
        servlet.destroy();
        assertTrue(HttpUtil.getHttpRptServer().isStarted());
    }
}
