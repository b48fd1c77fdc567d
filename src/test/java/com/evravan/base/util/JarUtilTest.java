/*
 * Builds jars with JarUtil's addFiles overloads and with addFile, reads entries back through
 * getAllFiles and getFile, and extracts a jar that holds a folder entry. The entry names the test
 * expects show how each overload names entries.
 */
package com.evravan.base.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;

import org.apache.commons.io.FileUtils;
import org.junit.Test;

public class JarUtilTest {

	private static final byte[] A = "alpha".getBytes(StandardCharsets.UTF_8);
	private static final byte[] B = "beta".getBytes(StandardCharsets.UTF_8);

	@Test
	public void buildsReadsAndExtractsJars() throws Exception {
		File dir = Files.createTempDirectory("jars").toFile();
		File source = new File(dir, "data/sub");
		FileUtils.writeByteArrayToFile(new File(source, "a.txt"), A);
		FileUtils.writeByteArrayToFile(new File(source, "deep/b.txt"), B);

		// The folder overload names entries relative to the folder's parent, so data/sub/a.txt
		// becomes sub/a.txt.
		JarUtil.addFiles(source, dir.getPath(), "tree.jar");
		Map<String, byte[]> tree = JarUtil.getAllFiles(new File(dir, "tree.jar").getPath());
		assertArrayEquals(A, tree.get("sub/a.txt"));
		assertArrayEquals(B, JarUtil.getFile(new File(dir, "tree.jar").getPath(), "sub/deep/b.txt"));

		JarUtil.addFiles(new String[] { new File(source, "a.txt").getPath() }, dir.getPath(), "names.jar");
		// The String-array overload names an entry by its absolute path without the leading
		// separator; substring(1) assumes a path that starts with a single "/".
		String absolute = new File(source, "a.txt").getAbsolutePath().substring(1);
		assertArrayEquals(A, JarUtil.getFile(new File(dir, "names.jar").getPath(), absolute));
		JarUtil.addFiles(new File[] { new File(source, "deep/b.txt") }, dir.getPath(), "files.jar");
		// The File-array overload names entries in the same way.
		assertTrue(JarUtil.getAllFiles(new File(dir, "files.jar").getPath()).containsKey(absolute.replace("a.txt", "deep/b.txt")));

		File single = new File(dir, "single.txt");
		FileUtils.writeByteArrayToFile(single, A);
		// With true, addFile writes single.jar next to the file, and afterwards the text file no
		// longer exists.
		JarUtil.addFile(single.getPath(), true);
		assertTrue(!single.exists() && new File(dir, "single.jar").isFile());
		// a bare file name lies in the working directory, and so does its jar
		File bare = new File("jarutil-bare.txt");
		FileUtils.writeByteArrayToFile(bare, A);
		JarUtil.addFile(bare.getName(), true);
		// Deleting the jar from the working directory both checks that it was made and cleans it
		// up.
		assertTrue(new File("jarutil-bare.jar").delete());

		File withFolders = new File(dir, "folders.jar");
		// Written by hand so that a "docs/" directory entry without data comes before the file;
		// extractFiles has to make it a folder.
		try (JarOutputStream out = new JarOutputStream(new FileOutputStream(withFolders))) {
			out.putNextEntry(new JarEntry("docs/"));
			out.putNextEntry(new JarEntry("docs/readme.txt"));
			out.write(B);
			out.closeEntry();
		}
		File target = new File(dir, "out");
		target.mkdirs();
		JarUtil.extractFiles(withFolders.getPath(), target.getPath());
		assertEquals("beta", FileUtils.readFileToString(new File(target, "docs/readme.txt"), StandardCharsets.UTF_8));
	}
}
