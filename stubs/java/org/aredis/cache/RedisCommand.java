/*
 * Stand-in for the aredis client (org.aredis), which no registry serves: the
 * Redis commands this project submits. Written for this project from its
 * callers; the commands go to Jedis.
 */
package org.aredis.cache;

/**
 * Redis commands an AsyncRedisConnection runs
 */
public enum RedisCommand {
	SET, SETEX, DEL, EXISTS, KEYS, GET
}
