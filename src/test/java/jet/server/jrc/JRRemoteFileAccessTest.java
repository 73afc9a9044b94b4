/*
 * Tests file access over RMI against one registry, started for the whole class on a free local
 * port, with JRRemoteFileAccess bound as RemoteFileService. One test checks that the registry
 * returns the generated stub and that a call on it answers with this machine's separator. Another
 * writes 30000 bytes through JRRemoteFileService, then checks them by size, name and content,
 * copies them and deletes them. A third expects an IOException for a missing file.
 */
package jet.server.jrc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.ServerSocket;
import java.rmi.Remote;

import jet.server.ReportHomeFixture;
import jet.server.rmi.RemoteObjectFactory;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The server's files as its RMI clients reach them: the server registers JRRemoteFileAccess as
 * "RemoteFileService" (as ServerEnv does with the RMI server on), clients get its _Stub from a
 * registry on this machine and JRRemoteFileService reads and writes through it.
 */
public class JRRemoteFileAccessTest {

    private static String home;

    private static int port;

    @BeforeClass
    public static void start() throws Exception {
        home = ReportHomeFixture.start();
        // Port 0 lets the system pick a free port; the socket is closed so the registry can bind
        // that port.
        ServerSocket s = new ServerSocket(0);
        port = s.getLocalPort();
        s.close();
        // Stubs carry this host name, so clients reach the server at the loopback address the
        // tests use.
        System.setProperty("java.rmi.server.hostname", "127.0.0.1");
        // Clears any RMI left by an earlier test class so init starts on this port.
        RemoteObjectFactory.quit();
        assertTrue(RemoteObjectFactory.init(port, home));
        RemoteObjectFactory.register("RemoteFileService", new JRRemoteFileAccess());
    }

    @AfterClass
    public static void stop() {
        // the RMI this test started (a later init would keep its port)
        RemoteObjectFactory.quit();
    }

    /**
     * Reads byte by byte until -1 and maps each byte to one char, which matches the ISO-8859-1
     * bytes the write test sends.
     */
    private static String readAll(InputStream in) throws IOException {
        StringBuffer sb = new StringBuffer();
        int c;
        while ((c = in.read()) >= 0)
            sb.append((char) c);
        return sb.toString();
    }

    @Test
    public void callsGoThroughTheStubOfTheRemoteClass() throws Exception {
        Remote remote = RemoteObjectFactory.getRemoteObject("127.0.0.1", port, "RemoteFileService");
        // The class name is the assert message, so a failure shows what came back instead of the
        // stub.
        assertTrue(remote.getClass().getName(), remote instanceof JRRemoteFileAccess_Stub);
        assertEquals(File.separator, ((JRRemoteFileAccess_Stub) remote).getFileSeparator());
    }

    @Test
    public void writeAFileOfTheServerAndReadItBack() throws Exception {
        JRRemoteFileService files = new JRRemoteFileService("127.0.0.1", port);
        String path = home + "temp" + File.separator + "remote" + File.separator + "a.txt";
        // 30000 characters cycling a to z; in ISO-8859-1 each is one byte, so the expected length
        // is 30000.
        StringBuffer big = new StringBuffer();
        for (int i = 0; i < 30000; i++)
            big.append((char) ('a' + i % 26));
        files.writeFile(new ByteArrayInputStream(big.toString().getBytes("ISO-8859-1")), path);
        assertTrue(files.exists(path));
        assertEquals(30000, files.length(path));
        assertEquals(big.toString(), readAll(files.readFile(path)));
        assertEquals("a.txt", files.getName(path));

        String copy = home + "temp" + File.separator + "copied.txt";
        // Source and target are both on this machine, so a plain File length checks the copy.
        files.copyFromRemote(path, copy);
        assertEquals(30000, new File(copy).length());
        assertTrue(files.delete(path));
        // exists has to turn false, so the true from delete is more than an acknowledgement.
        assertFalse(files.exists(path));
    }

    @Test
    public void readingAMissingFileFails() throws Exception {
        JRRemoteFileService files = new JRRemoteFileService("127.0.0.1", port);
        try {
            // The IOException is the expected outcome; if the read returns, fail() ends the test.
            files.readFile(home + "no-such-file.txt");
            fail("a missing file was read");
        } catch (IOException e) {
        }
    }
}
