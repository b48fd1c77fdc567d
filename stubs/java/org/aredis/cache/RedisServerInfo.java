/*
 * Stand-in for the aredis client (org.aredis), which no registry serves: the
 * host and port of a Redis server. Written for this project from its callers;
 * the commands go to Jedis.
 */
package org.aredis.cache;

/**
 * The address of a Redis server
 */
public class RedisServerInfo {

	private final String host;
	private final int port;

	public RedisServerInfo(String host, int port) {
		this.host = host;
		this.port = port;
	}

	public String getHost() {
		return host;
	}

	public int getPort() {
		return port;
	}
}
