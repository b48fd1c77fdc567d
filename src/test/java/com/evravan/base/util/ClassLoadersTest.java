/*
 * Loads classes that exist only as javassist-made bytecode through DynamicClassLoader,
 * DynamicURLClassLoader, ExternalClass, ExternalClassLoader and CustomClassLoader. greeting builds
 * a class whose toString returns a given text. jar writes such a class into a folder and packs it.
 * say instantiates a class and returns its text, so each assertion shows which bytes a loader
 * served. All files go under the node folder set up once before the tests.
 */
package com.evravan.base.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import javassist.ClassPool;
import javassist.CtClass;
import javassist.CtNewMethod;

import org.apache.commons.io.FileUtils;
import org.junit.BeforeClass;
import org.junit.Test;

import com.evravan.base.TestNode;

/**
 * The class loaders over classes that are on no class path: ext.Greeting* made by javassist.
 */
public class ClassLoadersTest {

	/**
	 * The node folder from TestNode.create; extlib, tempFacts and the test's jar folders are
	 * looked for or made under it.
	 */
	private static File node;

	/**
	 * The loaders are given a list of these, and each class's bytes are found by its class name.
	 * An entry with null bytes (ext.None) does not stop the list from loading.
	 */
	public static class PageEntity {
		private final String className;
		private final byte[] voByteCode;

		PageEntity(String className, byte[] voByteCode) {
			this.className = className;
			this.voByteCode = voByteCode;
		}

		public String getClassName() { return className; }
		public byte[] getVoByteCode() { return voByteCode; }
	}

	@BeforeClass
	public static void createNode() throws Exception {
		node = TestNode.create();
	}

	private static byte[] greeting(String name, String text) throws Exception {
		CtClass ct = ClassPool.getDefault().makeClass("ext." + name);
		// The text is pasted into Java source, so it must not contain a quote or a backslash.
		ct.addMethod(CtNewMethod.make("public String toString() { return \"" + text + "\"; }", ct));
		byte[] bytes = ct.toBytecode();
		// Detaching removes the class from the shared default ClassPool once its bytes are taken.
		ct.detach();
		return bytes;
	}

	/**
	 * A jar in folder holding ext/<name>.class
	 */
	private static File jar(File folder, String name, String text) throws Exception {
		// The class file goes under classes/ext, and the "ext/" argument makes the jar entry match
		// the class's package path.
		File classFile = new File(folder, "classes/ext/" + name + ".class");
		FileUtils.writeByteArrayToFile(classFile, greeting(name, text));
		JarUtil.addFiles(new File[] { classFile }, folder.getPath(), name + ".jar", null, "ext/");
		return new File(folder, name + ".jar");
	}

	private static String say(Class<?> clazz) throws Exception {
		return clazz.getDeclaredConstructor().newInstance().toString();
	}

	@Test
	public void dynamicClassLoaderFromAMapAndFromEntities() throws Exception {
		HashMap<String, byte[]> map = new HashMap<>();
		map.put("ext.GreetingA", greeting("GreetingA", "from map"));
		DynamicClassLoader loader = new DynamicClassLoader(map);
		Class<?> loaded = loader.loadClass("ext.GreetingA");
		assertEquals("from map", say(loaded));
		// getClass returns the very Class that loadClass made, so loaded classes are kept.
		// java.lang.String still resolves to the system's String.
		assertSame(loaded, loader.getClass("ext.GreetingA"));
		assertSame(String.class, loader.loadClass("java.lang.String"));
		// addClass registers an existing Class under any name.
		loader.addClass("ext.Other", String.class);
		assertSame(String.class, loader.getClass("ext.Other"));
		loader.close();
		// The no-argument constructor and close work with nothing loaded.
		new DynamicClassLoader().close();

		List<Object> entities = Arrays.asList(new PageEntity("ext.GreetingB", greeting("GreetingB", "from entity")),
				new PageEntity("ext.None", null));
		assertEquals("from entity", say(new DynamicClassLoader(entities).loadClass("ext.GreetingB")));
		// The URL loader writes each class file under node/tempFacts/page_7, named after the
		// "page" and 7 arguments, as the next assertion checks.
		assertEquals("from url", say(new DynamicURLClassLoader(Arrays.asList((Object) new PageEntity("ext.GreetingC",
				greeting("GreetingC", "from url"))), getClass().getClassLoader()).getURLClassLoader("page", 7)
				.loadClass("ext.GreetingC")));
		assertEquals(true, new File(node, "tempFacts/page_7/ext/GreetingC.class").isFile());
	}

	@Test
	public void externalJarsAndTheCustomClassLoader() throws Exception {
		File extlib = new File(node, "extlib");
		jar(extlib, "GreetingD", "from extlib");
		Class<?> fromExtlib = ExternalClass.loadClass("ext.GreetingD");
		assertEquals("from extlib", say(fromExtlib));
		// Each ExternalClass.loadClass call returns a new Class, so every call loads through a new
		// loader over node/extlib.
		assertNotSame(fromExtlib, ExternalClass.loadClass("ext.GreetingD"));
		File other = jar(new File(node, "other"), "GreetingE", "from a jar");
		try {
			// The folder holds only a loose .class file and no jar, so the loader finds nothing.
			new ExternalClassLoader(new File(node, "other/classes").getPath()).getClassLoader().loadClass("ext.GreetingE");
			fail("a class was found in a folder without jars");
		} catch (ClassNotFoundException expected) {
			// the folder holds no jar
		}
		// Both the overload taking a jar file and a loader over URLs find the class in the jar.
		assertEquals("from a jar", say(ExternalClass.loadClass("ext.GreetingE", other)));
		assertEquals("from a jar", say(new ExternalClassLoader(new java.net.URL[] { other.toURI().toURL() })
				.getClassLoader().loadClass("ext.GreetingE")));

		File custom = jar(new File(node, "custom"), "GreetingF", "defined in the context loader");
		// The instance is discarded; constructing it is enough to make ext.GreetingF reachable
		// through Class.forName from this test.
		new CustomClassLoader(new File[] { custom });
		assertEquals("defined in the context loader", say(Class.forName("ext.GreetingF")));
	}
}
