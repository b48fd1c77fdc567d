/*
 * Stand-in for the aredis client (org.aredis), which no registry serves: the
 * outcome of a submitted command. Written for this project from its callers.
 */
package org.aredis.cache;

/**
 * A command that ran and its result
 */
public class RedisCommandInfo {

	private final RedisCommand command;
	private final Object result;

	public RedisCommandInfo(RedisCommand command, Object result) {
		this.command = command;
		this.result = result;
	}

	public RedisCommand getCommand() {
		return command;
	}

	/**
	 * GET gives byte[] or null, EXISTS 1 or 0, KEYS an Object[] of String keys,
	 * DEL the number of keys removed, SET and SETEX "OK".
	 */
	public Object getResult() {
		return result;
	}
}
