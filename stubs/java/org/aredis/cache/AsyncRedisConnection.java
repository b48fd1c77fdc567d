/*
 * Stand-in for the aredis client (org.aredis), which no registry serves: one
 * connection to a Redis server that runs the submitted commands in order on
 * its own thread and answers with a Future. Written for this project from its
 * callers; each command is handed to a Jedis connection.
 */
package org.aredis.cache;

import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadFactory;

import redis.clients.jedis.Jedis;
import redis.clients.util.SafeEncoder;

/**
 * A connection to one Redis server. Commands run one after another in the
 * order they were submitted. Keys are written as UTF-8, values are byte[]
 * stored as given.
 */
public class AsyncRedisConnection {

	private final ExecutorService executor;
	private final Jedis jedis;

	public AsyncRedisConnection(RedisServerInfo serverInfo, ThreadFactory threadFactory) {
		this.executor = Executors.newSingleThreadExecutor(threadFactory);
		this.jedis = new Jedis(serverInfo.getHost(), serverInfo.getPort());
	}

	/**
	 * Submits the command with its parameters: a key for GET, DEL and EXISTS, a
	 * pattern for KEYS, key and value for SET, key, seconds and value for SETEX.
	 */
	public Future<RedisCommandInfo> submitCommand(final RedisCommand command, final Object... params) {
		return executor.submit(() -> new RedisCommandInfo(command, run(command, params)));
	}

	private Object run(RedisCommand command, Object[] params) {
		byte[] key = toBytes(params[0]);
		switch (command) {
		case SET:
			return jedis.set(key, toBytes(params[1]));
		case SETEX:
			return jedis.setex(key, Integer.parseInt(String.valueOf(params[1])), toBytes(params[2]));
		case DEL:
			return jedis.del(key);
		case EXISTS:
			return jedis.exists(key) ? 1 : 0;
		case KEYS:
			Set<String> keys = jedis.keys(SafeEncoder.encode(key));
			return keys.toArray();
		case GET:
			return jedis.get(key);
		default:
			throw new UnsupportedOperationException(command.name());
		}
	}

	private static byte[] toBytes(Object param) {
		return param instanceof byte[] ? (byte[]) param : SafeEncoder.encode(String.valueOf(param));
	}
}
