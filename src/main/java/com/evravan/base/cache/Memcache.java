/*
 * Stores values in Memcached through spymemcached, scoping every key to its cache name and org so
 * equal keys in different caches or orgs do not collide. put checks presence with a blocking
 * retrieve, then uses set to overwrite or add to create. Expiry is given in minutes and sent to
 * Memcached in seconds.
 */
package com.evravan.base.cache;

import java.io.Serializable;
import java.util.HashMap;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import net.spy.memcached.MemcachedClient;
import net.spy.memcached.internal.GetFuture;

public final class Memcache implements Cache {

	private final MemcachedClient memcacheClient;
	private final String cacheName;
	private int expiresIn;
	private int orgId = 0;

	/**
	 * This constructor leaves expiresIn at 0, so the two-argument put stores entries that
	 * Memcached never expires.
	 */
	protected Memcache(MemcachedClient memcacheClient, String cacheName,int orgId) {
		this.memcacheClient = memcacheClient;
		this.cacheName = cacheName;
		this.orgId = orgId;
	}

	public Memcache(MemcachedClient[] clientPool, String cacheName, int expiresIn, int orgId) {
		this.cacheName = cacheName;
		this.expiresIn = expiresIn;
		this.orgId = orgId;
		// Math.random() lies in [0,1), so the index ranges from 0 to length-1. For example, length
		// 4 and a draw of 0.73 give index 2.
		this.memcacheClient = clientPool[((int) (Math.random() * clientPool.length))];
	}

	@Override
	public void put(String key, Serializable value) {
		if (containsKey(key)) {
			// containsKey receives the bare key because it appends the suffix itself. For example,
			// key "user" in webCache for org 7 becomes "user_webCache_7".
			key = key + "_" + cacheName + "_" + orgId;
			memcacheClient.set(key, this.expiresIn * 60, value);
		} else {
			key = key + "_" + cacheName + "_" + orgId;
			memcacheClient.add(key, this.expiresIn * 60, value);
		}
	}

	@Override
	public void put(String key, Serializable value, int expiresInMinutes) {
		if (containsKey(key)) {
			key = key + "_" + cacheName + "_" + orgId;
			memcacheClient.set(key, expiresInMinutes * 60, value);
		} else {
			key = key + "_" + cacheName + "_" + orgId;
			memcacheClient.add(key, expiresInMinutes * 60, value);
		}
	}

	@Override
	public Object retrieve(String key) {
		key = key + "_" + cacheName + "_" + orgId;
		GetFuture<Object> future = memcacheClient.asyncGet(key);
		Object value = null;
		try {
			// Waits at most 10 seconds. On timeout or failure the error is printed and null is
			// returned, which containsKey reads as absent.
			value = future.get(10, TimeUnit.SECONDS);
		} catch (InterruptedException | TimeoutException | ExecutionException e) {
			e.printStackTrace();
		}
		return value;
	}

	@Override
	public void delete(String key) {
		key = key + "_" + cacheName + "_" + orgId;
		memcacheClient.delete(key);
	}

	@Override
	public boolean containsKey(String key) {
		boolean isExists = false;
		if (retrieve(key) != null) {
			isExists = true;
		}
		return isExists;
	}

	@Override
	public void close() {
		// Do nothing as using pooling

	}

	@Override
	public void deleteAll(String filterKey) {

	}

	@Override
	public HashMap<Object, Object> getAll(String filterKey) {
		return null;
	}

}
