/*
 * Keeps one CacheManager per org in a static table, filled once at class load from the org cache
 * list that NodeUtilities supplies. Each getter looks up the org's manager and asks it for a Cache
 * under a fixed name: baseCache, webCache, coreCache or sessionCache. The shorter overloads
 * default autoCloseable to true and isSyncCache to false. addCache registers a further org later
 * and skips an org that is already present.
 */
package com.evravan.base.cache;

import com.evravan.base.exception.BaseException;
import com.evravan.base.logs.BaseLogger;
import com.evravan.base.util.NodeUtilities;

import java.io.IOException;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeoutException;

public final class CacheUtils {

	/**
	 * Hashtable synchronises each single get and put, so getters can read while addCache registers
	 * a new org.
	 */
	private final static Hashtable<Integer, CacheManager> cacheMap = new Hashtable<Integer, CacheManager>();
	private static BaseLogger logger = BaseLogger.getLogger(CacheUtils.class);

	static {
		// Runs once when the class loads, before any getter can be reached.
		initializeCacheManager();
	}

	private CacheUtils() {
		// Static utility class
	}

	/**
	 * An org whose CacheManager cannot be built is printed and left unregistered; the orgs after
	 * it are still registered.
	 */
	private static void initializeCacheManager() {
		NodeUtilities nodeUtils = new NodeUtilities();
		List<Map<String, Object>> orgCacheList = nodeUtils.getListOfOrgCacheInfo();
		if (orgCacheList != null) {
			for (Map<String, Object> map : orgCacheList) {
				try {
					// org_id is parsed from its string form, so an Integer 7 and the String "7"
					// both map to the key 7.
					cacheMap.put(Integer.parseInt(String.valueOf(map.get("org_id"))), new CacheManager(map));
				} catch (IOException | RuntimeException e) {
					e.printStackTrace();
				}
			}
		}
	}

	public static Cache getBaseCache(int orgId) throws BaseException {
		return getBaseCache(orgId, true);
	}

	public static Cache getBaseCache(int orgId, boolean autoCloseable) throws BaseException {
		return getBaseCache(orgId, autoCloseable, false);
	}

	public static Cache getBaseCache(int orgId, boolean autoCloseable, boolean isSyncCache) throws BaseException {
		try {
			// An org with no registered manager yields null here. The next line then throws
			// NullPointerException, which is not wrapped in BaseException.
			CacheManager cacheManager = cacheMap.get(orgId);
			// Checked exceptions from getCache are wrapped in BaseException. The webCache,
			// coreCache and sessionCache getters repeat the same pattern.
			return cacheManager.getCache("baseCache", autoCloseable, isSyncCache);
		} catch (InterruptedException | ExecutionException | TimeoutException e) {
			throw new BaseException(e);
		}
	}

	public static Cache getWebCache(int orgId) throws BaseException {
		return getWebCache(orgId, true);
	}

	public static Cache getWebCache(int orgId, boolean autoCloseable) throws BaseException {
		return getWebCache(orgId, autoCloseable, false);
	}

	public static Cache getWebCache(int orgId, boolean autoCloseable, boolean isSyncCache) throws BaseException {
		try {
			CacheManager cacheManager = cacheMap.get(orgId);
			return cacheManager.getCache("webCache", autoCloseable, isSyncCache);
		} catch (InterruptedException | ExecutionException | TimeoutException e) {
			throw new BaseException(e);
		}
	}

	public static Cache getCoreCache(int orgId) throws BaseException {
		return getCoreCache(orgId, true);
	}

	public static Cache getCoreCache(int orgId, boolean autoCloseable) throws BaseException {
		return getCoreCache(orgId, autoCloseable, false);
	}

	public static Cache getCoreCache(int orgId, boolean autoCloseable, boolean isSyncCache) throws BaseException {
		try {
			CacheManager cacheManager = cacheMap.get(orgId);
			return cacheManager.getCache("coreCache", autoCloseable, isSyncCache);
		} catch (InterruptedException | ExecutionException | TimeoutException e) {
			throw new BaseException(e);
		}
	}

	public static Cache getSessionCache(int orgId) throws BaseException {
		return getSessionCache(orgId, true);
	}

	public static Cache getSessionCache(int orgId, boolean autoCloseable) throws BaseException {
		return getSessionCache(orgId, autoCloseable, false);
	}

	public static Cache getSessionCache(int orgId, boolean autoCloseable, boolean isSyncCache) throws BaseException {
		try {
			CacheManager cacheManager = cacheMap.get(orgId);
			return cacheManager.getCache("sessionCache", autoCloseable, isSyncCache);
		} catch (InterruptedException | ExecutionException | TimeoutException e) {
			throw new BaseException(e);
		}
	}

	public static void addCache(Map<String, Object> cacheInfo) throws IOException {
		CacheManager cacheManager = null;
		if (cacheMap != null) {
			// Unlike initializeCacheManager, this method casts org_id straight to Integer. The map
			// must therefore hold an Integer, because a String throws ClassCastException.
			Integer orgId = (Integer) cacheInfo.get("org_id");
			// An org that is already registered keeps its existing manager, and this cacheInfo is
			// ignored.
			if (!(cacheMap.containsKey(orgId))) {
				cacheManager = new CacheManager(cacheInfo);
				logger.info("Adding cache Manager...");
				if (cacheManager != null) {
					cacheMap.put(orgId, cacheManager);
					logger.info("added Cache for Org Id ::" + orgId);
				}
			}
		}
	}

}
