package jet.server.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import jet.server.cache.core.CacheAttributesImpl;
import jet.server.cache.core.CacheElementImpl;
import jet.server.cache.core.ElementAttributesImpl;
import jet.server.cache.core.intf.Cache;

import org.junit.Test;

/**
 * The memory cache regions the security cache uses: CacheManagement hands out a
 * DefaultMemoryCacheImpl a region, which keeps the most recently used elements and whose
 * shrinker removes the expired ones.
 */
public class CacheManagementTest
{
	private static void put(Cache cache, String key, long life, long idle)
	{
		cache.update(new CacheElementImpl("r", new ElementAttributesImpl(life, idle, true), key, "v" + key));
	}

	@Test
	public void regionKeepsEvictsAndExpires() throws Exception
	{
		CacheManagement management = new CacheManagement();
		Cache cache = management.getCache(new CacheAttributesImpl("r", 2, true, 0, 1), true);
		assertSame(cache, management.getCache(new CacheAttributesImpl("r", 5, false, 0, 1), false));
		assertNull(management.getCache(new CacheAttributesImpl("other", 5, false, 0, 1), false));

		put(cache, "a", 0, 0);
		put(cache, "b", 0, 0);
		assertEquals("va", cache.get("a").getVal());
		put(cache, "c", 0, 0);
		assertNull("least recently used goes", cache.getQuiet("b"));
		assertNotNull(cache.getQuiet("a"));

		// an element past its life is removed by the shrinker, which runs every second
		put(cache, "c", 1, 0);
		long end = System.currentTimeMillis() + 5000;
		while (cache.getQuiet("c") != null && System.currentTimeMillis() < end)
			Thread.sleep(100);
		assertNull(cache.getQuiet("c"));
		assertNotNull("no life: kept", cache.getQuiet("a"));
		cache.dispose();
	}

	@Test
	public void replacingAKeyKeepsOneEntryAndGetQuietKeepsOrder()
	{
		Cache cache = new CacheManagement().getCache(new CacheAttributesImpl("q", 2, false, 0, 1), true);
		put(cache, "a", 0, 0);
		put(cache, "b", 0, 0);
		put(cache, "a", 0, 0);
		assertEquals(2, cache.getKeys().length);
		// "b" is now the oldest; a quiet read does not refresh it
		cache.getQuiet("b");
		put(cache, "c", 0, 0);
		assertNull(cache.getQuiet("b"));
		assertNotNull(cache.getQuiet("a"));

		assertTrue(cache.remove("a"));
		assertEquals(1, cache.getKeys().length);
		cache.removeAll();
		assertEquals(0, cache.getKeys().length);
		// after removeAll the cache again keeps the two most recent
		put(cache, "x", 0, 0);
		put(cache, "y", 0, 0);
		put(cache, "z", 0, 0);
		assertEquals(2, cache.getKeys().length);
		assertNull(cache.getQuiet("x"));
	}

	@Test
	public void elementsExpireWhenIdleOrPastLifeUnlessNotExpirable()
	{
		long now = System.currentTimeMillis();
		ElementAttributesImpl idle = new ElementAttributesImpl(0, 1, true);
		assertTrue(!idle.isExpired(now));
		assertTrue(idle.isExpired(now + 1500));
		assertTrue(new ElementAttributesImpl(1, 0, true).isExpired(now + 1500));
		assertTrue(!new ElementAttributesImpl(1, 1, false).isExpired(now + 5000));
	}
}
