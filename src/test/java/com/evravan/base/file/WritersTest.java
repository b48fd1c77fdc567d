/*
 * Checks three spreadsheet writers end to end. For XLS and XLSX, writeAndRead builds one sheet
 * through the FileWriter calls, writes it to a temporary file and reopens it with POI, so each
 * test only inspects cells. The header comes from a map's keys, row 1 from the same map's values,
 * and row 2 from a list with a right-aligned style. The CSV test writes its rows itself and reads
 * them back with opencsv.
 */
package com.evravan.base.file;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.HorizontalAlignment;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.usermodel.WorkbookFactory;
import org.junit.BeforeClass;
import org.junit.Test;

import com.opencsv.CSVReader;

import com.evravan.base.TestNode;
import com.evravan.base.constants.BaseConstants;
import com.evravan.base.file.writer.CsvWriter;
import com.evravan.base.file.writer.FileWriter;
import com.evravan.base.file.writer.WorkbookType;
import com.evravan.base.file.writer.XlsWriter;
import com.evravan.base.file.writer.XlsxWriter;

public class WritersTest {

	/**
	 * Runs once before any test; the XLSX test later expects the node's temp folder under
	 * BaseConstants.NODE_INSTALL_PATH to exist and be empty.
	 */
	@BeforeClass
	public static void createNode() throws Exception {
		TestNode.create();
	}

	/**
	 * Builds a sheet named "Items" through the FileWriter calls and reads it back with POI.
	 */
	private static Sheet writeAndRead(FileWriter writer, WorkbookType type, String suffix) throws Exception {
		Workbook workbook = writer.getWorkbook(type);
		// The style is made from the writer's own workbook, since a POI cell style can only be
		// used in the workbook that created it.
		CellStyle style = workbook.createCellStyle();
		style.setAlignment(HorizontalAlignment.RIGHT);
		Sheet sheet = writer.createSheet(workbook, "Items");
		Map<String, Object> line = new LinkedHashMap<>();
		line.put("name", "bolt");
		line.put("count", 12L);
		line.put("weight", 0.5);
		// The LinkedHashMap keeps insertion order, so the headings are name, count, weight, and
		// count lands in column 1.
		writer.addHeader(sheet, line, Collections.<String, CellStyle>emptyMap());
		writer.addLines(sheet, line, 1, null);
		// The list overload takes the style before the row index, the reverse of the map call
		// above; only this row gets the right alignment.
		writer.addLines(sheet, Arrays.asList("nut", 3, 0.1), style, 2);
		File file = File.createTempFile("items", suffix);
		writer.writeWorkbook(file.getPath(), workbook);
		try (FileInputStream in = new FileInputStream(file)) {
			return WorkbookFactory.create(in).getSheet("Items");
		}
	}

	@Test
	public void xlsWriterWritesMapValuesAndAnyNumber() throws Exception {
		Sheet sheet = writeAndRead(new XlsWriter(), WorkbookType.HSSF, ".xls");
		assertEquals("count", sheet.getRow(0).getCell(1).getStringCellValue());
		assertEquals("bolt", sheet.getRow(1).getCell(0).getStringCellValue());
		// The Long 12 comes back as the numeric 12.0; a delta of 0 demands an exact match.
		assertEquals(12.0, sheet.getRow(1).getCell(1).getNumericCellValue(), 0);
		assertEquals(0.1, sheet.getRow(2).getCell(2).getNumericCellValue(), 0);
		assertEquals(HorizontalAlignment.RIGHT, sheet.getRow(2).getCell(0).getCellStyle().getAlignmentEnum());
	}

	@Test
	public void xlsxWriterStreamsANamedSheet() throws Exception {
		Sheet sheet = writeAndRead(new XlsxWriter(), WorkbookType.XSSF, ".xlsx");
		assertEquals("count", sheet.getRow(0).getCell(1).getStringCellValue());
		assertEquals("bolt", sheet.getRow(1).getCell(0).getStringCellValue());
		// Unlike XLS, the XLSX sheet holds 12 and 0.1 as text cells.
		assertEquals("12", sheet.getRow(1).getCell(1).getStringCellValue());
		assertEquals("0.1", sheet.getRow(2).getCell(2).getStringCellValue());
		assertEquals(HorizontalAlignment.RIGHT, sheet.getRow(2).getCell(0).getCellStyle().getAlignmentEnum());
		// the template and the streamed sheet are gone once the file is written
		assertEquals(0, new File(".").list((dir, name) -> name.startsWith("temp_") && name.endsWith(".xlsx")).length);
		assertEquals(0, new File(BaseConstants.NODE_INSTALL_PATH, "temp").list().length);
	}

	@Test
	public void csvWriterDoublesTheEnclosureInsideAValue() throws Exception {
		File file = File.createTempFile("quoted", ".csv");
		CsvWriter writer = new CsvWriter();
		writer.setEnclosedBy("\"");
		List<LinkedList<? extends Object>> rows = new LinkedList<>();
		rows.add(new LinkedList<>(Arrays.asList("answer", "id")));
		// The value holds both the enclosure and the separator, so it must be enclosed and its
		// inner quotes doubled for CSVReader to split and unquote it back to the original.
		rows.add(new LinkedList<>(Arrays.asList("said \"no\", ok", 1)));
		writer.writeFile(file.getPath(), rows);
		try (CSVReader reader = new CSVReader(new FileReader(file))) {
			List<String[]> read = reader.readAll();
			// Row 1 is the data row; the number 1 is read back as the text 1.
			assertEquals(Arrays.asList("said \"no\", ok", "1"), Arrays.asList(read.get(1)));
		}
	}
}
