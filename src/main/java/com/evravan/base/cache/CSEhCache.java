/*
 * Adapts a supplied Ehcache cache to the Cache interface. put wraps the key and value in an
 * Ehcache Element. retrieve unwraps the stored object. delete and containsKey pass straight
 * through to Ehcache.
 */
package com.evravan.base.cache;

import java.io.Serializable;
import java.util.HashMap;

import net.sf.ehcache.Element;

public final  class CSEhCache implements Cache {

	private final net.sf.ehcache.Cache ehCache;

	public CSEhCache(net.sf.ehcache.Cache ehCache) {
		this.ehCache = ehCache;
	}

	@Override
	public void put(String key, Serializable value) {
		Element element = new Element(key, value);
		ehCache.put(element);
	}

	@Override
	public void put(String key, Serializable value, int expiresIn) {
		// expiresIn is the entry's time to live in seconds, Ehcache's own unit; 0 sets no limit
		Element element = new Element(key, value);
		if (expiresIn == 0)
			element.setEternal(true);
		else
			element.setTimeToLive(expiresIn);
		ehCache.put(element);
	}

	@Override
	public Object retrieve(String key) {
		// Ehcache gives null for a key that is missing or has expired, so retrieve returns null in
		// that case.
		Element elem = ehCache.get(key);
		if (elem != null) {
			return elem.getObjectValue();
		}
		return null;
	}

	@Override
	public void delete(String key) {
		ehCache.remove(key);
	}

	@Override
	public boolean containsKey(String key) {
		return ehCache.isKeyInCache(key);
	}

	@Override
	public void close() {

	}

	@Override
	public void deleteAll(String filterKey) {

	}

	@Override
	public HashMap<Object, Object> getAll(String filterKey) {
		return null;
	}

}
