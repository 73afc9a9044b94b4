/*
 * Exercises the Storage that StorageEnv hands out, over a report home built once per class by
 * ReportHomeFixture. One test stores a file in the HISTORY root and checks where it lands on disk.
 * It checks that the file can be reached by root-relative path, by full storage path and by disk
 * path, that it is listed, and that it is gone after delete. Another checks that malformed or
 * escaping paths, an unknown root, deleting a root and adding a file that is not there each raise
 * FileNotFoundException. The third serves the same storage over RMI and checks that calls fail
 * with UnavailableStorageException once serving stops. All tests share the static home and the
 * process-wide storage, so each works in a folder of its own.
 */
package jet.server.storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import jet.server.ReportHomeFixture;
import jet.server.ServerEnv;
import jet.server.jrc.security.UserDataToolkit;
import jet.server.rmi.RemoteObjectFactory;
import jet.server.rmi.RemoteObjectFactoryTest;
import jet.server.storage.Storage.StorageRoot;
import jet.server.storage.impl.StorageWrapper;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The storage the data service sets up (StorageEnv.init): files added, got, listed and deleted
 * under the roots of the report home, here and from a remote server through RMI.
 */
public class StorageTest
{
	/**
	 * Report home path from the fixture; the disk path is built by appending "history" directly,
	 * so this value is expected to end in a separator.
	 */
	private static String home;

	/**
	 * A fresh folder for each test, holding the source files given to add; JUnit removes it after
	 * the test.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@BeforeClass
	public static void start() throws Exception
	{
		home = ReportHomeFixture.start();
		// the realm's one data service, as the server makes it; it stays open for later tests
		UserDataToolkit.getDataService(ServerEnv.getActiveRealm());
	}

	/**
	 * Writes the text as UTF-8 into a new file in the temporary folder and returns it, as the
	 * source file for Storage.add.
	 */
	private File file(String content) throws IOException
	{
		File f = tmp.newFile();
		FileOutputStream out = new FileOutputStream(f);
		out.write(content.getBytes("UTF-8"));
		out.close();
		return f;
	}

	/**
	 * Reads the whole file as UTF-8 into a buffer sized from the file's length.
	 */
	private static String read(File f) throws IOException
	{
		FileInputStream in = new FileInputStream(f);
		byte[] b = new byte[(int) f.length()];
		in.read(b);
		in.close();
		return new String(b, "UTF-8");
	}

	@Test
	public void filesAddedGotListedAndDeleted() throws Exception
	{
		Storage storage = StorageEnv.getStorage();
		// The leading slash is relative to the HISTORY root, not to the disk.
		storage.add(StorageRoot.HISTORY, "/storagetest/r1.rst", file("result"));

		File inHome = new File(home + "history" + File.separator + "storagetest" + File.separator + "r1.rst");
		assertEquals("result", read(inHome));
		// Canonical files are compared so that separators or relative segments in either path do
		// not matter.
		assertEquals(inHome.getCanonicalFile(), storage.get(StorageRoot.HISTORY, "/storagetest/r1.rst").getCanonicalFile());
		// the same file by its full storage path and by its disk path
		assertEquals(inHome.getCanonicalFile(), storage.get("/HISTORY/storagetest/r1.rst").getCanonicalFile());
		// An absolute disk path that lies inside the root is accepted in place of a storage path.
		assertEquals(inHome.getCanonicalFile(), storage.get(StorageRoot.HISTORY, inHome.getCanonicalPath()).getCanonicalFile());
		// exists takes the same path without its leading slash.
		assertTrue(storage.exists(StorageRoot.HISTORY, "storagetest/r1.rst"));

		// Listing one folder gives StoragePathInfo entries whose paths carry the root name in
		// front, as the next asserts show.
		ArrayList list = storage.list(StorageRoot.HISTORY, "/storagetest");
		assertEquals(1, list.size());
		StoragePathInfo info = (StoragePathInfo) list.get(0);
		assertEquals("/HISTORY/storagetest/r1.rst", info.getPath());
		assertFalse(info.isDir());
		// listAll walks down from the root; the folder appears with a trailing slash right before
		// its file, and the whole listing is the failure message.
		String all = storage.listAll(StorageRoot.HISTORY, "/").toString();
		assertTrue(all, all.contains("/HISTORY/storagetest/, /HISTORY/storagetest/r1.rst"));

		// Deletes by the full storage path taken from the listing.
		storage.delete(info.getPath());
		assertFalse(inHome.exists());
		try
		{
			// A missing file makes get throw FileNotFoundException rather than return null.
			storage.get(StorageRoot.HISTORY, "/storagetest/r1.rst");
			fail("deleted");
		}
		catch (FileNotFoundException e)
		{
		}
	}

	@Test
	public void pathsOutsideTheRootsAreRefused() throws Exception
	{
		Storage storage = StorageEnv.getStorage();
		// One path climbs out of the root with "..", one has an empty segment and one has a
		// segment starting with a space; get must refuse each.
		String[] bad = { "/../bin/server.properties", "/a//b", "/ a" };
		for (int i = 0; i < bad.length; i++)
		{
			try
			{
				storage.get(StorageRoot.HISTORY, bad[i]);
				fail(bad[i]);
			}
			catch (FileNotFoundException e)
			{
			}
		}
		try
		{
			// A root name that StorageRoot does not have.
			storage.get("/NOROOT/x");
			fail("no such root");
		}
		catch (FileNotFoundException e)
		{
		}
		try
		{
			// "/" names the TEMP root itself.
			storage.delete(StorageRoot.TEMP, "/");
			fail("a root itself is not deleted");
		}
		catch (FileNotFoundException e)
		{
		}
		// a file written in place is added with no file given, and must be there
		try
		{
			storage.add(StorageRoot.TEMP, "/up/x.txt", null);
			fail("not written");
		}
		catch (FileNotFoundException e)
		{
		}
		// map gives the disk file for a storage path even while it does not exist, so the test can
		// create its folders and an empty file there.
		File inPlace = storage.map(StorageRoot.TEMP, "/up/x.txt");
		inPlace.getParentFile().mkdirs();
		new FileOutputStream(inPlace).close();
		// The same add that failed above now succeeds, since the file exists.
		storage.add(StorageRoot.TEMP, "/up/x.txt", null);
		// Deleting a folder removes its content too, which the missing parent folder proves.
		storage.delete(StorageRoot.TEMP, "/up");
		assertFalse(inPlace.getParentFile().exists());
	}

	@Test
	public void remoteServerUsesTheStorageThroughRmi() throws Exception
	{
		// A free port taken from RemoteObjectFactoryTest, so the RMI registry does not clash with
		// another listener.
		int port = RemoteObjectFactoryTest.freePort();
		// init reports true when RMI serving has started on the port with this home.
		assertTrue(RemoteObjectFactory.init(port, home));
		try
		{
			// as StorageEnv.init registers the storage when RMI serves remote servers
			RemoteObjectFactory.registerRpcHandler(StorageWrapper.handlerName, StorageEnv.getStorage());
			// The client side: calls go through the dispatcher to the handler registered under
			// StorageWrapper.handlerName, here the local storage.
			Storage remote = new StorageWrapper(RemoteObjectFactory.getRpcDispatcher(RemoteObjectFactoryTest.host(), port));

			// a folder of its own: the server's CRD cache folder (crd) keeps results of other jobs
			remote.add(StorageRoot.CRD_CACHE, "/storagetest/1.rst", file("crd"));
			// The local storage confirms that the remote add landed.
			assertTrue(StorageEnv.getStorage().exists(StorageRoot.CRD_CACHE, "/storagetest/1.rst"));
			// get over RMI gives back a File on this side whose content matches what was added.
			File local = remote.get(StorageRoot.CRD_CACHE, "/storagetest/1.rst");
			assertEquals("crd", read(local));
			assertEquals(1, remote.list(StorageRoot.CRD_CACHE, "/storagetest").size());
			remote.delete(StorageRoot.CRD_CACHE, "/storagetest/1.rst");
			assertFalse(StorageEnv.getStorage().exists(StorageRoot.CRD_CACHE, "/storagetest/1.rst"));
			try
			{
				remote.get(StorageRoot.CRD_CACHE, "/storagetest/1.rst");
				fail("deleted");
			}
			catch (FileNotFoundException e)
			{
			}

			// Once serving stops, a remote call must fail with UnavailableStorageException rather
			// than a FileNotFoundException.
			RemoteObjectFactory.quit();
			try
			{
				remote.exists(StorageRoot.CRD_CACHE, "/storagetest");
				fail("the server is gone");
			}
			catch (UnavailableStorageException e)
			{
			}
		}
		finally
		{
			// Stops serving even when an assertion failed, so later tests do not find the port
			// taken; on the normal path this is the second call to quit.
			RemoteObjectFactory.quit();
		}
	}
}
