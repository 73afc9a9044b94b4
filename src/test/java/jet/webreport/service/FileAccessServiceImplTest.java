/*
 * Reads temporary files through the shared FileAccessServiceImpl, both whole through
 * FileUtil.writeStream and piece by piece through integer descriptors from open. The tests then
 * check that destroy closes the open files only once every getInstance caller has released its
 * reference. The private static refCount is reached by reflection so that each test starts from
 * zero and the earlier count is restored after it. Each test pairs its getInstance calls with
 * destroy calls, mostly in finally blocks, so the count it leaves is back at zero.
 */
package jet.webreport.service;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;

import jet.webreport.FileAccessService;
import jet.webreport.client.util.FileUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * File streaming: a file of the server read through FileAccessServiceImpl as the DHTML pages
 * stream it (jet.webreport.client.util.FileUtil), then the rules of its descriptors and of its
 * shared instance.
 */
public class FileAccessServiceImplTest {
	/**
	 * The temporary file of the running test, deleted in clean; it stays null for a test that
	 * writes none.
	 */
	private File file;

	private File write(byte[] content) throws IOException {
		file = File.createTempFile("fas", ".bin");
		FileOutputStream out = new FileOutputStream(file);
		out.write(content);
		out.close();
		return file;
	}

	/**
	 * The refCount found before the test, added back once the test ends.
	 */
	private int held;

	/**
	 * The shared instance is one a JVM, and a server started earlier in it (JRRptServer.init) holds
	 * a reference for its life: each test counts only its own references, and the others' are
	 * counted again afterwards.
	 */
	@Before
	public void countOwnReferences() throws Exception {
		held = refCount().getInt(null);
		// At zero, the test's own destroy calls bring the count back to zero, which is what closes
		// its files.
		refCount().setInt(null, 0);
	}

	private static Field refCount() throws Exception {
		Field f = FileAccessServiceImpl.class.getDeclaredField("refCount");
		f.setAccessible(true);
		return f;
	}

	@After
	public void clean() throws Exception {
		if (file != null)
			file.delete();
		// The saved count is added to what the test left rather than written over it; with held 1
		// and a balanced test, the count ends at 1 again.
		refCount().setInt(null, refCount().getInt(null) + held);
	}

	@Test
	public void streamsAFileInChunks() throws Exception {
		byte[] content = new byte[10000];
		// The bytes cycle through all 256 values, so a chunk copied to the wrong offset changes
		// the result.
		for (int i = 0; i < content.length; i++)
			content[i] = (byte) i;
		write(content);
		FileAccessService service = FileAccessServiceImpl.getInstance();
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			// The returned size counts every byte copied across chunks of at most 4096, here
			// 10000.
			long size = FileUtil.writeStream(out, file.getPath(), service, 4096);
			assertEquals(content.length, size);
			assertArrayEquals(content, out.toByteArray());
		} finally {
			service.destroy();
		}
	}

	@Test
	public void aMissingFileStreamsNothing() throws Exception {
		FileAccessService service = FileAccessServiceImpl.getInstance();
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			// A path that does not exist copies nothing and reports a size of 0 instead of
			// throwing.
			assertEquals(0, FileUtil.writeStream(out, new File("no-such-file.bin").getAbsolutePath(), service, -1));
			assertEquals(0, out.size());
		} finally {
			service.destroy();
		}
	}

	@Test
	public void descriptorsReadSeekAndCloseOnce() throws Exception {
		write("0123456789".getBytes());
		FileAccessService service = FileAccessServiceImpl.getInstance();
		try {
			int fd = service.open(file.getPath(), "r");
			assertEquals(10, service.length(fd));
			service.seek(fd, 7);
			// After seeking to 7, only 3 of the 10 bytes remain, so asking for 100 returns just
			// those 3.
			assertEquals("789", new String(service.read(fd, 100)));
			// At the end of the file, read returns an empty array rather than throwing.
			assertEquals(0, service.read(fd, 100).length);
			service.close(fd);
			try {
				service.read(fd, 1);
				fail("a closed descriptor reads");
			} catch (FileNotFoundException e) {
				// The exception for a closed descriptor carries the descriptor number as its
				// message.
				assertEquals(String.valueOf(fd), e.getMessage());
			}
		} finally {
			service.destroy();
		}
	}

	@Test
	public void theLastHolderClosesTheOpenFiles() throws Exception {
		write("abc".getBytes());
		FileAccessService first = FileAccessServiceImpl.getInstance();
		FileAccessService second = FileAccessServiceImpl.getInstance();
		// getInstance hands out the same object each time and counts each call as one reference.
		assertTrue(first == second);
		int fd = first.open(file.getPath(), "r");
		// With two references held, this destroy only drops one, and the file opened through first
		// stays readable.
		first.destroy();
		// the other holder still reads the open file
		assertEquals("abc", new String(second.read(fd, 3)));
		// This releases the last reference, so the open descriptor is gone afterwards.
		second.destroy();
		try {
			second.read(fd, 1);
			fail("the file stayed open after the last holder let go");
		} catch (FileNotFoundException e) {
		}
		// exists still answers after the last holder let go, and gives false for a path that does
		// not exist.
		assertFalse(second.exists(file.getPath() + ".none"));
	}
}
