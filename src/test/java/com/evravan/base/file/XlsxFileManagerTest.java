/*
 * Tests the XLSX file manager and XlsxReader against files written by XlsxWriter or built with
 * XSSF. Rows come back as maps keyed by the first row, read from a path, bytes or a stream. The
 * first test also checks that reading leaves no extra tmp- files in the system temp folder.
 * Further tests cover a blank heading, a sheet with no rows, and choosing a sheet by index or by
 * name.
 */
package com.evravan.base.file;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.BeforeClass;
import org.junit.Test;

import com.evravan.base.TestNode;
import com.evravan.base.file.manager.FileManagerFactory;
import com.evravan.base.file.manager.FileType;
import com.evravan.base.file.manager.XlsxFileManager;
import com.evravan.base.file.reader.XlsxReader;
import com.evravan.base.file.writer.XlsxWriter;

public class XlsxFileManagerTest {

	@BeforeClass
	public static void createNode() throws Exception {
		TestNode.create();
	}

	/**
	 * Saves a built workbook to a new temp file. Binding it as a resource closes the workbook once
	 * it is written, so callers must not use it afterwards.
	 */
	private static File workbook(XSSFWorkbook workbook) throws Exception {
		File file = File.createTempFile("book", ".xlsx");
		try (XSSFWorkbook book = workbook; FileOutputStream out = new FileOutputStream(file)) {
			book.write(out);
		}
		return file;
	}

	@Test
	public void readsWhatXlsxWriterWroteFromPathStreamAndBytes() throws Exception {
		File file = File.createTempFile("people", ".xlsx");
		List<LinkedList<? extends Object>> rows = new ArrayList<>();
		rows.add(new LinkedList<>(Arrays.asList("Name", "City", "Note")));
		// The characters < and & must come back unchanged in the value read, although the XLSX
		// file stores it as XML.
		rows.add(new LinkedList<>(Arrays.asList("Ann", "Pune", "a < b & c")));
		rows.add(new LinkedList<>(Arrays.asList("Bo", null, 7)));
		new XlsxWriter().writeFile(file.getPath(), rows);

		File tmpDir = new File(System.getProperty("java.io.tmpdir"));
		FilenameFilter copies = (dir, name) -> name.startsWith("tmp-") && name.endsWith(".xlsx");
		// Counting before, instead of expecting zero, keeps unrelated files of the same pattern in
		// the shared temp folder from failing the test.
		int copiesBefore = tmpDir.list(copies).length;
		XlsxFileManager manager = (XlsxFileManager) FileManagerFactory.getFileManager(FileType.XLSX);
		manager.loadFile(file.getPath());
		List<Map<String, Object>> read = Rows.read(manager);
		assertEquals(Arrays.asList("Name", "City", "Note"), new ArrayList<>(read.get(0).keySet()));
		assertEquals("{Name=Ann, City=Pune, Note=a < b & c}", read.get(1).toString());
		// The null cell comes back as a null value, and the number 7 prints without a fraction.
		assertEquals("{Name=Bo, City=null, Note=7}", read.get(2).toString());
		assertEquals(3, read.size());

		Rows.assertSameFromBytesAndStream(manager, file, read);
		// the temporary copies of the read streams are gone once the rows are read
		assertEquals(copiesBefore, tmpDir.list(copies).length);
	}

	@Test
	public void aBlankHeaderCellAndAnEmptySheet() throws Exception {
		XSSFWorkbook book = new XSSFWorkbook();
		XSSFSheet sheet = book.createSheet();
		sheet.createRow(0).createCell(0).setCellValue("A");
		sheet.getRow(0).createCell(2).setCellValue("C");
		sheet.createRow(1);
		for (int i = 0; i < 3; i++)
			sheet.getRow(1).createCell(i).setCellValue("xyz".substring(i, i + 1));
		XlsxFileManager manager = new XlsxFileManager();
		manager.loadFile(workbook(book).getPath());
		List<Map<String, Object>> read = Rows.read(manager);
		// Same layout as the XLS case: C keeps column 2 though column 1 has no heading.
		assertEquals("x", read.get(1).get("A"));
		assertEquals("z", read.get(1).get("C"));

		book = new XSSFWorkbook();
		book.createSheet();
		// The same manager loads a second file; its only sheet has no rows, so nothing is left to
		// read.
		manager.loadFile(workbook(book).getPath());
		assertFalse(manager.hasNext());
	}

	@Test
	public void xlsxReaderSelectsASheetByIndexAndByName() throws Exception {
		XSSFWorkbook book = new XSSFWorkbook();
		book.createSheet("One").createRow(0).createCell(0).setCellValue("first");
		book.createSheet("Two").createRow(0).createCell(0).setCellValue("second");
		File file = workbook(book);
		XlsxReader reader = new XlsxReader();
		// Index 1 is zero-based, selecting the sheet Two.
		reader.setSheetIndex(1);
		assertEquals("second", firstCell(reader.read(file)));
		// A fresh reader, so the index set above cannot be what picks the sheet.
		reader = new XlsxReader();
		reader.setSheetName("Two");
		assertEquals("second", firstCell(reader.read(file)));
	}

	private static String firstCell(XlsxReader sheet) throws Exception {
		// Binding the reader as a resource closes it after the first row's first cell is taken.
		try (XlsxReader rows = sheet) {
			Iterator<Row> iterator = rows.iterator();
			assertTrue(iterator.hasNext());
			return iterator.next().getCell(0).getStringCellValue();
		}
	}
}
