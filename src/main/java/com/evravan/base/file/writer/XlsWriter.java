/*
 * Builds an xls workbook in memory with Apache POI and saves it to a file. writeFile puts the
 * first row of its list into sheet row 0 through addHeader, puts each later row i into sheet row i
 * through addLines, and then hands the workbook to writeWorkbook. The class has no fields, so
 * every call works only on the Workbook and Sheet passed in. Callers can run the same path
 * themselves: getWorkbook, then createSheet, then addHeader and addLines, then writeWorkbook.
 * Cells are filled by value type: a java.sql.Date becomes formatted text, any Number becomes a
 * double, and anything else is cast to String.
 */
package com.evravan.base.file.writer;

import com.evravan.base.util.DateUtilities;

import java.io.FileOutputStream;
import java.io.IOException;
import java.sql.Date;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;

/**
 * Writes a Excel xls file
 */
public final class XlsWriter implements FileWriter {

	@Override
	public void writeFile(final String fileName, final List<LinkedList<? extends Object>> dataList) throws IOException {
		List rowData = null;
		Workbook workbook = getWorkbook(WorkbookType.HSSF);
		Sheet sheet = createSheet(workbook);
		// Row index i is used as the sheet row number, so three rows fill sheet rows 0, 1 and 2
		// with the header in row 0.
		for (int i = 0; i < dataList.size(); i++) {
			rowData = dataList.get(i);
			if (i == 0) {
				addHeader(sheet, rowData, null);
			} else {
				addLines(sheet, rowData, i, null);
			}
		}
		writeWorkbook(fileName, workbook);
	}

	/**
	 * @param fileName -fileName.
	 * @param dataList -dataList.
	 * @throws IOException -IOException.
	 */

	@Override
	public void writeFile(final String fileName, final LinkedList<LinkedHashMap<String, ? extends Object>> dataList)
			throws IOException {
		LinkedHashMap<String, ? extends Object> dataMap = null;
		List rowList = null;
		Workbook workbook = getWorkbook(WorkbookType.HSSF);
		Sheet sheet = createSheet(workbook);
		for (int i = 0; i < dataList.size(); i++) {
			dataMap = dataList.get(i);
			// Only the map values are used, so the first map's values, not its keys, become the
			// header row.
			rowList = new LinkedList<>(dataMap.values());
			if (i == 0) {
				addHeader(sheet, rowList, null);
			} else {
				addLines(sheet, rowList, i, null);
			}
		}
		writeWorkbook(fileName, workbook);
	}

	/**
	 * @param workbookType -workbookType.
	 * @return Workbook
	 */
	@Override
	public Workbook getWorkbook(final WorkbookType workbookType) {
		// Only HSSF yields a workbook; XSSF and SXSSF return null here.
		if (workbookType.equals(WorkbookType.HSSF)) {
			return new HSSFWorkbook();
		}
		return null;
	}

	/**
	 * @param workbook -workbook.
	 * @return Sheet
	 */

	@Override
	public Sheet createSheet(final Workbook workbook) {
		return workbook.createSheet();
	}

	/**
	 * @param workbook  -workbook.
	 * @param sheetName -sheetName.
	 * @return Sheet
	 */
	@Override
	public Sheet createSheet(final Workbook workbook, final String sheetName) {
		return workbook.createSheet(sheetName);
	}

	/**
	 * @param sheet     -sheet.
	 * @param headerMap -headerMap.
	 * @param stylesMap -stylesMap.
	 */

	@Override
	public void addHeader(final Sheet sheet, final Map<String, ? extends Object> headerMap,
			final Map<String, CellStyle> stylesMap) {
		// This overload writes the map's keys, in the map's iteration order, as the header cells,
		// while the list-based writeFile writes values.
		List headerList = new LinkedList<>(headerMap.keySet());
		addHeader(sheet, headerList, stylesMap);
	}

	/**
	 * @param sheet      -sheet.
	 * @param headerList -headerList.
	 * @param stylesMap  -stylesMap.
	 */

	@Override
	public void addHeader(final Sheet sheet, final List<? extends Object> headerList,
			final Map<String, CellStyle> stylesMap) {
		Row row = sheet.createRow(0);
		Cell cell = null;
		for (int i = 0; i < headerList.size(); i++) {
			cell = row.createCell(i);
			// Each header item must be a String, or the cast throws ClassCastException. A style is
			// applied only when stylesMap has a key equal to the header text.
			cell.setCellValue((String) headerList.get(i));
			if (stylesMap != null && stylesMap.size() > 0 && stylesMap.containsKey(headerList.get(i))) {
				cell.setCellStyle(stylesMap.get(headerList.get(i)));
			}
		}
	}

	@Override
	public void addLines(final Sheet sheet, final Map<String, ? extends Object> dataMap, final int rowCount,
			final Map<String, CellStyle> stylesMap) {
		// The map values are passed on as the line's cells.
		List lineList = new LinkedList<>(dataMap.values());
		addLines(sheet, lineList, rowCount, stylesMap);
	}

	@Override
	public void addLines(final Sheet sheet, final List<? extends Object> lineList, final int rowCount,
			final Map<String, CellStyle> stylesMap) {
		Cell cell = null;
		int cellCount = 0;
		// rowCount is the zero-based sheet row to create, and cellCount advances with i, so a row
		// of four values fills columns 0 to 3.
		Row row = sheet.createRow(rowCount);
		for (int i = 0; i < lineList.size(); i++) {
			cell = row.createCell(cellCount);
			if (lineList.get(i) instanceof java.sql.Date) {
				cell.setCellType(Cell.CELL_TYPE_STRING);
				// Dates are stored as text in the DateUtilities DD_MON_YYYY pattern rather than as
				// numeric Excel dates.
				cell.setCellValue(DateUtilities.convertSqlDateToString((Date) lineList.get(i), DateUtilities.DD_MON_YYYY));
				// Styles are keyed by the cell value itself, so a style applies only where a
				// stylesMap key equals that value.
				if (stylesMap != null && stylesMap.size() > 0 && stylesMap.containsKey(lineList.get(i))) {
					cell.setCellStyle(stylesMap.get(lineList.get(i)));
				}
			} else if (lineList.get(i) instanceof java.lang.Number) {
				// Any Number is stored as its double value.
				cell.setCellType(Cell.CELL_TYPE_NUMERIC);
				if (lineList.get(i) != null) {
					cell.setCellValue(((Number) lineList.get(i)).doubleValue());
					if (stylesMap != null && stylesMap.size() > 0 && stylesMap.containsKey(lineList.get(i))) {
						cell.setCellStyle(stylesMap.get(lineList.get(i)));
					}
				}
			} else {
				cell.setCellType(Cell.CELL_TYPE_STRING);
				// A null value also lands in this branch, because instanceof is false for null.
				// Any non-null value other than a Date or Number must be a String, or the cast
				// throws ClassCastException.
				cell.setCellValue((String) lineList.get(i));
				if (stylesMap != null && stylesMap.size() > 0 && stylesMap.containsKey(lineList.get(i))) {
					cell.setCellStyle(stylesMap.get(lineList.get(i)));
				}
			}
			cellCount++;
		}
	}

	/**
	 * @param sheet     -sheet.
	 * @param lineList  -lineList.
	 * @param cellStyle -cellStyle.
	 * @param rowCount  -rowCount.
	 */

	@Override
	public void addLines(final Sheet sheet, final List<? extends Object> lineList, final CellStyle cellStyle,
			final int rowCount) {
		Cell cell = null;
		int cellCount = 0;
		Row row = sheet.createRow(rowCount);
		for (int i = 0; i < lineList.size(); i++) {
			cell = row.createCell(cellCount);
			// The one cellStyle is set on every cell of the row, whatever the value's type, and no
			// per-value lookup is done.
			cell.setCellStyle(cellStyle);
			if (lineList.get(i) instanceof java.sql.Date) {
				cell.setCellType(Cell.CELL_TYPE_STRING);
				cell.setCellValue(DateUtilities.convertSqlDateToString((Date) lineList.get(i), DateUtilities.DD_MON_YYYY));
			} else if (lineList.get(i) instanceof java.lang.Number) {
				cell.setCellType(Cell.CELL_TYPE_NUMERIC);
				cell.setCellValue(((Number) lineList.get(i)).doubleValue());
			} else {
				cell.setCellType(Cell.CELL_TYPE_STRING);
				cell.setCellValue((String) lineList.get(i));
			}
			cellCount++;
		}
	}

	/**
	 * @param fileName -fileName.
	 * @param workbook -workbook.
	 * @throws IOException -IOException.
	 */

	@Override
	public void writeWorkbook(final String fileName, final Workbook workbook) throws IOException {
		// The file is created or truncated, and try-with-resources closes the stream even if
		// workbook.write throws.
		try (FileOutputStream fos = new FileOutputStream(fileName);) {
			workbook.write(fos);
		}
	}
}
