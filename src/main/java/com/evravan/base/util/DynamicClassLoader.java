/*
 * Defines classes from byte arrays and keeps each defined Class in classList. The bytes come from
 * a name-to-bytes map or, when no map is set, from the base cache for orgId. The constructors that
 * take bytes define them at once: loadClasses simply calls loadClass for each key. Names found in
 * neither source go to the parent loader.
 */
package com.evravan.base.util;

import com.evravan.base.cache.Cache;
import com.evravan.base.cache.CacheUtils;
import com.evravan.base.exception.BaseException;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import javassist.ClassClassPath;
import javassist.ClassPool;

public final class DynamicClassLoader
		extends ClassLoader {

	private HashMap<String, byte[]> byteCodeMap = null;
	/**
	 * Prevents defining a name twice, which defineClass rejects. A superclass in the map may
	 * already have been defined through the loadClass call that defineClass makes for it, so a
	 * later iteration that reaches it just returns the stored Class.
	 */
	private final HashMap<String, Class<?>> classList = new HashMap<>();
	/**
	 * Stays 0 unless a constructor sets it. It selects the cache only when byteCodeMap is null.
	 */
	private int orgId;

	public DynamicClassLoader() {
		super(DynamicClassLoader.class.getClassLoader());
	}

	public DynamicClassLoader(ClassLoader parent) {
		super(parent);
	}

	/**
	 * The implicit super() makes the system class loader the parent, not this class's own loader.
	 */
	public DynamicClassLoader(String className, byte[] byteCode) throws ClassNotFoundException {
		this.byteCodeMap = new HashMap<>();
		byteCodeMap.put(className, byteCode);
		loadClass(className);
	}

	public DynamicClassLoader(HashMap<String, byte[]> byteCodeMap) throws ClassNotFoundException {
		this(DynamicClassLoader.class.getClassLoader(), byteCodeMap);
	}

	public DynamicClassLoader(HashMap<String, byte[]> byteCodeMap, int orgId) throws ClassNotFoundException {
		this(DynamicClassLoader.class.getClassLoader(), byteCodeMap, orgId);
	}

	public DynamicClassLoader(List<Object> entityList) throws ClassNotFoundException, NoSuchFieldException, SecurityException {
		this(DynamicClassLoader.class.getClassLoader(), entityList);
	}

	public DynamicClassLoader(ClassLoader parent, HashMap<String, byte[]> byteCodeMap) throws ClassNotFoundException {
		super(parent);
		this.byteCodeMap = byteCodeMap;
		loadClasses();
	}

	public DynamicClassLoader(ClassLoader parent, HashMap<String, byte[]> byteCodeMap, int orgId) throws ClassNotFoundException {
		super(parent);
		this.byteCodeMap = byteCodeMap;
		this.orgId = orgId;
		loadClasses();
	}

	public DynamicClassLoader(ClassLoader parent, List<Object> entityList) throws ClassNotFoundException, NoSuchFieldException, SecurityException {
		super(parent);
		this.byteCodeMap = new HashMap<>();
		// Entities whose voByteCode is null are skipped. An entity with bytes must also have a
		// non-null className.
		for (Object pageEntityVO : entityList) {
			Object voByteCodeObj = EvravanReflection.executeGetterMethod(pageEntityVO, "voByteCode");
			Object className = EvravanReflection.executeGetterMethod(pageEntityVO, "className");
			if (voByteCodeObj != null) {
				byteCodeMap.put(className.toString(), (byte[]) voByteCodeObj);
			}
		}
		loadClasses();
	}

	/**
	 * Replaces the map without defining anything. Later loadClass calls consult the new map, and
	 * classes already in classList remain.
	 */
	public void setByteCode(HashMap<String, byte[]> byteCodeMap) {
		this.byteCodeMap = byteCodeMap;
	}

	@Override
	public Class<?> loadClass(String name) throws ClassNotFoundException {
		byte[] classData = null;
		Cache cache = null;
		try {
			// When a map is set, it fully replaces the cache as the source, even for names that
			// only the cache holds.
			if (byteCodeMap == null) {
				cache = CacheUtils.getBaseCache(orgId);
				if (!cache.containsKey(name)) {
					return super.loadClass(name);
				}
				classData = (byte[]) cache.retrieve(name);
			} else {
				if (!byteCodeMap.containsKey(name)) {
					return super.loadClass(name);
				}
				classData = byteCodeMap.get(name);
			}
			if (!classList.containsKey(name)) {
				Class<?> c = defineClass(name, classData, 0, classData.length);
				resolveClass(c);
				classList.put(name, c);
				return c;
			} else {
				Class<?> c = classList.get(name);
				return c;
			}
		} catch (BaseException e) {
			// A cache failure is printed and reported as a null result, not as
			// ClassNotFoundException.
			e.printStackTrace();
			return null;
		} finally {
			if (cache != null) {
				cache.close();
			}
		}
	}

	/**
	 * Load list of classes
	 *
	 * @param byteCodeMap
	 *            HashMap of byte code
	 * @throws ClassNotFoundException
	 */
	public void loadClasses(HashMap<String, byte[]> byteCodeMap) throws ClassNotFoundException {
		this.byteCodeMap = byteCodeMap;
		loadClasses();
	}

	private void loadClasses() throws ClassNotFoundException {
		Iterator<String> iter = byteCodeMap.keySet().iterator();
		while (iter.hasNext()) {
			String keyName = iter.next();
			loadClass(keyName);
		}
	}

	/**
	 * To close the class loader
	 */
	public void close() {
		// Removes each class's javassist ClassClassPath from the default pool. The classes are
		// looked up through this loader. The first ClassNotFoundException ends the loop, and the
		// names after it stay in the pool. A loader without a map has nothing to remove.
		if (byteCodeMap == null) {
			return;
		}
		Iterator<String> iterator = byteCodeMap.keySet().iterator();
		String className;
		ClassPool cp = ClassPool.getDefault();
		try {
			while (iterator.hasNext()) {
				className = iterator.next();
				cp.removeClassPath(new ClassClassPath(Class.forName(className, false, this)));
			}
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
	}

	public Class<?> getClass(String className) {
		return classList.get(className);
	}

	/**
	 * loadClass sends names that are in neither the current map nor the cache to the parent. A
	 * class added here is therefore returned by getClass, but not by loadClass.
	 */
	public void addClass(String className, Class<?> clazz) {
		classList.put(className, clazz);
	}
}
