/*
 * Tests the XML file manager on the appLoad layout. Its own XmlWriter writes rows whose first row
 * is the heading, and the manager reads them back by position through seek. Loading also works
 * from a stream that reports no available bytes, and from bytes whose DOCTYPE names an external
 * DTD.
 */
package com.evravan.base.file;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileInputStream;
import java.io.FilterInputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.LinkedList;

import org.junit.Test;

import com.evravan.base.file.manager.FileManagerFactory;
import com.evravan.base.file.manager.FileType;
import com.evravan.base.file.manager.XmlFileManager;

public class XmlFileManagerTest {

	/**
	 * Keys c0, c1 and so on keep the values in order; only the values are compared after reading.
	 */
	private static LinkedHashMap<String, Object> row(Object... values) {
		LinkedHashMap<String, Object> row = new LinkedHashMap<>();
		for (int i = 0; i < values.length; i++)
			row.put("c" + i, values[i]);
		return row;
	}

	@Test
	public void readsTheAppLoadLayoutXmlWriterWrote() throws Exception {
		File file = File.createTempFile("load", ".xml");
		XmlFileManager manager = (XmlFileManager) FileManagerFactory.getFileManager(FileType.XML);
		LinkedList<LinkedHashMap<String, ? extends Object>> rows = new LinkedList<>();
		rows.add(row("Name", "City"));
		rows.add(row("Ann", "Pune & Co"));
		rows.add(row("Bo", null));
		manager.getXmlWriter().writeFile(file.getPath(), rows);

		manager.loadFile(file.getPath());
		assertEquals(Arrays.asList("Name", "City"), manager.getHeadingList());
		// The heading row is not counted, so two data rows remain.
		assertEquals(2, manager.getNoOfRows());
		assertTrue(manager.hasNext());
		assertEquals(Arrays.asList("Ann", "Pune & Co"), manager.seek(0));
		// A null written is read back as the empty string.
		assertEquals(Arrays.asList("Bo", ""), manager.seek(1));
		assertFalse(manager.hasNext());

		// a stream that does not know its length in advance
		try (FilterInputStream in = new FilterInputStream(new FileInputStream(file)) {
			@Override
			public int available() {
				// Reporting 0 gives the loader no size hint, yet the whole document is still read,
				// as seek(1) below shows.
				return 0;
			}
		}) {
			manager.loadFile(in);
		}
		assertEquals(Arrays.asList("Bo", ""), manager.seek(1));
	}

	@Test
	public void anExternalDtdIsNotLoaded() throws Exception {
		XmlFileManager manager = new XmlFileManager();
		// The load succeeds without the DTD, so the external reference is not fetched; columnIndex
		// 1 puts Ann at position 0.
		manager.loadFile(("<!DOCTYPE appLoad SYSTEM \"missing.dtd\"><appLoad><Heading>"
				+ "<colName description=\"Name\" columnIndex=\"1\"/></Heading>"
				+ "<Data><colValue>Ann</colValue></Data></appLoad>").getBytes(StandardCharsets.UTF_8));
		assertEquals(Arrays.asList("Ann"), manager.seek(0));
	}
}
