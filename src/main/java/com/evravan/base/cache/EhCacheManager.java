/*
 * Holds a process-wide Ehcache CacheManager, built at class load from the apld_cache.xml classpath
 * resource, plus static slots for three caches. getRunLoaderCache looks its cache up by name on
 * every call and stores the result in its field. The other two getters return only what their
 * setters last stored, which is null until a setter runs.
 */
package com.evravan.base.cache;

public final class EhCacheManager {

	static net.sf.ehcache.CacheManager cacheManager = null;
	private static net.sf.ehcache.Cache runLoaderCache;
	private static net.sf.ehcache.Cache runSchedulerCache;
	private static net.sf.ehcache.Cache migrateProcessCache;

	static {
		cacheManager = new net.sf.ehcache.CacheManager( EhCacheManager.class.getResourceAsStream("/apld_cache.xml"));
		System.out.println("\n\n ########### Cache Manager Initialized ############\n\n");
	}
	
	
	public static net.sf.ehcache.CacheManager getCacheManager() {
		return cacheManager;
	}

	/**
	 * Swapping the manager affects later getRunLoaderCache lookups, but not cache references that
	 * were already handed out.
	 */
	public static void setCacheManager(net.sf.ehcache.CacheManager cacheManager) {
		EhCacheManager.cacheManager = cacheManager;
	}

	public static net.sf.ehcache.Cache getRunLoaderCache() {
		runLoaderCache = cacheManager.getCache("runLoaderCache");
		return runLoaderCache;
	}

	public static void setRunLoaderCache(net.sf.ehcache.Cache runLoaderCache) {
		EhCacheManager.runLoaderCache = runLoaderCache;
	}

	public static net.sf.ehcache.Cache getRunSchedulerCache() {
		return runSchedulerCache;
	}

	public static void setRunSchedulerCache(net.sf.ehcache.Cache runSchedulerCache) {
		EhCacheManager.runSchedulerCache = runSchedulerCache;
	}

	public static net.sf.ehcache.Cache getMigrateProcessCache() {
		return migrateProcessCache;
	}

	public static void setMigrateProcessCache(net.sf.ehcache.Cache migrateProcessCache) {
		EhCacheManager.migrateProcessCache = migrateProcessCache;
	}
	

}
