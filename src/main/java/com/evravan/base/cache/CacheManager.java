/*
 * Builds the connection resources for one org's cache from a parameter map, then hands out Cache
 * objects that share them. The constructor reads cache_type and org_id and fills either the
 * Memcached client array or the Redis pools. getCache picks the backing store by checking which of
 * these fields is set. Each call returns a new Cache object over the same shared clients, carrying
 * the manager's default expiry and org id.
 */
package com.evravan.base.cache;

import com.evravan.base.exception.BaseException;
import com.evravan.base.security.StringEncrypter;
import com.evravan.base.util.StringUtils;

import java.io.IOException;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeoutException;

import net.spy.memcached.AddrUtil;
import net.spy.memcached.BinaryConnectionFactory;
import net.spy.memcached.MemcachedClient;

import org.aredis.cache.AsyncRedisConnection;
import org.aredis.cache.AsyncRedisFactory;
import org.aredis.cache.RedisServerInfo;
import org.aredis.util.pool.AsyncObjectPool;

import redis.clients.jedis.JedisPool;
import redis.clients.jedis.JedisPoolConfig;

public final class CacheManager {

	/**
	 * This is the default expiry handed to each Cache. Either backend replaces it with expires_in
	 * from the map.
	 */
	private int expiresIn = 180;

	private String hostName = null;
	private int port;
	private MemcachedClient[] clientPool = null;

	private AsyncObjectPool<AsyncRedisConnection> asyncPool = null;

	private int orgId = 0;

	private String password = null;

	private JedisPool pool = null;

	public CacheManager(Map<String, Object> paramMap) throws IOException {
		String cacheType = (String) paramMap.get("cache_type");
		// org_id may arrive as an Integer or as a numeric String, because String.valueOf followed
		// by parseInt accepts either.
		orgId = Integer.parseInt(String.valueOf(paramMap.get("org_id")));
		// cache_type is matched exactly and case-sensitively against REDIS and MEMCACHED.
		if (cacheType.equals("REDIS")) {
			parseRedisConfiguration(paramMap);
		} else if (cacheType.equals("MEMCACHED")) {
			parseMemcacheConfiguration(paramMap);
		}
	}

	@SuppressWarnings("resource")
	private void parseRedisConfiguration(Map<String, Object> paramMap) {
		hostName = (String) paramMap.get("host_name");
		port = Integer.parseInt(String.valueOf(paramMap.get("port")));
		expiresIn = Integer.parseInt(String.valueOf(paramMap.get("expires_in")));
		int poolSize = Integer.parseInt(String.valueOf(paramMap.get("pool_size")));
		String encPassword = paramMap.get("password") != null ? String.valueOf(paramMap.get("password")) : null;
		// A configured password is decrypted first. If decryption fails, the error is printed and
		// password stays null, so the no-password branch below runs.
		if (!StringUtils.isNullOrEmpty(encPassword)) {
			try {
				password = StringEncrypter.decrypt(encPassword);
			} catch (BaseException e) {
				e.printStackTrace();
			}
		}
		// With a password, only the synchronous Jedis pool is built. Without one, both the
		// asynchronous aredis pool and the Jedis pool are built, so getCache can serve either
		// mode.
		if (password != null && !"".equals(password)) {
			JedisPoolConfig config = new JedisPoolConfig();
			config.setMaxTotal(poolSize);
			pool = new JedisPool(config, hostName, port);
		} else {
			AsyncRedisFactory factory = new AsyncRedisFactory(null);
			factory.setPoolSize(poolSize);
			RedisServerInfo info = new RedisServerInfo(hostName, port);
			asyncPool = factory.getConnectionPool(info);
			asyncPool.setPoolSize(poolSize);

			JedisPoolConfig config = new JedisPoolConfig();
			config.setMaxTotal(poolSize);
			pool = new JedisPool(config, hostName, port);
		}
	}

	@SuppressWarnings("resource")
	private void parseMemcacheConfiguration(Map<String, Object> paramMap) throws IOException {
		// host_name holds a comma-separated server list, for example "a:11211,b:11211". Every
		// client in the array connects to all of those servers.
		String[] servers = ((String) paramMap.get("host_name")).split(",");
		int poolSize = Integer.parseInt(String.valueOf(paramMap.get("pool_size")));
		 expiresIn = Integer.parseInt(String.valueOf(paramMap.get("expires_in")));

		// pool_size clients are created up front, and each Memcache object picks one of them at
		// random.
		clientPool = new MemcachedClient[poolSize];
		for (int i = 0; i < poolSize; i++) {

			clientPool[i] = new MemcachedClient(new BinaryConnectionFactory(),
				    AddrUtil.getAddresses(Arrays.asList(servers)));

		}

	}

	public synchronized Cache getCache(String cacheName, boolean autoCloseable)
			throws InterruptedException, ExecutionException, TimeoutException {

		// Memcached wins whenever clientPool is set. Otherwise the async pool is preferred, and it
		// exists only when no password was configured.
		if (clientPool != null) {
			return new Memcache(clientPool, cacheName, expiresIn, orgId);
		} else if (asyncPool != null) {
			return new RedisCache(asyncPool, cacheName, expiresIn, autoCloseable, orgId);
		}
		return new RedisCache(pool, cacheName, expiresIn, autoCloseable, orgId, password);
	}

	public synchronized Cache getCache(String cacheName, boolean autoCloseable, boolean isSyncCache)
			throws InterruptedException, ExecutionException, TimeoutException {

		if (clientPool != null) {
			return new Memcache(clientPool, cacheName, expiresIn, orgId);
		} else if (isSyncCache) {
			return new RedisCache(pool, cacheName, expiresIn, autoCloseable, orgId, password);
		} else if (!isSyncCache && asyncPool != null) {
			return new RedisCache(asyncPool, cacheName, expiresIn, autoCloseable, orgId);
		}
		return new RedisCache(pool, cacheName, expiresIn, autoCloseable, orgId, password);
	}

}
