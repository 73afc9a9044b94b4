package jet.server.jrc.resource;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

import jet.server.ReportHomeFixture;
import jet.server.ServerEnv;
import jet.server.jrserver.http.JRHttpRptServer;

import org.junit.Test;

/**
 * The per-user upload area on a single server (RMI and the cluster off, as the shipped settings
 * keep them): a user's uploads are kept under the realm's folder in the user's "upload" folder.
 */
public class AdhocResourceManagerImplTest {

	/**
	 * Turns each byte into one char, which is only right for single-byte text such as "png".
	 * Closes the stream.
	 */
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
		AdhocResourceManagerImpl uploads = new AdhocResourceManagerImpl(server);
		uploads.saveFile("admin", "images", "logo.png", new ByteArrayInputStream("png".getBytes()));
		assertArrayEquals(new String[] { "logo.png" }, uploads.listFiles("admin", "images"));
		assertArrayEquals(new String[] { "images" }, uploads.listFolders("admin", ""));
		assertEquals("png", readAll(uploads.readFile("admin", "images", "logo.png")));
		// Uploads are kept per user, so the same folder name under another user is empty.
		assertArrayEquals(new String[0], uploads.listFiles("guest", "images"));

		// Removes every upload of the user in the given realm.
		uploads.removeUpload(ServerEnv.getActiveRealm(), "admin");
		assertArrayEquals(new String[0], uploads.listFiles("admin", "images"));
	}
}
