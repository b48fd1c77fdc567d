/*
 * Reads the .class entries of the given .jar files and defines each class in the thread's context
 * class loader by calling ClassLoader's protected defineClass through reflection. The constructor
 * runs loadClasses at once. For each entry, loadClasses fills the shared classData field, then
 * toClass defines the named class from those bytes unless Class.forName already finds it.
 */
package com.evravan.base.util;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.URL;
import java.security.AccessController;
import java.security.PrivilegedActionException;
import java.security.PrivilegedExceptionAction;
import java.security.ProtectionDomain;
import java.util.Enumeration;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

import org.apache.commons.io.IOUtils;

public final class CustomClassLoader {

	private File[] jarFiles = null;
	private byte[] classData = null;

	/**
	 * These are looked up once, in the static block. A failure there becomes a RuntimeException,
	 * so this class cannot initialize.
	 */
	private static Method defineClass1, defineClass2, definePackage;
	static
	{
		try {
			AccessController.doPrivileged(new PrivilegedExceptionAction()
			{
				@Override
				public Object run() throws Exception
				{
					Class cl = Class.forName("java.lang.ClassLoader");
					defineClass1 = cl.getDeclaredMethod("defineClass",
							new Class[] { String.class, byte[].class, int.class, int.class });
					defineClass2 = cl.getDeclaredMethod("defineClass",
							new Class[] { String.class, byte[].class, int.class,
							              int.class, ProtectionDomain.class } );
					definePackage = cl.getDeclaredMethod( "definePackage",
							new Class[] { String.class, String.class, String.class,
							              String.class, String.class, String.class, String.class, URL.class } );
					return null;
				}
			});
		}
		catch (PrivilegedActionException pae)
		{
			throw new RuntimeException("Cannot initialize ClassPool", pae.getException());
	
		}
	}

	public CustomClassLoader(File[] jarFiles) {
		this.jarFiles = jarFiles;
		loadClasses();
	}

	public Class<?> toClass(String entryName) throws Exception {
		Class<?> clazz;
		try {
			clazz = Class.forName(entryName);
		} catch (ClassNotFoundException e) {
			try {
				Method method = defineClass1;
				// Offset 0 and length classData.length define the whole array, which must hold the
				// bytes that loadClasses just read for entryName.
				Object[] args = new Object[] { entryName, classData, new Integer(0), new Integer(classData.length)};
					clazz = (Class<?>) invokeOnLoader(method, Thread.currentThread().getContextClassLoader(), args);
			} catch (Exception e1) {
				throw e1;
			}
		}
		return clazz;
	}

	/**
	 * Synchronized, so one call's setAccessible(false) in finally cannot run between another
	 * call's setAccessible(true) and its invoke.
	 */
	private static synchronized Object invokeOnLoader( final Method method, final ClassLoader loader, final Object[] args )
			throws Exception	{
		method.setAccessible( true );
		try	{
			return method.invoke( loader, args );
		}
		finally	{
			method.setAccessible( false );
		}
	}

	public void loadClasses() {
		String entryName = "";
		InputStream inputStream = null;
		JarFile jf = null;
		try {
			// An IOException opening a jar ends the whole loop, and later jars are not read.
			// Failures on single entries are printed and skipped.
			for (File jar : jarFiles) {
				if (jar.isFile() && jar.getName().endsWith(".jar")) {
					jf = new JarFile(jar);
					Enumeration<JarEntry> jarEntries = jf.entries();
					while (jarEntries.hasMoreElements()) {
						entryName = jarEntries.nextElement().getName();
						if (entryName.endsWith(".class")) {
							try {
								inputStream = jf.getInputStream(jf.getEntry(entryName));
								classData = IOUtils.toByteArray(inputStream);
								inputStream.close();
								// Entry paths become binary names: "com/x/Foo.class" turns into
								// "com.x.Foo.class", then the text before the last dot gives
								// "com.x.Foo".
								entryName = entryName.replace("/", ".");
								entryName = entryName.substring(0, entryName.lastIndexOf("."));
								toClass(entryName);
							} catch (Throwable e) {
								e.printStackTrace();
							}
						}
					}
					jf.close();
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
