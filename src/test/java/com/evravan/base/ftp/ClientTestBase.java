/*
 * Shared Client tests run against any server whose files sit under home. Subclasses start the
 * server in @BeforeClass, set home and build the clients. operationsChangeAndReadTheServersFiles
 * writes through each upload form and checks the bytes on disk directly. It then reads, copies,
 * moves, lists, tests existence and deletes by prefix, each step relying on the files left by the
 * steps before. aWrongPasswordFails is inherited by every subclass.
 */
package com.evravan.base.ftp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeSet;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.junit.Test;

import com.evravan.base.security.StringEncrypter;
import com.evravan.base.TestNode;

/**
 * The Client operations against a server whose files lie under home, seen on the server's side.
 */
public abstract class ClientTestBase {

	protected static final String USER = "oracle";
	protected static final String PASSWORD = "ftp-secret";

	/**
	 * Set by each subclass before its tests; serverFile and the shared test read the server's
	 * files from here.
	 */
	protected static File home;

	/**
	 * A client for the server, as a caller configures it, with this password
	 */
	protected abstract Client client(String password) throws Exception;

	/**
	 * Clients take the password already encrypted with the node's serial, as callers pass it.
	 */
	protected static String encrypted(String password) throws Exception {
		return StringEncrypter.encrypt(password, TestNode.SERIAL);
	}

	/**
	 * Reads straight from disk, so a write is checked without relying on the client's own read.
	 */
	private static String serverFile(String path) throws IOException {
		return FileUtils.readFileToString(new File(home, path), StandardCharsets.UTF_8);
	}

	protected void operationsChangeAndReadTheServersFiles(Client client) throws Exception {
		// Folders are made on disk first, because writing into a missing folder fails, as
		// FtpClientTest shows.
		FileUtils.forceMkdir(new File(home, "in/sub"));
		FileUtils.forceMkdir(new File(home, "out/keep"));
		File local = File.createTempFile("alpha", ".txt");
		FileUtils.writeStringToFile(local, "alpha", StandardCharsets.UTF_8);

		assertTrue(client.isValidConnection());
		client.writeFile(local.getPath(), "/in/a.txt");
		client.writeFile(local, "/in/b.txt");
		client.writeFile("bytes".getBytes(StandardCharsets.UTF_8), "/in/c.txt");
		client.writeFileFromStream(new ByteArrayInputStream("stream".getBytes(StandardCharsets.UTF_8)), "/in/d.log");
		assertEquals("alpha", serverFile("in/a.txt"));
		assertEquals("alpha", serverFile("in/b.txt"));
		assertEquals("bytes", serverFile("in/c.txt"));
		assertEquals("stream", serverFile("in/d.log"));
		assertArrayEquals("bytes".getBytes(StandardCharsets.UTF_8), client.readFile("/in/c.txt"));
		assertEquals("stream", IOUtils.toString(client.readFileAsStream("/in/d.log"), StandardCharsets.UTF_8));

		client.copyFile("/in/a.txt", "/out/a-copy.txt");
		assertEquals("alpha", serverFile("out/a-copy.txt"));
		client.moveFile("/in/b.txt", "/out/b.txt");
		assertFalse(new File(home, "in/b.txt").exists());
		assertEquals("alpha", serverFile("out/b.txt"));

		TreeSet<String> names = new TreeSet<>();
		for (String name : client.listFiles("/in"))
			names.add(new File(name).getName());
		assertTrue(names.containsAll(Arrays.asList("a.txt", "c.txt", "d.log")));
		Map<String, Long> sizes = new HashMap<>();
		// The sizes are the byte counts of alpha, bytes and stream: 5, 5 and 6. The map must match
		// exactly, so the folder sub and the moved b.txt must not appear.
		sizes.put("a.txt", 5L);
		sizes.put("c.txt", 5L);
		sizes.put("d.log", 6L);
		assertEquals(sizes, client.listFilesWithSize("/in"));
		Map<String, byte[]> files = client.getAllFiles("/in");
		assertEquals(sizes.keySet(), files.keySet());
		assertArrayEquals("stream".getBytes(StandardCharsets.UTF_8), files.get("d.log"));

		assertTrue(client.exists("/in/a.txt"));
		// exists is true for a folder as well as a file.
		assertTrue(client.exists("/in/sub"));
		assertFalse(client.exists("/in/none.txt"));
		// By prefix: a name without a dot goes too, a folder with a dot in its name stays
		FileUtils.writeStringToFile(new File(home, "in/a_notes"), "notes", StandardCharsets.UTF_8);
		FileUtils.forceMkdir(new File(home, "in/a2024.old"));
		// Removes a.txt and a_notes, and keeps the folder a2024.old and c.txt, which lacks the
		// prefix.
		client.deleteFolder("/in", "a");
		assertFalse(new File(home, "in/a.txt").exists());
		assertFalse(new File(home, "in/a_notes").exists());
		assertTrue(new File(home, "in/a2024.old").isDirectory());
		assertTrue(new File(home, "in/c.txt").exists());
		// An empty prefix clears every file in out, here a-copy.txt and b.txt, but keeps the
		// subfolder keep.
		client.deleteFolder("/out", "");
		assertEquals(Arrays.asList("keep"), Arrays.asList(new File(home, "out").list()));
	}

	@Test
	public void aWrongPasswordFails() throws Exception {
		// Either an IOException or a RuntimeException counts as a refused login.
		try {
			client("wrong").isValidConnection();
			fail("the server took a wrong password");
		} catch (IOException | RuntimeException expected) {
			// the connection is refused
		}
	}
}
