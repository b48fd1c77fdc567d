/*
 * Checks that ExcelSheetGeneration turns a CSV or XML upload into a one-sheet XLS workbook and
 * reads column headings from either kind of input. It also checks that more rows than a signed
 * 16-bit index can hold are still written. Every test uses loader 91 and file name upload.xls, so
 * the input and output names are fixed constants. The @After method deletes all three files so
 * that no test sees another's leftovers.
 */
package com.evravan.base.file;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileInputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import org.apache.commons.io.FileUtils;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.junit.After;
import org.junit.Test;

import com.evravan.base.file.manager.ExcelSheetGeneration;

/**
 * ExcelSheetGeneration reads "<loaderId>_<fileName>_<upload>" and writes "<loaderId>_<fileName>"
 * in the working directory.
 */
public class ExcelSheetGenerationTest {

	private static final String CSV = "91_upload.xls_in.csv";
	private static final String XML = "91_upload.xls_in.xml";
	private static final String XLS = "91_upload.xls";

	@After
	public void removeFiles() {
		// Deletes whichever of the three files exist; File.delete on a missing file just returns
		// false.
		for (String name : new String[] { CSV, XML, XLS })
			new File(name).delete();
	}

	/**
	 * Opens the generated workbook, requires exactly one sheet and returns it.
	 */
	private static HSSFSheet sheet() throws Exception {
		try (FileInputStream in = new FileInputStream(XLS); HSSFWorkbook workbook = new HSSFWorkbook(in)) {
			assertEquals(1, workbook.getNumberOfSheets());
			return workbook.getSheetAt(0);
		}
	}

	@Test
	public void aCsvUploadBecomesAnXlsSheet() throws Exception {
		// A pipe is the separator and a single quote the quote character, so 'one|first' stays one
		// cell with the pipe kept inside.
		FileUtils.writeStringToFile(new File(CSV), "code|label\n1|'one|first'\n", StandardCharsets.UTF_8);
		ExcelSheetGeneration generation = new ExcelSheetGeneration();
		assertEquals(Arrays.asList("code", "label"), generation.getCSVColumnHeading(91, "upload.xls", "in.csv", "|", "'"));
		// The fourth argument names the input type by its extension, and the last two repeat the
		// separator and quote character.
		assertTrue(generation.generateExcelSheet(91, "upload.xls", "in.csv", ".csv", "|", "'"));
		HSSFSheet sheet = sheet();
		assertEquals("label", sheet.getRow(0).getCell(1).getStringCellValue());
		assertEquals("one|first", sheet.getRow(1).getCell(1).getStringCellValue());
		// getLastRowNum is zero-based, so 1 means one heading row and one data row.
		assertEquals(1, sheet.getLastRowNum());
	}

	@Test
	public void moreThan32767RowsAreWritten() throws Exception {
		// 40000 data rows plus the heading go past 32767, the largest signed short, so row indexes
		// above it must still be written.
		StringBuilder csv = new StringBuilder("code\n");
		for (int i = 1; i <= 40000; i++)
			csv.append(i).append('\n');
		FileUtils.writeStringToFile(new File(CSV), csv.toString(), StandardCharsets.UTF_8);
		assertTrue(new ExcelSheetGeneration().generateExcelSheet(91, "upload.xls", "in.csv", ".csv", ",", null));
		HSSFSheet sheet = sheet();
		// With the heading at row 0, data row i lands at index i. The last value, 40000, sits at
		// index 40000 and is read back as a string cell.
		assertEquals(40000, sheet.getLastRowNum());
		assertEquals("40000", sheet.getRow(40000).getCell(0).getStringCellValue());
	}

	@Test
	public void anXmlUploadBecomesAnXlsSheet() throws Exception {
		// Headings come from the colName descriptions and data from the colValue elements in
		// order. The two values fill row 1, with one in the second column.
		FileUtils.writeStringToFile(new File(XML), "<appLoad><Heading><colName description=\"code\" columnIndex=\"1\"/>"
				+ "<colName description=\"label\" columnIndex=\"2\"/></Heading>"
				+ "<Data><colValue>1</colValue><colValue>one</colValue></Data></appLoad>", StandardCharsets.UTF_8);
		ExcelSheetGeneration generation = new ExcelSheetGeneration();
		assertEquals(Arrays.asList("code", "label"), generation.getExcelColumnHeading(91, "upload.xls", "in.xml"));
		// Delimiters do not apply to XML input, so null is passed for both.
		assertTrue(generation.generateExcelSheet(91, "upload.xls", "in.xml", ".xml", null, null));
		HSSFSheet sheet = sheet();
		assertEquals("code", sheet.getRow(0).getCell(0).getStringCellValue());
		assertEquals("one", sheet.getRow(1).getCell(1).getStringCellValue());
		assertEquals(1, sheet.getLastRowNum());
	}
}
