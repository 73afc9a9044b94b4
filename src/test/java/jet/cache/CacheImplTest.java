package jet.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The CRD file cache (CacheImpl over a MemoryStore) as the CRD managers use it, and its eviction
 * rules.
 */
public class CacheImplTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @After
    public void shutdown() {
        CacheManager.getInstance().shutdown();
    }

    private static void write(File f, String s) throws IOException {
        FileOutputStream out = new FileOutputStream(f);
        out.write(s.getBytes("UTF-8"));
        out.close();
    }

    private static void write(File f, String s, long modified) throws IOException {
        write(f, s);
        f.setLastModified(modified);
    }

    private static String read(InputStream in) throws IOException {
        StringBuffer sb = new StringBuffer();
        int b;
        while ((b = in.read()) >= 0) sb.append((char)b);
        in.close();
        return sb.toString();
    }

    @Test
    public void fileCacheKeepsContentUntilTheFileChanges() throws Exception {
        CacheManager manager = CacheManager.getInstance();
        assertNull(manager.getCache("File InputStream Cache"));
        Cache cache = new CacheImpl("File InputStream Cache");
        cache.initialise();
        cache.setMaxMemorySize(1024);
        assertSame(cache, manager.getCache("File InputStream Cache"));

        File f = tmp.newFile("r.rst");
        write(f, "abc");
        f.setLastModified(1000000000000L);
        assertEquals("abc", read(cache.getInputStream(f)));

        write(f, "xyz");
        f.setLastModified(1000000000000L);
        assertEquals("served from memory", "abc", read(cache.getInputStream(f)));

        f.setLastModified(1000000002000L);
        assertEquals("xyz", read(cache.getInputStream(f)));

        cache.dispose();
        assertEquals(Status.STATUS_SHUTDOWN, cache.getStatus());
        assertNull(manager.getCache("File InputStream Cache"));
    }

    @Test
    public void fileLargerThanTheLimitIsReadFromDisk() throws Exception {
        CacheImpl cache = new CacheImpl("big");
        cache.initialise();
        cache.setMaxMemorySize(2);
        File f = tmp.newFile("big.rst");
        write(f, "abc");
        assertEquals("abc", read(cache.getInputStream(f)));
        write(f, "xyz");
        assertEquals("not cached", "xyz", read(cache.getInputStream(f)));
    }

    @Test
    public void leastRecentlyUsedFileGoesFirstButNotWhileRead() throws Exception {
        CacheImpl cache = new CacheImpl("lru");
        cache.initialise();
        cache.setMaxMemorySize(6);
        File a = tmp.newFile("a.rst");
        File b = tmp.newFile("b.rst");
        File c = tmp.newFile("c.rst");
        write(a, "aaa", 1000000000000L);
        write(b, "bbb", 1000000000000L);
        write(c, "ccc", 1000000000000L);

        read(cache.getInputStream(a));
        read(cache.getInputStream(b));
        read(cache.getInputStream(a));
        read(cache.getInputStream(c)); // 3 bytes to free: b was used least recently
        write(a, "AAA", 1000000000000L);
        write(b, "BBB", 1000000000000L);
        assertEquals("kept", "aaa", read(cache.getInputStream(a)));
        assertEquals("evicted", "BBB", read(cache.getInputStream(b)));

        // a file being read stays, though it is the least recently used
        InputStream open = cache.getInputStream(a);
        read(cache.getInputStream(b));
        read(cache.getInputStream(c));
        write(b, "YYY", 1000000000000L);
        open.close();
        assertEquals("kept", "aaa", read(cache.getInputStream(a)));
        assertEquals("evicted", "YYY", read(cache.getInputStream(b)));
    }
}
