/*
 * Writes in-memory byte code as .class files under a folder named for the page and user, and
 * returns a URLClassLoader over that folder with the given loader as its parent. The bytes come
 * either from a map or from voByteCode and className getters on entity objects.
 */
package com.evravan.base.util;

import com.evravan.base.constants.BaseConstants;
import com.evravan.base.exception.BaseException;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.io.FileUtils;

public final class DynamicURLClassLoader {

	private HashMap<String, byte[]> byteCodeMap = null;
	private final ClassLoader classLoader;

	public DynamicURLClassLoader(HashMap<String, byte[]> byteCodeMap, ClassLoader classLoader) throws ClassNotFoundException {
		this.byteCodeMap = byteCodeMap;
		this.classLoader = classLoader;
	}

	public DynamicURLClassLoader(List<Object> entityList, ClassLoader classLoader) throws ClassNotFoundException, NoSuchFieldException, SecurityException {
		this.byteCodeMap = new HashMap<>();
		for (Object pageEntityVO : entityList) {
			Object voByteCodeObj = EvravanReflection.executeGetterMethod(pageEntityVO, "voByteCode");
			Object className = EvravanReflection.executeGetterMethod(pageEntityVO, "className");
			// Only entities with bytes are kept. For those, className must be non-null.
			if (voByteCodeObj != null) {
				byte[]voByteCode = (byte[]) voByteCodeObj;
				byteCodeMap.put(className.toString(),voByteCode);
			}
		}
		this.classLoader = classLoader;
	}

	public URLClassLoader getURLClassLoader(String pageName, int userId) throws IOException, ClassNotFoundException, BaseException {
		File file;
		ArrayList<URL> urlList = new ArrayList<>();
		HashMap<String, String> packageMap = new LinkedHashMap<>();
		for (Map.Entry<String, byte[]> byteCodeEntry : byteCodeMap.entrySet()) {
			// Example: "com.x.Foo" with pageName "p" and userId 7 is written to
			// NODE_INSTALL_PATH/tempFacts/p_7/com/x/Foo.class, replacing any earlier file there.
			String clzName = byteCodeEntry.getKey().replace(".", File.separator);
			String className = clzName + ".class";
			String folderName = BaseConstants.NODE_INSTALL_PATH + File.separator + "tempFacts"
					+ File.separator + pageName + "_" + userId;
			file = new File(folderName + File.separator + className);
			FileUtils.writeByteArrayToFile(file, byteCodeEntry.getValue());
			// folderName is the same for every entry, so the map ends with a single root URL. An
			// empty byteCodeMap gives a loader with no URLs.
			packageMap.put(folderName, folderName);
		}
		for (Map.Entry<String, String> urlEntry : packageMap.entrySet()) {
			file = new File(urlEntry.getValue());
			urlList.add(file.toURI().toURL());
		}
		URL[] urls = new URL[urlList.size()];
		urlList.toArray(urls);
		return new URLClassLoader(urls, this.classLoader);
	}
}
