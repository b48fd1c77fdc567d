/*
 * Stand-in for the aredis client (org.aredis), which no registry serves: makes
 * the pools of connections to a Redis server. Written for this project from
 * its callers; the connections hand their commands to Jedis.
 */
package org.aredis.cache;

import java.util.concurrent.ThreadFactory;

import org.aredis.util.pool.AsyncObjectPool;

/**
 * Makes connection pools. The thread factory makes the connections' command
 * threads; with null they are daemon threads.
 */
public class AsyncRedisFactory {

	private final ThreadFactory threadFactory;
	private int poolSize = 1;

	public AsyncRedisFactory(ThreadFactory threadFactory) {
		this.threadFactory = threadFactory != null ? threadFactory : runnable -> {
			Thread thread = new Thread(runnable, "aredis-connection");
			thread.setDaemon(true);
			return thread;
		};
	}

	public void setPoolSize(int poolSize) {
		this.poolSize = poolSize;
	}

	/**
	 * A pool of up to the pool size connections to the server
	 */
	public AsyncObjectPool<AsyncRedisConnection> getConnectionPool(RedisServerInfo serverInfo) {
		return new AsyncObjectPool<AsyncRedisConnection>(poolSize,
				() -> new AsyncRedisConnection(serverInfo, threadFactory));
	}
}
