/*
 * createNode builds the test node and adds cache rows for organizations 1, 2 and 4 to the metadata
 * database. It then registers organization 3 through CacheUtils.addCache, so every test finds all
 * caches in place. The tests fetch caches per organization from the CacheUtils getters. They check
 * storing, pattern reads, sharing between two caches of one organization, expiry, and loading a
 * class from bytes kept in the base cache. Redis keys carry RUN, so other runs on the same server
 * do not disturb the counts.
 */
package com.evravan.base.cache;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.io.IOUtils;
import org.junit.BeforeClass;
import org.junit.Test;

import com.evravan.base.TestDatabase;
import com.evravan.base.TestNode;
import com.evravan.base.security.StringEncrypter;
import com.evravan.base.util.DynamicClassLoader;

/**
 * Organization 1 caches on Redis (127.0.0.1:6379, no password: async pool and JedisPool),
 * organization 2 on the Redis that asks for a password (127.0.0.1:6380, JedisPool only), and
 * organization 3, added at run time, on memcached (127.0.0.1:11211). Entries expire after a
 * minute.
 */
public class CacheUtilsTest {

	private static final int ASYNC_ORG = 1;
	private static final int PASSWORD_ORG = 2;
	private static final int MEMCACHED_ORG = 3;
	/**
	 * Eight characters of a random UUID, enough to tell this run's keys apart from those of other
	 * runs.
	 */
	private static final String RUN = java.util.UUID.randomUUID().toString().substring(0, 8);

	/**
	 * Its bytecode is stored in the base cache and loaded back. toString gives a fixed answer,
	 * which proves the loaded class runs.
	 */
	public static class Greeter {
		@Override
		public String toString() {
			return "hello";
		}
	}

	@BeforeClass
	public static void createNode() throws Exception {
		TestDatabase.create();
		// The cache password is encrypted under the node's serial, the same way as the database
		// passwords.
		String password = StringEncrypter.encrypt("cache-secret", TestNode.SERIAL);
		// organization 4 lists its memcached without a port, so it gets no cache; the others still do
		TestDatabase.mariadb("INSERT INTO pfm_node_org_apps_a VALUES (1, 4, 'APP')",
				"INSERT INTO pfm_org_cache_info VALUES (4, 'MEMCACHED', '127.0.0.1', NULL, 2, 1, NULL), "
				+ "(1, 'REDIS', '127.0.0.1', 6379, 2, 1, NULL), "
				+ "(2, 'REDIS', '127.0.0.1', 6380, 2, 1, '" + password + "')");
		// The keys are the column names of pfm_org_cache_info. Host and port share host_name here,
		// and expires_in 1 gives the one-minute expiry.
		Map<String, Object> memcached = new HashMap<>();
		memcached.put("org_id", MEMCACHED_ORG);
		memcached.put("cache_type", "MEMCACHED");
		memcached.put("host_name", "127.0.0.1:11211");
		memcached.put("pool_size", 2);
		memcached.put("expires_in", 1);
		CacheUtils.addCache(memcached);
	}

	private static void putRetrieveAndDelete(Cache cache, String key) {
		cache.put(key, "value of " + key);
		assertTrue(cache.containsKey(key));
		assertEquals("value of " + key, cache.retrieve(key));
		cache.delete(key);
		assertFalse(cache.containsKey(key));
		assertNull(cache.retrieve(key));
	}

	@Test
	public void redisOnBothPools() throws Exception {
		for (int orgId : new int[] { ASYNC_ORG, PASSWORD_ORG }) {
			Cache cache = CacheUtils.getBaseCache(orgId);
			putRetrieveAndDelete(cache, "redis");
			// keys of this run only: the Redis is shared with other tests
			String pattern = "*-" + RUN + "_baseCache_" + orgId;
			// Each stored key gets "_baseCache_" and the organization id appended. With RUN
			// "1a2b3c4d" and organization 1, "a-1a2b3c4d" is kept as "a-1a2b3c4d_baseCache_1",
			// which the pattern matches.
			cache.put("a-" + RUN, 1);
			cache.put("b-" + RUN, 2);
			assertEquals(2, cache.getAll(pattern).size());
			// Replacing the leading "*" with "b" gives the full stored key of the second entry.
			// getAll returns it under that same key with the value 2.
			assertEquals(2, cache.getAll("b" + pattern.substring(1)).get("b" + pattern.substring(1)));
			cache.deleteAll(pattern);
			assertTrue(cache.getAll(pattern).isEmpty());
			cache.close();
		}
		// The two calls differ only in the last flag. Both reach the session cache of organization
		// 1, so each must see what the other writes.
		Cache async = CacheUtils.getSessionCache(ASYNC_ORG, false);
		Cache jedis = CacheUtils.getSessionCache(ASYNC_ORG, false, true);
		async.put("shared", "from async");
		// the async SET is only queued; a command that waits for its answer follows it
		assertTrue(async.containsKey("shared"));
		// Had containsKey not waited, this read could run before the queued SET reaches Redis.
		assertEquals("from async", jedis.retrieve("shared"));
		jedis.put("shared", "from jedis");
		assertEquals("from jedis", async.retrieve("shared"));
		async.close();
		jedis.close();
	}

	@Test
	public void memcachedAddedAtRunTime() throws Exception {
		putRetrieveAndDelete(CacheUtils.getWebCache(MEMCACHED_ORG), "memcached");
		CacheUtils.getCoreCache(MEMCACHED_ORG).put("core", "in core");
		assertNull(CacheUtils.getWebCache(MEMCACHED_ORG).retrieve("core"));
	}

	@Test
	public void entriesExpire() throws Exception {
		// Organization 1 twice, through different flags, then organization 2 and the memcached
		// organization 3, so each backend and pool is checked.
		Cache[] caches = { CacheUtils.getCoreCache(ASYNC_ORG), CacheUtils.getCoreCache(ASYNC_ORG, true, true),
				CacheUtils.getCoreCache(PASSWORD_ORG), CacheUtils.getCoreCache(MEMCACHED_ORG) };
		for (Cache cache : caches) {
			// A put with no lifetime falls back to the organization's expires_in of one minute. An
			// explicit 1 is also one minute, and 0 keeps the entry.
			cache.put("default", "expires_in");
			cache.put("given", "one minute", 1);
			cache.put("kept", "no expiry", 0);
		}
		// One minute plus two seconds of margin for the backends to expire the entries.
		Thread.sleep(62_000);
		for (Cache cache : caches) {
			assertFalse(cache.containsKey("default"));
			assertFalse(cache.containsKey("given"));
			assertEquals("no expiry", cache.retrieve("kept"));
		}
		// The kept entries never expire, so they are removed by hand.
		for (Cache cache : caches)
			cache.delete("kept");
	}

	@Test
	public void dynamicClassLoaderReadsClassesFromTheBaseCache() throws Exception {
		String name = Greeter.class.getName();
		byte[] bytes;
		// A nested class's file is named with "$" and sits next to the outer class on the
		// classpath.
		try (InputStream in = Greeter.class.getResourceAsStream("CacheUtilsTest$Greeter.class")) {
			bytes = IOUtils.toByteArray(in);
		}
		for (int orgId : new int[] { ASYNC_ORG, PASSWORD_ORG }) {
			Cache cache = CacheUtils.getBaseCache(orgId, false);
			cache.put(name, bytes);
			// the async SET is only queued; a command that waits for its answer follows it
			assertTrue(cache.containsKey(name));
			cache.close();
			assertArrayEquals(bytes, (byte[]) CacheUtils.getBaseCache(orgId, true, true).retrieve(name));
			// With an empty map and no byte code set, the loader must fetch Greeter's bytes from
			// the organization's base cache. assertSame shows the loader defined the class itself.
			// Delegating to the application class loader would not pass, even though that loader
			// also has Greeter.
			DynamicClassLoader loader = new DynamicClassLoader(new HashMap<String, byte[]>(), orgId);
			loader.setByteCode(null);
			Class<?> loaded = loader.loadClass(name);
			assertSame(loader, loaded.getClassLoader());
			assertEquals("hello", loaded.getDeclaredConstructor().newInstance().toString());
			CacheUtils.getBaseCache(orgId).delete(name);
		}
	}
}
