/*
 * Declares the key-value contract that the Ehcache, Memcached and Redis adapters implement. The
 * unit of the put expiry depends on the implementation: seconds in CSEhCache, minutes in Memcache.
 */
package com.evravan.base.cache;

import java.io.Serializable;
import java.util.HashMap;

 public interface Cache {

		void put(String key, Serializable value);
		
		void put(String key, Serializable value, int expiresIn);

		Object retrieve(String key);

		void delete(String key);

		boolean containsKey(String key);

		void close();

		void deleteAll(String filterKey);
		
		HashMap<Object, Object> getAll(String filterKey);

	}
