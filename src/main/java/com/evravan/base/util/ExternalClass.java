package com.evravan.base.util;

import com.evravan.base.constants.BaseConstants;

import java.io.File;
import java.io.IOException;

public final class ExternalClass {
	
	/**
	 * Load the class from the jar files of the external library folder.
	 * 
	 * @param clsName
	 * @return
	 * @throws ClassNotFoundException
	 * @throws IOException
	 */
	public static Class<?> loadClass(String clsName)throws ClassNotFoundException, IOException{
		// A new loader is built on every call, so a class found only in the jars comes back as a
		// distinct Class object each time.
		ExternalClassLoader ext = new ExternalClassLoader(BaseConstants.EXT_LIB_PATH);
		ClassLoader clsLdr = ext.getClassLoader();
		// Passing true runs the class's static initializers during loading.
		return Class.forName(clsName,true,clsLdr);
	}
	
	/**
	 * Load the class from jar file.
	 * 
	 * @param clsName
	 * @param jarFile
	 * @return
	 * @throws ClassNotFoundException
	 * @throws IOException
	 */
	public static Class<?> loadClass(String clsName,File jarFile)throws ClassNotFoundException, IOException{
		ExternalClassLoader ext = new ExternalClassLoader(jarFile);
		ClassLoader clsLdr = ext.getClassLoader();
		return Class.forName(clsName,true,clsLdr);
	}
}
