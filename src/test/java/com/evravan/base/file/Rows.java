package com.evravan.base.file;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.evravan.base.file.manager.FileManager;

/**
 * Walks a loaded FileManager as callers do (hasNext, then next) and copies each row.
 */
public final class Rows {

	public static List<Map<String, Object>> read(FileManager manager) throws Exception {
		List<Map<String, Object>> rows = new ArrayList<>();
		while (manager.hasNext())
			rows.add(new LinkedHashMap<>(manager.next()));
		return rows;
	}

	/**
	 * Loads the file again, from its bytes and from a stream: the rows read are the expected ones
	 * each time.
	 */
	public static void assertSameFromBytesAndStream(FileManager manager, File file, List<Map<String, Object>> expected)
			throws Exception {
		manager.loadFile(Files.readAllBytes(file.toPath()));
		assertEquals(expected, read(manager));
		try (FileInputStream in = new FileInputStream(file)) {
			manager.loadFile(in);
		}
		assertEquals(expected, read(manager));
	}
}
