package jet.server.jrc.resource;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.ServerSocket;

import jet.server.ReportHomeFixture;
import jet.server.ServerEnv;
import jet.server.jrc.JRRemoteFileAccess;
import jet.server.jrserver.http.JRHttpRptServer;
import jet.server.rmi.RemoteObjectFactory;

import org.junit.Test;

/**
 * The per-user upload area: the server's files are reached through its RMI file service (with
 * the RMI server on, ServerEnv registers it and resolves the server's RMI host and port); a
 * user's uploads are kept under the realm's folder in the user's "upload" folder.
 */
public class AdhocResourceManagerImplTest {

	private static Object swap(String name, Object value) throws Exception {
		Field f = ServerEnv.class.getDeclaredField(name);
		f.setAccessible(true);
		Object old = f.get(null);
		f.set(null, value);
		return old;
	}

	private static String readAll(InputStream in) throws Exception {
		StringBuffer sb = new StringBuffer();
		for (int c; (c = in.read()) >= 0;)
			sb.append((char) c);
		in.close();
		return sb.toString();
	}

	@Test
	public void aUserUploadsListsReadsAndLosesFiles() throws Exception {
		JRHttpRptServer server = ReportHomeFixture.server();
		ServerSocket s = new ServerSocket(0);
		int port = s.getLocalPort();
		s.close();
		String hostname = System.setProperty("java.rmi.server.hostname", "127.0.0.1");
		RemoteObjectFactory.quit();
		RemoteObjectFactory.init(port, ReportHomeFixture.home());
		RemoteObjectFactory.register("RemoteFileService", new JRRemoteFileAccess());
		// the RMI host and port ServerEnv resolves from server.rmi.host and server.rmi.port
		Object host = swap("getCanonicalPath", "127.0.0.1");
		Object rmiPort = swap("getClusterAdminHost", String.valueOf(port));
		try {
			AdhocResourceManagerImpl uploads = new AdhocResourceManagerImpl(server);
			uploads.saveFile("admin", "images", "logo.png", new ByteArrayInputStream("png".getBytes()));
			assertArrayEquals(new String[] { "logo.png" }, uploads.listFiles("admin", "images"));
			assertArrayEquals(new String[] { "images" }, uploads.listFolders("admin", ""));
			assertEquals("png", readAll(uploads.readFile("admin", "images", "logo.png")));
			assertArrayEquals(new String[0], uploads.listFiles("guest", "images"));

			uploads.removeUpload(ServerEnv.getActiveRealm(), "admin");
			assertArrayEquals(new String[0], uploads.listFiles("admin", "images"));
		} finally {
			swap("getCanonicalPath", host);
			swap("getClusterAdminHost", rmiPort);
			RemoteObjectFactory.quit();
			if (hostname == null)
				System.clearProperty("java.rmi.server.hostname");
			else
				System.setProperty("java.rmi.server.hostname", hostname);
		}
	}
}
