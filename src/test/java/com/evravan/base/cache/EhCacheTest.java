/*
 * One test wraps the node's run loader EhCache in CSEhCache and checks put, retrieve and delete.
 * It then checks that an entry with a 1-second lifetime ends while one with a lifetime of 0 stays.
 */
package com.evravan.base.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class EhCacheTest {

	@Test
	public void runLoaderCacheStoresAndExpiresEntries() throws Exception {
		net.sf.ehcache.Cache runLoaderCache = EhCacheManager.getRunLoaderCache();
		assertEquals("runLoaderCache", runLoaderCache.getName());
		Cache cache = new CSEhCache(runLoaderCache);
		cache.put("run", "loaded");
		assertTrue(cache.containsKey("run"));
		assertEquals("loaded", cache.retrieve("run"));
		cache.delete("run");
		assertNull(cache.retrieve("run"));
		cache.put("brief", "one second", 1);
		cache.put("lasting", "no limit", 0);
		assertEquals("one second", cache.retrieve("brief"));
		// Half a second past the 1-second lifetime of "brief".
		Thread.sleep(1500);
		assertNull(cache.retrieve("brief"));
		assertFalse(cache.containsKey("brief"));
		assertEquals("no limit", cache.retrieve("lasting"));
	}
}
