/*
 * Exercises FileUtilities on a fresh temp folder. It makes and empties a folder, creates a stamped
 * folder under ftpFiles, copies an upload into the node's appload/loaddata folder, and deletes a
 * file and a folder tree.
 */
package com.evravan.base.fileutil;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.apache.commons.io.FileUtils;
import org.junit.Test;

import com.evravan.base.TestNode;

public class FileUtilitiesTest {

	@Test
	public void directoriesLocalCopiesAndDeletes() throws Exception {
		File node = TestNode.create();
		File parent = Files.createTempDirectory("work").toFile();
		FileUtilities utilities = new FileUtilities();

		// Only the last segment of in/data/ is used, giving parent/data.
		File dir = utilities.generateDirectory(parent.getPath(), "in/data/");
		assertEquals(new File(parent, "data"), dir);
		FileUtils.writeStringToFile(new File(dir, "old.txt"), "old", StandardCharsets.UTF_8);
		// A second call empties the existing folder instead of failing.
		dir = utilities.generateDirectory(parent.getPath(), "in/data/");
		assertTrue(dir.isDirectory());
		assertEquals(0, dir.list().length);

		// Gives parent/ftpFiles/data_ plus a stamp of two digits, three letters and four digits,
		// then two pairs of digits, and finally _42.
		File stamped = utilities.generateDirectory(parent.getPath(), "in/data", new StringBuffer(), 42);
		assertEquals(new File(parent, "ftpFiles"), stamped.getParentFile());
		assertTrue(stamped.getName().matches("data_\\d{2}[A-Za-z]{3}\\d{4}_\\d{2}_\\d{2}_42"));

		File source = new File(dir, "upload.csv");
		FileUtils.writeStringToFile(source, "a,b\n1,2\n", StandardCharsets.UTF_8);
		// The copy is named 7_x.csv: the id and the name joined by an underscore, with the
		// extension appended.
		assertTrue(utilities.getFilefromLocalServer(source.getPath(), 7, "x", "csv"));
		assertArrayEquals(FileUtils.readFileToByteArray(source),
				FileUtils.readFileToByteArray(new File(node, "appload/loaddata/7_x.csv")));

		utilities.delete(source.getPath());
		assertFalse(source.exists());
		// The non-empty folder tree is removed as a whole.
		utilities.delete(parent);
		assertFalse(parent.exists());
	}
}
