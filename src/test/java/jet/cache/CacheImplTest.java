/*
 * Tests the CRD file cache and its MemoryStore. A CacheImpl, once made and initialised, is
 * registered by name with the CacheManager singleton and leaves it on dispose. The @After step
 * shuts that manager down after each test. The file tests write a temporary file and read it back
 * through getInputStream, using the file's modification time to tell a read from memory from a
 * read from disk. The store tests fill a MemoryStore over a cache with CachedData of known sizes
 * and check which keys survive a count limit, a byte limit or a change of eviction policy.
 */
package jet.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import jet.cache.store.FifoPolicy;
import jet.cache.store.LfuPolicy;
import jet.cache.store.MemoryStore;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The CRD file cache (CacheImpl over a MemoryStore) as the CRD managers use it, and the store's
 * eviction rules.
 */
public class CacheImplTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @After
    public void shutdown() {
        // Shutting down the shared manager keeps one test's registered cache from reaching the
        // next; the first test asserts that its cache name is unregistered before it starts.
        CacheManager.getInstance().shutdown();
    }

    private static void write(File f, String s) throws IOException {
        FileOutputStream out = new FileOutputStream(f);
        out.write(s.getBytes("UTF-8"));
        out.close();
    }

    private static String read(InputStream in) throws IOException {
        StringBuffer sb = new StringBuffer();
        int b;
        while ((b = in.read()) >= 0) sb.append((char)b);
        in.close();
        return sb.toString();
    }

    private static CachedData data(String key, long size) {
        // The key doubles as the value, and size is the byte count the store charges; the false
        // flag makes the entry evictable, unlike the eternal entry built with true in
        // entriesInUseOrEternalAreNotEvicted.
        return new CachedData(key, key, size, false);
    }

    @Test
    public void fileCacheKeepsContentUntilTheFileChanges() throws Exception {
        CacheManager manager = CacheManager.getInstance();
        assertNull(manager.getCache("File InputStream Cache"));
        Cache cache = new CacheImpl("File InputStream Cache");
        cache.initialise();
        // A 1024-byte limit is far above the three-byte file, so its content is held in memory.
        cache.setMaxMemorySize(1024);
        assertSame(cache, manager.getCache("File InputStream Cache"));

        File f = tmp.newFile("r.rst");
        write(f, "abc");
        // The time is pinned here and set again after the rewrite, so the cache sees the same time
        // and the same length.
        f.setLastModified(1000000000000L);
        assertEquals("abc", read(cache.getInputStream(f)));

        write(f, "xyz");
        f.setLastModified(1000000000000L);
        // The disk now holds "xyz", yet "abc" comes back, so freshness is judged by file
        // attributes rather than by content.
        assertEquals("served from memory", "abc", read(cache.getInputStream(f)));

        // A time 2000 ms later makes the cached copy stale, so the next read goes back to disk.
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
        // Two bytes is less than the three-byte file, so it is never kept and every read goes to
        // disk; the rewrite shows through without any change of time.
        cache.setMaxMemorySize(2);
        File f = tmp.newFile("big.rst");
        write(f, "abc");
        assertEquals("abc", read(cache.getInputStream(f)));
        write(f, "xyz");
        assertEquals("not cached", "xyz", read(cache.getInputStream(f)));
    }

    @Test
    public void storeEvictsByCountInPolicyOrder() throws Exception {
        CacheImpl cache = new CacheImpl("c");
        cache.initialise();

        // LRU (the cache's policy): a get makes an entry recent
        MemoryStore lru = MemoryStore.create(cache);
        lru.setSize(2);
        lru.put(data("a", 1));
        lru.put(data("b", 1));
        // Trace: the order was a, b; the get makes it b, a, so putting c evicts b.
        lru.get("a");
        lru.put(data("c", 1));
        assertTrue(lru.containsKey("a"));
        assertFalse(lru.containsKey("b"));

        // getQuiet leaves the order alone
        lru.getQuiet("a");
        // After the quiet read the order stays a, c, so a is the least recent entry and d evicts
        // it.
        lru.put(data("d", 1));
        assertFalse(lru.containsKey("a"));

        // FIFO: gets do not count
        MemoryStore fifo = MemoryStore.create(cache);
        fifo.setEvictionPolicy(new FifoPolicy());
        fifo.setSize(2);
        fifo.put(data("a", 1));
        fifo.put(data("b", 1));
        // Under FIFO the get leaves a as the oldest entry, so c evicts a even though it was just
        // read.
        fifo.get("a");
        fifo.put(data("c", 1));
        assertFalse(fifo.containsKey("a"));
        assertTrue(fifo.containsKey("b"));

        // LFU: the entry read least often goes
        MemoryStore lfu = MemoryStore.create(cache);
        lfu.setEvictionPolicy(new LfuPolicy());
        lfu.setSize(2);
        lfu.put(data("a", 1));
        lfu.put(data("b", 1));
        lfu.get("a");
        lfu.get("a");
        // a has two reads and b one, so putting c evicts b.
        lfu.get("b");
        lfu.put(data("c", 1));
        assertTrue(lfu.containsKey("a"));
        assertFalse(lfu.containsKey("b"));
    }

    @Test
    public void entriesInUseOrEternalAreNotEvicted() throws Exception {
        CacheImpl cache = new CacheImpl("c");
        cache.initialise();
        MemoryStore store = MemoryStore.create(cache);
        store.setSize(2);
        CachedData used = data("used", 1);
        store.put(used);
        // The user count is raised after the put, so together with the eternal entry the store is
        // full of entries that cannot go.
        used.increaseUserCount();
        store.put(new CachedData("eternal", "v", 1, true));

        store.put(data("new", 1));
        // With nothing evictable the count stays at 2 and the new entry is dropped instead of
        // stored.
        assertEquals(2, store.getSize());
        assertNull("no room: dropped", store.get("new"));

        used.decreaseUserCount();
        // With its user count back to zero, "used" is the one entry that can go, so "new" takes
        // its place.
        store.put(data("new", 1));
        assertNotNull(store.get("new"));
        assertFalse(store.containsKey("used"));
    }

    @Test
    public void storeEvictsByBytes() throws Exception {
        CacheImpl cache = new CacheImpl("c");
        cache.initialise();
        MemoryStore store = MemoryStore.create(cache);
        store.setMemorySize(100);
        store.put(data("a", 40));
        store.put(data("b", 30));
        store.put(data("c", 20));
        assertEquals(90, store.getMemorySize());

        // 90 + 50 - 100 = 40 bytes to free: "a" alone frees them
        store.put(data("d", 50));
        assertFalse(store.containsKey("a"));
        assertTrue(store.containsKey("b"));
        // b, c and d sum to 30 + 20 + 50 = 100, so a store exactly at its limit is allowed.
        assertEquals(100, store.getMemorySize());

        // Lowering the limit evicts at once: 100 - 60 = 40 bytes to free; b frees 30, which is not
        // enough, and c frees 20 more, leaving d's 50.
        store.setMemorySize(60);
        assertFalse(store.containsKey("b"));
        assertFalse(store.containsKey("c"));
        assertTrue(store.containsKey("d"));
    }
}
