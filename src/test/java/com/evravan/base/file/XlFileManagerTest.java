/*
 * Tests the XLS file manager, which returns each sheet row as a map keyed by the first row's
 * cells, with the first row itself included. Files are written by XlsWriter or built directly with
 * HSSF. They are then read from a path, bytes and a stream, and from a second worksheet. Finally a
 * file is created row by row through the manager itself.
 */
package com.evravan.base.file;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.junit.Test;

import com.evravan.base.file.manager.FileManagerFactory;
import com.evravan.base.file.manager.FileType;
import com.evravan.base.file.manager.XlFileManager;
import com.evravan.base.file.writer.XlsWriter;

public class XlFileManagerTest {

	@Test
	public void readsRowsKeyedByTheHeaderFromPathStreamAndBytes() throws Exception {
		File file = File.createTempFile("people", ".xls");
		List<LinkedList<? extends Object>> rows = new ArrayList<>();
		rows.add(new LinkedList<>(Arrays.asList("Name", "Qty", "Price")));
		rows.add(new LinkedList<>(Arrays.asList("Ann", 3, 2.5)));
		rows.add(new LinkedList<>(Arrays.asList("Bo", 1234567L, 0.25)));
		new XlsWriter().writeFile(file.getPath(), rows);

		XlFileManager manager = (XlFileManager) FileManagerFactory.getFileManager(FileType.XLS);
		manager.loadFile(file.getPath());
		List<Map<String, Object>> read = Rows.read(manager);
		// The first map is the header row, and its keys follow the column order.
		assertEquals(Arrays.asList("Name", "Qty", "Price"), new ArrayList<>(read.get(0).keySet()));
		// Whole numbers print as 3 and 1234567, with no .0 and no exponent form, while 2.5 and
		// 0.25 keep their fractions.
		assertEquals("{Name=Ann, Qty=3, Price=2.5}", read.get(1).toString());
		assertEquals("{Name=Bo, Qty=1234567, Price=0.25}", read.get(2).toString());
		assertEquals(3, read.size());

		// Reloads the same file from bytes and from a stream; both must give these three rows.
		Rows.assertSameFromBytesAndStream(manager, file, read);
	}

	@Test
	public void aBlankHeaderCellKeepsTheOtherKeysAndWorksheetsLoadByIndexAfterTheFirstIsRead() throws Exception {
		File file = File.createTempFile("sheets", ".xls");
		try (HSSFWorkbook workbook = new HSSFWorkbook(); FileOutputStream out = new FileOutputStream(file)) {
			workbook.createSheet("first").createRow(0).createCell(0).setCellValue("only");
			HSSFSheet sheet = workbook.createSheet("second");
			sheet.createRow(0).createCell(0).setCellValue("A");
			// Column 1 of the header is left blank, so the data row's y sits under no heading.
			sheet.getRow(0).createCell(2).setCellValue("C");
			sheet.createRow(1);
			for (int i = 0; i < 3; i++)
				sheet.getRow(1).createCell(i).setCellValue("xyz".substring(i, i + 1));
			workbook.write(out);
		}
		XlFileManager manager = new XlFileManager();
		manager.loadFile(file.getPath());
		manager.setFileName(file.getPath());
		// The first sheet has one row and one cell, so it yields a single map: its heading with an
		// empty value.
		assertEquals("[{only=}]", Rows.read(manager).toString());
		// Switches to the second sheet by zero-based index after the first sheet was read to its
		// end, with the file name set just before.
		manager.loadWorksheet(1);
		List<Map<String, Object>> read = Rows.read(manager);
		// The blank column gives no key, and C still maps to column 2 rather than shifting left.
		assertEquals(Arrays.asList("A", "C"), new ArrayList<>(read.get(0).keySet()));
		assertEquals("x", read.get(1).get("A"));
		assertEquals("z", read.get(1).get("C"));
	}

	@Test
	public void buildsAWorkbookWithABoldHeader() throws Exception {
		File file = File.createTempFile("built", ".xls");
		XlFileManager manager = new XlFileManager();
		assertTrue(manager.createFile(file.getPath()));
		assertTrue(manager.createRow(0, new ArrayList<>(Arrays.asList("Code", "Label"))));
		assertTrue(manager.createRow(1, new ArrayList<>(Arrays.asList("1", "one"))));
		// A null cell list is refused with false rather than an exception.
		assertFalse(manager.createRow(2, null));
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		manager.writeFile(out);

		try (HSSFWorkbook workbook = new HSSFWorkbook(new java.io.ByteArrayInputStream(out.toByteArray()))) {
			HSSFSheet sheet = workbook.getSheetAt(0);
			assertEquals("one", sheet.getRow(1).getCell(1).getStringCellValue());
			// Row 0 is written with a bold font; later rows use a plain 9-point font.
			assertTrue(sheet.getRow(0).getCell(0).getCellStyle().getFont(workbook).getBold());
			assertFalse(sheet.getRow(1).getCell(0).getCellStyle().getFont(workbook).getBold());
			assertEquals(9, sheet.getRow(1).getCell(0).getCellStyle().getFont(workbook).getFontHeightInPoints());
		}
	}
}
