package jet.server.servlets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import org.junit.Test;

/**
 * The file a client posts to deploy (ServletUtil._saveFile): saved whole under its folders, and
 * not kept when the body is shorter than the request said.
 */
public class ServletUtilTest {

	@Test
	public void postedFileIsSavedWholeOrNotAtAll() throws Exception {
		File dir = Files.createTempDirectory("deploy").toFile();
		byte[] body = "name=SampleReports\n".getBytes();

		// The folders named in the path are made as needed.
		ServletUtil._saveFile(new ByteArrayInputStream(body), body.length, "sub/a.cat", dir.getPath());
		assertEquals(new String(body), new String(Files.readAllBytes(new File(dir, "sub/a.cat").toPath())));

		// A length of -1 reads to the end of the stream, so the whole body is still saved.
		ServletUtil._saveFile(new ByteArrayInputStream(body), -1, "b.cat", dir.getPath());
		assertEquals(body.length, new File(dir, "b.cat").length());

		try {
			// A body five bytes short of the declared length must throw, and no partial file may
			// stay. The folder made earlier stays.
			ServletUtil._saveFile(new ByteArrayInputStream(body), body.length + 5, "c.cat", dir.getPath());
			fail("a short body was kept");
		} catch (IOException expected) {
		}
		assertFalse(new File(dir, "c.cat").exists());
		assertTrue(new File(dir, "sub").isDirectory());
	}
}
