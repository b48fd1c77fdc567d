package com.evravan.base.cache;

import com.evravan.base.logs.BaseLogger;
import com.evravan.base.util.StringUtils;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Set;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.aredis.cache.AsyncRedisConnection;
import org.aredis.cache.RedisCommand;
import org.aredis.cache.RedisCommandInfo;
import org.aredis.util.pool.AsyncObjectPool;
import org.springframework.util.SerializationUtils;

import redis.clients.jedis.Jedis;
import redis.clients.jedis.JedisPool;

/**
 * Instance of RedisCache is intended for short life cycle and also for multiple operations
 * if autoCloseable is passed as false, then need to call .close() method closing connection 
 */
public final class RedisCache implements Cache {

	/**
	 * Each constructor sets exactly one of asyncCon and jedis. Every operation checks jedis first
	 * and otherwise uses the async connection.
	 */
	private AsyncRedisConnection asyncCon = null;
	private AsyncObjectPool<AsyncRedisConnection> asyncPool = null;
	private Jedis jedis = null;
	private JedisPool jedisPool = null;
	private String password = null;
	private final String cacheName;
	private int orgId = 0;
	/**
	 * Minutes a put without its own expiry keeps the entry; 0 keeps it with no timeout.
	 */
	private int expiresIn = 0;
	/**
	 * Set by close. The next operation takes a new connection from the pool, so an instance with
	 * autoCloseable true serves any number of operations, each on a connection of its own.
	 */
	private boolean closed = false;
	/**
	 * Holds the last serialized or fetched value as instance state, so concurrent calls on one
	 * instance would overwrite each other's bytes.
	 */
	private byte valueStore[];
	private final boolean autoCloseable;

	private static final BaseLogger logger = BaseLogger.getLogger(RedisCache.class);

	protected RedisCache(AsyncObjectPool<AsyncRedisConnection> asyncPool, String cacheName, int orgId) throws InterruptedException, ExecutionException, TimeoutException {
		this.asyncPool = asyncPool;
		this.cacheName = cacheName;
		this.orgId = orgId;
		autoCloseable = true;
		connect();
	}

	/**
	 * 
	 * @param asyncPool = input. Cache generally holdds another classes by key
	 *            value
	 * @param cacheName = input String
	 * @param expiry    = input of integer, minutes
	 * @param orgId
	 * @throws InterruptedException
	 * @throws ExecutionException
	 * @throws TimeoutException
	 */
	public RedisCache(AsyncObjectPool<AsyncRedisConnection> asyncPool, String cacheName, final int expiry, boolean autoCloseable, int orgId) throws InterruptedException, ExecutionException, TimeoutException {
		this.cacheName = cacheName;
		this.asyncPool = asyncPool;
		this.autoCloseable = autoCloseable;
		this.orgId = orgId;
		this.expiresIn = expiry;
		connect();
	}

	protected RedisCache(JedisPool jedisPool, String cacheName, int orgId, String password) throws InterruptedException, ExecutionException, TimeoutException {

		this.cacheName = cacheName;
		this.orgId = orgId;
		this.autoCloseable = true;
		this.jedisPool = jedisPool;
		this.password = password;
		connect();
	}

	public RedisCache(JedisPool jedisPool, String cacheName, final int expiry, boolean autoCloseable, int orgId, String password) throws InterruptedException, ExecutionException, TimeoutException {

		this.cacheName = cacheName;
		this.autoCloseable = autoCloseable;
		this.orgId = orgId;
		this.expiresIn = expiry;
		this.jedisPool = jedisPool;
		this.password = password;
		connect();
	}

	/**
	 * Takes a connection: a Jedis one from jedisPool when it is set, else an async one borrowed
	 * from a random slot in [0, poolSize) of asyncPool, which spreads borrowing across the pool.
	 * For example, pool size 4 and Math.random() 0.9 give slot 3. The borrow waits at most 5
	 * seconds, then throws TimeoutException.
	 */
	private void connect() throws InterruptedException, ExecutionException, TimeoutException {
		if (jedisPool != null) {
			jedis = jedisPool.getResource();
			// AUTH is sent only when a password is given. A null or empty password skips it.
			if (!StringUtils.isNullOrEmpty(password)) {
				jedis.auth(password);
			}
			logger.info("Open cache connection:@" + jedis + " - autoCloseable:" + autoCloseable);
		} else {
			Future<AsyncRedisConnection> futureCon = asyncPool.borrow((int) (Math.random() * asyncPool.getPoolSize()));
			asyncCon = futureCon.get(5, TimeUnit.SECONDS);
			logger.info("Open cache connection:@" + asyncCon + " - autoCloseable:" + autoCloseable);
		}
		closed = false;
	}

	/**
	 * Takes a new connection when the last one was closed
	 */
	private void reopen() {
		if (closed) {
			try {
				connect();
			} catch (InterruptedException | ExecutionException | TimeoutException e) {
				throw new IllegalStateException("No cache connection", e);
			}
		}
	}

	/* (non-Javadoc)
	 * @see com.evravan.base.cache.Cache#put(java.lang.String, java.io.Serializable)
	 */
	@Override
	public void put(String key, Serializable value) {
		// The cache's expiry (expires_in of the organization's row) applies.
		put(key, value, expiresIn);
	}

	/* (non-Javadoc)
	 * @see com.evravan.base.cache.Cache#put(java.lang.String, java.io.Serializable, int)
	 */
	@Override
	public void put(String key, Serializable value, int expiresInMinutes) {
		// Keys are stored as key_cacheName_orgId. For example, "user" in cache "menu" for org 12
		// becomes "user_menu_12". retrieve, delete and containsKey build the same form, so all of
		// them must change together.
		key = key + "_" + cacheName + "_" + orgId;
		reopen();
		if (value != null) {
			valueStore = SerializationUtils.serialize(value);
			if (jedis != null) {
				jedis.set(key.getBytes(), valueStore);
				// Zero means no expiry. Minutes are converted to seconds, so 15 becomes 900. On
				// this path SET and EXPIRE are two separate commands.
				if (expiresInMinutes != 0) {
					jedis.expire(key.getBytes(), expiresInMinutes * 60);
				}
			} else {
				if (expiresInMinutes != 0) {
					// SETEX stores the value and its timeout in one command.
					asyncCon.submitCommand(RedisCommand.SETEX, new Object[] { key, expiresInMinutes * 60, valueStore });
				} else {
					// no expiry: store without a timeout, as the jedis path does
					asyncCon.submitCommand(RedisCommand.SET, new Object[] { key, valueStore });
				}
			}
		}
		if (autoCloseable) {
			close();
		}
	}

	/* (non-Javadoc)
	 * @see com.evravan.base.cache.Cache#retrieve(java.lang.String)
	 */
	@Override
	public Object retrieve(String key) {
		key = key + "_" + cacheName + "_" + orgId;
		reopen();
		try {
			get(key);
			// A missing key yields null rather than a deserialized object.
			if (valueStore == null) {
				return null;
			}
			return SerializationUtils.deserialize(valueStore);
		} finally {
			// The finally block releases the connection even when deserialization throws.
			if (autoCloseable) {
				close();
			}
		}
	}

	/* (non-Javadoc)
	 * @see com.evravan.base.cache.Cache#delete(java.lang.String)
	 */
	@Override
	public void delete(String key) {
		key = key + "_" + cacheName + "_" + orgId;
		reopen();
		if (jedis != null) {
			jedis.del(key);
		} else {
			asyncCon.submitCommand(RedisCommand.DEL, new Object[] { key });
		}
		if (autoCloseable) {
			close();
		}
	}

	/* (non-Javadoc)
	 * @see com.evravan.base.cache.Cache#containsKey(java.lang.String)
	 */
	@Override
	public boolean containsKey(String key) {
		key = key + "_" + cacheName + "_" + orgId;
		reopen();
		boolean isExists = false;
		try {
			if (jedis != null) {
				isExists = jedis.exists(key);
			} else {
				Future<RedisCommandInfo> future = asyncCon.submitCommand(RedisCommand.EXISTS, new Object[] { key });
				// it will wait for submitCommand to execute and returns result
				int value = Integer.parseInt(String.valueOf(future.get().getResult()));
				if (value == 1) {
					isExists = true;
				}
			}
		} catch (InterruptedException | ExecutionException e) {
			// An interrupt or failed command leaves the answer false.
			e.printStackTrace();
		} finally {
			if (autoCloseable) {
				close();
			}
		}
		return isExists;
	}

	@Override
	public void close() {
		// A second close does nothing: the connection went back to its pool at the first.
		if (closed) {
			return;
		}
		closed = true;
		// A jedis connection is returned to its JedisPool by close(). Otherwise the async
		// connection goes back to asyncPool.
		if (jedis != null) {
			jedis.close();
			logger.info("Close cache connection:@" + jedis + " - autoCloseable:" + autoCloseable);
		} else {
			asyncPool.returnToPool(asyncCon);
			logger.info("Close cache connection:@" + asyncCon + " - autoCloseable:" + autoCloseable);
		}
	}

	/* (non-Javadoc)
	 * @see com.evravan.base.cache.Cache#deleteAll(java.lang.String)
	 */
	@Override
	public void deleteAll(String filterKey) {
		reopen();
		// filterKey is passed as a raw KEYS pattern, without the _cacheName_orgId suffix. Callers
		// must include that suffix to stay within one cache and org.
		try {
			if (jedis != null) {
				// get the keys which match with filterKey with that
				Set<String> keys = jedis.keys(filterKey);
				for (String key : keys) {
					jedis.del(key);
				}
			} else {
				Future<RedisCommandInfo> future = asyncCon.submitCommand(RedisCommand.KEYS, new Object[] { filterKey });
				// holds the keys matching filterKey
				Object[] resArr = (Object[]) future.get().getResult();
				if (resArr != null) {
					for (Object object : resArr) {
						// Each DEL is submitted without waiting for it to finish.
						asyncCon.submitCommand(RedisCommand.DEL, new Object[] { object });
					}
				}
			}
		} catch (InterruptedException | ExecutionException exception) {
			exception.printStackTrace();
		} finally {
			if (autoCloseable) {
				close();
			}
		}
	}

	/* (non-Javadoc)
	 * @see com.evravan.base.cache.Cache#getAll(java.lang.String)
	 */
	@Override
	public HashMap<Object, Object> getAll(String filterKey) {
		reopen();
		// On the async path this stays null if the KEYS request is interrupted or fails. Otherwise
		// the result is a map, which is empty when nothing matches.
		HashMap<Object, Object> resMap = null;
		try {
			if (jedis != null) {
				Set<String> keys = jedis.keys(filterKey);
				resMap = new HashMap<>();
				for (String key : keys) {
					valueStore = jedis.get(key.getBytes());
					// Map keys are the full stored keys, including the suffix.
					resMap.put(key, SerializationUtils.deserialize(valueStore));
				}

			} else {
				Future<RedisCommandInfo> futureKeys = asyncCon.submitCommand(RedisCommand.KEYS, new Object[] { filterKey });
				// resArr holds KEY_LIST
				Object[] resArr = (Object[]) futureKeys.get().getResult();
				resMap = new HashMap<>();
				if (resArr != null) {
					for (Object object : resArr) {
						Future<RedisCommandInfo> future = asyncCon.submitCommand(RedisCommand.GET, new Object[] { object });
						// put values of KEY_LIST into resMap
						resMap.put(object, SerializationUtils.deserialize((byte[]) future.get().getResult()));
					}
				}
			}
		} catch (InterruptedException | ExecutionException exception) {
			exception.printStackTrace();
		} finally {
			if (autoCloseable) {
				close();
			}
		}
		return resMap;
	}

	/**
	 * Stores the fetched bytes in valueStore instead of returning them. valueStore is null when
	 * the key is absent.
	 */
	private void get(String key) {
		try {
			if (jedis != null) {
				valueStore = jedis.get(key.getBytes());
			} else {
				Future<RedisCommandInfo> future = asyncCon.submitCommand(RedisCommand.GET, new Object[] { key });
				valueStore = (byte[]) future.get().getResult();
			}
		} catch (InterruptedException | ExecutionException e) {
			// the bytes of an earlier call are not this key's value
			valueStore = null;
			e.printStackTrace();
		}
	}

}
